/*
 * Carries the 22 string parameters of one metR correlation request as a mutable JavaBean, which
 * MetRService reads through its getters to build request name/value pairs. Every property starts
 * as null, and each setter stores its argument unchanged, with no parsing, defaulting or
 * validation, so numbers and flags travel as whatever text the caller set. The JavaBeans property
 * names derived from the accessors match the names written out by MetRService and listed by
 * CorrelationResponseEncoder, so any rename must be mirrored in both.
 */
package org.mellelin.metR.ws.common;

public class CorrelationArguments
{
    private String clientData;
    private String firstBuffer;
    private String lastBuffer;
    private String rowSamples;
    private String labeledSamples;
    /**
     * Flags such as this one and doScaling are Strings, not booleans; any text set here is sent
     * as-is.
     */
    private String doTransform;
    private String doScaling;
    private String analysis;
    /**
     * Stored and sent like any other value; this class neither generates nor checks identifiers.
     */
    private String requestId;
    private String exclusionList;
    private String serverFile;
    /**
     * Thresholds are kept as text; nothing here checks that they parse as numbers or that the
     * lower one is below the upper one.
     */
    private String pearsonLowerThreshold;
    private String pearsonUpperThreshold;
    private String stabSelParam;
    private String stabSelIters;
    private String source;
    private String originalInputData;
    private String plainVanillaFile;
    private String clientFile;
    /**
     * The lowercase first letter yields the accessors getnHeatmaps and setnHeatmaps, whose
     * JavaBeans property name is "nHeatmaps", the same spelling used as the request parameter
     * name.
     */
    private String nHeatmaps;
    /**
     * Because the name starts with two capitals, JavaBeans introspection keeps the property name
     * as "DNEASubdirectory" rather than lowercasing it, which is the spelling the encoder lists.
     */
    private String DNEASubdirectory;
    private String DNEAScriptName;

    public String getClientData()
    {
        return clientData;
    }

    public void setClientData(String clientData)
    {
        this.clientData = clientData;
    }

    public String getFirstBuffer()
    {
        return firstBuffer;
    }

    public void setFirstBuffer(String firstBuffer)
    {
        this.firstBuffer = firstBuffer;
    }

    public String getLastBuffer()
    {
        return lastBuffer;
    }

    public void setLastBuffer(String lastBuffer)
    {
        this.lastBuffer = lastBuffer;
    }

    public String getRowSamples()
    {
        return rowSamples;
    }

    public void setRowSamples(String rowSamples)
    {
        this.rowSamples = rowSamples;
    }

    public String getLabeledSamples()
    {
        return labeledSamples;
    }

    public void setLabeledSamples(String labeledSamples)
    {
        this.labeledSamples = labeledSamples;
    }

    public String getDoTransform()
    {
        return doTransform;
    }

    public void setDoTransform(String doTransform)
    {
        this.doTransform = doTransform;
    }

    public String getDoScaling()
    {
        return doScaling;
    }

    public void setDoScaling(String doScaling)
    {
        this.doScaling = doScaling;
    }

    public String getAnalysis()
    {
        return analysis;
    }

    public void setAnalysis(String analysis)
    {
        this.analysis = analysis;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    public String getExclusionList()
    {
        return exclusionList;
    }

    public void setExclusionList(String exclusionList)
    {
        this.exclusionList = exclusionList;
    }

    public String getServerFile()
    {
        return serverFile;
    }

    public void setServerFile(String serverFile)
    {
        this.serverFile = serverFile;
    }

    public String getPearsonLowerThreshold()
    {
        return pearsonLowerThreshold;
    }

    public void setPearsonLowerThreshold(String pearsonLowerThreshold)
    {
        this.pearsonLowerThreshold = pearsonLowerThreshold;
    }

    public String getPearsonUpperThreshold()
    {
        return pearsonUpperThreshold;
    }

    public void setPearsonUpperThreshold(String pearsonUpperThreshold)
    {
        this.pearsonUpperThreshold = pearsonUpperThreshold;
    }

    public String getStabSelParam()
    {
        return stabSelParam;
    }

    public void setStabSelParam(String stabSelParam)
    {
        this.stabSelParam = stabSelParam;
    }

    public String getStabSelIters()
    {
        return stabSelIters;
    }

    public void setStabSelIters(String stabSelIters)
    {
        this.stabSelIters = stabSelIters;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getOriginalInputData()
    {
        return originalInputData;
    }

    public void setOriginalInputData(String originalInputData)
    {
        this.originalInputData = originalInputData;
    }

    public String getPlainVanillaFile()
    {
        return plainVanillaFile;
    }

    public void setPlainVanillaFile(String plainVanillaFile)
    {
        this.plainVanillaFile = plainVanillaFile;
    }

    public String getClientFile()
    {
        return clientFile;
    }

    public void setClientFile(String clientFile)
    {
        this.clientFile = clientFile;
    }

    public String getnHeatmaps()
    {
        return nHeatmaps;
    }

    public void setnHeatmaps(String nHeatmaps)
    {
        this.nHeatmaps = nHeatmaps;
    }

    public String getDNEASubdirectory()
    {
        return DNEASubdirectory;
    }

    /**
     * The parameter differs from the field name only in its first letter, so the assignment needs
     * no this qualifier.
     */
    public void setDNEASubdirectory(String dNEASubdirectory)
    {
        DNEASubdirectory = dNEASubdirectory;
    }

    public String getDNEAScriptName()
    {
        return DNEAScriptName;
    }

    public void setDNEAScriptName(String dNEAScriptName)
    {
        DNEAScriptName = dNEAScriptName;
    }
}
