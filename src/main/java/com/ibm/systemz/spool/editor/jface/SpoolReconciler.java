/*
 * Reconciler for the spool editor that passes its strategy and incremental flag unchanged to the
 * common Reconciler and adds no behavior of its own.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.jface.editor.parse.Reconciler;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;

public class SpoolReconciler extends Reconciler {

	public SpoolReconciler(ReconcilingStrategy editorStrategy, boolean isIncremental) {	
		super(editorStrategy, isIncremental);						
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
}
