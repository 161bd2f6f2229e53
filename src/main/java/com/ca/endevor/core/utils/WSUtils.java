package com.ca.endevor.core.utils;

import com.ca.endevor.model.Connection;
import com.ca.endevor.service.stub.EndevorServiceStub;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WSUtils
{

  private WSUtils() {}
  
  /**
   * Determine the message of the Exception
   * 
   * @param e Exception
   * @param conn the connection the request was made on
   * @return the message.
   */
  public static String determineExceptionMessage(Exception e, Connection conn)
  {
    String message = null;

    // Only the direct cause is inspected. A ConnectException or SocketTimeoutException nested
    // deeper falls through to the plain message.
    Object o = e.getCause();

    if (o instanceof ConnectException)
    {

      // A ConnectException whose outer message contains this exact, case-sensitive text is
      // reported as a timeout rather than a refusal.
      if (e.getLocalizedMessage().contains("Connection timed out"))
      {
        message = "["+
            conn.getConnectionName() + "] " +
            "Connection request has timed out, please update axis2 timeout values or " +
            "contact the system Administrator." +
            "\n\nURL: " + conn.getServiceURL() +
            "\nConfig: " + conn.getConfiguration();
       
      } else
      {
        message = "["+
        conn.getConnectionName() + "] " +
            "Connection was refused, please contact the system Administrator." +
            "\n\nURL: " + conn.getServiceURL() +
            "\nConfig: " + conn.getConfiguration();
      }

    } else if (o instanceof SocketTimeoutException)
    {
      message = "["+
          conn.getConnectionName() + "] " +
          "Connection request has timed out, please update axis2 timeout values or " +
          "contact the system Administrator." +
          "\n\nURL: " + conn.getServiceURL() +
          "\nConfig: " + conn.getConfiguration();
    } else
    {
      message = e.getLocalizedMessage ();
    }

    return message;
  }

  /**
   * Builds the message result of the API call and stores it in the Result entity.
   * 
   * @param r the Result entity
   * @param apimsgs the API messages return by the call
   * @param c1msgs1 the C1Messages1 return by the call
   * @param c1msgsa the C1MessagesA return by the call
   * @return true if the user id or password was rejected (RC 20, reason 34), otherwise false.
   */
  public static boolean determineResult(EndevorServiceStub.Result r, 
                                        String apimsgs,
                                        String c1msgs1,
                                        String c1msgsa)
  {
    String message = r.getMessage();
    // Both codes must be numeric strings. Otherwise NumberFormatException is thrown before the
    // message is updated.
    int RC = Integer.parseInt(r.getReturnCode());
    int RE = Integer.parseInt(r.getReasonCode());

    // Null parts are skipped, but a null base message is concatenated as the text "null".
    message += "; \n\n" 
            + (r.getReport () == null ? "" : r.getReport () + "; \n\n") 
            + (apimsgs == null ?        "" : apimsgs) 
            + (c1msgs1 == null ?        "" : c1msgs1)
            + (c1msgsa == null ?        "" : c1msgsa);

    // Return code 20 with reason 34 means the user id or password was rejected. This is the only
    // case that returns true.
    if (RC == 20 && RE == 34)
    {
      message += " Incorrect user id or password.\n Please ensure that your user id and password " +
          "are correct before starting any other actions for this repository and its projects.";
      r.setMessage(message);
      return true;
    }
    r.setMessage(message);
    return false;
  }
  
  /**
   * Find VVLL in C1Messages1 message
   * @param c1msgs1 - message string
   * @return - VVLL 
   */
  public static String determineVVLL(String c1msgs1)
  { 
    // The creation message is tried first. Group 2 is the digit run after VVLL, which may be
    // empty. When neither message matches, "" is returned.
    Pattern p = Pattern.compile("SMGR(121|130)I[ ]+ELEMENT VVLL ([0-9]*) CREATED AT LOCATION (.*)");
    Matcher m = p.matcher(c1msgs1);
    if (m.find())
      return m.group(2);
    
    p = Pattern.compile("SMGR12(9|5)I[ ]+ELEMENT VVLL ([0-9]*) NOT UPDATED(.*)");
    m = p.matcher(c1msgs1);
    if (m.find())
      return m.group(2);
                  
    return "";
  }
  
  /**
   * Parse API timestamp
   * @param c1msgsa - message string
   * @return - always null
   */
  public static String determineDataTimestamp(String c1msgsa)
  { 
    Pattern p1 = Pattern.compile("CA Endevor SCM Version[0-9]*.[0-9]*.[0-9]*[ ]+Copyright \\(C\\)(.*)All Rights Reserved.[ ]+(.*)[ ]+PAGE");
    Matcher m = p1.matcher(c1msgsa);
    m.find();
    
    Pattern p2 = Pattern.compile("([0-9][0-9]):([0-9][0-9]):([0-9][0-9])  API0000I  RETURNED COUNT=(.*), SELECTED COUNT=(.*)");
    m = p2.matcher(c1msgsa);
    String hrs="", min="", sec="";
    Calendar timestamp = Calendar.getInstance();
    if (m.find())
    {
    	hrs = m.group(1);
    	timestamp.set(Calendar.HOUR, Integer.parseInt(hrs));
    	min = m.group(2);
    	timestamp.set(Calendar.MINUTE, Integer.parseInt(min));
    	sec = m.group(3);
    	timestamp.set(Calendar.SECOND, Integer.parseInt(sec));
    }
    
    return null;
  }
  
  /**
   * Removes the page headers (the header line and the three lines after it) and the
   * leading carriage-control column of every other line from the report.
   * @param report the report text
   * @return the report without headers
   */
  public static String removeHeadersFromReport(String report){
	  // Lines are split on "\n" only, so any "\r" stays at the end of each line.
	  String[] reportLines = report.split("\n");
	  String finalReport = "";
	  for (int i=0; i< reportLines.length; i++){
		  String line = reportLines[i];
		  
		  if (line.matches("[0-9]CA Endevor SCM Version [0-9]*.[0-9]*.[0-9]*[ ]+Copyright \\(C\\)(.*)")){
			  // Together with the loop increment, this skips the header line and the three lines
			  // after it.
			  i=i+3;
		  }
		  else{
			  // The first column holds carriage control and is dropped. An empty line is kept
			  // as it is.
			  line = line.isEmpty() ? line : line.substring(1);
			  finalReport = finalReport + line+"\n";
		  }
	  }
	  return finalReport;
  }
}
