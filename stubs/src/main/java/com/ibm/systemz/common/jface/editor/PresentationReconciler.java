// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the presentation
// reconciler of the language editors; createPresentation2 colours whole lines of the damage.
package com.ibm.systemz.common.jface.editor;

import com.ibm.systemz.common.jface.editor.parse.Reconciler;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.jface.text.source.ISourceViewer;

public class PresentationReconciler extends org.eclipse.jface.text.presentation.PresentationReconciler {

	protected final Reconciler reconciler;
	protected final ISourceViewer sourceViewer;

	public PresentationReconciler(Reconciler reconciler, ISourceViewer sourceViewer) {
		this.reconciler = reconciler;
		this.sourceViewer = sourceViewer;
	}

	public Reconciler getReconciler() {
		return reconciler;
	}

	/**
	 * The presentation of the damaged region widened to whole lines (the column rules of the
	 * scanners need line starts), built by the repairer of each partition.
	 */
	protected TextPresentation createPresentation2(IRegion damage, IDocument document) {
		try {
			int start = document.getLineInformationOfOffset(damage.getOffset()).getOffset();
			int endOffset = Math.min(document.getLength(), damage.getOffset() + damage.getLength());
			IRegion lastLine = document.getLineInformationOfOffset(endOffset);
			int end = Math.max(endOffset, lastLine.getOffset() + lastLine.getLength());
			IRegion lines = new Region(start, end - start);
			TextPresentation presentation = new TextPresentation(lines, 1000);
			ITypedRegion[] partitions = TextUtilities.computePartitioning(document, getDocumentPartitioning(),
					lines.getOffset(), lines.getLength(), false);
			for (ITypedRegion partition : partitions) {
				IPresentationRepairer repairer = getRepairer(partition.getType());
				if (repairer != null) {
					repairer.createPresentation(presentation, partition);
				}
			}
			return presentation;
		} catch (BadLocationException e) {
			return null;
		}
	}
}
