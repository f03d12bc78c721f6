/*
 * Drives spool editors opened through SpoolTestSupport and checks what they offer beyond plain
 * text: the status line item that names their tooling, the hex panel whose shown state goes into
 * the plug-in's preference store, the Find All dialog reached from the context menu, and the
 * adapters the editor answers. Each test opens its own editor. tearDown calls
 * SpoolTestSupport.closeAll and resets the hex preference, so one test's toggle never reaches the
 * next. The Find All test answers its dialog from a runnable queued before the action runs, and
 * the private find walks the widget tree to reach the dialog's controls.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.systemz.common.editor.FileNavigationLocation;
import com.ibm.systemz.common.editor.IEditorAdapter;
import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;
import com.ibm.systemz.spool.editor.jface.SpoolReconcilingStrategy;
import com.ibm.systemz.spool.editor.jface.action.SpoolToolingStatusLineContributionItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.IShowInTargetList;
import org.junit.After;
import org.junit.Test;

/**
 * The tooling status item, the hex panel, Find All and the adapters other plug-ins ask of the
 * spool editor.
 */
public class SpoolEditorAdaptersTest {

	/**
	 * Preference key that holds the hex panel's shown state; the toggle test sets it to true,
	 * which is why tearDown resets it.
	 */
	private static final String HEX_KEY = "com.ibm.systemz.spool.editor.jface.hex.edit"; //$NON-NLS-1$

	@After
	public void tearDown() {
		SpoolTestSupport.closeAll();
		// Without this reset, the true value stored by the toggle test would make every later
		// editor open with the hex panel showing.
		Activator.getDefault().getPreferenceStore().setToDefault(HEX_KEY);
	}

