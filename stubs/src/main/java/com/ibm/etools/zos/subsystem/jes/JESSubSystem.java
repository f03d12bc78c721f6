// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes), which talks to JES on
// z/OS. Here one subsystem serves one system folder of the spool folder named by the system property
// jes.stub.root:
//   <root>/<SYSTEM>/system.properties               name, version (z/OS 02.05.00), encoding (IBM-037)
//   <root>/<SYSTEM>/<JOBNAME>.<JOBID>/job.properties owner, status (ACTIVE/OUTPUT/HELD), class, retcode
//   <root>/<SYSTEM>/<JOBNAME>.<JOBID>/<NNN>.<STEP>.<PROCSTEP>.<DDNAME>.txt   one per spool data set
//   <root>/<SYSTEM>/host/<DSN> (sequential), host/<DSN>/<MEMBER>, host/uss/<path>   the host's files
package com.ibm.etools.zos.subsystem.jes;

import com.ibm.etools.zos.subsystem.jes.model.JESJob;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.PlatformObject;

public class JESSubSystem extends PlatformObject {

	/** The system property naming the spool folder (the working copy). */
	public static final String ROOT_PROPERTY = "jes.stub.root"; //$NON-NLS-1$

	private static final Map<String, JESSubSystem> SUBSYSTEMS = new LinkedHashMap<String, JESSubSystem>();

	private final File folder;
	private Properties properties = new Properties();
	private final Map<String, JESJob> jobs = new LinkedHashMap<String, JESJob>();

	private JESSubSystem(File folder) {
		this.folder = folder;
	}

	/** @return the spool folder, or null when the system property is not set */
	public static File getRoot() {
		String root = System.getProperty(ROOT_PROPERTY);
		return root == null ? null : new File(root);
	}

	/** @return one subsystem per system folder (one with a system.properties), sorted by folder name */
	public static synchronized JESSubSystem[] getSubSystems() {
		File root = getRoot();
		File[] dirs = root == null ? null : root.listFiles();
		List<JESSubSystem> result = new ArrayList<JESSubSystem>();
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File dir : dirs) {
				if (new File(dir, "system.properties").isFile()) { //$NON-NLS-1$
					JESSubSystem ss = SUBSYSTEMS.get(dir.getAbsolutePath());
					if (ss == null) {
						ss = new JESSubSystem(dir);
						ss.refresh();
						SUBSYSTEMS.put(dir.getAbsolutePath(), ss);
					}
					result.add(ss);
				}
			}
		}
		return result.toArray(new JESSubSystem[result.size()]);
	}

	/** @return the subsystem of the named system (case-insensitive), or null */
	public static JESSubSystem getSubSystem(String systemName) {
		for (JESSubSystem ss : getSubSystems()) {
			if (ss.getName().equalsIgnoreCase(systemName)) {
				return ss;
			}
		}
		return null;
	}

	/** Re-reads the spool folder: systems, their jobs, the jobs' properties and data sets. */
	public static void refreshAll() {
		for (JESSubSystem ss : getSubSystems()) {
			ss.refresh();
		}
	}

	/** Re-reads system.properties and the job folders; purged jobs drop out. */
	public synchronized void refresh() {
		properties = load(new File(folder, "system.properties")); //$NON-NLS-1$
		File[] dirs = folder.listFiles();
		Map<String, JESJob> old = new LinkedHashMap<String, JESJob>(jobs);
		jobs.clear();
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File dir : dirs) {
				int dot = dir.getName().indexOf('.');
				if (dot > 0 && new File(dir, "job.properties").isFile()) { //$NON-NLS-1$
					JESJob job = old.get(dir.getName());
					if (job == null) {
						job = new JESJob(this, dir);
					}
					job.refresh();
					jobs.put(dir.getName(), job);
				}
			}
		}
	}

	/** @return the jobs as last read (see {@link #refresh()}) */
	public synchronized JESJob[] getJobs() {
		return jobs.values().toArray(new JESJob[jobs.size()]);
	}

	/** @return the job with that id (e.g. JOB04711), or null */
	public synchronized JESJob getJob(String jobId) {
		for (JESJob job : jobs.values()) {
			if (job.getJobID().equalsIgnoreCase(jobId)) {
				return job;
			}
		}
		return null;
	}

	/** Forgets a purged job. */
	public synchronized void removeJob(JESJob job) {
		jobs.values().remove(job);
	}

	public String getName() {
		return properties.getProperty("name", folder.getName()); //$NON-NLS-1$
	}

	/** @return the system's version as z/OS reports it, e.g. {@code z/OS 02.05.00} */
	public String getVersion() {
		return properties.getProperty("version"); //$NON-NLS-1$
	}

	/**
	 * @param fileKind the kind of host file, e.g. {@code ibm.mvs.files}
	 * @return the code page of that kind of file on the host: property {@code encoding.<fileKind>},
	 *         else {@code encoding}
	 */
	public String getHostEncoding(String fileKind) {
		return properties.getProperty("encoding." + fileKind, properties.getProperty("encoding")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the system's folder in the working copy */
	public File getFolder() {
		return folder;
	}

	/** @return the folder holding the host's data sets ({@code <DSN>} or {@code <DSN>/<MEMBER>}) */
	public File getHostFolder() {
		return new File(folder, "host"); //$NON-NLS-1$
	}

	/** @return the folder that stands for the root of the host's UNIX file system */
	public File getUnixFolder() {
		return new File(getHostFolder(), "uss"); //$NON-NLS-1$
	}

	public String toString() {
		return getName();
	}

	/** @return the properties in the file, empty when it cannot be read */
	public static Properties load(File file) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			// missing or unreadable: no properties
		}
		return p;
	}
}
