package com.bea.workshop.product.common.ui;

import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The RSSHandler class is an event-driven hander for parsing the RSS XML elements.
 * 
 * 
 */
public class RSSHandler extends DefaultHandler {

    private int maxItems;
    private List<Dev2DevRSSViewer.NewsItem> items;

    private final static String ELEMENT_RSS = "rss";
    private final static String ELEMENT_CHANNEL = "channel";
    private final static String ELEMENT_ITEM = "item";
    private final static String ELEMENT_TITLE = "title";
    private final static String ELEMENT_LINK = "link";
    private final static String ELEMENT_CREATOR = "author";
    private final static String ELEMENT_DESCRIPTION = "description";
    private final static String ELEMENT_DATE = "pubDate";

    /**
     * Holds the qNames of the open elements, with the document root at index 0.
     */
    private Stack<String> stack = new Stack<String>();
    private StringBuffer buf;
    private Dev2DevRSSViewer.NewsItem item;
    
    public RSSHandler(int maxItems, List<Dev2DevRSSViewer.NewsItem> items) {
        this.maxItems = maxItems;
        this.items = items;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Add the element to the stack to aid in document context
        stack.push(qName);
        
        // Author, description and date match by suffix, so prefixed names such as x:author also
        // count. Title and link must match exactly. Outside an item, channel-level fields are
        // never buffered.
        if ((ELEMENT_TITLE.equals(qName) || ELEMENT_LINK.equals(qName)
                || qName.endsWith(ELEMENT_CREATOR) || qName
                .endsWith(ELEMENT_DESCRIPTION) || qName.endsWith(ELEMENT_DATE))
                && item != null) {
            // Only record title, link, etc. elements in the item context
            buf = new StringBuffer();
        } else if (ELEMENT_ITEM.equals(qName)  && ELEMENT_CHANNEL.equals(stack.get(1))
                 && ELEMENT_RSS.equals(stack.get(0)) && stack.size() == 3
                 && items.size() < maxItems) {
            // If we encounter an item in the proper context and we have not
            // yet hit the max number of items, specify that we are working
            // with a new item
            item = new Dev2DevRSSViewer.NewsItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Pop the element from the stack when we are leaving its context
        stack.pop();

        // Nothing is recorded unless an item is open. Resetting buf to null stops text between
        // fields from being collected.
        if (item != null) {
            if (buf != null) {
                if (ELEMENT_TITLE.equals(qName)) {
                    // Record the title and end the string buffer
                    item.title = buf.toString().trim();
                    buf = null;
                } else if (ELEMENT_LINK.equals(qName)) {
                    // Record the link and end the string buffer
                    item.link = buf.toString().trim();
                    buf = null;
                } else if (qName.endsWith(ELEMENT_CREATOR)) {
                    // Record the link creator and end the string buffer
                    item.creator = buf.toString().trim();
                    buf = null;
                } else if (qName.endsWith(ELEMENT_DESCRIPTION)) {
                    // Record the link description and end the string buffer
                    item.description = buf.toString().trim();
                    buf = null;
                } else if (qName.endsWith(ELEMENT_DATE)) {
                    item.date = buf.toString().trim();
                    buf = null;
                }
            } else if (ELEMENT_ITEM.equals(qName)) {
                // If we just end the item element, then we should
                // add our item UNLESS it has no title or link.
                if (item.title != null && item.title.length() > 0 &&
                    item.link != null && item.link.length() > 0)
                items.add(item);
                // End work with the item
                item = null;
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may deliver one element's text in several chunks, so the chunks are appended rather
        // than assigned.
        if (buf != null) {
            // Just append the characters as they are encountered
            // if we are in an applicable element. Calling
            // endElement() will close off the buffer and assign
            // the characters to the current news item. 
            buf.append(new String(ch, start, length));
        }
    }
}
