/*
 * Wraps an action response, copying its codes, messages, report map and data rows either from an
 * existing ActionResponse or from JSON that Jackson parses, with single values accepted as
 * one-element arrays. The report map's C1MSGS1, C1MSGSA and APIMSGS entries hold report URLs,
 * which are kept as strings. When the response is an error, each present report is downloaded into
 * a temp file at once. Otherwise the file getters download on first call and cache the File.
 * getConcatenatedReport forces those downloads and joins a caller message with the report contents
 * into one file, while getProcessedData turns data rows into typed objects.
 */
package com.ca.endevor.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * A container for {@see ActionResponse} object that provides convenient methods
 * for processing and accessing the response data
 */
public class ProcessedActionResponse extends ActionResponse
{
    /**
     * Empty until processReports finds the matching key; calling the file getter while it is still
     * empty makes new URL fail with MalformedURLException.
     */
    private String urlC1MSGS1 = "";
    private String urlC1MSGSA = "";
    private String urlAPIMSGS = "";

    /**
     * Cached downloads: null until the getter first succeeds, so a failed download leaves null and
     * the next call retries.
     */
    private File fileC1MSGS1 = null;
    private File fileC1MSGSA = null;
    private File fileAPIMSGS = null;

    /**
     * Holds the last file written by getConcatenatedReport; each call replaces it.
     */
    private File concatenatedReport = null;

    public ProcessedActionResponse(ActionResponse ar) throws Exception
    {
        setResponseAttributes(ar);
    }

    public ProcessedActionResponse(String json) throws Exception
    {
        ObjectMapper om = new ObjectMapper();
        om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        ActionResponse response = null;
        response = om.readValue(json, ActionResponse.class);

        setResponseAttributes(response);
    }

    /**
     * Copies every field before processReports, because processReports reads the copied reports
     * map; isError decides whether reports are downloaded now.
     */
    private void setResponseAttributes(ActionResponse ar) throws Exception
    {
        this.returnCode = ar.getReturnCode();
        this.reasonCode = ar.getReasonCode();
        this.messages = ar.getMessages();
        this.reports = ar.getReports();
        this.data = ar.getData();

        processReports(ar.isError());
    }

