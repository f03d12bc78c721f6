// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the base language
// editor. A TextEditor whose viewer is a CommonProjectionViewer (folding on), that hands its
// configuration the editor support, source encoding and workspace resource of its input, keeps a
// linked outline page in step with the caret (and reveals what is selected there), paints margins,
// and has a hex panel that shows the caret line's bytes in the source encoding.
package com.ibm.systemz.common.jface.editor;

import com.ibm.ftt.common.language.manager.outline.MarkElement;
import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.common.editor.preferences.PreprocessorIntegrationConfig;
import com.ibm.systemz.common.jface.editor.actions.AbstractCommonEditorAction;
import com.ibm.systemz.common.jface.editor.extension.IEditorOutlinePage;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupportExtension;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.editors.text.IStorageDocumentProvider;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.services.IDisposable;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Subclasses supply the viewer configuration, outline page and margin painters; on each new input,
 * doSetInput adapts the input to IEditorSupport (falling back to an empty one) and passes that
 * support, the source encoding and the input's workspace resource to the configuration's
 * reconciler. createPartControl puts the text and a hidden, layout-excluded hex StyledText in a
 * one-column grid, turns on folding, and adds a caret listener that selects the caret's 1-based
 * line in a synchronized outline and refreshes the hex panel while it is shown. dispose releases
 * the outline listener, painters, disposables and projection support before calling super, then
 * disposes the configuration and colours.
 */
public abstract class CommonSourceEditor extends TextEditor implements ISelectionChangedListener {

	/** The editor support used when the input offers none: no system, nothing to open. */
	private static final IEditorSupportExtension NO_SUPPORT = new IEditorSupportExtension() {
		public String getSystemName() {
			return null;
		}

		public IAction[] getOpenCopybookActions(String memberName, String libraryName, int kind) {
			return new IAction[0];
		}

		public IAction[] getOpenFileActions(String fileName, int kind) {
			return new IAction[0];
		}

		public IAction[] getOpenUNIXFileActions(String path) {
			return new IAction[0];
		}
	};

	protected ColorManager colorManager = new ColorManager();
	/** The outline page (set by the subclass); answered for IContentOutlinePage. */
	protected IEditorOutlinePage outlinePage;
	/** Disposed with the editor (IDisposable objects and editor actions). */
	protected final Vector<Object> disposables = new Vector<Object>();

	private Vector<ToggleableMarginPainter> marginPainters = new Vector<ToggleableMarginPainter>();
	private IEditorSupport editorSupport = NO_SUPPORT;
	private ProjectionSupport projectionSupport;
	private boolean showColumnsABInHorizontalRuler = true;
	private Composite editorArea;
	private StyledText hexWidget;
	private boolean hexVisible = false;

