package edu.umich.wiggie;

import edu.umich.wiggie.cytonetworks.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * A small class for holding some information about the 
 * stages of the statistical analysis, particularly whether tuning, stability 
 * selection, clustering, and netGSA completed successfully. Used for status 
 * reports.
 * </pre>
 */
public class DNEAAnalysisStage {
	/**
	 * The stage name is shown in status reports and can be changed later through setStageName().
	 */
	private String stageName;
	private String startTime;
	private String endTime;
	// Whether the stage is currently running.
	private Boolean statusRunning;
	private List<String> presentFiles;
	// The directory on the client side where a stage looks for results files.
	private String clientSideDirectory;
	// The directory on the server side where results files produced in the
	// stage are stored.
	private String serverSideDirectory;
	// The settings associated with the stage. This allows for saving settings 
	// whole in the log.
	private DNEASettings settingsForStage;

	/**
	 * Constructor method
	 * @param settings DNEASettings object for settings for this analysis run
	 * @param name the name for this stage (BIC tuning, stability selection, 
	 * clustering, or netGSA)
	 */
	public DNEAAnalysisStage(DNEASettings settings, String name) {
		stageName = name;
		// "-" stands for a stage that has not started or stopped yet. These strings are shown in
		// status reports, not parsed.
		startTime = "-";
		endTime = "-";
		// Each stage keeps its own copy of the settings so that later 
		// changes do not leak between stages.
		settingsForStage = settings.makeInitializedCopy();
	}
	
	/**
	 * Constructs a descriptor for stage settings. Not used except as a stub at 
	 * this point.
	 * @return String describing settings for stage
	 */
	public String getSettingsDescriptor() {
		// Stub. Not implemented.
		return "BIC : 0.01";
	}
	
	/**
	 * Gets expected files that would be produced by this stage
	 * @return String collecting descriptors of files produce by this stage 
	 * along with file details
	 */
	public String getExpectedFiles() {
		// Stub. Not implemented.
		return "example.csv";
	}
	
	/**
	 * Returns list of files currently in the directory designated for this 
	 * stage.
	 * @return a list of files currently in the directory designated for this 
	 * stage
	 */
	public List<String> getCurrentFiles() {
		// Stub. Not implemented.
		return new ArrayList<String>();
	}

	/**
	 * This method is used to print a top-line summary of analysis stage 
	 * status.
	 * @return a summary of analysis stage status
	 */
	public String summarizeToLog() {
		// Stub. Not implemented.
		return "log_text";
	}
	
	/**
	 * Method called to process information when an analysis stage starts. 
	 * Sets the running flag and records a timestamp.
	 */
	public void start() {
		// statusRunning is null until start() or setStatusRunning() is called, so unboxing
		// getStatusRunning() before then throws a NullPointerException.
		statusRunning = true;
		// The timestamp uses the same pattern that getStartTime() documents, for example
		// "03/14/2021 09:05:00". Changing the pattern here changes what status reports show.
		startTime = DateUtils.todaysDateAsString("MM/dd/yyyy HH:mm:ss");
	}
	
	/**
	 * Method called to process information when an analysis stage stops. At 
	 * the moment this is only a simple as setting the running flag to false 
	 * and recording a timestamp. It also collects any files present for the 
	 * stage.
	 */
	public void stop() {
		// stop() can be called without a prior start(). In that case startTime keeps its "-"
		// placeholder.
		statusRunning = false;
		endTime = DateUtils.todaysDateAsString("MM/dd/yyyy HH:mm:ss");
		// Check files present for the stage
		presentFiles = queryServerForFiles();
	}
	
	/**
	 * Method that makes a request of the server to return files present for 
	 * the analysis. 
	 * @return List collecting files present on server for analysis
	 */
	private List<String> queryServerForFiles() {
		// Stub. Not implemented. 
		return new ArrayList<String>();
	}
	
