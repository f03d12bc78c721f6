/*
 * Status-line item that shows whether spool tooling is active for the current editor. It follows
 * the editor's SpoolReconcilingStrategy, found through the editor's adapter, and listens to it as
 * a reconciler listener; its status is STATUS_ACTIVE while a strategy is attached and STATUS_NONE
 * otherwise. Clicking it opens a tooling preference page for the active editor. It registers with
 * the plug-in preference store in the constructor and unregisters in dispose, so dispose must be
 * called to drop that listener.
 */
package com.ibm.systemz.spool.editor.jface.action;

import com.ibm.systemz.common.editor.parse.AbstractToolingStatusLineContributionItem;
import com.ibm.systemz.common.jface.editor.parse.IReconcilerEventListener;
import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;
import com.ibm.systemz.spool.editor.jface.SpoolReconcilingStrategy;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class SpoolToolingStatusLineContributionItem extends AbstractToolingStatusLineContributionItem
	implements IReconcilerEventListener,IPropertyChangeListener
{
	/**
	 * The strategy this item currently listens to; it is package-private and may be null.
	 */
	SpoolReconcilingStrategy reconcilingStrategy;

	/**
	 * Passed as the id to the superclass constructor; the editor contributor uses
	 * EDITOR_CONTRIBUTION_ID.
	 */
	public static final String EDITOR_CONTRIBUTION_ID = "com.ibm.systemz.spool.editor.tooling.editor.status.line.contribution"; //$NON-NLS-1$
	public static final String MERGE_CONTRIBUTION_ID = "com.ibm.systemz.spool.editor.tooling.mergeviewer.status.line.contribution"; //$NON-NLS-1$

	public SpoolToolingStatusLineContributionItem(String id)
	{
		super(id);
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// This registration lasts until dispose removes it.
		store.addPropertyChangeListener(this);
		setActionHandler(new Action()
		{
			public void run()
			{
				// Open the tooling preference page for the active editor
				IWorkbenchWindow ww = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();	
				
				IWorkbenchPage activePage = ww.getActivePage();

				if (activePage != null)
				{	
					IEditorPart activeEditor = activePage.getActiveEditor();
					// The dialog opens only when the editor itself is the active part; if, say, a
					// view has focus, clicking does nothing.
					if(activeEditor == activePage.getActivePart())
					{
						// The page ID given is a JCL editor tooling page; the shell comes from the
						// active editor's site.
						PreferenceDialog pd = PreferencesUtil.createPreferenceDialogOn(activeEditor.getEditorSite().getShell(),
								"com.ibm.systemz.jcl.editor.jface.preferences.ToolingPreferencePage", null, null); //$NON-NLS-1$
						
						// createPreferenceDialogOn can return null, so the dialog is opened only
						// when one was built.
						if(pd != null)
						{
							pd.open();
						}
					}
				}
			}
		});
	}
	
	public void setEditor(SpoolEditor editor)
	{
		SpoolReconcilingStrategy strategy = null;
		
		if(editor != null)
		{
			// An adapter of any other type counts as no strategy, which sets the status to
			// STATUS_NONE.
			Object adapter = editor.getAdapter(IReconcilingStrategy.class);
			if(adapter != null && adapter instanceof SpoolReconcilingStrategy)
			{
				strategy = (SpoolReconcilingStrategy) adapter;
			}
		}
		
		setReconcilingStrategy(strategy);
	}
	
	public void setReconcilingStrategy(SpoolReconcilingStrategy strategy)
	{
		// Detaching from the old strategy first keeps it from notifying this item after a switch;
		// without it, events from a previous editor would still trigger updates.
		if(reconcilingStrategy != null)
		{
			reconcilingStrategy.removeReconcilerEventListener(this);
		}
		
		reconcilingStrategy = strategy;
				
		if(reconcilingStrategy != null)
		{
			reconcilingStrategy.addReconcilerEventListener(this);
		}
		
		// Refreshes at once, so the display changes even before the next reconcile.
		updateStatus();
	}
	
	/**
	 * Has the same effect as setReconcilingStrategy(null).
	 */
	public void clearReconcilingStrategy()
	{
		if(reconcilingStrategy != null)
		{
			reconcilingStrategy.removeReconcilerEventListener(this);
		}
		
		reconcilingStrategy = null;
		
		updateStatus();
	}
	
	/*****************************************************************************
	 * Implemented methods of IReconcilerEventListener
	 * 
	 ****************************************************************************/
	public void reconcilerEvent(int eventType) 
	{
		// Only RECONCILED refreshes the display; other event types are ignored.
		if(eventType == RECONCILED)
		{
			updateStatus();
		}
	}
	
	/*
	 * Updates the display
	 */
	private void updateStatus()
	{
		// STATUS_ACTIVE while a strategy is attached, STATUS_NONE when none is.
		int status = STATUS_ACTIVE;
		
		if(reconcilingStrategy == null)
		{
			status = STATUS_NONE;
		}
		
		updateDisplay(status);
	}
	
	
	/*****************************************************************************
	 * Re-implemented methods of AbstractToolingStatusLineContributionItem
	 * 
	 ****************************************************************************/
	
	/* (non-Javadoc)
	 * @see com.ibm.systemz.common.editor.parse.AbstractToolingStatusLineContributionItem#dispose()
	 */
	public void dispose() 
	{
		// Dispose both detaches from the strategy and removes the preference listener registered
		// in the constructor.
		super.dispose();
		if(reconcilingStrategy != null)
		{
			reconcilingStrategy.removeReconcilerEventListener(this);
		}
		reconcilingStrategy = null;
		
		Activator.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
	}

	

}
