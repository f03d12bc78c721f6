/*
 * Builds the preference page that previews spool syntax coloring, using a fixed job log sample
 * highlighted by a SpoolSourceViewerConfiguration whose scanner receives both the spool styles and
 * the JCL editor's styles. The spool settings come from the base page's arrays, while JCL settings
 * are read from the JCL plugin's preference store into parallel jcl_* arrays indexed like the JCL
 * style list. On refresh the two sets of IDs and attributes are joined in the same order, spool
 * first and JCL second, and handed to the scanner. createSourceViewerConfiguration must run before
 * reloadPreviewTextAttributes or dispose, because both use the configuration it stores.
 */
package com.ibm.systemz.spool.editor.jface.preferences;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.preferences.AbstractSyntaxColoringPreferencePage;
import com.ibm.systemz.common.jface.preferences.ZSyntaxColoringStyle;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.preferences.JCLSyntaxColoringStyles;
import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.Messages;
import com.ibm.systemz.spool.editor.jface.SpoolSourceViewerConfiguration;
import com.ibm.systemz.spool.editor.jface.SpoolTokenScanner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

/*
 * The spool syntax coloring preference page
 */
public class SpoolSyntaxColoringPreference extends AbstractSyntaxColoringPreferencePage {
    /**
     * Set only by createSourceViewerConfiguration; until then it is null.
     */
    private SpoolSourceViewerConfiguration configuration;

    /**
     * Cached on first use by getJclStyleIDs and never rebuilt, unlike the jcl_* attribute arrays,
     * which are reread on every preview refresh.
     */
    private String[] jcl_styleIDs = null;

