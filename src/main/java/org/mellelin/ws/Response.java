package org.mellelin.ws;

import java.io.Serializable;

/**
 * The answer of a web service: its status and its value. A bean, so that the service can write it
 * with java.beans.XMLEncoder (see {@link AbstractBeanXMLResponseEncoder}) and the client read it
 * back with java.beans.XMLDecoder.
 *
 * @param <T> the type of the value
 */
public class Response<T> implements Serializable {

  private static final long serialVersionUID = -3168304779546405329L;

  /**
   * Starts unsuccessful, so a Response made with the no-argument constructor reports failure until
   * a status is set.
   */
  private ResponseStatus responseStatus = new ResponseStatus();
  private T responseValue;

  /**
   * XMLDecoder needs this public no-argument constructor and the setters to rebuild the object.
   */
  public Response() {
  }

  public Response(boolean success, T responseValue) {
    this.responseStatus = new ResponseStatus(success);
    this.responseValue = responseValue;
  }

  public ResponseStatus getResponseStatus() {
    return responseStatus;
  }

  public void setResponseStatus(ResponseStatus responseStatus) {
    this.responseStatus = responseStatus;
  }

  public T getResponseValue() {
    return responseValue;
  }

  public void setResponseValue(T responseValue) {
    this.responseValue = responseValue;
  }
}
