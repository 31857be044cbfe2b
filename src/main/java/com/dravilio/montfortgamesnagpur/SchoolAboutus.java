/*
 * Shows the name and "about us" text of one school, chosen by the "position" argument, under a
 * flipper of banner images taken from the "adbanners" argument. onCreateView reads both arguments,
 * adds one image per banner to the flipper, and starts a SchoolData task. The task shows a
 * blocking dialog, fetches the whole "Table" array in the background, and copies one row's two
 * values into the school and aboutus fields. onPostExecute then runs on the UI thread, dismisses
 * the dialog and writes those fields into the text views.
 */
package com.dravilio.montfortgamesnagpur;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAboutus extends SherlockFragment {

	TextView textView_schoolname, textView_aboutus;
	String school, aboutus;
	/**
	 * Index of the row to show within the "Table" array of the service response.
	 */
	int pos;
	private static final String TAG_DETAILS = "Table";
	private static final String TAG_SCHOOLNAME = "SchoolName";
	private static final String TAG_ABOUTUS = "aboutus";
	ArrayList<HashMap<String, String>> contactList;
	ArrayList<HashMap<String, String>> adbannerslist;
	// URL to get contacts JSON
	GlobalVariable variable = new GlobalVariable();
	/**
	 * Built when the fragment is constructed and carries no query parameters, so every call
	 * returns the full table and the row is picked by pos.
	 */
	private String currenturl = variable.getUrl()
			+ "/ashsandroid.asmx/SchoolDetails";
	JSONArray contacts = null;
	ViewFlipper flipper;
	String TAG_PIMAGE = "PathName";
	private ProgressDialog pDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.schoolaboutus, container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// getArguments() is null when no arguments were set, so the caller must supply a Bundle
		// before this fragment is shown.
		Bundle args = getArguments();

		// Bundle.getInt returns 0 when the key is absent, so a missing "position" shows the first
		// row.
		pos = args.getInt("position");

		contactList = new ArrayList<HashMap<String, String>>();
		// Each map must hold a "PathName" image address, and the list must be present because its
		// size is read just below.
		adbannerslist = (ArrayList<HashMap<String, String>>) args
				.getSerializable("adbanners");

		flipper = (ViewFlipper) v.findViewById(R.id.adbanners);

		// Adds one flipper child per banner, in list order; an empty list leaves the flipper
		// without children.
		for (int i = 0; i < adbannerslist.size(); i++) {
			setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
		}

		textView_schoolname = (TextView) v.findViewById(R.id.textView_schoolname);
		textView_aboutus = (TextView) v.findViewById(R.id.textView_aboutus);

		// Runs on every view creation, so rebuilding the view fetches the data again.
		new SchoolData().execute();

		return v;
	}

	/**
	 * Creates a stretched image view and adds it to the flipper at once; Picasso loads the picture
	 * into it later, skipping both its memory cache and the HTTP cache.
	 */
	private void setFlipperImage(String res) {

		ImageView image = new ImageView(getActivity().getApplicationContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		Picasso.with(getActivity().getApplicationContext()).load(res)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE).into(image);
		flipper.addView(image);
	}

	private class SchoolData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			// The dialog cannot be dismissed by the user and stays until onPostExecute closes it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(currenturl, 1);

			// On a null response only an error is logged, so school and aboutus stay null and the
			// views end up empty.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					contacts = jsonObj.getJSONArray(TAG_DETAILS);

					// Throws JSONException if pos is past the end (for example pos 3 with a
					// three-row table); the catch below leaves both fields unset.
					JSONObject c = contacts.getJSONObject(pos);

					school = c.getString(TAG_SCHOOLNAME);
					// If "aboutus" is missing, school has already been set, so the name shows
					// while the text stays empty.
					aboutus = c.getString(TAG_ABOUTUS);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			// The AsyncTask hands the results from the background thread to this UI-thread
			// callback, so the fields written in doInBackground can be read here.
			textView_schoolname.setText(school);
			textView_aboutus.setText(aboutus);
			
		}

		
	}
}
