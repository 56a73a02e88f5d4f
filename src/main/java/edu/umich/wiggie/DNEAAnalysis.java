package edu.umich.wiggie;

import edu.umich.wiggie.cytonetworks.util.DateUtils;
import edu.umich.wiggie.writers.DNEAAnalysisDataWriter;
import edu.umich.wld.FileData;
import edu.umich.wld.FileVitals;
import edu.umich.wiggie.cytonetworks.util.StringUtils;
import edu.umich.wld.TextFile;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.FilenameUtils;
import org.mellelin.metR.ws.client.MetRService;
import org.mellelin.metR.ws.common.CorrelationArguments;
import org.mellelin.metR.ws.common.CorrelationConstants;
import org.mellelin.ws.HttpRequestType;
import org.mellelin.ws.Response;

/**
 * This class creates the heatmap panel, allows the user to upload data and
 * settings files to the server, and runs the main DNEA analysis in a
 * background thread.
 *
 */
public class DNEAAnalysis {

  /* A flag to keep from updating the server status from multiple threads */
  private Boolean statusUpdating = false;

  /**
   * A repository for information about the server process that is handing the
   * DNEA analysis for this session
   */
  private ServerProcessInfo serverProcessInfo = null;

  /**
   * Instantiates a new object of this class and associated objects
   */
  public DNEAAnalysis() {
    serverProcessInfo = new ServerProcessInfo();
  }

  /**
   * Grab basic information about the analysis from the FileData object.
   *
   * @param fileData the file data
   */
  public void initialize(FileData fileData) {
    serverProcessInfo.initialize(fileData);
  }

  /**
   * Updates all the progress bars on the UI for active sessions from server
   *
   * @param analysisDialogDNEA the analysis dialog dnea
   */
  public void updateProgressFromServer(AnalysisDialogDNEA analysisDialogDNEA) {
    // This guard stops overlapping status polls. The flag is cleared only when
    // handleFileListFromServer runs with a non-null dialog, so a call with a null dialog that gets
    // past this check leaves the flag set and blocks every later poll.
    if (statusUpdating)
      return;
    statusUpdating = true;
    List<String> progressFileList = new ArrayList<String>();
    for (String filename : DNEAConstants.ANALYSIS_STATUS_FILES) {
      progressFileList.add(filename);
    }
    // Per-lambda tuning files are polled only until tuning is reported complete, and the same
    // applies to each later stage, which avoids refetching finished progress.
    if (analysisDialogDNEA != null && !analysisDialogDNEA.tuningIsComplete()) {
      // Lambda numbering starts at 1, so the names run from stub+"1.csv" to stub+N.csv for N
      // lambdas.
      for (int iLambda = 1; iLambda <= analysisDialogDNEA.getNLambdas(); iLambda++) {
        progressFileList.add(DNEAConstants.TUNING_PROGRESS_FILE_STUB
            + iLambda + ".csv");
      }
    }
    if (analysisDialogDNEA != null && !analysisDialogDNEA.stabselIsComplete()) {
      // There is one stability-selection progress file per core, numbered from 1 to the dialog's
      // core count.
      for (int iCore = 1; iCore <= analysisDialogDNEA.getNCores(); iCore++) {
        progressFileList.add(DNEAConstants.STABSEL_PROGRESS_FILE_STUB + iCore
            + ".csv");
      }
    }
    if (analysisDialogDNEA != null && !analysisDialogDNEA.clusterIsComplete()) {
      progressFileList.add(DNEAConstants.CLUSTER_PROGRESS_FILE);
    }
    if (analysisDialogDNEA != null && !analysisDialogDNEA.netgsaIsComplete()) {
      progressFileList.add(DNEAConstants.NETGSA_PROGRESS_FILE);
    }
    // Progress polling is quiet and downloads nothing to the session folder, so no dialogs are
    // shown and no copies are made.
    processFilesFromServer(progressFileList, analysisDialogDNEA, true, false,
        false, false);
  }

  /**
   * Updates the server with new settings and/or new data
   *
   * @param data the current data
   * @param inputFileData the current input file data
   * @param session the active DNEA session
   */
  public void updateForNewSettingsOrGrouping(DNEAAnalysisData data,
      FileData inputFileData, DNEASession session) {
    System.out.println("In updateForNewSettingsOrGrouping, UUID = "
        + session.getUuid());
    DNEASettings settings = session.getCurrentSettings();
    List<String> processingSampleLabels = new ArrayList<String>();
    List<String> processingFeatureLabels = new ArrayList<String>();

    /* First write the data to a local temp file, then upload it */
    String currentDataTempFileName = inputFileData.getTempFileDirectoryName()
        + FilenameUtils.getBaseName(inputFileData.getInputFileFullPathName())
        + ".csv";
    serverProcessInfo.setClientInputFileTempPathName(currentDataTempFileName);
    // Server file names are fixed per session, so every new upload replaces the previous input and
    // settings files.
    serverProcessInfo.setServerInputFileName("input.csv");
    serverProcessInfo.setNMetabolites(data.getNFeatureGroups());
    serverProcessInfo.setNSamples(data.getNRetainedSamples());
    DNEAAnalysisDataWriter writer = new DNEAAnalysisDataWriter();
    writer.writeToFile(currentDataTempFileName, processingSampleLabels,
        processingFeatureLabels, data);
    // The data file must be written locally before upload, since the upload reads the temp file
    // from disk.
    writeInputFileToServer();

    /* Create the settings file locally, then upload it */
    String currentSettingsTempFileName = inputFileData.getTempFileDirectoryName()
        + "DNEA_settings.R";
    serverProcessInfo.setClientSettingsFileTempPathName(currentSettingsTempFileName);
    serverProcessInfo.setServerSettingsFileName("DNEA_settings.R");
    settings.createSettingsFile(currentSettingsTempFileName);
    writeSettingsFileToServer();

    // The local session folder is created or renamed here, after both uploads have been attempted.
    updateClientOutputDirectoryFromSession(session, settings);

  }

  /**
   * Update the client output directory path to reflect the session name.
   *
   * @param session the active DNEA session
   * @param settings the settings associated with the active DNEA session
   */
  public void updateClientOutputDirectoryFromSession(DNEASession session,
      DNEASettings settings) {
    String outputDirectoryInSettings = settings.getResultsDir();
    // The trailing separator is removed so that joining with the session name does not double it.
    if (outputDirectoryInSettings
        .endsWith(String.valueOf(DNEAConstants.FILE_SEPARATOR))) {
      outputDirectoryInSettings = outputDirectoryInSettings.substring(0,
          outputDirectoryInSettings.lastIndexOf(DNEAConstants.FILE_SEPARATOR));
    }
    String sessionName = session.getSessionName();
    String clientOutputDirectoryName = outputDirectoryInSettings
        + DNEAConstants.FILE_SEPARATOR + sessionName;
    File clientOutputDirectory = new File(clientOutputDirectoryName);
    clientOutputDirectory.mkdirs();
    // The stored output directory always ends with a separator, because handleFile appends file
    // names to it directly.
    serverProcessInfo.setClientOutputDirectory(clientOutputDirectoryName
        + DNEAConstants.FILE_SEPARATOR);
  }

