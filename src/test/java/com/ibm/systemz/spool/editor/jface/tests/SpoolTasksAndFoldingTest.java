/*
 * Checks what a reconcile of the spool editor produces for the finished sample job: task markers
 * from comment tags, folding regions for the job, its steps and in-stream decks, and annotations
 * from parser messages. Each test opens the job through SpoolTestSupport. Reconciling runs in the
 * background, so the tests poll with waitUntil while the UI loop keeps running. The helpers reduce
 * each folding region to a short "first line .. last line" string, so the expected regions can be
 * compared as one sorted list. tearDown closes the editors and restores the task-tag preference
 * that one test changes.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.systemz.common.editor.LPGErrorCodes;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;
import com.ibm.systemz.common.jface.quickfix.QuickFixableAnnotation;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;
import com.ibm.systemz.spool.editor.jface.SpoolMessageHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lpg.runtime.ParseErrorCodes;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.junit.After;
import org.junit.Test;

/**
 * Task markers and folding after a reconcile, and the parser message annotations.
 */
public class SpoolTasksAndFoldingTest {

	/**
	 * Key in the JCL plug-in's preference store whose value lists the comment tags that become
	 * tasks.
	 */
	private static final String TASK_TAGS = "com.ibm.systemz.jcl.editor.jface.task.tags"; //$NON-NLS-1$
	/**
	 * The spool editor's marker type; tasks() asks for this exact type, without subtypes.
	 */
	private static final String TASK_MARKER = "com.ibm.systemz.spool.editor.jface.editor.taskmarker"; //$NON-NLS-1$

	@After
	public void tearDown() {
		SpoolTestSupport.closeAll();
		// Reset so the changed tag list does not apply to the next test's reconcile.
		JclJFacePlugin.getDefault().getPreferenceStore().setToDefault(TASK_TAGS);
	}

	private static IMarker[] tasks(SpoolEditor editor) throws Exception {
		// Only markers on the input's own resource (DEPTH_ZERO) are returned, not those on any
		// members.
		return editor.getEditorInput().getAdapter(IResource.class).findMarkers(TASK_MARKER, false, IResource.DEPTH_ZERO);
	}

	private static String line(IDocument doc, int line) throws Exception {
		// Strips the line, cuts it to at most 20 characters and strips again, so a cut that ends
		// on blanks leaves none behind, e.g. "12 //LKED     EXEC P".
		String text = doc.get(doc.getLineOffset(line), doc.getLineLength(line)).strip();
		return text.substring(0, Math.min(20, text.length())).strip();
	}

