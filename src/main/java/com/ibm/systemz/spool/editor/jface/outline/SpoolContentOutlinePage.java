package com.ibm.systemz.spool.editor.jface.outline;

import com.ibm.etools.zos.subsystem.jes.model.IJESStorageEditorInput;
import com.ibm.ftt.common.language.manager.outline.IOutlineParser;
import com.ibm.ftt.common.language.manager.outline.MarkElement;
import com.ibm.ftt.common.language.manager.outline.actions.ILanguageContentOutlinePage;
import com.ibm.ftt.common.language.manager.outline.actions.IOutlineActionContributor;
import com.ibm.ftt.core.language.manager.ILanguage;
import com.ibm.ftt.core.language.manager.ILanguageManager;
import com.ibm.ftt.language.manager.LanguageManagerFactory;
import com.ibm.systemz.common.jface.editor.extension.IEditorOutlinePage;
import com.ibm.systemz.spool.editor.jface.outline.actions.SpoolOutlineMenuActionContributor;
import com.ibm.systemz.spool.editor.jface.outline.actions.SpoolOutlineToolbarActionContributor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Provide the spool content outline for the spool editors.
 * 
 * As with any outline page, its lifecycle and menu/toolbar actions are tied to the 
 * type of editor.  The outline parser decides what to parse based on the underlying
 * editor input being edited.  If the language of the input changes, the parser and
 * the outline actions are reloaded.
 * 
 *
 */

public class SpoolContentOutlinePage extends ContentOutlinePage implements ILanguageContentOutlinePage, IEditorOutlinePage, FocusListener, IDocumentListener, IOpenListener {
	
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2019 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    
	/**
	 * Compared case-insensitively against the file extension, so both "cpy" and "CPY" count as
	 * copybooks.
	 */
	private static final String COPYBOOK_EXT = "CPY"; //$NON-NLS-1$
	
	private String sourceLanguage;
	private IEditorPart editorPart;
	IOutlineParser parser = null;
	protected int lastLineNum = 0;
	// the line of the latest caret request, which may still wait for the UI thread
	private int requestedLineNum = 0;
	protected MarkElement lastMarkElement = null;
	private boolean treeChanged = false;
	private boolean editorSynchronized = true;
	private boolean fileIsCopyBook = false;
	private IStatusLineManager _statusLine = null;

	
	/**
	 * Construct the outline page for the given editor.
	 * @param ed
	 * @throws Exception
	 */
	public SpoolContentOutlinePage(IEditorPart ed) throws Exception {
		super();
		
		// init sets editorPart, so the instanceof check below depends on init running first.
		init(ed);
		
		if (editorPart instanceof ITextEditor)
		{
	        IDocument document = ((ITextEditor)editorPart).getDocumentProvider().getDocument(editorPart.getEditorInput());            
	        // The listener lets documentAboutToBeChanged shift element line numbers before each
	        // edit. dispose removes it from the same document.
	        document.addDocumentListener(this); 
		}

	}
	
	public void setMessage(String msg)
	{
	    // This stays null until createControl runs, so any earlier message is dropped.
	    if (_statusLine != null)
	        _statusLine.setMessage(msg); 
	}
	
	/**
	 * Examine the editor input to determine the type of resource for which an outline
	 * may be constructed.  
	 * @param ed
	 * @throws Exception
	 */
	private void init(IEditorPart ed) throws Exception 
	{
		// This is cleared before lookup, so a failed lookup on re-init cannot leave the previous
		// language behind.
		this.sourceLanguage = null;
		editorPart = ed;
		IEditorInput input = ed.getEditorInput();
		IFile file = getFile(ed);
		if (file != null)
		{
			sourceLanguage = findLanguage(file);
			// A workspace file with no extension is also treated as a copybook.
			fileIsCopyBook = file.getFileExtension() == null || file.getFileExtension().equalsIgnoreCase(COPYBOOK_EXT);
		} 
		else
		{
			sourceLanguage = findLanguage(input);
		}
		
		try
		{
			
			//retrieve the parser
			if (this.parser == null)
			{
				IAdaptable remoteObject = null;
				if ((input instanceof IJESStorageEditorInput))
				{								
                	remoteObject = ((IJESStorageEditorInput)input).getRemoteObject();					
				}
				this.parser = loadParser(sourceLanguage, remoteObject);
			}
		}
		catch(CoreException coreEx)
		{
			// Wrapped so callers only need to handle Exception. The constructor propagates it, and
			// resetOutlineView discards it.
			throw new Exception(coreEx);
		}
		if (this.parser == null)
		{
			String fileName = ""; //$NON-NLS-1$
			if (file != null)
			{
				fileName = file.getName();
			}
			throw new Exception("No outline parser found " + fileName); //$NON-NLS-1$
		}
	}

