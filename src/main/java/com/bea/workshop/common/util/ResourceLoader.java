package com.bea.workshop.common.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads texts from the properties bundle beside a class, named after it (for example
 * UpdateInfoProvider.properties beside UpdateInfoProvider).
 */
public class ResourceLoader {

    private ResourceBundle bundle;

    public ResourceLoader(Class<?> owner) {
        bundle = ResourceBundle.getBundle(owner.getName(), Locale.getDefault(), owner.getClassLoader());
    }

    /**
     * @return the text for the key; a missing key throws MissingResourceException.
     */
    public String resource(String key) {
        return bundle.getString(key);
    }
}
