package edu.umich.wld;

/**
 * Name, size and kind of a file held on the analysis server.
 */
public class FileVitals {
  private String name;
  private long nBytes;
  private boolean binaryFile;

  /**
   * A new instance has a null name, size 0 and binaryFile false until the setters are called.
   */
  public FileVitals() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getNBytes() {
    return nBytes;
  }

  public void setNBytes(long nBytes) {
    this.nBytes = nBytes;
  }

  public boolean isBinaryFile() {
    return binaryFile;
  }

  public void setBinaryFile(boolean binaryFile) {
    this.binaryFile = binaryFile;
  }
}
