package com.ca.endevor.core.utils;

import com.ca.endevor.ui.UIPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Static helpers that move data between java.io files and workspace resources.
 */
public class FileUtils {
	
	/**
	 * Clear the contents of given File.
	 * 
	 * @param tempFile
	 *            -
	 * @param monitor
	 *            -
	 * @throws CoreException
	 */

	public static void clearFile(File tempFile, IProgressMonitor monitor) throws CoreException {

		IFile resource = ResourcesPlugin.getWorkspace().getRoot()
				.getFileForLocation(Path.fromOSString(tempFile.getAbsolutePath()));
		clearResource(resource, monitor);
	}

	public static void clearResource(IFile resource, IProgressMonitor monitor) throws CoreException {
		// An empty stream truncates the resource to zero bytes. KEEP_HISTORY keeps the previous
		// contents in local history.
		InputStream source = new ByteArrayInputStream(new byte[0]);
		resource.setContents(source, IFile.KEEP_HISTORY, monitor);

	}

	/**
	 * Replace the file contents with a given file.
	 * 
	 * @param resource
	 *            -
	 * @param replaceFile
	 *            -
	 * @throws FileNotFoundException
	 * @throws CoreException
	 */
	public static void replaceResource(IFile resource, File replaceFile, IProgressMonitor monitor)
			throws FileNotFoundException, CoreException {
		InputStream monitorFile = new FileInputStream(replaceFile);
		resource.setContents(monitorFile, IFile.KEEP_HISTORY, monitor);
	}

	/*
	 * Delete oldFile and move newFile to the oldFile name.
	 */
	public static void replaceFile(File oldFile, File newFile) {
		// The old file is deleted first because renameTo onto an existing file can fail on some
		// platforms.
		oldFile.delete();
		if (!newFile.renameTo(oldFile)) {
			try {
				if (copyFile(newFile, oldFile) != null) {
					newFile.delete();
				}
			} catch (IOException e) {
				UIPlugin.logError(e);
			}
		}
	}

	/**
	 * Given a file returns the hashcode of the file.
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */

