package com.bea.workshop.product.common;

import com.bea.workshop.common.usagetrack.IUsageTrackerVersionInfoProvider;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.support.feedback.IVersionInfoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * The purpose of this class is to provide the version information about 
 * a product.  
 *
 * This class determines version information from a properties file that
 * is built into the product plugin. If the properties file is missing,
 * the version is taken from the product bundle's manifest.
 * 
 */
public class WorkshopVersionInfoProvider implements IVersionInfoProvider, IUsageTrackerVersionInfoProvider {

    /**
     * Only these three keys are read from the file; the product name always comes from the
     * manifest.
     */
    private static final String PLUGIN_DOT_PROPERTIES = "plugin.properties";
    private static final String BUILD_ID_PROP = "product.buildId";
    private static final String BUILD_DATE_PROP = "product.buildDate";
    private static final String VERSION_PROP = "product.version";
    
    private String _productName = null;
    private String _buildId = null;
    private Calendar _buildDate = null;
    private String _version = null;
    
    /**
     * All values are read once here, so the getters return fixed values, and any of them may be
     * null.
     */
    public WorkshopVersionInfoProvider() {
        Bundle productBundle = getProductBundle();
        readProductProperties(productBundle);
    }
    
    public String getBuildId() {
        return _buildId;
    }

	public String getProductName() {
		return _productName;
	}

    public String getProductVersion() {
        return _version;
    }
    
    public Calendar getBuildDate() {
        return _buildDate;
    }
    
    /**
     * Get the Product bundle for this product. If a product is not associated 
     * with the platform, then this method will return null.
     * 
     * @return the bundle associated with this product or null if there is no 
     * product.
     */
    private Bundle getProductBundle() {
        Bundle productBundle = null;
        IProduct product = Platform.getProduct();
        if (product != null) {
            productBundle = product.getDefiningBundle();
        }
        return productBundle;
    }
    
    /**
     * Reads the product's properties.
     * 
     * @param productBundle the bundle that contains the product properties
     */
    private void readProductProperties(Bundle productBundle) {
        // With no product defined, every field stays null and only a warning is logged.
        if (productBundle == null) {
            LoggingService.logWarning(ProductCommonPlugin.getDefault(), "Unable to load a product plugin for feedback reports");
        } else {
            LoggingService.logInfo(ProductCommonPlugin.getDefault(), "Using product plugin (" + productBundle.getSymbolicName() + ") for feedback reports");

            // initialize name
            _productName = determineProductName(productBundle);

            // initialize buildId, date and version from properties file
            URL propURL = productBundle.getEntry(PLUGIN_DOT_PROPERTIES);
            // Without plugin.properties, only the name and version come from the manifest; build
            // id and build date stay null.
            if (propURL == null) {
                LoggingService.logWarning(ProductCommonPlugin.getDefault(), "Unable to find " + PLUGIN_DOT_PROPERTIES + " for product plugin (" + productBundle.getSymbolicName() + ")");
                _version = determineProductVersion(productBundle);
            } else {
            
                // read properties file
                try {
                    // Turns the bundle entry URL into a file: URL, so openStream reads a real
                    // file.
                    propURL = FileLocator.toFileURL(propURL);
                    Properties props = new Properties();
                    try (InputStream propStream = propURL.openStream()) {
                        props.load(propStream);
                    }
                    _buildId = props.getProperty(BUILD_ID_PROP);
                    _version = props.getProperty(VERSION_PROP);
                    String buildDateStr = props.getProperty(BUILD_DATE_PROP);
                    if (buildDateStr != null) {
                        // The build date must be eight digits: year, month, day. It becomes a
                        // Calendar at local midnight of that day.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        Date d = dateFormat.parse(buildDateStr);
                        _buildDate = Calendar.getInstance();
                        _buildDate.setTime(d);
                    }
                } catch (IOException e) {
                    // Fields assigned before the failure keep their values; the others stay null.
                    LoggingService.logException(ProductCommonPlugin.getDefault(), e);
                } catch (ParseException e) {
                    // A date that does not parse leaves the build id and version set but the build
                    // date null.
                    LoggingService.logException(ProductCommonPlugin.getDefault(), e);
                }
            }
        }
    }
    
    /**
     * Determine the product name from the ${Bundle-Name} tag.
     * 
     * @param productBundle the bundle that contains the product properties
     */
    private String determineProductName(Bundle productBundle) {
        // Returns null when the manifest has no Bundle-Name header.
        Object entry = productBundle.getHeaders().get(org.osgi.framework.Constants.BUNDLE_NAME);
        if (entry != null) {
        	return entry.toString();
        } else {
        	return null;
        }
    }

    /**
     * Determine the product version from the ${Bundle-Version} tag.
     * 
     * @param productBundle the bundle that contains the product properties
     */
    private String determineProductVersion(Bundle productBundle) {
        // Used only when plugin.properties is absent; returns null when there is no Bundle-Version
        // header.
        Object entry = productBundle.getHeaders().get(org.osgi.framework.Constants.BUNDLE_VERSION);
        if (entry != null) {
        	return entry.toString();
        } else {
        	return null;
        }
    }
    
}
