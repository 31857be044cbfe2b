/*
 * Shows one gallery's photos in a paged list under a rotating banner strip. The caller's arguments
 * supply the banner list, a position appended to the service address, and a caption. The first
 * fetch reads up to 20 image paths and the total count into contactList. Each later fetch runs
 * when the DobList asks for more, downloads the whole list again and appends the next 20 paths.
 * Every fetch ends in addDummyData, which waits 3 seconds, copies the new paths from contactList
 * into the ItemAdapter and finishes the DobList loading.
 */
package com.dravilio.montfortgamesnagpur;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.dravilio.montfortgamesnagpur.Doblist.DobList;
import com.dravilio.montfortgamesnagpur.Doblist.events.OnLoadMoreListener;
import com.dravilio.montfortgamesnagpur.Doblist.exceptions.NoEmptyViewException;
import com.dravilio.montfortgamesnagpur.Doblist.exceptions.NoListviewException;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryView extends SherlockFragment {
	
	/**
	 * The list the DobList is registered on and the ItemAdapter is attached to.
	 */
	ListView gridView;

	
		/**
		 * Parsed image paths in fetch order, each under TAG_IMAGE; addItems reads it by index, so
		 * it must already hold every index it copies.
		 */
		ArrayList<HashMap<String, String>> contactList;
		ArrayList<HashMap<String, String>> adbannerslist;
		

		// URL to get contacts JSON
		GlobalVariable variable=new GlobalVariable();
		/**
		 * Total photo count as text from the CountPhotos field; it stays null when the first fetch
		 * reads no entry.
		 */
		String imagecount;
		/**
		 * Index where the next page starts: 0 by default for the first page, then derived from the
		 * count the DobList reports.
		 */
		int lastitem;
		/**
		 * Gallery number from the position argument, added to url on every fetch.
		 */
		int pos;
		String text;
		/**
		 * pos is appended on each call, so position 3 ends the address with GnvrmGallery?admnid=3.
		 */
		private String url = variable.getUrl()+"/ashsAndroid.asmx/GnvrmGallery?admnid=";
		// JSON Node names
		private static final String TAG_IMAGE = "imagepath";
		private static final String TAG_COUNT = "CountPhotos";
		private static final String TAG_DETAILS = "Table";
		// contacts JSONArray
		JSONArray contacts = null;
		String TAG_PIMAGE="PathName";
		ViewFlipper flipper;
		private ItemAdapter adapter;
		private ProgressDialog pDialog;
		View rootView;
		TextView textView_totalcount;
		TextView textView_day;

					
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
			// Made once per fragment instance, before any view exists; onCreateView attaches it to
			// the list.
			adapter = new ItemAdapter(getActivity());
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
		 	rootView = inflater.inflate(R.layout.galleryview, container, false);
		 	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		 	getActivity().setTitle("Gallery");
		 	
		 	// A fresh list on each view creation, which the fetches then fill.
		 	contactList = new ArrayList<HashMap<String, String>>();
		 	gridView = (ListView) rootView.findViewById(R.id.gridView);
		 	textView_totalcount=(TextView)rootView.findViewById(R.id.textView_totalcount);	
		 	textView_day=(TextView)rootView.findViewById(R.id.textView_day);
		 	//Retrieving bundle from parent
		 	
		 	Bundle args = getArguments();
			// getInt gives 0 when the key is absent.
			pos = args.getInt("position");
			text=args.getString("text");
			
			adbannerslist = (ArrayList<HashMap<String, String>>) args.getSerializable("adbanners");

			//Formulate flipper for advertisments
			flipper = (ViewFlipper) rootView.findViewById(R.id.adbanners);
			
			// One flipper page per banner, loaded from its PathName; an empty list leaves the
			// flipper with no pages.
			for (int i = 0; i < adbannerslist.size(); i++)
			setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));

			
			ImageView imageView_aisbanner=(ImageView)rootView.findViewById(R.id.imageView_aisbanner);		
			
			Picasso.with(getActivity().getApplicationContext())
				.load("http://gallery.example/topbanner.jpg")
			    .memoryPolicy(MemoryPolicy.NO_CACHE)
			    .networkPolicy(NetworkPolicy.NO_CACHE)
			    .into(imageView_aisbanner);
			
			ImageView imageView_schoolbanner=(ImageView)rootView.findViewById(R.id.schoolbanner);
			
			Picasso.with(getActivity().getApplicationContext())
					.load("http://gallery.example/gnvrmimages/gnvrmstrip.jpg")
				    .memoryPolicy(MemoryPolicy.NO_CACHE)
				    .networkPolicy(NetworkPolicy.NO_CACHE)
				    .into(imageView_schoolbanner);
			
			textView_day.setText(text);
			
		 	// Must run after the view lookups, because it starts the first fetch, whose result is
		 	// written to textView_totalcount.
		 	initDobList(rootView, gridView);

			gridView.setAdapter(adapter);

			return rootView;
			
			}
		@Override
		public void onResume() {
			super.onResume();
		}
		
		/**
		 * Builds a full-stretch image, starts an uncached download into it and adds it at once as
		 * the next flipper page, before the image arrives.
		 */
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
		
		private DobList dobList;
		
		/**
		 * Registers the list, adds the loading footer and empty view, sets the load-more handler,
		 * starts central loading, then launches the first fetch; exceptions from register and
		 * startCentralLoading are only printed, so setup goes on.
		 */
		private void initDobList(View rootView, ListView listView) {
			dobList = new DobList();
			try {
				dobList.register(listView);
				
			} catch (NoListviewException e) {
				e.printStackTrace();
			}
			
			dobList.addDefaultLoadingFooterView();

			View emptyView = rootView.findViewById(R.id.noItems);
		
			dobList.setEmptyView(emptyView);

			dobList.setOnLoadMoreListener(new OnLoadMoreListener() {

				@Override
				public void onLoadMore(int totalItemsCount) {
					// The reported item count minus one becomes the start index that BindData and
					// addDummyData read.
					lastitem=totalItemsCount-1;

					
					new BindData().execute();
				}
			});
			
			try {
				dobList.startCentralLoading();
			} catch (NoEmptyViewException e) {
				e.printStackTrace();
			}
		
			new ProductDetails().execute();
		}
		/**
		 * Posts the copy to the calling thread's looper, the main thread here because callers run
		 * from onPostExecute.
		 */
		protected void addDummyData(final int itemsCount) {
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					// Caps the page at the total: with a total of 45 and lastitem 40, 60 is not
					// below 45, so entries 40 to 44 are added; with lastitem 0, 20 is below 45, so
					// 0 to 19 are added.
					if(lastitem+itemsCount<Integer.parseInt(imagecount))
					{
						addItems(lastitem,lastitem+itemsCount);
					}
					else
					{
						addItems(lastitem,Integer.parseInt(imagecount));
					}
					
					// Called after the copy in both branches.
					dobList.finishLoading();
				}
			}, 3000);

		}
		
		/**
		 * Half-open range: from is copied, to is not.
		 */
		protected void addItems(int from, int to) {
			for (int i = from; i < to; i++) {
				// contactList must already hold index to-1, or get throws.
				// The path is added as it is, so a % in it (such as %20) stays part of the address.
				adapter.addItem(contactList.get(i).get(TAG_IMAGE));
				}
		}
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
				child=inflater.inflate(R.layout.gridviewitem, null);
				
				
				for(int i=0;i<contactList.size();i++)
				{
					
					ImageView imageView=(ImageView)child.findViewById(R.id.imageView);
					ImageView imageView2=(ImageView)child.findViewById(R.id.imageViewloading);
					
					imageView2.setImageResource(R.drawable.progress_animation);
					
					Picasso.with(getActivity().getApplicationContext()).load(contactList.get(position).get(TAG_IMAGE)).into(imageView);
				}
				return child;
			}
			
		}
		
		/**
		 * Async task class to get json by making HTTP call
		 * */
		private class BindData extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			/**
			 * Downloads the full list again and appends the entries from lastitem through
			 * lastitem+19 that lie below the total; a JSON error ends the loop and keeps what was
			 * already appended.
			 */
			@Override
			protected Void doInBackground(Void... arg0) {
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response
				String jsonStr = sh.makeServiceCall(url+pos, 1);

				if (jsonStr != null) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);

						// Getting JSON Array node
						contacts = jsonObj.getJSONArray(TAG_DETAILS);

						// looping through the next 20 images
						for (int i=lastitem;i<lastitem+20; i++) {
							
							// Skips indices at or past the total, so the last page can hold fewer
							// than 20.
							if(i<Integer.parseInt(imagecount))
							{
								JSONObject c = contacts.getJSONObject(i);
								String desc = c.getString(TAG_IMAGE);
								
								// tmp hashmap for single contact
								HashMap<String, String> contact = new HashMap<String, String>();

								contact.put(TAG_IMAGE, desc);
								
								// adding contact to contact list
								contactList.add(contact);
								
							}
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
				
				// Hands a 20-item page to addDummyData, which caps it at the total.
				addDummyData(20);
			}

		}
		/**
		 * First fetch: reads the first 20 entries and the total, then shows either the empty
		 * message or the first page.
		 */
		private class ProductDetails extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response
				String jsonStr = sh.makeServiceCall(url+pos, 1);

				if (jsonStr != null) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);

						// Getting JSON Array node
						contacts = jsonObj.getJSONArray(TAG_DETAILS);

						// looping through the first 20 images
						int i=0;
						int count=20;
						// Always tries 20 entries; if the array holds fewer, getJSONObject throws
						// JSONException, which is caught, keeping the entries already read.
						while (i<count) {
							JSONObject c = contacts.getJSONObject(i);
							String desc = c.getString(TAG_IMAGE);
							// Every entry carries the total, and the last one read sets
							// imagecount.
							imagecount = c.getString(TAG_COUNT);

							// tmp hashmap for single contact
							HashMap<String, String> contact = new HashMap<String, String>();

							contact.put(TAG_IMAGE, desc);
							
							// adding contact to contact list
							contactList.add(contact);
							i++;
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
				
				// Null means no entry was read: the call failed, the JSON failed before the first
				// entry, or the array was empty.
				if(imagecount==null)
				{
					textView_totalcount.setText("No images to display");
					dobList.finishLoading();
				}
				else
				{	
					// Shows the count text as received, then schedules the first page from
					// lastitem.
					textView_totalcount.setText(imagecount);				
					addDummyData(20);
				}
				}

		}
		
		
		
}
