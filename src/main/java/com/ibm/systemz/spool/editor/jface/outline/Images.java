/*
 * Holds the relative icon paths the spool outline uses for its elements and actions, plus one
 * public array that lists these paths together so they can be handled in a single pass.
 */
package com.ibm.systemz.spool.editor.jface.outline;

/**
 * Registry for images used in the outline.
 * 
 */
public class Images {

    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2019 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    /**
     * The forward references are safe because the referenced fields are compile-time String
     * constants, which Java inlines, so no entry is ever null. The array itself is static but not
     * final, so any code can replace or modify it.
     */
    public static String[] imagelist = { Images.IMG_SPOOL_ELEMENT, Images.IMG_STATS_ELEMENT, Images.IMG_MESSAGES_ELEMENT, Images.IMG_MESSAGE_INFO_ELEMENT, Images.IMG_MESSAGE_WARNING_ELEMENT,
        Images.IMG_MESSAGE_ERROR_ELEMENT, Images.IMG_EXEC_ELEMENT, Images.IMG_JOB_ELEMENT, Images.IMG_DD_ELEMENT, Images.IMG_JCL_ELEMENT, Images.IMG_PROC_ELEMENT, Images.IMG_ACTION_COLLAPSE, Images.IMG_ACTION_EXPAND, Images.IMG_ACTION_SORT_ASCENDING, Images.IMG_ACTION_CUSTOM_FILTER };

    /**
     * Element icons are stored as relative paths under icons/, mostly GIF, with the spool and DD
     * icons as PNG.
     */
    public static final String IMG_SPOOL_ELEMENT = "icons/Spool_editor.png"; //$NON-NLS-1$
    public static final String IMG_STATS_ELEMENT = "icons/stats.gif"; //$NON-NLS-1$
    public static final String IMG_MESSAGES_ELEMENT = "icons/messages.gif"; //$NON-NLS-1$
    public static final String IMG_MESSAGE_ELEMENT = "icons/message.gif"; //$NON-NLS-1$
    public static final String IMG_MESSAGE_INFO_ELEMENT = "icons/message_info.gif"; //$NON-NLS-1$
    public static final String IMG_MESSAGE_WARNING_ELEMENT = "icons/message_warning.gif"; //$NON-NLS-1$
    public static final String IMG_MESSAGE_ERROR_ELEMENT = "icons/message_error.gif"; //$NON-NLS-1$
    public static final String IMG_EXEC_ELEMENT = "icons/exec.gif"; //$NON-NLS-1$
    public static final String IMG_JOB_ELEMENT = "icons/job.gif"; //$NON-NLS-1$
    public static final String IMG_DD_ELEMENT = "icons/dd.png"; //$NON-NLS-1$
    public static final String IMG_JCL_ELEMENT = "icons/jcl.gif"; //$NON-NLS-1$
    public static final String IMG_PROC_ELEMENT = "icons/proc.gif"; //$NON-NLS-1$

    /**
     * These icons belong to outline actions (sort, collapse, expand and filter) rather than to
     * tree elements.
     */
    public static final String IMG_ACTION_SORT_ASCENDING = "icons/sort.gif"; //$NON-NLS-1$
    public static final String IMG_ACTION_COLLAPSE = "icons/collapse.gif"; //$NON-NLS-1$
    public static final String IMG_ACTION_EXPAND = "icons/expand.gif"; //$NON-NLS-1$
    public static final String IMG_ACTION_CUSTOM_FILTER = "icons/filter.gif"; //$NON-NLS-1$

}
