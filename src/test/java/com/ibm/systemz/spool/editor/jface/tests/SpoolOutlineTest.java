/*
 * Exercises the outline page that a spool editor shows in the Outline view: the element tree that
 * SpoolOutlineParser builds from a job's data sets, the rules for nesting JCL statements and
 * sorting messages into sections, the two-way link between outline selection and editor caret, and
 * the page's sort, expand, collapse and filter actions. outline waits until the page's tree has
 * more than one item, because the first answer is a single pending element while the parse runs in
 * the background; parse waits the same way on a parser used directly. Element starts are one-based
 * line numbers, so the helpers subtract one before asking the document. Statement types are
 * compared as the numeric codes the elements return.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.zos.subsystem.jes.model.JESJobDataset;
import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;
import com.ibm.systemz.spool.editor.jface.outline.ISpoolOutlineConstants;
import com.ibm.systemz.spool.editor.jface.outline.Images;
import com.ibm.systemz.spool.editor.jface.outline.SpoolContentOutlinePage;
import com.ibm.systemz.spool.editor.jface.outline.SpoolElement;
import com.ibm.systemz.spool.editor.jface.outline.SpoolMessageElement;
import com.ibm.systemz.spool.editor.jface.outline.SpoolOutlineParser;
import com.ibm.systemz.spool.editor.jface.outline.actions.SpoolAscendingSort;
import com.ibm.systemz.spool.editor.jface.outline.actions.SpoolCollapseOutline;
import com.ibm.systemz.spool.editor.jface.outline.actions.SpoolCustomFilter;
import com.ibm.systemz.spool.editor.jface.outline.actions.SpoolExpandOutline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.After;
import org.junit.Test;

/**
 * The spool outline of the Outline view: structure of a job, the parser's rules, navigation both
 * ways and the page's actions.
 */
public class SpoolOutlineTest {

	@After
	public void tearDown() {
		SpoolTestSupport.closeAll();
	}

	/** Opens the job and answers its outline page once the parse has replaced the Pending element. */
	private static SpoolContentOutlinePage outline(SpoolEditor editor) throws Exception {
		// Showing the view and then activating the editor makes the view's current page that
		// editor's outline.
		ContentOutline view = (ContentOutline) SpoolTestSupport.page().showView(IPageLayout.ID_OUTLINE);
		SpoolTestSupport.page().activate(editor);
		SpoolContentOutlinePage page = (SpoolContentOutlinePage) view.getCurrentPage();
		// More than one top item means the parse has replaced the single pending element; the
		// limit passed to the wait is 10000.
		assertTrue(SpoolTestSupport.waitUntil(() -> ((Tree) page.getControl()).getItemCount() > 1, 10000));
		return page;
	}

	private static String line(IDocument doc, int start) throws Exception {
		// start is one-based like element starts, while document lines are zero-based.
		IRegion r = doc.getLineInformation(start - 1);
		return doc.get(r.getOffset(), r.getLength());
	}

	private static List<SpoolElement> children(Object element) {
		List<SpoolElement> l = new ArrayList<SpoolElement>();
		// The cast expects every child to be a SpoolElement.
		for (Object o : ((SpoolElement) element).getChildren(null)) {
			l.add((SpoolElement) o);
		}
		return l;
	}

	private static List<Integer> types(List<SpoolElement> elements) {
		List<Integer> l = new ArrayList<Integer>();
		for (SpoolElement e : elements) {
			l.add(e.getStatementType());
		}
		return l;
	}

	/** Every element sits on its line of the document and shows the icon of its type. */
	private static void checkLines(IDocument doc, SpoolElement element, Map<Integer, String> icons) throws Exception {
		// Recursive: each child is checked against its own line and then its own children, down
		// the whole subtree.
		for (SpoolElement child : children(element)) {
			String text = line(doc, child.getStart()).trim();
			// A statistics element only has to appear within its trimmed line, while every other
			// element must equal the line exactly.
			if (child.getStatementType() == ISpoolOutlineConstants.TYPE_STATISTICS) {
				assertTrue(text, text.contains(child.getLabel(null)));
			} else {
				assertEquals(child.getLabel(null), text);
			}
			// assertSame, because the element must return the registry's own descriptor, chosen by
			// statement type through the map; the element's toString serves as the failure
			// message.
			assertSame(child.toString(), Activator.getDefault().getImageRegistry().getDescriptor(icons.get(child.getStatementType())),
					child.getImageDescriptor(child));
			checkLines(doc, child, icons);
		}
	}

