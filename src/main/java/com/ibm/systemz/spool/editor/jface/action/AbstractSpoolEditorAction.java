/*
 * Base for spool editor actions that share a reconciling strategy and read the current selection
 * from either the attached editor or a bare text viewer. Subclasses call getSelectedNode or
 * getSelectionOffset from their run methods; both look up the selection provider the same way,
 * preferring the editor when one is set. The strategy is set at construction or through
 * setReconcilingStrategy and is cleared on dispose.
 */
package com.ibm.systemz.spool.editor.jface.action;

import com.ibm.systemz.common.jface.editor.actions.AbstractCommonEditorAction;
import com.ibm.systemz.spool.editor.jface.SpoolReconcilingStrategy;
import com.ibm.systemz.spool.editor.jface.SpoolUtilities;

import java.util.ResourceBundle;

import lpg.runtime.IToken;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.viewers.ISelectionProvider;

public abstract class AbstractSpoolEditorAction extends AbstractCommonEditorAction
{
	public static final String copyright =
		"Licensed Materials - Property of IBM "+
		"5724T07 "+
		"(C) Copyright IBM Corp. 2010, 2013 "+
		"All Rights Reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure "+
		"restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * The reconciling strategy, if any, associated with this object.
	 */
	protected SpoolReconcilingStrategy strategy = null;
	
	/**
	 * Constructs a new action for the given bundle, prefix and reconciling strategy.
	 * 
	 * @param bundle
	 * @param prefix
	 * @param strategy
	 */
	public AbstractSpoolEditorAction(ResourceBundle bundle, String prefix, IReconcilingStrategy strategy)
	{
		super(bundle, prefix);
		// The cast fails with a ClassCastException for any strategy that is not a
		// SpoolReconcilingStrategy; a null strategy passes through and is stored as null.
		this.strategy = (SpoolReconcilingStrategy)strategy;
	}
	
	public void setReconcilingStrategy(SpoolReconcilingStrategy strategy)
	{
		this.strategy = strategy;
	}
	
	/**
	 * Gets the currently selected node in the job data.
	 * 
	 * @return
	 */
	public Object getSelectedNode()
	{	
		// If neither an editor nor a text viewer is attached, the provider stays null and is
		// handed to SpoolUtilities as null.
		ISelectionProvider selectionProvider = null;
		if(getEditor() != null)
		{
			selectionProvider = getEditor().getSelectionProvider();
		}
		else if(getTextViewer() != null)
		{
			selectionProvider = getTextViewer().getSelectionProvider();
		}
		
		return SpoolUtilities.getInstance().getSelectedNode(strategy, selectionProvider);
	}
	
	/**
	 * Gets the currently selected token in the job data.
	 * Always returns null.
	 * 
	 * @return
	 */
	public IToken getSelectedToken()
	{
		ISelectionProvider selectionProvider = null;
		IToken retval = null;
		if(getEditor() != null)
		{
			selectionProvider = getEditor().getSelectionProvider();
		}	
		else if(getTextViewer() != null)
		{
			selectionProvider = getTextViewer().getSelectionProvider();
		}
		
		return retval;
	}
	
	public int getSelectionOffset()
	{
		ISelectionProvider selectionProvider = null;
		int retval = 0;
			
		if(getEditor() != null)
			selectionProvider = getEditor().getSelectionProvider();
		else if(getTextViewer() != null)
			selectionProvider = getTextViewer().getSelectionProvider();
		
		// Falls back to 0 when there is no provider, no selection, or a selection that is not
		// textual, so callers cannot tell "no selection" from a caret at the start of the
		// document.
		if(selectionProvider != null && selectionProvider.getSelection() != null &&
				selectionProvider.getSelection() instanceof ITextSelection)
		{
			retval = ((ITextSelection)selectionProvider.getSelection()).getOffset();	
		}
		
		return retval;
	}
	
	/**
	 * Disposes this object.
	 */
	public void dispose()
	{
		super.dispose();
		// Dropping the strategy reference after super.dispose means later getSelectedNode calls
		// pass a null strategy.
		strategy = null;
	}
}
