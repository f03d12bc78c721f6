/*
 * Adds the four job-control actions (hold, cancel, release, purge) to a context menu, taking them
 * by ID from the SpoolEditor found as the context input. Both fill methods do nothing when the
 * input is not a SpoolEditor. The action IDs must match those registered by
 * SpoolEditorActionContributor.
 */
package com.ibm.systemz.spool.editor.jface.action;

import com.ibm.systemz.common.jface.editor.actions.CommonActionGroup;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;

public class JobActionGroup extends CommonActionGroup
{
	public static final String copyright = 
			"Licensed Materials - Property of IBM "+
			"5724T07 "+
			"(C) Copyright IBM Corp. 2010, 2013 "+
			"All Rights Reserved. "+
			"US Government Users Restricted Rights - Use, duplication or disclosure "+
			"restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * The resource bundle argument is accepted but not used.
	 */
	public JobActionGroup(ResourceBundle pluginResourceBundle)
	{	
	}
	
	/**
	 * Fills the context menu with actions.
	 */
	public void fillContextMenu(IMenuManager sourceMenu)
	{
		Object input = getContext().getInput();
		
		if(input instanceof SpoolEditor)
		{
			SpoolEditor editor = (SpoolEditor)input;
			
			// The actions are not created here; each comes from the editor's action registry under
			// its ID, so the menu reflects whatever state the editor gave them.
			sourceMenu.add(editor.getAction("spool.editor.action.hold.job"));  //$NON-NLS-1$
			sourceMenu.add(editor.getAction("spool.editor.action.cancel.job")); //$NON-NLS-1$
			sourceMenu.add(editor.getAction("spool.editor.action.release.job")); //$NON-NLS-1$
			sourceMenu.add(editor.getAction("spool.editor.action.purge.job")); //$NON-NLS-1$
		}	
	}
	
	public void fillContextMenuInactive(IMenuManager sourceMenu)
	{
		Object input = getContext().getInput();
		
		if(input instanceof SpoolEditor)
		{
			SpoolEditor editor = (SpoolEditor)input;
			
			// Hold, cancel and release are disabled before being added; purge is added with its
			// enabled state left as the editor set it.
			IAction hold = editor.getAction("spool.editor.action.hold.job");
			hold.setEnabled(false);
			IAction cancel = editor.getAction("spool.editor.action.cancel.job");
			cancel.setEnabled(false);
			IAction release = editor.getAction("spool.editor.action.release.job");
			release.setEnabled(false);
			IAction purge = editor.getAction("spool.editor.action.purge.job");
			
			sourceMenu.add(hold);
			sourceMenu.add(cancel);
			sourceMenu.add(release);
			sourceMenu.add(purge);
		}	
	}
}