	private static List<String> shownLabels(Tree tree) {
		List<String> l = new ArrayList<String>();
		collect(tree.getItems(), l);
		return l;
	}

	private static void collect(TreeItem[] items, List<String> l) {
		for (TreeItem item : items) {
			// A JFace tree viewer gives an unexpanded node a dummy child with no data, so skipping
			// such items keeps only the rows actually shown.
			if (item.getData() != null) {
				l.add(item.getText());
				collect(item.getItems(), l);
			}
		}
	}

	@Test
	public void jobOutlineGivesDataSetsSectionsMessagesAndJcl() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		SpoolContentOutlinePage page = outline(editor);
		IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		Tree tree = (Tree) page.getControl();

		JESJobDataset[] datasets = SpoolTestSupport.job(SpoolTestSupport.FINISHED_JOB).getDatasets();
		// One top element for each data set of the job.
		assertEquals(datasets.length, tree.getItemCount());
		List<String> names = new ArrayList<String>();
		List<SpoolElement> roots = new ArrayList<SpoolElement>();
		int expectedStart = 1;
		for (int i = 0; i < datasets.length; i++) {
			SpoolElement root = (SpoolElement) tree.getItem(i).getData();
			roots.add(root);
			names.add(root.getLabel(null));
			assertEquals(root.getLabel(null), expectedStart, root.getStart());
			// A root's line must be the first content line of its data set.
			assertEquals(datasets[i].getContentText().split("\n")[0], line(doc, root.getStart()));
			expectedStart += Integer.parseInt(datasets[i].getLineCount());
		}
		assertEquals(Arrays.asList("JES2:JESMSGLG", "JES2:JESJCL", "JES2:JESYSMSG", "COMPILE:ASM:SYSPRINT", "LKED:SYSPRINT"), names);
		// The JCL data set's root has a type code of its own, and the other roots share one.
		assertEquals(Arrays.asList(11, 4, 11, 11, 11), types(roots));

		Map<Integer, String> icons = new HashMap<Integer, String>();
		icons.put(ISpoolOutlineConstants.TYPE_JOB, Images.IMG_JOB_ELEMENT);
		icons.put(ISpoolOutlineConstants.TYPE_EXEC, Images.IMG_EXEC_ELEMENT);
		icons.put(ISpoolOutlineConstants.TYPE_DD, Images.IMG_DD_ELEMENT);
		icons.put(ISpoolOutlineConstants.TYPE_PROC, Images.IMG_PROC_ELEMENT);
		icons.put(ISpoolOutlineConstants.TYPE_STATISTICS, Images.IMG_STATS_ELEMENT);
		icons.put(ISpoolOutlineConstants.TYPE_MESSAGE_INFO, Images.IMG_MESSAGE_INFO_ELEMENT);
		icons.put(ISpoolOutlineConstants.TYPE_MESSAGE_WARNING, Images.IMG_MESSAGE_WARNING_ELEMENT);
		icons.put(ISpoolOutlineConstants.TYPE_MESSAGE_ERROR, Images.IMG_MESSAGE_ERROR_ELEMENT);
		for (SpoolElement root : roots) {
			checkLines(doc, root, icons);
		}
		// The JCL root and the message log root each get a specific icon, looked up here with a
		// null argument.
		assertSame(Activator.getDefault().getImageRegistry().getDescriptor(Images.IMG_JCL_ELEMENT), roots.get(1).getImageDescriptor(null));
		assertSame(Activator.getDefault().getImageRegistry().getDescriptor(Images.IMG_MESSAGES_ELEMENT), roots.get(0).getImageDescriptor(null));