	public void createControl(Composite parent) {
		
		super.createControl(parent);
        getTreeViewer().setContentProvider(new WorkbenchContentProvider());
        getTreeViewer().setExpandPreCheckFilters(true);
        getTreeViewer().addOpenListener(this);
        
        getTreeViewer().setLabelProvider(new WorkbenchLabelProvider());
        // Redraw stays off while the input is set and expanded, so the tree paints once.
        getControl().setRedraw(false);
        
        AdaptableList l = (AdaptableList)getContentOutline(editorPart);
        getTreeViewer().setInput(l);
        String language = "spool"; //$NON-NLS-1$
        
        configureOutlineViewToolbar(language);
        configureOutlineViewMenu(language);
        
        // With a single root, expanding to level 2 shows that root's children right away.
        if (l != null && l.size() == 1) {
            getTreeViewer().expandToLevel(2);
        }
        getControl().setRedraw(true);
        
        IActionBars actionBars= getSite().getActionBars();
        _statusLine= actionBars.getStatusLineManager();
        
        //Setup context menu for this outline
        MenuManager menuMgr = new MenuManager("#ContentOutlinePopUp"); //$NON-NLS-1$
        // The menu is emptied before each showing, so its items come only from contributions
        // registered under this id at show time.
        menuMgr.setRemoveAllWhenShown(true);
        Menu menu = menuMgr.createContextMenu(getTreeViewer().getControl());
        getTreeViewer().getControl().setMenu(menu);
        getSite().registerContextMenu("com.ibm.systemz.spool.editor.jface.outline", menuMgr, getTreeViewer()); //$NON-NLS-1$
	}

	private void configureOutlineViewMenu(String language) {
		IMenuManager imm = getSite().getActionBars().getMenuManager();
		// This clears entries left by a previous configuration, because resetOutlineView calls it
		// again.
		imm.removeAll();
		try
		{
			IOutlineActionContributor[] actionMenuContributors = loadOutlineMenuActionContributors(language);
			for (int ac = 0; ac < actionMenuContributors.length; ac++)
			{
				actionMenuContributors[ac].init(this.getTreeViewer(), this);
				Object[] contributions = actionMenuContributors[ac].getContributions();
				for (int c = 0; c < contributions.length; c++)
				{
					if (contributions[c] instanceof IAction)
					{
						IAction action= (IAction) contributions[c];
						imm.add(action);
					}
					else if (contributions[c] instanceof IContributionItem)
					{
						imm.add((IContributionItem) contributions[c]);
					}
				}
			}
		} catch (Throwable t) {
			// Any failure drops every contribution, so no partly built menu is shown.
			imm.removeAll();
		}
		imm.updateAll(true) ;
	}

	private void configureOutlineViewToolbar(String language) {
		IToolBarManager tbm = getSite().getActionBars().getToolBarManager();
		// As with the menu, old items are cleared so a re-configuration does not duplicate them.
		tbm.removeAll();
		try
		{
			IOutlineActionContributor[] actionToolbarContributors = loadOutlineToolbarActionContributors(language);
			for (int ac = 0; ac < actionToolbarContributors.length; ac++)
			{
				actionToolbarContributors[ac].init(this.getTreeViewer(), this);
				Object[] contributions = actionToolbarContributors[ac].getContributions();
				for (int c = 0; c < contributions.length; c++)
				{
					if (contributions[c] instanceof IAction)
					{
						IAction action= (IAction) contributions[c];
						tbm.add(action);
					}
					else if (contributions[c] instanceof IContributionItem)
					{
						tbm.add((IContributionItem) contributions[c]);
					}
				}
			}
		} catch (Throwable t) {
			tbm.removeAll();
		}
		tbm.update(true) ;
	}
	
	/**
	 * The language is ignored; the spool contributors are always used.
	 */
	private IOutlineActionContributor[] loadOutlineMenuActionContributors(String language) throws CoreException {

		return new IOutlineActionContributor[] { new SpoolOutlineMenuActionContributor() };
	}
	
