/*
 * Preference page for spool editor auto-refresh. A checkbox turns auto-refresh on, and a scale
 * picks the interval in seconds; a read-only text field shows that interval as minutes and
 * seconds. createContents binds the page to the plugin's preference store, builds the widgets and
 * then loads the stored values, enabling the scale and text only while the checkbox is ticked.
 * Apply and OK write both values back and, when auto-refresh is on, restart the refresh
 * controller's daemon. Restore Defaults changes only the widgets; nothing reaches the store until
 * Apply or OK.
 */
package com.ibm.systemz.spool.editor.jface.preferences;

import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.Messages;
import com.ibm.systemz.spool.editor.jface.editor.SpoolRefreshController;

import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Spool Preference Page
 */
public class SpoolPreferencePage extends PropertyPage implements IWorkbenchPreferencePage, IPreferenceConstants {

    /**
     * Display only: the text is never parsed back, and the scale holds the number that gets saved.
     */
    private Text spoolRefreshInterval;
    /**
     * Interval in seconds; savePreferences stores its selection under P_REFRESH_INTERVAL.
     */
    private Scale spoolRefreshScale;
    private Button spoolAutoRefresh;
  
  /**
   * Constructor.
   */
  public SpoolPreferencePage() {
  }
  
  /**
   *  Nothing to initialize.
   */
  public void init(IWorkbench workbench) {
  }

  /**
   * Creates the controls of this page and loads the stored values into them.
   */
    protected Control createContents(Composite parent) {
        // Must come before loadPreferencesIntoWidgets, savePreferences and performDefaults, which
        // all read the store through getPreferenceStore.
        this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
        // Build the main composite for all the widgets in this preference panel
        Composite middle = new Composite(parent, SWT.NONE);
        // Two columns of equal width, so widgets fill the grid cells left to right, two per row.
        middle.setLayout(new GridLayout(2, true));
        
        // Text at the top
        Label intro = new Label(middle, SWT.NONE | SWT.WRAP);
        intro.setText(Messages.SpoolPreferencePage_TEXT);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.widthHint = convertWidthInCharsToPixels(80);
        intro.setToolTipText(Messages.SpoolPreferencePage_TEXT_TOOLTIP);
        // Empty label that fills a grid cell so that later widgets start on a new row.
        new Label(middle, SWT.NONE);
        PixelConverter pixelConverter = new PixelConverter(middle);
        pixelConverter.convertHeightInCharsToPixels(1);
        
        // Blank line under intro label
        new Label(middle, SWT.NONE);
        
        // Putting out Checkbox
        this.spoolAutoRefresh = new Button(middle, SWT.CHECK | SWT.WRAP);
        this.spoolAutoRefresh.setText(Messages.SpoolPreferencePage_AUTO_REFRESH);
        // Keeps the scale and the text enabled only while the box is ticked. Calling setSelection
        // in code does not fire this listener, so loadPreferencesIntoWidgets and performDefaults
        // apply the same rule themselves.
        this.spoolAutoRefresh.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                if(SpoolPreferencePage.this.spoolAutoRefresh.getSelection() == true){
                    SpoolPreferencePage.this.spoolRefreshScale.setEnabled(true);
                    SpoolPreferencePage.this.spoolRefreshInterval.setEnabled(true);
                } else {
                    SpoolPreferencePage.this.spoolRefreshScale.setEnabled(false);
                    SpoolPreferencePage.this.spoolRefreshInterval.setEnabled(false);
                }
            }

