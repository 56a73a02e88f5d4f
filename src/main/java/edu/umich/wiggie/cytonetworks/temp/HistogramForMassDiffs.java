/*
 * Bins absolute mass differences, rounded to hundredths, into 10000 bins of width 0.01 covering
 * 0.00 to 99.99, and counts larger ones in nOutRange. Input is either a matrix passed to
 * generateHistogram or the mass-difference maps of features passed to the list constructor. Both
 * paths zero the bins, fill them the same way and print the values and a text histogram. The list
 * path also finds runs of empty bins before calling updateBreaksMap.
 */
package edu.umich.wiggie.cytonetworks.temp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;

public class HistogramForMassDiffs {
	/**
	 * Bin i counts values whose rounded magnitude is i/100, e.g. 12.35 goes in bin 1235.
	 */
	Integer[] countsByBin;
	Integer nOutRange = 0;
	Map<Integer, Integer> breaksMap;	//<startbin, nBinsInBreak>

	public HistogramForMassDiffs(Array2DRowRealMatrix rawMassDiffs){
		this();
		if(rawMassDiffs!=null){
			generateHistogram(rawMassDiffs);	
		}
		
	}
	
	/**
	 * Allocates the bins without setting them, so they hold no counts until generateHistogram or
	 * the feature constructor zeroes them.
	 */
	public HistogramForMassDiffs(){
		countsByBin = new Integer[10000];
	}
	
	
	public HistogramForMassDiffs(List<Feature> features){
		this();
		//zero bin counts
		for(int i=0; i<countsByBin.length; i++){
			countsByBin[i] = 0;
		}
		Array2DRowRealMatrix rawMassDiffs = new Array2DRowRealMatrix();
		
		
		List<Double> massDiffsRaw = new ArrayList<Double>();
		for(Feature feat : features){
			massDiffsRaw.addAll(feat.getMassDiffMap().values());
		}
		
		List<Double> rounded = new ArrayList<Double>();
		
		for(int i=0; i<massDiffsRaw.size(); i++){
			Double val = massDiffsRaw.get(i);

			
			// Rounds the size of the difference to two decimals, e.g. 12.3456 or -12.3456 becomes
			// 12.35, which falls in bin 1235.
			Double valRound = Math.abs( Math.round(val*100) )/100.00;
			rounded.add( Math.abs(valRound) );
			// A rounded value of exactly 100.00 gives bin 10000, one past the array, so the check
			// below sends it to nOutRange along with anything above 100.
			int valBin     = (valRound>100)? -1 : (int) Math.round(valRound*100);
			if(valBin != -1 && valBin < 10000){
				countsByBin[valBin] = countsByBin[valBin] +1;
			} else {
				nOutRange = nOutRange +1;
			}
			
		}
		
		// runs of empty bins, keyed by the mass at which the run starts
		Map<Double, Integer> missingBins = new HashMap<Double, Integer>();
		int break_length = 0;
		int break_start = 0;
		
		// A run is recorded only when a filled bin follows it, keyed by its start bin times 0.01;
		// e.g. bins 6 and 7 empty between filled bins 5 and 8 give 0.06 -> 2. A run reaching the
		// last bin is not recorded.
		for(int i=1; i < countsByBin.length-1; i++){
			if(countsByBin[i] ==0){
				
				break_length++;
				if(countsByBin[i-1]>0){
					break_start = i;
				}	
				if(countsByBin[i+1] > 0){
					
					missingBins.put(  break_start * .01, break_length);
					break_length = 0;
				}
				
				
				
			}
			
		}
		
		
		
 
		
			System.out.println("\n\n\n\n");
			for(int rowi=0; rowi<rounded.size(); rowi++){
				System.out.print(rounded.get(rowi) + ",");
				if(rowi%30==0){		
					System.out.println(" ");
				}
			}
			for(int i=0; i<countsByBin.length; i++){
				System.out.println(" ");
				for(int j=0; j<countsByBin[i]; j++){
					System.out.print("*");
				}
			}
		
		
		updateBreaksMap(countsByBin);		
	}
	
	/**
	 * Collects the indices of empty bins in order; nConsec grows while indices are adjacent and
	 * drops to 0 at each gap, e.g. empties 4,5,6,9 give 1, 2, then 0.
	 */
	public void updateBreaksMap(Integer[] bins){
		int minBreakWidth = 3;
		List<Integer> empties  = new ArrayList<Integer>();
		for(int i=0; i< bins.length; i++){
			if(bins[i]==0){
				empties.add(i);
			}
		}
		
		Map<Integer, Integer> gapRunLengths = new HashMap<Integer,Integer>();
		int nConsec = 0;
		Boolean nextCount = false;;
						
		for(int ei=1; ei<empties.size(); ei++){
			if(empties.get(ei) == empties.get(ei-1) + 1 ){
				nConsec++;
			} else {
				nConsec = 0;
				
			}
				
		}
		 		 
	}
	
		
	/**
	 * Fills a 1000 by 1000 matrix with uniform values in [0, 100), prints it row by row with tabs,
	 * and returns it.
	 */
	public Array2DRowRealMatrix simulateValues(){
		
		
		int nrow = 1000;
		int ncol = 1000;
		Array2DRowRealMatrix randomMassDiffs = new Array2DRowRealMatrix(nrow, ncol);
		for(int rowi=0 ; rowi<nrow; rowi++){
			for(int coli=0; coli<ncol; coli++){
				randomMassDiffs.setEntry(rowi, coli, Math.random()*100);
			}
		}
		
		//print out
		for(int rowi=0; rowi<nrow; rowi++){
			System.out.println("");
			for(int coli=0; coli<ncol; coli++){
				System.out.print(randomMassDiffs.getEntry(rowi,coli) +"\t");
			}
		}
		
		return randomMassDiffs;
		
	}
	
	public void generateHistogram(Array2DRowRealMatrix rawMassDiffs){
		// Both the out-of-range count and the bins are reset, so repeated calls do not accumulate.
		nOutRange = 0;
		//zero bin counts
		for(int i=0; i<countsByBin.length; i++){
			countsByBin[i] = 0;
		}
		
		int nrow = rawMassDiffs.getRowDimension();
		int ncol = rawMassDiffs.getColumnDimension();
		Array2DRowRealMatrix massDiffsRounded = new Array2DRowRealMatrix(nrow, ncol);
		
		for(int rowi=0; rowi<nrow; rowi++){
			for(int coli=0; coli<ncol; coli++){
				// round the value to two decimals
				Double val = rawMassDiffs.getEntry(rowi, coli);
				// Math.round returns 0 for NaN, so a NaN entry is counted in bin 0.
				Double valRound = Math.abs( Math.round(val*100) )/100.00;
				// The absolute value is both printed and binned.
				massDiffsRounded.setEntry(rowi, coli,   Math.abs( valRound ));	
				int valBin     = (valRound>100)? -1 : (int) Math.round(valRound*100);
				if(valBin != -1 && valBin < 10000){
					countsByBin[valBin] = countsByBin[valBin] +1;
				} else {
					nOutRange = nOutRange +1;
				}
			}
		}
		
		System.out.println("\n\n\n\n");
		for(int rowi=0; rowi<nrow; rowi++){
			System.out.println("");
			for(int coli=0; coli<ncol; coli++){
				System.out.print(massDiffsRounded.getEntry(rowi, coli) +"\t\t");
			}
		}
		for(int i=0; i<countsByBin.length; i++){
			System.out.println(" ");
			for(int j=0; j<countsByBin[i]; j++){
				System.out.print("*");
			}
		}
	}
	

}