	public CommonSourceEditor() {
		super();
	}

	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		fAnnotationAccess = getAnnotationAccess();
		fOverviewRuler = createOverviewRuler(getSharedColors());
		CommonProjectionViewer viewer = new CommonProjectionViewer(parent, ruler, getOverviewRuler(),
				isOverviewRulerVisible(), styles);
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}

	@Override
	public void createPartControl(Composite parent) {
		editorArea = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
		editorArea.setLayout(layout);
		super.createPartControl(editorArea);
		for (Control child : editorArea.getChildren()) {
			child.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		createHexWidget(editorArea);

		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
		projectionSupport = new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
		projectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.error"); //$NON-NLS-1$
		projectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.warning"); //$NON-NLS-1$
		projectionSupport.install();
		viewer.enableProjection();

		Vector<ToggleableMarginPainter> painters = configureMargins(viewer);
		if (painters != null) {
			marginPainters = painters;
		}
		viewer.getTextWidget().addCaretListener(event -> caretMoved(event.caretOffset));
	}

	/** @return the margin painters of viewer (none here) */
	protected Vector<ToggleableMarginPainter> configureMargins(TextViewer viewer) {
		return new Vector<ToggleableMarginPainter>();
	}

	public ISourceViewer getViewer() {
		return getSourceViewer();
	}

	@Override
	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		IEditorSupport support = input != null ? Adapters.adapt(input, IEditorSupport.class) : null;
		editorSupport = support != null ? support : NO_SUPPORT;
		if (getSourceViewerConfiguration() instanceof CommonSourceViewerConfiguration) {
			CommonSourceViewerConfiguration config = (CommonSourceViewerConfiguration) getSourceViewerConfiguration();
			config.setEditorSupport(editorSupport);
			config.setSourceEncoding(getSourceEncoding());
			Reconciler reconciler = config.getReconciler(getSourceViewer());
			if (reconciler != null && reconciler.getStrategy() != null) {
				reconciler.getStrategy().setEditResource(getEditResource(input));
			}
		}
	}

	public IEditorSupport getEditorSupport() {
		return editorSupport;
	}

	/** @return the workspace resource behind input (a file input, an adapter, or the storage's path) */
	protected IResource getEditResource(IEditorInput input) {
		if (input == null) {
			return null;
		}
		IFile file = ResourceUtil.getFile(input);
		if (file != null) {
			return file;
		}
		if (input instanceof IStorageEditorInput) {
			try {
				IStorage storage = ((IStorageEditorInput) input).getStorage();
				IFile adapted = storage != null ? Adapters.adapt(storage, IFile.class) : null;
				if (adapted != null) {
					return adapted;
				}
				if (storage != null && storage.getFullPath() != null) {
					IResource member = ResourcesPlugin.getWorkspace().getRoot().findMember(storage.getFullPath());
					if (member != null) {
						return member;
					}
					if (storage.getFullPath().segmentCount() >= 2) {
						IFile f = ResourcesPlugin.getWorkspace().getRoot().getFile(storage.getFullPath());
						return f.exists() ? f : null;
					}
				}
			} catch (CoreException e) {
				return null;
			}
		}
		return null;
	}

	/** @return the encoding of the input's text (from the document provider), else the workspace's */
	public String getSourceEncoding() {
		String encoding = null;
		if (getDocumentProvider() instanceof IStorageDocumentProvider) {
			IStorageDocumentProvider provider = (IStorageDocumentProvider) getDocumentProvider();
			encoding = getEditorInput() != null ? provider.getEncoding(getEditorInput()) : null;
			if (encoding == null) {
				encoding = provider.getDefaultEncoding();
			}
		}
		return encoding != null ? encoding : ResourcesPlugin.getEncoding();
	}

	/** @return where preprocessor statements live, or null when the language has none */
	public PreprocessorIntegrationConfig getPreprocessorIntegrationConfig() {
		return null;
	}

	public void setShowColumnsABInHorizontalRuler(boolean show) {
		showColumnsABInHorizontalRuler = show;
	}

	/** The standard text editor context menu (with its group.open and additions groups). */
	protected void fillContextMenu(IMenuManager menu, ActionContext context) {
		super.editorContextMenuAboutToShow(menu);
		if (menu.find(ITextEditorActionConstants.GROUP_OPEN) == null) {
			String first = menu.getItems().length > 0 ? menu.getItems()[0].getId() : null;
			if (first != null) {
				menu.insertBefore(first, new Separator(ITextEditorActionConstants.GROUP_OPEN));
			} else {
				menu.add(new Separator(ITextEditorActionConstants.GROUP_OPEN));
			}
		}
		if (menu.find(org.eclipse.ui.IWorkbenchActionConstants.MB_ADDITIONS) == null) {
			menu.add(new Separator(org.eclipse.ui.IWorkbenchActionConstants.MB_ADDITIONS));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (IContentOutlinePage.class.equals(adapter) && outlinePage != null) {
			return (T) outlinePage;
		}
		return super.getAdapter(adapter);
	}

	/** A selection in the outline page reveals the selected element's lines. */
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty()
				|| !(((IStructuredSelection) selection).getFirstElement() instanceof MarkElement)) {
			return;
		}
		MarkElement element = (MarkElement) ((IStructuredSelection) selection).getFirstElement();
		IDocument doc = getDocumentProvider() != null ? getDocumentProvider().getDocument(getEditorInput()) : null;
		if (doc == null) {
			return;
		}
		try {
			int first = Math.max(0, Math.min(element.getStart() - 1, doc.getNumberOfLines() - 1));
			int last = Math.min(doc.getNumberOfLines() - 1, first + Math.max(1, element.getNumberOfLines()) - 1);
			int offset = doc.getLineOffset(first);
			IRegion lastLine = doc.getLineInformation(last);
			setHighlightRange(offset, lastLine.getOffset() + lastLine.getLength() - offset, false);
			if (getSourceViewer() != null) {
				getSourceViewer().revealRange(offset, lastLine.getOffset() + lastLine.getLength() - offset);
			}
			selectAndReveal(offset, 0);
		} catch (BadLocationException | IllegalArgumentException e) {
			// the element lies outside the text
		}
	}

	private void caretMoved(int widgetOffset) {
		ISourceViewer viewer = getSourceViewer();
		IDocument doc = viewer != null ? viewer.getDocument() : null;
		if (doc == null) {
			return;
		}
		int offset = viewer instanceof ITextViewerExtension5
				? ((ITextViewerExtension5) viewer).widgetOffset2ModelOffset(widgetOffset) : widgetOffset;
		if (offset < 0) {
			return;
		}
		try {
			int line = doc.getLineOfOffset(offset);
			if (outlinePage != null && outlinePage.isEditorSynchronized()) {
				outlinePage.asyncSelection(viewer.getTextWidget().getDisplay(), line + 1);
			}
			if (hexVisible) {
				updateHexWidget(doc, line);
			}
		} catch (BadLocationException e) {
			// caret beyond the text
		}
	}

	private void createHexWidget(Composite parent) {
		hexWidget = new StyledText(parent, SWT.READ_ONLY | SWT.H_SCROLL | SWT.BORDER);
		hexWidget.setFont(JFaceResources.getTextFont());
		GridData data = new GridData(SWT.FILL, SWT.END, true, false);
		data.exclude = true;
		hexWidget.setLayoutData(data);
		hexWidget.setVisible(false);
	}

	/** Shows or hides the hex panel below the text: the caret line and its bytes, high and low nibbles. */
	public void setHexEditWidgetVisible(boolean visible) {
		hexVisible = visible;
		if (hexWidget == null || hexWidget.isDisposed()) {
			return;
		}
		((GridData) hexWidget.getLayoutData()).exclude = !visible;
		hexWidget.setVisible(visible);
		if (visible && getSourceViewer() != null && getSourceViewer().getDocument() != null) {
			IDocument doc = getSourceViewer().getDocument();
			try {
				updateHexWidget(doc, doc.getLineOfOffset(getSourceViewer().getSelectedRange().x));
			} catch (BadLocationException e) {
				hexWidget.setText(""); //$NON-NLS-1$
			}
		}
		editorArea.layout(true, true);
	}

	public boolean isHexEditWidgetVisible() {
		return hexVisible;
	}

	/** @return the hex panel (null before the part control exists) */
	public StyledText getHexEditWidget() {
		return hexWidget;
	}

	private void updateHexWidget(IDocument doc, int line) throws BadLocationException {
		if (hexWidget == null || hexWidget.isDisposed()) {
			return;
		}
		IRegion info = doc.getLineInformation(line);
		String text = doc.get(info.getOffset(), info.getLength());
		byte[] bytes = new CharsetEncoding(getSourceEncoding()).getBytes(text);
		StringBuilder chars = new StringBuilder(bytes.length);
		StringBuilder high = new StringBuilder(bytes.length);
		StringBuilder low = new StringBuilder(bytes.length);
		boolean aligned = bytes.length == text.length();
		for (int i = 0; i < bytes.length; i++) {
			char c = aligned ? text.charAt(i) : ' ';
			chars.append(Character.isISOControl(c) ? '.' : c);
			high.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0xF, 16)));
			low.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xF, 16)));
		}
		hexWidget.setText((aligned ? chars : text) + "\n" + high + "\n" + low); //$NON-NLS-1$ //$NON-NLS-2$
		int columns = Math.max(0, getSourceViewer().getTextWidget().getHorizontalIndex());
		hexWidget.setHorizontalIndex(columns);
	}

	@Override
	public void dispose() {
		CommonSourceViewerConfiguration config = getSourceViewerConfiguration() instanceof CommonSourceViewerConfiguration
				? (CommonSourceViewerConfiguration) getSourceViewerConfiguration() : null;
		if (outlinePage != null) {
			outlinePage.removeSelectionChangedListener(this);
		}
		for (ToggleableMarginPainter painter : marginPainters) {
			painter.setShown(false);
			painter.dispose();
		}
		marginPainters.clear();
		for (Object o : disposables) {
			if (o instanceof IDisposable) {
				((IDisposable) o).dispose();
			} else if (o instanceof AbstractCommonEditorAction) {
				((AbstractCommonEditorAction) o).dispose();
			}
		}
		disposables.clear();
		if (projectionSupport != null) {
			projectionSupport.dispose();
			projectionSupport = null;
		}
		super.dispose();
		if (config != null) {
			config.dispose();
		}
		colorManager.dispose();
	}
}
