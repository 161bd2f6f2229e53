/*
 * Records the outcome of asynchronous element detail and summary requests made through the
 * generated stub. A result replaces the inherited clientData, and an error goes into exception.
 * Every receive method sets the volatile isDone flag, so a polling thread can wait on isDone and
 * then read getException or clientData. All four methods share these fields, so a second response
 * on the same instance overwrites the first.
 */
package com.ca.endevor.service;

import com.ca.endevor.service.stub.EndevorServiceCallbackHandler;
import com.ca.endevor.service.stub.EndevorServiceStub;

/**
 * Modified derivative of EndevorServiceCallbackHandler that records the result or error of element
 * detail and summary requests.
 * 
 */
public class EndevorServiceStubCallback extends EndevorServiceCallbackHandler {

  private volatile boolean isDone = false;
  private Exception exception = null;

  public EndevorServiceStubCallback() {
    super();
  }

  public EndevorServiceStubCallback(Object clientData) {
    super(clientData);
  }

  @Override
  public void receiveResultgetElementDetail(EndevorServiceStub.ResultElementDetail result) {
    // This overwrites any clientData passed to the constructor, so after a success clientData
    // holds the ResultElementDetail.
    this.clientData = result;
    isDone = true;
  }

  @Override
  public void receiveErrorgetElementDetail(Exception e) {
    exception = e;
    isDone = true;
  }
  
  @Override
  public void receiveResultgetElementSummary(EndevorServiceStub.ResultElementSummary result) {
    this.clientData = result;
    isDone = true;
  }

  @Override
  public void receiveErrorgetElementSummary(Exception e) {
    exception = e;
    isDone = true;
  }
  public boolean isDone() {
    return isDone;
  }

  public Exception getException() {
    return exception;
  }

}