  /**
   * Grabs info from the server about available files for the current session.
   * This is a wrapper around doFileCheck, which is spawned in a worker thread.
   */
  public void getFilenamesFromServer() {
    doFileCheckInWorkerThread(new ArrayList<String>(), false);
  }

  /**
   * Gets info from the server about available files for the current session
   * and then processes that information.
   *
   * @param filesToFetch the files to fetch following the file check
   * @param analysisDialogDNEA the object in charge of the tabbed panel in the
   *        UI.
   * @param fQuiet true, if no message boxes should be shown
   * @param fDownload true, if files should be downloaded to the user's computer
   * @param fDoOnMainThread true, if a download should occur on the calling
   *        thread rather than in a worker thread
   * @param fCopyToClientDirectory true, if files should be copied to the local
   *        session folder on the user's computer
   */
  public void processFilesFromServer(List<String> filesToFetch,
      AnalysisDialogDNEA analysisDialogDNEA, Boolean fQuiet,
      Boolean fDownload, Boolean fCopyToClientDirectory,
      Boolean fDoOnMainThread) {
    // Work runs on the calling thread only when a download is requested and the main thread is
    // asked for; in every other case it goes to a worker thread.
    if (fDownload && fDoOnMainThread) {
      fetchFilesFromServerOnExistingThread(filesToFetch, analysisDialogDNEA,
          fQuiet, fCopyToClientDirectory);
    } else {
      doFileCheckInWorkerThread(filesToFetch, false, analysisDialogDNEA, fQuiet,
          fDownload, fCopyToClientDirectory);
    }
  }

  /**
   * Gets the specified files from the server and processes that information.
   *
   * @param filesToFetch the files to fetch
   * @param analysisDialogDNEA the object in charge of the tabbed panel in the
   *        UI.
   * @param fQuiet true, if no message boxes should be shown
   * @param fCopyToClientDirectory true, if files should be copied to the local
   *        session folder on the user's computer
   */
  public void fetchFilesFromServerOnExistingThread(List<String> filesToFetch,
      AnalysisDialogDNEA analysisDialogDNEA, Boolean fQuiet,
      Boolean fCopyToClientDirectory) {
    // The file check and the download both block the caller, so this must not run on the Swing
    // event thread for slow transfers.
    handleFileListFromServer(doFileCheck(fQuiet), filesToFetch, false,
        analysisDialogDNEA, fCopyToClientDirectory);
  }

  /**
   * Removes the specified files from the server.
   *
   * @param filesToRemove the files to remove
   */
  public void removeFilesFromServer(List<String> filesToRemove) {
    doFileCheckInWorkerThread(filesToRemove, true);
  }

  /**
   * Tells the server to copy files corresponding to the old UUID to a new
   * location corresponding to the new UUID
   *
   * @param newUuid the new UUID for the session
   */
  public void copyServerFilesToNewLocation(String newUuid) {
    if (serverProcessInfo == null)
      return;
    // The copy requests address files as "<uuid>/<name>" relative to the server's session storage.
    String oldUuid = serverProcessInfo.getRequestId().toString();

    /*
     * Copy the input.csv file
     */
    CorrelationArguments arguments = new CorrelationArguments();
    arguments.setAnalysis("DNEA_file_copy");
    // For the copy request the client-file field carries the old server path rather than a local
    // path.
    arguments.setClientFile(oldUuid + "/" + "input.csv"); // overloading the
                                                          // client argument
                                                          // with old server
                                                          // file name
    arguments.setServerFile(newUuid + "/" + "input.csv");
    MetRService service = new MetRService(HttpRequestType.POST, null);
    Response<String> response = service.submitMetRRequest(arguments);
    if (response == null || !response.getResponseStatus().isSuccess()) {
      System.out.println("Error copying input.csv from " + oldUuid + " to "
          + newUuid);
    }

    /*
     * Copy the settings file
     */
    arguments.setClientFile(oldUuid + "/" + "DNEA_settings.R"); // overloading
                                                                // the client
                                                                // argument with
                                                                // old server
                                                                // path
    arguments.setServerFile(newUuid + "/" + "DNEA_settings.R");
    // A failed first copy is only logged, so the settings copy is still attempted and either copy
    // can succeed on its own.
    service = new MetRService(HttpRequestType.POST, null);
    response = service.submitMetRRequest(arguments);
    if (response == null || !response.getResponseStatus().isSuccess()) {
      System.out.println("Error copying DNEA_settings.R from " + oldUuid
          + " to " + newUuid);
    }
  }

