/*
 * Shows a school web page inside a WebView, under a rotating strip of banner images. onCreateView
 * takes the banner list from the fragment arguments under "adbanners" and adds one image per entry
 * to the flipper through setFlipperImage. It then shows a blocking progress dialog, sets up the
 * WebView and loads the page. The WebViewClient closes the dialog when a page finishes and loads a
 * bundled error page when a load fails.
 */
package com.dravilio.montfortgamesnagpur;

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
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutMolecule extends SherlockFragment {

	WebView webView;
	GlobalVariable variable = new GlobalVariable();
	/**
	 * Built once, when the field is set, from the GlobalVariable base address plus a fixed page
	 * path.
	 */
	private String url = variable.getUrl()+"/gannavaram/home.aspx";
	ArrayList<HashMap<String, String>> adbannerslist;
	ViewFlipper flipper;
	/**
	 * Key whose value in each banner map is the image address handed to Picasso.
	 */
	String TAG_PIMAGE = "PathName";
	ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.webview, container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActivity().setTitle("About Montfort School");

		// The arguments must be present and must hold this list, or the size() call below throws a
		// NullPointerException.
		adbannerslist = (ArrayList<HashMap<String, String>>) getArguments()
				.getSerializable("adbanners");
			flipper = (ViewFlipper) v.findViewById(R.id.adbanners);

			for (int i = 0; i < adbannerslist.size(); i++) {
				setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
			}
			
			// The dialog can't be cancelled, so it stays up until onPageFinished dismisses it.
			pd = ProgressDialog.show(getActivity(), "", "loading...", true);
			pd.setCancelable(false);
			webView = (WebView) v.findViewById(R.id.webView);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(false);
			settings.setAppCacheEnabled(false);
			settings.setDisplayZoomControls(false);
			// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired and goes to the
			// network only when there is none.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			
			WebViewClient client = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link in this same view and returning true keeps navigation
					// inside the WebView instead of handing the link to another app.
					view.loadUrl(url);
					return true;
				}

				public void onPageFinished(WebView view, String url) {
					pd.dismiss();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// The error page also ends in onPageFinished, so the dialog is dismissed on
					// failure too.
					webView.loadUrl("file:///android_asset/errorpage.html");
				}
			};

			webView.loadUrl(url);
			webView.setWebViewClient(client);

		return v;
	}
	/**
	 * Each call adds one stretched image to the end of the flipper, so banners appear in list
	 * order; Picasso fills the image later, skipping both memory and disk caches.
	 */
	private void setFlipperImage(String res) {
		ImageView image = new ImageView(
				getActivity().getApplicationContext());
		image.setScaleType(ScaleType.FIT_XY);
		
		Picasso.with(getActivity().getApplicationContext()).load(res).memoryPolicy(MemoryPolicy.NO_CACHE)
		.networkPolicy(NetworkPolicy.NO_CACHE).into(image);

		flipper.addView(image);
	}

}
