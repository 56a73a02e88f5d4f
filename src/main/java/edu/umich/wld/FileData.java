package edu.umich.wld;

import java.util.UUID;

import edu.umich.wiggie.DNEAConstants;

/**
 * An input file chosen by the user, with the session request id whose temp folder holds the
 * local copies made from it. Shown by its name in combo boxes.
 */
public class FileData {
  private String name = "(none)";
  private String inputFileFullPathName;
  private UUID requestId;

  public FileData() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getInputFileFullPathName() {
    return inputFileFullPathName;
  }

  public void setInputFileFullPathName(String inputFileFullPathName) {
    this.inputFileFullPathName = inputFileFullPathName;
  }

  public UUID getRequestId() {
    return requestId;
  }

  public void setRequestId(UUID requestId) {
    this.requestId = requestId;
  }

  /**
   * The session's temp folder, TEMP_DIRECTORY + requestId, ending with a file separator so a file
   * name can follow directly.
   */
  public String getTempFileDirectoryName() {
    // No separator is added after TEMP_DIRECTORY, so it must end with one. An unset requestId puts
    // "null" into the path.
    return DNEAConstants.TEMP_DIRECTORY + requestId + DNEAConstants.FILE_SEPARATOR;
  }

  /**
   * The display name, "(none)" until a name is set.
   */
  @Override
  public String toString() {
    // Combo boxes display this value.
    return name;
  }
}
