package com.ca.endevor.service;

import org.eclipse.core.runtime.Status;

/**
 * An extension of {@link Status} to give access to a {@link ProcessedActionResponse}
 * 
 * 
 */
public class EndevorStatus extends Status {

  /**
   * May be null. Each constructor passes the response through unchanged alongside the usual Status
   * fields.
   */
  private ProcessedActionResponse response = null;

  public EndevorStatus(int severity, String pluginId, String message,
      ProcessedActionResponse response) {

    super(severity, pluginId, message);
    this.response = response;
  }

  public EndevorStatus(int severity, String pluginId, int code, String message,
      Throwable exception, ProcessedActionResponse response) {

    super(severity, pluginId, code, message, exception);
    this.response = response;
  }

  public EndevorStatus(int severity, String pluginId, String message,
      Throwable exception, ProcessedActionResponse response) {

    super(severity, pluginId, message, exception);
    this.response = response;
  }

  /**
   * Get the response associated with this Status
   * 
   * @return The ProcessedActionResponse associated with this Status
   */
  public ProcessedActionResponse getResponse() {

    return response;
  }
}
