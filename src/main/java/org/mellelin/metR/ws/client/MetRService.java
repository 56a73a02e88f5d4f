/*
 * Sends a correlation request to the remote metR service. submitMetRRequest copies each of the 22
 * properties of a CorrelationArguments into an ordered list of name/value pairs.
 * executeMetRRequest then hands that list to a BeanXMLWebServiceClient, together with a URL
 * resolved from the service names "metR" and "correlation". The client, the URL builder and the
 * optional proxy are fixed at construction and shared by every call, and the response body is
 * typed as a String.
 */
package org.mellelin.metR.ws.client;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.mellelin.metR.ws.common.CorrelationArguments;
import org.mellelin.ws.HttpRequestType;
import org.mellelin.ws.Response;
import org.mellelin.ws.WebServiceProxy;
import org.mellelin.ws.client.BeanXMLWebServiceClient;
import org.mellelin.ws.client.WebServiceUrlBuilder;
import org.mellelin.ws.util.NameValuePairUtil;

/**
 * MetR service using the BeanXMLWebServiceClient.
 */
public class MetRService {
	/**
	 * Single client reused for every request; its request type is set once in the constructor, and
	 * its proxy is set there too when one is given.
	 */
	private final BeanXMLWebServiceClient<String> wsCorrelation;
	
	/**
	 * Created during field initialization from the "metR-client.properties" configuration, before
	 * the constructor body runs, and consulted on each request to resolve the service URL.
	 */
	private final WebServiceUrlBuilder wsUrlBuilder = new WebServiceUrlBuilder("metR-client.properties");
	private final String webServiceName = "correlation";
	
	public MetRService(HttpRequestType requestType,
			WebServiceProxy proxy) {
		wsCorrelation = new BeanXMLWebServiceClient<String>(requestType);
		// A null proxy skips this step and leaves the client's proxy setting untouched.
		if (proxy != null) {
			this.setProxy(proxy);
		}
	}
	
	private void setProxy(WebServiceProxy proxy) {
		wsCorrelation.setProxy(proxy);
	}
	
	/**
	 * Builds one pair per CorrelationArguments property, with parameter names spelled exactly like
	 * the bean properties (including "nHeatmaps" and the "DNEA" prefixes), in the same order as
	 * CorrelationResponseEncoder lists them; values are passed as stored, with no conversion or
	 * check here.
	 */
	public Response<String> submitMetRRequest(CorrelationArguments args) {
		List<NameValuePair> arguments = new ArrayList<NameValuePair>();
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("clientData", args.getClientData()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("firstBuffer", args.getFirstBuffer()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("lastBuffer", args.getLastBuffer()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("rowSamples", args.getRowSamples()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("labeledSamples", args.getLabeledSamples()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("doTransform", args.getDoTransform()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("doScaling", args.getDoScaling()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("analysis", args.getAnalysis()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("requestId", args.getRequestId()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("exclusionList", args.getExclusionList()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("serverFile", args.getServerFile()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("pearsonLowerThreshold", args.getPearsonLowerThreshold()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("pearsonUpperThreshold", args.getPearsonUpperThreshold()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("stabSelParam", args.getStabSelParam()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("stabSelIters", args.getStabSelIters()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("source", args.getSource()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("originalInputData", args.getOriginalInputData()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("plainVanillaFile", args.getPlainVanillaFile()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("clientFile", args.getClientFile()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("nHeatmaps", args.getnHeatmaps()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("DNEASubdirectory", args.getDNEASubdirectory()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue("DNEAScriptName", args.getDNEAScriptName()));
		
		return executeMetRRequest(arguments);
		
	}
	
	/**
	 * Public so a caller can send a hand-built argument list; the URL is resolved again on every
	 * call rather than cached.
	 */
	public Response<String> executeMetRRequest(List<NameValuePair> arguments) {
		return wsCorrelation.executeRequest(wsUrlBuilder.toServiceUrl("metR",webServiceName),arguments);
	}
}
