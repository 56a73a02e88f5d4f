/*
 * Encodes a Response<String> as bean XML through AbstractBeanXMLResponseEncoder, overriding its
 * hook to register a persistence delegate before encoding.
 */
package org.mellelin.metR.ws.common;

import java.beans.DefaultPersistenceDelegate;
import java.beans.XMLEncoder;

import org.mellelin.ws.AbstractBeanXMLResponseEncoder;
import org.mellelin.ws.Response;

public class CorrelationResponseEncoder extends
        AbstractBeanXMLResponseEncoder<String>
{

    public CorrelationResponseEncoder(Response<String> response)
    {
        super(response);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.mellelin.ws.AbstractBeanXMLResponseEncoder#setupPersistenceDelegatesForResponseValue
     * (java.beans.XMLEncoder)
     */
    @Override
    protected void setupPersistenceDelegatesForResponseValue(XMLEncoder encoder)
    {
        setupCorrelationPersistenceFields(encoder);
    }

    /**
     * Registers for String.class a DefaultPersistenceDelegate that names the 22
     * CorrelationArguments properties, in the same order MetRService sends them, as the
     * constructor property names the XMLEncoder reads when writing an instance of that class.
     */
    private void setupCorrelationPersistenceFields(XMLEncoder encoder)
    {
        String[] fields = { "clientData", "firstBuffer", "lastBuffer",
                "rowSamples", "labeledSamples", "doTransform", "doScaling",
		"analysis", "requestId", "exclusionList", "serverFile",
		"pearsonLowerThreshold", "pearsonUpperThreshold", 
		"stabSelParam", "stabSelIters", "source", "originalInputData", 
		"plainVanillaFile", "clientFile", "nHeatmaps", 
		"DNEASubdirectory", "DNEAScriptName" };
        encoder.setPersistenceDelegate(String.class,
                new DefaultPersistenceDelegate(fields));
    }

}
