// Stand-in for the Remote System Explorer UI (org.eclipse.rse.ui): access to the workbench shell.
package org.eclipse.rse.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RSEUIPlugin {

	/**
	 * @return the shell of the active workbench window, else of the first workbench window, else the
	 *         display's active shell; null off the UI thread when there is no window
	 */
	public static Shell getActiveWorkbenchShell() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
				window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			}
			if (window != null) {
				return window.getShell();
			}
		}
		Display display = Display.getCurrent();
		return display == null ? null : display.getActiveShell();
	}
}