  /**
   * Processes a list of files from the server. These files will either be
   * removed from the server or downloaded, with status and progress files used
   * to update the UI. Can either be called from a Swing worker object (in a
   * background thread) or in the main UI thread.
   *
   * @param filesAvailable the files that are available on the server right now
   * @param filesToHandle the files to remove or download
   * @param fRemove true, if the files should be removed from the server.
   *        Otherwise, they should be downloaded.
   * @param analysisDialogDNEA the object controlling the tabbed panel in the
   *        UI.
   * @param fCopyToClientDirectory true, if the files should be downloaded and
   *        also copied to the user's computer.
   * @return a list of file names that were processed successfully
   */
  private List<String> handleFileListFromServer(
      List<FileVitals> filesAvailable, List<String> filesToHandle,
      boolean fRemove, AnalysisDialogDNEA analysisDialogDNEA,
      Boolean fCopyToClientDirectory) {
    DNEASessionProgress progress = null;
    DNEASession session = null;
    List<String> filesHandled = new ArrayList<String>();
    if (analysisDialogDNEA != null) {
      progress = analysisDialogDNEA.grabActiveSessionProgressFromInputPanel();
    }
    int tuningCount = 0;
    int stabselCount = 0;
    int clusterCount = 0;
    int netgsaCount = 0;

    // A null list, meaning the file check threw, returns before the dialog is updated; the status
    // flag is still cleared, so the next poll can run.
    if (filesAvailable == null) {
      if (analysisDialogDNEA != null) {
        statusUpdating = false;
      }
      return filesHandled;
    }
    // For each requested name only the first matching available file is processed; the break at
    // the end of the inner loop stops any further matching.
    for (String fileToHandle : filesToHandle) {
      for (FileVitals fileAvail : filesAvailable) {
        if (!fileToHandle.equals(fileAvail.getName()))
          continue;
        // Status files are matched by exact name, and the other progress families by prefix or
        // exact name. Anything that fits none of them is treated as an ordinary file to download
        // or remove.
        if (Arrays.asList(DNEAConstants.ANALYSIS_STATUS_FILES).contains(
            fileAvail.getName())) {
          Response<String> response = getOutputFileFromServer(fileAvail);
          if (response == null) {
            // A failed download stops the search for this requested name only; the outer loop
            // still moves on to the next name.
            break;
          }
          progress = handleStatusFileForProgressUpdate(fileAvail.getName(),
              progress);
        } else if (fileAvail.getName().startsWith(
            DNEAConstants.TUNING_PROGRESS_FILE_STUB)) {
          // Tuning files are skipped once tuning is complete, so a finished stage keeps the count
          // it already had.
          if (analysisDialogDNEA != null
              && analysisDialogDNEA.tuningIsComplete()) {
            continue;
          }
          Response<String> response = getOutputFileFromServer(fileAvail);
          if (response == null) {
            break;
          }
          // Each non-empty tuning file adds 1, so the count is the number of lambdas that have
          // produced output.
          tuningCount += handleTuningFileForProgressBar(fileAvail.getName());
        } else if (fileAvail.getName().startsWith(
            DNEAConstants.STABSEL_PROGRESS_FILE_STUB)) {
          if (analysisDialogDNEA != null
              && analysisDialogDNEA.stabselIsComplete()) {
            continue;
          }
          Response<String> response = getOutputFileFromServer(fileAvail);
          if (response == null) {
            break;
          }
          // Stability selection adds the total number of lines across all core files.
          stabselCount += handleStabSelFileForProgressBar(fileAvail.getName());
        } else if (fileAvail.getName().equals(
            DNEAConstants.CLUSTER_PROGRESS_FILE)) {
          if (analysisDialogDNEA != null
              && analysisDialogDNEA.clusterIsComplete()) {
            continue;
          }
          Response<String> response = getOutputFileFromServer(fileAvail);
          if (response == null) {
            break;
          }
          clusterCount += handleClusterFileForProgressBar(fileAvail.getName());
        } else if (fileAvail.getName().equals(
            DNEAConstants.NETGSA_PROGRESS_FILE)) {
          if (analysisDialogDNEA != null
              && analysisDialogDNEA.netgsaIsComplete()) {
            continue;
          }
          Response<String> response = getOutputFileFromServer(fileAvail);
          if (response == null) {
            break;
          }
          netgsaCount += handleNetGSAFileForProgressBar(fileAvail.getName());
        } else {
          String fileHandled = handleFile(fileAvail, fRemove,
              fCopyToClientDirectory);
          if (fileHandled != null) {
            filesHandled.add(fileHandled);
          }
        }
        break;
      }
    }
    // With no dialog, as in a heatmap fetch, nothing in the UI is touched and the status flag is
    // left unchanged.
    if (analysisDialogDNEA != null) {
      System.out.println("Ending with progress object " + progress);
      analysisDialogDNEA.updateCachedSessionProgress(progress);
      analysisDialogDNEA.updateAnalysisPanelFromCachedSession();
      analysisDialogDNEA.updateTuningProgressBarFromCount(tuningCount);
      analysisDialogDNEA.updateStabSelProgressBarFromCount(stabselCount);
      analysisDialogDNEA.updateClusterProgressBarFromCount(clusterCount);
      analysisDialogDNEA.updateNetGSAProgressBarFromCount(netgsaCount);
      // Clearing the flag here lets the next updateProgressFromServer call proceed.
      statusUpdating = false;
    }
    return filesHandled;
  }

