/*
 * Tests comparing the spool of two sample jobs: the JES view's compare of a finished and an active
 * job, the structure SpoolStructureCreator builds from outline elements, and SpoolComparisonParser
 * on a small hand-made document. The UI test searches the workbench shell for compare panes. It
 * waits until no "Parsing spool" job is left and the structure tree has more than one item, then
 * checks node names, difference kinds, changed JESJCL lines and the coloured content panes.
 * tearDown closes editors and removes the comparison parser held for each job.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.zos.subsystem.jes.JESView;
import com.ibm.etools.zos.subsystem.jes.model.JESJob;
import com.ibm.etools.zos.subsystem.jes.utils.JobEditorUtils;
import com.ibm.systemz.spool.editor.jface.compare.SpoolComparisonParser;
import com.ibm.systemz.spool.editor.jface.compare.SpoolDiffViewer;
import com.ibm.systemz.spool.editor.jface.compare.SpoolMergeViewer;
import com.ibm.systemz.spool.editor.jface.compare.SpoolNode;
import com.ibm.systemz.spool.editor.jface.compare.SpoolStructureCreator;
import com.ibm.systemz.spool.editor.jface.outline.SpoolContentOutlinePage;
import com.ibm.systemz.spool.editor.jface.outline.SpoolElement;
import com.ibm.systemz.spool.editor.jface.outline.SpoolOutlineParser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.compare.CompareViewerSwitchingPane;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;

/**
 * Compare of two spool outputs: the JES view's "Compare With Each Other", the structure built from
 * the outline elements and the content viewer.
 */
public class SpoolCompareTest {

