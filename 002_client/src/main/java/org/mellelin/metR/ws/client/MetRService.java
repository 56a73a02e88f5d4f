package org.mellelin.metR.ws.client;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.mellelin.metR.ws.common.CorrelationArguments;
import org.mellelin.ws.HttpRequestType;
import org.mellelin.ws.Response;
import org.mellelin.ws.WebServiceProxy;
import org.mellelin.ws.client.BeanXMLWebServiceClient;
import org.mellelin.ws.client.WebServiceUrlBuilder;
import org.mellelin.ws.util.NameValuePairUtil;

/**
 * MetR service invokes webservice and provides its response
 */
public class MetRService {

	private final BeanXMLWebServiceClient<String> wsCorrelation;

	/**
	 * The base service address is read from the properties file named here when the service is
	 * constructed, not per request.
	 */
	private final WebServiceUrlBuilder wsUrlBuilder = new WebServiceUrlBuilder(
			"metR-client.properties");

	private final String webServiceName = "correlation";

	public MetRService(HttpRequestType requestType, WebServiceProxy proxy) {
		// The request type chosen here is fixed for the life of this service.
		this.wsCorrelation = new BeanXMLWebServiceClient<String>(requestType);
		// A null proxy leaves the client with its own default connection settings instead of
		// clearing them.
		if (proxy != null) {
			setProxy(proxy);
		}
	}

	private void setProxy(WebServiceProxy proxy) {
		wsCorrelation.setProxy(proxy);
	}

	/**
	 * Submits a request to the webservice
	 * 
	 * @param args
	 *            <code>CorrelationArguments</code>
	 * @return The <code>Response</code>
	 */
	public Response<String> submitMetRRequest(CorrelationArguments args) {
		// Eleven parameters are always sent, one per getter, in this fixed order; a null or empty
		// getter value is still added under its name rather than skipped.
		List<NameValuePair> arguments = new ArrayList<NameValuePair>();
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"clientData", args.getClientData()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"firstBuffer", args.getFirstBuffer()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"lastBuffer", args.getLastBuffer()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"rowSamples", args.getRowSamples()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"labeledSamples", args.getLabeledSamples()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"doTransform", args.getDoTransform()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"doScaling", args.getDoScaling()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"analysis", args.getAnalysis()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"requestId", args.getRequestId()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"exclusionList", args.getExclusionList()));
		arguments.add(NameValuePairUtil.buildNameValuePairFromNameValue(
				"serverFile", args.getServerFile()));
		return executeMetRRequest(arguments);
	}

	/**
	 * Executes the request
	 * 
	 * @param arguments
	 * @return The <code>Response</code>
	 */
	public Response<String> executeMetRRequest(List<NameValuePair> arguments) {
		// The service URL is built from the fixed pair "metR" and "correlation", so every request
		// from this class goes to the same endpoint; only the HTTP method and proxy vary per
		// instance.
		return wsCorrelation.executeRequest(wsUrlBuilder.toServiceUrl("metR",
				webServiceName), arguments);
	}


}
