package org.mellelin.ws.client;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.mellelin.ws.HttpRequestType;
import org.mellelin.ws.Response;
import org.mellelin.ws.WebServiceProxy;

/**
 * The client side of a bean XML web service: sends name/value pairs to the service URL with
 * Apache HttpClient, as a form POST or as a GET query, and reads the answer, a {@link Response}
 * written as java.beans.XMLEncoder XML, back with XMLDecoder.
 *
 * @param <T> the type of the response value
 */
public class BeanXMLWebServiceClient<T> {

  private final HttpRequestType requestType;
  private WebServiceProxy proxy = null;

  public BeanXMLWebServiceClient(HttpRequestType requestType) {
    this.requestType = requestType;
  }

  /**
   * @param proxy the HTTP proxy to send every request through
   */
  public void setProxy(WebServiceProxy proxy) {
    this.proxy = proxy;
  }

  /**
   * Sends the arguments to the service and reads its answer.
   *
   * @param serviceUrl the URL of the service
   * @param arguments the name/value pairs to send; a null value is sent as the bare name
   * @return the service's response, or null when the service could not be reached or did not
   *         answer with a response
   */
  @SuppressWarnings("unchecked")
  public Response<T> executeRequest(String serviceUrl, List<NameValuePair> arguments) {
    HttpRequestBase request;
    try {
      if (requestType == HttpRequestType.GET) {
        // URIBuilder adds and encodes the pairs as the query. A URL it cannot parse makes the
        // method return null.
        request = new HttpGet(new URIBuilder(serviceUrl).addParameters(arguments).build());
      } else {
        HttpPost post = new HttpPost(serviceUrl);
        // The form body is encoded as UTF-8.
        post.setEntity(new UrlEncodedFormEntity(arguments, StandardCharsets.UTF_8));
        request = post;
      }
    } catch (URISyntaxException use) {
      use.printStackTrace();
      return null;
    }
    if (proxy != null) {
      // Set on each request, since a new client is created for every call.
      request.setConfig(RequestConfig.custom()
          .setProxy(new HttpHost(proxy.getHost(), proxy.getPort())).build());
    }

    // The client and response are closed when the call ends, so no connection outlives a call.
    try (CloseableHttpClient httpClient = HttpClients.createDefault();
        CloseableHttpResponse httpResponse = httpClient.execute(request)) {
      HttpEntity entity = httpResponse.getEntity();
      // Only status 200 with a body counts; any other answer's body is not read.
      if (httpResponse.getStatusLine().getStatusCode() != 200 || entity == null) {
        System.err.println("Web service " + serviceUrl + " answered "
            + httpResponse.getStatusLine());
        return null;
      }
      // A one-element array, because the listener class can only change the contents of an
      // effectively final local, not reassign it.
      final Exception[] decodingError = new Exception[1];
      Object answer = null;
      try (InputStream in = entity.getContent();
          XMLDecoder decoder = new XMLDecoder(in, null, new ExceptionListener() {
            @Override
            public void exceptionThrown(Exception e) {
              decodingError[0] = e;
            }
          }, BeanXMLWebServiceClient.class.getClassLoader())) {
        // Only the first object in the answer is read.
        answer = decoder.readObject();
      } catch (ArrayIndexOutOfBoundsException noObject) {
        // The answer held no object
      }
      if (decodingError[0] != null || !(answer instanceof Response)) {
        System.err.println("Web service " + serviceUrl + " gave no readable response"
            + (decodingError[0] == null ? "" : ": " + decodingError[0]));
        return null;
      }
      // The cast does not check the value's type; a mismatch shows up as a ClassCastException
      // where the value is used.
      return (Response<T>) answer;
    } catch (IOException ioe) {
      System.err.println("Web service " + serviceUrl + " could not be reached: " + ioe);
      return null;
    }
  }
}