    /**
     * With download false only the URLs are recorded; with true each present key also triggers its
     * getter, which skips reports already cached.
     */
    private void processReports(boolean download) throws Exception
    {
        if (reports != null
                && !reports.isEmpty())
        {
            if (reports.containsKey("C1MSGS1"))
            {
                urlC1MSGS1 = reports.get("C1MSGS1");
                if (download)
                    this.getFileC1MSGS1();
            }
            if (reports.containsKey("C1MSGSA"))
            {
                urlC1MSGSA = reports.get("C1MSGSA");
                if (download)
                    this.getFileC1MSGSA();
            }
            if (reports.containsKey("APIMSGS"))
            {
                urlAPIMSGS = reports.get("APIMSGS");
                if (download)
                    this.getFileAPIMSGS();
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException when the code is null or not numeric.
     */
    public int getIntReturnCode()
    {
        return Integer.parseInt(this.returnCode);
    }

    public int getIntReasonCode()
    {
        return Integer.parseInt(this.reasonCode);
    }

    public boolean anyMessages()
    {
        if (this.getMessages() == null || this.getMessages().isEmpty())
            return false;
        return true;
    }

    /**
     * Each message gets a trailing newline, so ["A","B"] gives "A\nB\n"; null messages give "".
     */
    public String getMessagesAsText()
    {
        String messagesText = "";
        if (this.getMessages() == null)
        {
            return messagesText;
        }

        for (String message : this.getMessages())
        {
            messagesText += message + "\n";
        }
        return messagesText;
    }

    /**
     * Each data row map is converted field by field by Jackson, so a row {"name":"X"} fills the
     * name property of elementType; null data gives an empty list, not null.
     */
    public <T> ArrayList<T> getProcessedData(Class<T> elementType)
    {
        ObjectMapper om = new ObjectMapper();
        om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        List<Map<String, String>> myData = this.getData();
        if (myData != null)
        {
            ArrayList<T> packageList = new ArrayList<T>(myData.size());
            for (Map<String, String> map : myData)
            {
                packageList.add(om.convertValue(map, elementType));
            }
            return packageList;
        }

        return new ArrayList<T>();

    }
    
    public File readReport(String url) throws Exception
    {
        URL reportURL = new URL(url);
        // The last path segment names the file, e.g. a path ending "/reports/C1MSGS1" gives
        // "C1MSGS1"; split drops trailing empty segments, so a trailing slash is ignored.
        String []urlSegments = reportURL.getPath().split("/");
        String reportName = urlSegments[urlSegments.length - 1];
        // Prefixing with toString keeps temp names from different instances apart; the empty
        // suffix leaves the name without the ".tmp" ending.
        File reportFile = File.createTempFile(this.toString() + reportName, "");
        FileUtils.copyURLToFile(
                            reportURL, 
                            reportFile);

        return reportFile;
    }

    /**
     * @return the urlC1MSGS1
     */
    public String getUrlC1MSGS1()
    {
        return urlC1MSGS1;
    }

    /**
     * @return the urlC1MSGSA
     */
    public String getUrlC1MSGSA()
    {
        return urlC1MSGSA;
    }

    /**
     * @return the urlAPIMSGS
     */
    public String getUrlAPIMSGS()
    {
        return urlAPIMSGS;
    }

    /**
     * @return the fileC1MSGS1
     * @throws Exception
     */
    public File getFileC1MSGS1() throws Exception
    {
        if (fileC1MSGS1 == null)
            fileC1MSGS1 = this.readReport(this.getUrlC1MSGS1());

        return fileC1MSGS1;
    }

    /**
     * @return the fileC1MSGSA
     * @throws Exception
     */
    public File getFileC1MSGSA() throws Exception
    {
        if (fileC1MSGSA == null)
            fileC1MSGSA = this.readReport(this.getUrlC1MSGSA());

        return fileC1MSGSA;
    }

    /**
     * @return the fileAPIMSGS
     * @throws Exception
     */
    public File getFileAPIMSGS() throws Exception
    {
        if (fileAPIMSGS == null)
            fileAPIMSGS = this.readReport(this.getUrlAPIMSGS());

        return fileAPIMSGS;
    }

    public File getConcatenatedReport(String path, String message) throws Exception
    {
        // Ensures every report named in the map is downloaded; keys absent from the map leave
        // their file null, and those are skipped below.
        this.processReports(true);
        // Output order is APIMSGS, then C1MSGS1, then C1MSGSA, regardless of map order.
        File[] files = new File[] {fileAPIMSGS,
                                   fileC1MSGS1,
                                   fileC1MSGSA};
        
        // The timestamp and the message text go only to standard output, not into the report.
        Date date = new Date();
        String timestamp = (new Timestamp(date.getTime())).toString();
        System.out.println(timestamp);
        System.out.println(this.getMessagesAsText());
        StringBuffer sb = new StringBuffer();
        sb.append(message);
        sb.append("\n");
        // Any existing file at path is truncated and overwritten.
        concatenatedReport = new File(path);
        
        byte[] buffer = new byte[8192];
        OutputStream out = new BufferedOutputStream(new FileOutputStream(concatenatedReport));
        try 
        {
            // The caller's message and a newline come first, encoded in the platform default
            // charset.
            out.write(sb.toString().getBytes());
            for (File file : files) 
                if (file != null)
                {
                    InputStream in = new FileInputStream(file);
                    try 
                    {
                        // read returns -1 at end of file; each pass copies up to 8192 bytes
                        // unchanged.
                        for (int charCount; (charCount = in.read(buffer)) >= 0; ) 
                        {
                            out.write(buffer, 0, charCount);
                        }
                    } finally 
                    {
                        in.close();
                    }
                }
        } finally 
        {
            out.flush();
            out.close();
        }
                        
        return concatenatedReport;    
    }
}
