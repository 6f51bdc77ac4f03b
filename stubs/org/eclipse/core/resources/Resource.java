/*
 * Stand-in for the workbench's resources: the workspace, its root, projects, folders and files,
 * over java.io.File. A project is a folder directly in the workspace folder.
 */
package org.eclipse.core.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class Resource implements IWorkspace, IWorkspaceRoot, IProject, IFolder, IFile {
	private File workspace;

	/**
	 * The path below the workspace folder, "" for the root.
	 */
	private String path;

	public Resource(File workspace, String path) {
		this.workspace = workspace.toPath().toAbsolutePath().normalize().toFile();
		this.path = path;
	}

	private File getFile() {
		return new File(workspace, path);
	}

	public IWorkspaceRoot getRoot() {
		return new Resource(workspace, "");
	}

	public IWorkspace getWorkspace() {
		return new Resource(workspace, "");
	}

	/**
	 * This checks the disk directly, while Eclipse answers from its workspace tree, so a file
	 * added outside the workbench exists here at once.
	 */
	public boolean exists() {
		return getFile().exists();
	}

	public IPath getLocation() {
		return new Path(getFile().getPath());
	}

	public IPath getFullPath() {
		return new Path("/" + path);
	}

	public IProject getProject() {
		return path.length() == 0 ? null : new Resource(workspace, new Path(path).segment(0));
	}

	public IFile getFile(String name) {
		return new Resource(workspace, new Path(path).append(name).makeRelative().toString());
	}

	public IFolder getFolder(String name) {
		return (IFolder)getFile(name);
	}

	/**
	 * The container at that location inside the workspace, null outside it.
	 */
	public IContainer getContainerForLocation(IPath location) {
		IPath root = new Path(workspace.getPath());
		location = new Path(new File(location.toOSString()).getAbsolutePath());
		if (!root.isPrefixOf(location)) {
			return null;
		}
		return new Resource(workspace, location.removeFirstSegments(root.segmentCount()).setDevice(null).toString());
	}

	public InputStream getContents() throws CoreException {
		try {
			return new FileInputStream(getFile());
		} catch (IOException e) {
			throw failure(e.toString());
		}
	}

	/**
	 * Writes a new file, making missing parent folders.
	 */
	public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
		// Unlike Eclipse, which fails when the parent folder is missing, this stub creates any
		// missing parent folders; force and the monitor are ignored.
		if (exists()) {
			throw failure(getFullPath() + " already exists.");
		}
		getFile().getParentFile().mkdirs();
		write(source);
	}

	public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException {
		if (!exists()) {
			throw failure(getFullPath() + " does not exist.");
		}
		write(source);
	}

	private void write(InputStream source) throws CoreException {
		try {
			OutputStream out = new FileOutputStream(getFile());
			source.transferTo(out);
			out.close();
			source.close();
		} catch (IOException e) {
			throw failure(e.toString());
		}
	}

	private CoreException failure(String message) {
		return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", message));
	}

	public boolean equals(Object other) {
		return other instanceof Resource && ((Resource)other).getFile().equals(getFile());
	}

	public int hashCode() {
		return getFile().hashCode();
	}

	public String toString() {
		return getFullPath().toString();
	}
}
