package com.ca.endevor.jobs;

import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Provides access to Eclipse job manager for endevor plugin jobs.
 * 
 * 
 */

public class EndevorPluginJobManager {
	// job types (used when adding a job listener to a job)
	public final static int GENERAL_JOB = 0;
	/**
	 * These types select behaviour in EndevorJobChangeListener; GENERAL_JOB and PACKAGE_JOB get
	 * none there.
	 */
	public final static int ELEMENT_JOB = 1;
	public final static int PACKAGE_JOB = 2;
	public final static int PROJECT_LIST_JOB = 3;

	private static EndevorPluginJobManager epjm = null;

	private static IJobManager jobManager = Job.getJobManager();

	/**
	 * Static but assigned in the private constructor, so it exists only after the first
	 * getInstance call.
	 */
	private static PropertyChangeSupport pcs;

	private ArrayList<ElementViewElement> processingElements = new ArrayList<ElementViewElement>();

	private EndevorPluginJobManager() {
		pcs = new PropertyChangeSupport(this);
	}

	/**
	 * Gets instance of the Plugin Job Manager manager
	 * 
	 * @return EndevorPluginJobManager
	 */

	public static synchronized EndevorPluginJobManager getInstance() {

		// Synchronized, so concurrent first calls create a single instance.
		if (epjm == null) {
			epjm = new EndevorPluginJobManager();
		}

		return epjm;
	}

	/*
	 * Property change listener
	 */

	public void addPropertyChangeListener(PropertyChangeListener provider) {
		pcs.addPropertyChangeListener(provider);
	}

	/**
	 * Remove a property change listener
	 * 
	 * @param provider
	 */
	public void removePropertyChangeListener(PropertyChangeListener provider) {
		pcs.removePropertyChangeListener(provider);
	}

	/**
	 * Schedule a job
	 */

	public void schedule(Job jobToSchedule) {
		jobToSchedule.schedule();
	}

	/**
	 * schedule a job of a particular type. A listener for that job type is
	 * added.
	 * 
	 * @param jobToSchedule
	 * @param jobType
	 */
	public void schedule(Job jobToSchedule, int jobType) {
		// The listener is added before schedule so no state change of the job is missed.
		jobToSchedule.addJobChangeListener(new EndevorJobChangeListener(jobType));
		jobToSchedule.schedule();
	}

	/**
	 * find jobs in particular family for a given project
	 * 
	 * @param family
	 * @param project
	 * @return
	 */
	public Job[] findProjectJobs(Object family, Project project) {
		Job[] executingJobs = EndevorPluginJobManager.jobManager.find(family);
		List<Job> resultList = new ArrayList<Job>(executingJobs.length);
		for (Job job : executingJobs) {
			if (job instanceof EndevorProjectJob) {
				EndevorProjectJob endevorJob = (EndevorProjectJob) job;
				// Projects are compared by identity, not equals.
				if (endevorJob.getProject() == project) {
					resultList.add(job);
				}
			}
		}

		return resultList.toArray(new Job[resultList.size()]);
	}

	/**
	 * Show a progress dialog while the job indicated by jobFamily is running.
	 * 
	 * @param jobFamily
	 * @param progressDialogText
	 */
	public void waitForJob(final String jobFamily,
			final String progressDialogText) throws InvocationTargetException {

		final Job[] jobs = EndevorPluginJobManager.jobManager.find(jobFamily);
		// The dialog appears only when exactly one job of the family exists; with none or several
		// this returns at once.
		if (jobs.length == 1 && jobs[0] != null) {
			final IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow activeWindow = workbench
					.getActiveWorkbenchWindow();
			if (activeWindow == null) {
				return; // Can't do much wait for job if no window
			}
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(
					activeWindow.getShell());
			try {
				// fork=true runs the wait off the UI thread; cancelable=true lets the dialog's
				// cancel button end the polling.
				dialog.run(true, true, new IRunnableWithProgress() {

					public void run(IProgressMonitor monitor)
							throws InvocationTargetException,
							InterruptedException {
						monitor.beginTask(progressDialogText, -1); 
						EndevorPluginJobManager.this.waitForJob(jobFamily,
								monitor);
					}
				});
				} catch (final InterruptedException e) {
					e.printStackTrace();
			}
		}
	}

	/**
	 * Poll until the job indicated by jobFamily stops running or the monitor
	 * is canceled. Does nothing if the monitor is null.
	 * 
	 * @param jobFamily
	 * @param monitor
	 */
	public void waitForJob(final String jobFamily,
			final IProgressMonitor monitor) {

		final Job[] familyJobs = EndevorPluginJobManager.jobManager
				.find(jobFamily);
			// Handles only a single found job and a non-null monitor. The job list is taken once,
			// so a job scheduled later is not waited for.
			if (familyJobs.length == 1 && familyJobs[0] != null
					&& null != monitor) {
				// Polls every 500 ms while the state is RUNNING; a waiting or sleeping job ends
				// the loop.
				while ((familyJobs[0].getState() == Job.RUNNING)
						&& (monitor == null || monitor.isCanceled() == false)) {
				monitor.setTaskName(Messages
						.bind(Messages.EndevorPluginJobManager_WaitingForJob,
							familyJobs[0].getName()));
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					// Don't care if there is an exception
				}
			}

		}

	}

	public Job findElementJob(ElementViewElement eve) {

		final Job[] foundJobs = EndevorPluginJobManager.jobManager
				.find(IElementJob.family);

		if (foundJobs.length == 0) {
			return null;
		}
		for (Job job : foundJobs) {
			if (job instanceof IElementJob) {
				ElementViewElement runningEve = ((IElementJob) job)
						.getElementViewElement();

				// A match needs the same project object and an equal full element name. A
				// different ElementViewElement for the same element is therefore found. eve must
				// be non-null.
				if (eve.getProject() == runningEve.getProject()
						&& eve.getFull_element_name().equals(
								runningEve.getFull_element_name())) {
					// job found
					return job;
				}
			}
		}

		return null;
	}

	public ArrayList<ElementViewElement> getProcessingElements() {
		return this.processingElements;
	}

	/**
	 * These methods rely on ElementViewElement.equals; remove drops only the first occurrence if
	 * an element was added twice.
	 */
	public synchronized void addProcessingElement(ElementViewElement pve) {
		this.processingElements.add(pve);
	}

	public synchronized void removeProcessingElement(ElementViewElement pve) {
		this.processingElements.remove(pve);
	}

	public synchronized boolean isElementProcessing(ElementViewElement pve) {
		return this.processingElements.contains(pve);
	}

	public synchronized boolean isAnyElementProcessing() {
		return !this.processingElements.isEmpty();
	}

}