	/**
	 * Creates a log of settings for stage.
	 * @return String for the settings for stage
	 */
	public String getLog() {
		// This throws a NullPointerException if setSettingsForStage(null) was called.
		return settingsForStage.toString();
	}

	/**
	 * Gets the stage name.
	 * @return a String designating the stage name
	 */
	public String getStageName() {
		return stageName;
	}

	/**
	 * Sets the stage name.
	 * @param stageName the String designating the stage name
	 */
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	/**
	 * Gets the start time for the stage (typically, time-stamped in 
	 * MM/dd/yyyy HH:mm:ss format).
	 * @return a String designating a date-time stamp for starting the 
	 * analysis stage
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * Sets the start time for the stage (typically, time-stamped in 
	 * MM/dd/yyyy HH:mm:ss format).
	 * @param startTime a String designating a date-time stamp for starting the 
	 * analysis stage 
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Gets the String designating a date-time stamp for ending the 
	 * analysis stage (typically, time-stamped in MM/dd/yyyy HH:mm:ss format).
	 * @return a String designating a date-time stamp for ending the 
	 * analysis stage
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * Sets the String designating a date-time stamp for ending the 
	 * analysis stage.
	 * @param endTime a String designating a date-time stamp for ending the 
	 * analysis stage (typically, time-stamped in MM/dd/yyyy HH:mm:ss 
	 * format).
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns whether the analysis stage is currently running.
	 * @return true if the analysis stage is currently running, false otherwise.
	 */
	public Boolean getStatusRunning() {
		return statusRunning;
	}

	/**
	 * Sets whether the analysis stage is currently running.
	 * @param statusRunning true if the analysis stage is currently running, 
	 * false otherwise 
	 */
	public void setStatusRunning(Boolean statusRunning) {
		this.statusRunning = statusRunning;
	}

	/**
	 * Returns List of files present in directory for this stage.
	 * @return List of files present in directory for this stage. 
	 */
	public List<String> getPresentFiles() {
		return presentFiles;
	}

	/**
	 * Sets List of files present in directory for this stage.
	 * @param presentFiles a List of files present in directory for this 
	 * stage.
	 */
	public void setPresentFiles(List<String> presentFiles) {
		this.presentFiles = presentFiles;
	}

	/**
	 * Gets the directory to be checked for analysis files on the client 
	 * side.
	 * @return Directory to be checked for files of analysis stage on the 
	 * client side
	 */
	public String getClientSideDirectory() {
		return clientSideDirectory;
	}

	/**
	 * Sets the directory to be checked for analysis files on the client 
	 * side.
	 * @param clientSideDirectory Directory to be checked for analysis files 
	 * on the client side
	 */
	public void setClientSideDirectory(String clientSideDirectory) {
		this.clientSideDirectory = clientSideDirectory;
	}

	/**
	 * Gets the directory to be checked for analysis files on the server 
	 * side.
	 * @return Directory to be checked for analysis files on the server side
	 */
	public String getServerSideDirectory() {
		return serverSideDirectory;
	}

	/**
	 * Sets the directory to be checked for analysis files on the server 
	 * side.
	 * @param serverSideDirectory Directory to be checked for analysis files on 
	 * the server side
	 */
	public void setServerSideDirectory(String serverSideDirectory) {
		this.serverSideDirectory = serverSideDirectory;
	}

	/**
	 * Gets the settings for the stage.
	 * @return a DNEASettings object designating the settings for the stage
	 */
	public DNEASettings getSettingsForStage() {
		return settingsForStage;
	}

	/**
	 * Sets the settings for the stage.
	 * @param settingsForStage a DNEASettings object designating the settings 
	 * for the stage
	 */
	public void setSettingsForStage(DNEASettings settingsForStage) {
		// This stores the reference as given, unlike the constructor, which takes a copy of the
		// settings.
		this.settingsForStage = settingsForStage;
	}

}
