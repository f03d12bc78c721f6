/*
 * Editor adapter for the spool editor that supports only navigation. selectAndReveal, given either
 * an AST node or a location, jumps there through the SpoolUtilities singleton using the stored
 * editor id, while the AST, selection, declaration, occurrence and adapter queries return null or
 * do nothing.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.editor.FileNavigationLocation;
import com.ibm.systemz.common.jface.editor.AbstractEditorAdapter;

import java.lang.ref.WeakReference;

import lpg.runtime.IAst;

import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.ui.texteditor.ITextEditor;

public class SpoolEditorAdapter extends AbstractEditorAdapter {

	protected WeakReference<ITextEditor> editorReference;

	public SpoolEditorAdapter(String title, String editorID,
			IReconcilingStrategy strategy) {
		super(title, editorID, strategy);
	}

	/**
	 * When the editor is null, each argument passed to the superclass is null. Otherwise the
	 * title, the site id and the editor's reconciling-strategy adapter are taken from it, and the
	 * editor is then held only weakly.
	 */
	public SpoolEditorAdapter(ITextEditor editor) {
		super(editor != null ? editor.getTitle() : null, editor != null ? editor.getEditorSite().getId() : null, editor != null ? editor.getAdapter(IReconcilingStrategy.class) : null);
		this.editorReference = new WeakReference<ITextEditor>(editor);
	}

	public void selectAndReveal(IAst ast, boolean focusOnEditor) {
		selectAndReveal(new FileNavigationLocation(ast), focusOnEditor);
	}

	/**
	 * select and reveal the given location, giving the editor focus if
	 * requested
	 *
	 * @param location
	 * @param focusOnEditor
	 */
	public void selectAndReveal(FileNavigationLocation location,
			boolean focusOnEditor) {
		SpoolUtilities.getInstance().jumpToFileNavigationLocation(location, editorID,focusOnEditor);
	}

	public IAst getCurrentAst() {
		return null;
	}

	public Object getSelectedNode() {
		return null;
	}

	public Object getDeclarationNode(IAst ast) {
		return null;
	}

	@Override
	public void searchOccurrences(IAst ast) {

	}

	public Object getAdapter(Class adapter) {
		return null;
	}


}