	/** The folding regions as "first line .. last line" (their text), once the reconcile placed them. */
	private static List<String> folding(SpoolEditor editor) throws Exception {
		IAnnotationModel model = ((ProjectionViewer) editor.getViewer()).getProjectionAnnotationModel();
		// The first annotation to appear is taken as the sign that the reconcile placed the folds;
		// the test fails after 10 s without one.
		assertTrue(SpoolTestSupport.waitUntil(() -> model.getAnnotationIterator().hasNext(), 10000));
		IDocument doc = editor.getViewer().getDocument();
		List<String> regions = new ArrayList<String>();
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Position p = model.getPosition(it.next());
			// The last line is the line of the region's last character (offset + length - 1), so a
			// region ending in a newline names the line it ends, not the next one.
			regions.add(line(doc, doc.getLineOfOffset(p.getOffset())) + " .. " //$NON-NLS-1$
					+ line(doc, doc.getLineOfOffset(p.getOffset() + p.getLength() - 1)));
		}
		// Natural string order, so the expected list is lexicographic: "19 .." and "20 .." sort
		// before "3 .." and "5 ..".
		regions.sort(null);
		return regions;
	}

	@Test
	public void todoCommentBecomesATaskMarkerUntilItsTagIsRemoved() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		IDocument doc = editor.getViewer().getDocument();
		// An exception while reading markers counts as "not yet", so polling continues until the
		// 10 s run out.
		assertTrue(SpoolTestSupport.waitUntil(() -> {
			try {
				return tasks(editor).length > 0;
			} catch (Exception e) {
				return false;
			}
		}, 10000));
		IMarker[] markers = tasks(editor);
		// Exactly one marker: a second tagged comment or a duplicate marker would fail here.
		assertEquals(1, markers.length);
		assertTrue(markers[0].isSubtypeOf(IMarker.TASK));
		// Marker line numbers are 1-based while IDocument lines are 0-based, hence the + 1.
		assertEquals(doc.getLineOfOffset(doc.get().indexOf("//* TODO")) + 1, markers[0].getAttribute(IMarker.LINE_NUMBER, -1)); //$NON-NLS-1$
		assertEquals("TODO: drop the RUN step once HELLO has its own test job", markers[0].getAttribute(IMarker.MESSAGE, "").strip()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(IMarker.PRIORITY_NORMAL, markers[0].getAttribute(IMarker.PRIORITY, -1));

		JclJFacePlugin.getDefault().getPreferenceStore().setValue(TASK_TAGS, "FIXME,2"); //$NON-NLS-1$
		// An edit at the very end triggers a reconcile without touching the line that holds the
		// tag.
		doc.replace(doc.getLength(), 0, " "); // the next reconcile //$NON-NLS-1$
		assertTrue(SpoolTestSupport.waitUntil(() -> {
			try {
				return tasks(editor).length == 0;
			} catch (Exception e) {
				return false;
			}
		}, 10000));
	}

	@Test
	public void jobStepsAndInstreamDataFold() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		// Nested regions such as the steps inside the job are separate entries, and the list is in
		// folding()'s sorted order, not document order.
		assertEquals(List.of("1 //HLQCMPL  JOB (AC .. **** END OF MESSAGE", // the job, to the end of its output //$NON-NLS-1$
				"12 //LKED     EXEC P .. 16 //SYSPRINT DD SYS", //$NON-NLS-1$
				"17 //RUN      EXEC P .. **** END OF MESSAGE", //$NON-NLS-1$
				"19 //SYSIN    DD * .. /*", "20 //CARDS    DD DAT .. $$", // in-stream data //$NON-NLS-1$ //$NON-NLS-2$
				"3 //COMPILE  EXEC AS .. XX* ASSEMBLE ONE MEM", // a step up to the procedure's first step //$NON-NLS-1$
				"5 XXASM      EXEC PG .. 11 XXSYSPRINT DD SYS"), folding(editor)); //$NON-NLS-1$
	}

	/** The folding annotation whose first line starts with the text. */
	private static ProjectionAnnotation fold(ProjectionAnnotationModel model, IDocument doc, String start) throws Exception {
		// Returns the first match in iterator order, so start must be unique among the folds'
		// first lines.
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation a = it.next();
			if (line(doc, doc.getLineOfOffset(model.getPosition(a).getOffset())).startsWith(start)) {
				return (ProjectionAnnotation) a;
			}
		}
		// The start text becomes the failure message, so a missing fold names itself.
		throw new AssertionError(start);
	}

	@Test
	public void expandingTheLastStepWithACollapsedDeckInsideShowsItsLinesOneToOne() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		// Called only to wait until the reconcile has placed the folds.
		folding(editor);
		ProjectionViewer viewer = (ProjectionViewer) editor.getViewer();
		ProjectionAnnotationModel model = viewer.getProjectionAnnotationModel();
		IDocument doc = viewer.getDocument();
		ProjectionAnnotation step = fold(model, doc, "17 //RUN"); // the last step, to the end of the job //$NON-NLS-1$
		ProjectionAnnotation deck = fold(model, doc, "19 //SYSIN"); //$NON-NLS-1$
		// Collapsing the inner deck first sets up the nested case: a collapsed fold inside the
		// step that is then collapsed and expanded.
		model.collapse(deck);
		// Processes pending UI events before the model-to-widget line mapping is read.
		SpoolTestSupport.flush();
		int first = doc.getLineOfOffset(model.getPosition(step).getOffset());
		// modelLine2WidgetLine gives -1 for a model line hidden inside a collapsed fold.
		List<Integer> shown = new ArrayList<Integer>(); // the widget line of each of the step's lines
		// The step runs to the end of the job, so mapping every line from its first to the
		// document's last covers the whole step.
		for (int line = first; line < doc.getNumberOfLines(); line++) {
			shown.add(viewer.modelLine2WidgetLine(line));
		}
		String text = viewer.getTextWidget().getText();
		assertTrue(shown.contains(-1)); // the deck shows its first line only

		// Collapsing and then expanding the outer step must bring back the same mapping, with the
		// inner deck still collapsed.
		model.collapse(step);
		SpoolTestSupport.flush();
		// While the step is collapsed, the line after its first one is hidden.
		assertEquals(-1, viewer.modelLine2WidgetLine(first + 1));
		model.expand(step);
		SpoolTestSupport.flush();
		for (int line = first; line < doc.getNumberOfLines(); line++) {
			// Every line must map to the same widget line as before, and the widget text must
			// match too.
			assertEquals("line " + line, shown.get(line - first).intValue(), viewer.modelLine2WidgetLine(line)); //$NON-NLS-1$
		}
		assertEquals(text, viewer.getTextWidget().getText());
	}

	@Test
	public void parserMessagesBecomeAnnotationsAtTheirOffsetAndLength() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		folding(editor); // the first reconcile is done, so its clearing of messages is past
		// The strategy comes from the editor's adapter; its message handler turns parser messages
		// into annotations.
		SpoolMessageHandler handler = (SpoolMessageHandler) ((ReconcilingStrategy) editor.getAdapter(IReconcilingStrategy.class))
				.getMessageHandler();
		// As the expected list shows, the first two numbers become the annotation's offset and
		// length: 100 and 3 give "100,3".
		handler.handleMessage(ParseErrorCodes.SUBSTITUTION_CODE, new int[] { 100, 3, 2, 10, 2, 12 }, null, null, new String[] { "\"JOB\"" }); //$NON-NLS-1$
		handler.handleMessage(LPGErrorCodes.CAPITALIZATION_CODE, new int[] { 200, 4, 4, 1, 4, 4 }, null, null, new String[] { "Use uppercase", "EXEC", "UPPER" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		handler.handleMessage(LPGErrorCodes.NOT_VALID_HERE_CODE, new int[] { 300, 2, 6, 1, 6, 2 }, null, null, new String[] { "XX" }); //$NON-NLS-1$
		// The extra argument sets the annotation type, making this message an error instead of a
		// warning.
		handler.handleMessage(LPGErrorCodes.DEPRECATED_CODE, new int[] { 400, 5, 8, 1, 8, 5 }, null, null, new String[] { "SYSCHK" }, //$NON-NLS-1$
				"org.eclipse.ui.workbench.texteditor.error"); //$NON-NLS-1$
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		List<String> found = new ArrayList<String>();
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation a = it.next();
			// Only warning and error annotations are compared; folding, task and other annotations
			// in the model are skipped.
			if (!a.getType().matches(".*texteditor\\.(warning|error)")) { //$NON-NLS-1$
				continue;
			}
			Position p = model.getPosition(a);
			// Quick-fixable annotations add code/replacement/capitalization/fixable; others add
			// nothing, which is why the error entry ends after its text.
			String fix = a instanceof QuickFixableAnnotation ? " " + ((QuickFixableAnnotation) a).getErrorCode() + "/" //$NON-NLS-1$ //$NON-NLS-2$
					+ ((QuickFixableAnnotation) a).getReplaceString() + "/" + ((QuickFixableAnnotation) a).getCapitalizationPreference() //$NON-NLS-1$
					+ "/" + ((QuickFixableAnnotation) a).isQuickFixable() : ""; //$NON-NLS-1$ //$NON-NLS-2$
			found.add(p.getOffset() + "," + p.getLength() + " " + a.getType().replace("org.eclipse.ui.workbench.texteditor.", "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ " " + a.getText() + fix); //$NON-NLS-1$
		}
		// Sorted for a stable comparison; the offsets 100 to 400 sort in the order the messages
		// were sent.
		found.sort(null);
		assertEquals(List.of("100,3 warning \"JOB\" expected instead of this input 17/JOB/null/false", //$NON-NLS-1$
				"200,4 warning Use uppercase 21/EXEC/UPPER/false", //$NON-NLS-1$
				"300,2 warning XX is not valid here 15/null/null/false", //$NON-NLS-1$
				"400,5 error SYSCHK is deprecated"), found); //$NON-NLS-1$
	}
}