	private IOutlineActionContributor[] loadOutlineToolbarActionContributors(String language) throws CoreException {
		
		return new IOutlineActionContributor[] { new SpoolOutlineToolbarActionContributor() };
		
	}
	
	/**
	 * Basic parsing of the top-level outline elements supporting the outline view. 
	 * 
	 * @param ed
	 * @return
	 */
	protected IAdaptable getContentOutline(IEditorPart ed) {
		
		// This is false whenever sourceLanguage is null, which holds for every workspace file
		// because findLanguage(IFile) returns null.
		if (languageChanged(ed))
		{
			resetOutlineView(ed);
		}
		MarkElement[] markElements = null;
		if (parser != null)
		{
			try {
				IDocument doc = null;
				if (ed instanceof ITextEditor) {
					ITextEditor textEditor= (ITextEditor) ed;
					doc= textEditor.getDocumentProvider().getDocument(ed.getEditorInput());
				}
				
				// If the editor is not a text editor, doc is null here. The Throwable handler
				// below then turns that into an empty outline.
				String text = doc.get();
				// parse the document text of the editor
				markElements = parser.parse(getFile(ed), text);
			} catch (Throwable e) {
				markElements = null;
			}
		}
		if (markElements != null)
		{
			return new AdaptableList(markElements);
		}
		// A null input leaves the tree empty rather than showing stale elements.
		return null;
	}
	

	/* reparse the document and select the element at the given line */
	public void update(final int currentLinNum) {
	    if ((getTreeViewer() == null) || getTreeViewer().getControl().isDisposed())
	        return;
		// The old elements belong to the previous tree. Clearing them makes the next search start
		// forward from the first new element.
		lastMarkElement = null;
		lastLineNum = 0;
		AdaptableList l = (AdaptableList)getContentOutline(editorPart);
		getControl().setRedraw(false); //do not remove this
		getTreeViewer().setInput(l);                
        if (l != null && l.size() == 1) {
            getTreeViewer().expandToLevel(2);
        }
		lastMarkElement = syncSelection(currentLinNum);
		lastLineNum = currentLinNum;
		requestedLineNum = currentLinNum;
		getControl().setRedraw(true); //do not remove this
	}	
	
	public void asyncSelection(Display display, final int newLineNum) {
		// This skips the UI round trip when the caret has not left the line of the latest request.
		if (newLineNum != requestedLineNum) {
			requestedLineNum = newLineNum;
			if (!display.isDisposed()) { 
				display.asyncExec(new Runnable() {
					public void run() {
						try {
							// Runs later on the UI thread, so the page may be disposed by then.
							// Failures are ignored.
							lastMarkElement = syncSelection(newLineNum);
							lastLineNum = newLineNum;
						} catch (Throwable e) {
							//do nothing
						}
					}
				});	
			}
		}
	}
	
	/**
	 * Locate a specific element based on an explicitly requested line number. 
	 * @param targetLine
	 * @param elements
	 * @param startElement
	 * @param searchForward
	 * @return
	 */
	private MarkElement findElement(int targetLine, Object[] elements, MarkElement startElement, boolean searchForward)
	{
		if (elements == null || elements.length == 0)
		{
			return null;
		}					
		MarkElement foundElement = null;
		// The walk follows the getNext/getPrevious links of MarkElement. Only the first entry of
		// elements is used.
		MarkElement m = startElement;
		if (m == null)
		{
			m = (MarkElement) elements[0];
			// Without a start point, only a forward walk from the first element can reach every
			// element.
			searchForward = true;
		} 
		if (searchForward)
		{
			for (; m != null; m = (MarkElement) m.getNext()) 
			{
				// This is the inclusive last line. For example, start 10 with 5 lines covers 10 to
				// 14: target 14 matches here, and target 15 moves on to the next element.
				int elementEnd = m.getStart() + m.getNumberOfLines() - 1;
				if (elementEnd >= targetLine)
				{
					foundElement = m;
					break;
				}
				// If no element reaches the target, the last element visited is returned.
				foundElement = m;
			}
		} 
		else 
		{
			for (; m != null; m = (MarkElement) m.getPrevious()) 
			{
				if (m.getStart() <= targetLine)
				{
					foundElement = m;
					break;
				}
				// If no element starts at or before the target, the earliest element visited is
				// returned.
				foundElement = m;
			}
		}
		return foundElement;
	}
	
