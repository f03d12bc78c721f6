/*
 * Defines the five spool highlighting styles and their defaults, built once and shared through one
 * instance. Parallel static arrays hold the ID, default color, bold, italic and underline for each
 * style at the same index. getSyntaxColoringStyles turns them into ZSyntaxColoringStyle objects on
 * first call and then returns the same array each time, with display names read from the plugin
 * resource bundle.
 */
package com.ibm.systemz.spool.editor.jface.preferences;

import com.ibm.systemz.common.jface.preferences.AbstractZSyntaxColoringStyles;
import com.ibm.systemz.common.jface.preferences.ZSyntaxColoringStyle;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.RGB;

/*
 * Edit the following structures to change consumed syntax highlighting styles
 */
public class SpoolSyntaxColoringStyles extends AbstractZSyntaxColoringStyles{
    
    /**
     * Null until the first getSyntaxColoringStyles call; later callers share this same array.
     */
    protected ZSyntaxColoringStyle[] _zsyntaxStyles = null;
    
    private static SpoolSyntaxColoringStyles _instance = null;
    
    
    /**
     * Creates the instance lazily on first call with no locking, so it is meant to be reached from
     * one thread.
     */
    public static SpoolSyntaxColoringStyles getInstance() {
        if (_instance == null) {
            _instance = new SpoolSyntaxColoringStyles();
        }
        return _instance;
    }
    
    /**
     * NOTE: The order of the IDs matches the order of the default arrays below.
     */
    
    private static String SPOOL_STYLE_IDS[] = {
        "style.header",
        "style.subheader",
        "style.message.id",
        "style.message.text",
        "style.dataset.text"
    };
    
    /**
     * Indexed by the same position as SPOOL_STYLE_IDS; a shorter array would throw inside the
     * build loop.
     */
    private static RGB SPOOL_DEFAULT_COLORS[] = {
        IPreferenceConstants.P_STYLE_SPOOL_HEADER_DEFAULT,
        IPreferenceConstants.P_STYLE_SPOOL_SUBHEADER_DEFAULT,
        IPreferenceConstants.P_STYLE_MESSAGE_ID_DEFAULT,
        IPreferenceConstants.P_STYLE_MESSAGE_TEXT_DEFAULT,
        IPreferenceConstants.P_STYLE_DATASET_MESSAGE_TEXT_DEFAULT
    };

    // SPOOL_DEFAULT_* arrays have the same length and order as SPOOL_STYLE_IDS
    private static boolean SPOOL_DEFAULT_BOLDS[] = {
        true,
        true,
        false,
        false,
        false
    };
    /**
     * Only the dataset text style defaults to italic.
     */
    private static boolean SPOOL_DEFAULT_ITALICS[] = {
        false,
        false,
        false,
        false,
        true
    };
    /**
     * No spool style defaults to underline, and no strikethrough default is set here.
     */
    private static boolean SPOOL_DEFAULT_UNDERLINES[] = {
        false,
        false,
        false,
        false,
        false
    };

    public ZSyntaxColoringStyle[] getSyntaxColoringStyles() {
        
        if (_zsyntaxStyles == null) {
            
            // A missing key in the bundle throws MissingResourceException, and the cache stays
            // null, so the next call tries again.
            ResourceBundle pluginResourceBundle = ResourceBundle.getBundle("plugin");
            _zsyntaxStyles = new ZSyntaxColoringStyle[SPOOL_STYLE_IDS.length];
            for (int i = 0; i < SPOOL_STYLE_IDS.length; i++) {
                String styleID = SPOOL_STYLE_IDS[i];
                // The key is the plugin prefix joined to the style ID, for example
                // "com.ibm.systemz.spool.editor.jface.style.header".
                String displayName = pluginResourceBundle.getString("com.ibm.systemz.spool.editor.jface."+styleID);
                RGB rgb = SPOOL_DEFAULT_COLORS[i];
                
                // The plugin ID passed here is the same prefix used for the resource key above.
                _zsyntaxStyles[i] = new ZSyntaxColoringStyle(styleID, displayName, "com.ibm.systemz.spool.editor.jface");
                _zsyntaxStyles[i].setDefaultDefaultTextColor(rgb);
                _zsyntaxStyles[i].setDefaultBold(SPOOL_DEFAULT_BOLDS[i]);
                _zsyntaxStyles[i].setDefaultItalic(SPOOL_DEFAULT_ITALICS[i]);
                _zsyntaxStyles[i].setDefaultUnderline(SPOOL_DEFAULT_UNDERLINES[i]);
            }
        }
        
        return _zsyntaxStyles;
    }

}
