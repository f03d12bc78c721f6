// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the source viewer
// configuration of the language editors: one reconciler per configuration (also before the viewer
// exists), the editor support, the source encoding cache and the sequence number strategy.
package com.ibm.systemz.common.jface.editor;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;
import com.ibm.systemz.common.jface.editor.parse.TokenScanner;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

public abstract class CommonSourceViewerConfiguration extends TextSourceViewerConfiguration {

	private final ColorManager colorManager;
	/** The source encoding of the configured text (set by the editor from its input). */
	protected CharsetEncoding encodingCache = new CharsetEncoding((String) null);
	protected IEditorSupport editorSupport;
	private Reconciler reconciler;
	private SequenceNumberAutoEditStrategy sequenceNumberAutoEditStrategy;

	public CommonSourceViewerConfiguration(ColorManager colorManager) {
		super(EditorsUI.getPreferenceStore());
		this.colorManager = colorManager;
	}

	public ColorManager getColorManager() {
		return colorManager;
	}

	public void setEditorSupport(IEditorSupport editorSupport) {
		this.editorSupport = editorSupport;
	}

	public IEditorSupport getEditorSupport() {
		return editorSupport;
	}

	public void setSourceEncoding(String encoding) {
		encodingCache.setEncoding(encoding);
	}

	/** @return the reconciler that runs the language's reconciling strategy */
	public abstract Reconciler createReconciler(ISourceViewer sourceViewer, IResource currentResource,
			boolean syncResourceAndInputMemento);

	public abstract TokenScanner createTokenScanner(ISourceViewer sourceViewer);

	/** Re-reads the colours and styles of the tokens from the preferences. */
	public abstract void reloadTextAttributes();

	/** @return this configuration's reconciler, created on first request */
	public Reconciler getReconciler() {
		return getReconciler(null);
	}

	@Override
	public synchronized Reconciler getReconciler(ISourceViewer sourceViewer) {
		if (reconciler == null) {
			reconciler = createReconciler(sourceViewer, null, true);
			if (reconciler != null && reconciler.getStrategy() != null) {
				reconciler.getStrategy().setCharsetEncodingCache(encodingCache);
			}
		}
		return reconciler;
	}

	public SequenceNumberAutoEditStrategy getSequenceNumberAutoEditStrategy() {
		if (sequenceNumberAutoEditStrategy == null) {
			sequenceNumberAutoEditStrategy = new SequenceNumberAutoEditStrategy();
		}
		return sequenceNumberAutoEditStrategy;
	}

	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		IAutoEditStrategy[] base = super.getAutoEditStrategies(sourceViewer, contentType);
		IAutoEditStrategy[] all = new IAutoEditStrategy[base.length + 1];
		System.arraycopy(base, 0, all, 0, base.length);
		all[base.length] = getSequenceNumberAutoEditStrategy();
		return all;
	}

	/** By default the token scanner colours the default content type. */
	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		TokenScanner scanner = createTokenScanner(sourceViewer);
		if (scanner == null) {
			return super.getPresentationReconciler(sourceViewer);
		}
		PresentationReconciler pr = new PresentationReconciler(getReconciler(sourceViewer), sourceViewer);
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
		pr.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		pr.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		return pr;
	}

	public synchronized void dispose() {
		if (reconciler != null) {
			reconciler.dispose();
			reconciler = null;
		}
	}
}
