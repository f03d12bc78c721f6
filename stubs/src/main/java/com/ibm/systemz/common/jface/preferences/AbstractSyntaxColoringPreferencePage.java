// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): base of syntax
// colouring preference pages. Lists the page's styles; for the selected one a colour selector and
// bold/italic/underline/strikethrough check boxes; the values live in the arrays colors, bolds,
// italics, underlines and strikethroughs (one entry per style, in the order of
// getSyntaxColoringStyles) and are shown in a preview viewer configured by the page. OK/Apply store
// them into returnPreferenceStore(); Restore Defaults reads the store's defaults.
package com.ibm.systemz.common.jface.preferences;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.common.jface.editor.ColorManager;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractSyntaxColoringPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	protected RGB[] colors;
	protected boolean[] bolds;
	protected boolean[] italics;
	protected boolean[] underlines;
	protected boolean[] strikethroughs;

	/** The preview, configured by createSourceViewerConfiguration, showing getExampleCodeText. */
	protected SourceViewer viewer;

	private ColorManager colorManager;
	private List styleList;
	private ColorSelector colorSelector;
	private Button boldButton;
	private Button italicButton;
	private Button underlineButton;
	private Button strikethroughButton;

	public abstract ZSyntaxColoringStyle[] getSyntaxColoringStyles();

	/** The store the values are read from and stored into. */
	protected abstract IPreferenceStore returnPreferenceStore();

	protected abstract String getFontID();

	protected abstract String getExampleCodeText();

	protected abstract SourceViewerConfiguration createSourceViewerConfiguration(ColorManager colorManager);

	/** Gives the preview's tokens the attributes of the arrays; called after every change. */
	protected abstract void reloadPreviewTextAttributes();

	public void init(IWorkbench workbench) {
	}

	protected IPreferenceStore doGetPreferenceStore() {
		return returnPreferenceStore();
	}

	/** The qualified preference keys of the styles, in the order of the arrays. */
	protected String[] getSyntaxStyleIDs() {
		ZSyntaxColoringStyle[] styles = getSyntaxColoringStyles();
		String[] ids = new String[styles.length];
		for (int i = 0; i < styles.length; i++) {
			ids[i] = styles[i].getQualifiedPreferenceKey();
		}
		return ids;
	}

	protected Control createContents(Composite parent) {
		loadValues(false);
		ZSyntaxColoringStyle[] styles = getSyntaxColoringStyles();

		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(2, false));
		top.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label stylesLabel = new Label(top, SWT.NONE);
		stylesLabel.setText(Messages.SyntaxColoring_Styles);
		stylesLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		styleList = new List(top, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		for (ZSyntaxColoringStyle style : styles) {
			styleList.add(style.getDisplayName());
		}
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, false);
		listData.heightHint = convertHeightInCharsToPixels(Math.min(Math.max(styles.length, 5), 10));
		styleList.setLayoutData(listData);

		Composite controls = new Composite(top, SWT.NONE);
		controls.setLayout(new GridLayout(2, false));
		controls.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		new Label(controls, SWT.NONE).setText(Messages.SyntaxColoring_Color);
		colorSelector = new ColorSelector(controls);
		boldButton = createCheck(controls, Messages.SyntaxColoring_Bold);
		italicButton = createCheck(controls, Messages.SyntaxColoring_Italic);
		underlineButton = createCheck(controls, Messages.SyntaxColoring_Underline);
		strikethroughButton = createCheck(controls, Messages.SyntaxColoring_Strikethrough);

		Label previewLabel = new Label(top, SWT.NONE);
		previewLabel.setText(Messages.SyntaxColoring_Preview);
		previewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		colorManager = new ColorManager();
		viewer = new SourceViewer(top, null, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.configure(createSourceViewerConfiguration(colorManager));
		viewer.getTextWidget().setFont(JFaceResources.getFont(getFontID()));
		viewer.setEditable(false);
		viewer.setDocument(new Document(getExampleCodeText()));
		GridData previewData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		previewData.widthHint = convertWidthInCharsToPixels(80);
		previewData.heightHint = convertHeightInCharsToPixels(12);
		viewer.getControl().setLayoutData(previewData);

		styleList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showSelectedStyle();
			}
		});
		colorSelector.addListener(event -> {
			int i = styleList.getSelectionIndex();
			if (i >= 0 && ColorSelector.PROP_COLORCHANGE.equals(event.getProperty())) {
				colors[i] = colorSelector.getColorValue();
				reloadPreviewTextAttributes();
			}
		});
		if (styles.length > 0) {
			styleList.select(0);
		}
		showSelectedStyle();
		reloadPreviewTextAttributes();
		return top;
	}

	private Button createCheck(Composite parent, String text) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = styleList.getSelectionIndex();
				if (i < 0) {
					return;
				}
				boolean on = button.getSelection();
				if (button == boldButton) {
					bolds[i] = on;
				} else if (button == italicButton) {
					italics[i] = on;
				} else if (button == underlineButton) {
					underlines[i] = on;
				} else {
					strikethroughs[i] = on;
				}
				reloadPreviewTextAttributes();
			}
		});
		return button;
	}

	/** Puts the selected style's values into the controls. */
	private void showSelectedStyle() {
		int i = styleList.getSelectionIndex();
		boolean any = i >= 0;
		colorSelector.setEnabled(any);
		for (Button b : new Button[] { boldButton, italicButton, underlineButton, strikethroughButton }) {
			b.setEnabled(any);
		}
		if (any) {
			colorSelector.setColorValue(colors[i]);
			boldButton.setSelection(bolds[i]);
			italicButton.setSelection(italics[i]);
			underlineButton.setSelection(underlines[i]);
			strikethroughButton.setSelection(strikethroughs[i]);
		}
	}

	/** Fills the arrays from the store's values, or from its defaults. */
	private void loadValues(boolean defaults) {
		IPreferenceStore store = returnPreferenceStore();
		ZSyntaxColoringStyle[] styles = getSyntaxColoringStyles();
		colors = new RGB[styles.length];
		bolds = new boolean[styles.length];
		italics = new boolean[styles.length];
		underlines = new boolean[styles.length];
		strikethroughs = new boolean[styles.length];
		for (int i = 0; i < styles.length; i++) {
			ZSyntaxColoringStyle s = styles[i];
			if (defaults) {
				colors[i] = PreferenceConverter.getDefaultColor(store, s.getColorPreferenceKey());
				bolds[i] = store.getDefaultBoolean(s.getBoldPreferenceKey());
				italics[i] = store.getDefaultBoolean(s.getItalicPreferenceKey());
				underlines[i] = store.getDefaultBoolean(s.getUnderlinePreferenceKey());
				strikethroughs[i] = store.getDefaultBoolean(s.getStrikethroughPreferenceKey());
			} else {
				colors[i] = PreferenceConverter.getColor(store, s.getColorPreferenceKey());
				bolds[i] = store.getBoolean(s.getBoldPreferenceKey());
				italics[i] = store.getBoolean(s.getItalicPreferenceKey());
				underlines[i] = store.getBoolean(s.getUnderlinePreferenceKey());
				strikethroughs[i] = store.getBoolean(s.getStrikethroughPreferenceKey());
			}
		}
	}

	protected void performDefaults() {
		loadValues(true);
		if (styleList != null) {
			showSelectedStyle();
			reloadPreviewTextAttributes();
		}
		super.performDefaults();
	}

	public boolean performOk() {
		IPreferenceStore store = returnPreferenceStore();
		ZSyntaxColoringStyle[] styles = getSyntaxColoringStyles();
		for (int i = 0; i < styles.length && colors != null; i++) {
			ZSyntaxColoringStyle s = styles[i];
			PreferenceConverter.setValue(store, s.getColorPreferenceKey(), colors[i]);
			store.setValue(s.getBoldPreferenceKey(), bolds[i]);
			store.setValue(s.getItalicPreferenceKey(), italics[i]);
			store.setValue(s.getUnderlinePreferenceKey(), underlines[i]);
			store.setValue(s.getStrikethroughPreferenceKey(), strikethroughs[i]);
		}
		return true;
	}

	public void dispose() {
		super.dispose();
		if (colorManager != null) {
			colorManager.dispose();
			colorManager = null;
		}
	}
}
