package edu.umich.wiggie;

import edu.umich.wld.ObjectHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;


/**
 * Serializable record of one analysis run; its progress stage times are strings where "-" means
 * not yet set.
 */
public class DNEASession implements Serializable{

	private static final long serialVersionUID = 8112654705490242561L;

	/** The form of the stored stage times */
	private static final String STORED_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
	
	private String uuid;
	
	private String groupingType = ""; //pca/corr
	private String groupingFile = "";
	private String groupingCutoff = ""; //rho value 
	
	private String groupColName = ""; //from input, what is the group col name (to read and display as info from remote run file)
	
	private String registeredEmail;

	private DNEASettings currentSettings;
	private DNEASessionProgress sessionProgress;

	private String sessionName = "";
	
	private Date completeDate = null;
	private Date startDate = null;
	
	public DNEASession() {
		currentSettings = new DNEASettings();
		sessionProgress = new DNEASessionProgress();
	}

	public void updateFromServer(ServerProcessInfo serverProcessInfo) {
	}

	/**
	 * With no progress object the session counts as complete, as pending and as started all at
	 * once, so callers filtering on these see it in every category.
	 */
	public Boolean analysisIsComplete() {
		if (sessionProgress == null) return true; //no progress info, so just return complete
		
		//if tuning start time is set in sessionProgress (i.e. not the default nothing)
		//and net gsa end time is something other than default nothing or pending
		//then analysis is considered complete
		if (!"-".equals(sessionProgress.getTuningStart())
				&& !"-".equals(sessionProgress.getNetGSAEnd())
					&& !"Pending".equals(sessionProgress.getNetGSAEnd())) {
			return true;
		}			
		return false;
	}
	
	/**
	 * Caches the parsed NetGSA end time; a null or unparseable value is not cached, so the parse
	 * is retried on each call.
	 */
	public Date grabCompleteDate(){
		if (this.completeDate != null)
			return this.completeDate;
		if (this.sessionProgress == null)
			return null;
		if (!this.analysisIsComplete())
			return null;
		try{
			// Stage times are stored as the dashboard shows them, e.g. "12/31/2026 23:59:00".
			this.completeDate = new SimpleDateFormat(STORED_DATE_FORMAT).parse(sessionProgress.getNetGSAEnd());
		}
		catch(Exception e) {
			this.completeDate = null;
		}
		return this.completeDate;
	}
	
	public Date grabStartDate() {
		if (this.startDate != null)
			return this.startDate;
		if (this.sessionProgress == null)
			return null;
		if (!analysisHasStartDate()) //some date other than nothing
			return null;
		try{
			this.startDate = new SimpleDateFormat(STORED_DATE_FORMAT).parse(sessionProgress.getTuningStart());
		}
		catch(Exception e) {
			this.startDate = null;
		}
		return this.startDate;
	}

	/**
	 * Pending means tuning has a start time while NetGSA end is still "-" or "Pending"; a session
	 * not started is neither pending nor complete.
	 */
	public Boolean analysisIsPending() {
		if (sessionProgress == null) return true; //no progress info, so just return pending
		
		//if tuning start time is set in sessionProgress (i.e. not the default nothing)
				//and net gsa end time is still default nothing or pending
				//then analysis is considered pending
				if (!"-".equals(sessionProgress.getTuningStart())
						&& ("-".equals(sessionProgress.getNetGSAEnd()) 
								|| "Pending".equals(sessionProgress.getNetGSAEnd()))) {
					return true;
				}			
				return false;
	}
	
	public Boolean analysisHasStartDate() {
		if (sessionProgress == null) return true;
		return (!"-".equals(sessionProgress.getTuningStart()));
	}
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getRegisteredEmail() {
		return registeredEmail;
	}

	public void setRegisteredEmail(String registeredEmail) {
		this.registeredEmail = registeredEmail;
	}

	public DNEASettings getCurrentSettings() {
		return currentSettings;
	}

	public void setCurrentSettings(DNEASettings currentSettings) {
		this.currentSettings = currentSettings;
	}

	public DNEASessionProgress getSessionProgress() {
		return sessionProgress;
	}

	public void setSessionProgress(DNEASessionProgress sessionProgress) {
		this.sessionProgress = sessionProgress;
	}

	public String getGroupingType() {
		return groupingType;
	}

	public void setGroupingType(String groupingType) {
		this.groupingType = groupingType;
	}

	public String getGroupingFile() {
		return groupingFile;
	}

	public void setGroupingFile(String groupingFile) {
		this.groupingFile = groupingFile;
	}

	public String getGroupingCutoff() {
		return groupingCutoff;
	}

	public void setGroupingCutoff(String groupingCutoff) {
		this.groupingCutoff = groupingCutoff;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public String getGroupColName() {
		return groupColName;
	}

	public void setGroupColName(String groupColName) {
		this.groupColName = groupColName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(ObjectHandler.printObject(this));
		// Throws if currentSettings was set to null.
		sb.append(currentSettings.toString());
		return sb.toString();
	}



}
