/*
 * Lists one day's events, fetched as JSON from a web service, under the shared banner flipper.
 * onCreateView reads the day and banners from the arguments, fills the flipper, labels the day and
 * starts GetContacts at once. The literary button reruns GetContacts (query Day=1; time plus three
 * age-group columns), and the cultural button runs GetCulturalDetails (query Day=2; time, event
 * and venue). Each task shows a modal dialog, downloads and parses the "Table" array on a
 * background thread into its own list field, then closes the dialog and binds that list to the one
 * shared ListView with a SimpleAdapter. Whichever task finishes last decides what the list shows.
 */
package com.dravilio.montfortgamesnagpur;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class EventInformation extends SherlockFragment {

	/**
	 * These names serve two purposes: they are the JSON field names read from each row, and the
	 * map keys the adapters bind from, so they must match the service's spelling exactly.
	 */
	private static final String TAG_TIME = "Time";
	private static final String TAG_SENIORS = "Seniors";
	private static final String TAG_JUNIORS = "Juniours";
	private static final String TAG_SUBJUNIORS = "Subjuniors";
	private static final String TAG_EVENT = "CulEvent";
	private static final String TAG_VENUE = "Venue";
	/**
	 * Name of the JSON array holding the rows in the service reply.
	 */
	private static final String TAG_DETAILS = "Table";
	GlobalVariable variable = new GlobalVariable();
	/**
	 * Ends in "CulID=" so the day is appended directly. For example, day "2" with
	 * GetCulturalDetails requests ...DisplayEventDetails?CulID=2&Day=2.
	 */
	private String url = variable.getUrl()
			+ "/ashsAndroid.asmx/DisplayEventDetails?CulID=";
	private ProgressDialog pDialog;
	ArrayList<HashMap<String, String>> contactList;
	ArrayList<HashMap<String, String>> culturallist;
	ArrayList<HashMap<String, String>> adbannerslist;
	ViewFlipper flipper;
	String day;
	String TAG_PIMAGE = "PathName";
	/**
	 * Each run of a task overwrites its array with the one just parsed.
	 */
	JSONArray contacts = null;
	JSONArray cultural = null;
	ListView lv;
	TextView textView_day;
	Button button_literary, button_cultural;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.eventlistview, container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle args = getArguments();
		day = args.getString("day");
		adbannerslist = (ArrayList<HashMap<String, String>>) args
				.getSerializable("adbanners");

		flipper = (ViewFlipper) v.findViewById(R.id.adbanners);

		contactList = new ArrayList<HashMap<String, String>>();
		culturallist = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < adbannerslist.size(); i++) {
			setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
		}
		lv = (ListView) v.findViewById(R.id.resultslistview);
		textView_day = (TextView) v.findViewById(R.id.textView_day);
		button_literary = (Button) v.findViewById(R.id.button_literary);
		button_cultural = (Button) v.findViewById(R.id.button_cultural);
		// For example, a day argument of "3" shows "Day 3".
		textView_day.setText("Day " + day);

		button_literary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This tab's rows are fetched into a new list, so a second tap does not repeat them and
				// the list on screen is not changed while they load.
				contactList = new ArrayList<HashMap<String, String>>();
				new GetContacts().execute();
			}
		});

		button_cultural.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				culturallist = new ArrayList<HashMap<String, String>>();
				new GetCulturalDetails().execute();
			}
		});

		// The literary list loads on open, before any button is pressed.
		new GetContacts().execute();
		return v;
	}

	private class GetContacts extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			// A dialog that can't be cancelled blocks the screen until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url + day + "&Day=1",
					1);

			// With no response the list stays empty, and onPostExecute still binds it, giving an
			// empty list.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node
					contacts = jsonObj.getJSONArray(TAG_DETAILS);

					// looping through All Contacts
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);

						String time = c.getString(TAG_TIME);

						String seniors = c.getString(TAG_SENIORS);
						// Puts each comma-separated name on its own line in the row's text view;
						// "A,B" becomes "A" and "B" on two lines.
						String newseniors = seniors.replace(",", "\n");

						String juniors = c.getString(TAG_JUNIORS);
						String newjuniors = juniors.replace(",", "\n");

						String subjuniors = c.getString(TAG_SUBJUNIORS);
						String newsubjuniors = subjuniors.replace(",", "\n");

						Log.d(TAG_SENIORS, seniors);
						

						// tmp hash map for single contact
						HashMap<String, String> contact = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						contact.put(TAG_TIME, time);
						contact.put(TAG_SENIORS, newseniors);
						contact.put(TAG_JUNIORS, newjuniors);
						contact.put(TAG_SUBJUNIORS, newsubjuniors);
						

						// adding contact to contact list
						contactList.add(contact);
					}
				} catch (final JSONException e) {
					// getString throws when a field is missing, which stops the loop; rows added
					// before the failing one are kept and shown.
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
			// The keys and view ids pair up by position: Time goes to textView_time, Seniors to
			// textView_seniors, and so on.
			String[] from = { TAG_TIME, TAG_SENIORS, TAG_JUNIORS, TAG_SUBJUNIORS };
			ListAdapter adapter = new SimpleAdapter(getActivity()
					.getApplicationContext(), contactList,
					R.layout.eventdetails, from, new int[] {
							R.id.textView_time, R.id.textView_seniors,  R.id.textView_juniors, R.id.textView_subjuniors});
			// Replaces any adapter set by either task, so the view now shows this list.
			lv.setAdapter(adapter);

		}

	}

	private class GetCulturalDetails extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url + day + "&Day=2",
					1);

			// As in GetContacts, a null reply leaves culturallist empty.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node
					cultural = jsonObj.getJSONArray(TAG_DETAILS);

					// looping through All Contacts
					for (int i = 0; i < cultural.length(); i++) {
						JSONObject c = cultural.getJSONObject(i);

						// A missing CulEvent or Venue field throws, keeping only the rows parsed
						// so far.
						String time = c.getString(TAG_TIME);
						String event = c.getString(TAG_EVENT);
						String venue = c.getString(TAG_VENUE);

						

						// tmp hash map for single contact
						HashMap<String, String> contact = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						contact.put(TAG_EVENT, event);
						contact.put(TAG_VENUE, venue);
						contact.put(TAG_TIME, time);
				

						// adding contact to contact list
						culturallist.add(contact);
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
			// Time, CulEvent and Venue map in order to the time, event and venue views of
			// eventdetailscultural.
			String[] from = { TAG_TIME, TAG_EVENT, TAG_VENUE };
			ListAdapter adapter = new SimpleAdapter(getActivity()
					.getApplicationContext(), culturallist,
					R.layout.eventdetailscultural, from, new int[] {
							R.id.textView_time, R.id.textView_event,
							R.id.textView_venue });
			lv.setAdapter(adapter);

		}

	}

	/**
	 * Binds contactList rows into the eventdetails layout, inflating a new row view on every
	 * getView call rather than reusing convertView. getItem returns null and getItemId returns 0
	 * for every position.
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// the list block to be displayed on the screen
			return contactList.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = getActivity().getLayoutInflater().inflate(
					R.layout.eventdetails, null);
			for (int i = 0; i < contactList.size(); i++) {
			
				TextView time = (TextView) vi.findViewById(R.id.textView_time);
				TextView seniors = (TextView) vi
						.findViewById(R.id.textView_seniors);
				TextView juniors = (TextView) vi
						.findViewById(R.id.textView_juniors);
				TextView subjuniors = (TextView) vi
						.findViewById(R.id.textView_subjuniors);
				
				time.setText(contactList.get(position).get(TAG_TIME));
				seniors.setText(contactList.get(position).get(TAG_SENIORS));
				juniors.setText(contactList.get(position).get(TAG_JUNIORS));
				subjuniors.setText(contactList.get(position).get(TAG_SUBJUNIORS));
				

			}

			return vi;
		}

	}

	/**
	 * Takes its size from contactList and fills time, event and venue from the row at position,
	 * using a freshly inflated eventdetailscultural view on each call.
	 */
	class CulturalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// the list block to be displayed on the screen
			return contactList.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = getActivity().getLayoutInflater().inflate(
					R.layout.eventdetailscultural, null);
			for (int i = 0; i < contactList.size(); i++) {
				TextView time = (TextView) vi.findViewById(R.id.textView_time);
				TextView event = (TextView) vi
						.findViewById(R.id.textView_event);
				TextView venue = (TextView) vi
						.findViewById(R.id.textView_venue);
			
				time.setText(contactList.get(position).get(TAG_TIME));
				event.setText(contactList.get(position).get(TAG_EVENT));
				venue.setText(contactList.get(position).get(TAG_VENUE));
				

			}

			return vi;
		}

	}

	/**
	 * Appends one stretched image to the flipper; Picasso fills it asynchronously, bypassing
	 * memory and disk caches, so banner order follows the argument list.
	 */
	private void setFlipperImage(String res) {
		ImageView image = new ImageView(getActivity().getApplicationContext());
		image.setScaleType(ScaleType.FIT_XY);

		Picasso.with(getActivity().getApplicationContext()).load(res)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE).into(image);

		flipper.addView(image);
	}

}
