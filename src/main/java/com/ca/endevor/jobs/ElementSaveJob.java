package com.ca.endevor.jobs;

import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ElementSaveJob extends EndevorProjectJob implements IElementJob {

	private Project project = null;
	private IFile fileResource = null;
	private ElementViewElement ele = null;
	private AddElementParameters elemParms = null;
	private int hashCode;

	/**
	 * Create an element save job
	 * 
	 * @param fileResource
	 *            local file holding the element.
	 * @param hashCode
	 *            hash code passed on to the add.
	 * @param prj
	 *            target project.
	 * @param elemParms
	 *            add element parameters.
	 */

	public ElementSaveJob(IFile fileResource, int hashCode, IProject prj,
			AddElementParameters elemParms) {
		// elemParms must be non-null, because its name is read before any field is set.
		super("Endevor element save " + elemParms.getElementName()); //$NON-NLS-1$
		this.setPriority(Job.SHORT);
		this.fileResource = fileResource;
		this.project = (Project) prj;
		this.elemParms = elemParms;
		this.hashCode = hashCode;
		// The element is looked up once, so the running and done callbacks both get this same
		// object.
		ele = TempFileManager.getInstance().getElement(TempFileManager.FILE_TYPE_EDIT, fileResource);
		// This job's project is attached only when the element has none, so an existing project is
		// kept.
		if (null == ele.getProject()) {
			ele.setProject(this.project);
		}
	}

	protected org.eclipse.core.runtime.IStatus run(
			org.eclipse.core.runtime.IProgressMonitor monitor) {

		ResultsPkg pkg = this.project.addElementFromLocal(this.fileResource,
				hashCode, this.elemParms, monitor);

		// Unlike the retrieve job, a null package here means failure. Only return codes up to 8
		// succeed.
		if ((null != pkg) && (pkg.getRetcode() <= 8)) {
			return Status.OK_STATUS;
		} else {
			return new Status(Status.ERROR, "ElementAdd", //$NON-NLS-1$
					Messages.ElementSaveJob_SeeLogMessage);
		}
	}

	/**
	 * Indicates if this job belong to this family
	 */
	@Override
	public boolean belongsTo(Object family) {
		return family.equals(IElementJob.family);
	}

	@Override
	public ElementViewElement getElementViewElement() {
		return ele;
	}

}
