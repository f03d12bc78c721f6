package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.CommonSourceViewerConfiguration;
import com.ibm.systemz.common.jface.editor.DoubleClickStrategy;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;
import com.ibm.systemz.common.jface.editor.parse.TokenScanner;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Provides the editor with various helper classes to help colorize, reconcile, 
 * and otherwise give the basis for editing spool files.  
 */
public class SpoolSourceViewerConfiguration extends CommonSourceViewerConfiguration
{
	
	private IHyperlinkDetector[] hyperlinkDetectors = null;
	private DoubleClickStrategy doubleClickStrategy = null;
	IRegion fixedPreprocessorStatementRegion = null;

	/**
	 * Create a new configuration instance.
	 * @param colorManager - a color manager 
	 */
	public SpoolSourceViewerConfiguration(ColorManager colorManager) {
		super(colorManager);
	}	

	/**
	 * @return an instance of the spool token scanner, created lazily for the given viewer
	 */
	public SpoolTokenScanner getSpoolTokenScanner(ITextViewer sourceViewer) {
		// The scanner is bound to the first viewer passed in; later viewers get the same instance
		// until dispose clears it.
		if(tokenScanner == null) {
			tokenScanner = new SpoolTokenScanner(sourceViewer, getColorManager(), encodingCache);
		}
		
		return tokenScanner;
	}
	
	@Override
	public void reloadTextAttributes() {
	
		// Tokens are reloaded first so that the invalidated presentation is repainted with the new
		// attributes.
		if(tokenScanner != null) {
			tokenScanner.loadTokens();
			if(tokenScanner.getTextViewer() != null)
				tokenScanner.getTextViewer().invalidateTextPresentation();
		}
	}	

	/**
	 * @return the inherited sequence number auto edit strategy, disabled
	 */
	@Override
	public SequenceNumberAutoEditStrategy getSequenceNumberAutoEditStrategy() {
		SequenceNumberAutoEditStrategy sqs = super.getSequenceNumberAutoEditStrategy();
		// Disabled on every call, so the inherited strategy stays off however often it is fetched.
		sqs.setEnabled(false);
		return sqs;
	}	
	
	
	/**
	 * @return the automatic editing strategies of the parent configuration
	 */
	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		return super.getAutoEditStrategies(sourceViewer, contentType);
	}	

	/**
	 * @return the double-click strategy, created lazily
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
		if (doubleClickStrategy == null)
			doubleClickStrategy = new DoubleClickStrategy(false, false, true, true);
		return doubleClickStrategy;
	}	
	
	/**
	 * @return no text hover; this configuration does not provide one
	 */
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		return null;
	}
	
	/**
	 * @return a reconciler instance.  The reconciler is responsible for evaluating the syntax of edits to text.
	 */
	public Reconciler createReconciler(ISourceViewer sourceViewer, IResource currentResource, boolean syncResourceAndInputMemento) {
		SpoolReconcilingStrategy strategy = new SpoolReconcilingStrategy(
				currentResource, syncResourceAndInputMemento);
		
		// Passed with isIncremental set to false.
		return new SpoolReconciler(strategy, false);
	}	
	
	/**
	 * This is not part of this implementation.  Use {@link #getSpoolTokenScanner} instead. 
	 */
	public TokenScanner createTokenScanner(ISourceViewer sourceViewer) {
		return null;
	}
	
	/**
	 * Instances of IPresentationReconciler specify name spaces
	 * (partitions or content types) of a document for which separate
	 * rules for damaging and repairing are used.
	 * @param sourceViewer - the source viewer for which to create a presentation reconciler
	 * @return an IPresentationReconciler object
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		// Built once and bound to the first viewer; later calls return the same instance.
		if (presentationReconciler == null) {				
			SpoolPresentationReconciler pr = new SpoolPresentationReconciler(getReconciler(sourceViewer), sourceViewer);		
			// One scanner serves as both damager and repairer, registered only for the default
			// content type.
			DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getSpoolTokenScanner(sourceViewer));
			pr.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
			pr.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
			presentationReconciler = pr;		
		}
		
		return presentationReconciler;
	}
	
	
	private SpoolTokenScanner tokenScanner;
	private SpoolHyperlinkDetector hyperlinkDetector;
	private SpoolPresentationReconciler presentationReconciler = null;
	
	/**
	 * @return an instance of the hyperlink detector
	 */
	public SpoolHyperlinkDetector getSpoolHyperlinkDetector() {
		// The detector receives the editor support current at creation; setEditorSupport forwards
		// later changes.
		if (hyperlinkDetector == null)
		     hyperlinkDetector = new SpoolHyperlinkDetector(this, editorSupport);

		return hyperlinkDetector;
	}
	
	/**
	 * Store the fixed region of the preprocessor statement area.
	 * @param region
	 */
	public void setFixedPreprocessorStatementRegion(Region region) {
		fixedPreprocessorStatementRegion = region;
	}
	
	/**
	 * Get the hyper link detectors that this configurer uses; the spool detector comes first.
	 */
	public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
		// Ensures slot 0 is filled with the spool detector rather than null.
		if (hyperlinkDetector == null)
			hyperlinkDetector =  getSpoolHyperlinkDetector();
		
		// The array is built once and cached; later calls return it even if the inherited
		// detectors would differ.
		if (hyperlinkDetectors == null) {
			IHyperlinkDetector[] superStrategies = super.getHyperlinkDetectors(sourceViewer);
			if (superStrategies != null) {
				// Slot 0 is reserved for the spool detector and the inherited detectors shift up
				// by one. For example, two inherited detectors give an array of three with the
				// spool detector first.
				hyperlinkDetectors = new IHyperlinkDetector[superStrategies.length + 1];
				for (int i = 0; i < superStrategies.length; i++)
					hyperlinkDetectors[i + 1] = superStrategies[i];
				
				hyperlinkDetectors[0] = hyperlinkDetector;
	
			} else
				hyperlinkDetectors = new IHyperlinkDetector[] { hyperlinkDetector };
		}
	
		return hyperlinkDetectors;
	}	
	
	public void dispose() {
		// Only spool detectors in the cached array are disposed here; other entries are left as
		// they are.
		if(hyperlinkDetectors != null) {
			for (IHyperlinkDetector detector : hyperlinkDetectors) {
				if (detector instanceof SpoolHyperlinkDetector)
					((SpoolHyperlinkDetector) detector).dispose();
			}
		}
	
		// Cleared so that the next getHyperlinkDetectors call rebuilds the array with a new detector.
		hyperlinkDetectors = null;
		hyperlinkDetector = null;

		if (doubleClickStrategy != null)
			doubleClickStrategy.dispose();
		doubleClickStrategy = null;
		
		// Dropped so that the next getSpoolTokenScanner call creates a new scanner.
		tokenScanner = null;
		
		super.dispose();
	}
	
	/**
	 * @param editorSupport the editor support interface
	 * Passes the editor support interface on to the hyperlink detector as well
	 */
	public void setEditorSupport(IEditorSupport editorSupport) {
		super.setEditorSupport(editorSupport);
		// If the detector does not exist yet, it picks up this support when it is created.
		if (hyperlinkDetector != null)
			hyperlinkDetector.setEditorSupport(editorSupport);
	}	
	
}
