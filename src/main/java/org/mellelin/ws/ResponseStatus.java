package org.mellelin.ws;

import java.io.Serializable;

/**
 * Whether the service carried out a request. A bean, so that it travels inside a
 * {@link Response} through java.beans.XMLEncoder and XMLDecoder; it starts unsuccessful.
 */
public class ResponseStatus implements Serializable {

  private static final long serialVersionUID = 2915526338460132271L;

  private boolean success = false;

  /**
   * Needed by XMLDecoder. XMLEncoder leaves out success when it is false, the default, and the
   * decoder then keeps that default.
   */
  public ResponseStatus() {
  }

  public ResponseStatus(boolean success) {
    this.success = success;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }
}