	@After
	public void tearDown() {
		SpoolTestSupport.closeAll();
		SpoolComparisonParser.removeParser(SpoolTestSupport.job(SpoolTestSupport.FINISHED_JOB));
		SpoolComparisonParser.removeParser(SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB));
	}

	/**
	 * Depth-first walk of the widget tree that collects visible controls of the given type. Hidden
	 * controls are skipped, so only what is on screen counts, such as the two StyledText widgets
	 * expected below.
	 */
	private static <T> List<T> find(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control) && control.isVisible()) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				find(child, type, found);
			}
		}
		return found;
	}

	/**
	 * Returns the viewer of the first visible compare pane whose viewer has the given type.
	 * Returns null while no such pane is shown yet.
	 */
	private static Viewer pane(Class<?> viewerType) {
		Shell shell = SpoolTestSupport.page().getWorkbenchWindow().getShell();
		for (CompareViewerSwitchingPane pane : find(shell, CompareViewerSwitchingPane.class, new ArrayList<CompareViewerSwitchingPane>())) {
			if (viewerType.isInstance(pane.getViewer())) {
				return pane.getViewer();
			}
		}
		return null;
	}

	/**
	 * True while the job manager still knows a job named "Parsing spool". The structure is not
	 * final until that job is gone.
	 */
	private static boolean parsing() {
		for (Job job : Job.getJobManager().find(null)) {
			if ("Parsing spool".equals(job.getName())) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	private static TreeItem item(TreeItem[] items, String name) {
		for (TreeItem item : items) {
			if (item.getText().equals(name)) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void compareWithEachOtherShowsTheChangedNodesAndTheColouredSpool() throws Exception {
		JESView view = (JESView) SpoolTestSupport.page().showView("com.ibm.etools.zos.subsystem.jes.JESView"); //$NON-NLS-1$
		view.compare(SpoolTestSupport.job(SpoolTestSupport.FINISHED_JOB), SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB));
		// the structure pane shows the parsed structure once the outline parse of both jobs is done
		assertTrue(SpoolTestSupport.waitUntil(() -> !parsing() && pane(SpoolDiffViewer.class) != null
				&& ((SpoolDiffViewer) pane(SpoolDiffViewer.class)).getTree().getItemCount() > 1, 20000));
		SpoolTestSupport.flush();
		Tree tree = ((SpoolDiffViewer) pane(SpoolDiffViewer.class)).getTree();
		String[] names = { "COMPILE:ASM:SYSPRINT", "JES2:JESJCL", "JES2:JESMSGLG", "JES2:JESYSMSG", "LKED:SYSPRINT", "REPORT:SHELL:STDERR" };
		// Names and kinds match up by index, and the tree must list its top nodes in exactly this
		// order.
		int[] kinds = { Differencer.DELETION, Differencer.CHANGE, Differencer.CHANGE, Differencer.CHANGE, Differencer.DELETION, Differencer.ADDITION };
		assertEquals(names.length, tree.getItemCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], tree.getItem(i).getText());
			assertEquals(names[i], kinds[i], ((DiffNode) tree.getItem(i).getData()).getKind());
		}
		List<String> jclChanges = new ArrayList<String>();
		// The children of the JESJCL node are its changed lines. Each is recorded as its shown
		// name plus its difference kind.
		for (Object o : ((DiffNode) item(tree.getItems(), "JES2:JESJCL").getData()).getChildren()) {
			jclChanges.add(((DiffNode) o).getName() + " " + ((DiffNode) o).getKind());
		}
		assertTrue(jclChanges.contains("3 //COMPILE  EXEC ASMCL,MEM=HELLO                                         00050000 " + Differencer.DELETION));
		assertTrue(jclChanges.contains("3 //CLEANUP  EXEC PGM=IEFBR14                                             00040000 " + Differencer.ADDITION));

		// the content pane: the spool of both jobs, coloured as in the editor
		assertNotNull(pane(SpoolMergeViewer.class));
		List<StyledText> texts = find(tree.getShell(), StyledText.class, new ArrayList<StyledText>());
		// Exactly two visible text widgets, one for each side of the content pane.
		assertEquals(2, texts.size());
		for (StyledText text : texts) {
			assertTrue(text.getText().startsWith("                    J E S 2  J O B  L O G"));
			// More than 100 style ranges shows that the spool colouring was applied, not just
			// plain text.
			assertTrue(text.getStyleRanges().length > 100);
		}
		// opening a node shows its text in the spool content viewer
		TreeItem jcl = item(tree.getItems(), "JES2:JESJCL");
		tree.setSelection(jcl);
		Event open = new Event();
		open.item = jcl;
		// A DefaultSelection event on an item is what a double-click sends, and it opens that node
		// in the content pane.
		tree.notifyListeners(SWT.DefaultSelection, open);
		assertTrue(SpoolTestSupport.waitUntil(() -> pane(SpoolMergeViewer.class) != null
				&& pane(SpoolMergeViewer.class).getInput() == jcl.getData(), 5000));
		SpoolTestSupport.flush();
		texts = find(tree.getShell(), StyledText.class, new ArrayList<StyledText>());
		// Each side now holds only the JESJCL range. It starts at the job's first JCL statement,
		// and the left side no longer contains the JES2 log header.
		assertTrue(texts.get(0).getText().startsWith("        1 //HLQCMPL  JOB"));
		assertTrue(texts.get(1).getText().startsWith("        1 //HLQLOOP  JOB"));
		assertFalse(texts.get(0).getText().contains("J E S 2"));
		assertTrue(texts.get(1).getStyleRanges().length > 0);
	}

	/** The structure of a job as the structure pane gets it, once the outline parse is done. */
	private static SpoolNode structure(SpoolStructureCreator creator, Object input) throws Exception {
		// The one-element array lets the lambda hand back the latest structure it built.
		SpoolNode[] root = new SpoolNode[1];
		assertTrue(SpoolTestSupport.waitUntil(() -> {
			try {
				root[0] = (SpoolNode) creator.createStructure(input, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Each poll rebuilds the structure. While the outline parse runs, the root has a
			// single Pending... child or none, so polling repeats until real elements appear or 10
			// seconds pass.
			Object[] children = root[0].getChildren(); // Pending first, none while the parse runs
			return children.length > 0 && !"Pending...".equals(((SpoolNode) children[0]).getName());
		}, 10000));
		return root[0];
	}

	/** One node per element, named as it, from its line to the line before its next sibling. */
	private static void checkNodes(SpoolStructureCreator creator, IDocument doc, SpoolNode node, Object[] elements) throws Exception {
		Object[] nodes = node.getChildren();
		assertEquals(node.getName(), elements.length, nodes.length);
		Position parent = node.getRange();
		for (int i = 0; i < nodes.length; i++) {
			SpoolNode child = (SpoolNode) nodes[i];
			SpoolElement element = (SpoolElement) elements[i];
			Position range = child.getRange();
			assertEquals(element.getLabel(null), child.getName());
			// Element start lines are 1-based, so start - 1 is the document line whose offset must
			// begin the node.
			assertEquals(child.getName(), doc.getLineOffset(element.getStart() - 1), range.getOffset());
			// A node ends one character before its next sibling's offset, and the last sibling
			// ends where its parent ends. For example, siblings at offsets 0 and 2 give the first
			// the range (0, 1).
			int end = i + 1 < nodes.length ? ((SpoolNode) nodes[i + 1]).getRange().getOffset() - 1 : parent.getOffset() + parent.getLength();
			assertEquals(child.getName(), end, range.getOffset() + range.getLength());
			// Without whitespace trimming, getContents must return exactly the text of the node's
			// range.
			assertEquals(doc.get(range.getOffset(), range.getLength()), creator.getContents(child, false));
			checkNodes(creator, doc, child, element.getChildren(null));
		}
	}

	@Test
	public void structureCreatorGivesOneNodePerOutlineElementWithItsRange() throws Exception {
		JESJob job = SpoolTestSupport.job(SpoolTestSupport.FINISHED_JOB);
		Object input = JobEditorUtils.getJESJobEditorInput(job);
		SpoolStructureCreator creator = new SpoolStructureCreator();
		assertEquals("Spool Structure Compare", creator.getName());
		SpoolNode root = structure(creator, input);
		IDocument doc = root.getDocument();
		assertEquals(JobEditorUtils.readContent(JobEditorUtils.getJESJobEditorInput(job)), doc.get());

		// With a null outline page the parser is used on its own, to get the same elements the
		// structure was built from.
		SpoolOutlineParser parser = new SpoolOutlineParser((SpoolContentOutlinePage) null, job);
		parser.parse(null, doc.get());
		// The first parse may give null while its work is pending, so it is repeated until it
		// returns elements.
		assertTrue(SpoolTestSupport.waitUntil(() -> parser.parse(null, doc.get()) != null, 10000));
		checkNodes(creator, doc, root, parser.parse(null, doc.get()));
		assertEquals("JES2:JESJCL", ((SpoolNode) root.getChildren()[1]).getName());
		assertEquals("spool2", ((SpoolNode) root.getChildren()[1]).getType());
	}

	@Test
	public void comparisonParserWithAPendingElementAndElementsOnConsecutiveLines() throws Exception {
		IDocument doc = new Document("A\nB\nC\n");
		SpoolNode root = new SpoolNode(doc);
		// A lone Pending... element spans from the line of the range start to the range end. Here
		// that is offset 0 over all six characters of "A\nB\nC\n", with no children.
		SpoolComparisonParser.parse(root, doc, new Object[] { new SpoolElement("Pending...", 0) }, 0, doc.getLength());
		assertEquals(1, root.getChildren().length);
		SpoolNode pending = (SpoolNode) root.getChildren()[0];
		assertEquals("Pending...", pending.getName());
		assertEquals(new Position(0, 6), pending.getRange());
		assertEquals(0, pending.getChildren().length);
		root = new SpoolNode(doc);
		SpoolComparisonParser.parse(root, doc, new Object[] { new SpoolElement("Pending...", 0) }, 2, doc.getLength());
		assertEquals(new Position(2, 4), ((SpoolNode) root.getChildren()[0]).getRange()); // from the range's line to its end

		SpoolElement a = new SpoolElement("A", 0);
		a.setStart(1);
		SpoolElement b = new SpoolElement("B", 0);
		b.setStart(2);
		new SpoolElement(b, "C", 0, 1).setStart(3);
		root = new SpoolNode(doc);
		SpoolComparisonParser.parse(root, doc, new Object[] { a, b }, 0, doc.getLength());
		SpoolStructureCreator creator = new SpoolStructureCreator();
		// A's range stops one character before B's offset 2, so its text is "A" without the
		// newline.
		assertEquals("A", creator.getContents(root.getChildren()[0], false));
		SpoolNode nodeB = (SpoolNode) root.getChildren()[1];
		// B is the last sibling, so it runs to the document end and its text includes its child's
		// line "C\n".
		assertEquals("B\nC\n", creator.getContents(nodeB, false));
		// With ignoreWhitespace the trailing newline is trimmed from C's text "C\n".
		assertEquals("C", creator.getContents(nodeB.getChildren()[0], true));
	}
}
