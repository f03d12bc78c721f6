// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): listens to a
// reconciling strategy and, after each reconcile, has the subclass update the resource's markers
// (replaceMarkers) and the folding regions of the editor's projection viewer (updateFoldingRegions).
package com.ibm.systemz.common.jface.editor.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.ITextEditor;

public abstract class AbstractAnnotationAndMarkerManager implements IReconcilerEventListener {

	protected ITextEditor editor;
	protected ReconcilingStrategy strategy;
	/** Filled by the subclass before updateFoldingRegions(). */
	protected List<Position> foldableRegions = new ArrayList<Position>();
	protected List<Position> highlightRegions = new ArrayList<Position>();

	private final Map<Position, ProjectionAnnotation> foldingAnnotations = new HashMap<Position, ProjectionAnnotation>();
	private IResource markerResource;

	public AbstractAnnotationAndMarkerManager(ITextEditor editor, ReconcilingStrategy strategy) {
		this.editor = editor;
		this.strategy = strategy;
		if (strategy != null) {
			strategy.addReconcilerEventListener(this);
		}
	}

	public abstract void processLexStream();

	public abstract void processAst();

	protected abstract void updateMarkOccurrences(int offset);

	protected abstract void updateResourceMarkers(IResource resource, String resourceText);

	/** After a reconcile: lex stream, AST, then markers and folding for the strategy's resource and text. */
	public void reconcilerEvent(int eventType) {
		if (eventType != RECONCILED || strategy == null) {
			return;
		}
		processLexStream();
		processAst();
		IDocument doc = strategy.getDocument();
		markerResource = strategy.getEditResource();
		updateResourceMarkers(markerResource, doc != null ? doc.get() : null);
	}

