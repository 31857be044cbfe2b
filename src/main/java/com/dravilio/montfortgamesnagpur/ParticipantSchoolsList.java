/*
 * Fetches the participating schools from a web service and shows one row per school with logo,
 * coach, city, cluster and a boy or girl icon. Tapping a row opens a students screen for that
 * school. onCreate starts the SchoolNames task, which parses the JSON off the main thread into
 * contactList and then binds the adapter in onPostExecute. onCreateView loads two fixed banners
 * and fills the ad flipper from the "adbanners" argument. onResume rebinds already-loaded data
 * whenever the view is rebuilt, such as after returning with Back.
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

public class ParticipantSchoolsList extends SherlockFragment
{
	private ProgressDialog pDialog;
	JSONArray contacts =null;
	ListView listView;
	/**
	 * One map per school, keyed by the TAG_ constants; the task fills it, and the adapter and both
	 * click handlers read it by list position.
	 */
	ArrayList<HashMap<String, String>> contactList;
	private static final String TAG_DETAILS = "Table";
	private static final String TAG_SCHOOLNAME = "SchoolName";
	private static final String TAG_COACH = "CoachName";
	private static final String TAG_CITYCOUNTRY = "CityName";
	private static final String TAG_SCHOOLID = "schoolId";
	private static final String TAG_CLUSTER = "ClusterName";
	private static final String TAG_CATEGORY = "TeamCateg";
	private static final String TAG_LOGO = "p_image";
	String TAG_PIMAGE = "PathName";
	ArrayList<HashMap<String, String>> adbannerslist;
	int pos;
	ViewFlipper flipper;
	GlobalVariable variable = new GlobalVariable();
	private String url = variable.getUrl()+"/ashsAndroid.asmx/gnvr_SchoolNames";

	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		contactList = new ArrayList<HashMap<String, String>>();

		 // Arguments must be set before this fragment is created, or getArguments() returns null
		 // and this throws; a missing "position" reads as 0.
		 pos = getArguments().getInt("position");
		 
		 // contactList was just created empty, so this starts a fresh fetch each time onCreate
		 // runs.
		 if(contactList.size() == 0)
			 new SchoolNames().execute();	
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	   {
		View v = inflater.inflate(R.layout.listview, container,false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActivity().setTitle("Participant Schools");	
		
		listView=(ListView)v.findViewById(R.id.listView);
		
		ImageView imageView_aisbanner = (ImageView)v.findViewById(R.id.imageView_aisbanner);
		// Both NO_CACHE policies make Picasso skip its caches, so each view build downloads the
		// banner again.
		Picasso.with(getActivity().getApplicationContext()).load("http://gamesportal.example/topbanner.jpg")
		.memoryPolicy(MemoryPolicy.NO_CACHE)
	    .networkPolicy(NetworkPolicy.NO_CACHE)
		.into(imageView_aisbanner);
		
		ImageView imageView_schoolbanner = (ImageView)v.findViewById(R.id.schoolbanner);
		Picasso.with(getActivity().getApplicationContext()).load("http://gamesportal.example/gnvrmimages/gnvrmstrip.jpg")
		.memoryPolicy(MemoryPolicy.NO_CACHE)
	    .networkPolicy(NetworkPolicy.NO_CACHE)
		.into(imageView_schoolbanner);
		
		Bundle args = getArguments();
		pos = args.getInt("position");
		// The loop below dereferences this list, so callers must pass "adbanners"; each entry's
		// "PathName" value is an image URL for the flipper.
		adbannerslist = (ArrayList<HashMap<String, String>>) args.getSerializable("adbanners");
		
		 flipper = (ViewFlipper)v.findViewById(R.id.adbanners);
		
			for(int i=0; i<adbannerslist.size(); i++) 
		    {  	
		    	setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
		    	
		    }

		return v;
	   }
	
	@Override
	public void onResume(){
		super.onResume();
		
		// On first display the fetch is usually still running and the list is empty, so binding is
		// left to onPostExecute. On later view rebuilds the fragment keeps its loaded data and
		// binds it here without refetching.
		if(contactList.size() != 0)
		{
			CustomAdapter adapter = new CustomAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				 public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					 
					 SchoolStudents newContent = new SchoolStudents();
		    		 
					 Bundle args = new Bundle();
					    args.putSerializable("adbanners",adbannerslist);
					 // This handler passes only the banners and the school id, not the "image"
					 // value that the handler in onPostExecute also adds.
					 args.putString("schoolid", contactList.get(position).get(TAG_SCHOOLID));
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


	/**
	 * Adds one stretched ImageView per banner URL to the flipper, so banners appear in list order;
	 * Picasso fills each image asynchronously.
	 */
	private void setFlipperImage(String res) {
        ImageView image = new ImageView(getActivity().getApplicationContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(getActivity().getApplicationContext()).load(res)
		.memoryPolicy(MemoryPolicy.NO_CACHE)
        .networkPolicy(NetworkPolicy.NO_CACHE)
		.into(image);
        flipper.addView(image);
    }
	
	
	
	class CustomAdapter extends BaseAdapter {

		public int getCount() {
			return contactList.size();
		}

		/**
		 * The click handlers read contactList by position directly rather than through getItem or
		 * getItemId.
		 */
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

			// Inflates a new row layout on every call instead of reusing convertView.
			View view = getActivity().getLayoutInflater().inflate(R.layout.schoolclusterdetails, null);
			for(int i=0;i<contactList.size();i++)
			{
				ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView_schoollogo);
				TextView schoolname=(TextView)view.findViewById(R.id.textView_schoolname);
				TextView coach=(TextView)view.findViewById(R.id.textView_coach);
				TextView citycountry=(TextView)view.findViewById(R.id.textView_citycountry);
				TextView cluster=(TextView)view.findViewById(R.id.textView_cluster);
				
				ImageView imageViewboygirl = (ImageView) view.findViewById(R.id.imageView_boygirl);
				// A TeamCateg of "1" shows the boy icon; any other value, for example "2", shows
				// the girl icon.
				if(contactList.get(position).get(TAG_CATEGORY).equals("1"))
				{
					imageViewboygirl.setImageResource(R.drawable.boyicon);
				}
				else
				{
					imageViewboygirl.setImageResource(R.drawable.girlicon);
				}
				
				schoolname.setText(contactList.get(position).get(TAG_SCHOOLNAME));
				coach.setText(contactList.get(position).get(TAG_COACH));
				citycountry.setText(contactList.get(position).get(TAG_CITYCOUNTRY));
				cluster.setText(contactList.get(position).get(TAG_CLUSTER));
				
				// The logo uses Picasso's default caching, unlike the no-cache banners.
				Picasso.with(getActivity().getApplicationContext()).load(contactList.get(position).get(TAG_LOGO)).into(imageView2);
				
			}
			return view;
		}
	}
	
	private class SchoolNames extends AsyncTask<Void, Void, Void>{

		@Override
		 protected void onPreExecute() {
			  super.onPreExecute();
			  // Runs on the main thread before doInBackground, so the dialog is visible for the
			  // whole network call.
			  pDialog = new ProgressDialog(getActivity());
			  pDialog.setMessage("Please wait...");
			  pDialog.setCancelable(false);
			  pDialog.show();
			  
		 }
		
		@Override
		protected Void doInBackground(Void... arg0) {
			  ServiceHandler sh = new ServiceHandler();

			  // Making a request to url and getting response
			  String jsonStr = sh.makeServiceCall(url, 1);

			  if (jsonStr != null) {
			   try {
			    JSONObject jsonObj = new JSONObject(jsonStr);
			 
			    // Getting JSON Array node
			    contacts = jsonObj.getJSONArray(TAG_DETAILS);

			    for (int i = 0; i < contacts.length(); i++) {
			     JSONObject c = contacts.getJSONObject(i);
					     
			     // getString throws JSONException if any key is missing, which ends the loop; rows
			     // added before that point stay in contactList.
			     String schoolname = c.getString(TAG_SCHOOLNAME);
			     String coach = c.getString(TAG_COACH);
			     String citycountry = c.getString(TAG_CITYCOUNTRY);
			     String id = c.getString(TAG_SCHOOLID);
			     
			     String category = c.getString(TAG_CATEGORY);
			     String cluster = c.getString(TAG_CLUSTER);
			     String logo = c.getString(TAG_LOGO);
			    		    
			     // temp hash map for single contact
			     HashMap<String,String> contact = new HashMap<String,String>();

			     //adding each child node to HashMap key => value
			     contact.put(TAG_SCHOOLID, id);
			     contact.put(TAG_SCHOOLNAME, schoolname);
			     contact.put(TAG_COACH, coach);
			     contact.put(TAG_CITYCOUNTRY, citycountry);
			     contact.put(TAG_CATEGORY, category);
			     contact.put(TAG_CLUSTER,cluster);
			     contact.put(TAG_LOGO, logo);
			     
			     
			     // adding contact to contact list
			     contactList.add(contact);
			    }
			   } catch (JSONException e) {
			    e.printStackTrace();
			   }
			  } else {
			   // With no response the list stays empty, and onPostExecute still binds an empty
			   // adapter.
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
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					 public void onItemClick(AdapterView<?> parent, View view, int position, long id){

						 SchoolStudents newContent = new SchoolStudents();
			    		 
						 Bundle args = new Bundle();
						    args.putSerializable("adbanners",adbannerslist);
						 args.putString("schoolid", contactList.get(position).get(TAG_SCHOOLID));
						 // Also passes the tapped school's logo URL under "image".
						 args.putString("image", contactList.get(position).get(TAG_LOGO));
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
