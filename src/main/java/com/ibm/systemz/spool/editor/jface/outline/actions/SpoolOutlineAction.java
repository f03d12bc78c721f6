package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.ftt.common.language.manager.outline.actions.ILanguageContentOutlinePage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Base of the spool outline's toolbar and menu actions. The viewer and page are handed over by
 * init; style and checked are kept here, so that a subclass decides its style in init and reads
 * checked in runWithEvent as the state to apply.
 */
public abstract class SpoolOutlineAction extends Action {

	protected TreeViewer viewer;

	protected ILanguageContentOutlinePage page;

	protected int style = AS_PUSH_BUTTON;

	protected boolean checked = false;

	protected SpoolOutlineAction() {
		super();
	}

	/**
	 * Hands the outline's tree viewer and page to the action.
	 */
	public abstract void init(TreeViewer viewer, ILanguageContentOutlinePage page);

	public int getStyle() {
		return style;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			firePropertyChange(CHECKED, Boolean.valueOf(!checked), Boolean.valueOf(checked));
		}
	}
}