  /**
   * Finds out whether a tuning progress file has any content. There is one
   * such file per lambda, so each non-empty file counts as one finished
   * lambda.
   *
   * @param filename tuning progress file from the server
   * @return 1 if the file has at least one line, otherwise 0
   */
  private Integer handleTuningFileForProgressBar(String filename) {
    // Local copies of server files are kept under TEMP_DIRECTORY/<requestId>/<name>, the same path
    // getOutputFileFromServer writes to.
    String completePath = DNEAConstants.TEMP_DIRECTORY
        + serverProcessInfo.getRequestId() + DNEAConstants.FILE_SEPARATOR
        + filename;
    File file = new File(completePath);
    System.out.println("Looking for tuning file " + completePath);
    int linesRead = 0;
    if (file.exists()) {
      try {
        BufferedReader input = new BufferedReader(new FileReader(file));
        String line = input.readLine();
        // Only the first line is checked, so the result is always 0 or 1.
        if (line != null) {
          linesRead++;
        }
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return linesRead;
  }

  /**
   * Counts the lines in a stability selection progress file, which grows as
   * stability selection progresses.
   *
   * @param filename stability selection progress file from the server
   * @return the number of lines in the file
   */
  private Integer handleStabSelFileForProgressBar(String filename) {
    String completePath = DNEAConstants.TEMP_DIRECTORY
        + serverProcessInfo.getRequestId() + DNEAConstants.FILE_SEPARATOR
        + filename;
    File file = new File(completePath);
    System.out.println("Looking for stabsel file " + completePath);
    int linesRead = 0;
    if (file.exists()) {
      try {
        BufferedReader input = new BufferedReader(new FileReader(file));
        String line = input.readLine();
        while (line != null) {
          linesRead++;
          line = input.readLine();
        }
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return linesRead;
  }

  /**
   * Counts the lines in the clustering progress file, which grows as the
   * analysis progresses.
   *
   * @param filename clustering progress file from the server
   * @return the number of lines in the file
   */
  private Integer handleClusterFileForProgressBar(String filename) {
    String completePath = DNEAConstants.TEMP_DIRECTORY
        + serverProcessInfo.getRequestId() + DNEAConstants.FILE_SEPARATOR
        + filename;
    File file = new File(completePath);
    System.out.println("Looking for cluster file " + completePath);
    int linesRead = 0;
    if (file.exists()) {
      try {
        BufferedReader input = new BufferedReader(new FileReader(file));
        String line = input.readLine();
        while (line != null) {
          linesRead++;
          line = input.readLine();
        }
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return linesRead;
  }

  /**
   * Counts the lines in the netgsa progress file, which grows as the analysis
   * progresses.
   *
   * @param filename netgsa progress file from the server
   * @return the number of lines in the file
   */
  private Integer handleNetGSAFileForProgressBar(String filename) {
    String completePath = DNEAConstants.TEMP_DIRECTORY
        + serverProcessInfo.getRequestId() + DNEAConstants.FILE_SEPARATOR
        + filename;
    File file = new File(completePath);
    System.out.println("Looking for netgsa file " + completePath);
    int linesRead = 0;
    if (file.exists()) {
      try {
        BufferedReader input = new BufferedReader(new FileReader(file));
        String line = input.readLine();
        while (line != null) {
          linesRead++;
          line = input.readLine();
        }
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return linesRead;
  }

  /**
   * Either removes the file from the server or downloads it, optionally
   * copying it to the user's session folder.
   *
   * @param file the file to handle (either removed from the server or
   *        downloaded from the server)
   * @param fRemove true, if the file should be removed from the server,
   *        otherwise download
   * @param fCopyToClientDirectory true, if the file should be copied to the
   *        user's computer as well
   * @return the file name of the processed file
   */
  private String handleFile(FileVitals file, Boolean fRemove,
      Boolean fCopyToClientDirectory) {
    if (fRemove) {
      removeFileFromServer(file);

      try {
        // Delete the local temp and output copies
        Files.deleteIfExists(new File(DNEAConstants.TEMP_DIRECTORY
            + serverProcessInfo.getRequestId()
            + DNEAConstants.FILE_SEPARATOR + file.getName()).toPath());
        // The local output copy is removed as well, so the session folder stays in step with the
        // server.
        Files.deleteIfExists(new File(serverProcessInfo
            .getClientOutputDirectory() + file.getName()).toPath());
      } catch (IOException | SecurityException ioese) {
        ioese.printStackTrace();
      }

    } else {
      // Heatmap images go through the image import path, and null is returned, so they never
      // appear in the success list or the download summary.
      if (file.getName().contains(DNEAConstants.HEATMAP_FILE_BASE)) {
        getHeatmapFileFromServer(file);
        return null;
      } else {
        Response<String> response = getOutputFileFromServer(file);
        if (response == null) {
          return null;
        }
        if (fCopyToClientDirectory) {
          // Copy temp file to the session output directory
          try {
            Files.copy(new File(DNEAConstants.TEMP_DIRECTORY
                + serverProcessInfo.getRequestId()
                + DNEAConstants.FILE_SEPARATOR + file.getName()).toPath(),
                new File(serverProcessInfo.getClientOutputDirectory()
                    + file.getName()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
          } catch (IOException ioe) {
            ioe.printStackTrace();
          }
        }
      }
    }
    // Removals and downloads both report the path as client output directory plus name, even when
    // no copy was made or the removal request failed.
    return serverProcessInfo.getClientOutputDirectory() + file.getName();
  }

  /**
   * Updates the progress object associated with the current session with a
   * status file received from the server.
   *
   * @param filename the status file name on the server
   * @param progress the session progress to update
   * @return the updated progress object
   */
  private DNEASessionProgress handleStatusFileForProgressUpdate(String filename,
      DNEASessionProgress progress) {
    String completePath = DNEAConstants.TEMP_DIRECTORY
        + serverProcessInfo.getRequestId() + DNEAConstants.FILE_SEPARATOR
        + filename;
    File file = new File(completePath);
    System.out.println("Looking for status file " + completePath);
    int linesRead = 0;
    String line = null;
    if (file.exists()) {
      try {
        BufferedReader input = new BufferedReader(new FileReader(file));

        // Get first line
        line = input.readLine();
        // Only the first two non-empty lines matter: line 1 is the start time and line 2 is the
        // end time.
        while (line != null && linesRead <= 2) {
          String[] tokens = StringUtils.splitAndTrim(line.trim(), ",", true);
          // A blank line does not count; the next line is read either way.
          if (tokens != null && tokens.length > 0) {
            linesRead++;
            // Format the server date to a friendlier client date
            String trimString = tokens[0].length() > 4 ? tokens[0]
                .substring(4) : tokens[0];
            String formattedDate = DateUtils.formattedDateStrFromKnownDateStr(
                "MM/dd/yyyy HH:mm:ss", trimString, "MMMMM dd HH:mm:ss a yyyy");
            // If the date cannot be reformatted, the raw first token is shown unchanged.
            if ("Error".equals(formattedDate)) {
              formattedDate = tokens[0];
            }
            // The file name chooses which stage's start and end are set. This assumes progress is
            // non-null, which is only true when a dialog supplied it.
            switch (filename) {
            case "cluster_status.csv":
              if (linesRead == 1)
                progress.setClusterAnalysisStart(formattedDate);
              else if (linesRead == 2)
                progress.setClusterEnd(formattedDate);
              break;
            case "tuning_status.csv":
              if (linesRead == 1)
                progress.setTuningAnalysisStart(formattedDate);
              else if (linesRead == 2)
                progress.setTuningEnd(formattedDate);
              break;
            case "stabsel_status.csv":
              if (linesRead == 1)
                progress.setStabselAnalysisStart(formattedDate);
              else if (linesRead == 2)
                progress.setStabselEnd(formattedDate);
              break;
            case "netgsa_status.csv":
              if (linesRead == 1)
                progress.setNetGSAAnalysisStart(formattedDate);
              else if (linesRead == 2)
                progress.setNetGSAEnd(formattedDate);
              break;
            default:
              break;
            }
          }
          line = input.readLine();
        }
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return progress;
  }

  /**
   * Writes the current data file for the session to the server
   */
  private void writeInputFileToServer() {
    doFileExport(true);
  }

  /**
   * Writes the current settings file for the session to the server
   */
  private void writeSettingsFileToServer() {
    doFileExport(false);
  }

  /**
   * Does the main DNEA analysis on the server.
   *
   * @param analysisDialogDNEA the object controlling the tabbed panel in the
   *        UI.
   */
  public void runMainAnalysisOnServer(AnalysisDialogDNEA analysisDialogDNEA) {
    doMainAnalysisInWorkerThread(analysisDialogDNEA);
  }

  /**
   * See if the current input file is valid. Displays an error message telling
   * why if the file isn't.
   *
   * @return true, if the file is valid
   */
  public Boolean isValidInputFile() {
    return isValidInputFile(null);
  }

  /**
   * Grabs the raw data out of the file.
   *
   * @param file the file to parse, or null for the current temp input file
   * @return the raw text portion of the file
   */
  public TextFile grabRawData(File file) {
    TextFile inputFile = null;
    try {
      // A null file means the current temp input file written by updateForNewSettingsOrGrouping is
      // used.
      if (file == null) {
        inputFile = new TextFile(new File(
            serverProcessInfo.getClientInputFileTempPathName()));
      } else {
        inputFile = new TextFile(file);
      }
      return inputFile;
    } catch (IOException | NullPointerException e) {
      JOptionPane.showMessageDialog(null,
          "File format error: Empty or invalid input file      ");
      return null;
    }
  }

  /**
   * See if the input file is valid. Displays an error message telling why if
   * the file isn't.
   *
   * @param file the file to analyze
   * @return true, if the file is valid
   */
  public Boolean isValidInputFile(File file) {
    TextFile inputFile = grabRawData(file);
    if (inputFile == null) {
      return false;
    }
    if (!enoughEntries(inputFile)) {
      JOptionPane
          .showMessageDialog(null,
              "File format error: Must have at least 2 rows and 2 columns     ");
      return false;
    }
    Integer k = missingRowLabel(inputFile);
    // Both missing-label checks return -1 when everything is present, so any positive value names
    // the row or column at fault.
    if (k > 0) {
      JOptionPane.showMessageDialog(null,
          "File format error: Missing row label for row " + k
              + "      ");
      return false;
    }
    k = missingColumnLabel(inputFile);
    if (k > 0) {
      JOptionPane.showMessageDialog(null,
          "File format error: Missing column label for column " + k
              + "      ");
      return false;
    }
    String duplicate = null;
    duplicate = duplicateColumnLabel(inputFile);
    if (duplicate != null) {
      JOptionPane.showMessageDialog(null,
          "File format error: Duplicate column label: '" + duplicate
              + "'      ");
      return false;
    }
    k = nonMatchingRows(inputFile);
    if (k > 0) {
      JOptionPane.showMessageDialog(null,
          "File format error: Wrong number of entries in row " + k
              + "      ");
      return false;
    }
    return true;
  }

  /**
   * See if the file has at least two rows and columns
   *
   * @param file the file to examine.
   * @return true, if there is at least two rows and columns
   */
  private Boolean enoughEntries(TextFile file) {
    // The indices are end indices, so this requires indices 0 through 2, which means at least
    // three rows and three columns including the label row and column.
    if (file.getEndRowIndex() < 2) {
      return false;
    }
    if (file.getEndColIndex(0) < 2) {
      return false;
    }
    return true;
  }

  /**
   * Finds the first missing row label
   *
   * @param file the file to examine
   * @return the row index of the first missing row label or -1 if all present
   */
  private Integer missingRowLabel(TextFile file) {
    for (int i = 1; i <= file.getEndRowIndex(); i++) {
      if (file.getString(i, 0).isEmpty()) {
        // Indices 1 and up are data rows, and the reported number is 1-based for the user, so
        // index 1 is reported as row 2.
        return i + 1;
      }
    }
    return -1;
  }

  /**
   * Finds the first missing column label
   *
   * @param file the file to examine
   * @return the column index of the first missing column label or -1 if all
   *         present
   */
  private Integer missingColumnLabel(TextFile file) {
    for (int i = 1; i <= file.getEndColIndex(0); i++) {
      if (file.getString(0, i) == null || file.getString(0, i).isEmpty()) {
        return i + 1;
      }
    }
    return -1;
  }

  /**
   * Finds the first duplicate column label
   *
   * @param file the file to examine
   * @return the first duplicate label or null if not present
   */
  private String duplicateColumnLabel(TextFile file) {
    Map<String, Boolean> headerMap = new HashMap<String, Boolean>();
    for (int i = 1; i <= file.getEndColIndex(0); i++) {
      String colLabel = file.getString(0, i);
      if (colLabel != null) {
        // Duplicates are detected ignoring case and surrounding whitespace, so "Glucose" and "
        // glucose" collide; the label is reported as it appears in the file.
        String colLabelClean = colLabel.toLowerCase().trim();
        Boolean alreadyThere = headerMap.get(colLabelClean);
        if (alreadyThere != null) {
          return colLabel;
        } else {
          headerMap.put(colLabelClean, true);
        }
      }
    }
    return null;
  }

  /**
   * Finds the first row that doesn't have a proper number of entries
   *
   * @param file the file to examine
   * @return the row index of the first row with an improper number of entries
   */
  private Integer nonMatchingRows(TextFile file) {
    // Every data row must end at the same column index as the header row.
    int width = file.getEndColIndex(0);
    for (int i = 1; i <= file.getEndRowIndex(); i++) {
      if (file.getEndColIndex(i) != width) {
        return i + 1;
      }
    }
    return -1;
  }

  /**
   * Does the file export.
   *
   * @param isInputFile true, if an input (data) file is to be uploaded to the
   *        server
   * @return true, if successful
   */
  private boolean doFileExport(Boolean isInputFile) {
    CorrelationArguments arguments = new CorrelationArguments();
    arguments.setAnalysis("DNEA_file_export");
    arguments.setRequestId(serverProcessInfo.getRequestId().toString());
    arguments.setPlainVanillaFile("true");
    arguments
        .setClientFile(isInputFile ? serverProcessInfo
            .getClientInputFileTempPathName() : serverProcessInfo
            .getClientSettingsFileTempPathName());
    arguments.setServerFile(isInputFile ? serverProcessInfo
        .getServerInputFileName() : serverProcessInfo
        .getServerSettingsFileName());
    Response<String> response = sendTempFileToServer(arguments);
    if (response != null && response.getResponseStatus().isSuccess()) {
      return true;
    }
    return false;
  }

  /**
   * Does a file check in a worker thread. This just calls the other overloaded
   * function.
   *
   * @param filesToHandle the files to download or remove from the server
   * @param fRemove true, if the file should be removed from the server,
   *        otherwise downloaded
   */
  private void doFileCheckInWorkerThread(List<String> filesToHandle,
      boolean fRemove) {
    doFileCheckInWorkerThread(filesToHandle, fRemove, null);
  }

  /**
   * Does a file check in a worker thread. This just calls the other overloaded
   * function.
   *
   * @param filesToHandle the files to download or remove from the server
   * @param fRemove true, if the file should be removed from the server,
   *        otherwise downloaded
   * @param analysisDialogDNEA the object controlling the tabbed panel in the
   *        UI.
   */
  private void doFileCheckInWorkerThread(List<String> filesToHandle,
      boolean fRemove, AnalysisDialogDNEA analysisDialogDNEA) {
    doFileCheckInWorkerThread(filesToHandle, fRemove, analysisDialogDNEA,
        false, false, true);
  }

  /**
   * Does the file check in a worker thread. The files requested by
   * filesToHandle are passed on to the appropriate handler once the thread is
   * complete and the file availability info is obtained.
   *
   * @param filesToHandle the files to download or remove from the server
   * @param fRemove true, if the files should be removed from the server,
   *        otherwise they should be downloaded
   * @param analysisDialogDNEA the object controlling the tabbed panel in the
   *        UI.
   * @param fQuiet true, if should stay quiet on error
   * @param fDownload true, if files should be downloaded to the user's computer
   * @param fCopyToClientDirectory true, if files should be copied to the user's
   *        computer
   */
  private void doFileCheckInWorkerThread(final List<String> filesToHandle,
      final boolean fRemove, final AnalysisDialogDNEA analysisDialogDNEA,
      final Boolean fQuiet, final Boolean fDownload,
      final Boolean fCopyToClientDirectory) {
    SwingWorker<List<FileVitals>, Void> worker = new SwingWorker<List<FileVitals>, Void>() {
      @Override
      public List<FileVitals> doInBackground() {
        if (analysisDialogDNEA != null) {
          analysisDialogDNEA.enableOrDisableNewSessionButton(false);
        }
        // doFileCheck may show a dialog from this background thread when fQuiet is false.
        return doFileCheck(fQuiet);
      }

      @Override
      public void done() {
        List<FileVitals> fileList = null;
        try {
          // If the check was interrupted or threw, fileList stays null and the handler returns an
          // empty list without handling any file.
          fileList = get();
        } catch (InterruptedException e) {
          // No-op
        } catch (ExecutionException ee) {
          String why = null;
          Throwable cause = ee.getCause();
          if (cause != null) {
            why = cause.getMessage();
          } else {
            why = ee.getMessage();
          }
          if (!fQuiet)
            System.err.println("Error checking for files on server: " + why);
        }
        List<String> successList = handleFileListFromServer(fileList,
            filesToHandle, fRemove, analysisDialogDNEA, fCopyToClientDirectory);
        if (fDownload && !fQuiet) {
          if (successList.size() > 0) {
            String outputDirectory = serverProcessInfo
                .getClientOutputDirectory();
            // A trailing separator is stripped so the message shows a clean folder path.
            if (outputDirectory.endsWith(String
                .valueOf(DNEAConstants.FILE_SEPARATOR))) {
              outputDirectory = outputDirectory.substring(0,
                  outputDirectory.lastIndexOf(DNEAConstants.FILE_SEPARATOR));
            }
            StringBuilder sb = new StringBuilder();
            for (String fileName : successList) {
              sb.append(new File(fileName).getName()
                  + DNEAConstants.LINE_SEPARATOR);
            }
            JOptionPane.showMessageDialog(null, "Downloaded to "
                + outputDirectory + ":      " + DNEAConstants.LINE_SEPARATOR
                + DNEAConstants.LINE_SEPARATOR + sb.toString());
          }
          // Files not found on the server are included here, since only names that came back in
          // the success list are removed.
          if (filesToHandle.size() > successList.size()) {
            List<String> filesThatFailed = new ArrayList<String>(filesToHandle);
            for (String fileToDownload : filesToHandle) {
              // Handled files are reported with the client output directory prepended
              if (successList.contains(serverProcessInfo
                  .getClientOutputDirectory() + fileToDownload)) {
                filesThatFailed.remove(fileToDownload);
              }
            }
            if (filesThatFailed.size() > 0) {
              StringBuilder sb = new StringBuilder();
              for (String fileName : filesThatFailed) {
                sb.append(new File(fileName).getName()
                    + DNEAConstants.LINE_SEPARATOR);
              }
              JOptionPane.showMessageDialog(null, "Failed to download:    "
                  + DNEAConstants.LINE_SEPARATOR + DNEAConstants.LINE_SEPARATOR
                  + sb.toString());
            }
          }
        }
        // The new-session button, disabled when the background work started, is re-enabled here
        // whatever the outcome.
        if (analysisDialogDNEA != null) {
          analysisDialogDNEA.enableOrDisableNewSessionButton(true);
        }
      }
    };
    worker.execute();
  }

  /**
   * Retrieves from the server a list of available files and size information.
   *
   * @param fQuiet true, if silent
   * @return a list of available files and size info
   */
  private List<FileVitals> doFileCheck(Boolean fQuiet) {
    List<FileVitals> fileList = new ArrayList<FileVitals>();
    CorrelationArguments arguments = new CorrelationArguments();
    arguments.setAnalysis("file_check");
    arguments.setRequestId(serverProcessInfo.getRequestId().toString());
    MetRService service = new MetRService(HttpRequestType.POST, null);
    Response<String> response = service.submitMetRRequest(arguments);
    if (response != null && response.getResponseStatus().isSuccess()) {
      String[] fileInfo = response.getResponseValue().isEmpty() ? new String[0]
          : response.getResponseValue().split(",");
      // The server reply is a flat comma list of alternating name and size, so each pair of
      // entries becomes one FileVitals; "a.csv,120,b.pdf,5000" gives two files, and an empty reply
      // none. An odd-length list makes the last size lookup go past the end of the array.
      for (int i = 0; i < fileInfo.length; i += 2) {
        FileVitals fileVitals = new FileVitals();
        fileVitals.setName(fileInfo[i]);
        try {
          fileVitals.setNBytes(Long.parseLong(fileInfo[i + 1]));
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        }
        // Only PDFs are treated as binary, and that flag later chooses Base64 decoding on
        // download.
        fileVitals.setBinaryFile((fileVitals.getName().endsWith(".pdf")));
        fileList.add(fileVitals);
      }
      return fileList;
    }
    if (!fQuiet)
      JOptionPane.showMessageDialog(null,
          "Error checking for files on server      ");
    // On failure an empty list is returned rather than null, so the caller's loop simply finds
    // nothing to handle.
    return new ArrayList<FileVitals>();
  }

  /**
   * Retrieves from the server the name and size of the cytoscape.js zip file.
   *
   * @return the zip file name and size info, or null on error
   */
  public FileVitals getCytoscapeZipFileVitals() {
    FileVitals zipFileVitals = new FileVitals();
    CorrelationArguments arguments = new CorrelationArguments();
    arguments.setAnalysis("DNEA_jslibs_size");
    MetRService service = new MetRService(HttpRequestType.POST, null);
    Response<String> response = service.submitMetRRequest(arguments);
    if (response != null && response.getResponseStatus().isSuccess()) {
      String[] fileInfo = response.getResponseValue().split(",");
      // The reply is "name,size"; a reply without a comma makes the size lookup go past the end of
      // the array.
      zipFileVitals.setName(fileInfo[0]);
      try {
        zipFileVitals.setNBytes(Long.parseLong(fileInfo[1]));
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      }
      zipFileVitals.setBinaryFile(true);
      return zipFileVitals;
    }
    JOptionPane.showMessageDialog(null,
        "Error checking for cytoscape.js zip file on server      ");
    return null;
  }

  /**
   * Does the main DNEA analysis on the server. The results are asynchronously
   * updated to reflect progress and errors.
   *
   * @param analysisDialogDNEA the object controlling the tabbed panel in the
   *        UI.
   */
  private void doMainAnalysisInWorkerThread(
      final AnalysisDialogDNEA analysisDialogDNEA) {
    SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
      @Override
      public Boolean doInBackground() {
        return doMainAnalysis();
      }

      @Override
      public void done() {
        try {
          // This assumes a non-null dialog; get() returns the analysis success flag.
          analysisDialogDNEA.updateDashboardForCompletedAnalysis(get());
          // After completion one more progress poll picks up final status and end times.
          updateProgressFromServer(analysisDialogDNEA);
        } catch (InterruptedException e) {
          // No-op
        } catch (ExecutionException ee) {
          String why = null;
          Throwable cause = ee.getCause();
          if (cause != null) {
            why = cause.getMessage();
          } else {
            why = ee.getMessage();
          }
          System.err.println("Error running DNEA analysis: " + why);
        }
      }
    };
    worker.execute();
  }

  /**
   * Makes heatmaps on the server and retrieves them
   *
   * @return true, if the heatmaps were created
   */
  public boolean doHeatmapPanel() {
    CorrelationArguments arguments = new CorrelationArguments();
    arguments.setAnalysis("DNEA_file_export");
    arguments.setRequestId(serverProcessInfo.getRequestId().toString());
    arguments.setPlainVanillaFile("true");

    // Copy the heatmap CSV data files to the server
    for (int fileIndex = 0; fileIndex < DNEAConstants.N_HEATMAPS_IN_PANEL; fileIndex++) {
      String dataFileName = DNEAConstants.HEATMAP_FILE_BASE + fileIndex
          + ".csv";
      arguments.setClientFile(DNEAConstants.TEMP_DIRECTORY
          + serverProcessInfo.getRequestId().toString()
          + DNEAConstants.FILE_SEPARATOR + dataFileName);
      arguments.setServerFile(dataFileName);
      Response<String> response = sendTempFileToServer(arguments);
      if (response == null || !response.getResponseStatus().isSuccess()) {
        System.out.println("Error writing heatmap data to server");
        JOptionPane.showMessageDialog(null,
            "Error writing heatmap data to server      ");
        return false;
      }
    }

    // Create the heatmaps on the server
    arguments.setAnalysis("DNEA_heatmap_panel");
    arguments.setDNEASubdirectory("v" + DNEAConstants.DNEA_VERSION + "/");
    arguments.setDNEAScriptName("heatmap_panel.R");
    MetRService service = new MetRService(HttpRequestType.POST, null);
    Response<String> response = service.submitMetRRequest(arguments);
    if (response != null && response.getResponseStatus().isSuccess()) {
      // The server can report success while its value carries an "Error..." message, so that text
      // is checked and shown.
      if (response.getResponseValue().startsWith("Error")) {
        JOptionPane.showMessageDialog(null, response.getResponseValue()
            + "      ");
        return false;
      }
    } else {
      JOptionPane.showMessageDialog(null,
          "Error creating heatmaps on server      ");
      return false;
    }

    // Retrieve the heatmaps from the server
    List<String> fileList = new ArrayList<String>();
    for (int i = 0; i < DNEAConstants.N_HEATMAPS_IN_PANEL; i++) {
      fileList.add(DNEAConstants.HEATMAP_FILE_BASE + i + ".png");
    }
    // This runs quietly with a null dialog on the current thread, so failures to fetch PNGs do not
    // change the returned true.
    fetchFilesFromServerOnExistingThread(fileList, null, true, false);

    return true;
  }

  /**
   * Does the main analysis on the server
   *
   * @return true, if successful
   */
  private boolean doMainAnalysis() {
    CorrelationArguments arguments = new CorrelationArguments();
    arguments.setAnalysis("DNEA_main_analysis");
    arguments.setRequestId(serverProcessInfo.getRequestId().toString());
    arguments.setDNEASubdirectory("v" + DNEAConstants.DNEA_VERSION + "/");
    arguments.setDNEAScriptName("DNEA_" + DNEAConstants.DNEA_VERSION + ".R");
    MetRService service = new MetRService(HttpRequestType.POST, null);
    Response<String> response = service.submitMetRRequest(arguments);
    // A successful transport status whose value is "Failure" still counts as a failed analysis.
    if (response != null && response.getResponseStatus().isSuccess()
        && !"Failure".equals(response.getResponseValue())) {
      if (response.getResponseValue().startsWith("Error")) {
        JOptionPane.showMessageDialog(null, response.getResponseValue()
            + "      ");
        return false;
      }
      JOptionPane.showMessageDialog(null,
          "Analysis completed successfully.      ");
      return true;
    } else {
      JOptionPane.showMessageDialog(null,
          "Error running DNEA analysis.      ");
      return false;
    }
  }

  /**
   * Sends a file to the server
   *
   * @param arguments additional options, such as boolean flag for whether or
   *        not the file should be flagged as binary or not
   * @return response from the server
   */
  private Response<String> sendTempFileToServer(CorrelationArguments arguments) {
    File tempFile = null;
    BufferedInputStream bis = null;
    Response<String> response = null;
    byte[] buffer = new byte[CorrelationConstants.BUFFER_SIZE];
    boolean plainFile = "true".equals(arguments.getPlainVanillaFile());

    // Plain-vanilla uploads skip input validation; any other upload must first pass the check
    // against the current temp input file.
    if (!plainFile && !isValidInputFile()) {
      return response;
    }

    try {
      tempFile = new File(arguments.getClientFile());
      bis = new BufferedInputStream(new FileInputStream(tempFile),
          CorrelationConstants.BUFFER_SIZE);
    } catch (FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    }
    arguments.setExclusionList("");

    // Number of upload requests is the file size divided by the buffer size, rounded up; with a
    // 4096-byte buffer a 10000-byte file takes 3 requests, and a 0-byte file takes none, so the
    // loop never runs and the returned response stays null.
    int nRequests = (int) Math.ceil(tempFile.length()
        / (CorrelationConstants.BUFFER_SIZE + 0.0));
    for (int bufIndex = 0; bufIndex < nRequests; bufIndex++) {
      Integer len = null;
      try {
        len = bis.read(buffer);
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
      String dataAsString = null;
      // The final chunk is usually short, so only the bytes actually read are turned into text;
      // converting the whole buffer would append stale bytes from the previous chunk.
      if (len < CorrelationConstants.BUFFER_SIZE)
        dataAsString = new String(Arrays.copyOfRange(buffer, 0, len));
      else
        dataAsString = new String(buffer);
      arguments.setClientData(dataAsString);
      // The server is told which chunk opens and which closes the file; a one-chunk file gets both
      // flags set to "true" on the same request.
      arguments.setFirstBuffer((bufIndex == 0) ? "true" : "false");
      arguments.setLastBuffer(bufIndex == nRequests - 1 ? "true" : "false");
      MetRService service = new MetRService(HttpRequestType.POST, null);
      response = service.submitMetRRequest(arguments);
      if (response == null || !response.getResponseStatus().isSuccess()) {
        break;
      }
    }

    try {
      bis.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return response;
  }

  /**
   * Sends a jslibs containing zip file to the server
   *
   * @param arguments additional options, such as boolean flag for whether or
   *        not the file should be flagged as binary or not
   * @return response from the server
   */
  @SuppressWarnings("unused")
  private Response<String> sendZipFileToServer(CorrelationArguments arguments) {
    File zipFile = null;
    BufferedInputStream bis = null;
    Response<String> response = null;
    byte[] buffer = new byte[CorrelationConstants.BUFFER_SIZE];
    try {
      zipFile = new File(arguments.getClientFile());
      bis = new BufferedInputStream(new FileInputStream(zipFile),
          CorrelationConstants.BUFFER_SIZE);
    } catch (FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    }
    arguments.setExclusionList("");

    int nRequests = (int) Math.ceil(zipFile.length()
        / (CorrelationConstants.BUFFER_SIZE + 0.0));
    for (int bufIndex = 0; bufIndex < nRequests; bufIndex++) {
      Integer len = null;
      try {
        len = bis.read(buffer);
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
      String dataAsString = null;
      // The zip is binary, so each chunk is Base64-encoded before it is sent as text; only the
      // bytes read in this pass are encoded.
      if (len < CorrelationConstants.BUFFER_SIZE)
        dataAsString = new String(DatatypeConverter.printBase64Binary(Arrays
            .copyOfRange(buffer, 0, len)));
      else
        dataAsString = new String(DatatypeConverter.printBase64Binary(buffer));
      arguments.setClientData(dataAsString);
      arguments.setFirstBuffer((bufIndex == 0) ? "true" : "false");
      arguments.setLastBuffer(bufIndex == nRequests - 1 ? "true" : "false");
      MetRService service = new MetRService(HttpRequestType.POST, null);
      response = service.submitMetRRequest(arguments);
      if (response == null || !response.getResponseStatus().isSuccess()) {
        break;
      }
    }

    try {
      bis.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return response;
  }

  /**
   * Gets a heatmap file from the server and saves it to the temp directory.
   * This is more complicated than the other server function because a PNG image
   * must be built from the bits that come from the server, rather than merely
   * writing text or binary data.
   *
   * @param file the heatmap file
   * @return the response from the server
   */
  private Response<String> getHeatmapFileFromServer(FileVitals file) {
    CorrelationArguments arguments = new CorrelationArguments();
    arguments.setAnalysis("DNEA_image_import");
    arguments.setServerFile(file.getName());
    arguments.setRequestId(serverProcessInfo.getRequestId().toString());
    MetRService service = new MetRService(HttpRequestType.POST, null);
    Response<String> response = service.submitMetRRequest(arguments);
    if (response != null && response.getResponseStatus().isSuccess()) {
      File outputFile = new File(DNEAConstants.TEMP_DIRECTORY
          + serverProcessInfo.getRequestId().toString()
          + DNEAConstants.FILE_SEPARATOR + file.getName());
      try {
        // The server sends Base64 image bytes, which are decoded, read as an image and rewritten
        // as PNG; if the decode yields no readable image, write gets a null image.
        FileOutputStream fos = new FileOutputStream(outputFile);
        ImageOutputStream ios = ImageIO.createImageOutputStream(fos);
        ByteArrayInputStream bais = new ByteArrayInputStream(
            DatatypeConverter.parseBase64Binary(response.getResponseValue()));
        BufferedImage bi = ImageIO.read(bais);
        ImageIO.write(bi, "png", ios);
        fos.close();
        ios.close();
        bais.close();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }

    }
    return response;
  }

  /**
   * Gets a data file from the server and saves it to the temp directory
   *
   * @param file the file to retrieve from the server
   * @return the response from the server, or null if a request failed
   */
  private Response<String> getOutputFileFromServer(FileVitals file) {
    File outputFile = new File(DNEAConstants.TEMP_DIRECTORY
        + serverProcessInfo.getRequestId().toString()
        + DNEAConstants.FILE_SEPARATOR + file.getName());
    BufferedOutputStream bos = null;
    Response<String> response = null;
    CorrelationArguments arguments = new CorrelationArguments();
    try {
      bos = new BufferedOutputStream(new FileOutputStream(outputFile),
          CorrelationConstants.BUFFER_SIZE);
    } catch (FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    }

    long nBytes = file.getNBytes();
    // The request count comes from the size reported by the file check, not from the content; with
    // a 4096-byte buffer, 8193 bytes means 3 requests. A size that failed to parse leaves whatever
    // FileVitals holds by default, and a count of 0 sends no request and returns null, which
    // callers read as failure.
    int nRequests = (int) Math.ceil(nBytes
        / (CorrelationConstants.BUFFER_SIZE + 0.0));
    arguments.setAnalysis("DNEA_file_import");
    arguments.setServerFile(file.getName());
    arguments.setRequestId(serverProcessInfo.getRequestId().toString());
    for (int bufIndex = 0; bufIndex < nRequests; bufIndex++) {
      arguments.setFirstBuffer((bufIndex == 0) ? "true" : "false");
      arguments.setLastBuffer(bufIndex == nRequests - 1 ? "true" : "false");
      MetRService service = new MetRService(HttpRequestType.POST, null);
      response = service.submitMetRRequest(arguments);
      if (response == null || !response.getResponseStatus().isSuccess()) {
        response = null;
        break;
      }

      try {
        // Binary files, which the file check marks by a ".pdf" ending, arrive Base64-encoded and
        // are decoded; text files are written as the response's raw bytes.
        if (file.isBinaryFile()) {
          bos.write(DatatypeConverter.parseBase64Binary(response
              .getResponseValue()));
        } else {
          bos.write(response.getResponseValue().getBytes());
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }

    try {
      bos.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return response;
  }

  /**
   * Gets a cytoscape.js-rich zip file from the server.
   *
   * @param zipFileVitals the name and size of the zip file on the server
   * @return true, if the file was downloaded
   */
  public Boolean getCytoscapeZipFileFromServer(FileVitals zipFileVitals) {
    BufferedOutputStream bos = null;
    Response<String> response = null;
    Boolean fDownloaded = true;
    CorrelationArguments arguments = new CorrelationArguments();
    // The zip goes to HOME/CONFIGURATION_DIRECTORY/CYTOSCAPE_JSLIBS, overwriting any earlier copy.
    String destFilename = DNEAConstants.HOME_DIRECTORY
        + DNEAConstants.FILE_SEPARATOR + DNEAConstants.CONFIGURATION_DIRECTORY
        + DNEAConstants.FILE_SEPARATOR + DNEAConstants.CYTOSCAPE_JSLIBS;
    try {
      bos = new BufferedOutputStream(new FileOutputStream(destFilename),
          CorrelationConstants.BUFFER_SIZE);
    } catch (FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    }

    long nBytes = zipFileVitals.getNBytes();
    int nRequests = (int) Math.ceil(nBytes
        / (CorrelationConstants.BUFFER_SIZE + 0.0));
    arguments.setAnalysis("DNEA_jslibs_download");
    for (int bufIndex = 0; bufIndex < nRequests; bufIndex++) {
      arguments.setFirstBuffer((bufIndex == 0) ? "true" : "false");
      arguments.setLastBuffer(bufIndex == nRequests - 1 ? "true" : "false");
      MetRService service = new MetRService(HttpRequestType.POST, null);
      response = service.submitMetRRequest(arguments);
      if (response == null || !response.getResponseStatus().isSuccess()) {
        fDownloaded = false;
        break;
      }

      try {
        bos.write(DatatypeConverter.parseBase64Binary(response
              .getResponseValue()));
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }

    try {
      bos.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return fDownloaded;
  }

  /**
   * Removes a file from the server
   *
   * @param file the file to remove
   * @return the response from the server
   */
  private Response<String> removeFileFromServer(FileVitals file) {
    CorrelationArguments arguments = new CorrelationArguments();
    arguments.setAnalysis("DNEA_file_delete");
    arguments.setServerFile(file.getName());
    arguments.setRequestId(serverProcessInfo.getRequestId().toString());
    MetRService service = new MetRService(HttpRequestType.POST, null);
    return service.submitMetRRequest(arguments);
  }

  /**
   * Gets the server process info repository.
   *
   * @return the repository object that contains info about the file locations
   *         on the server and client for the current session.
   */
  public ServerProcessInfo getServerProcessInfo() {
    return serverProcessInfo;
  }
}
