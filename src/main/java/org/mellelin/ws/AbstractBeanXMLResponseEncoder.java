package org.mellelin.ws;

import java.beans.XMLEncoder;
import java.io.OutputStream;

/**
 * The service side of a bean XML web service: writes a {@link Response} as java.beans.XMLEncoder
 * XML, which the client's BeanXMLWebServiceClient reads back with XMLDecoder. A subclass sets up
 * the persistence delegates that its response values need.
 *
 * @param <T> the type of the response value
 */
public abstract class AbstractBeanXMLResponseEncoder<T> {

  private final Response<T> response;

  protected AbstractBeanXMLResponseEncoder(Response<T> response) {
    this.response = response;
  }

  /**
   * Writes the response to the stream as XML and closes the stream.
   *
   * @param out where the XML goes
   */
  public void encode(OutputStream out) {
    XMLEncoder encoder = new XMLEncoder(out);
    // The delegates must be registered before writeObject, because the encoder consults them while
    // writing.
    setupPersistenceDelegatesForResponseValue(encoder);
    encoder.writeObject(response);
    // The encoder may hold output back until close, which writes the XML out and also closes the
    // stream.
    encoder.close();
  }

  /**
   * Registers on the encoder the persistence delegates that the response value needs.
   *
   * @param encoder the encoder that is about to write the response
   */
  protected abstract void setupPersistenceDelegatesForResponseValue(XMLEncoder encoder);
}
