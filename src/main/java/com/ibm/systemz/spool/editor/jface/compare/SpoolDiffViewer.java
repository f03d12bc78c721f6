package com.ibm.systemz.spool.editor.jface.compare;

import com.ibm.etools.zos.subsystem.jes.model.IJESStorageEditorInput;
import com.ibm.systemz.common.jface.editor.compare.CommonDiffViewer;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.contexts.IContextService;

/**
 * 
 * This class is created by the SpoolDiffViewerCreator.
 * 
 * It is associated to a SpoolStructureCreator via the
 * 'setStructureCreator' call, which handles parsing and element retrieval for us.
 * 
 * 
 */
public class SpoolDiffViewer extends CommonDiffViewer {

	public static final String copyright = "Licensed Materials - Property of IBM " //$NON-NLS-1$
			+ "5724T07 (C) Copyright IBM Corp. 2010, 2013 " //$NON-NLS-1$
			+ "All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
			+ "Contract with IBM Corp."; //$NON-NLS-1$

	private SpoolStructureCreator structureCreator;

	/**
	 * Create the viewer and attach the spool structure creator.
	 * 
	 * @param parent
	 *            the parent container.
	 * @param configuration
	 *            configuration the input configuration
	 */
	public SpoolDiffViewer(final Composite parent, CompareConfiguration configuration) {
		super(parent, configuration);

		// The structure creator keeps a reference to this viewer and is installed before the
		// constructor returns.
		structureCreator = new SpoolStructureCreator();
		structureCreator.setViewer(this);
		setStructureCreator(structureCreator);

		// activate the spool key binding context
		IWorkbenchPart workbenchPart = configuration
				.getContainer().getWorkbenchPart();
		// Without a workbench part or a context service, the spool key binding context is not
		// activated.
		if (workbenchPart != null) {
			IContextService contextService = workbenchPart
					.getSite().getService(IContextService.class);
			if (contextService != null) {
				contextService
						.activateContext("com.ibm.systemz.spool.editor.jface.spool.context"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Re-runs compareInputChanged on the current input so the structure is rebuilt.
	 */
	public void updateView() {
		compareInputChanged((ICompareInput) getInput());
	}

	@Override
	protected void compareInputChanged(ICompareInput input) {
		super.compareInputChanged(input);
	}

	/**
	 * Removes the cached parsers of both sides from the static map once the viewer is gone. Only
	 * the left side's type is checked; the right side is cast to the same type.
	 */
	protected void handleDispose(DisposeEvent event) {
		Object in = this.getInput();
		if( in instanceof DiffNode){
			DiffNode diffNode = (DiffNode)in;
			
			if (diffNode.getLeft() instanceof IJESStorageEditorInput) {
				IJESStorageEditorInput left = (IJESStorageEditorInput) diffNode.getLeft();
				IJESStorageEditorInput right = (IJESStorageEditorInput) diffNode.getRight();
	
				/**
				 * Remove the cached parsers of both inputs from the
				 * SpoolComparisonParser.
				 */
				IAdaptable rmt1 = left.getRemoteObject();
				IAdaptable rmt2 = right.getRemoteObject();
				SpoolComparisonParser.removeParser(rmt1);
				SpoolComparisonParser.removeParser(rmt2);
			}
		}
	}

}
