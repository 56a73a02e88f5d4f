/*
 * Builds HTML as strings, one fragment per method, for callers to concatenate in order: startPage,
 * then tables from startTable, header and data rows and endRow, plus divs and links, and finally
 * endPage. No method keeps state or writes to a stream, and arguments are inserted as given,
 * without escaping. writerHeader, the three-argument writeDiv, endTable and endBody return empty
 * strings.
 */
package edu.umich.wiggie.cytonetworks.util;

import java.io.Serializable;
import java.util.List;

public class HtmlWriter implements Serializable{
	public HtmlWriter(){
		
	}
	
	public String writerHeader(){
		StringBuilder sb = new StringBuilder();
		
		return sb.toString();
	}
	
	public String writeDiv(String styleId, String title, String contents){
		StringBuilder sb = new StringBuilder();
		
		return sb.toString();
	}
	
	/**
	 * Both arguments are ignored; the table opens with a white background, and its border and
	 * right alignment come from the style block in writePageHeader.
	 */
	public String startTable(String headerStyle,Boolean mainTable){
		StringBuilder sb = new StringBuilder();
		sb.append("<table style =  \"background : white\">");
		return sb.toString();
	}
	
	public String startBody(){
		return startBody(10);
	}
	
	/**
	 * The side margin is a percentage, e.g. 10 gives margin: 10%, while the top margin is fixed at
	 * 50px.
	 */
	public String startBody(Integer widthMargin){
		StringBuilder sb = new StringBuilder();
		sb.append("<body style = \"background : #eeeeee; margin: ");
		sb.append(widthMargin);
		sb.append("%; margin-top : 50px\">");
		return sb.toString();
	}

	public String startPage(){
		StringBuilder sb = new StringBuilder();
		// writePageHeader ignores its title, so the empty string has no effect; the header must
		// precede the body.
		sb.append(writePageHeader(""));
		sb.append(startBody());
		return sb.toString();
	}
	
	/**
	 * Closes both the body and the html element opened by startPage.
	 */
	public String endPage(){
		return "</body></html>";
	}
	
	public String endTable(){
		return "";
	}
	
	public String endBody(){
		return "";
	}
	
	public String startRow(String style, Boolean header){
		StringBuilder sb = new StringBuilder();
		sb.append("<tr>");
		return sb.toString();
	}
	
	public String endRow(){
		StringBuilder sb = new StringBuilder();
		sb.append("</tr>");
		return sb.toString();
	}
	
	public String createLink(String address, String displayText){
		StringBuilder sb = new StringBuilder();
		sb.append("<a href=\"");
		sb.append(address);
		sb.append("\">");
		sb.append(displayText);
		sb.append("</a>");
		return sb.toString();
	}
	
	/**
	 * Opens html and head with a style block that makes th cells white on dark blue and gives
	 * tables a grooved grey border and right-aligned text; pageTitle is not used.
	 */
	public String writePageHeader(String pageTitle){
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><style>");
		sb.append(" th { margin-top : 10px; padding-left : 28px; padding-right : 28px; ");
		sb.append("text-align : center; color : white; background : #00264d; } ");
		sb.append("table { border : 1px groove grey; text-align : right; } ");
		sb.append("</style></head>");
		return sb.toString();
	}
	
	public String writeTableRow(List<String> entries){
		return writeRow(entries,"td");
	}
	
	/**
	 * Header cells get vertical padding only, data cells also 4px on the right, and nowrap keeps
	 * each entry on one line. A null list yields one empty cell, while an empty list yields a row
	 * with no cells.
	 */
	private String writeRow(List<String> entries, String colType){
		StringBuilder sb = new StringBuilder();
		sb.append("<tr>");
		if(entries!=null){
			for(String entry : entries){
				if("th".equals(colType)){
					sb.append("<" +colType+" nowrap style = \"padding-top : 3px; padding-bottom: 3px;\">" + entry  + "</" + colType + ">");	
				} else {
					sb.append("<" +colType+" nowrap style = \"padding-top : 3px; padding-bottom: 3px; padding-right : 4px\">" + entry  + "</" + colType + ">");
				}
				
			}	
		} else {
			sb.append("<" +colType+">"+ 
					"</" + colType + ">");
		}
		sb.append("</tr>");
		return sb.toString();
		
	}
	
	
	public String writeTableHeader(List<String> headers){
		return writeRow(headers, "th");
	}
	
	/**
	 * The header is an underlined bold span followed by a colon, and each content string is
	 * followed by a line break; null contents leave just the header.
	 */
	public String writeDiv(String header, List<String> contents){
		StringBuilder sb = new StringBuilder();
		
		sb.append("<div>");
		sb.append("<span style = \"font-size : 130%; color :  #00264d; font-weight : 700; text-decoration : underline\">"+header+"</span>" + " :");
		if(contents!=null){
			for(String content : contents){
				sb.append(content+"<br>");
			}	
		}
		
		sb.append("</div><br>");
		
		return sb.toString();
	}

	
}
