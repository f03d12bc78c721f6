// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): one spool data set of a
// job. Here a text file <NNN>.<STEP>.<PROCSTEP>.<DDNAME>.txt in the job's folder: NNN is the JES data set
// number (the order), PROCSTEP is empty when the step is not in a procedure.
package com.ibm.etools.zos.subsystem.jes.model;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.PlatformObject;

public class JESJobDataset extends PlatformObject {

	private static final Pattern FILE_NAME = Pattern
			.compile("([0-9]+)\\.([^.]+)\\.([^.]*)\\.([^.]+)\\.txt"); //$NON-NLS-1$

	private final JESJob job;
	private final File file;
	private final int number;
	private final String stepName;
	private final String procStepName;
	private final String ddName;

	private JESJobDataset(JESJob job, File file, Matcher m) {
		this.job = job;
		this.file = file;
		this.number = Integer.parseInt(m.group(1));
		this.stepName = m.group(2);
		this.procStepName = m.group(3).isEmpty() ? null : m.group(3);
		this.ddName = m.group(4);
	}

	/** @return the data set that the file stands for, or null when the file is not a spool data set */
	static JESJobDataset create(JESJob job, File file) {
		Matcher m = FILE_NAME.matcher(file.getName());
		return file.isFile() && m.matches() ? new JESJobDataset(job, file, m) : null;
	}

	public JESJob getJob() {
		return job;
	}

	/** @return the file in the working copy */
	public File getFile() {
		return file;
	}

	/** @return the JES data set number (2 = JESMSGLG, 3 = JESJCL, 4 = JESYSMSG, 101... = SYSOUT) */
	public int getDatasetNumber() {
		return number;
	}

	public String getStepName() {
		return stepName;
	}

	/** @return the procedure step, or null when the step does not run a procedure */
	public String getProcStepName() {
		return procStepName;
	}

	public String getDDName() {
		return ddName;
	}

	/** @return the number of records (lines), as a decimal string */
	public String getLineCount() {
		String text = getContentText();
		int lines = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines++;
			}
		}
		return Integer.toString(lines);
	}

	/**
	 * @return the data set's text as it is now in the working copy, lines ended by a line feed (the last
	 *         one too); empty when the file is gone
	 */
	public String getContentText() {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
					.replace("\r\n", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			return text.isEmpty() || text.endsWith("\n") ? text : text + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			return ""; //$NON-NLS-1$
		}
	}

	/** @return {@code STEP:DD} or {@code STEP:PROCSTEP:DD} */
	public String toString() {
		return stepName + ":" + (procStepName == null ? "" : procStepName + ":") + ddName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
