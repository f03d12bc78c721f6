/*
 * Builds the source viewers shown in the compare editor for spool content, on top of
 * CommonMergeViewer. It reads settings from the JCL editor's preference store and custom tab stop
 * key, and it plugs in JCL margin painters, a JCL sequence number strategy and a spool source
 * viewer configuration. Each configured text viewer gets a focus listener, so the shared show
 * information action follows whichever viewer has focus. On dispose it deactivates any handler
 * activations, then disposes the margin painters and the information action.
 */
package com.ibm.systemz.spool.editor.jface.compare;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.CommonSourceViewerConfiguration;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.common.jface.editor.compare.CommonMergeViewer;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.editor.JclSequenceNumberAutoEditStrategy;
import com.ibm.systemz.jcl.editor.jface.editor.JclUtilities;
import com.ibm.systemz.spool.editor.jface.SpoolHyperlinkDetector;
import com.ibm.systemz.spool.editor.jface.SpoolReconcilingStrategy;
import com.ibm.systemz.spool.editor.jface.SpoolSourceViewerConfiguration;

import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * This viewer is used for displaying the content viewers of the compare editor;
 * we create a source viewer to display the contents of the spool files to be compared.
 * 
 * 
 */
public class SpoolMergeViewer extends CommonMergeViewer {

	public static final String copyright = "Licensed Materials - Property of IBM " //$NON-NLS-1$
			+ "5724T07 (C) Copyright IBM Corp. 2010, 2013 " //$NON-NLS-1$
			+ "All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
			+ "Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Holds the margin painters of every text viewer this merge viewer configures, so that all of
	 * them can be disposed together.
	 */
	public Vector<ToggleableMarginPainter> marginPainters;

	private Vector<IHandlerActivation> handlerActivations = null;

	/**
	 * 
	 * Create a {@link SpoolMergeViewer} that uses the JCL editor preference store.
	 * 
	 * @param parent
	 * @param style
	 * @param config
	 */
	public SpoolMergeViewer(Composite parent, int style,
			CompareConfiguration config) {
		super(parent, 
			  style,
			  config,
			  JclJFacePlugin.getDefault().getPreferenceStore(),
			  "com.ibm.systemz.jcl.editor.jface.custom.tab.stops"); //$NON-NLS-1$
	}
	

	/**
	 * Adds the JCL margin painters to the given viewer.
	 */
	protected void configureMargins(TextViewer viewer) 
	{
		// Created on first use and then only appended to, because this method runs once per
		// configured text viewer.
		if( marginPainters == null ) {
			marginPainters = new Vector<ToggleableMarginPainter>(6);
		}
		// The canonical class name is passed so the JCL utilities can tell which viewer the
		// painters belong to.
		marginPainters.addAll(JclUtilities.getInstance().configureMargins(viewer, colorManager, SpoolMergeViewer.class.getCanonicalName()));
	}
		
	@Override
	protected SequenceNumberAutoEditStrategy createSequenceNumberAutoEditStrategy() {
		return new JclSequenceNumberAutoEditStrategy();
	}
	
 
	protected void configureSequenceNumberAutoEditStrategy(SequenceNumberAutoEditStrategy autoEditStrategy) {
		// Preferences come from the JCL plug-in's store under the JCL plug-in prefix.
		autoEditStrategy.configurePreferences(JclJFacePlugin.getDefault().getPreferenceStore(), "com.ibm.systemz.jcl.editor.jface");		
		autoEditStrategy.setLeftCodeMargin(0);
		autoEditStrategy.setLeftCopyMargin(0);
		// Both left margins are column 0 and the right code margin is column 71.
		autoEditStrategy.setRightCodeMargin(71);
	}


	@Override
	protected CommonSourceViewerConfiguration createSourceViewerConfiguration(
			ColorManager colorManager) {
		return new SpoolSourceViewerConfiguration(colorManager);
	}
	


	@Override
	protected void handleDispose(DisposeEvent event) {
		// The handler service is reached through the compare container's workbench part. With no
		// part, the list is only cleared.
		if( handlerActivations != null ){
			// get the IWorkbenchPart
			CompareConfiguration compareConfiguration = this.getCompareConfiguration();
			IWorkbenchPart workbenchPart = compareConfiguration.getContainer().getWorkbenchPart();

			if( workbenchPart != null ){
				IHandlerService handlerService = workbenchPart
						.getSite().getService(IHandlerService.class);
				
				for( IHandlerActivation handlerActivation : handlerActivations ){
					handlerService.deactivateHandler(handlerActivation);
				}
			}
			handlerActivations.clear();
			handlerActivations = null;
		}
		
		// The superclass is disposed first, and the painters and the action afterwards.
		super.handleDispose(event);
		
		// dispose all the margin painters
		for( ToggleableMarginPainter painter : marginPainters ){
			painter.dispose();
		}
		
		// Relies on configureMargins having run before dispose, since marginPainters is read here
		// without a null check.
		marginPainters.clear();
		marginPainters = null;
		
		// After dispose the information action is released and nulled, so this object cannot be
		// reused.
		showInformationAction.dispose();
		showInformationAction = null;
	}

	@Override
	protected void configureTextViewer(TextViewer textViewer) {
		super.configureTextViewer(textViewer);
		
		// Copies the count of viewers configured so far into a final local, so the listener keeps
		// the position of this viewer in the order it was configured.
		final int numberViewersConfigured = numViewersConfigured;
		final TextViewer viewer = textViewer;
		
		/**
		 * Add a focus listener to the text widget of the viewer. When the widget gains
		 * focus, the show information action is pointed at this viewer.
		 */
		textViewer.getTextWidget().addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				SpoolReconcilingStrategy reconcilingStrategy = null;
				SpoolHyperlinkDetector hyperlinkDetector = null;
				// A count of 1 selects the ancestor configuration, 2 the left and 3 the right. Any
				// other value leaves both lookups null.
				switch( numberViewersConfigured )
				{
					case 1:
						reconcilingStrategy = (SpoolReconcilingStrategy)ancestorConfiguration.getReconciler().getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
						hyperlinkDetector = ((SpoolSourceViewerConfiguration)ancestorConfiguration).getSpoolHyperlinkDetector();
						break;
					case 2:
						reconcilingStrategy = (SpoolReconcilingStrategy)leftConfiguration.getReconciler().getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
						hyperlinkDetector = ((SpoolSourceViewerConfiguration)leftConfiguration).getSpoolHyperlinkDetector();
						break;
					case 3:
						reconcilingStrategy = (SpoolReconcilingStrategy)rightConfiguration.getReconciler().getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
						hyperlinkDetector = ((SpoolSourceViewerConfiguration)rightConfiguration).getSpoolHyperlinkDetector();
						break;
				}
				
				// Points the shared show information action at the viewer that just gained focus.
				showInformationAction.setViewer(viewer);
			}

			@Override
			public void focusLost(FocusEvent e)
			{
			}
		});
	}
	
	@Override
	protected void updateContent(Object ancestor, Object left, Object right) {
		super.updateContent(ancestor, left, right);
	}

	public String getTitle() {
		// Reads the title from the "plugin" resource bundle. A missing bundle or key raises
		// MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$
		return bundle
				.getString("Spool-Compare-Viewer-Name"); //$NON-NLS-1$
	}

	
}
