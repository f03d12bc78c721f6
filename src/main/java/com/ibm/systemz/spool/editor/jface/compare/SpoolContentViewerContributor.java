/*
 * Chooses the content viewer for a spool comparison. When the compare configuration requests
 * visual bidirectional display, it searches the platform's content merge viewer extensions for one
 * specific bidi viewer creator and lets that creator build the viewer. In every other case, or
 * when no usable bidi creator is found, it builds a SpoolMergeViewer.
 */
package com.ibm.systemz.spool.editor.jface.compare;

import com.ibm.systemz.jcl.editor.jface.Tracer;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SpoolContentViewerContributor implements IViewerCreator {

	public static final String copyright = "Licensed Materials - Property of IBM " //$NON-NLS-1$
			+ "5724T07 (C) Copyright IBM Corp. 2010, 2013 " //$NON-NLS-1$
			+ "All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
			+ "Contract with IBM Corp."; //$NON-NLS-1$
	
	private static final String SYSTEMZ_BIDI_VISUAL_PROPERTY = "VISUAL"; //$NON-NLS-1$
	private static final String	SYSTEMZ_BIDI_MERGE_VIEWER_CREATOR_ID = "com.ibm.etools.wdz.common.bidi.compare.BidiTextMergeViewerCreator"; //$NON-NLS-1$
	 private static final String EXTENSION_ID_ATTRIBUTE = "id"; //$NON-NLS-1$

	@Override
	public Viewer createViewer(Composite parent, CompareConfiguration mp) {
		
		Object o = mp.getProperty(SYSTEMZ_BIDI_VISUAL_PROPERTY);
		// The property may be absent or of another type, so only a Boolean whose value is true
		// starts the search.
		if (o!=null && (o instanceof Boolean) && ((Boolean)o).booleanValue()) {	
			
			Tracer.trace(SpoolContentViewerContributor.class, 1, "createViewer() searching for BidiTextMergeViewer"); //$NON-NLS-1$

			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint ep = registry.getExtensionPoint("org.eclipse.compare.contentMergeViewers"); //$NON-NLS-1$
			IExtension[] extensions = ep.getExtensions();
			
			for (int i = 0; i < extensions.length; i++) {
				IExtension extension = extensions[i];
				IConfigurationElement[] configElements = extension.getConfigurationElements();

				for (int j = 0; j < configElements.length; j++) {
					IConfigurationElement element = configElements[j];					
					String id = element.getAttribute(EXTENSION_ID_ATTRIBUTE);
					// Configuration elements without an id attribute cannot match and are skipped.
					if (id==null) continue;
					
					if (id.equals(SYSTEMZ_BIDI_MERGE_VIEWER_CREATOR_ID)) {
						try {
							// Loads and instantiates the class named by the element's "class"
							// attribute, which can fail with a CoreException.
							Object viewerCreator = element.createExecutableExtension("class"); //$NON-NLS-1$
							if ((viewerCreator instanceof IViewerCreator)) {

								// mark the parent as visual for the bidi viewer
								parent.setData(SYSTEMZ_BIDI_VISUAL_PROPERTY, new Boolean(true));
								// The parent composite is flagged with the same visual key before
								// delegating, and the first matching creator that is an
								// IViewerCreator wins.
								return	((IViewerCreator)viewerCreator).createViewer(parent, mp);
							}
							
						} catch (CoreException ce) {
							// A failed instantiation is reported and traced, and the loops go on
							// to any further matching elements.
							ce.printStackTrace();
							Tracer.trace(SpoolContentViewerContributor.class, 1, ce.getLocalizedMessage(), ce);
						}

					}
				}
			}		

			Tracer.trace(SpoolContentViewerContributor.class, 1, "createViewer() could not find BidiTextMergeViewer"); //$NON-NLS-1$
		}
		// Reached when visual mode is off, or when the search produced no viewer.
		return new SpoolMergeViewer(parent, SWT.NONE, mp);		
	}
}
