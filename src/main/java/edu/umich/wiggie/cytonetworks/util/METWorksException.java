package edu.umich.wiggie.cytonetworks.util;

/**
 * A failure while reading or writing network data.
 */
public class METWorksException extends Exception {
  /**
   * A fixed serial id keeps serialized instances readable across recompiles of an unchanged class.
   */
  private static final long serialVersionUID = 1L;

  public METWorksException(String message) {
    super(message);
  }

  public METWorksException(Throwable cause) {
    super(cause);
  }
}
