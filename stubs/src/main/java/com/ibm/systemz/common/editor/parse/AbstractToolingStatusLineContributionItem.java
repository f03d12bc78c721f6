// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a status line item
// that shows the tooling status a subclass reports (updateDisplay) as text; clicking it runs the
// action handler (for example, opening the preference dialog).
package com.ibm.systemz.common.editor.parse;

import com.ibm.systemz.common.jface.Messages;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractToolingStatusLineContributionItem extends ContributionItem {

	/** Status: a reconciling strategy gives the editor its tooling. */
	public static final int STATUS_ACTIVE = 3;
	/** Status: the editor has no tooling. */
	public static final int STATUS_NONE = 8;

	private IAction actionHandler;
	private CLabel label;
	private String text = ""; //$NON-NLS-1$

	protected AbstractToolingStatusLineContributionItem(String id) {
		super(id);
	}

	public void setActionHandler(IAction action) {
		actionHandler = action;
	}

	/** The text shown for the status. */
	public String getText() {
		return text;
	}

	/** Shows the text of the status code in the status line. */
	protected void updateDisplay(int status) {
		switch (status) {
		case STATUS_ACTIVE:
			text = Messages.ToolingStatus_Active;
			break;
		case STATUS_NONE:
			text = Messages.ToolingStatus_None;
			break;
		default:
			text = NLS.bind(Messages.ToolingStatus_Other, Integer.valueOf(status));
		}
		final CLabel shown = label;
		if (shown != null && !shown.isDisposed()) {
			Runnable update = () -> {
				if (!shown.isDisposed()) {
					shown.setText(text);
				}
			};
			if (shown.getDisplay().getThread() == Thread.currentThread()) {
				update.run();
			} else {
				shown.getDisplay().asyncExec(update);
			}
		}
	}

	public void fill(Composite parent) {
		Label separator = new Label(parent, SWT.SEPARATOR);
		label = new CLabel(parent, SWT.SHADOW_NONE);
		int width = 0;
		for (String t : new String[] { Messages.ToolingStatus_Active, Messages.ToolingStatus_None, text }) {
			label.setText(t);
			width = Math.max(width, label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		}
		label.setText(text);
		StatusLineLayoutData data = new StatusLineLayoutData();
		data.widthHint = width + 8;
		label.setLayoutData(data);
		StatusLineLayoutData separatorData = new StatusLineLayoutData();
		separatorData.heightHint = label.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		separator.setLayoutData(separatorData);
		label.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (actionHandler != null && actionHandler.isEnabled()) {
					actionHandler.run();
				}
			}
		});
	}

	public void dispose() {
		if (label != null && !label.isDisposed()) {
			label.dispose();
		}
		label = null;
		super.dispose();
	}
}