	/**
	 * The language is not determined from the file; always returns null.
	 * @param file
	 * @return
	 */
	private String findLanguage(IFile file)
	{
		return null;
	}

	/**
	 * Returns the language manager's name for the input, or null when the input or its language is
	 * unknown.
	 */
	private String findLanguage(IEditorInput editorInput) {
		if (editorInput == null)
		{
			return null;
		}
		ILanguageManager manager = LanguageManagerFactory.getSingleton();
		ILanguage source = manager.getLanguage(editorInput);
		if (source == null)
		{
			return null;
		}
		return source.getName();
	}
	
	/**
	 * @param currentLine
	 * @return an instance of MarkElement that was active
	 */
	private MarkElement syncSelection(int currentLine) {

		TreeViewer treeViewer = this.getTreeViewer();
		AdaptableList treeInput = null;
		if (treeViewer != null && !treeViewer.getControl().isDisposed())
			//we need this check because during workspace shutdown the outline page may be updated
		{
			treeInput = (AdaptableList)getTreeViewer().getInput();
		}
		if (treeInput == null) {
			return null;
		}
		Object[] elements = treeInput.getChildren();
		if (elements == null || elements.length == 0) {
			return null;
		}
		/* there are two cases, currentLine >= the last line that was noted, 
		 * in that case, we are proceeding forwards thru the labels
		 * if currentLine is < the last line then we are going backwards
		 */
		MarkElement m = findElement(currentLine, elements, lastMarkElement, (currentLine >= lastLineNum));
		// If the element is already selected, no selection event is raised again.
		if (m != null && m != lastMarkElement) {
			// check to make sure no viewer filter hides the element before selecting it
			boolean filtered = false;				
			for (ViewerFilter f: getTreeViewer().getFilters()) {
				// An element hidden by any filter is not selected, because selecting it would fail
				// to show.
				if (!f.select(getTreeViewer(), m.getParent(), m)) {
					filtered = true;
					break;
				}
			}
			if (!filtered) {
				StructuredSelection selection = new StructuredSelection(m);
				//make sure our current selector does not broadcast here
				getTreeViewer().removeSelectionChangedListener(this);
				getTreeViewer().setSelection(selection, true);
				getTreeViewer().addSelectionChangedListener(this);
			}
		}
		if (m == null) {
			// On a non-empty tree, the result is never null, so the next search has a start
			// element.
			m = (MarkElement) elements[0];
		}
		return m;
	}
	
	private IOutlineParser loadParser(String language, IAdaptable remoteObject) throws CoreException {
		// the spool parser is used regardless of the language
		parser = new SpoolOutlineParser(this, remoteObject);
		return parser;

	}
	
	public void focusGained(FocusEvent event) {
	}
	
	public void focusLost(FocusEvent event) {
	}
	
	/**
	 * Get the current elements, which could be a collection of many different 
	 * element types.
	 * 
	 * @return the top-level elements being displayed in the outline tree.
	 */
	private Object[] getElements() {

	    // This returns null when the tree is missing, disposed or has no input. Callers must
	    // handle that.
	    if ((getTreeViewer() == null) || getTreeViewer().getControl().isDisposed())
	        return null;
		AdaptableList treeInput = (AdaptableList)getTreeViewer().getInput();
		if (treeInput == null) {
			return null;
		}
		return treeInput.getChildren();
	}
	
