package com.ibm.systemz.spool.editor.jface.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Viewer creator that supplies a SpoolDiffViewer to the Compare Editor.
 * 
 * 
 */
public class SpoolDiffViewerCreator implements IViewerCreator {

	public static final String copyright = "Licensed Materials - Property of IBM " //$NON-NLS-1$
			+ "5724T07 (C) Copyright IBM Corp. 2010, 2013 " //$NON-NLS-1$
			+ "All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
			+ "Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Create the SpoolDiffViewer
	 * 
	 * @param parent
	 *            the parent container.
	 * @param configuration
	 *            configuration the input configuration
	 */
	@Override
	public Viewer createViewer(Composite parent, CompareConfiguration configuration) {

		// A new SpoolDiffViewer is created on every call; each one installs its own
		// SpoolStructureCreator.
		return new SpoolDiffViewer(parent, configuration);
	}

}
