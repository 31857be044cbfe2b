/*
 * Lists the students of one school, selected by the "schoolid" argument, together with that
 * school's name, coach and city. onCreate starts a GetContacts task that appends schoolid to the
 * service address. For each row of the "Table" array it adds the student name to contactList and
 * overwrites the school, coach and city fields. onPostExecute binds those fields and a
 * CustomAdapter over contactList to the views built in onCreateView, which also fills the banner
 * flipper and two fixed header images. onResume binds again from the stored data whenever
 * contactList is not empty, which covers a view rebuilt after the fetch has finished.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class SchoolStudents extends SherlockFragment {

	ListView lv;
	TextView textView_coach, textView_schoolname, textView_location;
	/**
	 * Overwritten by each row, so the values shown come from the last row of the response.
	 */
	String schoolname, coach, location;
	/**
	 * Appended directly after "admnid=" in the request address.
	 */
	String schoolid;
	private static final String TAG_DETAILS = "Table";
	private static final String TAG_STUDENT = "StudentName";
	private static final String TAG_COACH = "CoachName";
	private static final String TAG_SCHOOLNAME = "SchoolName";
	private static final String TAG_LOCATION = "CityName";

	/**
	 * One map per student holding only the "StudentName" key. It is filled on the background
	 * thread and read by CustomAdapter.
	 */
	ArrayList<HashMap<String, String>> contactList;
	ArrayList<HashMap<String, String>> adbannerslist;
	private ProgressDialog pDialog;
	// URL to get contacts JSON
	GlobalVariable variable = new GlobalVariable();
	/**
	 * Ends with "admnid=", so the request is this string followed directly by schoolid.
	 */
	private String url = variable.getUrl()
			+ "/ashsAndroid.asmx/gnvr_SchoolNameswithid?admnid=";
	JSONArray contacts = null;
	ViewFlipper flipper;
	String TAG_PIMAGE = "PathName";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactList = new ArrayList<HashMap<String, String>>();

		// Read here because the fetch starts in this method, before onCreateView has run.
		schoolid = getArguments().getString("schoolid");
		
		// contactList was just replaced by a new empty list, so this test always passes and each
		// fragment instance fetches once, in onCreate.
		if (contactList.size() == 0) {
			new GetContacts().execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.schoolstudentslist, container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Sets the activity title each time the view is created.
		getActivity().setTitle("Partcipants Details");

		Bundle args = getArguments();

		// Must be present, because its size is read below.
		adbannerslist = (ArrayList<HashMap<String, String>>) args
				.getSerializable("adbanners");
		flipper = (ViewFlipper) v.findViewById(R.id.adbanners);

		schoolid = args.getString("schoolid");

		// One flipper child per banner, in list order.
		for (int i = 0; i < adbannerslist.size(); i++) {
			setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
		}

		ImageView imageView_aisbanner = (ImageView) v
				.findViewById(R.id.imageView_aisbanner);

		// Both header images load from fixed addresses without memory or HTTP caching, so each
		// view creation downloads them again.
		Picasso.with(getActivity().getApplicationContext())
				.load("http://games-portal.example/topbanner.jpg")
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE).into(imageView_aisbanner);

		ImageView imageView_schoolbanner = (ImageView) v
				.findViewById(R.id.schoolbanner);
		Picasso.with(getActivity().getApplicationContext())
				.load("http://games-portal.example/gnvrmimages/gnvrmstrip.jpg")
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE).into(imageView_schoolbanner);

		// GetContacts.onPostExecute writes to these views, so onCreateView must have assigned them
		// before that callback runs.
		lv = (ListView) v.findViewById(R.id.listView_schoolstudents);
		textView_coach = (TextView) v.findViewById(R.id.textView_coach);
		textView_schoolname = (TextView) v.findViewById(R.id.textView_schoolname);
		textView_location = (TextView) v.findViewById(R.id.textView_location);

		return v;
	}

	/**
	 * The image view is added at once, and Picasso fills it asynchronously with caching disabled.
	 */
	private void setFlipperImage(String res) {

		ImageView image = new ImageView(getActivity().getApplicationContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		Picasso.with(getActivity().getApplicationContext()).load(res)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE).into(image);
		flipper.addView(image);
	}

	/**
	 * When the view is rebuilt after students have loaded, for example on return from the back
	 * stack, onCreate does not run again; these lines restore the header text and the list from
	 * the stored data. While contactList is still empty, nothing is bound here and onPostExecute
	 * fills the views.
	 */
	@Override
	public void onResume() {

		super.onResume();

		if (contactList.size() != 0) {

			textView_schoolname.setText(schoolname);
			textView_coach.setText(coach);
			textView_location.setText(location);
			
			CustomAdapter adapter = new CustomAdapter();
			lv.setAdapter(adapter);
			
			
		}
		
	}

	/**
	 * Row count comes from contactList. getItem and getItemId return null and 0, so rows are
	 * identified only by their position.
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {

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

			// A new row view is inflated on every call and convertView is ignored.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.schoolname, null);

			for (int i = 0; i < contactList.size(); i++) {
				TextView studentname = (TextView) view
						.findViewById(R.id.textView_schoolname);

				// The row's text is the StudentName of the entry at this position.
				studentname.setText(contactList.get(position).get(
						TAG_STUDENT));
			}

			return view;
		}

	}

	private class GetContacts extends AsyncTask<Void, Void, Void> {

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
		protected Void doInBackground(Void... params) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url + schoolid, 1);

			// A null response is only logged; the list stays empty and the header fields stay
			// null.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					contacts = jsonObj.getJSONArray(TAG_DETAILS);

					// looping through All Contacts

					for (int i = 0; i < contacts.length(); i++) {
						// Each array element yields one list entry, in response order.
						JSONObject c = contacts.getJSONObject(i);
						// If a key is missing in row i, getString throws, and rows 0 to i-1 stay
						// in the list. For example, a failure on the third row leaves two
						// students.
						schoolname = c.getString(TAG_SCHOOLNAME);
						coach = c.getString(TAG_COACH);
						location = c.getString(TAG_LOCATION);
						String student = c.getString(TAG_STUDENT);

						// tmp hashmap for single contact
						HashMap<String, String> contact = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						contact.put(TAG_STUDENT, student);

						// adding contact to contact list
						contactList.add(contact);
					}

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
			// The fields hold the last row's values. If the response had no rows, they stay null
			// and the views show empty text.
			textView_schoolname.setText(schoolname);
			textView_coach.setText(coach);
			textView_location.setText(location);
			// A new adapter is built over the filled contactList; onResume does the same when the
			// view is rebuilt.
			CustomAdapter adapter = new CustomAdapter();
			lv.setAdapter(adapter);
			
		}

	}
}
