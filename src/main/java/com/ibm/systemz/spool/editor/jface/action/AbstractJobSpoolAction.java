package com.ibm.systemz.spool.editor.jface.action;

import com.ibm.etools.zos.subsystem.jes.model.JESJob;

import org.eclipse.jface.action.Action;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractJobSpoolAction extends Action
{

	public  static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM "+ //$NON-NLS-1$
		"5724T07 "+ //$NON-NLS-1$
		"(C) Copyright IBM Corp. 2010, 2023 "+ //$NON-NLS-1$
		"All Rights Reserved. "+ //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure "+ //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * Protected job for instances of this object
	 */
	protected com.ibm.etools.zos.subsystem.jes.model.JESJob _job = null;
	
	/**
	 * Returns the shell of the active workbench window
	 */
	public Shell getShell()
	{
		// The shell comes from the active workbench window, not from the job, so it may differ
		// from the window the action was invoked in.
		return RSEUIPlugin.getActiveWorkbenchShell();
	}

	/**
	 * Constructs a new object
	 */
	public AbstractJobSpoolAction(com.ibm.etools.zos.subsystem.jes.model.JESJob job)
	{
		// Every subclass gets the same fixed id; the job is stored unchecked and may be null.
		super("jobAction"); //$NON-NLS-1$
		_job = job;
	}	
	
	
}
