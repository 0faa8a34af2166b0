/*
 * Tests the Welcome page's content providers against a local HTTP stub server that serves files
 * from example/sample/served. The class setup starts the server on a free port and points the
 * JVM's HTTP proxy at it, and only then starts the runtime, so the launcher's proxy restore keeps
 * that setting. The update-list tests set UpdateInfoProvider's static site URL before each render,
 * the feed test reads through the proxy, and the last test drives RSSHandler directly with an
 * in-memory feed.
 */
package com.bea.workshop.product.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.product.wl.Launcher;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.ui.intro.config.IIntroXHTMLContentProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.StubServer;

/**
 * The Welcome page's update list and news feeds, read from the stub server in the runtime.
 */
public class WelcomeContentTest {

    private static HttpServer server;
    private static String served;

    @BeforeClass
    public static void startRuntime() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = StubServer.start(Paths.get("example/sample/served"), 0);
        served = "http://127.0.0.1:" + server.getAddress().getPort();
        // The feeds reach the stub server through the proxy setting the launcher keeps.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These properties must be set before startRuntime, which saves them before the runtime
        // starts and sets them again after it.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Launcher.startRuntime(Launcher.PRODUCT_BUNDLE, new File("example/sample/install"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Fills a div of a page parsed as the intro parses it, as the page's contentProvider. */
    private static Element render(IIntroXHTMLContentProvider provider) throws Exception {
        // getDocumentElement returns the html element, and its first child is the empty div, since
        // the source text has no whitespace before it.
        Element div = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<html><div/></html>".getBytes())).getDocumentElement();
        div = (Element) div.getFirstChild();
        // A null site is passed; Dev2DevRSSViewer's init ignores its site.
        provider.init(null);
        provider.createContent("id", div);
        return div;
    }

    private static String updateList(String siteUrl) throws Exception {
        // updateSiteUrl is static, so each call changes it for every later UpdateInfoProvider in
        // this JVM, which is why each test sets it just before rendering.
        UpdateInfoProvider.updateSiteUrl = siteUrl;
        return render(new UpdateInfoProvider()).getTextContent();
    }

    @Test
    public void listsNewAndNewerFeaturesWithADownloadLink() throws Exception {
        String list = updateList(served + "/site/site.xml");
        assertTrue(list, list.contains("Plug-in Sample New 1.0.0 is not installed."));
        assertTrue(list, list.contains("Plug-in Sample Update has a newer version: 1.2.0"));
        assertTrue(list, list.endsWith("> Download updates"));
        assertTrue(list, !list.contains("Sample Current"));
    }

    @Test
    public void saysWhenNothingIsNewOrTheSiteIsUnreachable() throws Exception {
        assertEquals("No updates are available.", updateList(served + "/current/site.xml"));
        // Nothing is expected to listen on loopback port 1, so the connection fails and the
        // provider shows its unreachable-site text.
        assertEquals("Unable to connect to the update site.", updateList("http://127.0.0.1:1/site.xml"));
    }

    @Test
    public void showsTheFirstTenLinkedArticles() throws Exception {
        NodeList links = render(new Dev2DevArticleViewer()).getElementsByTagName("a");
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < links.getLength(); i++) {
            // The link text and its href are joined so that one string checks both.
            shown.add(links.item(i).getTextContent() + " " + ((Element) links.item(i)).getAttribute("href"));
        }
        assertEquals(10, shown.size());
        assertEquals("Article 1 http://articles.example/1", shown.get(0));
        // The third link is Article 4 and the tenth is Article 11, so some served items are
        // skipped while the count of shown links stays at ten.
        assertEquals("Article 4 http://articles.example/4", shown.get(2));
        assertEquals("Article 11 http://articles.example/11", shown.get(9));
    }

    @Test
    public void takesOnlyItemsOfTheChannelAndTheirOwnFields() throws Exception {
        // One item lies outside the channel, and the channel's own title and description come
        // after its item, so only the inside item may be taken and the channel's description must
        // not overwrite the item's.
        String feed = "<rss><item><title>Outside</title><link>http://o</link></item>"
                + "<channel><title>Channel</title><item><title>Inside</title><link>http://i</link>"
                + "<description>Item text</description></item><description>Channel text</description>"
                + "</channel></rss>";
        List<Dev2DevRSSViewer.NewsItem> items = new ArrayList<Dev2DevRSSViewer.NewsItem>();
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(feed.getBytes()),
                new RSSHandler(10, items));
        assertEquals(1, items.size());
        assertEquals("Inside http://i Item text", items.get(0).title + " " + items.get(0).link + " " + items.get(0).description);
    }
}
