// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the view of the JES
// spool. It lists the systems, their jobs (name, id, status) and the jobs' spool data sets (STEP:DD);
// a double-click opens a job or a data set in the spool editor; the context menu offers Open, Compare
// With Each Other (two jobs or two data sets), Hold, Release, Cancel, Purge and Refresh.
package com.ibm.etools.zos.subsystem.jes;

import com.ibm.etools.zos.subsystem.jes.actions.job.AbstractJESJobAction;
import com.ibm.etools.zos.subsystem.jes.actions.job.CancelJESJobAction;
import com.ibm.etools.zos.subsystem.jes.actions.job.HoldJESJobAction;
import com.ibm.etools.zos.subsystem.jes.actions.job.PurgeJESJobAction;
import com.ibm.etools.zos.subsystem.jes.actions.job.ReleaseJESJobAction;
import com.ibm.etools.zos.subsystem.jes.model.JESJob;
import com.ibm.etools.zos.subsystem.jes.model.JESJobDataset;
import com.ibm.etools.zos.subsystem.jes.utils.JobEditorUtils;

import java.util.List;

import org.eclipse.compare.CompareUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class JESView extends ViewPart {

	public static final String ID = "com.ibm.etools.zos.subsystem.jes.JESView"; //$NON-NLS-1$

	private TreeViewer viewer;

	private final Action refreshAction = new Action("Refresh") { //$NON-NLS-1$
		public void run() {
			refresh();
		}
	};

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new Labels());
		viewer.setInput(JESSubSystem.class);
		viewer.expandToLevel(2);
		viewer.addDoubleClickListener(e -> open((IStructuredSelection) e.getSelection()));
		getSite().setSelectionProvider(viewer);

		refreshAction.setToolTipText("Re-read the JES spool"); //$NON-NLS-1$
		getViewSite().getActionBars().getToolBarManager().add(refreshAction);

		MenuManager menu = new MenuManager();
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(this::fillContextMenu);
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);
	}

	private void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = getSelection();
		Action open = new Action("Open") { //$NON-NLS-1$
			public void run() {
				open(selection);
			}
		};
		open.setEnabled(!selection.isEmpty());
		menu.add(open);
		Action compare = new Action("Compare With Each Other") { //$NON-NLS-1$
			public void run() {
				List<?> l = selection.toList();
				compare(l.get(0), l.get(1));
			}
		};
		compare.setEnabled(canCompare(selection));
		menu.add(compare);
		menu.add(new Separator());
		AbstractJESJobAction[] jobActions = { new HoldJESJobAction(getSite().getShell()),
				new ReleaseJESJobAction(getSite().getShell()), new CancelJESJobAction(getSite().getShell()),
				new PurgeJESJobAction(getSite().getShell()) };
		for (AbstractJESJobAction action : jobActions) {
			action.setSelection(selection);
			menu.add(action);
		}
		menu.add(new Separator());
		menu.add(refreshAction);
		menu.add(new Separator("additions")); //$NON-NLS-1$
	}

	private static boolean canCompare(IStructuredSelection selection) {
		List<?> l = selection.toList();
		return l.size() == 2 && l.get(0) != l.get(1) && (l.get(0) instanceof JESJob && l.get(1) instanceof JESJob
				|| l.get(0) instanceof JESJobDataset && l.get(1) instanceof JESJobDataset);
	}

	/** Opens the compare editor on two jobs or two spool data sets. */
	public void compare(Object left, Object right) {
		CompareUI.openCompareEditorOnPage(new JESCompareInput(left, right), getSite().getPage());
	}

	/** Opens each selected job or data set in the spool editor; a selected system expands. */
	public void open(IStructuredSelection selection) {
		for (Object o : selection.toList()) {
			if (o instanceof JESSubSystem) {
				viewer.setExpandedState(o, !viewer.getExpandedState(o));
				continue;
			}
			try {
				JobEditorUtils.openInSpoolEditor(getSite().getPage(), o);
			} catch (PartInitException e) {
				org.eclipse.core.runtime.Platform.getLog(JESView.class).log(e.getStatus());
			}
		}
	}

	/** Re-reads the spool folder and shows it. */
	public void refresh() {
		JESSubSystem.refreshAll();
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public IStructuredSelection getSelection() {
		return viewer.getStructuredSelection();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/** Re-reads the spool folder and refreshes every open JES view (on the UI thread). */
	public static void refreshViews() {
		JESSubSystem.refreshAll();
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Runnable r = () -> {
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				for (IWorkbenchPage page : window.getPages()) {
					for (IViewReference ref : page.getViewReferences()) {
						if (ID.equals(ref.getId()) && ref.getView(false) instanceof JESView) {
							JESView view = (JESView) ref.getView(false);
							if (view.viewer != null && !view.viewer.getControl().isDisposed()) {
								view.viewer.refresh();
							}
						}
					}
				}
			}
		};
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (Display.getCurrent() == display) {
			r.run();
		} else {
			display.asyncExec(r);
		}
	}

	private static class ContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object input) {
			return JESSubSystem.getSubSystems();
		}

		public Object[] getChildren(Object parent) {
			if (parent instanceof JESSubSystem) {
				return ((JESSubSystem) parent).getJobs();
			}
			if (parent instanceof JESJob) {
				return ((JESJob) parent).getDatasets();
			}
			return new Object[0];
		}

		public Object getParent(Object element) {
			if (element instanceof JESJob) {
				return ((JESJob) element).getSubSystem();
			}
			if (element instanceof JESJobDataset) {
				return ((JESJobDataset) element).getJob();
			}
			return null;
		}

		public boolean hasChildren(Object element) {
			return element instanceof JESSubSystem || element instanceof JESJob;
		}
	}

	private static class Labels extends LabelProvider {

		public String getText(Object element) {
			if (element instanceof JESSubSystem) {
				JESSubSystem ss = (JESSubSystem) element;
				return ss.getName() + "  " + (ss.getVersion() == null ? "" : ss.getVersion()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (element instanceof JESJob) {
				JESJob job = (JESJob) element;
				return job.getJobName() + "  " + job.getJobID() + "  " + job.getStatus() //$NON-NLS-1$ //$NON-NLS-2$
						+ (job.getReturnCode() == null ? "" : "  " + job.getReturnCode()) //$NON-NLS-1$ //$NON-NLS-2$
						+ (job.getOwner() == null ? "" : "  " + job.getOwner()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return super.getText(element);
		}

		public Image getImage(Object element) {
			ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
			if (element instanceof JESSubSystem) {
				return images.getImage(org.eclipse.ui.ide.IDE.SharedImages.IMG_OBJ_PROJECT);
			}
			return images.getImage(element instanceof JESJob ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_FILE);
		}
	}
}
