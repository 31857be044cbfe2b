/*
 * Reads the day and banners from its arguments, shows the heading and fills a ViewFlipper with one
 * image per banner. It then fetches that day's results on a background thread behind a modal
 * progress dialog. The JSON "Table" rows become maps keyed by the four field names, and a
 * SimpleAdapter binds those maps to the row layout on the UI thread. Whether the fetch succeeds or
 * fails, the dialog closes and an adapter is set, empty if nothing came back.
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
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

/**
 * Results of one day, opened from ResultDays123 with "adbanners", "text" (the heading) and "day":
 * one row a result with its event, student, school and position.
 */
public class StudentResultDetails extends SherlockFragment {

	private static final String TAG_EVENT = "EventName";
	private static final String TAG_STUDENT = "StudentName";
	private static final String TAG_SCHOOL = "SchoolName";
	private static final String TAG_POSITION = "Position";
	private static final String TAG_DETAILS = "Table";
	GlobalVariable variable = new GlobalVariable();
	/**
	 * The day string is appended as it is. For example, day "3" requests
	 * ".../DisplayResultDetails?Day=3".
	 */
	private String url = variable.getUrl()
			+ "/ashsAndroid.asmx/DisplayResultDetails?Day=";
	private ProgressDialog pDialog;
	ArrayList<HashMap<String, String>> contactList;
	ArrayList<HashMap<String, String>> adbannerslist;
	ViewFlipper flipper;
	String day;
	String TAG_PIMAGE = "PathName";
	JSONArray contacts = null;
	ListView lv;
	TextView textView_day;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.studentresultdetails, container, false);
		// This sets the orientation of the whole hosting activity, and nothing in this class sets
		// it back.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle args = getArguments();
		// The arguments must hold "adbanners". If it is missing, adbannerslist is null and the
		// loop below throws.
		day = args.getString("day");
		adbannerslist = (ArrayList<HashMap<String, String>>) args
				.getSerializable("adbanners");

		flipper = (ViewFlipper) v.findViewById(R.id.adbanners);

		// A fresh list is made each time the view is created, and a new fetch follows, so the rows
		// are not added twice when the view comes back.
		contactList = new ArrayList<HashMap<String, String>>();

		// Banners are added in list order, and that is the order the flipper shows them. An empty
		// list leaves the flipper with no children.
		for (int i = 0; i < adbannerslist.size(); i++) {
			setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
		}
		lv = (ListView) v.findViewById(R.id.resultslistview);
		textView_day = (TextView) v.findViewById(R.id.textView_day);
		textView_day.setText(args.getString("text"));

		// Runs on every view creation, so each visit to this screen fetches again.
		new GetResults().execute();
		return v;
	}

	/**
	 * Fetches the day's results on a background thread; onPostExecute binds them on the UI
	 * thread.
	 */
	private class GetResults extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			// Not cancelable, so the user waits until onPostExecute closes it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url + day, 1);

			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node
					contacts = jsonObj.getJSONArray(TAG_DETAILS);

					// looping through all results
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);

						// tmp hash map for single result
						HashMap<String, String> contact = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						contact.put(TAG_EVENT, c.getString(TAG_EVENT));
						// getString throws if a field is missing. The loop stops there, and the
						// rows already added remain and are shown.
						contact.put(TAG_STUDENT, c.getString(TAG_STUDENT));
						contact.put(TAG_SCHOOL, c.getString(TAG_SCHOOL));
						contact.put(TAG_POSITION, c.getString(TAG_POSITION));

						// adding result to result list
						contactList.add(contact);
					}
				} catch (final JSONException e) {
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
			// from and the id array pair up by index: EventName goes to textView_event,
			// StudentName to textView_student, SchoolName to textView_school and Position to
			// textView_position.
			String[] from = { TAG_EVENT, TAG_STUDENT, TAG_SCHOOL, TAG_POSITION };
			ListAdapter adapter = new SimpleAdapter(getActivity()
					.getApplicationContext(), contactList,
					R.layout.studentresultitem, from, new int[] {
							R.id.textView_event, R.id.textView_student,
							R.id.textView_school, R.id.textView_position });
			// The adapter is set even when contactList is empty, so a failed fetch still yields an
			// empty list rather than none.
			lv.setAdapter(adapter);

		}

	}

	private void setFlipperImage(String res) {
		ImageView image = new ImageView(getActivity().getApplicationContext());
		image.setScaleType(ScaleType.FIT_XY);

		// Both the memory and the network cache are skipped, so every banner is downloaded afresh
		// each time the view is built.
		Picasso.with(getActivity().getApplicationContext()).load(res)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE).into(image);

		flipper.addView(image);
	}

}