	public static int getFileHashCode(File file) throws IOException, FileNotFoundException {
		FileInputStream in = new FileInputStream(file);
		try {
			return getFileHashCode(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Given an InputStream returns the hashcode of the stream.
	 * 
	 * @param instream
	 * @return
	 * @throws IOException
	 */
	public static int getFileHashCode(InputStream instream) throws IOException {
		// Each chunk's ByteBuffer hash, taken over the bytes up to the limit, is appended. The
		// result therefore depends on where reads split the stream. copyStream uses the same
		// 64000-byte chunks.
		HashCodeBuilder hb = new HashCodeBuilder();

		ByteBuffer bbuf = ByteBuffer.allocate(64000);
		int nread = 0;
		while (nread != -1) {
			// clear resets the limit before the read, and limit(nread) then restricts the hash to
			// the bytes just read.
			bbuf.clear();
			try {
				nread = instream.read(bbuf.array(), 0, bbuf.array().length);
			} catch (IOException e) {
				instream.close();
				throw e;
			}
			if (nread != -1) {
				bbuf.limit(nread);
				hb.append(bbuf.hashCode());
			}
		}
		// The caller's stream is closed after a complete read, and after a read error above.
		if (instream != null) {
			instream.close();
		}
		return hb.toHashCode();
	}

	/**
	 * Copy a file the hash of the file destination is returned.
	 * 
	 * @param f1
	 *            -source file
	 * @param f2
	 *            -destination file
	 * @return
	 * @throws IOException
	 */
	public static Integer copyFile(File f1, File f2) throws IOException {
		// A missing source or an uncreatable destination returns null. Other IOExceptions
		// propagate after both streams are closed.
		FileInputStream fis = null;
		FileOutputStream fos = null;
		Integer hash = null;
		try {
			fis = new FileInputStream(f1);
			fos = new FileOutputStream(f2);
			hash = copyStream(fis, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (fos != null) {
				fos.close();
			}

		}
		return hash;
	}

	/**
	 * Copy the input stream to the output stream.
	 * 
	 * @param inputStream
	 * @param outputStream
	 * @return
	 * @throws IOException
	 */
	public static int copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
		HashCodeBuilder hb = new HashCodeBuilder();
		int nread = 0;
		ByteBuffer bbuf = ByteBuffer.allocate(64000); // use buffer of 64k
		while (nread != -1) {
			// Reads go straight into the backing array, so the limit left by the previous chunk
			// does not restrict them.
			nread = inputStream.read(bbuf.array(), 0, bbuf.array().length);
			if (nread != -1) {
				bbuf.limit(nread);
				hb.append(bbuf.hashCode());
				outputStream.write(bbuf.array(), 0, nread);
			}
		}
		// Flushed but not closed; the caller owns the output stream.
		outputStream.flush();
		return hb.toHashCode();
	}

	/**
	 * Save the stream contents into the given file.
	 */

	public static Integer saveFile(InputStream inputStream, File file) {
		// Returns the hash of the written bytes, or null on any I/O failure.
		try {
			Integer hash = null;
			OutputStream out = new FileOutputStream(file);
			try {
				hash = copyStream(inputStream, out);
			} finally {
				out.close();
			}
			return hash;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Return the work file given IFile.
	 * 
	 * @param resource
	 * @return
	 */
	public static File getFile(IFile resource) {
		return new File(resource.getLocationURI());
	}

	/**
	 * Return the IFile given a file and IProject.
	 * 
	 * @param file
	 * @param project
	 * @param readOnly
	 * @return
	 */
	public static IFile getFileResource(File file, IProject project, boolean readOnly) {
		// A missing project is created and opened first. "EndevorSearchResults" is hidden, and its
		// errors are not logged further down.
		if ((file != null) && (project != null)) {
			if (!project.exists())
			{
				try {
					project.create(null);
					project.open( null);
					if(project.getName().equals("EndevorSearchResults")){
						project.setHidden(true);
					}
					
					
				} catch (CoreException e) {
					UIPlugin.logError(e);
				}
			}
			IFile fileResource = project.getFile(file.getName());
			try {
				// Refreshed first so exists() sees files written outside the workspace API.
				fileResource.refreshLocal(IResource.DEPTH_ZERO, null);
				ResourceAttributes atts = new ResourceAttributes();
				atts.setReadOnly(readOnly);
				// Attributes are set only when the file exists after the refresh; the handle is
				// returned either way.
				if (fileResource.exists()) {
					fileResource.setResourceAttributes(atts);
				}
			} catch (CoreException e) {
				if(!project.getName().equals("EndevorSearchResults")){
					UIPlugin.logError(e);
				}
			}
			return fileResource;
		}
		return null;
	}

	public static IFile getFileResourceLink(File file, String member, String subFolder, IProject project,
			boolean readOnly) {
		if ((file != null) && (project != null)) {
			prepareProject(project); // check the project exists if not create it.
			IFile fileResource = getResourceFromDir(member, subFolder, project);
			try {
				// REPLACE lets an existing link at this location be replaced.
				fileResource.createLink(file.toURI(), IResource.REPLACE, null);
				ResourceAttributes atts = new ResourceAttributes();
				atts.setReadOnly(readOnly);
				fileResource.setResourceAttributes(atts);
			} catch (CoreException e) {
				if(!project.getName().equals("EndevorSearchResults")){
					UIPlugin.logError(e);
				}

			}
			return fileResource;
		}
		return null;
	}

	/**
	 * Check project exists if not create it.
	 * 
	 * @param project
	 */
	public static void prepareProject(IProject project) {
		if (project == null) {
			return;
		}
		if (!project.exists())
		{
			try {
				project.create(null);
				project.open(null);
				if(project.getName().equals("EndevorSearchResults")){
					project.setHidden(true);
				}
			} catch (CoreException e) {
				UIPlugin.logError(e);
			}
		}
	}

	/**
	 * Returns the IFile inside the given folder of the project, creating the folder first when a folder
	 * is given.
	 * 
	 * @param tempFileName
	 * @param tempFilePath
	 * @param project
	 * @return
	 */
	public static IFile getResourceFromDir(String tempFileName, String tempFilePath, IProject project) {
		// project must be non-null on both paths. Folder creation is tried on every call, and its
		// failure, for example when the folder already exists, is ignored.
		if (tempFilePath != null) {
			IFolder folderResource = project.getFolder(tempFilePath);
			try {
				folderResource.create(true, false, null);
			} catch (CoreException e) {
				// nothing to do
			}
			return folderResource.getFile(tempFileName);
		} else {
			return project.getFile(tempFileName);
		}
	}

	/**
	 * Copy a file to an IFile.
	 * 
	 * @param file
	 * @param member
	 * @param subFolder
	 * @param project
	 * @param readOnly
	 * @return
	 */
	public static IFile copyToResource(File file, String member, String subFolder, IProject project,
			boolean readOnly) {
		if ((file != null) && (project != null)) {
			prepareProject(project); // check the project exists
			IFile fileResource = getResourceFromDir(member, subFolder, project);
			try {
				InputStream source = new FileInputStream(file);
				if (fileResource.exists()) {
					fileResource.setContents(source, IResource.FORCE, null);
				} else {
					fileResource.create(source, IResource.FORCE, null);
				}
				ResourceAttributes atts = new ResourceAttributes();
				atts.setReadOnly(readOnly);
				fileResource.setResourceAttributes(atts);
			} catch (CoreException e) {
				if(!project.getName().equals("EndevorSearchResults")){
					UIPlugin.logError(e);
				}

			} catch (FileNotFoundException e) {
				UIPlugin.logError(e);
			}
			return fileResource;
		}
		return null;
	}

	/**
	 * Create a temp file using the existing filename with the timestamp appended to it.
	 * 
	 * @param f
	 * @return
	 */
	public static File createTempFile(File f) {
		// For path "a/b.cbl" the result is "a/b.cbl_" plus day, month, year, hour, minute and
		// second, then ".tmp". Two calls within the same second give the same name.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss"); // NON-NLS-1$
		Date ts = new Date();
		String result = sdf.format(ts);

		String temp = "tempFile";
		if (f != null) {
			temp = f.getPath();
		}

		return new File(temp + "_" + result + ".tmp");
	}

	/* check the file for trailing data */
	public static Integer checkFile(IFile f, int sourceLength, int preference) {
		if (!f.exists()) {
			return null;
		}
		File ofile = getFile(f);
		File tmpFile = createTempFile(ofile);
		Integer hash = null;
		boolean update = true;

		// Take no action
		if (preference == 2) {
			update = false;
		}

		// Take action
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;

		// Output stream
		FileOutputStream ostream = null;
		DataOutputStream out = null;
		BufferedWriter bw = null;

		try {
			if (update) {
				ostream = new FileOutputStream(tmpFile);
				out = new DataOutputStream(ostream);
				bw = new BufferedWriter(new OutputStreamWriter(out));
			}
			// Open the file, Using Streams
			fstream = new FileInputStream(ofile);
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));

			String strLine;
			int lineNum = 0;
			int lineLength;
			boolean trimmed = false; // See if any lines were trimmed
			// Old problem markers on this file alone are removed first, so only this run's results
			// remain.
			f.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO); // cleanup any existing markers.
			// Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				lineNum++;
				lineLength = strLine.length();

				if (lineLength > sourceLength) {
					String sub = strLine.substring(sourceLength);
					// When not updating, every overlong line gets a marker, blank excess included.
					if (((sub.trim().isEmpty()) || (preference == 1)) && (update)) {
						strLine = strLine.substring(0, sourceLength);
						trimmed = true;
					}
					// Create a marker to indicate the line number and error
					else {
						IMarker marker = f.createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.LINE_NUMBER, lineNum);
						// If the trailing data is empty treat it as a warning, not an error.
						if (sub.trim().isEmpty()) {
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
						} else {
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
						}
						marker.setAttribute(IMarker.MESSAGE, "Line exceeds Type Source Length (" + sourceLength + ")");// NON-NLS-1$
					}
				}

				if (update) {
					// Lines are rewritten with '\n' endings. The temp copy replaces the original
					// only if some line was cut.
					bw.write(strLine + '\n');
				}
			}

			// Close the Input Stream
			br.close();
			in.close();
			fstream.close();

			// If trimmed data is on - write results and replace file
			if (update) {
				bw.flush();
				bw.close();
				out.close();
				ostream.close();
				// Only copy file and recalculate hash if there was trailing
				// data trimmed off
				if (trimmed) {
					hash = copyFile(tmpFile, ofile);
				} else {
					// Nothing was cut, so the original stays untouched and only its hash is
					// computed.
					hash = getFileHashCode(ofile);
				}
				// If the temp file cannot be removed now, it is removed when the VM exits.
				if (tmpFile.delete() == false) {
					tmpFile.deleteOnExit();
				}
			}
			return hash;
		} catch (IOException e) {
			UIPlugin.logError(e);
			return null;
		} catch (CoreException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fstream != null) {
					fstream.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
			try {
				if (ostream != null) {
					ostream.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
			if (update && tmpFile.exists()) {
				tmpFile.delete();
			}
		}
		return null;
	}

	public static String getTempDir() {
		String dirname = System.getProperty("java.io.tmpdir");

		// "/Temp" is used when java.io.tmpdir is unset, empty or not a directory.
		if (!dirExists(dirname)) {
			dirname = "/Temp";
			File fdir = new File(dirname);

			// - check if /temp exists
			if (fdir.isDirectory()) {
				dirname = convertToCanonical(dirname);
			} else {
				// - if /temp doesn't exist attempt to create it
				fdir.mkdirs();
				dirname = convertToCanonical(dirname);
			}
		}
		dirname = TextUtils.stripIfEndsWith(dirname, "\\");
		dirname = TextUtils.stripIfEndsWith(dirname, "/");

		return (dirname);
	}

	public static String convertToCanonical(String instr) {
		if (instr == null) {
			return null;
		}
		File ftemp = new File(instr);
		// If canonicalization fails, the input is returned unchanged.
		String outstr = instr;

		try {
			outstr = ftemp.getCanonicalPath();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return (outstr);
	}

	public static boolean dirExists(String dirname) {

		// Null or empty names count as not existing.
		if ((dirname == null) || (dirname.equals(""))) {
			return false;
		}
		File fname = new File(dirname);

		return (fname.isDirectory());
	}
	
	/**
	 * This method will write a given text to a file filename
	 * 
	 * @param strOutputFileName
	 * @param strText
	 * @return
	 */
	public static boolean writeEntireFile(String strOutputFileName, String strText) {
		// FileWriter uses the platform default charset. Any failure returns false.
		boolean isSuccess = false;
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(strOutputFileName));
			try {
				out.write(strText);
				out.flush();
			} finally {
				out.close();
			}
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Normalize a path as in File, after removing trailing delimiter as in
	 * File.getPath. Do not assume POSIX.
	 * 
	 * @param s
	 *            (String): a canonical path
	 * 
	 * @return (String): the normalized path as in <code>java.lang.File.getPath</code> - if
	 *         null, returns null.
	 */
	public static String normalizePath(String s) {
		if (s == null) {
			return null;
		}
		int n = s.length();
		// Only one trailing separator is removed. On POSIX "a/b//" becomes "a/b/", and "/" becomes
		// "".
		if (n > 0 && s.charAt(n - 1) == File.separatorChar) {
			return s.substring(0, n - 1);
		}
		return s;
	}

	
}