		List<SpoolElement> sections = children(roots.get(0));
		// The message log splits into two sections, one opened by the day line and one by the
		// statistics banner.
		assertEquals("WEDNESDAY, 05 JUN 2024", sections.get(0).getLabel(null));
		assertEquals("JES2 JOB STATISTICS", sections.get(1).getLabel(null));
		assertEquals(Arrays.asList(10, 10), types(sections));
		List<SpoolElement> jcl = children(roots.get(1));
		// Statement types of the JCL root's children, then of the procedure's steps, then of the
		// first step's six children.
		assertEquals(Arrays.asList(1, 2, 5), types(jcl));
		List<SpoolElement> procSteps = children(jcl.get(2));
		assertEquals(Arrays.asList(2, 2, 2), types(procSteps));
		assertEquals(Arrays.asList(3, 3, 3, 3, 3, 3), types(children(procSteps.get(0))));
		// The last data set lists messages of mixed types in document order.
		assertEquals(Arrays.asList(12, 13, 14, 12, 12), types(children(roots.get(4))));
	}

	/** Parses the text as the given remote object's spool, as the outline's background job does. */
	private static SpoolElement[] parse(Object remoteObject, String text) {
		// With no page, the parser is driven on its own. A data set as the remote object yields
		// one root, and the whole job yields one root per data set, as the tests below show.
		SpoolOutlineParser parser = new SpoolOutlineParser((SpoolContentOutlinePage) null,
				(org.eclipse.core.runtime.IAdaptable) remoteObject);
		// The first call starts the background parse and answers a single pending element. The
		// wait then polls until a call answers non-null, and one more call fetches the result.
		SpoolElement[] pending = parser.parse(null, text);
		assertEquals(1, pending.length);
		assertEquals("Pending...", pending[0].getLabel(null));
		assertTrue(SpoolTestSupport.waitUntil(() -> parser.parse(null, text) != null, 10000));
		return parser.parse(null, text);
	}

	@Test
	public void parserRulesForJclNestingMessagesAlignmentAndASingleDataSet() throws Exception {
		JESJobDataset jcl = SpoolTestSupport.job(SpoolTestSupport.FINISHED_JOB).getDatasets()[1];
		String text = "        1 //J        JOB 1\n" // JOB under the data set root
				+ "        2 //D0       DD DUMMY\n" // DD before any EXEC: under the statement before it
				+ "        3 //S1       EXEC PGM=A\n" // EXEC under that statement too
				+ "        4 //D1       DD DUMMY\n" // DD under its EXEC
				+ "        5 XXP        PROC X=\n" // PROC beside the EXEC of the DD before it
				+ "        6 XXS2       EXEC PGM=B\n" // EXEC under the PROC
				+ "        7 XXD2       DD DUMMY\n" // DD under its EXEC
				+ "        8 XXS3       EXEC PGM=C\n" // next EXEC under the PROC again
				+ "IEF403I NO MESSAGES ONCE THE JCL HAS BEGUN\n";
		// Parsed as the JCL data set, so there is one root carrying that data set's label.
		SpoolElement[] roots = parse(jcl, text);
		assertEquals(1, roots.length);
		SpoolElement root = roots[0];
		assertEquals("JES2:JESJCL", root.getLabel(null));
		assertEquals(4, root.getStatementType());
		// a single data set's root spans the data set's line count, its elements count from its start
		assertEquals(Integer.parseInt(jcl.getLineCount()), root.getNumberOfLines());
		SpoolElement job = children(root).get(0);
		assertEquals(1, children(root).size());
		assertEquals(1, job.getStart());
		// The job's children, in order, are D0, S1 and P, each compared by type code.
		assertEquals(Arrays.asList(3, 2, 5), types(children(job)));
		SpoolElement s1 = children(job).get(1);
		SpoolElement proc = children(job).get(2);
		assertEquals(Arrays.asList(4), Arrays.asList(children(s1).get(0).getStart()));
		assertEquals(Arrays.asList(6, 8), Arrays.asList(children(proc).get(0).getStart(), children(proc).get(1).getStart()));
		assertEquals(Arrays.asList(3), types(children(children(proc).get(0))));
		assertEquals(Arrays.asList(7), Arrays.asList(children(children(proc).get(0)).get(0).getStart()));
		// a PROC after a DD that no EXEC precedes (a JOBLIB) goes beside that DD
		job = children(parse(jcl, "        1 //J        JOB 1\n        2 //JOBLIB   DD DUMMY\n        3 //P        PROC X=\n")[0]).get(0);
		// The JOBLIB DD and the PROC are both children of the job.
		assertEquals(Arrays.asList(3, 5), types(children(job)));

		// A job log where each message ends in a different severity letter, has no letter, or has
		// its letter as a separate word, between a day line and a statistics banner.
		text = "J E S 2  J O B  L O G\n"
				+ "10.00.00 JOB00001 ---- MONDAY, 01 JAN 2024 ----\n"
				+ "IEF403I STARTED\n" + "IEF450W WARNED\n" + "IEF451E FAILED\n" + "IEF452S ABENDED\n"
				+ "ABCDE1234 NO SEVERITY LETTER\n" + "IGD1234 W SEPARATE SEVERITY\n"
				+ "------ JES2 JOB STATISTICS ------\n";
		root = parse(SpoolTestSupport.job(SpoolTestSupport.FINISHED_JOB).getDatasets()[0], text)[0];
		assertEquals(Arrays.asList(10, 10), types(children(root)));
		List<SpoolElement> messages = children(children(root).get(0));
		// Read against the text: IEF451E and IEF452S share a type, the message without a letter
		// gets the same type as IEF403I, and the separate W gets the same type as IEF450W.
		assertEquals(Arrays.asList(12, 13, 14, 14, 12, 13), types(messages));
		assertEquals("IEF451E", ((SpoolMessageElement) messages.get(2)).getMessageId());
		assertEquals(Arrays.asList(2, 9), Arrays.asList(children(root).get(0).getStart(), children(root).get(1).getStart()));

		// a job's spool with two lines more in front: every root and element moves down to its line
		JESJobDataset[] datasets = SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB).getDatasets();
		// Two leading lines that belong to no data set must shift every start by 2.
		StringBuilder job2 = new StringBuilder("PAGE 1\nPAGE 2\n");
		for (JESJobDataset ds : datasets) {
			job2.append(ds.getContentText());
		}
		roots = parse(SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB), job2.toString());
		String[] lines = job2.toString().split("\n");
		// estimate is where each root would start without the leading lines; the parser must find
		// the real line, two further down.
		int estimate = 1;
		for (int i = 0; i < datasets.length; i++) {
			assertEquals(estimate + 2, roots[i].getStart());
			assertEquals(datasets[i].getContentText().split("\n")[0], lines[roots[i].getStart() - 1]);
			estimate += Integer.parseInt(datasets[i].getLineCount());
		}
		// 3 is the day line's place within the first data set, and the 2 extra lines move it to 5.
		assertEquals(3 + 2, children(roots[0]).get(0).getStart()); // the day line
	}

	@Test
	public void selectingAnElementRevealsItsLinesAndTheCaretLineSelectsItsElement() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		SpoolContentOutlinePage page = outline(editor);
		IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		// The second child of the second root and the third child of the fifth root.
		SpoolElement exec = children(((Tree) page.getControl()).getItem(1).getData()).get(1);
		SpoolElement error = children(((Tree) page.getControl()).getItem(4).getData()).get(2);

		page.setSelection(new StructuredSelection(exec)); // 3 //COMPILE and the 2 lines after it
		SpoolTestSupport.flush();
		// Selecting an element puts the caret at the start of its first line and sets the
		// highlight range over all of its lines.
		assertEquals(exec.getStart() - 1, ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine());
		IRegion range = editor.getHighlightRange();
		assertEquals(doc.getLineOffset(exec.getStart() - 1), range.getOffset());
		assertEquals(3, exec.getNumberOfLines());
		// The highlight range covers exactly the element's three lines.
		assertEquals(3, doc.getNumberOfLines(range.getOffset(), range.getLength()));

		assertTrue(page.isEditorSynchronized());
		// The +5 puts the caret inside the message line; the outline follows the caret later,
		// hence the wait.
		editor.selectAndReveal(doc.getLineOffset(error.getStart() - 1) + 5, 0);
		assertTrue(SpoolTestSupport.waitUntil(
				() -> ((IStructuredSelection) page.getSelection()).getFirstElement() == error, 5000));
		// getStart is one-based, so zero-based start + 1 is the element's third line.
		editor.selectAndReveal(doc.getLineOffset(exec.getStart() + 1), 0); // the last line of the EXEC
		assertTrue(SpoolTestSupport.waitUntil(
				() -> ((IStructuredSelection) page.getSelection()).getFirstElement() == exec, 5000));

		// a selected message stays selected, and the caret moving forward onto the message on the
		// next line selects that one
		List<SpoolElement> messages = children(((Tree) page.getControl()).getItem(4).getData());
		SpoolElement next = messages.get(4); // IEW2008I, on the line after IEW2650I
		// The element before next is selected first, so the caret move below goes from it to next.
		page.setSelection(new StructuredSelection(messages.get(3)));
		SpoolTestSupport.flush();
		assertSame(messages.get(3), ((IStructuredSelection) page.getSelection()).getFirstElement());
		// start - 1 converts to zero-based, which puts the caret at the start of next's line.
		editor.selectAndReveal(doc.getLineOffset(next.getStart() - 1), 0);
		assertTrue(SpoolTestSupport.waitUntil(
				() -> ((IStructuredSelection) page.getSelection()).getFirstElement() == next, 5000));
		// the caret put back on its line before the outline caught up with its jump away (as when the
		// first folding replaces the text) selects that line's element again
		editor.selectAndReveal(0, 0);
		editor.selectAndReveal(doc.getLineOffset(next.getStart() - 1), 0);
		// Here flush, not a wait: the selection must be right as soon as the pending UI work has
		// run.
		SpoolTestSupport.flush();
		assertSame(next, ((IStructuredSelection) page.getSelection()).getFirstElement());

		// a section reaches the line before the next one, so a selected section stays selected and
		// the caret moving forward onto its last line keeps it
		List<SpoolElement> sections = children(((Tree) page.getControl()).getItem(0).getData());
		page.setSelection(new StructuredSelection(sections.get(0)));
		SpoolTestSupport.flush();
		assertSame(sections.get(0), ((IStructuredSelection) page.getSelection()).getFirstElement());
		// Zero-based start - 2 is the line before the second section's first line, which is the
		// first section's last line.
		editor.selectAndReveal(doc.getLineOffset(sections.get(1).getStart() - 2), 0);
		SpoolTestSupport.flush();
		assertSame(sections.get(0), ((IStructuredSelection) page.getSelection()).getFirstElement());
	}

	private static IAction action(IContributionItem[] items, Class<?> type) {
		for (IContributionItem item : items) {
			// Returns the first action item whose action has the given type, or null when there is
			// none.
			if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem) item).getAction())) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		return null;
	}

	@Test
	public void sortExpandCollapseAndFilterChangeWhatTheTreeShows() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		SpoolContentOutlinePage page = outline(editor);
		Tree tree = (Tree) page.getControl();
		IContributionItem[] toolbar = page.getSite().getActionBars().getToolBarManager().getItems();
		IAction sort = action(toolbar, SpoolAscendingSort.class);
		IAction expand = action(toolbar, SpoolExpandOutline.class);
		IAction collapse = action(toolbar, SpoolCollapseOutline.class);
		// The filter is found in the view menu, while the other actions are on the toolbar.
		SpoolCustomFilter filter = (SpoolCustomFilter) action(page.getSite().getActionBars().getMenuManager().getItems(),
				SpoolCustomFilter.class);
		assertEquals("Sort", sort.getText());
		assertEquals("Filters...", filter.getText());
		assertNotNull(expand.getImageDescriptor());
		assertEquals(IAction.AS_CHECK_BOX, sort.getStyle());
		assertEquals(IAction.AS_PUSH_BUTTON, filter.getStyle());

		// a check box as the toolbar runs it: toggled, then run
		sort.setChecked(true);
		sort.runWithEvent(null);
		// Before expand, only the roots have data, so the sort is checked on the five root labels.
		assertEquals(Arrays.asList("COMPILE:ASM:SYSPRINT", "JES2:JESJCL", "JES2:JESMSGLG", "JES2:JESYSMSG", "LKED:SYSPRINT"),
				shownLabels(tree));
		sort.setChecked(false);
		sort.runWithEvent(null);
		// Unchecking restores document order, with the message log first again.
		assertEquals("JES2:JESMSGLG", tree.getItem(0).getText());

		expand.run();
		List<String> all = shownLabels(tree);
		// The DD from deep inside the procedure now shows, so expand reached every level.
		assertTrue(all.contains("6 XXSYSLIB   DD DISP=SHR,DSN=SYS1.MACLIB"));
		// The JCL root, its third child, the procedure, and that child's first step all end up
		// expanded.
		assertTrue(tree.getItem(1).getItem(2).getItem(0).getExpanded());
		collapse.run();
		for (TreeItem item : tree.getItems()) {
			assertFalse(item.getText(), item.getExpanded());
		}

		// Hiding two types checks the filter action; the types drop out at every depth of the
		// tree.
		filter.hideTypes(new Object[] { ISpoolOutlineConstants.TYPE_DD, ISpoolOutlineConstants.TYPE_MESSAGE_INFO });
		assertTrue(filter.isChecked());
		expand.run();
		List<String> shown = shownLabels(tree);
		assertFalse(shown.contains("6 XXSYSLIB   DD DISP=SHR,DSN=SYS1.MACLIB"));
		assertFalse(shown.contains("IEW2008I 0F03 PROCESSING COMPLETED.  RETURN CODE =  8."));
		// An error message and an EXEC remain, so only the named types were hidden.
		assertTrue(shown.contains("IEW2456E 9207 SYMBOL PRTSUB UNRESOLVED.  MEMBER COULD NOT BE INCLUDED FROM THE"));
		assertTrue(shown.contains("5 XXASM      EXEC PGM=ASMA90,PARM='OBJECT,NODECK,XREF(SHORT)'"));
		// An empty type list unchecks the filter, and the tree again shows exactly the rows it
		// showed before filtering.
		filter.hideTypes(new Object[0]);
		assertFalse(filter.isChecked());
		expand.run();
		assertEquals(all, shownLabels(tree));
	}
}
