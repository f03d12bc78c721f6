// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the common part of the
// spool editor inputs. The storage reads the working copy anew on each getContents (UTF-8 text); its
// full path is a file in the workspace project RemoteSystemsTempFiles (created on demand) that holds the
// same text, so that markers, folding and the outline have a resource. The input is also a compare
// element of type "spool", and adapts to IFile/IResource (that file) and to IEditorSupport (opens the
// host's files named in the spool).
package com.ibm.etools.zos.subsystem.jes.model;

import com.ibm.etools.zos.subsystem.jes.JESSubSystem;
import com.ibm.etools.zos.subsystem.jes.utils.JESEditorSupport;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupportExtension;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IEncodedStorage;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public abstract class JESStorageEditorInput implements IJESStorageEditorInput, ITypedElement,
		IEncodedStreamContentAccessor {

	/** The compare type of spool elements. */
	public static final String SPOOL_TYPE = "spool"; //$NON-NLS-1$

	/** The workspace project that holds the local copies of remote files. */
	public static final String TEMP_PROJECT = "RemoteSystemsTempFiles"; //$NON-NLS-1$

	private static final String UTF8 = "UTF-8"; //$NON-NLS-1$

	private final IAdaptable remoteObject;

	private final IStorage storage = new Storage();

	protected JESStorageEditorInput(IAdaptable remoteObject) {
		this.remoteObject = remoteObject;
	}

	public IAdaptable getRemoteObject() {
		return remoteObject;
	}

	/** @return the job whose spool this is */
	public abstract JESJob getJob();

	/** @return the spool text as it is now in the working copy */
	public abstract String readText();

	/** @return the name of the local copy's file, inside the job's folder of the temp project */
	protected abstract String getTempFileName();

	public JESSubSystem getSubSystem() {
		return getJob().getSubSystem();
	}

	/** @return the storage (same as {@link #getStorage()}) */
	public IStorage getContent() {
		return storage;
	}

	public IStorage getStorage() {
		return storage;
	}

	/**
	 * Re-reads the spool from the working copy: the job's status and data sets, then the text, which is
	 * also written to the local copy.
	 *
	 * @return the current spool text, or null when the job is no longer on the spool (purged)
	 */
	public String refreshContent() {
		JESJob job = getJob();
		job.refresh();
		if (!job.exists()) {
			return null;
		}
		String text = readText();
		writeTempFile(text);
		return text;
	}

	/** @return the local copy in the temp project, written with the current text when it is missing */
	public IFile getTempFile() {
		IFile file = getTempFileHandle();
		if (!file.exists()) {
			writeTempFile(readText());
		}
		return file;
	}

	private IFile getTempFileHandle() {
		JESJob job = getJob();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(TEMP_PROJECT);
		return project.getFile(new Path(job.getSubSystem().getName()).append(job.getFolder().getName())
				.append(getTempFileName()));
	}

	private void writeTempFile(String text) {
		IFile file = getTempFileHandle();
		try {
			IProject project = file.getProject();
			if (!project.exists()) {
				project.create(null);
			}
			if (!project.isOpen()) {
				project.open(null);
			}
			createFolders(file.getParent());
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			if (!file.exists()) {
				file.create(new ByteArrayInputStream(bytes), IResource.FORCE, null);
				file.setCharset(UTF8, null);
			} else if (!text.equals(readFile(file))) {
				file.setContents(new ByteArrayInputStream(bytes), IResource.FORCE, null);
			}
		} catch (CoreException e) {
			Platform.getLog(JESStorageEditorInput.class).log(e.getStatus());
		}
	}

	private static String readFile(IFile file) {
		try (InputStream in = file.getContents(true)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static void createFolders(IContainer container) throws CoreException {
		if (container instanceof IFolder && !container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(IResource.FORCE, true, null);
		}
	}

	// IEditorInput

	public boolean exists() {
		return getJob().exists();
	}

	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE);
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getSubSystem().getName() + ": " + getName(); //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IFile.class || adapter == IResource.class) {
			return (T) getTempFile();
		}
		if (adapter == IEditorSupport.class || adapter == IEditorSupportExtension.class) {
			return (T) new JESEditorSupport(getSubSystem());
		}
		if (adapter.isInstance(remoteObject)) {
			return (T) remoteObject;
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	// ITypedElement, IEncodedStreamContentAccessor (compare)

	public String getType() {
		return SPOOL_TYPE;
	}

	public Image getImage() {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
	}

	public InputStream getContents() throws CoreException {
		return storage.getContents();
	}

	public String getCharset() {
		return UTF8;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass()
				&& ((JESStorageEditorInput) o).remoteObject.equals(remoteObject);
	}

	public int hashCode() {
		return remoteObject.hashCode();
	}

	public String toString() {
		return getToolTipText();
	}

	/** The spool as a read-only storage whose text is read from the working copy on each request. */
	private class Storage implements IEncodedStorage {

		public InputStream getContents() {
			return new ByteArrayInputStream(readText().getBytes(StandardCharsets.UTF_8));
		}

		public IPath getFullPath() {
			return getTempFile().getFullPath();
		}

		public String getName() {
			return JESStorageEditorInput.this.getName();
		}

		public boolean isReadOnly() {
			return true;
		}

		public String getCharset() {
			return UTF8;
		}

		public <T> T getAdapter(Class<T> adapter) {
			return JESStorageEditorInput.this.getAdapter(adapter);
		}
	}
}
