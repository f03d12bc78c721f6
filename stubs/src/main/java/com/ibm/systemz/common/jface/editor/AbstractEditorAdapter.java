// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): base of the editor
// adapters; holds the editor's title, editor id and reconciling strategy.
package com.ibm.systemz.common.jface.editor;

import com.ibm.systemz.common.editor.IEditorAdapter;

import org.eclipse.jface.text.reconciler.IReconcilingStrategy;

public abstract class AbstractEditorAdapter implements IEditorAdapter {

	protected String title;
	protected String editorID;
	protected IReconcilingStrategy strategy;

	public AbstractEditorAdapter(String title, String editorID, IReconcilingStrategy strategy) {
		this.title = title;
		this.editorID = editorID;
		this.strategy = strategy;
	}

	public String getTitle() {
		return title;
	}

	public IReconcilingStrategy getReconcilingStrategy() {
		return strategy;
	}
}