            public void widgetDefaultSelected(SelectionEvent event) {
                SpoolPreferencePage.this.spoolRefreshScale.setEnabled(false);
            }
        });
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 3;
        this.spoolAutoRefresh.setLayoutData(gd);
        
        // Slider configuration
        Label refreshLabel = new Label(middle, SWT.NONE);
        refreshLabel.setText(Messages.SpoolPreferencePage_INTERVAL_REFRESH);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        refreshLabel.setLayoutData(gd);
        this.spoolRefreshScale = new Scale(middle, SWT.NONE);
        // Range is 5 seconds to 1800 seconds (30 minutes). The arrow-key step is 60 seconds and
        // the page step is 180 seconds.
        this.spoolRefreshScale.setMinimum(5);
        this.spoolRefreshScale.setMaximum(1800);
        this.spoolRefreshScale.setIncrement(60);
        this.spoolRefreshScale.setPageIncrement(180);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 1;
        this.spoolRefreshScale.setLayoutData(gd);
        this.spoolRefreshScale.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                // The later checks override the earlier ones. For example, 125 gives minutes (125
                // % 3600) / 60 = 2 and seconds 5, so the full form is used. 120 gives seconds 0,
                // so the minutes-only form is used. 45 gives minutes 0, so the seconds-only form
                // is used. Exactly 3600 gets its own text, because the modulo would give 0
                // minutes.
                int totalSecs = SpoolPreferencePage.this.spoolRefreshScale.getSelection();
                int minutes = (totalSecs % 3600) / 60;
                int seconds = totalSecs % 60;
                String timeString = String.format(Messages.SpoolPreferencePage_STRING_FORMAT_FULL, minutes, seconds);
                if(seconds == 0){
                    timeString = String.format(Messages.SpoolPreferencePage_STRING_FORMAT_MINS, minutes);
                }
                if(minutes == 0){
                    timeString = String.format(Messages.SpoolPreferencePage_STRING_FORMAT_SECS, seconds);  
                }
                if(totalSecs ==3600){
                    timeString = Messages.SpoolPreferencePage_60MINUTES_TEXT;
                }
                SpoolPreferencePage.this.spoolRefreshInterval.setText(timeString);
            }

            // A default selection moves the scale to its 1800-second maximum and shows it as 1800
            // / 60 = 30 minutes.
            public void widgetDefaultSelected(SelectionEvent event) {
                SpoolPreferencePage.this.spoolRefreshScale.setSelection(1800);
                int value = SpoolPreferencePage.this.spoolRefreshScale.getSelection();
                String mins = String.format(Messages.SpoolPreferencePage_STRING_FORMAT_MINS, value / 60);
                SpoolPreferencePage.this.spoolRefreshInterval.setText(mins);
            }
        });
        
        // Interval text
        this.spoolRefreshInterval = new Text(middle, SWT.READ_ONLY | SWT.BORDER);
        gd = new GridData(GridData.GRAB_HORIZONTAL);
        gd.widthHint = 200;
        this.spoolRefreshInterval.setLayoutData(gd);
        
        // Runs only once all three widgets exist, since loading sets values on the checkbox, the
        // scale and the text.
        loadPreferencesIntoWidgets();
        return middle;
    }
    
    /**
     * Copies the stored toggle and interval into the widgets and formats the text the same way as
     * the scale listener.
     */
    private void loadPreferencesIntoWidgets(){
        IPreferenceStore store = this.getPreferenceStore();
        
        //Checkbox
        this.spoolAutoRefresh.setSelection(store.getBoolean(P_REFRESH_TOGGLE));
        
        //Scale
        int interval = (store.getInt(P_REFRESH_INTERVAL));
        // With the default of 300, minutes is 5 and seconds is 0, so the minutes-only form shows
        // 5.
        int minutes = (interval % 3600) / 60;
        int seconds = interval % 60;
        String timeString = String.format(Messages.SpoolPreferencePage_STRING_FORMAT_FULL, minutes, seconds);
        if(seconds == 0){
            timeString = String.format(Messages.SpoolPreferencePage_STRING_FORMAT_MINS, minutes);
        }
        if(minutes == 0){
            timeString = String.format(Messages.SpoolPreferencePage_STRING_FORMAT_SECS, seconds);  
        }
        if(interval ==3600){
            timeString = Messages.SpoolPreferencePage_60MINUTES_TEXT;
        }
        
        this.spoolRefreshScale.setSelection(interval);
        this.spoolRefreshInterval.setText(timeString);
        // Enabled state is set here directly, because the setSelection call above does not notify
        // the checkbox listener.
        if(this.spoolAutoRefresh.getSelection() == true){
            this.spoolRefreshScale.setEnabled(true);
            this.spoolRefreshInterval.setEnabled(true);
        } else {
            this.spoolRefreshScale.setEnabled(false);
            this.spoolRefreshInterval.setEnabled(false);
        }
    }
    
    /**
     * Stores the checkbox state and the scale's seconds, in that order. The refresh daemon is
     * stopped and then started only when the box is ticked, and only after both values are
     * written.
     */
    private void savePreferences(){
        IPreferenceStore store = this.getPreferenceStore();
        store.setValue(P_REFRESH_TOGGLE, this.spoolAutoRefresh.getSelection());
        store.setValue(P_REFRESH_INTERVAL, this.spoolRefreshScale.getSelection());
        if(this.spoolAutoRefresh.getSelection()==true){
            SpoolRefreshController autoRefreshController = SpoolRefreshController.getInstance();
            autoRefreshController.stopDaemon();
            autoRefreshController.startDaemon();
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferencePage#performApply()
     */
    protected void performApply() {
        // Saves before calling super, so the store already holds the widget values when the base
        // class handles apply.
        savePreferences();
        super.performApply();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferencePage#performCancel()
     */
    public boolean performCancel() {
        // Nothing is written here; values reach the store only through savePreferences.
        return super.performCancel();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    protected void performDefaults() {
        // Resets the widgets only; the store keeps its current values until Apply or OK saves
        // them.
        super.performDefaults();
        IPreferenceStore store = this.getPreferenceStore();
        
        //Checkbox
        this.spoolAutoRefresh.setSelection(store.getDefaultBoolean(P_REFRESH_TOGGLE));
        
        //Scale
        this.spoolRefreshScale.setSelection(store.getDefaultInt(P_REFRESH_INTERVAL));
        // Uses the minutes-only form; the built-in default of 300 is shown as 300 / 60 = 5.
        this.spoolRefreshInterval.setText(String.format(Messages.SpoolPreferencePage_STRING_FORMAT_MINS, (store.getDefaultInt(P_REFRESH_INTERVAL)) / 60));
        this.spoolRefreshInterval.setEnabled(store.getDefaultBoolean(P_REFRESH_TOGGLE));
        this.spoolRefreshScale.setEnabled(store.getDefaultBoolean(P_REFRESH_TOGGLE));
    }
    
    /**
     *  OK Pressed.
     */
    public boolean performOk() {
        // Saves first, then lets the base class finish the OK handling.
        savePreferences();
        return super.performOk();
    }
}
