// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): an editor action group
// whose quick menu action pops up the group's context menu entries at the caret (Eclipse's
// QuickMenuCreator).
package com.ibm.systemz.common.jface.editor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.actions.QuickMenuCreator;

public abstract class CommonActionGroup extends ActionGroup {

	/** The command of the quick menu, so that a key can be bound to it. */
	public static final String QUICK_MENU_COMMAND_ID = "com.ibm.systemz.common.editor.jface.source.jobmenu.cmd"; //$NON-NLS-1$

	private QuickMenuCreator quickMenuCreator;

	/**
	 * An action that shows the entries of fillContextMenu as a pop-up menu at the caret of the focused
	 * text. When no context was set yet, the context input is the active editor and the selection its
	 * selection.
	 */
	public IAction createQuickMenuAction() {
		if (quickMenuCreator == null) {
			quickMenuCreator = new QuickMenuCreator() {
				protected void fillMenu(IMenuManager menu) {
					if (getContext() == null) {
						IEditorPart editor = activeEditor();
						if (editor == null) {
							return;
						}
						ActionContext context = new ActionContext(
								editor.getSite().getSelectionProvider() == null ? null
										: editor.getSite().getSelectionProvider().getSelection());
						context.setInput(editor);
						setContext(context);
					}
					fillContextMenu(menu);
				}
			};
		}
		IAction action = new Action() {
			public void run() {
				quickMenuCreator.createMenu();
			}
		};
		action.setActionDefinitionId(QUICK_MENU_COMMAND_ID);
		return action;
	}

	private static IEditorPart activeEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		return page == null ? null : page.getActiveEditor();
	}

	public void dispose() {
		if (quickMenuCreator != null) {
			quickMenuCreator.dispose();
			quickMenuCreator = null;
		}
		super.dispose();
	}
}
