/*
 * Each method wraps the message in a Status tagged with the plug-in's bundle symbolic name and
 * writes it to that plug-in's log, and logException uses the exception's toString as the message
 * and attaches the exception.
 */
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes messages and exceptions to a plug-in's Eclipse log.
 */
public class LoggingService {

    public static void logInfo(Plugin plugin, String message) {
        log(plugin, IStatus.INFO, message, null);
    }

    public static void logWarning(Plugin plugin, String message) {
        log(plugin, IStatus.WARNING, message, null);
    }

    public static void logException(Plugin plugin, Throwable e) {
        log(plugin, IStatus.ERROR, e.toString(), e);
    }

    /**
     * The plugin must not be null, so callers passing getDefault need the plug-in already started.
     */
    private static void log(Plugin plugin, int severity, String message, Throwable e) {
        plugin.getLog().log(new Status(severity, plugin.getBundle().getSymbolicName(), IStatus.OK, message, e));
    }
}
