/*
 * A fragment that lets the user pick a country and then a state or city, and lists the schools a
 * web service returns for that name. Each spinner choice clears the shared schoolList and starts
 * an AsyncTask. The task fills schoolList off the UI thread, then sets a fresh adapter over it on
 * the UI thread and wires row clicks to open SchoolStudents for that school. The tasks read
 * selectedcountry or selectedstate, which the spinner listeners set just before starting them.
 * They also share the single pDialog field. Ad banners passed in the arguments become pages of a
 * ViewFlipper.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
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

public class Search extends SherlockFragment {

	GlobalVariable variable = new GlobalVariable();
	/**
	 * Built once at field initialisation; the tasks append the selected country or state name to
	 * this admnid= query, e.g. "Maharashtra" gives "...likestatement?admnid=Maharashtra".
	 */
	private String url = variable.getUrl() + "/ashsAndroid.asmx/gnvr_SchoolNameswithlikestatement?admnid=";
	private ProgressDialog pDialog;
	// JSON Node names
	private static final String TAG_SCHOOLNAME = "SchoolName";
	/**
	 * These names serve both as the JSON field names read from each school object and as the keys
	 * of the per-school maps stored in schoolList and read by the adapters.
	 */
	private static final String TAG_COACH = "CoachName";
	private static final String TAG_CITYCOUNTRY = "CityName";
	private static final String TAG_CATEGORY = "TeamCateg";
	private static final String TAG_CLUSTER = "ClusterName";
	/**
	 * Name of the top-level array in the response; each element is one school object.
	 */
	private static final String TAG_DETAILS = "Table";
	private static final String TAG_SCHOOLID = "schoolId";
	// schools JSONArray
	JSONArray schoolarray = null;

	// Hashmap for ListView
	ArrayList<HashMap<String, String>> schoolList;
	
	// Adbanners array list
	ArrayList<HashMap<String, String>> adbannerslist;

	// Spinners 
	Spinner spinner_country,spinner_state;

	// Listview 
	ListView listView;
	
	// Strings
	String  selectedcountry,selectedstate;
	
	// ViewFlipper
	ViewFlipper flipper;
	
	// Image path
	String TAG_PIMAGE = "PathName";

	
	// Create the arraylists of string
	String countries[] = { "India" };
	/**
	 * The first entry of each array is a prompt ("State" or "City"), not a real place; the state
	 * listeners ignore it.
	 */
	String indianstates[] = { "State", "AndhraPradesh", "MadhyaPradesh",
			"Maharashtra", "Telangana" };
	String uaestates[] = { "City", "Dubai", "Sharjah" };
	String omanstates[] = {"City","Muscat"};
	String saudiarabiastates[] = {"City","Jeddah"};
	String qatarstates[] = {"City","Doha"};

	/**
	 * Inflates the layout, locks portrait orientation, fills the ad flipper and the two banners,
	 * then binds the country spinner, whose listener drives all data loading.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.searching, container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Getting the ad banner list from the arguments
				Bundle arguments = getArguments();
				// Requires arguments carrying an "adbanners" list of maps; without arguments this
				// line throws before any view is set up.
				adbannerslist = (ArrayList<HashMap<String, String>>) arguments.getSerializable("adbanners");
		// Initialise flipper
		flipper = (ViewFlipper) v.findViewById(R.id.adbanners);

		// Add Ad banner view
		for (int i = 0; i < adbannerslist.size(); i++) {
			// Each banner map's "PathName" value is handed to Picasso as the image source, one
			// flipper page per map, in list order.
			setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
		}

		ImageView imageView_aisbanner = (ImageView) v.findViewById(R.id.imageView_aisbanner);

		// Both cache policies are off, so the banner is fetched from the network each time the
		// view is created.
		Picasso.with(getActivity().getApplicationContext())
				.load("http://games-portal.example/topbanner.jpg")
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.into(imageView_aisbanner);
		
		ImageView imageView_schoolbanner = (ImageView) v.findViewById(R.id.schoolbanner);

		Picasso.with(getActivity().getApplicationContext())
				.load("http://games-portal.example/gnvrmimages/gnvrmstrip.jpg")
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.into(imageView_schoolbanner);
		
		
		// Must exist before the country adapter is set, because the spinner then reports its
		// initial selection and the listener clears and refills this list.
		schoolList = new ArrayList<HashMap<String, String>>();

		spinner_country = (Spinner) v.findViewById(R.id.spinner_country);
		spinner_state = (Spinner) v.findViewById(R.id.spinner_state);
		listView = (ListView) v.findViewById(R.id.listView_search);
		ArrayAdapter<String> adapter_countries = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item, countries);
		adapter_countries
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_country.setAdapter(adapter_countries);
		// Runs when the spinner first lays out with item 0 and again on each user choice; every
		// call replaces the state spinner's adapter and listener.
		spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				spinner_country.setSelection(position);
				selectedcountry = (String) spinner_country.getSelectedItem();
				// For "India", the country-wide list loads at once, and the state spinner is
				// filled with indianstates.
				if (selectedcountry.equals("India")) {
							schoolList.clear();
							// The country fetch starts before the state adapter is set. The state
							// spinner's automatic selection of its "State" prompt is ignored, so
							// only the country list loads until the user picks a real state.
							new CountrySchoolNames().execute();
					ArrayAdapter<String> adapter_states = new ArrayAdapter<String>(
							getActivity(),
							android.R.layout.simple_spinner_item,
							indianstates);
					adapter_states
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_state.setAdapter(adapter_states);
					spinner_state
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> adapterView, View view,
										int position, long id) {
									spinner_state.setSelection(position);
									selectedstate = (String) spinner_state
											.getSelectedItem();
									// Position 0 is the prompt, and the spinner selects it
									// automatically when the adapter is set, so this branch does
									// nothing to avoid an extra fetch.
									if (selectedstate.equals("State")) {

									} else {
															// Cleared here on the UI thread before the task
															// starts, so the task's doInBackground appends to an
															// empty list.
															schoolList.clear();
															new StateSchoolNames()
																	.execute();
									}

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> adapterView) {

								}
							});
				}
				else if (selectedcountry.equals("Oman")) {
					// Same steps as the India branch, using omanstates, whose prompt is "City".
					schoolList.clear();
					new CountrySchoolNames().execute();
					ArrayAdapter<String> adapter_states = new ArrayAdapter<String>(
							getActivity(),
							android.R.layout.simple_spinner_item,
							omanstates);
					adapter_states
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_state.setAdapter(adapter_states);
					spinner_state
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> adapterView, View view,
										int position, long id) {
									spinner_state.setSelection(position);
									selectedstate = (String) spinner_state
											.getSelectedItem();
									if (selectedstate.equals("City")) {

									} else {
															schoolList.clear();
															new StateSchoolNames()
																	.execute();
									}

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> adapterView) {

								}
							});
				}
				else if (selectedcountry.equals("Qatar")) {
					// Same steps as the India branch with qatarstates and the "City" prompt.
					schoolList.clear();
					new CountrySchoolNames().execute();
					ArrayAdapter<String> adapter_states = new ArrayAdapter<String>(
							getActivity(),
							android.R.layout.simple_spinner_item,
							qatarstates);
					adapter_states
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_state.setAdapter(adapter_states);
					spinner_state
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> adapterView, View view,
										int position, long id) {
									spinner_state.setSelection(position);
									selectedstate = (String) spinner_state
											.getSelectedItem();
									if (selectedstate.equals("City")) {

									} else {
										schoolList.clear();
										new StateSchoolNames()
												.execute();
									}

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> adapterView) {

								}
							});
				}		
				else if (selectedcountry.equals("Saudi Arabia")) {
					// Same steps as the India branch with saudiarabiastates and the "City" prompt.
					schoolList.clear();
					new CountrySchoolNames().execute();
					ArrayAdapter<String> adapter_states = new ArrayAdapter<String>(
							getActivity(),
							android.R.layout.simple_spinner_item,
							saudiarabiastates);
					adapter_states
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_state.setAdapter(adapter_states);
					spinner_state
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> adapterView, View view,
										int position, long id) {
									spinner_state.setSelection(position);
									selectedstate = (String) spinner_state
											.getSelectedItem();
									if (selectedstate.equals("City")) {

									} else {
										schoolList.clear();
										new StateSchoolNames()
												.execute();
									}

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> adapterView) {

								}
							});
				}		
				else if (selectedcountry.equals("UAE")) {
					// Same steps as the India branch with uaestates and the "City" prompt.
					schoolList.clear();
					new CountrySchoolNames().execute();
					ArrayAdapter<String> adapter_states = new ArrayAdapter<String>(
							getActivity(),
							android.R.layout.simple_spinner_item,
							uaestates);
					adapter_states
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_state.setAdapter(adapter_states);
					spinner_state
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> adapterView, View view,
										int position, long id) {
									spinner_state.setSelection(position);
									selectedstate = (String) spinner_state
											.getSelectedItem();
									if (selectedstate.equals("City")) {

									} else {
										schoolList.clear();
										new StateSchoolNames()
												.execute();
									}

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> adapterView) {

								}
							});
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		return v;
	}

	/**
	 * Adds one flipper page: a new ImageView scaled with FIT_XY to fill the page. Picasso loads
	 * into it asynchronously with caching off, so the page may show blank until the download
	 * finishes.
	 */
	private void setFlipperImage(String res) {
		ImageView image = new ImageView(getActivity()
				.getApplicationContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		Picasso.with(getActivity().getApplicationContext())
				.load(res)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.into(image);
		flipper.addView(image);
	}

	// Custom Adapter 
	class StateCustomAdapter extends BaseAdapter {

		/**
		 * Row count follows schoolList directly, so the list must not change while this adapter is
		 * shown.
		 */
		@Override
		public int getCount() {
			return schoolList.size();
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
			// Inflates a new row layout on every call without reusing convertView, then binds the
			// school at position from schoolList.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.schoolclusterdetails, null);
			for (int i = 0; i < schoolList.size(); i++) {

				ImageView imageView2 = (ImageView) view
						.findViewById(R.id.imageView_schoollogo);
				TextView schoolname = (TextView) view
						.findViewById(R.id.textView_schoolname);
				TextView coach = (TextView) view
						.findViewById(R.id.textView_coach);
				TextView citycountry = (TextView) view
						.findViewById(R.id.textView_citycountry);
				TextView cluster = (TextView) view
						.findViewById(R.id.textView_cluster);
				ImageView imageViewboygirl = (ImageView) view
						.findViewById(R.id.imageView_boygirl);
				// TeamCateg "1" shows the boy icon; any other value, e.g. "2", shows the girl
				// icon.
				if (schoolList.get(position).get(TAG_CATEGORY)
						.equals("1")) {
					imageViewboygirl.setImageResource(R.drawable.boyicon);
				} else {
					imageViewboygirl.setImageResource(R.drawable.girlicon);
				}
				schoolname.setText(schoolList.get(position).get(TAG_SCHOOLNAME));
				coach.setText(schoolList.get(position).get(TAG_COACH));
				citycountry.setText(schoolList.get(position).get(TAG_CITYCOUNTRY));
				cluster.setText(schoolList.get(position).get(TAG_CLUSTER));
				// Every row loads the same fixed logo image; only the text fields differ per
				// school.
				Picasso.with(getActivity().getApplicationContext())
					.load("http://games-portal.example/banners/smlimg.jpg")
					.into(imageView2);
				
			}

			return view;
		}
	}

	// Custom Adapter 
	class CustomAdapter extends BaseAdapter {

		/**
		 * Binds rows from schoolList the same way as StateCustomAdapter; the country task installs
		 * this one.
		 */
		@Override
		public int getCount() {
			return schoolList.size();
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
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.schoolclusterdetails, null);
			for (int i = 0; i < schoolList.size(); i++) {

				ImageView imageView2 = (ImageView) view
						.findViewById(R.id.imageView_schoollogo);
				TextView schoolname = (TextView) view
						.findViewById(R.id.textView_schoolname);
				TextView coach = (TextView) view
						.findViewById(R.id.textView_coach);
				TextView citycountry = (TextView) view
						.findViewById(R.id.textView_citycountry);
				TextView cluster = (TextView) view
						.findViewById(R.id.textView_cluster);
				ImageView imageViewboygirl = (ImageView) view
						.findViewById(R.id.imageView_boygirl);
				if (schoolList.get(position).get(TAG_CATEGORY)
						.equals("1")) {
					imageViewboygirl.setImageResource(R.drawable.boyicon);
				} else {
					imageViewboygirl.setImageResource(R.drawable.girlicon);
				}
				schoolname.setText(schoolList.get(position).get(TAG_SCHOOLNAME));
				coach.setText(schoolList.get(position).get(TAG_COACH));
				citycountry.setText(schoolList.get(position).get(TAG_CITYCOUNTRY));
				cluster.setText(schoolList.get(position).get(TAG_CLUSTER));
				Picasso.with(getActivity().getApplicationContext())
					.load("http://games-portal.example/banners/smlimg.jpg")
					.into(imageView2);
				
			}

			return view;
		}
	}
	
	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class StateSchoolNames extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread before doInBackground. It stores a new dialog in the shared
		 * pDialog field, which onPostExecute dismisses.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// The shown adapter reads schoolList, which is refilled off the UI thread, so the list
			// lets go of it until onPostExecute sets the new one.
			listView.setAdapter(null);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url+selectedstate, 1);

			// A null response leaves schoolList empty, since the listener cleared it, so the list
			// shows no rows after onPostExecute.
			if (jsonStr != null) {
				try {
					// Expects an object whose "Table" array holds the school objects; any other
					// shape throws JSONException.
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					schoolarray = jsonObj.getJSONArray(TAG_DETAILS);
					// looping through all schools
					for (int i = 0; i < schoolarray.length(); i++) {
						JSONObject c = schoolarray.getJSONObject(i);

						// getString throws if a field is missing, which ends the loop. Schools
						// already added stay in the list.
						String schoolname = c.getString(TAG_SCHOOLNAME);
						String coach = c.getString(TAG_COACH);
						String citycountry = c
								.getString(TAG_CITYCOUNTRY);
						String id = c.getString(TAG_SCHOOLID);
						String category = c.getString(TAG_CATEGORY);
						String cluster = c.getString(TAG_CLUSTER);

						// tmp hashmap for single school
						HashMap<String, String> contact = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						contact.put(TAG_SCHOOLID, id);
						contact.put(TAG_SCHOOLNAME, schoolname);
						contact.put(TAG_COACH, coach);
						contact.put(TAG_CITYCOUNTRY, citycountry);
						contact.put(TAG_CATEGORY, category);
						contact.put(TAG_CLUSTER, cluster);

						// adding school to school list
						schoolList.add(contact);
					}

				} catch (JSONException e) {
					// On a parse error, the list keeps whatever schools were added before the
					// failing element.
					e.printStackTrace();
				}
					
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the fetch. It closes the dialog, sets a fresh adapter
			// over the now-filled schoolList, and sets the click handler.
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			/**
			 * Updating parsed JSON data into ListView
			 * */
			StateCustomAdapter adapter = new StateCustomAdapter();
			listView.setAdapter(adapter);

			// A click listener for list item
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					SchoolStudents newContent = new SchoolStudents();
					Bundle args = new Bundle();
					args.putSerializable("adbanners", adbannerslist);
					
					// The clicked row's position indexes schoolList directly, so the list must
					// still match the rows shown.
					args.putString("schoolid",schoolList.get(position).get(TAG_SCHOOLID));
					newContent.setArguments(args);
					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.content_frame, newContent);
					// Putting the replacement on the back stack lets Back return to this search
					// screen.
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});

		}

	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class CountrySchoolNames extends AsyncTask<Void, Void, Void> {

		/**
		 * Unlike the state task, this keeps the current adapter attached while the list is
		 * refilled.
		 */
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
			String jsonStr = sh.makeServiceCall(url+selectedcountry, 1);

			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					schoolarray = jsonObj.getJSONArray(TAG_DETAILS);
					// looping through all schools
					for (int i = 0; i < schoolarray.length(); i++) {
						JSONObject c = schoolarray.getJSONObject(i);

						String schoolname = c.getString(TAG_SCHOOLNAME);
						String coach = c.getString(TAG_COACH);
						String citycountry = c
								.getString(TAG_CITYCOUNTRY);
						String id = c.getString(TAG_SCHOOLID);
						String category = c.getString(TAG_CATEGORY);
						String cluster = c.getString(TAG_CLUSTER);

						// tmp hashmap for single school
						HashMap<String, String> contact = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						contact.put(TAG_SCHOOLID, id);
						contact.put(TAG_SCHOOLNAME, schoolname);
						contact.put(TAG_COACH, coach);
						contact.put(TAG_CITYCOUNTRY, citycountry);
						contact.put(TAG_CATEGORY, category);
						contact.put(TAG_CLUSTER, cluster);

						// adding school to school list
						schoolList.add(contact);
					}

				} catch (JSONException e) {
					// Any schools parsed before the error remain in schoolList and are shown.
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
			/**
			 * Updating parsed JSON data into ListView
			 * */
			CustomAdapter adapter = new CustomAdapter();
			// A new adapter is set even if the fetch failed, so the list then shows however many
			// schools were parsed, possibly none.
			listView.setAdapter(adapter);

			// A click listener for list item
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					SchoolStudents newContent = new SchoolStudents();
					Bundle args = new Bundle();
					args.putSerializable("adbanners", adbannerslist);
					// Passes the same ad banners on with the school's id so SchoolStudents can
					// build its own flipper.
					args.putString("schoolid",schoolList.get(position).get(TAG_SCHOOLID));
					newContent.setArguments(args);
					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.content_frame, newContent);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});

		}

	}
}
