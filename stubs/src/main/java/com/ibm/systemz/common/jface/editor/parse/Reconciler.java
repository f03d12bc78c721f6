// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the reconciler of a
// configuration; runs its one ReconcilingStrategy over the whole document in the background.
package com.ibm.systemz.common.jface.editor.parse;

import org.eclipse.jface.text.reconciler.MonoReconciler;

public class Reconciler extends MonoReconciler {

	private final ReconcilingStrategy strategy;

	public Reconciler(ReconcilingStrategy editorStrategy, boolean isIncremental) {
		super(editorStrategy, isIncremental);
		this.strategy = editorStrategy;
		setDelay(300);
	}

	public ReconcilingStrategy getStrategy() {
		return strategy;
	}

	public void dispose() {
		uninstall();
		strategy.dispose();
	}
}