    /**
     * Preview text; it mixes job log headers, JCL statements and message lines, so spool and JCL
     * styles can both be seen at once.
     */
    private static final String exampleText = 
            "                    J E S 2  J O B  L O G  --  S Y S T E M  M 3 3 3  --  N O D E  V M 3 0 3 3 3\r\n" + 
            "09.53.31 JOB03333 ---- THURSDAY,  16 AUG 2018 ----\r\n" + 
            "09.53.31 JOB03333  $HASP333 LOWVALUE ENDED - RC=0000------ JES2 JOB STATISTICS ------\r\n" + 
            "        1 //SAMPLE JOB CLASS=A,MSGCLASS=A,MSGLEVEL=(1,1),NOTIFY=&SYSUID  JOB06624\r\n" + 
            "        2 //LOWVALUE EXEC PGM=SAMPLE\r\n" + 
            "        3 //SYSOUT   DD SYSOUT=*\r\n" + 
            "        4 //SORTIN   DD *\r\n" + 
            "        5 //SORTOUT  DD SYSOUT=*\r\n" + 
            "        6 //SYSIN    DD *\r\n" + 
            "IGD104I TOOLS.PROCLIB.EXEC                           RETAINED,  DDNAME=SAMPLE\r\n" + 
            "IEF236I ALLOC. FOR TEST JMON JMON\r\n" + 
            "IGD103I SMS ALLOCATED TO SAMPLE STEPLIB\r\n" + 
            "IGD103I SMS ALLOCATED TO TEST SYSPROC";
    private static final String fontID = "com.ibm.systemz.jcl.editor.jface.editor.jcl.editor.font";

    
    @Override
    protected Control createContents(Composite parent) {
        // The link's target is taken from the event text, so the message must contain an anchor
        // naming the preference page to open.
        Link link = new Link(parent, SWT.WRAP);
        link.setText(Messages.SpoolColoringPreferencePage_LINK);
        link.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                PreferencesUtil.createPreferenceDialogOn(
                    parent.getShell(), e.text, null, null);
            }
        });
        // Limiting the width hint to 60 characters lets the wrapping link fold instead of widening
        // the dialog.
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.widthHint = convertWidthInCharsToPixels(60);
        link.setLayoutData(gd);

        // The JCL arrays are filled before the base page builds its controls, so they already
        // exist when the preview is colored.
        loadJclPreferences();
        
        return super.createContents(parent);
    }

    /**
     * These arrays run parallel to _jclSemanticStyles: entry i of each holds the stored setting
     * for JCL style i.
     */
    protected String[] jcl_styles;
    protected RGB[] jcl_colors;
    protected boolean[] jcl_underlines;
    protected boolean[] jcl_strikethroughs;
    protected boolean[] jcl_italics;
    protected boolean[] jcl_bolds;

    private ZSyntaxColoringStyle[] _jclSemanticStyles;
    
    /**
     * Rereads every JCL style attribute from the JCL plugin's store; replacing the arrays keeps
     * their length equal to the current style list.
     */
    private void loadJclPreferences()
    {
        IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();

        _jclSemanticStyles = getJCLSemanticStyles();

        jcl_colors = new RGB[_jclSemanticStyles.length];
        jcl_underlines = new boolean[_jclSemanticStyles.length];
        jcl_strikethroughs = new boolean[_jclSemanticStyles.length];
        jcl_italics = new boolean[_jclSemanticStyles.length];
        jcl_bolds = new boolean[_jclSemanticStyles.length];


        // Each style provides its own preference keys, so the store is queried once per attribute
        // per style.
        for (int i = 0; i < _jclSemanticStyles.length; i++) {
            ZSyntaxColoringStyle item = _jclSemanticStyles[i];
            jcl_colors[i] = PreferenceConverter.getColor(store, item.getColorPreferenceKey());
            jcl_bolds[i] = store.getBoolean(item.getBoldPreferenceKey());
            jcl_italics[i] = store.getBoolean(item.getItalicPreferenceKey());
            jcl_strikethroughs[i] = store.getBoolean(item.getStrikethroughPreferenceKey());
            jcl_underlines[i] = store.getBoolean(item.getUnderlinePreferenceKey());
        }
    }
    
    /**
     * Concatenates in order, so with 5 spool colors and 3 JCL colors the result has 8 entries and
     * index 5 is the first JCL color; this keeps it aligned with the IDs from combineStrings.
     */
    private RGB[] combineColors(RGB[] colors1, RGB[] colors2)
    {
        List<RGB> combo = new ArrayList<RGB>();
        for (int c1 = 0; c1 < colors1.length; c1++) {
            combo.add(colors1[c1]);
        }
        
        for (int c2 = 0; c2 < colors2.length; c2++) {
            combo.add(colors2[c2]);
        }
        
        return combo.toArray(new RGB[combo.size()]);  
    }

    /**
     * Same concatenation as combineColors, applied to the style IDs that label each attribute
     * entry.
     */
    private String[] combineStrings(String[] strings1, String[] string2)
    {
        List<String> combo = new ArrayList<String>();
        for (int c1 = 0; c1 < strings1.length; c1++) {
            combo.add(strings1[c1]);
        }
        
        for (int c2 = 0; c2 < string2.length; c2++) {
            combo.add(string2[c2]);
        }
        
        return combo.toArray(new String[combo.size()]);  
    }

    /**
     * Same concatenation for flags; boxed values go through a list and are unboxed into a
     * primitive array of the combined length.
     */
    private boolean[] combineBoolean(boolean[] bool1, boolean[] bool2)
    {
        List<Boolean> combo = new ArrayList<Boolean>();
        for (int c1 = 0; c1 < bool1.length; c1++) {
            combo.add(bool1[c1]);
        }
        
        for (int c2 = 0; c2 < bool2.length; c2++) {
            combo.add(bool2[c2]);
        }
        
        boolean[] arr = new boolean[combo.size()];
        for (int i = 0; i < combo.size(); i++) {
            arr[i] = combo.get(i);
        }
        
        return arr;  
    }

    /**
     * Reloads the JCL settings first, so changes made on the JCL coloring page appear in this
     * preview without reopening it.
     */
    protected void reloadPreviewTextAttributes() {
    	
    	loadJclPreferences();
    	
        SpoolTokenScanner scanner = configuration.getSpoolTokenScanner(viewer);
        // Every argument is joined spool first and JCL second, so position i refers to the same
        // style in all six arrays; the base arrays and getSyntaxStyleIDs must share one order.
        scanner.previewTextAttributes(
                combineStrings(getSyntaxStyleIDs(), getJclStyleIDs()),
                combineColors(colors, jcl_colors),
                combineBoolean(underlines, jcl_underlines), 
                combineBoolean(strikethroughs, jcl_strikethroughs), 
                combineBoolean(italics, jcl_italics), 
                combineBoolean(bolds, jcl_bolds)
                );
        // Forces the viewer to recolor with the attributes just passed to the scanner.
        viewer.invalidateTextPresentation();
    }

    
    /**
     * Spool settings are saved in this plugin's store, while JCL settings are only read from the
     * JCL plugin's store.
     */
    protected IPreferenceStore returnPreferenceStore() {
        return Activator.getDefault().getPreferenceStore();
    }

    /**
     * The preview uses the JCL editor's font ID, so it appears in the same font as the JCL editor.
     */
    protected String getFontID() {
        return fontID;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // The configuration is created by this page, so it is disposed here after the base page.
        configuration.dispose();
    }

    protected String getExampleCodeText() {
        
        return exampleText;
    }
    
    /**
     * Keeps the created configuration so the preview refresh can get its token scanner.
     */
    protected SourceViewerConfiguration createSourceViewerConfiguration(ColorManager colorManager) 
    {
        configuration = new SpoolSourceViewerConfiguration(colorManager);
        // Region takes an offset and a length, so 228 and 23 are character positions rather than a
        // line or count.
        configuration.setFixedPreprocessorStatementRegion(new Region(228, 23));
        return configuration;
    }
    
    /**
     * IDs come from each JCL style's qualified preference key, in the same order as the jcl_*
     * arrays.
     */
    protected String[] getJclStyleIDs() {
        if (jcl_styleIDs == null)
        {
            ZSyntaxColoringStyle[] styles = getJCLSemanticStyles();
            jcl_styleIDs = new String[styles.length];
            for (int i = 0; i < styles.length; i++) {
                jcl_styleIDs[i] = styles[i].getQualifiedPreferenceKey();
            }
        }
        
        return jcl_styleIDs;
    }

    private ZSyntaxColoringStyle[] getJCLSemanticStyles() {
        return JCLSyntaxColoringStyles.getInstance()
                .getSyntaxColoringStyles();
    }
    
    /**
     * Supplies the spool styles this page edits; the JCL styles are only added to the preview.
     */
    public ZSyntaxColoringStyle[] getSyntaxColoringStyles() {
        return SpoolSyntaxColoringStyles.getInstance().getSyntaxColoringStyles();
    }

}