	/**
	 * Makes the markers of markerType on the resource match tasks (1-based line -> {message, priority}):
	 * existing markers that match are kept, the others deleted, the missing ones created.
	 */
	protected void replaceMarkers(final TreeMap<Integer, String[]> tasks, final IMarker[] existing,
			final String markerType) throws CoreException {
		final IResource resource = markerResource != null ? markerResource
				: (strategy != null ? strategy.getEditResource() : null);
		if (resource == null || !resource.isAccessible()) {
			return;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.run(monitor -> {
			TreeMap<Integer, String[]> missing = new TreeMap<Integer, String[]>(tasks);
			for (IMarker marker : existing) {
				int line = marker.getAttribute(IMarker.LINE_NUMBER, -1);
				String[] task = missing.get(line);
				if (task != null && task[0].equals(marker.getAttribute(IMarker.MESSAGE, null))
						&& toPriority(task[1]) == marker.getAttribute(IMarker.PRIORITY, -1)) {
					missing.remove(line);
				} else {
					marker.delete();
				}
			}
			for (Map.Entry<Integer, String[]> e : missing.entrySet()) {
				IMarker marker = resource.createMarker(markerType);
				marker.setAttribute(IMarker.LINE_NUMBER, e.getKey().intValue());
				marker.setAttribute(IMarker.MESSAGE, e.getValue()[0]);
				marker.setAttribute(IMarker.PRIORITY, toPriority(e.getValue()[1]));
				marker.setAttribute(IMarker.USER_EDITABLE, false);
			}
		}, workspace.getRuleFactory().markerRule(resource), IWorkspace.AVOID_UPDATE, null);
	}

	/** HIGH / NORMAL / LOW (or 2 / 1 / 0) as an IMarker priority; anything else is NORMAL. */
	static int toPriority(String value) {
		if (value == null) {
			return IMarker.PRIORITY_NORMAL;
		}
		String v = value.trim().toUpperCase();
		if (v.equals("HIGH")) { //$NON-NLS-1$
			return IMarker.PRIORITY_HIGH;
		}
		if (v.equals("LOW")) { //$NON-NLS-1$
			return IMarker.PRIORITY_LOW;
		}
		try {
			return Math.max(IMarker.PRIORITY_LOW, Math.min(IMarker.PRIORITY_HIGH, Integer.parseInt(v)));
		} catch (NumberFormatException e) {
			return IMarker.PRIORITY_NORMAL;
		}
	}

	/** @return where tag starts in text as a whole word, or -1 */
	protected int getIndexOfTaskTag(String text, String tag, boolean caseSensitive) {
		if (text == null || tag == null || tag.isEmpty()) {
			return -1;
		}
		String searchedText = caseSensitive ? text : text.toUpperCase();
		String searchedTag = caseSensitive ? tag : tag.toUpperCase();
		for (int i = searchedText.indexOf(searchedTag); i >= 0; i = searchedText.indexOf(searchedTag, i + 1)) {
			boolean startOk = i == 0 || !Character.isLetterOrDigit(searchedText.charAt(i - 1));
			int end = i + searchedTag.length();
			boolean endOk = end >= searchedText.length() || !Character.isLetterOrDigit(searchedText.charAt(end));
			if (startOk && endOk) {
				return i;
			}
		}
		return -1;
	}

	/** Makes the folding annotations of the editor's projection viewer match foldableRegions. */
	protected void updateFoldingRegions() {
		final List<Position> regions = new ArrayList<Position>();
		for (Position p : foldableRegions) {
			regions.add(new Position(p.getOffset(), p.getLength()));
		}
		Display display = Display.getDefault();
		if (display.isDisposed()) {
			return;
		}
		display.asyncExec(() -> applyFoldingRegions(regions));
	}

	private void applyFoldingRegions(List<Position> regions) {
		ITextEditor ed = editor;
		Object target = ed != null ? ed.getAdapter(ITextOperationTarget.class) : null;
		if (!(target instanceof ProjectionViewer)) {
			return;
		}
		ProjectionAnnotationModel model = ((ProjectionViewer) target).getProjectionAnnotationModel();
		if (model == null) {
			return;
		}
		// A fold that reaches the end of the document stops before its final line delimiter: collapsed
		// up to the very end, it leaves the projection an empty piece there, and expanding a fold
		// around it then maps one line onto many.
		IDocument doc = ((ProjectionViewer) target).getDocument();
		int last = doc != null ? doc.getNumberOfLines() - 1 : 0;
		try {
			if (last > 0) {
				int end = doc.getLineOffset(last) - doc.getLineDelimiter(last - 1).length();
				for (int i = 0; i < regions.size(); i++) {
					Position p = regions.get(i);
					if (p.getOffset() + p.getLength() == doc.getLength() && p.getOffset() < end) {
						regions.set(i, new Position(p.getOffset(), end - p.getOffset()));
					}
				}
			}
		} catch (BadLocationException e) {
			// the folds stay as they are
		}
		Set<Position> wanted = new HashSet<Position>(regions);
		List<Annotation> deletions = new ArrayList<Annotation>();
		for (Map.Entry<Position, ProjectionAnnotation> e : new ArrayList<>(foldingAnnotations.entrySet())) {
			Position current = model.getPosition(e.getValue());
			if (current == null || !wanted.contains(e.getKey()) || current.isDeleted()) {
				deletions.add(e.getValue());
				foldingAnnotations.remove(e.getKey());
			}
		}
		Map<Annotation, Position> additions = new HashMap<Annotation, Position>();
		for (Position p : regions) {
			if (!foldingAnnotations.containsKey(p)) {
				ProjectionAnnotation a = new ProjectionAnnotation();
				foldingAnnotations.put(p, a);
				additions.put(a, new Position(p.getOffset(), p.getLength()));
			}
		}
		model.modifyAnnotations(deletions.toArray(new Annotation[0]), additions, null);
	}

	public List<Position> getHighlightRegions() {
		return new ArrayList<Position>(highlightRegions);
	}

	public void dispose() {
		if (strategy != null) {
			strategy.removeReconcilerEventListener(this);
		}
		editor = null;
	}
}
