/*
 * Parse controller for spool documents that pairs a fresh SpoolLexerImpl with a SimpleSpoolParser,
 * always runs full rather than incremental parses, and only scans tokens. After each parse an IAst
 * result is resolved by the parser before it is returned. It supplies no source position locator,
 * reports every source as incomplete, and does no extra parse for incomplete source.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.parse.IParser;
import com.ibm.systemz.common.editor.parse.ISourcePositionLocator;
import com.ibm.systemz.common.editor.parse.MessageHandler;
import com.ibm.systemz.common.editor.parse.SectionedParseController;
import com.ibm.systemz.spool.editor.core.parse.SpoolParser;
import com.ibm.systemz.spool.editor.core.parser.SpoolLexerImpl;
import com.ibm.systemz.spool.editor.jface.simpleparser.SimpleSpoolParser;

import lpg.runtime.IAst;
import lpg.runtime.Monitor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Parse controller for spool files.
 */
public class SpoolParseController
		extends SectionedParseController<SpoolLexerImpl>
		implements IParseController
{
	/**
	 * Constructor
	 */
	public SpoolParseController()
	{
		super();
		this.isIncremental = false;
	}

	public ISourcePositionLocator getSourcePositionLocator()
	{
		return null;
	}

	@Override
	public void initialize(IPath filePath, IProject project, MessageHandler msgHandler)
	{
		// The old lexer's listener is removed before the lexer is replaced, so that lexer no
		// longer reports to this controller; the new lexer gets both listeners before the
		// superclass initializes with it.
		if (fLexer != null && fLexer instanceof SpoolLexerImpl)
		{
			fLexer.removeEventListener(listener);
		}
		fLexer = createNewLexer();
		fLexer.addEventListener(this.listener);
		fLexer.setCopybookNotFoundListener(this.copybookNotFoundListener);

		super.initialize(filePath, project, msgHandler);
	}

	/**
	 * Delegates to the superclass.
	 * 
	 * @param lexer
	 */
	@Override
	protected void resetParser(SpoolLexerImpl lexer)
	{
		super.resetParser(lexer);
	}

	@Override
	public Object parse(String contents, IProgressMonitor monitor)
	{
		// always scan only
		setScanOnly(true);

		// Scan-only mode is set on every call, before the superclass parses the contents.
		super.parse(contents, monitor);

		if (this.fCurrentAst instanceof IAst)
		{
			((SpoolParser) fParser).resolve((IAst) fCurrentAst);
		}

		return this.fCurrentAst;
	}
	
	protected boolean isIncompleteSource()
	{
		return true;
	}

	protected Object doParseIncompleteSource(Monitor monitor, int error_repair_count)
	{
		return null;
	}

	/**
	 * Create a new instance of SpoolLexerImpl.
	 */
	@Override
	protected SpoolLexerImpl createNewLexer()
	{
		return new SpoolLexerImpl();
	}
	
	/**
	 * Create a new instance of SimpleSpoolParser.
	 */
	@Override
	protected IParser createNewParser(SpoolLexerImpl lexer)
	{
		return new SimpleSpoolParser(lexer);
	}
}