	@Test
	public void statusItemShowsTheToolingOfTheActiveSpoolEditor() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		// The item is looked up by its contribution id on the editor site's status line manager,
		// so the test checks the same instance that the contributor updates.
		SpoolToolingStatusLineContributionItem item = (SpoolToolingStatusLineContributionItem) editor.getEditorSite()
				.getActionBars().getStatusLineManager().find(SpoolToolingStatusLineContributionItem.EDITOR_CONTRIBUTION_ID);
		assertEquals("Tooling active", item.getText()); //$NON-NLS-1$
		// statusLabels reads the labels of the whole window status line, so this proves that the
		// text reached a widget and not only the item.
		assertTrue(SpoolHyperlinkTest.statusLabels(editor).contains("Tooling active|")); //$NON-NLS-1$
		IEditorActionBarContributor contributor = editor.getEditorSite().getActionBarContributor();
		// With no active editor, both the item and its label fall back to the no-tooling text;
		// setting the editor back restores the first text.
		contributor.setActiveEditor(null);
		assertEquals("No tooling", item.getText()); //$NON-NLS-1$
		assertTrue(SpoolHyperlinkTest.statusLabels(editor).contains("No tooling|")); //$NON-NLS-1$
		contributor.setActiveEditor(editor);
		assertEquals("Tooling active", item.getText()); //$NON-NLS-1$
	}

	@Test
	public void hexPanelToggleIsStoredAndTheNextEditorStartsWithIt() throws Exception {
		SpoolEditor first = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		assertFalse(first.isHexEditWidgetVisible());
		// Runs the toggle through the handler service, the same path a binding takes, so the
		// command both shows the panel and writes the preference.
		first.getSite().getService(IHandlerService.class).executeCommand("com.ibm.systemz.common.editor.jface.toggle.hex.edit.cmd", null); //$NON-NLS-1$
		assertTrue(first.isHexEditWidgetVisible());
		assertTrue(Activator.getDefault().getPreferenceStore().getBoolean(HEX_KEY));
		// one data set of the job: its text in the host's code page (IBM-037, a blank is X'40')
		SpoolEditor next = SpoolTestSupport.open(SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB).getDatasets()[1]);
		assertTrue(next.isHexEditWidgetVisible());
		// Only the first 19 columns of the first three lines of the widget's text are compared.
		String[] hex = next.getHexEditWidget().getText().split("\n"); //$NON-NLS-1$
		assertEquals("        1 //HLQLOOP", hex[0].substring(0, 19)); //$NON-NLS-1$
		assertEquals("44444444F466CDDDDDD", hex[1].substring(0, 19)); //$NON-NLS-1$
		assertEquals("0000000010118383667", hex[2].substring(0, 19)); //$NON-NLS-1$
	}

	@Test
	public void findAllComesFirstInTheMenuListsTheLinesAndGoesToTheChosenOne() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		IDocument doc = editor.getViewer().getDocument();
		String word = "IBMUSER.SOURCE.ASM"; //$NON-NLS-1$
		// Selecting the data set name makes it the text that Find All searches for and the data
		// set that the context menu's Open item names.
		editor.selectAndReveal(doc.get().indexOf(word), word.length());
		Menu menu = editor.getViewer().getTextWidget().getMenu();
		// Show is sent so that the menu's listeners build the items; Hide is sent once the item
		// texts have been copied.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> items = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			items.add(item.getText());
		}
		menu.notifyListeners(SWT.Hide, new Event());
		// Find All must be followed directly by the Open item for the selection, and only
		// empty-text items may come before it.
		assertEquals("Open IBMUSER.SOURCE.ASM(HELLO)", items.get(items.indexOf("Find &All") + 1)); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(items.subList(0, items.indexOf("Find &All")).stream().anyMatch(i -> !i.isEmpty())); //$NON-NLS-1$

		// Collects the one-based numbers of every line that contains the word, the same form the
		// dialog puts before ':' on each row.
		List<String> expected = new ArrayList<String>();
		for (int line = 0; line < doc.getNumberOfLines(); line++) {
			if (doc.get(doc.getLineOffset(line), doc.getLineLength(line)).contains(word)) {
				expected.add(String.valueOf(line + 1));
			}
		}
		List<String> listed = new ArrayList<String>();
		Display display = Display.getCurrent();
		// The assertions right after run() need the rows and the chosen match, so the dialog is
		// answered by this runnable, queued before run() and run by the event loop while the
		// dialog is open.
		display.asyncExec(() -> {
			Table table = find(display.getActiveShell(), Table.class, null);
			for (TableItem item : table.getItems()) {
				// Each row starts with a line number and then ':'; only that number is kept.
				listed.add(item.getText().substring(0, item.getText().indexOf(':')));
			}
			table.setSelection(2);
			find(display.getActiveShell(), Button.class, "OK").notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
		});
		editor.getAction(SpoolEditor.FIND_ALL_ACTION).run();
		assertEquals(expected, listed);
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		// Selection lines are zero-based and the listed numbers are one-based, hence the minus
		// one.
		assertEquals(Integer.parseInt(expected.get(2)) - 1, selection.getStartLine());
		assertEquals(word, selection.getText());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Control control, Class<T> type, String text) {
		if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
			return (T) control;
		}
		// A non-composite gets an empty child array, which ends the recursion at leaves; null
		// means that nothing in this subtree matched.
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			T found = find(child, type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void adaptersAnswer() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		SpoolReconcilingStrategy strategy = (SpoolReconcilingStrategy) editor.getAdapter(IReconcilingStrategy.class);
		// The strategy handed out as an adapter must be the very instance that the reconciler uses
		// for the default content type.
		assertSame(strategy, ((IReconciler) editor.getAdapter(IReconciler.class)).getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE));
		assertSame(strategy.getParseController(), editor.getAdapter(IParseController.class));
		// Show In must offer at least one target view.
		assertTrue(((IShowInTargetList) editor.getAdapter(IShowInTargetList.class)).getShowInTargetIds().length > 0);
		int at = editor.getViewer().getDocument().get().indexOf("IEF142I"); //$NON-NLS-1$
		((IEditorAdapter) editor.getAdapter(IEditorAdapter.class)).selectAndReveal(new FileNavigationLocation(null, at, 7), true);
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		// Offset and length are joined into one string so that a failure shows both.
		assertEquals(at + ",7", selection.getOffset() + "," + selection.getLength()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
