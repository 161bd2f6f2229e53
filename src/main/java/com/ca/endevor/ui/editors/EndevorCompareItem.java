package com.ca.endevor.ui.editors;

import com.ca.endevor.core.IConstants;
import com.ca.endevor.ui.UIPlugin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.compare.CompareUI;
import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;

/**
 * One side of an EndevorCompareInput: a text item whose contents are read from a file on disk.
 * The compare viewer lets the user edit the item only when the compare configuration allows it for
 * that side and the file can be written; edited contents are written back to the same file.
 */
public class EndevorCompareItem implements ITypedElement, IStreamContentAccessor, IEditableContent {

	private String name;
	private File file;

	/**
	 * @param name Name of the item, e.g. "Local" or "Remote"
	 * @param path Path of the file that holds the item's contents
	 */
	public EndevorCompareItem(String name, String path) {
		this.name = name;
		this.file = new File(path);
	}

	public String getName() {
		return name;
	}

	public Image getImage() {
		return CompareUI.getImage(getType());
	}

	/**
	 * Both sides are compared as text whatever their file extensions (the remote copy is a ".cmp"
	 * temp file), so the text merge viewer is always chosen.
	 */
	public String getType() {
		return ITypedElement.TEXT_TYPE;
	}

	/**
	 * A new stream is opened on every call; the compare framework closes it.
	 */
	public InputStream getContents() throws CoreException {
		try {
			return new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw new CoreException(new Status(IStatus.ERROR, IConstants.ID, e.getMessage(), e));
		}
	}

	public boolean isEditable() {
		return file.canWrite();
	}

	/**
	 * Called when the compare viewer saves this side; the bytes replace the file's contents. A
	 * failed write is only logged.
	 */
	public void setContent(byte[] newContent) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(newContent);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			UIPlugin.logError(e);
		}
	}

	/**
	 * The item has no children, so nothing is added or removed and the destination stays.
	 */
	public ITypedElement replace(ITypedElement dest, ITypedElement src) {
		return dest;
	}

	/**
	 * @return The file that holds the item's contents
	 */
	public File getFile() {
		return file;
	}
}
