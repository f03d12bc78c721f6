/*
 * Registers the spool editor's retargetable actions and adds a tooling status-line item that
 * follows the active editor. Each action is built from a resource-bundle key prefix, a command ID
 * and an action ID. The job actions' IDs are the ones JobActionGroup looks up. When the active
 * editor changes, the status item is pointed at it if it is a SpoolEditor and cleared otherwise.
 */
package com.ibm.systemz.spool.editor.jface.action;

import com.ibm.systemz.common.jface.editor.actions.CommonEditorActionContributor;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IEditorPart;

/**
 * Action contributor for the spool editor.
 */
public class SpoolEditorActionContributor extends CommonEditorActionContributor
{
	private SpoolToolingStatusLineContributionItem statusContribution = null;
	
	public SpoolEditorActionContributor()
	{
		// ResourceBundle.getBundle throws MissingResourceException if no "plugin" bundle is found,
		// so the contributor cannot be built without it.
		ResourceBundle pluginResourceBundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$	
		
		createRetargetableAction(pluginResourceBundle, "HEX_EDIT.",   "com.ibm.systemz.common.editor.jface.toggle.hex.edit.cmd", "spool.editor.action.hex.edit");  //$NON-NLS-1$ //$NON-NLS-2$
		createRetargetableAction(pluginResourceBundle, "FIND_ALL.",   "com.ibm.systemz.common.editor.jface.find.all.cmd", "spool.editor.action.find.all");  //$NON-NLS-1$ //$NON-NLS-2$
		createRetargetableAction(pluginResourceBundle, "HOLD_JOB.",   "com.ibm.systemz.spool.editor.jface.hold.job.cmd", "spool.editor.action.hold.job");  //$NON-NLS-1$ //$NON-NLS-2$
		createRetargetableAction(pluginResourceBundle, "CANCEL_JOB.", "com.ibm.systemz.spool.editor.jface.cancel.job.cmd", "spool.editor.action.cancel.job");  //$NON-NLS-1$ //$NON-NLS-2$
		createRetargetableAction(pluginResourceBundle, "PURGE_JOB.",  "com.ibm.systemz.spool.editor.jface.purge.job.cmd", "spool.editor.action.purge.job");  //$NON-NLS-1$ //$NON-NLS-2$
		createRetargetableAction(pluginResourceBundle,"RELEASE_JOB.", "com.ibm.systemz.spool.editor.jface.release.job.cmd", "spool.editor.action.release.job");  //$NON-NLS-1$ //$NON-NLS-2$
		
		// An empty prefix means the label keys for this action are looked up without a prefix.
		createRetargetableAction(pluginResourceBundle,"",   "com.ibm.systemz.common.editor.jface.source.jobmenu.cmd", "spool.editor.action.source.jobmenu");  //$NON-NLS-1$ //$NON-NLS-2$
		
		// One status item per contributor, reused across editors rather than recreated on each
		// switch.
		statusContribution = new SpoolToolingStatusLineContributionItem(SpoolToolingStatusLineContributionItem.EDITOR_CONTRIBUTION_ID);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionGroup#contributeToStatusLine(org.eclipse.jface.action.IStatusLineManager)
	 */
	public void contributeToStatusLine(IStatusLineManager statusLineManager)
	{
		super.contributeToStatusLine(statusLineManager);
		statusLineManager.add(statusContribution);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionGroup#setActiveEditor(org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IEditorPart editor)
	{
		super.setActiveEditor(editor);
		if(editor instanceof SpoolEditor)
		{
			statusContribution.setEditor((SpoolEditor)editor);
		}
		else
		{
			// Passing null detaches the item from the previous editor's strategy, so it stops
			// receiving that editor's reconcile events.
			statusContribution.setEditor(null);
		}
	}
}
