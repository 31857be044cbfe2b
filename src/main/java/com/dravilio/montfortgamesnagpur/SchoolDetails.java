/*
 * Shows the details of one school, chosen by the "position" argument, under a flipper of banner
 * images taken from the "adbanners" argument. onCreateView reads both arguments, fills the
 * flipper, binds nine text views and a button, and starts a SchoolData task. In the background the
 * task fetches the "Table" array and copies nine string values from the chosen row into fields.
 * onPostExecute writes those fields into the views and only then gives the button a listener. That
 * listener opens SchoolAboutus for the same position and banners, replacing the content frame and
 * pushing the change onto the back stack.
 */
package com.dravilio.montfortgamesnagpur;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class SchoolDetails extends SherlockFragment {

	/**
	 * One view per value read from the service row. textView_more is a Button and is declared
	 * separately.
	 */
	TextView textView_schoolname, textView_principal, textView_state,
			textView_address, textView_city, textView_phone, textView_email,
			textView_website, textView_aboutus;
	/**
	 * Written in doInBackground and read in onPostExecute; any value not reached before a parse
	 * error stays null.
	 */
	String school, principal, state, fulladdress, city, phone, email, website,
			aboutus;
	/**
	 * Row index into the "Table" array; it is also passed on to SchoolAboutus so that fragment
	 * shows the same school.
	 */
	int pos;
	private static final String TAG_DETAILS = "Table";
	private static final String TAG_SCHOOLNAME = "SchoolName";
	private static final String TAG_PRINCIPAL = "Principal";
	private static final String TAG_STATE = "State";
	private static final String TAG_EMAIL = "EmailId";
	private static final String TAG_ABOUTUS = "aboutus";
	private static final String TAG_PHONE = "SchoolNumber";
	private static final String TAG_WEBSITE = "website";
	private static final String TAG_FULLADDRESS = "Address";
	private static final String TAG_CITY = "city";
	ArrayList<HashMap<String, String>> contactList;
	ArrayList<HashMap<String, String>> adbannerslist;
	// URL to get contacts JSON
	GlobalVariable variable = new GlobalVariable();
	/**
	 * Same endpoint as SchoolAboutus with no parameters, so both screens fetch the full table and
	 * select the row by index.
	 */
	private String currenturl = variable.getUrl()
			+ "/ashsandroid.asmx/SchoolDetails";
	JSONArray contacts = null;
	ViewFlipper flipper;
	String TAG_PIMAGE = "PathName";
	/**
	 * Despite its prefix this is a Button; it opens the SchoolAboutus screen.
	 */
	Button textView_more;
	private ProgressDialog pDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.schooldetails, container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Bundle args = getArguments();

		// Bundle.getInt returns 0 when "position" is absent, which selects the first row.
		pos = args.getInt("position");

		contactList = new ArrayList<HashMap<String, String>>();
		// Required, because its size is read below. The same list object is passed on to
		// SchoolAboutus when the button is pressed.
		adbannerslist = (ArrayList<HashMap<String, String>>) args
				.getSerializable("adbanners");

		flipper = (ViewFlipper) v.findViewById(R.id.adbanners);

		// One flipper child per banner; an empty list leaves the flipper empty.
		for (int i = 0; i < adbannerslist.size(); i++) {
			setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
		}

		textView_schoolname = (TextView) v.findViewById(R.id.textView_schoolname);
		textView_principal = (TextView) v.findViewById(R.id.textView_principal);
		textView_state = (TextView) v.findViewById(R.id.textView_state);
		textView_address = (TextView) v.findViewById(R.id.textView_address);
		textView_city = (TextView) v.findViewById(R.id.textView_city);
		textView_phone = (TextView) v.findViewById(R.id.textView_phone);
		textView_email = (TextView) v.findViewById(R.id.textView_email);
		textView_aboutus = (TextView) v.findViewById(R.id.textView_aboutus);
		textView_website = (TextView) v.findViewById(R.id.textView_website);
		textView_more = (Button) v.findViewById(R.id.textView_more);

		// Started on every view creation, so returning to a rebuilt view fetches again.
		new SchoolData().execute();

		return v;
	}

	/**
	 * Adds the image view straight away; Picasso fills it asynchronously and uses neither its
	 * memory cache nor the HTTP cache.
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
			// The user cannot close the dialog; only onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(currenturl, 1);

			// A null response is only logged; every field stays null and each view shows empty
			// text.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					contacts = jsonObj.getJSONArray(TAG_DETAILS);

					// An index past the end of the array throws JSONException, which the catch
					// below swallows.
					JSONObject c = contacts.getJSONObject(pos);

					// The values are read in this order and any missing key throws. For example,
					// if "EmailId" is missing, school, state, principal, address and city are set,
					// while email, phone, website and aboutus stay null.
					school = c.getString(TAG_SCHOOLNAME);
					state = c.getString(TAG_STATE);
					principal = c.getString(TAG_PRINCIPAL);
					fulladdress = c.getString(TAG_FULLADDRESS);
					city = c.getString(TAG_CITY);
					email = c.getString(TAG_EMAIL);
					phone = c.getString(TAG_PHONE);
					website = c.getString(TAG_WEBSITE);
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
			// Runs on the UI thread after doInBackground returns, so the fields it wrote can be
			// read here.
			textView_schoolname.setText(school);
			textView_principal.setText(principal);
			textView_state.setText(state);
			textView_address.setText(fulladdress);
			textView_email.setText(email);
			textView_city.setText(city);
			textView_phone.setText(phone);
			textView_website.setText(website);
			textView_aboutus.setText(aboutus);

			// The listener is set only after loading finishes, so a press before that does
			// nothing. It is also set when the load failed.
			textView_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new SchoolAboutus receives the same banner list and position, so it
					// fetches the table again and shows the same row.
					SchoolAboutus newContent = new SchoolAboutus();
					Bundle args = new Bundle();
					args.putSerializable("adbanners", adbannerslist);
					args.putInt("position", pos);
					newContent.setArguments(args);
					
					// Reaches the activity's support fragment manager, so this fragment must still
					// be attached when the button is pressed.
					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();

					// Replace whatever is in the content frame with this
					// fragment, and add the transaction to the back stack
					// so the user can navigate back
					transaction.replace(R.id.content_frame, newContent);
					// Recording the replace on the back stack lets Back bring this details screen
					// back.
					transaction.addToBackStack(null);

					// Commit the transaction
					transaction.commit();
				}
			});
		}

	}
}
