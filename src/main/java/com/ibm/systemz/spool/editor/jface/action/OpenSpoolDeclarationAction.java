/*
 * Opens the declaration of the spool symbol at the caret by asking the spool hyperlink detector
 * for links at that offset and opening the first one. When nothing is found, an error message is
 * shown on the status line. The detector can be swapped or cleared, and run does nothing while it
 * is null.
 */
package com.ibm.systemz.spool.editor.jface.action;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.common.jface.editor.CommonSourceEditor;
import com.ibm.systemz.spool.editor.jface.SpoolHyperlinkDetector;

import java.util.ResourceBundle;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;

/**
 * Action that opens the declaration of the spool symbol
 * at the current selection offset, if there is one.
 */
public class OpenSpoolDeclarationAction extends AbstractSpoolEditorAction
{
	public static final String copyright =
		"Licensed Materials - Property of IBM "+
		"5724T07 "+
		"(C) Copyright IBM Corp. 2010, 2013 "+
		"All Rights Reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure "+
		"restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private SpoolHyperlinkDetector detector;
	
	public OpenSpoolDeclarationAction(ResourceBundle bundle, String prefix, IReconcilingStrategy strategy, SpoolHyperlinkDetector detector)
	{	
		super(bundle, prefix, strategy);
		this.detector = detector;
	}
	
	public void run()
	{        
		// A bare text viewer wins over the editor; without one, the editor must be a
		// CommonSourceEditor or the cast fails.
		ITextViewer viewer = getTextViewer() == null ? ((CommonSourceEditor)getEditor()).getViewer() : getTextViewer();
		if (detector != null)
		{
			// A zero-length region at the caret offset; the false argument tells the detector that
			// multiple hyperlinks cannot be shown, and only links[0] is opened.
			IHyperlink[] links = detector.detectHyperlinks(viewer, new Region(getSelectionOffset(), 0), false);
			if (links != null && links.length > 0)
				links[0].open();
			else
				this.setStatusLineErrorMessage(Messages.Status_NoDeclaration);
		}
	}
	
	public void selectionChanged()
	{
		// Enabled after every selection change, whatever is selected; a missing declaration is
		// reported only when run.
		this.setEnabled(true);
	}

	@Override
	public void dispose() {
		super.dispose();
		this.detector = null;
	}

	public void setHyperlinkDetector(SpoolHyperlinkDetector detector)
	{
		this.detector = detector;
	}
}
