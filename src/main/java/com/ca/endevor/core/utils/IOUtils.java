/*
 * Turns web-service attachments into text and files. readAttachmentToString copies a DataHandler
 * into memory and rebuilds its content line by line. writeToTempFile uses it to write the first
 * attachment into a "Temp" folder under the current project's directory in the workspace. I/O
 * errors are printed or logged and show up as null or partial text rather than as exceptions.
 */
package com.ca.endevor.core.utils;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.activation.DataHandler;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

public class IOUtils {

	public static String readAttachmentToString(DataHandler dataHandler) {
		StringBuffer sb = new StringBuffer();
		// Read data from attachment
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			dataHandler.writeTo(buffer);

			// It's the actual data of attachment
			InputStream fis = new ByteArrayInputStream(buffer.toByteArray());
			// Decoding uses the platform default charset. Each line gets "\n" appended, so "\r\n"
			// endings become "\n" and a last line with no terminator gains one. After an
			// IOException, the text read up to that point is returned.
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			String str;
			while ((str = in.readLine()) != null) {
				sb.append(str);
				sb.append("\n");
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			UIPlugin.logError("E00005: Error while processing the Attachments",
					e);
		}
		String output = sb.toString();
		return (output == null) ? "" : output;
	}
	/**
	 * Writes the first attachment to a temporary file in the project's Temp folder.
	 * 
	 * @param attachments
	 * @return temporary file
	 */
	public static File writeToTempFile(Object[] attachments) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		// The project is found by the name of CurrentProject's current project; its folder is the
		// workspace root location plus the project's full path.
		IProject eclipseProject = root.getProject(CurrentProject.getInstance()
				.getCurrent().getName());
		File path = new File(root.getLocation().toPortableString()
				+ eclipseProject.getFullPath());
		File tempPath = new File(path.toString() + File.separator + "Temp");
		if (!tempPath.exists() && !tempPath.isDirectory()) {
			tempPath.mkdir();
		}

		File tempFile = null;

		// The Temp folder has already been made even when this returns null. Only element 0 is
		// examined, so an empty array throws ArrayIndexOutOfBoundsException.
		if (attachments == null) {
			return null;
		} else if (attachments[0] instanceof EndevorServiceStub.Attachments) {
			EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments) attachments[0];
			try {
				DataHandler dataHandler = part.getDD();
				String contentsToWrite = null;
				// The temp file exists before the handler is checked, so a null handler leaves an
				// empty ".cmp" file behind and returns null.
				tempFile = File.createTempFile("temp", ".cmp", tempPath);
				if (dataHandler != null) {
					contentsToWrite = readAttachmentToString(dataHandler);
					OutputStream out = new FileOutputStream(tempFile);
					try {
						// getBytes also uses the platform default charset, matching the decoding
						// in readAttachmentToString.
						out.write(contentsToWrite.getBytes());
					} finally {
						out.close();
					}
					return tempFile;
				} else {
					return null;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				return null;
			}
		} else {
			// Any other element type returns null, because tempFile is never assigned on this
			// path.
			return tempFile;
		}
	}
}
