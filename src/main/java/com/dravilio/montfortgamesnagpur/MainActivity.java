/*
 * Starts a background fetch of the banner list as soon as the activity is created. When the fetch
 * ends, success or not, it places the home screen in content_frame with the banners in its
 * arguments. Until then content_frame holds nothing. Each menu choice then swaps in a new screen
 * that carries the same "adbanners" list and pushes the change onto the back stack.
 */
package com.dravilio.montfortgamesnagpur;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts every screen in content_frame. It fetches the banner list once at start, shows
 * AboutMolecule as the home screen and hands the banners on to each screen of its menu.
 */
public class MainActivity extends SherlockFragmentActivity {

	private static final String TAG_DETAILS = "Table";
	String TAG_PIMAGE = "PathName";
	GlobalVariable variable = new GlobalVariable();
	/**
	 * Built when the activity object is created, so the address must be set in GlobalVariable
	 * before then. Changing it later reaches only screens created afterwards, not this banner
	 * fetch.
	 */
	private String url = variable.getUrl() + "/ashsAndroid.asmx/GetAdBanners";
	/**
	 * Filled on the background thread in doInBackground and read on the UI thread in onPostExecute
	 * and by later menu choices. AsyncTask runs onPostExecute after doInBackground, so the home
	 * screen sees the finished list.
	 */
	ArrayList<HashMap<String, String>> adbannerslist = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The first screen comes only from onPostExecute, so a slow service leaves the frame blank
		// until it answers.
		new GetAdBanners().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Fragment newContent;
		Bundle args = new Bundle();
		args.putSerializable("adbanners", adbannerslist);
		switch (item.getItemId()) {
		case R.id.menu_about:
			newContent = new AboutMolecule();
			break;
		case R.id.menu_events:
			newContent = new EventDays();
			break;
		case R.id.menu_gallery:
			newContent = new GalleryDays();
			break;
		case R.id.menu_gallerylist:
			newContent = new GalleryList();
			break;
		case R.id.menu_leaguematches:
			newContent = new Leaguematches();
			break;
		case R.id.menu_results:
			newContent = new ResultDays();
			break;
		case R.id.menu_resultdays:
			newContent = new ResultDays123();
			break;
		case R.id.menu_schools:
			newContent = new ParticipantSchoolsList();
			// Only the two school screens get a "position". Both are opened on row 0.
			args.putInt("position", 0);
			break;
		case R.id.menu_search:
			newContent = new Search();
			break;
		case R.id.menu_schooldetails:
			newContent = new SchoolDetails();
			args.putInt("position", 0);
			break;
		default:
			// Items not listed here go to the superclass, and no transaction is made.
			return super.onOptionsItemSelected(item);
		}
		newContent.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Back returns to the screen that was shown before.
		transaction.replace(R.id.content_frame, newContent);
		transaction.addToBackStack(null);
		transaction.commit();
		return true;
	}

	/**
	 * Fetches the banner rows; when the fetch fails the list stays empty and the app starts all
	 * the same.
	 */
	private class GetAdBanners extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			String jsonStr = new ServiceHandler().makeServiceCall(url, 1);

			if (jsonStr != null) {
				try {
					// A body without a "Table" array throws here, which leaves the list empty.
					JSONArray banners = new JSONObject(jsonStr).getJSONArray(TAG_DETAILS);
					for (int i = 0; i < banners.length(); i++) {
						HashMap<String, String> banner = new HashMap<String, String>();
						// A row without "PathName" throws and ends the loop. Rows added before it
						// stay in the list.
						banner.put(TAG_PIMAGE, banners.getJSONObject(i).getString(TAG_PIMAGE));
						adbannerslist.add(banner);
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
			Fragment home = new AboutMolecule();
			Bundle args = new Bundle();
			args.putSerializable("adbanners", adbannerslist);
			home.setArguments(args);
			// Unlike menu choices, this is not put on the back stack, so the home screen is the
			// bottom of the stack.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, home).commit();
		}
	}
}
