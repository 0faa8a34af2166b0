/*
 * Builds the update section of an intro page from a search of a remote update site. init creates
 * an empty feature list and runs getUpdateInfo, which first opens a connection to the site and
 * then runs a search whose collector appends each feature it finds to that list. Any exception on
 * the way sets connectionFailure. createContent then writes div elements into the page: either a
 * single failure message, or one entry for each feature that is not installed or is newer than its
 * latest installed copy. It ends with either a no-updates message or a download link. init must
 * run before createContent, and after dispose no content is added.
 */
package com.bea.workshop.product.common.ui;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.product.common.ProductCommonPlugin;
import com.sun.org.apache.xerces.internal.dom.DeferredDocumentImpl;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.intro.config.IIntroContentProviderSite;
import org.eclipse.ui.intro.config.IIntroXHTMLContentProvider;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.internal.operations.UpdateUtils;
import org.eclipse.update.internal.search.SiteSearchCategory;
import org.eclipse.update.search.IUpdateSearchResultCollector;
import org.eclipse.update.search.UpdateSearchRequest;
import org.eclipse.update.search.UpdateSearchScope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class UpdateInfoProvider implements IIntroXHTMLContentProvider{
	
	/**
	 * Looks up the display strings used below by key, such as unable_to_connect, plugin and
	 * no_updates.
	 */
	ResourceLoader resourceLoader = new ResourceLoader(UpdateInfoProvider.class);
	
	//only for testing remote update site.
	public static String updateSiteUrl_test = "http://download.eclipse.org/tools/gef/update-site/releases/site.xml";
	/**
	 * Used unless the system property test_update_url is set to "true", in which case the test
	 * site above is searched instead.
	 */
	public static String updateSiteUrl = "https://updates.example/updates/workshop/10.1/site.xml";
	private static final String TEST_SYSTEM_PROPERTY_KEY = "test_update_url";
	private static final String TEST_SYSTEM_PROPERTY_VALUE = "true";
    private boolean disposed;
    /**
     * Stays null until init runs, and createContent iterates over it whenever there was no
     * connection failure.
     */
    private ArrayList<IFeature> featureList;
    /**
     * Once set, the page shows only the failure message, even if some features were collected
     * before the exception.
     */
    private boolean connectionFailure = false;
	
   
    /**
    * Adds to the intro page a list of the features on the update site
    * that are not installed or newer than the installed ones.
    */
   public void createContent(String id, Element parent) {
       if (disposed)
           return;
       // Decides between the no-updates message and the download link at the end.
       boolean hasUpdates = false;
       Document doc = parent.getOwnerDocument();
       // The cast below needs the page's document to be this Xerces class, and the assert checks
       // this only when assertions are enabled.
       assert doc instanceof DeferredDocumentImpl;
       DeferredDocumentImpl docImpl = (DeferredDocumentImpl)doc;
 
       if(connectionFailure){
    	   Element element = docImpl.createElement("div");
    	   Text text = docImpl.createTextNode(resourceLoader.resource("unable_to_connect"));
		   element.appendChild(text);
		   parent.appendChild(element);
		   
       }else{
    	   for(IFeature feature:featureList){
    		   //get install feature
    		   IFeature[] installedFeatures = UpdateUtils.getInstalledFeatures(feature, false);
     		   boolean isNew = false;
     		   boolean needsUpdate = false;
     		   
     		   // A null or empty result means no copy is installed, so the feature is listed as
     		   // new.
     		   if((installedFeatures == null)||(installedFeatures.length==0)){
     			   //no matching feature install
     			   isNew = true;
     		   }else{
     			   //has older version(s)
     			   IFeature installedFeature = getLatestInstalledFeature(installedFeatures);
     			   //compare the remote version with local version
			       PluginVersionIdentifier remoteVersion = feature.getVersionedIdentifier().getVersion();
			       PluginVersionIdentifier installedVersion = installedFeature.getVersionedIdentifier().getVersion();
			       // Only a strictly greater remote version counts: remote 1.2.0 against installed
			       // 1.2.0 is skipped, while remote 1.3.0 is listed.
			       if(remoteVersion.isGreaterThan(installedVersion)){
	    			   //newer version exsits.
	    			   needsUpdate = true;
	    		   }
     		   }
     		   // Features that are installed at the same or a newer version add nothing to the
     		   // page.
     		   if(!isNew&&!needsUpdate){
    			   //no updates
     			   continue;
     		   }
    		   
    		   hasUpdates = true;
    	       Element divElement = docImpl.createElement("div");
    	       divElement.setAttribute("class", "updateelement");
    		   String updateText = null;
    		   
    		   if(isNew){
    			   updateText = resourceLoader.resource("plugin")+" "+feature.getLabel()+" "+feature.getVersionedIdentifier().getVersion().toString()+" "+resourceLoader.resource("not_installed");
    		   }else{
    			   // No space is added between the newer_version text and the version number, so
    			   // any spacing must come from the resource string.
    			   updateText = resourceLoader.resource("plugin")+" "+feature.getLabel()+" "+resourceLoader.resource("newer_version")+feature.getVersionedIdentifier().getVersion().toString();
       		   }
    		   
    		   Text text = docImpl.createTextNode(updateText);
    		   divElement.appendChild(text);
    		   
    		   // Each update entry is followed by a grayline separator div that holds the text
    		   // ">".
    		   Element divSeparator = docImpl.createElement("div");
    		   divSeparator.setAttribute("class", "grayline");
    		   text = docImpl.createTextNode(">");
    		   divSeparator.appendChild(text);
    		   parent.appendChild(divElement);
    		   parent.appendChild(divSeparator);
     		   
		   }
    	   if(!hasUpdates){
    		   Element divElement = docImpl.createElement("div");
    		   divElement.setAttribute("class", "noupdatetext");
    		   Text text = docImpl.createTextNode(resourceLoader.resource("no_updates"));
    		   divElement.appendChild(text);
    		   parent.appendChild(divElement);
    	   }else{
    		   // The link calls the intro runAction scheme so that a click runs LaunchUpdateAction
    		   // from the product plugin.
    		   Element scrollDiv = docImpl.createElement("div");
    		   scrollDiv.setAttribute("id", "updatedetailscroll");
    		   Element divElement = docImpl.createElement("div");
    		   divElement.setAttribute("class", "readmore");
    		   
    		   Element aElement = docImpl.createElement("a");
    		   aElement.setAttribute("href","http://org.eclipse.ui.intro/runAction?pluginId=com.bea.workshop.product.wl&class=com.bea.workshop.product.common.ui.action.LaunchUpdateAction");
    		   aElement.setAttribute("title", resourceLoader.resource("launch_wizard"));
    		   Text text = docImpl.createTextNode("> "+resourceLoader.resource("download")+" "+resourceLoader.resource("updates"));
    		   aElement.appendChild(text);
    		   divElement.appendChild(aElement);
    		   scrollDiv.appendChild(divElement);
    		   parent.appendChild(scrollDiv);
    	   }
       }
       
   }

	/**
	 * Needs a non-empty array, which the length check in createContent ensures. For versions 1.0,
	 * 2.0 and 1.5 it returns the 2.0 feature, and on equal versions the earliest one is kept.
	 */
	private IFeature getLatestInstalledFeature(IFeature[] installedFeatures) {
		IFeature latestFeature = installedFeatures[0];
		for(IFeature feature:installedFeatures){
			PluginVersionIdentifier latestVersion = latestFeature.getVersionedIdentifier().getVersion();
			PluginVersionIdentifier featureVersion = feature.getVersionedIdentifier().getVersion();
			if(featureVersion.isGreaterThan(latestVersion)){
				latestFeature = feature;
			}
		}
		return latestFeature;
	}
 
   /**
    * @see org.eclipse.ui.intro.config.IIntroContentProvider#createContent(java.lang.String, java.io.PrintWriter)
    */
   public void createContent(String id, PrintWriter out) {
       // Do nothing
   }
 
 
   /**
    * @see org.eclipse.ui.intro.config.IIntroContentProvider#createContent(java.lang.String, org.eclipse.swt.widgets.Composite, org.eclipse.ui.forms.widgets.FormToolkit)
    */
   public void createContent(String id, Composite parent, FormToolkit toolkit) {
       // Do nothing
   }
 
   /**
    * @see org.eclipse.ui.intro.config.IIntroContentProvider#dispose()
    */
   public void dispose() {
       // Only sets the flag, and the collected features are kept.
       disposed = true;
   }
 
   /**
    * @see org.eclipse.ui.intro.config.IIntroContentProvider#init(org.eclipse.ui.intro.config.IIntroContentProviderSite)
    */
   public void init(IIntroContentProviderSite site) {
       // Now that we have a site, search the update site for features
       featureList = new ArrayList<IFeature>();
       getUpdateInfo();
   }
	
	private void getUpdateInfo(){
		URLConnection conn = null;
		URL remoteSiteURL = null;
		try {
			// If the property is unset, equalsIgnoreCase gets null and returns false, so the
			// normal site is used.
			if(TEST_SYSTEM_PROPERTY_VALUE.equalsIgnoreCase(System.getProperty(TEST_SYSTEM_PROPERTY_KEY))){
				remoteSiteURL = new URL(updateSiteUrl_test);
			}else{
				remoteSiteURL = new URL(updateSiteUrl);
			}
			// Opening and connecting checks first that the site can be reached, so an unreachable
			// site throws here and the search never runs.
			conn = remoteSiteURL.openConnection();
			conn.connect();
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
			
			UpdateSearchScope searchScope = new UpdateSearchScope();
			searchScope.addSearchSite("remoteSite", remoteSiteURL, new String[0]);
			UpdateSearchRequest searchRequest = new UpdateSearchRequest(new SiteSearchCategory(), searchScope);
			// Each feature the search accepts is appended to featureList through this collector.
			IUpdateSearchResultCollector collector = new UpdateSearchResultCollector();
			searchRequest.performSearch(collector, new NullProgressMonitor());
		} catch (Exception e) {
			// Any exception, from a bad URL, a failed connection or the search, is logged and
			// shows up as the failure message.
			LoggingService.logException(ProductCommonPlugin.getDefault(), e);
			connectionFailure = true;
		}
		
	 }
	
	/**
	 * An inner class, so that accept can add to the featureList of the enclosing provider.
	 */
	private class UpdateSearchResultCollector implements IUpdateSearchResultCollector{

		public void accept(IFeature feature) {
			featureList.add(feature);
		}
		
	}
}
