// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a parse controller
// that drives a SectionedLexer over the text and, unless scan-only, a parser over its tokens.
package com.ibm.systemz.common.editor.parse;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;

import lpg.runtime.Monitor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class SectionedParseController<L extends SectionedLexer> implements IParseController {

	/** Told of an included member (copybook) that the lexer cannot find. */
	public interface CopybookNotFoundListener {
		void copybookNotFound(String name, int offset, int length);
	}

	protected L fLexer;
	protected IParser fParser;
	protected Object fCurrentAst;
	protected boolean isIncremental = true;
	/** The lexer's event listener (the reconciling strategy when it is one); wired by initialize. */
	protected LexerEventListener listener;
	/** Turns a missing copybook into a warning for the message handler. */
	protected CopybookNotFoundListener copybookNotFoundListener = new CopybookNotFoundListener() {
		public void copybookNotFound(String name, int offset, int length) {
			MessageHandler handler = fMsgHandler;
			if (handler != null && fLexer != null) {
				int end = Math.max(offset, offset + length - 1);
				handler.handleSimpleMessage("Copybook " + name + " was not found", offset, end, //$NON-NLS-1$ //$NON-NLS-2$
						fLexer.getColumnOfCharAt(offset), fLexer.getColumnOfCharAt(end),
						fLexer.getLineNumberOfCharAt(offset), fLexer.getLineNumberOfCharAt(end),
						"org.eclipse.ui.workbench.texteditor.warning"); //$NON-NLS-1$
			}
		}
	};

	protected IPath fFilePath;
	protected IProject fProject;
	protected MessageHandler fMsgHandler;
	private boolean scanOnly = false;
	private CharsetEncoding encodingCache = new CharsetEncoding((String) null);

	public void setScanOnly(boolean scanOnly) {
		this.scanOnly = scanOnly;
	}

	public void setLexerEventListener(LexerEventListener listener) {
		if (fLexer != null && this.listener != null) {
			fLexer.removeEventListener(this.listener);
		}
		this.listener = listener;
		if (fLexer != null && listener != null) {
			fLexer.addEventListener(listener);
		}
	}

	/** Shares the editor's source encoding cache with this controller. */
	public void setCharsetEncodingCache(CharsetEncoding cache) {
		if (cache != null) {
			encodingCache = cache;
		}
	}

	/** @return a copy of the source encoding cache */
	public CharsetEncoding cloneCharsetEncodingCache() {
		return new CharsetEncoding(encodingCache);
	}

	public void initialize(IPath filePath, IProject project, MessageHandler handler) {
		fFilePath = filePath;
		fProject = project;
		fMsgHandler = handler;
		if (fLexer == null) {
			fLexer = createNewLexer();
			fLexer.addEventListener(listener);
			fLexer.setCopybookNotFoundListener(copybookNotFoundListener);
		}
		fLexer.setMessageHandler(handler);
		fLexer.getIPrsStream().setMessageHandler(handler);
		resetParser(fLexer);
	}

	/** A new parser over lexer. */
	protected void resetParser(L lexer) {
		fParser = createNewParser(lexer);
	}

	public Object parse(String contents, IProgressMonitor monitor) {
		final IProgressMonitor pm = monitor != null ? monitor : new NullProgressMonitor();
		Monitor m = new Monitor() {
			public boolean isCancelled() {
				return pm.isCanceled();
			}
		};
		if (fLexer == null || fParser == null) {
			initialize(fFilePath, fProject, fMsgHandler);
		}
		fLexer.initialize(contents.toCharArray(), fFilePath != null ? fFilePath.toString() : null);
		fLexer.lexer(m);
		if (scanOnly || pm.isCanceled()) {
			fCurrentAst = null;
		} else {
			fCurrentAst = isIncompleteSource() ? doParseIncompleteSource(m, 0) : fParser.parser(m, 0);
		}
		return fCurrentAst;
	}

	/** @return whether the text is a fragment that the parser's full grammar does not accept */
	protected boolean isIncompleteSource() {
		return false;
	}

	/** Parses a fragment; by default the parser with the given repair count. */
	protected Object doParseIncompleteSource(Monitor monitor, int error_repair_count) {
		return fParser.parser(monitor, error_repair_count);
	}

	protected abstract L createNewLexer();

	protected abstract IParser createNewParser(L lexer);

	public Object getCurrentAst() {
		return fCurrentAst;
	}

	public ISourcePositionLocator getNodeLocator() {
		return getSourcePositionLocator();
	}

	public IParser getParser() {
		return fParser;
	}

	public L getLexer() {
		return fLexer;
	}

	public IPath getPath() {
		return fFilePath;
	}

	public IProject getProject() {
		return fProject;
	}
}
