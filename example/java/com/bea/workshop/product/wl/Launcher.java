/*
 * Stand-in for the Eclipse launcher, not part of the plug-in: starts the real Eclipse runtime with
 * the plug-in and the stand-in product, prints the product's version info, renders the XHTML
 * Welcome page with its content providers as the intro's HTML presentation does, then opens the
 * workbench with the Welcome page until its window is closed.
 *
 * Settings: -Dinstall.area, the folder whose features/ are the installed features; -Dupdate.site,
 * the update site's site.xml; -Dhttp.proxyHost and -Dhttp.proxyPort, through which the feeds are
 * read.
 */
package com.bea.workshop.product.wl;

import com.bea.workshop.product.common.ProductCommonPlugin;
import com.bea.workshop.product.common.WorkshopVersionInfoProvider;
import com.bea.workshop.product.common.ui.UpdateInfoProvider;
import com.bea.workshop.support.feedback.IVersionInfoProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.intro.config.IIntroXHTMLContentProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Launcher {

    public static final File PRODUCT_BUNDLE = new File("example/com.bea.workshop.product.wl");

    private static final String[] PROXY_KEYS = { "http.proxyHost", "http.proxyPort" };
    private static final List<String> LEVEL_2 = Arrays.asList("org.eclipse.equinox.common");
    private static final List<String> LEVEL_3 = Arrays.asList("org.eclipse.equinox.registry",
            "org.eclipse.equinox.preferences", "org.eclipse.core.jobs", "org.eclipse.core.contenttype",
            "org.eclipse.update.configurator");
    private static final List<String> LEVEL_4 = Arrays.asList("org.eclipse.core.runtime", "org.eclipse.equinox.app");

    public static void main(String[] args) throws Exception {
        startRuntime(PRODUCT_BUNDLE, new File(System.getProperty("install.area", "example/sample/install")));
        UpdateInfoProvider.updateSiteUrl = System.getProperty("update.site", UpdateInfoProvider.updateSiteUrl);

        IVersionInfoProvider info = new WorkshopVersionInfoProvider();
        System.out.println("Product:    " + info.getProductName());
        System.out.println("Version:    " + info.getProductVersion());
        System.out.println("Build id:   " + info.getBuildId());
        System.out.printf("Build date: %tF%n", info.getBuildDate());

        File page = File.createTempFile("welcome", ".html");
        TransformerFactory.newInstance().newTransformer().transform(
                new DOMSource(renderWelcomePage(new File(PRODUCT_BUNDLE, "intro/welcome.xhtml"))), new StreamResult(page));
        System.out.println("Welcome page: " + page);

        runWorkbench();
        EclipseStarter.shutdown();
        System.exit(0);
    }

    /**
     * Starts the runtime once in this JVM: every bundle on the class path, the plug-in and the
     * product bundle folder, with the product bundle's product as the running product.
     */
    public static void startRuntime(File productBundle, File installArea) throws Exception {
        File run = Files.createTempDirectory("workshop-run").toFile();
        new File(installArea, "plugins").mkdirs();
        StringBuilder bundles = new StringBuilder();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!path.endsWith(".jar")) {
                continue;
            }
            try (JarFile jar = new JarFile(path)) {
                Attributes headers = jar.getManifest().getMainAttributes();
                String name = String.valueOf(headers.getValue("Bundle-SymbolicName")).split(";")[0];
                if (name.equals("null") || name.equals("org.eclipse.osgi")) {
                    continue;
                }
                String start = headers.getValue("Fragment-Host") != null ? "" : LEVEL_2.contains(name) ? "@2:start"
                        : LEVEL_3.contains(name) ? "@3:start" : LEVEL_4.contains(name) ? "@4:start" : "@5:start";
                bundles.append("reference:file:").append(path).append(start).append(',');
            }
        }
        File plugin = new File(ProductCommonPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        bundles.append("reference:file:").append(plugin.getAbsolutePath()).append("/@5:start,");
        bundles.append("reference:file:").append(productBundle.getAbsolutePath()).append("/@5:start");

        Map<String, String> props = new HashMap<String, String>();
        props.put("osgi.bundles", bundles.toString());
        props.put("osgi.startLevel", "6");
        props.put("org.osgi.framework.bootdelegation", "*");
        props.put("osgi.parentClassloader", "app");
        props.put("org.osgi.framework.system.packages.extra", "com.ibm.icu.text,com.ibm.icu.util,com.ibm.icu.lang");
        props.put("eclipse.product", "com.bea.workshop.product.wl.product");
        props.put("eclipse.ignoreApp", "true");
        props.put("osgi.noShutdown", "true");
        props.put("osgi.clean", "true");
        props.put("osgi.install.area", installArea.getAbsolutePath());
        props.put("osgi.configuration.area", new File(run, "configuration").getAbsolutePath());
        props.put("osgi.instance.area", new File(run, "workspace").getAbsolutePath());
        Map<String, String> proxy = new HashMap<String, String>();
        for (String key : PROXY_KEYS) {
            proxy.put(key, System.getProperty(key));
        }
        EclipseStarter.setInitialProperties(props);
        EclipseStarter.startup(new String[0], null);
        // org.eclipse.core.net clears the proxy settings when it starts.
        for (String key : PROXY_KEYS) {
            if (proxy.get(key) != null) {
                System.setProperty(key, proxy.get(key));
            }
        }
    }

    /**
     * Replaces each contentProvider element of the page with a div of its id, filled by the
     * provider that the element names.
     */
    public static Document renderWelcomePage(File xhtml) throws Exception {
        Document page = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xhtml);
        NodeList providers = page.getElementsByTagName("contentProvider");
        while (providers.getLength() > 0) {
            Element element = (Element) providers.item(0);
            IIntroXHTMLContentProvider provider = (IIntroXHTMLContentProvider) Platform
                    .getBundle(element.getAttribute("pluginId")).loadClass(element.getAttribute("class"))
                    .getDeclaredConstructor().newInstance();
            provider.init((contentProvider, incremental) -> { });
            Element div = page.createElement("div");
            div.setAttribute("id", element.getAttribute("id"));
            element.getParentNode().replaceChild(div, element);
            provider.createContent(element.getAttribute("id"), div);
        }
        return page;
    }

    /**
     * Opens the workbench, whose first window shows the Welcome page, and returns when it closes.
     */
    public static int runWorkbench() {
        return PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new WorkbenchAdvisor() {
            public String getInitialWindowPerspectiveId() {
                return "com.bea.workshop.product.wl.perspective";
            }

            public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
                return new WorkbenchWindowAdvisor(configurer) { };
            }
        });
    }
}
