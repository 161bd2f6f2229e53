/*
 * Turns log calls into IStatus objects, keeps each logged status in a message queue and passes it
 * to the registered listeners. The logError variants also write to log4j. When a listener is
 * added, the whole queue is replayed to it, or only a startup status if the queue is empty, so it
 * sees earlier messages. While the log is suspended, new messages are dropped and listeners are
 * told to block refresh.
 */
package com.ca.endevor.core.log;

import com.ca.endevor.core.utils.DateUtils;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EndevorLog implements IEndevorLog {
	
	/**
	 * Access to the set is synchronized on the set itself, and log, refresh and blockRefresh copy
	 * it to an array first so that listeners are called outside the lock.
	 */
	Set<IEndevorLogListener> logListeners= new HashSet<IEndevorLogListener>(5);
	/**
	 * Set once logInitialMessage has put the startup status into the queue, so that status is
	 * added only once on this path.
	 */
	boolean queueInitialized= false;
	Vector<IStatus> messageQueue = new Vector<IStatus>();
	
	/**
	   * The log4j Logger of the class
	   */
	private static final Logger logger = Logger.getLogger (EndevorLog.class);
	/*
	   * Indication of supressing of the log
	   */
	protected boolean m_bSuspend = false;

	@Override
	public void logWarning (String message, ProcessedActionResponse response)
	{
	    log (IStatus.WARNING, 0, message, null, response);
	}

	@Override
	public void logInfo (String message, ProcessedActionResponse response)
	{
	    log (IStatus.INFO, 0, message, null, response);
	}

	@Override
	public void logError (String message, ProcessedActionResponse response)
	{
	    log (IStatus.ERROR, 0, message, null, response);
	    logger.error (message);
	}

	@Override
	public void logError (Throwable exception)
	{
	    // A fixed text replaces an empty or null message, because log(int, ...) discards any entry
	    // whose message is null.
	    String msg= exception.getLocalizedMessage ();
	    if ((msg == null) || (msg.length () == 0)) {
	    	msg= "Unexpected Exception";//$NON-NLS-1$
	    }
	    
	    logError (msg, exception, null);
	}

	@Override
	public void logError (String message, Throwable exception, ProcessedActionResponse response)
	{
	    log (IStatus.ERROR, 0, message, exception, response);
	    logger.error (message, exception);
	}

	@Override
	public void log (int severity, int code, String message, Throwable exception, ProcessedActionResponse response)
	{
	    // A suspended log or a null message discards the entry before it is queued, so
	    // logInfo(null, r) leaves no trace.
	    if(m_bSuspend || (message == null)) return;
	    // The message gets a timestamp prefix, as in "<timestamp>: text".
	    message= new StringBuilder (String.valueOf (DateUtils.getTimestamp ())).append (": ").append (message).toString ();//$NON-NLS-1$
	    IStatus status = createStatus (severity, code, message, exception, response);
	    log (status);
	}

	@Override
	public IStatus createStatus (int severity, int code, String message, Throwable exception, ProcessedActionResponse response)
	{
	    IStatus status = new EndevorStatus(severity, "com.ca.endevor.ui",
	        code, message, exception, response);
	    
	    return status;
	}

	@Override
	public void log (final IStatus status)
	{
	    if(m_bSuspend) return;

	    IEndevorLogListener[] listeners;

	    synchronized (this.logListeners) {
	    	listeners= this.logListeners.toArray (new IEndevorLogListener[this.logListeners.size ()]);
	    }

	    // The status is queued even when no listener is registered, so a listener added later
	    // still receives it through the replay in addLogListener.
	    addToMessageQueue (status);

	    for (int i= 0; i < listeners.length; i++) {
	        final IEndevorLogListener listener = listeners[i];
	        Runnable code = new Runnable () {
	            public void run () {
	                listener.logging (status);
	            }
	        };
	        // run() is called directly, so each listener is notified on the caller's thread, one
	        // at a time, in the set's iteration order.
	        code.run ();
	    }
	}

	    public boolean suspended ()
	    {
	        return m_bSuspend;
	    }

	    public boolean suspend (boolean b)
	    {
	        // The previous value is returned so the caller can restore it, and listeners are told
	        // to block or unblock refresh along with the flag.
	        boolean bCurrent = m_bSuspend;
	        m_bSuspend = b;
	        blockRefresh (b);
	        return bCurrent;
	    }
	
	@Override
	public void addLogListener (IEndevorLogListener listener)
	{
	    synchronized (this.logListeners) {
	        this.logListeners.add (listener);
	        // The replay runs while the lock is held, so no other add or remove can change the
	        // listener set until this listener has seen the queue.
	        if (!messageQueue.isEmpty ()) {
	            Enumeration<IStatus> messageEnum= this.messageQueue.elements ();
	            while (messageEnum.hasMoreElements ()) {
	                IStatus s= messageEnum.nextElement ();
	                listener.logging (s);
	            }
	        } else {
	            // logInitialMessage adds the startup status to the queue and also hands it to this
	            // listener.
	            listener.logging (logInitialMessage ());
	        }
	    }
	}

	@Override
	public void refresh ()
	{
	    IEndevorLogListener[] listeners;
	    synchronized (logListeners) {
	        listeners= this.logListeners.toArray (new IEndevorLogListener[this.logListeners.size ()]);
	    }
	    for (int i= 0; i < listeners.length; i++) {
	        final IEndevorLogListener listener= listeners[i];
	        Runnable code = new Runnable () {
	            public void run () {
	                listener.refresh ();
	            }
	        };
	        code.run ();
	    }
	}

	@Override
	public void blockRefresh (final boolean flag)
	{
	    IEndevorLogListener[] listeners;
	    synchronized (logListeners) {
	        listeners= this.logListeners.toArray (new IEndevorLogListener[this.logListeners.size ()]);
	    }
	    for (int i= 0; i < listeners.length; i++) {
	        final IEndevorLogListener listener= listeners[i];
	        Runnable code = new Runnable () {
	            public void run () {
	                listener.blockRefresh (flag);
	            }
	        };
	        code.run ();
	    }
	}

	@Override
	public void removeLogListener (IEndevorLogListener listener)
	{
	    synchronized (logListeners) {
	        logListeners.remove (listener);
	    }
	}
	
	public void addToMessageQueue (IStatus status)
	{
	    // The first status queued is preceded by the startup status.
	    if (!queueInitialized) {
	        logInitialMessage ();
	    }
	    
	    messageQueue.addElement (status);
	}

	private IStatus logInitialMessage ()
	{
	    Date now = new Date();
	    String m = UIPlugin.bind("EndevorLog.initializedEndevorLog", now.toString());//$NON-NLS-1$
	    Status s = new Status(IStatus.INFO, "com.ca.endevor.ui",
	      0, m, null);
	    messageQueue.addElement (s);
	    queueInitialized = true;
	    return s;
	}	
}