	/**
	 * Respond to an explicit outline selection by promoting the selection, if possible,
	 * on the editor. 
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		
		boolean selectionExists = event != null && event.getSelection() != null
				 && (event.getSelection() instanceof TreeSelection)
				 && (!event.getSelection().isEmpty());
		
		// This assumes editorPart was set by init.
		IWorkbenchPage page = editorPart.getSite().getPage();
		
		if (selectionExists) {
			// ensure source location is added to the navigation history
			page.getNavigationHistory().markLocation(editorPart);
		}
								
		super.selectionChanged(event);
		
		if (selectionExists) {
			// ensure target location is added to the navigation history
			page.getNavigationHistory().markLocation(editorPart);
		}
	}
        
    public void refresh()
    {
    	// Only a pending change triggers a refresh. The flag is cleared before scheduling, so
    	// repeated calls queue one refresh.
    	if (!treeChanged) {
    		return;
    	}
        treeChanged= false;
        final TreeViewer treeViewer= getTreeViewer();
        final SpoolContentOutlinePage outlinePage= this;
        if (treeViewer != null && !treeViewer.getControl().isDisposed()) {
	        treeViewer.getControl().getDisplay().asyncExec(new Runnable() {
	            public void run() {
	                if (!treeViewer.getControl().isDisposed()) {
	                    ISelection sel= treeViewer.getSelection();
	                    // Expansion and selection are captured before refresh, because refresh can
	                    // collapse the tree or change the selection.
	                    Object [] objs = treeViewer.getExpandedElements();
	                    /* this is a strange one, we need to set redraw to false while disabling the 
	                     * selection listener but remember that viewer refresh actually generates its own 
	                     * selection changed events, so we need to disable the listener 
	                     */
	                    treeViewer.getControl().setRedraw(false);
	                    treeViewer.removeSelectionChangedListener(outlinePage);
	                    treeViewer.refresh();
	                    treeViewer.setExpandedElements(objs);
	                    treeViewer.setSelection(sel, true);
	                    treeViewer.addSelectionChangedListener(outlinePage);
	                    treeViewer.getControl().setRedraw(true);
	                }
	            }
	        });
        }
    }
    
    public boolean isFocusControl() {
    	if ((getTreeViewer() != null) && !getTreeViewer().getControl().isDisposed() && getTreeViewer().getControl().isFocusControl()) {
    		return true;
    	}
    	return false;

    }

    /**
     * Returns whether this synchronized with the editor or not.
     * 
     * @return <code>true</code> if this is linked with the editor and
     *         <code>false</code> otherwise.
     */
	public boolean isEditorSynchronized()
	{
		return editorSynchronized;
	}

    /**
     * Sets whether this should be linked with the editor or not.
     * 
     * @param isLinked <code>true</code> if this should be linked with the
     *            editor and <code>false</code> otherwise.
     */
	public void setEditorSynchronized(boolean isLinked)
	{
		editorSynchronized = isLinked;
	}
	
    public boolean isCopyBook()
    {
    	return fileIsCopyBook;
    }
	
	public void dispose() 
	{
		if ( editorPart instanceof ITextEditor )
		{
            IDocument document = ((ITextEditor)editorPart).getDocumentProvider().getDocument(editorPart.getEditorInput());            
            // This must reach the same document that the constructor registered with.
            document.removeDocumentListener(this); //remove document listener to decrement instance of document
		}
		super.dispose(); 
	}
	
	/**
	 * Determine if the input language has changed from when
	 * we knew about it the last time we get called.
	 * @param ed
	 * @return
	 */

	private boolean languageChanged(IEditorPart ed) {
		
		// With no known language, the outline is never rebuilt for a language change.
		if (sourceLanguage == null) {
			return false;
		}

		IFile file = getFile(ed);
		String language;
		if (file != null)
		{
			language = findLanguage(file);
		}
		else
		{
			language = findLanguage(ed.getEditorInput());
		}
		
		// A language that cannot be resolved now counts as a change.
		return !sourceLanguage.equals(language);
		
	}
	
	/**
	 * The language has changed so let's reset what we know about
	 * outline parsers.
	 * @param ed
	 */
	private void resetOutlineView(IEditorPart ed)
	{
		try
		{
			// Cleared so that init builds a new parser.
			this.parser = null;
			init(ed);
		}
		catch (Exception e)
		{
			// If init fails, the parser stays null, so getContentOutline returns null and the tree
			// empties.
			return;
		}
		this.configureOutlineViewMenu(sourceLanguage);
		this.configureOutlineViewToolbar(sourceLanguage);
		if (getTreeViewer() != null && !getTreeViewer().getControl().isDisposed()) {
		    // Old filters may not apply to the new language's elements.
		    getTreeViewer().resetFilters();
		}
	}
	
	/**
	 * Returns the existing workspace file behind the editor input, or null.
	 */
	private IFile getFile(IEditorPart part)
	{
	    {
	        IFile file = null; 
	        if (file == null) {
		    	
		        if (part.getEditorInput() instanceof IFileEditorInput) {
		    	  	file = ((IFileEditorInput)part.getEditorInput()).getFile();		    		
		        }
		        else if (part.getEditorInput() instanceof IStorageEditorInput) {
		        	try {
					    IStorage storage = ((IStorageEditorInput)part.getEditorInput()).getStorage();		        	
					    if( storage != null &&
					    		(storage.getFullPath() != null) ) {
						    // Storage is mapped to a workspace file by its full path. The result
						    // is kept only when that file exists.
						    file = ResourcesPlugin.getWorkspace().getRoot().getFile(storage.getFullPath());		
						    if (file != null && !file.exists()) {
						    	file = null;
						    }
					    }
		        	} catch (CoreException e) {		        		
		        		//do nothing
		        	}
		        }
	        }
		    
	        return file;
	    }
	}
	
	
	/*
	 * The document is about to be changed. If lines are added or deleted, find the element
	 * containing the changed line and shift the line numbers of that element and all
	 * following elements by the line difference.
	 */

	
    public void documentAboutToBeChanged(DocumentEvent event) 
    {
    	try
    	{
    		int addedLines = 0;
    		int deletedLines = 0;

        	/* work out how many lines are added */
        	if (event.fText != null) {
        		// This runs before the edit, so offsets and lines refer to the old text. It counts
        		// the line delimiters in the inserted text.
        		addedLines = event.fDocument.computeNumberOfLines(event.fText);
        	}

        	/* work out how many lines are deleted */
        	if (event.fLength > 0) {
        		// One less than the lines spanned is the number of delimiters removed. For
        		// example, a range touching lines 4 to 6 removes 2. Replacing it with text that
        		// holds 1 delimiter gives a difference of -1.
        		deletedLines = event.fDocument.getNumberOfLines(event.fOffset, event.fLength) - 1;	
        	}

        	int lineDifference = addedLines - deletedLines;
        	// no need to update following search if no lines added or deleted
        	if (lineDifference == 0) {
        		return;
        	}

    		Object[] elements = getElements();

    		// Converted to 1-based, because findElement compares it with element start lines.
    		int line = event.fDocument.getLineOfOffset(event.fOffset) + 1;

    		if (elements != null)  {

    			MarkElement element = findElement(line, elements, lastMarkElement, (line >= lastLineNum));
    			if (element != null)
    			{
    				/* The edit is on the element's first line: adjust the element depending on
    				 * whether the change falls before or after its label
    				 */
    				if (element.getStart() == line) {
    					int currentLine = event.fDocument.getLineOfOffset(event.fOffset);
    					int currentLineStart = event.fDocument.getLineOffset(currentLine);
    					String lineText = event.fDocument.get(currentLineStart, event.fDocument.getLineLength(currentLine));
    					int index = lineText.indexOf(element.getLabel(null));
    					// If the edit falls after the label on the element's first line, the
    					// element keeps its start and grows or shrinks.
    					if ( index > -1 && event.fOffset >= (currentLineStart + index + element.getLabel(null).length())) {
    						element.setNumberOfLines(element.getNumberOfLines() + lineDifference);
    						element = (MarkElement)element.getNext();
    					} else if (index > -1 && event.fOffset < (currentLineStart + index) ) {
    						// If the edit falls before the label, the whole element moves. Its
    						// following elements move in the loop below.
    						element.setStart(element.getStart() + lineDifference);
    						element = (MarkElement)element.getNext();
    					} else if (index == -1) {
    						element.setNumberOfLines(element.getNumberOfLines() + lineDifference);
    						element = (MarkElement)element.getNext();
    					}

    				} else if (element.getStart() < line) {
    					// If the edit is inside an element that started earlier, only that
    					// element's length changes.
    					element.setNumberOfLines(element.getNumberOfLines() + lineDifference);
    					element = (MarkElement)element.getNext();
    				}
    				
    				// Every element after the edit point moves by the same number of lines. This
    				// includes the found element when it starts after the edit.
    				for (; element != null; element = (MarkElement)element.getNext()) {
    					element.setStart(element.getStart() + lineDifference);
    				}

    			}
    		}
    	}
    	catch (BadLocationException ble) 
		{   
			//do nothing
		}
    }

	
    /*
     * We don't do anything when the document is changed but is required to implement the IDocumentListener. 
     */
	public void documentChanged(DocumentEvent event) 
	{
		return;
	}

    public void open(OpenEvent event) {
        if (editorPart != null) {
            // Opening an outline element brings its editor to the front.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editorPart);
        }
    }


}
