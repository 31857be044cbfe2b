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
import android.widget.GridView;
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

/**
 * Lists gallery categories from the web service in a grid. Tapping a cell opens GalleryView with
 * that cell's index.
 */
public class GalleryList extends SherlockFragment {
	
		ArrayList<HashMap<String, String>> contactList;
		ArrayList<HashMap<String, String>> adbannerslist;
		

		private ProgressDialog pDialog;
		// URL to get contacts JSON
		GlobalVariable variable=new GlobalVariable();
		String input;
		/**
		 * The URL is built when the fragment is constructed, so a later GlobalVariable.setUrl does
		 * not change it for an existing instance.
		 */
		private String url = variable.getUrl()+"/ashsAndroid.asmx/GetGalleryListWithImage?admnid=gallery";
		// JSON Node names
		private static final String TAG_TITLE = "category";
		private static final String TAG_IMAGE = "images";
		private static final String TAG_DETAILS = "Table";
		// contacts JSONArray
		JSONArray contacts = null;
		String TAG_PIMAGE="PathName";
		ViewFlipper flipper;
		GridView lv;


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
		 	View v = inflater.inflate(R.layout.gallerylist, container, false);
		 	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		 	getActivity().setTitle("Gallery");
		 	
		 	//Retrieving bundle from parent
			Bundle args = getArguments();
			input = args.getString("admno");
			adbannerslist = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("adbanners");

			//Formulate flipper for advertisments
			flipper = (ViewFlipper) v.findViewById(R.id.adbanners);
			
			for (int i = 0; i < adbannerslist.size(); i++)
			setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
			
			// The list must exist before the task starts, because doInBackground appends to it.
			contactList = new ArrayList<HashMap<String, String>>();
			
			lv = (GridView) v.findViewById(R.id.gridView);
			
			// Calling async task to get json
			new GetContacts().execute();
			return v;
			
			}
		private void setFlipperImage(String res) {
		        ImageView image = new ImageView(getActivity().getApplicationContext());
		        image.setScaleType(ImageView.ScaleType.FIT_XY);
		        
		        Picasso.with(getActivity().getApplicationContext())
				.load(res)
			    .memoryPolicy(MemoryPolicy.NO_CACHE)
			    .networkPolicy(NetworkPolicy.NO_CACHE)
			    .into(image);
		        
		        flipper.addView(image);
		        
		    }
		
		/**
		 * Async task class to get json by making HTTP call
		 * */
		private class GetContacts extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Please wait...");
				// The dialog cannot be cancelled and blocks input until onPostExecute dismisses
				// it, which also happens when the fetch fails.
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected Void doInBackground(Void... arg0) {
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response
				String jsonStr = sh.makeServiceCall(url, 1);

				// A null response only logs, leaving the grid empty. A JSON error partway through
				// keeps the rows parsed before it.
				if (jsonStr != null) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);

						// Getting JSON Array node
						contacts = jsonObj.getJSONArray(TAG_DETAILS);

						// looping through All Contacts
						for (int i = 0; i < contacts.length(); i++) {
							JSONObject c = contacts.getJSONObject(i);

							// getString throws when a row lacks either key, which ends parsing at
							// that row.
							String title = c.getString(TAG_TITLE);
							String image = c.getString(TAG_IMAGE);
							// tmp hashmap for single contact
							HashMap<String, String> contact = new HashMap<String, String>();

							// adding each child node to HashMap key => value
							contact.put(TAG_TITLE, title);
							contact.put(TAG_IMAGE, image);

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
				/**
				 * Updating parsed JSON data into ListView
				 * */
			
				CustomAdapter adapter = new CustomAdapter();
				// The adapter is set only after parsing finishes, so getCount sees the full list.
				lv.setAdapter(adapter);
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
							int position, long id) {
			
						
							GalleryView newContent=new GalleryView();
		
							//Sending the position of list item and the ad banners to another fragment
							Bundle args = new Bundle();
							// The position is the zero-based grid index, passed unchanged and used
							// by GalleryView as the admnid value. No "text" is sent from here.
							args.putInt("position", position);
							args.putSerializable("adbanners",
		                                    adbannerslist);

							newContent.setArguments(args);						
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
							// Replace whatever is in the content_frame view with this
							// fragment,
							// and add the transaction to the back stack so the user can navigate
							// back
							transaction.replace(R.id.content_frame, newContent);
							transaction.addToBackStack(null);
		
							transaction.commit();
						}

				});
				}

		}
		
		/**
		 * getItem and getItemId return placeholders; the click handler relies only on the
		 * position.
		 */
		class CustomAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return contactList.size();
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(int position, View child, ViewGroup parent) {
				
				LayoutInflater inflater=getActivity().getLayoutInflater();
				// A fresh row is inflated on every call and the recycled view is ignored, so each
				// visible cell starts its own image load.
				child=inflater.inflate(R.layout.gallerylistitem, null);
				
				

				for(int i=0;i<contactList.size();i++)
				{
					ImageView imageView2=(ImageView)child.findViewById(R.id.imageView_galleryimage);
					TextView title=(TextView)child.findViewById(R.id.textView_galleryitem);
					
					title.setText(contactList.get(position).get(TAG_TITLE));
					Picasso.with(getActivity().getApplicationContext()).load(contactList.get(position).get(TAG_IMAGE)).into(imageView2);

				}
				return child;
			}
			
		}

		
		
}
