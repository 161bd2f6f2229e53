/*
 * Collects the outcome of an asynchronous Axis2 call. onMessage keeps the first element of the
 * reply body, and onError and onFault record the exception. onComplete, onError and onFault each
 * set the volatile completed flag, so a polling thread sees it without locking. Callers wait on
 * isComplete, then read getElement or getException.
 */
package com.ca.endevor.service;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.client.async.AxisCallback;
import org.apache.axis2.context.MessageContext;

public class EndevorServiceAxisCallback implements AxisCallback {

  private OMElement element = null;
  private volatile boolean completed = false;
  private Exception exception;

  public boolean isComplete() {
    return completed;
  }

  @Override
  public void onComplete() {
    completed = true;
  }

  @Override
  public void onError(Exception error) {
    exception = error;
    completed = true;
  }

  @Override
  public void onFault(MessageContext context) {
    exception = context.getFailureReason();
    completed = true;
  }

  @Override
  public void onMessage(MessageContext context) {
    element = context.getEnvelope().getBody().getFirstElement();
  }

  public OMElement getElement() {
    return element;
  }

  public Exception getException() {
    return exception;
  }
}
