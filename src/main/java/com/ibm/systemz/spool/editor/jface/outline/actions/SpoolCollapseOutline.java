/*
 * Toolbar action that collapses the whole outline tree. The constructor reads its label, tooltip
 * and icon from the "plugin" bundle and the image registry. run acts only after init has handed
 * over the viewer.
 */
package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.ftt.common.language.manager.outline.actions.ILanguageContentOutlinePage;
import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.outline.Images;

import java.util.ResourceBundle;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Toolbar button that collapses every element of the spool outline.
 */
public class SpoolCollapseOutline extends SpoolOutlineAction {

	public SpoolCollapseOutline() {
		super();
		ResourceBundle bundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$
		setText(bundle.getString("Outline.Collapse.label")); //$NON-NLS-1$
		setToolTipText(bundle.getString("Outline.Collapse.tooltip")); //$NON-NLS-1$
		setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor(Images.IMG_ACTION_COLLAPSE));
	}

	/**
	 * Must be called before run. Until then viewer is null and run does nothing.
	 */
	public void init(TreeViewer viewer, ILanguageContentOutlinePage page) {
		this.viewer = viewer;
		this.page = page;
	}

	public void run() {
		// A null viewer, meaning init was never called, or a disposed tree control turns run into
		// a no-op.
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.collapseAll();
		}
	}
}
