package com.bea.workshop.product.common;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the product common plug-in. Its log is where this plug-in's classes report
 * through LoggingService.
 */
public class ProductCommonPlugin extends Plugin {

    private static ProductCommonPlugin plugin;

    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    /**
     * @return the started plug-in, or null before the bundle starts.
     */
    public static ProductCommonPlugin getDefault() {
        return plugin;
    }
}
