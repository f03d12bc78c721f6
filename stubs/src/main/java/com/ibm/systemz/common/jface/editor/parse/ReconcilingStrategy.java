// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the reconciling
// strategy; on each reconcile it has its parse controller parse the whole text, reloads the styling
// helper and tells its IReconcilerEventListeners (RECONCILED = 5 at the end).
package com.ibm.systemz.common.jface.editor.parse;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.parse.LexerEventListener;
import com.ibm.systemz.common.editor.parse.MessageHandler;
import com.ibm.systemz.common.editor.parse.SectionedParseController;
import com.ibm.systemz.common.formatter.ITextStylingHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;

public abstract class ReconcilingStrategy implements IReconcilingStrategy, IReconcilingStrategyExtension {

	private IResource editResource;
	private final boolean updateParseResource;
	private IDocument document;
	private IProgressMonitor monitor = new NullProgressMonitor();
	private IParseController parseController;
	private ITextStylingHelper coloringHelper;
	private MessageHandler messageHandler;
	private CharsetEncoding encodingCache;
	private final List<IReconcilerEventListener> listeners = new CopyOnWriteArrayList<IReconcilerEventListener>();

	/**
	 * @param resource the workspace resource behind the text, or null
	 * @param updateParseResource whether a new edit resource is also given to the parse controller
	 */
	public ReconcilingStrategy(IResource resource, boolean updateParseResource) {
		this.editResource = resource;
		this.updateParseResource = updateParseResource;
	}

	public abstract IParseController createParseController();

	public abstract ITextStylingHelper createColoringHelper();

	public void setEditResource(IResource resource) {
		editResource = resource;
		if (updateParseResource) {
			updateParseResource(resource, false);
		}
	}

	public IResource getEditResource() {
		return editResource;
	}

	/** Re-initialises the parse controller for file (its path and project). */
	public void updateParseResource(IResource file, boolean updateCopybookOnly) {
		if (!updateCopybookOnly && parseController != null) {
			initializeParseController(parseController, file);
		}
	}

	public synchronized void setMessageHandler(MessageHandler handler) {
		messageHandler = handler;
		if (parseController != null) {
			initializeParseController(parseController, editResource);
		}
	}

	public MessageHandler getMessageHandler() {
		return messageHandler;
	}

	/** Shares the editor's source encoding with the parse controllers of this strategy. */
	public void setCharsetEncodingCache(CharsetEncoding cache) {
		encodingCache = cache;
		if (parseController instanceof SectionedParseController<?>) {
			((SectionedParseController<?>) parseController).setCharsetEncodingCache(cache);
		}
	}

	/** @return the parse controller, created (and initialised) on first use */
	public IParseController getParseController() {
		return getParseController(true);
	}

	public synchronized IParseController getParseController(boolean create) {
		if (parseController == null && create) {
			parseController = createParseController();
			initializeParseController(parseController, editResource);
		}
		return parseController;
	}

	private void initializeParseController(IParseController controller, IResource resource) {
		if (controller instanceof SectionedParseController<?>) {
			SectionedParseController<?> spc = (SectionedParseController<?>) controller;
			spc.setCharsetEncodingCache(encodingCache);
			if (this instanceof LexerEventListener) {
				spc.setLexerEventListener((LexerEventListener) this);
			}
		}
		IPath path = resource != null ? (resource.getLocation() != null ? resource.getLocation() : resource.getFullPath()) : null;
		controller.initialize(path, resource != null ? resource.getProject() : null, messageHandler);
	}

	public void addReconcilerEventListener(IReconcilerEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeReconcilerEventListener(IReconcilerEventListener listener) {
		listeners.remove(listener);
	}

	protected void fireReconcilerEvent(int eventType) {
		for (IReconcilerEventListener l : listeners) {
			try {
				l.reconcilerEvent(eventType);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** Lexer events reach the reconciler listeners as SCAN_STARTED and SCAN_DONE. */
	public void lexerEvent(int eventType, Object source) {
		if (eventType == LexerEventListener.SCAN_STARTED) {
			fireReconcilerEvent(IReconcilerEventListener.SCAN_STARTED);
		} else if (eventType == LexerEventListener.SCAN_DONE) {
			fireReconcilerEvent(IReconcilerEventListener.SCAN_DONE);
		}
	}

	public void setDocument(IDocument document) {
		this.document = document;
	}

	public IDocument getDocument() {
		return document;
	}

	public void setProgressMonitor(IProgressMonitor monitor) {
		this.monitor = monitor != null ? monitor : new NullProgressMonitor();
	}

	public void initialReconcile() {
		reconcileDocument();
	}

	public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {
		reconcileDocument();
	}

	public void reconcile(IRegion partition) {
		reconcileDocument();
	}

	/** Parses the whole text and tells the listeners. */
	public void reconcileDocument() {
		IDocument doc = document;
		if (doc == null) {
			return;
		}
		fireReconcilerEvent(IReconcilerEventListener.RECONCILE_STARTED);
		IParseController pc;
		synchronized (this) {
			if (messageHandler != null) {
				messageHandler.clearMessages();
			}
			pc = getParseController(true);
			pc.parse(doc.get(), monitor);
			if (coloringHelper == null) {
				coloringHelper = createColoringHelper();
			}
			if (coloringHelper != null) {
				coloringHelper.reload(pc);
			}
		}
		if (monitor.isCanceled()) {
			return;
		}
		fireReconcilerEvent(IReconcilerEventListener.PARSE_DONE);
		fireReconcilerEvent(IReconcilerEventListener.RECONCILED);
	}

	public void dispose() {
		if (coloringHelper != null) {
			coloringHelper.dispose();
			coloringHelper = null;
		}
		listeners.clear();
	}
}
