/*
 * Holds the parameters of one analysis run: where the input and results live, which sample labels
 * to use, which stages and models to run, and the numeric settings for the lambda grid, stability
 * selection and FDR. Each field starts from a DNEAConstants default or a literal. Callers change
 * it through the setters, clone it with makeInitializedCopy, and write it out with
 * createSettingsFile. That method renders the settings through toString as sorted "key <- value"
 * lines built from a map that ObjectHandler produces. The registered email is kept in one static
 * field, so every instance reads and writes the same value.
 */
package edu.umich.wiggie;

import edu.umich.wld.ListUtils;
import edu.umich.wld.ObjectHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class DNEASettings implements Serializable {

	// Serialization utility
	private static final long serialVersionUID = -8506332351832169618L;

	/**
	 * Starts at DNEAConstants.HOME_DIRECTORY; createSettingsFile blanks this and inputFile only
	 * while rendering, then restores them.
	 */
	private String resultsDir = DNEAConstants.HOME_DIRECTORY;
	private String inputFile = "";
	private String sampleGroupLabel = "GROUP2";
	private String sampleNameLabel = "ID";
	private String sampleGroup1Label = "02";
	private String sampleGroup2Label = "12";
	/**
	 * Read as a code by retrieveAnalysisStageName; the default 1 names the tuning stage alone.
	 */
	private Integer analysisStage = 1;
	private Integer nCores = DNEAConstants.DEFAULT_N_CORES;
	private Integer randomSeed = DNEAConstants.DEFAULT_RANDOM_SEED;
	private Integer nStabSelReps = DNEAConstants.DEFAULT_N_STAB_SEL_REPS;
	private Integer nSubSampReps = DNEAConstants.DEFAULT_N_SUBSAMPLE_REPS;
	private Double etaStabSel = DNEAConstants.DEFAULT_ETA_STAB_SEL;
	private Double etaTuning = DNEAConstants.DEFAULT_ETA_TUNING;
	/**
	 * Static, so one value is shared by every DNEASettings in the process, and Java serialization
	 * leaves it out of an instance's serialized form.
	 */
	private static String registeredEmail = "";
	
	private Double fdrCutoff = DNEAConstants.DEFAULT_FDR_CUTOFF;
	private Double tau = DNEAConstants.DEFAULT_TAU;
	private Double eps = DNEAConstants.DEFAULT_EPS;
	private Double lambdaMin = DNEAConstants.DEFAULT_LAMBDA_MIN;
	private Double lambdaMax = DNEAConstants.DEFAULT_LAMBDA_MAX;
	private Double stepsize = DNEAConstants.DEFAULT_LAMBDA_STEPSIZE;
	private Boolean runBic = false; // run nonpenalized BIC model
	private Boolean runStabSel = false; // run stability selection model
	private Boolean runNetgsa = false; // run NetGSA
	
	/**
	 * Builds a fresh instance and copies every instance field, plus the shared email, through the
	 * setters. Strings and boxed numbers are immutable, so sharing their references leaves the two
	 * objects independent. A field added to the class must also be copied here, or the copy keeps
	 * its default.
	 */
	public DNEASettings makeInitializedCopy() {
		DNEASettings copy = new DNEASettings();
		copy.setInputFile(inputFile);
		copy.setResultsDir(resultsDir);
		copy.setAnalysisStage(analysisStage);
		copy.setRunBic(runBic);
		copy.setRunStabSel(runStabSel);
		copy.setRunNetgsa(runNetgsa);
		copy.setEps(eps);
		copy.setFdrCutoff(fdrCutoff);
		copy.setLambdaMax(lambdaMax);
		copy.setLambdaMin(lambdaMin);
		copy.setStepsize(stepsize);
		copy.setnCores(nCores);
		copy.setEtaStabSel(etaStabSel);
		copy.setEtaTuning(etaTuning);
		copy.setRandomSeed(randomSeed);
		copy.setSampleGroup1Label(sampleGroup1Label);
		copy.setSampleGroup2Label(sampleGroup2Label);
		copy.setSampleGroupLabel(sampleGroupLabel);
		copy.setSampleNameLabel(sampleNameLabel);
		copy.setnStabSelReps(nStabSelReps);
		copy.setnSubSampReps(nSubSampReps);
		copy.setTau(tau);
		// registeredEmail is static, so this writes the same shared value back rather than giving
		// the copy its own.
		copy.setRegisteredEmail(registeredEmail);
		return copy;
	}

	public Integer getnStabSelReps() {
		return nStabSelReps;
	}

	public void setnStabSelReps(Integer nStabSelReps) {
		this.nStabSelReps = nStabSelReps;
	}

	public Integer getnSubSampReps() {
		return nSubSampReps;
	}

	public void setnSubSampReps(Integer nSubSampReps) {
		this.nSubSampReps = nSubSampReps;
	}
	/**
	 * Values 1, 2 and 4 each name one stage, and 3, 6 and 7 name the stages whose codes add up to
	 * them; for example, 6 = 2 + 4 gives "Stability, NetGSA". Any other value, such as 0 or 5,
	 * yields an empty string. A null analysisStage makes the comparisons throw
	 * NullPointerException on unboxing.
	 */
	public String retrieveAnalysisStageName() {
		if (analysisStage == 1)
			return "Tuning";
		if (analysisStage == 2)
			return "Stability";
		if (analysisStage == 3)
			return "Tuning, Stability";
		if (analysisStage == 4)
			return "NetGSA";
		if (analysisStage == 6)
			return "Stability, NetGSA";
		if (analysisStage == 7)
			return "Tuning, Stability, NetGSA";
		return "";
	}

	/**
	 * The number of lambdas in this tuning grid, counted as DNEAConstants.DEFAULT_N_LAMBDAS counts
	 * the default grid.
	 */
	public Integer retrieveNLambdas() {
		// Counts grid points lambdaMin, lambdaMin + stepsize, and so on up to lambdaMax, with the
		// floor dropping a last partial step. With min 0.5, max 2.0 and step 0.5, 1.5 / 0.5 = 3
		// gives 4 lambdas; with max 2.2, floor(3.4) = 3 still gives 4.
		return (int) Math.floor((lambdaMax - lambdaMin) / stepsize) + 1;
	}

	public String getResultsDir() {
		return resultsDir;
	}

	public void setResultsDir(String resultsDir) {
		this.resultsDir = resultsDir;
	}
	
	public String getInputFile() {
		return inputFile;
	}

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}
	
	public Double getStepsize() {
		return this.stepsize;
	}

	public void setStepsize(Double stepsize) {
		this.stepsize = stepsize;
	}
	
	public String getSampleGroupLabel() {
		return sampleGroupLabel;
	}

	public void setSampleGroupLabel(String sampleGroupLabel) {
		this.sampleGroupLabel = sampleGroupLabel;
	}

	public String getSampleNameLabel() {
		return sampleNameLabel;
	}

	public void setSampleNameLabel(String sampleNameLabel) {
		this.sampleNameLabel = sampleNameLabel;
	}

	public String getSampleGroup1Label() {
		return sampleGroup1Label;
	}

	public void setSampleGroup1Label(String sampleGroup1Label) {
		this.sampleGroup1Label = sampleGroup1Label;
	}

	public String getSampleGroup2Label() {
		return sampleGroup2Label;
	}

	public void setSampleGroup2Label(String sampleGroup2Label) {
		this.sampleGroup2Label = sampleGroup2Label;
	}

	public Integer getAnalysisStage() {
		return analysisStage;
	}

	public void setAnalysisStage(Integer analysisStage) {
		this.analysisStage = analysisStage;
	}

	public Integer getnCores() {
		return nCores;
	}

	public void setnCores(Integer nCores) {
		this.nCores = nCores;
	}

	public Integer getRandomSeed() {
		return randomSeed;
	}

	public void setRandomSeed(Integer randomSeed) {
		this.randomSeed = randomSeed;
	}

	public Double getFdrCutoff() {
		return fdrCutoff;
	}

	public void setFdrCutoff(Double fdrCutoff) {
		this.fdrCutoff = fdrCutoff;
	}

	public Double getTau() {
		return tau;
	}

	public void setTau(Double tau) {
		this.tau = tau;
	}

	public Double getEps() {
		return eps;
	}

	public Boolean getRunBic() {
		return runBic;
	}

	public void setRunBic(Boolean runBic) {
		this.runBic = runBic;
	}

	public Boolean getRunStabSel() {
		return runStabSel;
	}

	public void setRunStabSel(Boolean runStabSel) {
		this.runStabSel = runStabSel;
	}

	public Boolean getRunNetgsa() {
		return runNetgsa;
	}

	public void setRunNetgsa(Boolean runNetgsa) {
		this.runNetgsa = runNetgsa;
	}

	public void setEps(Double eps) {
		this.eps = eps;
	}

	public Double getLambdaMin() {
		return lambdaMin;
	}

	public void setLambdaMin(Double lambdaMin) {
		this.lambdaMin = lambdaMin;
	}

	public Double getLambdaMax() {
		return lambdaMax;
	}

	public void setLambdaMax(Double lambdaMax) {
		this.lambdaMax = lambdaMax;
	}

	public Double getEtaStabSel() {
		return etaStabSel;
	}

	public void setEtaStabSel(Double etaStabSel) {
		this.etaStabSel = etaStabSel;
	}
	
	public Double getEtaTuning() {
		return etaTuning;
	}

	public void setEtaTuning(Double etaTuning) {
		this.etaTuning = etaTuning;
	}

	public String getRegisteredEmail() {
		return registeredEmail;
	}

	/**
	 * Writes the static field, so it changes the email seen by every instance, not only this one.
	 */
	public void setRegisteredEmail(String registeredEmail) {
		DNEASettings.registeredEmail = registeredEmail;
	}
		
	public Boolean createSettingsFile(String outputFileName) {
		File outputFile = new File(outputFileName);
		// The input file and results directory are blanked before rendering, so the written text
		// is produced with both as empty strings. They are then restored, leaving this object as
		// it was.
		String inputFileSave = this.getInputFile();
		String resultsDirSave = this.getResultsDir();
		this.setInputFile("");
		this.setResultsDir("");
		String stringToWrite = this.toString();
		this.setInputFile(inputFileSave);
		this.setResultsDir(resultsDirSave);
		
		try {
			// A null Charset makes Commons IO use the platform default encoding, and append false
			// overwrites any existing file.
			FileUtils.writeStringToFile(outputFile, stringToWrite, (Charset)null, false);
			
		} catch (IOException ioe) {
			// On a write failure the trace is printed and false is returned; no exception reaches
			// the caller.
			ioe.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		Map<String, String> rObjectMap = ObjectHandler.createRSettingsObjectMap(this);
		// Keys are sorted so the lines come out in a stable alphabetical order, whatever the map's
		// iteration order is.
		List<String> sortedKeys = ListUtils.makeListFromCollection(rObjectMap.keySet());
		Collections.sort(sortedKeys);
		StringBuilder sb = new StringBuilder();
		for (String key : sortedKeys) {
			// Each entry becomes one R-style assignment line, key <- value, ended by
			// DNEAConstants.LINE_SEPARATOR.
			sb.append(key + " <- " + rObjectMap.get(key) + DNEAConstants.LINE_SEPARATOR);
		}
		return sb.toString();
	}
	
}
