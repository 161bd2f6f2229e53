/*
 * Job listener that coordinates element jobs and project-list jobs, using a type code fixed at
 * construction. For element jobs, running adds the job's element to the manager's processing list
 * and done removes it. Before that, aboutToRun joins an element job already found for the same
 * project and full element name, so work on one element runs in sequence. For project-list jobs,
 * aboutToRun cancels the job if a project retrieve job for the same project already exists.
 */
package com.ca.endevor.jobs;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

/**
 * 
 * Class to listen to job events from all common jobs for Endevor
 * 
 * 
 */
class EndevorJobChangeListener implements IJobChangeListener {

	private int jobType = EndevorPluginJobManager.GENERAL_JOB;

	public EndevorJobChangeListener(int jobType) {
		this.jobType = jobType;
	}

	public void aboutToRun(IJobChangeEvent event) {
		switch (this.jobType) {
		case EndevorPluginJobManager.ELEMENT_JOB:
			// The job must implement IElementJob, or the cast throws ClassCastException.
			IElementJob eleJob = (IElementJob) event.getJob();
			if (EndevorPluginJobManager.getInstance().isElementProcessing(
					eleJob.getElementViewElement())) {
				Job job = EndevorPluginJobManager.getInstance().findElementJob(
						eleJob.getElementViewElement());
				try {
					// This blocks the thread delivering aboutToRun until the other job ends. An
					// interrupt only ends the wait.
					job.join();
				} catch (InterruptedException e) {
					// nothing we can do about this.

				}
			}
			break;
		case EndevorPluginJobManager.PROJECT_LIST_JOB:
			EndevorProjectJob endevorJob = null;
			endevorJob = (EndevorProjectJob) event.getJob();

			Job[] executingJobs = EndevorPluginJobManager.getInstance()
					.findProjectJobs(ProjectRetrieveJob.jobFamily,
							endevorJob.getProject());
			// Even one match cancels this job, and findProjectJobs matches projects by identity.
			if (executingJobs.length > 0) {
				endevorJob.cancel();
			}
		}

	}

	public void awake(IJobChangeEvent event) {
	}

	public void done(IJobChangeEvent event) {
		switch (this.jobType) {
		case EndevorPluginJobManager.ELEMENT_JOB:
			IElementJob eleJob = (IElementJob) event.getJob();
			// This runs on every completion, including error and cancel, so finished elements
			// leave the processing list.
			EndevorPluginJobManager.getInstance().removeProcessingElement(
					eleJob.getElementViewElement());
			break;
		default:
		}
	}

	public void running(IJobChangeEvent event) {
		switch (this.jobType) {
		case EndevorPluginJobManager.ELEMENT_JOB:
			// Adding the element only once the job is running is what makes isElementProcessing
			// report it to later jobs.
			IElementJob eleJob = (IElementJob) event.getJob();
			EndevorPluginJobManager.getInstance().addProcessingElement(
					eleJob.getElementViewElement());
			break;
		default:
		}
	}

	public void scheduled(IJobChangeEvent event) {
	}

	public void sleeping(IJobChangeEvent event) {
	}

}
