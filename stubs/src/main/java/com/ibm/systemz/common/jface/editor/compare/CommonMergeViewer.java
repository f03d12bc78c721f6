// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the content compare
// viewer of the language editors, an Eclipse TextMergeViewer whose panes (ancestor, left, right, in
// the order they are configured) use the configuration of createSourceViewerConfiguration, the
// subclass's margins, a sequence number auto edit strategy and the tab stops of the given preference;
// F2 (show information) acts on the pane that last had focus.
package com.ibm.systemz.common.jface.editor.compare;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.CommonProjectionViewer;
import com.ibm.systemz.common.jface.editor.CommonSourceViewerConfiguration;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;

public abstract class CommonMergeViewer extends TextMergeViewer {

	/** Shows the information (hover) of the pane it is set to. */
	public static class ShowInformationAction extends Action {
		private ITextViewer viewer;

		public ShowInformationAction() {
			setActionDefinitionId(ITextEditorActionDefinitionIds.SHOW_INFORMATION);
		}

		public void setViewer(ITextViewer viewer) {
			this.viewer = viewer;
		}

		public void run() {
			if (viewer instanceof ITextOperationTarget
					&& ((ITextOperationTarget) viewer).canDoOperation(ISourceViewer.INFORMATION)) {
				((ITextOperationTarget) viewer).doOperation(ISourceViewer.INFORMATION);
			}
		}

		public void dispose() {
			viewer = null;
		}
	}

	// No field initializers below: TextMergeViewer may configure panes while its constructor runs.
	protected ColorManager colorManager;
	protected CommonSourceViewerConfiguration ancestorConfiguration;
	protected CommonSourceViewerConfiguration leftConfiguration;
	protected CommonSourceViewerConfiguration rightConfiguration;
	/** How many panes were configured so far: 1 ancestor, 2 left, 3 right. */
	protected int numViewersConfigured;
	protected ShowInformationAction showInformationAction;

	private IPreferenceStore tabStopsStore;
	private String tabStopsKey;
	private List<TextViewer> configuredViewers;
	private IHandlerActivation showInformationActivation;

	public CommonMergeViewer(Composite parent, int style, CompareConfiguration configuration,
			IPreferenceStore tabStopsStore, String tabStopsKey) {
		super(parent, style, configuration);
		this.tabStopsStore = tabStopsStore;
		this.tabStopsKey = tabStopsKey;
		if (configuredViewers != null) {
			for (TextViewer viewer : configuredViewers) {
				applyTabStops(viewer);
			}
		}
		getShowInformationAction();
		IHandlerService handlerService = handlerService();
		if (handlerService != null) {
			IHandler handler = new ActionHandler(showInformationAction);
			showInformationActivation = handlerService.activateHandler(ITextEditorActionDefinitionIds.SHOW_INFORMATION,
					handler);
		}
	}

	/** The configuration of one pane. */
	protected abstract CommonSourceViewerConfiguration createSourceViewerConfiguration(ColorManager colorManager);

	/** Adds the margin painters of the pane (none here). */
	protected void configureMargins(TextViewer viewer) {
	}

	protected SequenceNumberAutoEditStrategy createSequenceNumberAutoEditStrategy() {
		return new SequenceNumberAutoEditStrategy();
	}

	protected void configureSequenceNumberAutoEditStrategy(SequenceNumberAutoEditStrategy autoEditStrategy) {
	}

	/** Panes are projection viewers so that they take the tab stops of the preference. */
	protected SourceViewer createSourceViewer(Composite parent, int textOrientation) {
		return new CommonProjectionViewer(parent, new CompositeRuler(), null, false,
				textOrientation | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	protected void configureTextViewer(TextViewer textViewer) {
		numViewersConfigured++;
		if (colorManager == null) {
			colorManager = new ColorManager();
		}
		if (textViewer instanceof SourceViewer) {
			CommonSourceViewerConfiguration configuration = createSourceViewerConfiguration(colorManager);
			switch (numViewersConfigured) {
			case 1:
				ancestorConfiguration = configuration;
				break;
			case 2:
				leftConfiguration = configuration;
				break;
			case 3:
				rightConfiguration = configuration;
				break;
			default:
				break;
			}
			((SourceViewer) textViewer).configure(configuration);
		}
		configureMargins(textViewer);
		SequenceNumberAutoEditStrategy strategy = createSequenceNumberAutoEditStrategy();
		if (strategy != null) {
			configureSequenceNumberAutoEditStrategy(strategy);
			textViewer.prependAutoEditStrategy(strategy, IDocument.DEFAULT_CONTENT_TYPE);
		}
		getShowInformationAction();
		if (configuredViewers == null) {
			configuredViewers = new ArrayList<TextViewer>(3);
		}
		configuredViewers.add(textViewer);
		applyTabStops(textViewer);
	}

	private ShowInformationAction getShowInformationAction() {
		if (showInformationAction == null) {
			showInformationAction = new ShowInformationAction();
		}
		return showInformationAction;
	}

	private void applyTabStops(TextViewer viewer) {
		if (tabStopsStore != null && tabStopsKey != null && viewer instanceof CommonProjectionViewer) {
			((CommonProjectionViewer) viewer).setCustomTabStops(tabStopsStore, tabStopsKey);
		}
	}

	private IHandlerService handlerService() {
		IWorkbenchPart part = getCompareConfiguration().getContainer() == null ? null
				: getCompareConfiguration().getContainer().getWorkbenchPart();
		return part == null || part.getSite() == null ? null : part.getSite().getService(IHandlerService.class);
	}

	protected void handleDispose(DisposeEvent event) {
		if (showInformationActivation != null) {
			IHandlerService handlerService = handlerService();
			if (handlerService != null) {
				handlerService.deactivateHandler(showInformationActivation);
			}
			showInformationActivation = null;
		}
		super.handleDispose(event);
		for (CommonSourceViewerConfiguration configuration : new CommonSourceViewerConfiguration[] {
				ancestorConfiguration, leftConfiguration, rightConfiguration }) {
			if (configuration != null) {
				configuration.dispose();
			}
		}
		if (configuredViewers != null) {
			configuredViewers.clear();
		}
		if (colorManager != null) {
			colorManager.dispose();
		}
	}
}
