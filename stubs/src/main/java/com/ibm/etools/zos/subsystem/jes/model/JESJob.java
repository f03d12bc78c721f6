// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): a job on the JES spool.
// Here a folder <JOBNAME>.<JOBID> of the working copy with a job.properties (owner, status, class,
// retcode, and while held the status it had before) and one text file per spool data set.
package com.ibm.etools.zos.subsystem.jes.model;

import com.ibm.etools.zos.subsystem.jes.JESSubSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.PlatformObject;

public class JESJob extends PlatformObject {

	public static final String ACTIVE = "ACTIVE"; //$NON-NLS-1$
	public static final String OUTPUT = "OUTPUT"; //$NON-NLS-1$
	public static final String HELD = "HELD"; //$NON-NLS-1$

	private static final String STATUS = "status"; //$NON-NLS-1$
	private static final String STATUS_BEFORE_HOLD = "statusBeforeHold"; //$NON-NLS-1$

	private final JESSubSystem subSystem;
	private final File folder;
	private Properties properties = new Properties();
	private final Map<String, JESJobDataset> datasets = new LinkedHashMap<String, JESJobDataset>();
	private boolean purged = false;

	public JESJob(JESSubSystem subSystem, File folder) {
		this.subSystem = subSystem;
		this.folder = folder;
	}

	/** Re-reads job.properties. */
	public synchronized void refresh() {
		if (!purged) {
			properties = JESSubSystem.load(getPropertiesFile());
		}
	}

	public JESSubSystem getSubSystem() {
		return subSystem;
	}

	/** @return the job's folder in the working copy */
	public File getFolder() {
		return folder;
	}

	public String getJobName() {
		return folder.getName().substring(0, folder.getName().indexOf('.'));
	}

	public String getJobID() {
		return folder.getName().substring(folder.getName().indexOf('.') + 1);
	}

	public synchronized String getOwner() {
		return properties.getProperty("owner"); //$NON-NLS-1$
	}

	/** @return ACTIVE, OUTPUT or HELD (or INPUT), as JES last reported it */
	public synchronized String getStatus() {
		return properties.getProperty(STATUS, OUTPUT);
	}

	/** @return the completion, e.g. {@code CC 0008}, or null while the job runs */
	public synchronized String getReturnCode() {
		return properties.getProperty("retcode"); //$NON-NLS-1$
	}

	/** @return whether the job has not finished: running or waiting, also when held there */
	public synchronized boolean isActive() {
		String status = getStatus();
		if (HELD.equals(status)) {
			status = properties.getProperty(STATUS_BEFORE_HOLD, OUTPUT);
		}
		return !purged && !OUTPUT.equals(status);
	}

	/** @return whether the job is still on the spool (not purged) */
	public boolean exists() {
		return !purged && getPropertiesFile().isFile();
	}

	/**
	 * @return the job's spool data sets in JES order (by data set number), re-read from the folder;
	 *         the same objects are kept for the same files
	 */
	public synchronized JESJobDataset[] getDatasets() {
		File[] files = folder.listFiles();
		Map<String, JESJobDataset> old = new LinkedHashMap<String, JESJobDataset>(datasets);
		datasets.clear();
		List<JESJobDataset> result = new ArrayList<JESJobDataset>();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				JESJobDataset ds = old.get(file.getName());
				if (ds == null) {
					ds = JESJobDataset.create(this, file);
				}
				if (ds != null) {
					datasets.put(file.getName(), ds);
					result.add(ds);
				}
			}
		}
		result.sort((a, b) -> Integer.compare(a.getDatasetNumber(), b.getDatasetNumber()));
		return result.toArray(new JESJobDataset[result.size()]);
	}

	/** Holds the job: status HELD, remembering the status it had. */
	public synchronized void hold() throws IOException {
		if (!HELD.equals(getStatus())) {
			properties.setProperty(STATUS_BEFORE_HOLD, getStatus());
			properties.setProperty(STATUS, HELD);
			store();
		}
	}

	/** Releases a held job: back to the status it had before. */
	public synchronized void release() throws IOException {
		if (HELD.equals(getStatus())) {
			properties.setProperty(STATUS, properties.getProperty(STATUS_BEFORE_HOLD, OUTPUT));
			properties.remove(STATUS_BEFORE_HOLD);
			store();
		}
	}

	/** Cancels the job: it ends, its output stays on the spool. */
	public synchronized void cancel() throws IOException {
		if (isActive()) {
			properties.setProperty(STATUS, OUTPUT);
			properties.remove(STATUS_BEFORE_HOLD);
			properties.setProperty("retcode", "CANCELED"); //$NON-NLS-1$ //$NON-NLS-2$
			store();
		}
	}

	/** Purges the job: its folder is deleted and the subsystem forgets it. */
	public void purge() throws IOException {
		synchronized (this) {
			delete(folder);
			purged = true;
		}
		subSystem.removeJob(this);
	}

	private static void delete(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (file.exists() && !file.delete()) {
			throw new IOException("Cannot delete " + file); //$NON-NLS-1$
		}
	}

	private File getPropertiesFile() {
		return new File(folder, "job.properties"); //$NON-NLS-1$
	}

	private void store() throws IOException {
		try (OutputStream out = new FileOutputStream(getPropertiesFile())) {
			properties.store(out, null);
		}
	}

	public String toString() {
		return getJobName() + "(" + getJobID() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
