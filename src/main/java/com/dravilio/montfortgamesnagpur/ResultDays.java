/*
 * Shows the results PDF inside a WebView through a hosted document viewer and titles the screen
 * "Results List". It blocks with a progress dialog until a page finishes. onCreateView sets up
 * zoom, scroll bars and caching, installs a client that keeps navigation in the view and falls
 * back to a bundled error page, then starts loading.
 */
package com.dravilio.montfortgamesnagpur;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;

public class ResultDays extends SherlockFragment{

	WebView webView;
    ProgressDialog pd;
	
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	   {
		View v = inflater.inflate(R.layout.webview, container, false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		getActivity().setTitle("Results List");
		
		
		
		// Not cancellable, so the dialog stays up until onPageFinished; the error page also
		// finishes loading, so the dialog clears after a failure too.
		pd = ProgressDialog.show(getActivity(), "", "loading...", true);
		pd.setCancelable(false);
		

		   webView = (WebView) v.findViewById(R.id.webView);
		   
		   
		   WebSettings settings = webView.getSettings();
		   settings.setJavaScriptEnabled(true);//we enable javascript
		   settings.setSupportZoom(true);
		   // Starts at the smallest zoom; with overview mode and the wide viewport the full page
		   // width fits the screen, and the built-in pinch zoom stays available.
		   webView.setInitialScale(1);
		   settings.setBuiltInZoomControls(true);

		    settings.setAppCacheEnabled(false);
		    settings.setDisplayZoomControls(false);
		    settings.setLoadWithOverviewMode(true);
		    settings.setUseWideViewPort(true);
		    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//scroll bars overlay the content at the view's edge
		    webView.setScrollbarFadingEnabled(false);  //keep scroll bars visible
		    
		    // On these versions any cached copy is shown even if stale, and the network is used
		    // only when no copy exists.
		    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
		        webView.getSettings().setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );
		    }

		    
		WebViewClient client = new WebViewClient(){
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Returning true after loading the URL here keeps link navigation inside this
	            // WebView.
	            view.loadUrl(url);
				return true;
	        }
	        
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	pd.dismiss();
	        }
	        
	    	 @Override
	         public void onReceivedError(WebView  view, int  errorCode, String  description,
		                                  String  failingUrl) {
	    		 // Loads the bundled error page into the same WebView in place of the failed page.
	    		 webView.loadUrl("file:///android_asset/errorpage.html");
	          }

	    };

		
		   webView.loadUrl("http://docs.google.com/gview?embedded=true&url=http://gamesportal.example/pdf/mresults.pdf");   
	    
		webView.setWebViewClient(client);
		
		
		return v;
	   }

}
