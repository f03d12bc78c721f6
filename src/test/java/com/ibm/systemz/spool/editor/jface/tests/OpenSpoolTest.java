/*
 * Tests that the spool editor shows a whole job as the joined text of its data set files, refuses
 * typed input and does not decode the job with the host code page. A single data set, by contrast,
 * opens with its own file text and the host code page. The first test also checks that a "Spool"
 * feature is registered with the usage plug-in. tearDown closes every editor a test opened.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.etools.zos.subsystem.jes.model.JESJobDataset;
import com.ibm.etools.zusage.core.UsagePlugin;
import com.ibm.etools.zusage.core.model.IFeature;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Test;

/**
 * Opening a JES job, or one of its spool data sets, in the spool editor.
 */
public class OpenSpoolTest {

	@After
	public void tearDown() {
		SpoolTestSupport.closeAll();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8"); //$NON-NLS-1$
	}

	private static String text(SpoolEditor editor) {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
	}

	@Test
	public void aJobOpensWithItsDataSetsInOrderAndRefusesEdits() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);

		File[] files = SpoolTestSupport.job(SpoolTestSupport.FINISHED_JOB).getFolder()
				.listFiles((dir, name) -> name.matches("[0-9]+\\..*\\.txt")); //$NON-NLS-1$
		Arrays.sort(files);
		StringBuilder expected = new StringBuilder();
		for (File file : files) {
			expected.append(read(file));
		}
		assertEquals(expected.toString(), text(editor));

		// typing into the text is refused
		Event key = new Event();
		key.character = 'x';
		key.keyCode = 'x';
		editor.getViewer().getTextWidget().setCaretOffset(0);
		// A key-down carrying a printable character is what typing sends. The document must stay
		// unchanged and the editor must not become dirty.
		editor.getViewer().getTextWidget().notifyListeners(SWT.KeyDown, key);
		SpoolTestSupport.flush();
		assertEquals(expected.toString(), text(editor));
		assertFalse(editor.isDirty());

		// the whole job is not decoded with the host code page
		assertNotEquals("IBM-037", editor.getSourceEncoding()); //$NON-NLS-1$

		IFeature feature = UsagePlugin.getFeatureUsageRegistry().findFeature("5655EX1", "Spool"); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotNull(feature);
		assertEquals("Spool Editor", feature.getLabel()); //$NON-NLS-1$
	}

	@Test
	public void aDataSetOpensWithItsTextAndTheHostEncoding() throws Exception {
		// The data set at index 2 is asserted to be JESYSMSG before it is opened.
		JESJobDataset jesysmsg = SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB).getDatasets()[2];
		assertEquals("JESYSMSG", jesysmsg.getDDName()); //$NON-NLS-1$
		SpoolEditor editor = SpoolTestSupport.open(jesysmsg);

		assertEquals(read(jesysmsg.getFile()), text(editor));
		// the host code page of the sample system (system.properties)
		assertEquals("IBM-037", editor.getSourceEncoding()); //$NON-NLS-1$
	}
}
