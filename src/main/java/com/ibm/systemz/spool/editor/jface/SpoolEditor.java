/*
 * Read-only text editor for JES spool output, built on the common source editor base. The
 * constructor installs a spool viewer configuration, and its reconciler and default-content-type
 * reconciling strategy are the hub of the editor: doSetInput gives the strategy a message handler
 * and creates the annotation manager, createActions ties open-declaration to it, and getAdapter
 * exposes the reconciler, the strategy and its parse controller. For JES storage inputs,
 * createActions builds hold, cancel, purge and release actions on the owning job, and the context
 * menu gains a job submenu whose contents depend on whether that job is active. From createActions
 * until dispose the editor listens to two preference stores and restyles text when a style key
 * changes.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.etools.zos.subsystem.jes.JESSubSystem;
import com.ibm.etools.zos.subsystem.jes.actions.job.CancelJESJobAction;
import com.ibm.etools.zos.subsystem.jes.actions.job.HoldJESJobAction;
import com.ibm.etools.zos.subsystem.jes.actions.job.PurgeJESJobAction;
import com.ibm.etools.zos.subsystem.jes.actions.job.ReleaseJESJobAction;
import com.ibm.etools.zos.subsystem.jes.model.IJESStorageEditorInput;
import com.ibm.etools.zos.subsystem.jes.model.JESDatasetEditorInput;
import com.ibm.etools.zos.subsystem.jes.model.JESJob;
import com.ibm.etools.zos.subsystem.jes.model.JESJobDataset;
import com.ibm.etools.zusage.core.UsagePlugin;
import com.ibm.etools.zusage.core.model.IOffering;
import com.ibm.systemz.common.editor.IEditorAdapter;
import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.preferences.PreprocessorIntegrationConfig;
import com.ibm.systemz.common.jface.editor.CommonProjectionViewer;
import com.ibm.systemz.common.jface.editor.CommonSourceEditor;
import com.ibm.systemz.common.jface.editor.CommonSourceViewerConfiguration;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.common.jface.editor.actions.FindAllAction;
import com.ibm.systemz.common.jface.editor.actions.ToggleHexEditAction;
import com.ibm.systemz.common.jface.editor.extension.IEditorOutlinePage;
import com.ibm.systemz.common.jface.editor.parse.AbstractAnnotationAndMarkerManager;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.spool.editor.jface.action.JobActionGroup;
import com.ibm.systemz.spool.editor.jface.action.OpenSpoolDeclarationAction;
import com.ibm.systemz.spool.editor.jface.editor.SpoolRefreshController;
import com.ibm.systemz.spool.editor.jface.outline.SpoolContentOutlinePage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.IShowInTargetList;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class SpoolEditor extends CommonSourceEditor implements
		IPropertyChangeListener {
	/**
	 * Activated in createPartControl, so that commands and key bindings scoped to this context
	 * apply while the editor is active.
	 */
	public static final String SPOOL_EDITOR_CONTEXT = "com.ibm.systemz.spool.editor.jface.spool.context"; //$NON-NLS-1$

	public static final String SPOOL_EDITOR_ID = "com.ibm.systemz.spool.editor.jface.editor.SpoolEditorID"; //$NON-NLS-1$

	// hyper link and menu actions
	public static final String SEARCH_OCCURRENCES_ACTION = "spool.editor.action.search.occurrences"; // $NON-NLS-N$

	public static final String HEX_EDIT_ACTION = "spool.editor.action.hex.edit";

	public static final String FIND_ALL_ACTION = "spool.editor.action.find.all";

    /**
     * Command ids given through setActionDefinitionId to the four job actions built in
     * createActions, so each action can be bound to a command.
     */
    public static final String HOLD_JOB_CMD = "com.ibm.systemz.spool.editor.jface.hold.job.cmd"; //$NON-NLS-1$
    public static final String CANCEL_JOB_CMD = "com.ibm.systemz.spool.editor.jface.cancel.job.cmd"; //$NON-NLS-1$
    public static final String PURGE_JOB_CMD = "com.ibm.systemz.spool.editor.jface.purge.job.cmd"; //$NON-NLS-1$
    public static final String RELEASE_JOB_CMD = "com.ibm.systemz.spool.editor.jface.release.job.cmd"; //$NON-NLS-1$

    //Job Actions
    public static final String HOLD_JOB_ACTION = "spool.editor.action.hold.job"; //$NON-NLS-1$
    public static final String CANCEL_JOB_ACTION = "spool.editor.action.cancel.job"; //$NON-NLS-1$
    public static final String PURGE_JOB_ACTION = "spool.editor.action.purge.job"; //$NON-NLS-1$
    public static final String RELEASE_JOB_ACTION = "spool.editor.action.release.job"; //$NON-NLS-1$
    
    /**
     * Id under which createActions registers the quick-menu action made by the job action group.
     */
    public static final String JOB_QUICK_MENU = "spool.editor.action.source.jobmenu"; //$NON-NLS-1$


	/*
	 * Class to listen to menu events
	 */
	public class SpoolEditorMenuListener implements IMenuListener {
		/**
		 * Runs each time the menu is about to show and makes every item with the id
		 * ValidationAction invisible; the items stay in the manager and are only hidden.
		 */
		public void menuAboutToShow(IMenuManager manager) {
			// If IMenuManager shows "ValidationAction", ensure that it's
			// not visible
			for (IContributionItem item : manager.getItems()) {
				if ("ValidationAction".equals(item.getId())) { //$NON-NLS-1$
					item.setVisible(false);
				}
			}
		}
	}

	/**
	 * A single shared instance, which editorContextMenuAboutToShow adds to the menu each time the
	 * menu is built.
	 */
	private SpoolEditorMenuListener menuListener = new SpoolEditorMenuListener();

    /**
     * Created in createActions and reused on every context-menu build to fill the job submenu.
     */
    private JobActionGroup jobActionGroup;

	/**
	 * Created on the first doSetInput and kept for later inputs, which only update its editor
	 * input; dispose releases it and sets it back to null.
	 */
	private SpoolMessageHandler messageHandler = null;

	/**
	 * Created once, on the first doSetInput, and bound to the strategy that was current at that
	 * moment; returned by getAnnotationAndMarkerManager and released in dispose.
	 */
	private SpoolAnnotationAndMarkerManager annotationsManager = null;

	/**
	 * Label for the job submenu, read from the plugin bundle in createActions; it stays null until
	 * then.
	 */
	private String jobMenuLabel = null;

	public SpoolEditor() {

		super();
		// Setting the configuration in the constructor puts it in place before init and
		// createPartControl, and every later cast to SpoolSourceViewerConfiguration depends on it.
		setSourceViewerConfiguration(new SpoolSourceViewerConfiguration(
				colorManager));
		setHelpContextId("com.ibm.systemz.spool.editor.cshelp.SpoolEditor"); //$NON-NLS-1$
		// Runs once for each editor instance that is constructed.
		registerJESSpoolFeatureUsage();
	}

	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {

		super.init(site, input);

		// If init is given no site, or the site has no page, the presentation action set is not
		// shown and init returns normally.
		if (site == null)

			return;

		IWorkbenchPage page = site.getPage();

		if (page == null)

			return;

		page.showActionSet("org.eclipse.ui.edit.text.actionSet.presentation"); //$NON-NLS-1$

	}

	private void registerJESSpoolFeatureUsage() {
		// register feature usage with zUsageMgr
		ResourceBundle pluginResourceBundle = ResourceBundle.getBundle("plugin");
		// The offering is looked up by a fixed id, and the feature label comes from the
		// Spool-Editor key of the plugin bundle; getString throws MissingResourceException if that
		// key is absent.
		IOffering offering = UsagePlugin.getOfferingRegistry().findOffering("5655EX1"); //$NON-NLS-1$
		UsagePlugin.getFeatureUsageRegistry().findOrRegisterFeature(offering,
				"Spool", pluginResourceBundle.getString("Spool-Editor")); //$NON-NLS-1$
	}

	public void createPartControl(Composite parent)

	{
		super.createPartControl(parent);

		setShowColumnsABInHorizontalRuler(false);

		IContextService contextService = getSite()
				.getService(IContextService.class);
		contextService.activateContext(SPOOL_EDITOR_CONTEXT);
		
		IPreferenceStore prefStore = Activator.getDefault()
		.getPreferenceStore();

		// This is the same preference key that the ToggleHexEditAction receives in createActions,
		// so the widget starts visible whenever the toggle's stored value is true.
		if (prefStore.getBoolean("com.ibm.systemz.spool.editor.jface.hex.edit")) { //$NON-NLS-1$
			setHexEditWidgetVisible(true);
		}


		// add JobEditor to auto-refresh controller
		SpoolRefreshController autoRefreshController = SpoolRefreshController.getInstance();
		// getInstance may return null; the editor is then not registered for auto-refresh.
		if (autoRefreshController != null) {
			autoRefreshController.addEditor(this);
		}

	}

	protected void configureSourceViewerDecorationSupport(
			SourceViewerDecorationSupport support) {
		super.configureSourceViewerDecorationSupport(support);

		// Early access to the reconciler
		IReconciler reconciler = ((SpoolSourceViewerConfiguration) getSourceViewerConfiguration())
				.getReconciler(getSourceViewer());

		// The strategy returned here is discarded, so the call only reaches the reconciler and
		// strategy early; doSetInput and createActions look both up again.
		reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);

	}

	protected void doSetInput(IEditorInput input) throws CoreException
	{
		super.doSetInput(input); // Get the document and its Spool IParseController

		if(messageHandler == null)
		{
			messageHandler = new SpoolMessageHandler(this); // ... and provide the Spool Editor to the message handler
		}
		messageHandler.setEditorInput(getEditorInput()); // ... and provides the editor input to the message handler

		// The default-content-type strategy is cast to SpoolReconcilingStrategy, and a
		// ClassCastException follows if the configuration supplies any other type. The handler is
		// set again on every input change, so the strategy always reports to the current input.
		IReconciler reconciler = ((SpoolSourceViewerConfiguration)getSourceViewerConfiguration()).getReconciler(getSourceViewer());
		IReconcilingStrategy strategy = reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);

		((SpoolReconcilingStrategy)strategy).setMessageHandler(messageHandler); // ... and provides the messages handler to the reconciling strategy so that messages can be set to the editor
		// A later input reuses the manager built for the first one instead of building a new one.
		if (annotationsManager == null)
			annotationsManager = new SpoolAnnotationAndMarkerManager(this, (SpoolReconcilingStrategy) strategy); // task markers and folding after each reconcile
	
	}


	protected AbstractAnnotationAndMarkerManager getAnnotationAndMarkerManager() {
		return annotationsManager;
	}

	@Override
	public PreprocessorIntegrationConfig getPreprocessorIntegrationConfig() {
		// Builds a new config on every call from this plugin's preference store, passing 11 and
		// the token scanner's END_COLUMN as its two numeric arguments.
		return new PreprocessorIntegrationConfig(Activator.getDefault()
				.getPreferenceStore(), "com.ibm.systemz.spool.editor.jface", 11, //$NON-NLS-1$
				SpoolTokenScanner.END_COLUMN);
	}

	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();

		// Only style keys trigger work, meaning a key that ends in .rgb, .underline,
		// .strikethrough, .italic or .bold. For example, a key ending in .bold reloads every text
		// attribute and repaints, while any other key falls through and is ignored. Events come
		// from both preference stores that createActions subscribes to.
		if (property.endsWith(".rgb") //$NON-NLS-1$
				|| property.endsWith(".underline") //$NON-NLS-1$
				|| property
						.endsWith(".strikethrough") //$NON-NLS-1$
				|| property.endsWith(".italic") //$NON-NLS-1$
					|| property.endsWith(".bold")) { //$NON-NLS-1$
			// reload color preferences
			((CommonSourceViewerConfiguration) getSourceViewerConfiguration())
					.reloadTextAttributes();
			// Reloading the attributes does not change text that is already drawn; invalidating
			// the presentation makes the viewer draw it again with the new attributes.
			getSourceViewer().invalidateTextPresentation();
		} 
	}

	@Override
	protected Vector<ToggleableMarginPainter> configureMargins(
			TextViewer viewer) {
		// Margin setup is delegated to the SpoolUtilities singleton, which receives the editor's
		// color manager and font preference key.
		return SpoolUtilities.getInstance().configureMargins(viewer,
				colorManager, getFontPropertyPreferenceKey());
	}

	/**
	 * Wraps the given array, and every call to getShowInTargetIds returns that same captured
	 * array.
	 */
	private Object getTargetList(final String[] superTargets) {
		return new IShowInTargetList() {
			public String[] getShowInTargetIds() {
				return superTargets;
			}
		};
	}

	/**
	 * Answers reconciler, strategy and parse-controller requests from the spool configuration,
	 * builds new adapter and outline objects for two more types, and hands every other type to the
	 * superclass. A reconciler request with no configuration or viewer falls through to the
	 * superclass, while a strategy request in that case returns null.
	 */
	public Object getAdapter(Class adapter) {

		if (IReconciler.class.equals(adapter)) {
			SpoolSourceViewerConfiguration config = (SpoolSourceViewerConfiguration) getSourceViewerConfiguration();
			if (config != null && getSourceViewer() != null) {
				return config.getReconciler(getSourceViewer());
			}
		}

		if (IReconcilingStrategy.class.equals(adapter)) {
            SpoolReconcilingStrategy strategy = null;

            SpoolSourceViewerConfiguration config = (SpoolSourceViewerConfiguration)getSourceViewerConfiguration();
            if (config != null && getSourceViewer() != null && config.getReconciler(getSourceViewer()) != null)
            {
                strategy = (SpoolReconcilingStrategy)config.getReconciler(getSourceViewer()).getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
            }
            return strategy;
		}
		
		if (IParseController.class.equals(adapter)) {
			SpoolParseController retval = null;
			SpoolSourceViewerConfiguration config = (SpoolSourceViewerConfiguration) getSourceViewerConfiguration();
			// Unlike the two branches above, this one uses the getReconciler overload with no
			// argument, so it needs no source viewer; it returns null when the configuration,
			// reconciler or strategy is missing.
			if (config != null && config.getReconciler() != null) {
				SpoolReconcilingStrategy strategy = (SpoolReconcilingStrategy) config
						.getReconciler().getReconcilingStrategy(
								IDocument.DEFAULT_CONTENT_TYPE);
				if (strategy != null) {
					retval = (SpoolParseController) strategy
							.getParseController();
				}
			}
			return retval;
		}


		if (IEditorAdapter.class.equals(adapter)) {
			// A new adapter is built on each request; it holds this editor only through a weak
			// reference.
			return new SpoolEditorAdapter(this);
		}

		if (IShowInTargetList.class.equals(adapter)) {
			// The superclass's show-in target ids are copied through a list and back into an
			// array, then returned unchanged inside a new IShowInTargetList.
			List<String> superTargets = new ArrayList<String>(Arrays
					.asList(((IShowInTargetList) super.getAdapter(adapter))
							.getShowInTargetIds()));

			return getTargetList(superTargets.toArray(new String[0]));
		}

		if (IContentOutlinePage.class.equals(adapter)) {
			// Each outline request builds a new page, stores it in outlinePage and registers this
			// editor as its selection listener; the request then still falls through to
			// super.getAdapter.
			outlinePage = createOutlinePage(this);

			outlinePage.addSelectionChangedListener(this);
		}

		return super.getAdapter(adapter);
	}

	/**
	 * Runs after the viewer exists and builds hex edit, find all, open declaration, the job quick
	 * menu and, for JES storage inputs, the four job-control actions. It then subscribes to
	 * preferences and applies custom tab stops.
	 */
	protected void createActions() {

		super.createActions();
		Reconciler reconciler = ((SpoolSourceViewerConfiguration) getSourceViewerConfiguration())
				.getReconciler(getSourceViewer());

		// This lookup and the token-scanner lookup below both discard their results; they only
		// obtain the strategy and the scanner before the actions below are built.
		reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);

		((SpoolSourceViewerConfiguration) getSourceViewerConfiguration())
				.getSpoolTokenScanner(getSourceViewer());

		// The plugin bundle supplies the job menu label and the texts of each action, which are
		// looked up by the key prefixes passed below.
		ResourceBundle pluginResourceBundle = ResourceBundle.getBundle("plugin");

		jobMenuLabel = pluginResourceBundle.getString("JobMenu.label"); //$NON-NLS-1$
		
		jobActionGroup = new JobActionGroup(pluginResourceBundle);
		IAction sourceQuickMenuAction = jobActionGroup.createQuickMenuAction();

		setAction(JOB_QUICK_MENU, sourceQuickMenuAction);

		// The toggle uses the hex edit preference key that createPartControl reads, and it is
		// placed in the editor's disposables list.
		ToggleHexEditAction theAction = new ToggleHexEditAction(
				pluginResourceBundle,
				"HEX_EDIT.", //$NON-NLS-1$
				Activator.getDefault().getPreferenceStore(),
				"com.ibm.systemz.spool.editor.jface.hex.edit"); //$NON-NLS-1$

		theAction
				.setActionDefinitionId("com.ibm.systemz.common.editor.jface.toggle.hex.edit.cmd"); //$NON-NLS-1$
		setAction(HEX_EDIT_ACTION, theAction);

		disposables.add(theAction);

		FindAllAction findAllAction = new FindAllAction(
				pluginResourceBundle,
				"FIND_ALL."); //$NON-NLS-1$

		findAllAction
				.setActionDefinitionId("com.ibm.systemz.common.editor.jface.find.all.cmd"); //$NON-NLS-1$
		setAction(FIND_ALL_ACTION, findAllAction);

		// Open declaration uses the same reconciling strategy and the configuration's spool
		// hyperlink detector that also supply the context-menu hyperlink actions.
		OpenSpoolDeclarationAction openDeclarationAction = new OpenSpoolDeclarationAction(pluginResourceBundle, "OPEN_DECLARATION.", //$NON-NLS-1$
				reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE), ((SpoolSourceViewerConfiguration) getSourceViewerConfiguration()).getSpoolHyperlinkDetector());
		openDeclarationAction.setActionDefinitionId("com.ibm.systemz.spool.editor.jface.open.declaration.cmd"); //$NON-NLS-1$
		setAction("spool.editor.action.open.declaration", openDeclarationAction); //$NON-NLS-1$


		IEditorInput input = this.getEditorInput();
		// The shell of the active workbench window at the time the actions are created is passed
		// to each job action.
		Shell shell = RSEUIPlugin.getActiveWorkbenchShell();
		// Job actions exist only for JES storage inputs. The job is either the remote object
		// itself or the parent job of a job dataset, and every action gets the same one-element
		// selection holding that job, together with a command id from the constants above.
		if (input instanceof IJESStorageEditorInput) {
			IJESStorageEditorInput jesInput = (IJESStorageEditorInput) input;
			Object rmtObject = jesInput.getRemoteObject();
            JESJob job = null;
            StructuredSelection selection = null;
            if (rmtObject instanceof JESJob) {
                job = (JESJob)rmtObject;
            } else if (rmtObject instanceof JESJobDataset) {
                    job = ((JESJobDataset)rmtObject).getJob();
            }
            selection = new StructuredSelection(job);
            {
				HoldJESJobAction holdAction = new HoldJESJobAction(shell);
				holdAction.setSelection(selection);
				holdAction.setActionDefinitionId(HOLD_JOB_CMD);
				setAction(HOLD_JOB_ACTION, holdAction);
			}
			{
				CancelJESJobAction cancelAction = new CancelJESJobAction(shell);
				cancelAction.setSelection(selection);
				cancelAction.setActionDefinitionId(CANCEL_JOB_CMD);
				setAction(CANCEL_JOB_ACTION, cancelAction);
			}
			{
				PurgeJESJobAction purgeAction = new PurgeJESJobAction(shell);
				purgeAction.setSelection(selection);
				purgeAction.setActionDefinitionId(PURGE_JOB_CMD);
				setAction(PURGE_JOB_ACTION, purgeAction);
			}
			{
				ReleaseJESJobAction releaseAction = new ReleaseJESJobAction(shell);
				releaseAction.setSelection(selection);
				releaseAction.setActionDefinitionId(RELEASE_JOB_CMD);
				setAction(RELEASE_JOB_ACTION, releaseAction);
			}
		}


		// Listen to the preference store for changes
		JclJFacePlugin.getDefault().getPreferenceStore()
				.addPropertyChangeListener(this);

		// The editor listens to both the JCL editor store and this plugin's store, so a style
		// change in either one reaches propertyChange; dispose removes it from both. The custom
		// tab stops are read from the JCL store.
		Activator
				.getDefault()
				.getPreferenceStore().addPropertyChangeListener(this);

		((CommonProjectionViewer) getSourceViewer())
				.setCustomTabStops(JclJFacePlugin.getDefault()
						.getPreferenceStore(),
						"com.ibm.systemz.jcl.editor.jface.custom.tab.stops"); //$NON-NLS-1$
	}

	/**
	 * Calls the superclass first, then leaves both preference stores and releases the annotation
	 * manager and the message handler. Because both fields are set to null, a later doSetInput
	 * would create new ones.
	 */
	public void dispose() {
		super.dispose();

		JclJFacePlugin.getDefault().getPreferenceStore()
				.removePropertyChangeListener(this);

		Activator.getDefault().getPreferenceStore()
				.removePropertyChangeListener(this);
		if (annotationsManager != null)
		{
			annotationsManager.dispose();
			annotationsManager = null;
		}

		 if (messageHandler != null)
		 {
			 messageHandler.dispose();
		     messageHandler = null;
		 }
	}

	protected void editorContextMenuAboutToShow(IMenuManager menu) {

		// The text selection gives the offset and length used for hyperlink detection below; a
		// ClassCastException results if the provider returns some other selection type.
		ITextSelection ts = (ITextSelection) getSelectionProvider()
				.getSelection();

		// Fills the inherited menu entries before spool entries are placed into its group.open and
		// additions groups.
		super.fillContextMenu(menu, null);

		// Hide the "ValidationAction" item whenever the menu is shown
		menu.addMenuListener(menuListener);

		// Only spool hyperlink detectors are asked for links over the current selection, with
		// multiple hyperlinks allowed.
		IHyperlinkDetector[] detectors = getSourceViewerConfiguration()
				.getHyperlinkDetectors(getSourceViewer());

		for (IHyperlinkDetector detector : detectors) {

			if (detector instanceof SpoolHyperlinkDetector) {

				IHyperlink[] links = ((SpoolHyperlinkDetector) detector)
						.detectHyperlinks(getViewer(), new Region(ts
								.getOffset(), ts.getLength()), true);

				// Walking the links from last to first while prepending keeps the links' original
				// order in the menu. With links A, B and C, C is prepended first and A ends up at
				// the top.
				if (links != null && links.length > 0) {

					// ... and add any menu actions from the hyperlinks
					// to the open group of the context menu
					for (int i = links.length - 1; i >= 0; i--) {

						// Only ActionHyperlink links contribute a menu action, and links of any
						// other kind are skipped.
						if (links[i] instanceof SpoolHyperlinkDetector.ActionHyperlink) {

							menu
									.prependToGroup(
											"group.open", //$NON-NLS-1$
											((SpoolHyperlinkDetector.ActionHyperlink) links[i])
													.getAction());

						}

					}

				}

			}

		}

		FindAllAction findAllAction = (FindAllAction) getAction(FIND_ALL_ACTION);
		// Find all is prepended after the hyperlink actions, so it sits above them at the head of
		// group.open.
		menu.prependToGroup("group.open", findAllAction); //$NON-NLS-1$

		// The context carries the current selection with this editor as its input, and the job
		// action group fills the submenu from it.
		ActionContext actionContext = new ActionContext(getSelectionProvider().getSelection());
		actionContext.setInput(this);
        // A new job submenu is built and appended to additions on every menu show, even for inputs
        // that are not JES storage inputs; for those inputs nothing is added to it.
        MenuManager jobMenu = new MenuManager(this.jobMenuLabel, "com.ibm.systemz.spool.editor.jface.job.menu");
		jobMenu.setActionDefinitionId("com.ibm.systemz.common.editor.jface.source.jobmenu.cmd");
		menu.appendToGroup("additions", jobMenu); //$NON-NLS-1$

        IEditorInput input = this.getEditorInput();
		if (input instanceof IJESStorageEditorInput) {
			IJESStorageEditorInput jesInput = (IJESStorageEditorInput) input;
			Object rmtObject = jesInput.getRemoteObject();
            JESJob job = null;
            if (rmtObject instanceof JESJob) {
                job = (JESJob) rmtObject;
            } else if (rmtObject instanceof JESJobDataset) {
            	job = ((JESJobDataset) rmtObject).getJob();
            }
            // An active job gets the full job menu, and any other job gets the inactive variant.
            if (job.isActive()) {
            	this.jobActionGroup.setContext(actionContext);            	            	
            	this.jobActionGroup.fillContextMenu(jobMenu);
            } else {
            	this.jobActionGroup.setContext(actionContext);
            	this.jobActionGroup.fillContextMenuInactive(jobMenu);
            }
        }

	}

	/**
	 * Puts the two spool preference pages and the workbench Colors and Fonts page first, followed
	 * by each inherited page in order. For example, two inherited pages give an array of five,
	 * with the inherited pages at indices 3 and 4.
	 */
	protected String[] collectContextMenuPreferencePages() {
		String[] inheritedPages = super.collectContextMenuPreferencePages();
		String[] retval = new String[inheritedPages.length + 3];
		retval[0] = "com.ibm.systemz.spool.editor.jface.preferences.SpoolPreferencePage"; //$NON-NLS-1$
		retval[1] = "com.ibm.systemz.spool.editor.jface.preferences.SpoolSyntaxColoringPreference"; //$NON-NLS-1$
		retval[2] = "org.eclipse.ui.preferencePages.ColorsAndFonts"; //$NON-NLS-1$
		for (int i = 0; i < inheritedPages.length; i++) {
			retval[i + 3] = inheritedPages[i];
		}
		return retval;
	}

	public String getSourceEncoding() {
		IEditorInput input = getEditorInput();
		// Only JES dataset inputs use the subsystem's host encoding for the ibm.mvs.files key, and
		// every other input uses the inherited encoding.
		if (input instanceof JESDatasetEditorInput) {
			JESSubSystem jesSS = ((JESDatasetEditorInput) input)
					.getSubSystem();
            return jesSS.getHostEncoding("ibm.mvs.files"); //$NON-NLS-1$
		} else {
			return super.getSourceEncoding();
		}
	}

	/**
	 * Any exception thrown while building the outline page is swallowed and null is returned, so
	 * callers have to handle a missing outline.
	 */
	public IEditorOutlinePage createOutlinePage(IEditorPart editorPart) {
		IEditorOutlinePage page = null;
		try {
			page = new SpoolContentOutlinePage(editorPart);
		} catch (Exception e) {
			// no outline page; null is returned
		}
		return page;
	}

	@Override
	public boolean isEditable() {
		// Do not allow users to edit the editor
		return false;
	}

	public boolean isEditorInputReadOnly() {
		// Do not allow users to edit the editor
		return true;
	}

}
