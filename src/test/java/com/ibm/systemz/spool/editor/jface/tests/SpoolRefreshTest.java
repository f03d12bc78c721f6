/*
 * Exercises the Spool preference page's refresh controls and the auto-refresh of open spool
 * editors, both driven by the plug-in's shared preference store. The page test builds the page in
 * a fresh shell and finds its check box, scale and read-only text by walking the widget tree. It
 * drives them with synthetic selection events, then checks what performOk writes to the store. The
 * editor test appends lines to a data set's file, restarts the refresh daemon and runs the UI loop
 * until the editor shows them. tearDown resets both preferences, stops the daemon and disposes the
 * shell, so each test starts from the defaults.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.zos.subsystem.jes.model.JESJobDataset;
import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;
import com.ibm.systemz.spool.editor.jface.editor.SpoolRefreshController;
import com.ibm.systemz.spool.editor.jface.preferences.IPreferenceConstants;
import com.ibm.systemz.spool.editor.jface.preferences.SpoolPreferencePage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.junit.After;
import org.junit.Test;

/**
 * The Spool preference page and the auto-refresh of open spool editors.
 */
public class SpoolRefreshTest implements IPreferenceConstants {

	/**
	 * Shared with the running plug-in, so every value a test sets stays for later tests unless
	 * tearDown resets it.
	 */
	private final IPreferenceStore store = Activator.getDefault().getPreferenceStore();

	private Shell shell;

	@After
	public void tearDown() {
		// Both refresh keys go back to their defaults so the next test, and any page it builds,
		// reads default values.
		store.setToDefault(P_REFRESH_TOGGLE);
		store.setToDefault(P_REFRESH_INTERVAL);
		// The editor test starts the daemon; stopping it here keeps it from refreshing after that
		// test ends.
		SpoolRefreshController.getInstance().stopDaemon();
		if (shell != null) {
			shell.dispose();
		}
		SpoolTestSupport.closeAll();
	}

	/** The page's contents in a new shell, loaded from the plug-in's store. */
	private SpoolPreferencePage page() {
		// Disposing the previous shell lets one test build the page several times (loadedText does
		// so four times); only the latest shell is kept for find and tearDown.
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell();
		SpoolPreferencePage page = new SpoolPreferencePage();
		// The page takes its values from the store, so callers set the store before calling
		// page().
		page.createControl(shell);
		return page;
	}

	@SuppressWarnings("unchecked")
	private <T extends Control> T find(Class<T> type, int style, String text) {
		// The unchecked cast holds because the static find returns only controls for which
		// type.isInstance was true.
		return (T) find(shell, type, style, text);
	}

