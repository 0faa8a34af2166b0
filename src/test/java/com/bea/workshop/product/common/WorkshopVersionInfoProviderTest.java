/*
 * Checks the version info read from plugin.properties in a temporary copy of the example product
 * bundle. The class setup copies the bundle's manifest, plugin.xml and properties into a temporary
 * folder and starts the runtime on that copy. Each test then rewrites or deletes that properties
 * file before it creates a new WorkshopVersionInfoProvider, so every provider is built after that
 * test's file is in place.
 */
package com.bea.workshop.product.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bea.workshop.product.wl.Launcher;
import com.bea.workshop.support.feedback.IVersionInfoProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The product's version info, read from a copy of the stand-in product whose plugin.properties
 * each test writes.
 */
public class WorkshopVersionInfoProviderTest {

    private static Path productBundle;
    /**
     * The unchanged text of the copied plugin.properties, kept so tests can write it back or
     * derive variants from it.
     */
    private static String properties;

    @BeforeClass
    public static void startRuntime() throws Exception {
        productBundle = Files.createTempDirectory("product");
        // Only these three files are copied, and the runtime runs on the copy, so the tests'
        // writes never touch the example bundle's own plugin.properties.
        for (String file : new String[] { "META-INF/MANIFEST.MF", "plugin.xml", "plugin.properties" }) {
            Files.createDirectories(productBundle.resolve(file).getParent());
            Files.copy(Launcher.PRODUCT_BUNDLE.toPath().resolve(file), productBundle.resolve(file));
        }
        properties = new String(Files.readAllBytes(productBundle.resolve("plugin.properties")), "UTF-8");
        // The runtime is started once for the whole class, with the sample install as its install
        // area.
        Launcher.startRuntime(productBundle.toFile(), new File("example/sample/install"));
    }

    private static IVersionInfoProvider readWith(String pluginProperties) throws Exception {
        Path file = productBundle.resolve("plugin.properties");
        // The file is deleted first, so a null argument leaves no plugin.properties at all, which
        // is how the second test sees the fallback values.
        Files.deleteIfExists(file);
        if (pluginProperties != null) {
            Files.write(file, pluginProperties.getBytes("UTF-8"));
        }
        return new WorkshopVersionInfoProvider();
    }

    @Test
    public void readsTheProductPluginProperties() throws Exception {
        IVersionInfoProvider info = readWith(properties);
        assertEquals("Workshop Stand-in Product", info.getProductName());
        assertEquals("10.1", info.getProductVersion());
        assertEquals("1001", info.getBuildId());
        assertEquals(new GregorianCalendar(2026, 11, 1).getTime(), info.getBuildDate().getTime());
    }

    @Test
    public void withoutPluginPropertiesTheVersionIsTheBundleVersion() throws Exception {
        IVersionInfoProvider info = readWith(null);
        assertEquals("Workshop Stand-in Product", info.getProductName());
        assertEquals("10.1.0", info.getProductVersion());
        assertNull(info.getBuildId());
        assertNull(info.getBuildDate());
    }

    @Test
    public void aBuildDateThatDoesNotParseIsLeftOut() throws Exception {
        // Only the build date text is swapped for one that does not parse, so a bad date must drop
        // the date alone while the version and build id are still read.
        IVersionInfoProvider info = readWith(properties.replace("20261201", "Dec 1"));
        assertEquals("10.1", info.getProductVersion());
        assertEquals("1001", info.getBuildId());
        assertNull(info.getBuildDate());
    }
}
