package com.ibm.systemz.spool.editor.jface;

import com.ibm.ftt.common.tracing.Trace;
import com.ibm.systemz.spool.editor.jface.outline.Images;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "com.ibm.systemz.spool.editor.jface"; //$NON-NLS-1$

    // The shared instance
    private static Activator plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop so getDefault returns null while shutdown runs.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    protected void initializeImageRegistry(ImageRegistry reg) {
        for (int j = 0; j < Images.imagelist.length; j++) {
            // Each relative path serves both as the registry key and as the image location.
            reg.put(Images.imagelist[j], createImageDescriptor(Images.imagelist[j]));
        }
    }

    private static URL installURL = null;
    /**
     * Create an ImageDescriptor based on a relative path.
     * This is used for lazy loading of images and avoids loading the bitmap image and creating
     * the device specific image handle.
     * 
     *  @param relativePath path to the image, relative to the install location of this plugin.
     *  For example: images/toolbar.gif.
     */
    public ImageDescriptor createImageDescriptor(String relativePath) {
        try {
            // Resolved once and cached statically for all later calls; a failure leaves it null,
            // so the next call retries.
            if (installURL == null)
                installURL = FileLocator.toFileURL(getBundle().getEntry(
                    "/")); //$NON-NLS-1$
            URL url = new URL(installURL, relativePath);
            return ImageDescriptor.createFromURL(url);
        } catch (Exception e) {
            Trace.trace(this, PLUGIN_ID, 1, e.getLocalizedMessage(), e);
        }
        // Failures never yield null; callers get the placeholder image, so registry entries always
        // exist.
        return ImageDescriptor.getMissingImageDescriptor();
    }

}