	/**
	 * Depth-first search for the first control in child order that is an instance of type, has
	 * every bit of style set and, when text is given, has that text; SWT.NONE is 0, so it matches
	 * any style.
	 */
	private static Control find(Composite parent, Class<?> type, int style, String text) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (c.getStyle() & style) == style
					&& (text == null || text.equals(((Button) c).getText()))) {
				return c;
			}
			// Children are searched only when the control itself did not match, so a matching
			// container wins over its descendants.
			Control found = c instanceof Composite ? find((Composite) c, type, style, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Stores the interval in seconds, rebuilds the page from the store and returns the label it
	 * shows, e.g. 150 gives "2 min 30 sec".
	 */
	private String loadedText(int seconds) {
		store.setValue(P_REFRESH_INTERVAL, seconds);
		page();
		return find(Text.class, SWT.READ_ONLY, null).getText();
	}

	@Test
	public void thePageShowsAndStoresTheRefreshSettings() {
		// Whole minutes show without seconds and under a minute shows seconds only; 3600 stays "60
		// min" rather than hours.
		assertEquals("5 min", loadedText(300)); //$NON-NLS-1$
		assertEquals("2 min 30 sec", loadedText(150)); //$NON-NLS-1$
		assertEquals("45 sec", loadedText(45)); //$NON-NLS-1$
		assertEquals("60 min", loadedText(3600)); //$NON-NLS-1$

		store.setValue(P_REFRESH_INTERVAL, 300);
		SpoolPreferencePage page = page();
		Button check = find(Button.class, SWT.CHECK, null);
		Scale scale = find(Scale.class, SWT.NONE, null);
		Text text = find(Text.class, SWT.READ_ONLY, null);
		// Auto-refresh is off by default, and the scale and label are disabled along with the
		// unchecked box.
		assertFalse(check.getSelection() || scale.isEnabled() || text.isEnabled());
		check.setSelection(true);
		// setSelection alone sends no event; notifyListeners makes the page's listener react as it
		// would to a click.
		check.notifyListeners(SWT.Selection, null);
		assertTrue(scale.isEnabled() && text.isEnabled());
		scale.setSelection(45);
		// The scale takes seconds directly, so selecting 45 must show "45 sec" in the label.
		scale.notifyListeners(SWT.Selection, null);
		assertEquals("45 sec", text.getText()); //$NON-NLS-1$

		// Until performOk the store still holds false and 300; OK writes the controls' values.
		assertTrue(page.performOk());
		assertTrue(store.getBoolean(P_REFRESH_TOGGLE));
		assertEquals(45, store.getInt(P_REFRESH_INTERVAL));

		// Restore Defaults shows the defaults; the store keeps its values until OK
		find(Button.class, SWT.PUSH, JFaceResources.getString("defaults")).notifyListeners(SWT.Selection, null); //$NON-NLS-1$
		assertFalse(check.getSelection() || scale.isEnabled() || text.isEnabled());
		assertEquals(300, scale.getSelection());
		assertEquals("5 min", text.getText()); //$NON-NLS-1$
		assertEquals(45, store.getInt(P_REFRESH_INTERVAL));
	}

	@Test
	public void openEditorsFollowTheSpoolWhileAutoRefreshIsOn() throws Exception {
		// The fourth data set of the active job; its local file is what the editor reads.
		JESJobDataset stderr = SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB).getDatasets()[3];
		Path file = stderr.getFile().toPath();
		// The original bytes are kept so the finally block can restore the file, because later
		// tests open the same job.
		byte[] shipped = Files.readAllBytes(file);
		try {
			SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.ACTIVE_JOB);
			String line1 = "loop.sh: pass 4 of 60 at 14:31:35\n"; //$NON-NLS-1$
			String line2 = "loop.sh: pass 5 of 60 at 14:32:05\n"; //$NON-NLS-1$

			store.setValue(P_REFRESH_TOGGLE, true);
			store.setValue(P_REFRESH_INTERVAL, 5);
			// Restarted after both keys are set, so the daemon runs with auto-refresh on and the
			// 5-second interval.
			SpoolRefreshController.getInstance().stopDaemon();
			SpoolRefreshController.getInstance().startDaemon();
			Files.write(file, line1.getBytes("UTF-8"), StandardOpenOption.APPEND); //$NON-NLS-1$
			// With a 5 s interval, 15 s leaves room for about three refresh cycles before the wait
			// fails.
			assertTrue(SpoolTestSupport.waitUntil(() -> text(editor).endsWith(line1), 15000));
			// the refresh is no edit: once it has finished, Undo leaves the read-only text as it is
			SpoolTestSupport.waitUntil(() -> false, 1000);
			editor.getAction(ITextEditorActionConstants.UNDO).run();
			assertTrue(text(editor).endsWith(line1));
			assertFalse(editor.isDirty());

			// turned off in the store (as the page's OK does), the daemon stops refreshing
			store.setValue(P_REFRESH_TOGGLE, false);
			Files.write(file, line2.getBytes("UTF-8"), StandardOpenOption.APPEND); //$NON-NLS-1$
			// Seven seconds is longer than the 5 s interval, so at least one cycle would have
			// shown line2 had the daemon kept refreshing.
			SpoolTestSupport.waitUntil(() -> false, 7000);
			assertTrue(text(editor).endsWith(line1));
		} finally {
			// Runs even when an assertion fails, so the appended lines never reach other tests.
			Files.write(file, shipped);
		}
	}

	private static String text(SpoolEditor editor) {
		// Reads the document the provider holds for the editor's input, which is what a refresh
		// replaces, rather than the widget text.
		return editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
	}
}
