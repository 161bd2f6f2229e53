package com.ca.endevor.jobs;

import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Base of the jobs that work on the elements of one project. EndevorPluginJobManager.findProjectJobs
 * finds them by that project.
 */
public abstract class EndevorProjectJob extends Job {

	/**
	 * @param name the job name shown in the progress view
	 */
	public EndevorProjectJob(String name) {
		super(name);
	}

	/**
	 * The project of this job, taken from the element the job works on when the job is an
	 * IElementJob.
	 * 
	 * @return the project, or null when the job has no element or the element has no project
	 */
	public Project getProject() {
		if (this instanceof IElementJob) {
			ElementViewElement element = ((IElementJob) this).getElementViewElement();
			if (element != null) {
				return element.getProject();
			}
		}
		return null;
	}
}
