/*
 * Finds hyperlinks in the spool editor for the text under the cursor by trying, in turn, a
 * procedure parameter, an MVS dataset name with an optional member, a UNIX path and, when a
 * network check passed at construction, a message ID. Each detector locates a region in the
 * document and hands its text to the editor support or to the message ID action manager. Every
 * returned action is wrapped in an ActionHyperlink covering that region. The configuration and
 * editor support are shared by all detectors, and dispose clears both.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.parse.SectionedParseController;
import com.ibm.systemz.common.editor.parse.SectionedPrsStream;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupportExtension;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;
import com.ibm.systemz.common.jface.editor.util.HyperlinkUtil;
import com.ibm.systemz.spool.editor.jface.action.IMessageIDAction;
import com.ibm.systemz.spool.editor.jface.action.MessageIDActionManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.ui.services.IDisposable;

public class SpoolHyperlinkDetector implements IHyperlinkDetector, IDisposable {

	public static final String SPOOL_EDITOR_ID = "com.ibm.systemz.spool.editor.jface.editor.SpoolEditorID";

	SpoolSourceViewerConfiguration configuration;
	/**
	 * Only set from a support that is an IEditorSupportExtension; otherwise it stays null.
	 */
	IEditorSupportExtension editorSupport = null;
	/**
	 * Computed once, in the constructor, and used by detectHyperlinks to decide whether message ID
	 * links are tried; setEditorSupport does not recompute it.
	 */
	private boolean _canAccessInternet = false;

	public SpoolHyperlinkDetector(SpoolSourceViewerConfiguration configuration, IEditorSupport editorSupport) {
		super();
		this.configuration = configuration;
		if (editorSupport instanceof IEditorSupportExtension) {
			this.editorSupport = (IEditorSupportExtension) editorSupport;
			// The network check runs only for an extension support, so with any other support
			// message ID links are never offered. The lookup blocks the constructor until name
			// resolution answers or fails.
			_canAccessInternet = checkForInternet();
		}
	}
	
	/**
	 * Treats the network as reachable when a fixed public host name resolves through DNS; only
	 * UnknownHostException counts as unreachable, and no connection to the host is opened.
	 */
	private boolean checkForInternet() {
		boolean internetAvailable = true;
		try {
			String ibmHost = "www.ibm.com";
		    InetAddress.getByName(ibmHost);
		} catch (UnknownHostException exc) {
		    internetAvailable = false;
		}
		return internetAvailable;
	}

	/**
	 * Returns the links of the first detector that yields a non-null array, so a procedure
	 * parameter wins over a dataset name at the same spot. Message IDs are tried last, and only
	 * when the network check passed; null means nothing matched.
	 */
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
		IHyperlink[] links = null;

		//procedures first
		links = detectOpenProcedureLinks(textViewer, region);

		//then copybooks
		if (links == null) {
			links = detectOpenCopybookLinks(textViewer, region);
		}
		if (links == null) {
			links = detectOpenDatasetLinks(textViewer, region);
		}
		if (links == null) {
			links = detectUNIXLinks(textViewer, region);
		}
		if (links == null && _canAccessInternet) {
			links = detectMessageIDLinks(textViewer, region);
		}
		return links;
	}

	/**
	 * Asks the token scanner whether the offset lies inside a procedure parameter value; if so,
	 * that value's text goes to the editor support and each returned action becomes a link over
	 * the same range. No range, no actions or a bad document position all give null.
	 */
	public IHyperlink[] detectOpenProcedureLinks(ITextViewer textViewer, IRegion region) {
		try {
			SpoolTokenScanner scanner = configuration.getSpoolTokenScanner(textViewer);
			IRegion procRange = scanner.detectProcParameterValue(region.getOffset());
			if (procRange != null) {
				String procName = textViewer.getDocument().get(procRange.getOffset(), procRange.getLength());
				IAction[] actions = editorSupport.getOpenFileActions(procName, 2);
				if (actions != null && actions.length > 0) {
					IHyperlink[] links = new ActionHyperlink[actions.length];
					getJCLLIB(region);
					for (int i = 0; i < actions.length; i++) {
						links[i] = new ActionHyperlink(procRange, actions[i]);
					}
					return links;
				}
			}
			return null;
		} catch (BadLocationException e) {
			Tracer.trace(this.getClass(), 1, e.getLocalizedMessage(), e);
			e.printStackTrace();
		}
		return null;
	}
	public IHyperlink[] detectOpenCopybookLinks(ITextViewer textViewer, IRegion region)
	{
		Reconciler reconciler = configuration.getReconciler();
		if (reconciler != null) {

			ReconcilingStrategy strategy = (ReconcilingStrategy) reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
			IParseController parseController = strategy.getParseController();
			if (parseController instanceof SectionedParseController<?>) {
				SectionedParseController<?> sectionedParseController = (SectionedParseController<?>)parseController;
				SectionedPrsStream<?> prsStream = (SectionedPrsStream<?>)sectionedParseController.getParser().getIPrsStream();
				List<SectionedPrsStream<?>> childStreams = prsStream.getAllChildrenPrsStreams();
				for (SectionedPrsStream s : childStreams) {
				}
			}

		}
		return null;
	}
	
    /**
     * Checks the region for a possible MVS dataset name, and returns hyperlinks whose
     * region matches the best possible dataset name.
     * @param textViewer
     * @param region
     * @return
     *     The hyperlinks for the selection, or null. 
     */
    public IHyperlink[] detectOpenDatasetLinks(ITextViewer textViewer, IRegion region) {
    	int start = region.getOffset();
		IDocument document = textViewer.getDocument();
		SpoolReconcilingStrategy strategy = (SpoolReconcilingStrategy) configuration.getReconciler()
				.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
		SpoolParseController controller = (SpoolParseController) strategy.getParseController();
		if (controller != null) {
			controller.getCurrentAst();
		}
	
		try {
			// Both scans stay within the line holding the region's offset, so a dataset name never
			// spans lines.
			IRegion lineInfo = document.getLineInformation(document.getLineOfOffset(region.getOffset()));
			// From the start of the region, move left.
			for(;start >= lineInfo.getOffset();start--) {
				char c = document.getChar(start);
				if (Character.isLetterOrDigit(c) || c == '.' || c == '(' || c == ')' 
						|| c == '@' || c == '#' || c == '$' || c == '&' || c == '-') {
					continue;
				}
				break;
			}
	
			// start+1 is the first name character found. If the character at the offset is not a
			// name character, the loop stopped at once and start+1 lies past the offset, so min
			// pulls it back; the right scan then stops at once, start equals end, and null is
			// returned.
			start = Math.min(start+1, region.getOffset());
			int end = start;
			
			// c starts as a non-period so the first character is never treated as following a
			// period.
			char c = 'a';
			int parenBalance = 0; // positive values mean too many '('
			int parenCount = 0;
			boolean hasParens = false;
			boolean hasPeriod = false;
			// Move right
			for(;end < lineInfo.getOffset() + lineInfo.getLength(); end++) {
				char last = c;
				c = document.getChar(end);
				// A period counts only when a letter, digit, @, # or $ follows it, so in "ABC."
				// followed by a blank the trailing period does not set hasPeriod.
				if ((Character.isLetterOrDigit(c) || c == '@' || c == '#' || c == '$') && last == '.') {
					hasPeriod = true;
				}
				// parenBalance rises for '(' and falls for ')', while parenCount counts both, so
				// one matched pair gives balance 0 and count 2.
				if (c == '(') {
					hasParens = true;
					parenBalance++;
					parenCount++;
				} else if (c == ')' ) {
					hasParens = true;
					parenBalance--;
					parenCount++;
				}
	
				if (Character.isLetterOrDigit(c) || c == '.' || c == '(' || c == ')' 
						|| c == '@' || c == '#' || c == '$' || c == '&' || c == '-') {
					continue;
				}
				break;
			}
			
			IAction[] actions = null;
			// A span with no qualifying period, or an empty span, is not treated as a dataset
			// name.
			if (!hasPeriod || start >= end) {
				return null;
			}
	
			String text = document.get(start, end-start);
			
			String memberName = null; 
			String libraryName = null;
			
			IRegion memberRegion = null;
			IRegion libraryRegion = null;
			// Without parentheses the whole span is the library name and there is no member.
			if (!hasParens) {
				memberName = null;
				libraryName = text;			
				memberRegion = null;
				libraryRegion = new Region(start, end - start);
			} else if (parenBalance == 0 && parenCount == 2) {
				// For SCCASMPD(HELLO) or (HELLO)
				if (text.startsWith("(") && text.endsWith(")")) {
					memberName = null;
					libraryName = text.substring(1, text.length() -1);
					memberRegion = null;
					libraryRegion = new Region(start+1, end - start -2);
				} else {
					// Example: for SYS1.MACLIB(IEFBR14) starting at s, index1 is 11 and index2 is
					// 19, so the member is IEFBR14 at s+12 with length 7 and the library is
					// SYS1.MACLIB at s with length 11.
					int index1 = text.indexOf("(");
					int index2 = text.indexOf(")");
					memberName = text.substring(index1+1, index2);
					libraryName = text.substring(0, index1);
					memberRegion = new Region(start+index1+1, index2-index1-1);
					libraryRegion = new Region(start, index1);
				}
			} else if (text.startsWith("(")) {
				// Unbalanced text that begins with '(' drops only the leading parenthesis and
				// keeps the rest as the library. Any other parenthesised shape leaves both regions
				// null, so no actions are requested and null is returned.
				memberName = null;
				libraryName = text.substring(1, text.length());			
				memberRegion = null;
				libraryRegion = new Region(start+1, end - start - 1);
			}
			
			
			IRegion linkRegion = null;
	        // Both range checks include the position just after the name, so a cursor right after
	        // the last member character still counts as on the member. The member is checked
	        // first, and the library name is passed along with it.
	        if (memberRegion != null && 
	        		region.getOffset() >= memberRegion.getOffset() && 
	        		region.getOffset() <= memberRegion.getOffset() + memberRegion.getLength()) {
	        	// hovering over member name
	        	linkRegion = memberRegion;
	        	actions = editorSupport.getOpenCopybookActions(memberName, libraryName, 2);
	        } else if (libraryRegion != null && 
	        		region.getOffset() >= libraryRegion.getOffset() && 
	        		region.getOffset() <= libraryRegion.getOffset() + libraryRegion.getLength()) {
	        	// hovering over library name
	        	linkRegion = libraryRegion;
	        	// Over the library name, only the library is passed, with a null member.
	        	actions = editorSupport.getOpenCopybookActions(null, libraryName, 
	        			2);
	        }
	        
			if (actions != null && actions.length > 0) {
				// The link region is picked again from the offset alone: the member when the
				// offset is at or after the member's start, otherwise the library.
				if (memberRegion != null && region.getOffset() >= memberRegion.getOffset()) {
					//link applies to the member
        			linkRegion = memberRegion;
				} else {
					linkRegion = libraryRegion;
				}
				IHyperlink[] links = new ActionHyperlink[actions.length];
				for (int i = 0; i < actions.length; i++) {
					links[i] = new ActionHyperlink(linkRegion, actions[i]);
				}
				return links;				
			}
	        return null;
		} catch (BadLocationException e) {
			Tracer.trace(this.getClass(), 1, e.getLocalizedMessage(), e);
			e.printStackTrace();			
		}
        return null;
    }

	/**
	 * Path recognition is left to HyperlinkUtil; any exception there is traced and treated as no
	 * match. The matched text goes to the editor support, and each returned action becomes a link
	 * over the path region.
	 */
	public IHyperlink[] detectUNIXLinks(ITextViewer textViewer, IRegion region) {
		IRegion linkRegion = null;
		try {
			linkRegion = HyperlinkUtil.detectUNIXPath(textViewer, region);
		} catch(Exception e) {
			Tracer.trace(this.getClass(), 1, e.getLocalizedMessage(), e);
		}
		if (linkRegion != null) {
			IDocument document = textViewer.getDocument();
			String text;
			try {
				text = document.get(linkRegion.getOffset(), linkRegion.getLength());
				IAction[] actions = editorSupport.getOpenUNIXFileActions(text);
				if (actions != null && actions.length > 0) {
					IHyperlink[] links = new ActionHyperlink[actions.length];
					for (int i = 0; i < actions.length; i++) {
						links[i] = new ActionHyperlink(linkRegion, actions[i]);
					}
					return links;				
				}
			} catch (BadLocationException e) {
				Tracer.trace(this.getClass(), 1, e.getLocalizedMessage(), e);
			}
		}
		return null;
	}
	
	/**
	 * Same flow as detectUNIXLinks, except that the matched message ID and the connected system's
	 * z/OS version, which may be null, go to the MessageIDActionManager singleton. Each
	 * IMessageIDAction is wrapped directly as the action of a link.
	 */
	public IHyperlink[] detectMessageIDLinks(ITextViewer textViewer, IRegion region) {
		IRegion linkRegion = null;
		try {
			linkRegion = HyperlinkUtil.detectMessageID(textViewer, region);
		} catch(Exception e) {
			Tracer.trace(this.getClass(), 1, e.getLocalizedMessage(), e);
		}
		if (linkRegion != null) {
			IDocument document = textViewer.getDocument();
			String text;
			try {
				text = document.get(linkRegion.getOffset(), linkRegion.getLength());
				List<IMessageIDAction> actions = MessageIDActionManager.getInstance().getMessageIDActionsFor(text, getZOSServerVersion());
				if (actions != null && actions.size() > 0) {
					IHyperlink[] links = new ActionHyperlink[actions.size()];
					for (int i = 0; i < actions.size(); i++) {
						links[i] = new ActionHyperlink(linkRegion, actions.get(i));
					}
					return links;				
				}
			} catch (BadLocationException e) {
				Tracer.trace(this.getClass(), 1, e.getLocalizedMessage(), e);
			}
		}
		return null;
	}
	/**
	 * Resolves the version from the system name reported by the editor support;
	 * SpoolMessageUtilities returns null when the name, host or version is unknown.
	 */
	private String getZOSServerVersion()
	{
		String systemName = editorSupport.getSystemName();
		return SpoolMessageUtilities.getZOSServerVersion(systemName);
	}
	
    /**
     * Adapts a JFace action to a hyperlink over a fixed region: the shown text and the type label
     * are both the action's text with mnemonic markers removed, and opening the link runs the
     * action.
     */
    public class ActionHyperlink implements IHyperlink {
    	private IAction action;
    	private IRegion region;

    	public ActionHyperlink(IRegion region, IAction action) {
    		this.action = action;
    		this.region = region;
    	}

    	public IRegion getHyperlinkRegion() {
    		return region;
    	}

    	public String getHyperlinkText() {
    		return LegacyActionTools.removeMnemonics(action.getText());
    	}

    	public String getTypeLabel() {
    		return LegacyActionTools.removeMnemonics(action.getText());
    	}

    	@Override
    	public void open() {
    		action.run();
    	}

		public IAction getAction() {
			return action;
		}
    }

	/**
	 * Releases the configuration and the editor support; every detector dereferences these, so
	 * detection is not to be called after dispose.
	 */
	public void dispose() {
		configuration = null;
		editorSupport = null;
	}

	/**
	 * Replaces the support only with an IEditorSupportExtension; any other value keeps the current
	 * one, and the network check is not rerun.
	 */
	public void setEditorSupport(IEditorSupport editorSupport) {
		if (editorSupport instanceof IEditorSupportExtension) {
			this.editorSupport = (IEditorSupportExtension) editorSupport;
		}
	}
	
	private List<String> getJCLLIB(IRegion region)
	{
		List<String> spoollib = new ArrayList<String>();
		
		Reconciler reconciler = configuration.getReconciler();
		if (reconciler != null) {
			ReconcilingStrategy strategy = (ReconcilingStrategy) reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
			IParseController parseController = strategy.getParseController();
			if (parseController instanceof SectionedParseController) {
			
			}
		}
		return spoollib;
	}
}
