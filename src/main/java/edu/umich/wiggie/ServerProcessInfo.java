/*
 * Carries the file locations for one request as it moves between client and server. These are the
 * original and temporary client paths and the server-side names of the input and settings files,
 * the client output directory, and the server output files available. It also holds the request id
 * and the sample and metabolite counts. initialize fills only the original input path and the
 * request id from a FileData. Every other field stays null until its setter is called, so readers
 * must allow for null.
 */
package edu.umich.wiggie;

import edu.umich.wld.FileData;
import edu.umich.wld.FileVitals;

import java.util.List;
import java.util.UUID;

public class ServerProcessInfo {
	private String clientInputFileOrigPathName;
	private String clientInputFileTempPathName;
	private String serverInputFileName;
	private String clientSettingsFileOrigPathName;
	private String clientSettingsFileTempPathName;
	private String serverSettingsFileName;
	private String clientOutputDirectory;
	/**
	 * The setter stores the given list itself, so later changes the caller makes to that list show
	 * through the getter.
	 */
	private List<FileVitals> serverOutputFilesAvailable;
	
	// Convenience Information
	private UUID requestId = null;
	/**
	 * Boxed so that null can mark a count not yet set; the getters return null, not zero, until
	 * then.
	 */
	private Integer nSamples = null;
	private Integer nMetabolites = null;
	
	/**
	 * Call this first with the request's FileData; it leaves the temporary, settings, server and
	 * output fields untouched.
	 */
	public void initialize(FileData fileData) {
		this.setClientInputFileOrigPathName(fileData.getInputFileFullPathName());
		this.setRequestId(fileData.getRequestId());
	}
	
	public String getClientInputFileOrigPathName() {
		return clientInputFileOrigPathName;
	}

	public void setClientInputFileOrigPathName(String clientInputFileOrigPathName) {
		this.clientInputFileOrigPathName = clientInputFileOrigPathName;
	}

	public String getClientInputFileTempPathName() {
		return clientInputFileTempPathName;
	}

	public void setClientInputFileTempPathName(String clientInputFileTempPathName) {
		this.clientInputFileTempPathName = clientInputFileTempPathName;
	}
	
	public String getServerInputFileName() {
		return serverInputFileName;
	}

	public void setServerInputFileName(String serverInputFileName) {
		this.serverInputFileName = serverInputFileName;
	}

	public String getClientSettingsFileOrigPathName() {
		return clientSettingsFileOrigPathName;
	}

	public void setClientSettingsFileOrigPathName(
			String clientSettingsFileOrigPathName) {
		this.clientSettingsFileOrigPathName = clientSettingsFileOrigPathName;
	}

	public String getClientSettingsFileTempPathName() {
		return clientSettingsFileTempPathName;
	}

	public void setClientSettingsFileTempPathName(
			String clientSettingsFileTempPathName) {
		this.clientSettingsFileTempPathName = clientSettingsFileTempPathName;
	}

	public String getServerSettingsFileName() {
		return serverSettingsFileName;
	}

	public void setServerSettingsFileName(String serverSettingsFileName) {
		this.serverSettingsFileName = serverSettingsFileName;
	}

	public String getClientOutputDirectory() {
		return clientOutputDirectory;
	}

	public void setClientOutputDirectory(String clientOutputDirectory) {
		this.clientOutputDirectory = clientOutputDirectory;
	}

	public List<FileVitals> getServerOutputFilesAvailable() {
		return serverOutputFilesAvailable;
	}

	public void setServerOutputFilesAvailable(
			List<FileVitals> serverOutputFilesAvailable) {
		this.serverOutputFilesAvailable = serverOutputFilesAvailable;
	}

	public UUID getRequestId() {
		return requestId;
	}

	public void setRequestId(UUID requestId) {
		this.requestId = requestId;
	}

	public Integer getNSamples() {
		return nSamples;
	}

	public void setNSamples(Integer nSamples) {
		this.nSamples = nSamples;
	}

	public Integer getNMetabolites() {
		return nMetabolites;
	}

	public void setNMetabolites(Integer nMetabolites) {
		this.nMetabolites = nMetabolites;
	}
}
