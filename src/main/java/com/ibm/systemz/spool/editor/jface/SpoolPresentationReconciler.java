/*
 * Presentation reconciler for the spool editor that takes a reconciler and a source viewer and
 * builds each text presentation for a damaged region through the superclass's createPresentation2.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.jface.editor.PresentationReconciler;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.source.ISourceViewer;

public class SpoolPresentationReconciler extends PresentationReconciler {

	public SpoolPresentationReconciler(Reconciler reconciler,
			ISourceViewer sourceViewer) {
		super(reconciler, sourceViewer);
	}

	
	protected TextPresentation createPresentation(IRegion damage, IDocument document)
	{
		return createPresentation2(damage, document);
	}
}
