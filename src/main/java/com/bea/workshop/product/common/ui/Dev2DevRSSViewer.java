package com.bea.workshop.product.common.ui;

import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.product.common.ProductCommonPlugin;

import java.io.PrintWriter;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.intro.config.IIntroContentProviderSite;
import org.eclipse.ui.intro.config.IIntroXHTMLContentProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads an RSS feed when a subclass is created and renders its news items into the intro page as
 * XHTML links. Subclasses set the list, the handler that fills it and the feed URL, then call
 * createNewsItems.
 */
public abstract class Dev2DevRSSViewer implements IIntroXHTMLContentProvider {

    /**
     * One entry of the feed, filled by RSSHandler.
     */
    public static class NewsItem {
        public String title;
        public String link;
        public String creator;
        public String description;
        public String date;
    }

    protected List<NewsItem> items;
    private RSSHandler handler;
    private String rssUrl;

    protected void setHandler(RSSHandler handler) {
        this.handler = handler;
    }

    protected void setRssUrl(String rssUrl) {
        this.rssUrl = rssUrl;
    }

    /**
     * Parses the feed through the handler, which adds the news items to the list. A feed that
     * cannot be read is logged and adds nothing.
     */
    protected void createNewsItems() {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(rssUrl, handler);
        } catch (Exception e) {
            LoggingService.logException(ProductCommonPlugin.getDefault(), e);
        }
    }

    /**
     * Adds one link a news item: its title, pointing at its link.
     */
    public void createContent(String id, Element parent) {
        Document doc = parent.getOwnerDocument();
        synchronized (items) {
            for (NewsItem item : items) {
                Element divElement = doc.createElement("div");
                Element aElement = doc.createElement("a");
                aElement.setAttribute("href", item.link);
                aElement.appendChild(doc.createTextNode(item.title));
                divElement.appendChild(aElement);
                parent.appendChild(divElement);
            }
        }
    }

    public void createContent(String id, PrintWriter out) {
        // Do nothing
    }

    public void createContent(String id, Composite parent, FormToolkit toolkit) {
        // Do nothing
    }

    public void init(IIntroContentProviderSite site) {
        // The items are read when the viewer is created.
    }

    public void dispose() {
    }
}
