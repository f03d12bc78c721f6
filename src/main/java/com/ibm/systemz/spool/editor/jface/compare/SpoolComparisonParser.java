package com.ibm.systemz.spool.editor.jface.compare;

import com.ibm.systemz.spool.editor.jface.Messages;
import com.ibm.systemz.spool.editor.jface.Tracer;
import com.ibm.systemz.spool.editor.jface.outline.SpoolElement;
import com.ibm.systemz.spool.editor.jface.outline.SpoolOutlineParser;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Builds a SpoolNode tree from the outline parser's elements. Parsers are cached per remote object
 * in a static map, so an entry stays until removeParser is called for that object.
 */
public class SpoolComparisonParser {
	
    public static final String copyright = "Licensed Materials - Property of IBM " //$NON-NLS-1$
		+ "5724T07 (C) Copyright IBM Corp. 2010, 2013 " //$NON-NLS-1$
		+ "All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
		+ "Contract with IBM Corp."; //$NON-NLS-1$

	/*
	 * We use a hashmap to keep track of parsers, one parser per remote object.
	 */
	private static HashMap<IAdaptable, SpoolOutlineParser> _parsers;
	static {
		_parsers = new HashMap<IAdaptable, SpoolOutlineParser>();
	}
	
	/**
	 * Returns the cached parser for the remote object, or creates and caches one on first use. For
	 * an existing entry the viewer argument is ignored. HashMap accepts a null key, so a null
	 * remote object also gets one shared entry.
	 */
	private static SpoolOutlineParser
	getParser(IAdaptable remoteObject, 
	          SpoolDiffViewer viewer) {
	   SpoolOutlineParser parser = _parsers.get(remoteObject);
		if (parser == null) {
			parser = new SpoolOutlineParser(viewer, remoteObject);
			_parsers.put(remoteObject, parser);
		}
		return parser;
	}
	
	/**
	 * Takes a document and parses it, exposing the elements as a tree of SpoolNodes
	 * Note this method organizes the tree of spoolnodes to match the order of the
	 * elements in the outline, and not the order in which they occur in the file.
	 * 
	 * @param parent
	 * @param document
	 * @param pmon
	 * @param file
	 */
	public static void parse(SpoolNode parent,
							IDocument document, 
							IProgressMonitor pmon,
							IFile file,
							IAdaptable remoteResource,
							SpoolDiffViewer viewer)
	{
		Tracer.trace(SpoolComparisonParser.class, 1,"parse() <START> parentNode:" + parent.getName()); //$NON-NLS-1$
		
		/**
		 * Get the cached parser for this resource
		 */
		SpoolOutlineParser parser = getParser(remoteResource,viewer);
		
		/**
		 * Ask the parser to compute a content outline
		 */
		SpoolElement[] melements = parser.parse(file, document.get());
		// A null or empty outline leaves the parent with no children.
		if( melements != null && melements.length > 0 )
		{
			/**
			 * populate the node tree with the output elements
			 */
			parse(parent, document, melements, 0, document.getLength());
			}

		Tracer.trace(SpoolComparisonParser.class, 1,"parse() <END> "); //$NON-NLS-1$
	}
		
	/**
	 * Take an array of objects, typically an array of SpoolElements, 
	 * and set them as a tree under the specified parent node. The Objects are gathered
	 * by the outline parser, and they correspond to the outline nodes.
	 * 
	 * This method is recursive; so it will process all in-between document ranges
	 * for child nodes.
	 * 
	 * @param parent
	 * @param document
	 * @param elements
	 * @param start left coordinate of the current range
	 * @param end right coordinate of the current range
	 */
	public static void parse(final SpoolNode parent,
							final IDocument document,
							Object[] elements,
							int start,
							int end)
	{

		Tracer.trace(SpoolComparisonParser.class,3,"parse() <START> parentNode:" + parent.getName() +  //$NON-NLS-1$
				              "; elements.length=" + elements.length + //$NON-NLS-1$ 
				              "; start=" + start + //$NON-NLS-1$ 
				              "; end=" + end); //$NON-NLS-1$ 

		SpoolElement element = null;
		
		int currentStart = start;
		int currentEnd = end;
		
		for (int i = 0; i < elements.length; i++)
		{
			Object obj = elements[i];
				

			// Entries that are not SpoolElements are skipped without creating a node.
			if (obj instanceof SpoolElement)
			{
				try
				{
					element = (SpoolElement) obj ;
					String label = element.getLabel(null);
					// A pending element gets a placeholder node and no children. The continue
					// skips the range computation, so currentStart and currentEnd are left
					// unchanged.
					if (label.equals(Messages.Pending))
					{
						//we don't have a range on this, it needs to wait for server
						int startOfLine = document.getLineOffset(document.getLineOfOffset(start));
						new SpoolNode(parent, 
								1, 
								label,
								document,
								startOfLine,
								end - startOfLine, element);
						continue;
					}
					
					// Element starts are 1-based line numbers, but IDocument lines are 0-based.
					// For example, an element starting on line 5 begins at the offset of line
					// index 4.
					currentStart = document.getLineOffset(element.getStart() - 1); 
					
					if (i + 1 < elements.length && elements[i + 1] instanceof SpoolElement)						
					{
						// the line before next element 
						int lastLine = ((SpoolElement)elements[i + 1]).getStart() - 2; 
						if( lastLine < 0 || lastLine >= document.getNumberOfLines() )
						{
							lastLine = document.getNumberOfLines() - 1;
						}
						
						// figure out how long the newline was on the last line
						// if null then get the default (0) otherwise length of newline
						String lastLineDelimiter = document.getLineDelimiter(lastLine);
						// The delimiter length is subtracted so the range stops before the
						// newline. A line with no delimiter, such as the document's last line,
						// returns null and counts as 0.
						int lastLineDelimiterLength = (lastLineDelimiter == null)? 0 :  
                             lastLineDelimiter.length();
						
						// if the next is an element on the very next line after this line, 
						// the delta between the this length and previous length will be 0 or less
						currentEnd = document.getLineOffset(lastLine)+ document.getLineLength(lastLine) - 
							             lastLineDelimiterLength;
					}
					else
					{
						// The last element, or one followed by a non-SpoolElement, extends to the
						// end of the enclosing range.
						currentEnd = end;
					}
					int length = (currentEnd - currentStart);
					// When the next element starts on the same or the following line, the end can
					// fall before the start, so the length is clamped to 0.
					if( length < 0 ){
						length = 0;
					}
					
					SpoolNode newNode = new SpoolNode(parent, 
							1, 
							label, 
							document,
							currentStart, 
							length,
							element);
					if(element.hasChildren())
					{
						// Children are laid out within this element's own range.
						parse(newNode, document, element.getChildren(null), currentStart, currentEnd);
					}
				}
				catch (BadLocationException ble)
				{
					// A bad offset drops only this element; the loop carries on with the next one.
					Tracer.trace(SpoolComparisonParser.class, 1, ble.getLocalizedMessage(), ble);
					ble.printStackTrace();
				}			
			}
			
		}	
		Tracer.trace(SpoolComparisonParser.class, 3, "parse() <END>"); //$NON-NLS-1$
	}
	
		
	
	/**
	 * Drops the cached parser, so the next parse for this object creates a new one.
	 */
	public static void  removeParser(IAdaptable remoteObject) {
		_parsers.remove(remoteObject);
	}

}
