/*
 * Sets up a viewer for a fixed article feed: it installs a synchronized item list, sets an
 * RSSHandler that keeps at most ten items, sets the feed URL and then builds the news items.
 */
package com.bea.workshop.product.common.ui;

import java.util.ArrayList;
import java.util.Collections;

public class Dev2DevArticleViewer extends Dev2DevRSSViewer {

    private int MAX_ITEMS = 10;
    private static final String ARTICLE_URL = "http://feeds.feedburner.com/Dev2DevArticles";
    
    public Dev2DevArticleViewer() {
        super();
        // Create a thread-safe list of news items
        items = Collections.synchronizedList(new ArrayList<NewsItem>());
        // The handler gets the same list instance, so the items it parses land in the list this
        // viewer holds.
        RSSHandler handler = new RSSHandler(MAX_ITEMS, items);
        setHandler(handler);
        setRssUrl(ARTICLE_URL);
        createNewsItems();        
    }
}
