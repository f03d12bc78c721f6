/*
 * Scans spool text for comment tokens that contain configured task tags and turns them into task
 * markers on the resource, then rebuilds the editor's folding and highlight regions from the same
 * scan. Task tags and their case sensitivity come from the JCL plugin's preference store. They are
 * loaded in the constructor and reloaded when either preference changes, because this object
 * registers itself as a store listener. The lex-stream, AST and mark-occurrence hooks do nothing.
 * dispose must be called to unregister the listener.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.editor.parse.SectionedParseController;
import com.ibm.systemz.common.jface.editor.parse.AbstractAnnotationAndMarkerManager;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;

import java.util.TreeMap;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.texteditor.ITextEditor;

public class SpoolAnnotationAndMarkerManager extends
		AbstractAnnotationAndMarkerManager implements IPropertyChangeListener {

	public static final String spool_TASK_MARKER = "com.ibm.systemz.spool.editor.jface.editor.taskmarker"; //$NON-NLS-1$

	private IPreferenceStore store;

	/**
	 * Flat list read as pairs: a tag at each even index and its paired value at the next odd
	 * index.
	 */
	private String[] taskTags = null;

	private boolean taskTagsCaseSensitive = true;


	public SpoolAnnotationAndMarkerManager(ITextEditor editor,
			ReconcilingStrategy strategy) {
		super(editor, strategy);

		// Tags are loaded before the listener is added, so taskTags is set before any change event
		// can arrive.
		store = JclJFacePlugin.getDefault().getPreferenceStore();
		loadTaskTagPreferences();
		store.addPropertyChangeListener(this);
	}
	
	public void processLexStream() {
	}
	
	public void processAst() {
	}

	protected void updateMarkOccurrences(int offset){
	}

	protected void updateResourceMarkers(IResource resource, String resourceText) {
		if (resource == null || resourceText == null){
			return;
		}
		
		TreeMap<Integer, String[]> todoTasks = new TreeMap<Integer, String[]>();
		// parse for TODO tasks
		SpoolTokenScanner scanner = new SpoolTokenScanner(null, null,
				((SectionedParseController) strategy.getParseController(true))
						.cloneCharsetEncodingCache());
		Document doc = new Document();
		doc.set(resourceText);
		scanner.setRange(doc, 0, doc.getLength());
		IToken token;
		// Comments are found by token identity with the scanner's comment token, not by comparing
		// text.
		while (!((token = scanner.nextToken()).isEOF())) {
			if (token == scanner.comment) {
				try {
					String text = doc.get(scanner.getTokenOffset(),
							scanner.getTokenLength());
					for (int i = 0; i + 1 < taskTags.length; i += 2) {
						int index = getIndexOfTaskTag(text, taskTags[i],
								taskTagsCaseSensitive);
						if (index > -1) {
							todoTasks.put(doc.getLineOfOffset(scanner
									.getTokenOffset()) + 1, new String[] {
									text.substring(index), taskTags[i + 1] });
						}
					}
				} catch (BadLocationException e) {
					Tracer.trace(this.getClass(), 1, e
							.getLocalizedMessage(), e);
					e.printStackTrace();
				}
			}
		}
		try {
			// update markers
			replaceMarkers(todoTasks,
					resource.findMarkers(spool_TASK_MARKER, false,
							IResource.DEPTH_ZERO), spool_TASK_MARKER);
			try {
				// Both region lists are cleared and refilled on every call. If a
				// BadLocationException interrupts folding, updateFoldingRegions and the highlight
				// refill are skipped. A CoreException from findMarkers skips both region updates.
				foldableRegions.clear();
				for (Position pos : scanner.getFoldingRegions(doc)) {
					foldableRegions.add(pos);
				}
				updateFoldingRegions();
				
				highlightRegions.clear();
				for (Position pos : scanner.getHighlightRegions(doc)) {
					highlightRegions.add(pos);
				}
				 
			} catch (BadLocationException e) {
				Tracer.trace(this.getClass(), 1, e
						.getLocalizedMessage(), e);
				e.printStackTrace();
			}
		} catch (CoreException e) {
			Tracer.trace(this.getClass(), 1, e
					.getLocalizedMessage(), e);
			e.printStackTrace();
		}
	}

	// load preferences
	private void loadTaskTagPreferences() {
		// load task tags preferences
		String rawTags = store.getString("com.ibm.systemz.jcl.editor.jface.task.tags"); //$NON-NLS-1$
		// Split on commas with no trimming, so spaces around a tag stay part of it.
		if (rawTags != null && rawTags.length() > 0) {
			taskTags = rawTags.split(","); //$NON-NLS-1$
		} else {
			taskTags = new String[0];
		}
		// load task tags case sensitive preference
		taskTagsCaseSensitive = store.getBoolean("com.ibm.systemz.jcl.editor.jface.task.tags.case.sensitive"); //$NON-NLS-1$
	}
	
	public void dispose() {
		store.removePropertyChangeListener(this);
		// After this, loadTaskTagPreferences can no longer run, because store is null.
		store = null;
		super.dispose();
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Only the two task-tag keys trigger a reload; other preference changes are ignored.
		if (event.getProperty().equals(
				"com.ibm.systemz.jcl.editor.jface.task.tags") //$NON-NLS-1$
				|| event.getProperty().equals(
						"com.ibm.systemz.jcl.editor.jface.task.tags.case.sensitive")) { //$NON-NLS-1$
			loadTaskTagPreferences();
		}
	}
}
