/*
 * Offers three day buttons under the same banner flipper used by the other screens. Each button
 * builds an EventInformation fragment, gives it the banner list and a day number as a string ("1",
 * "2" or "3"), and swaps it into the activity's content frame. The swap goes on the back stack, so
 * Back returns to this screen.
 */
package com.dravilio.montfortgamesnagpur;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class EventDays extends SherlockFragment{
	
	ArrayList<HashMap<String, String>> adbannerslist;
	ViewFlipper flipper;
	/**
	 * Key whose value in each banner map is the image address passed to Picasso.
	 */
	String TAG_PIMAGE = "PathName";
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.eventdays, container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// A missing argument or list throws a NullPointerException in the loop below.
		adbannerslist = (ArrayList<HashMap<String, String>>) getArguments()
				.getSerializable("adbanners");
		
			// One image view is added per banner entry, in list order.
			flipper = (ViewFlipper) v.findViewById(R.id.adbanners);

			for (int i = 0; i < adbannerslist.size(); i++) {
				setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
			}
			
			final Button button_day1 = (Button) v.findViewById(R.id.button_day1);
			final Button button_day2 = (Button) v.findViewById(R.id.button_day2);
			final Button button_day3 = (Button) v.findViewById(R.id.button_day3);
			
			// The three listeners differ only in the day string they pass.
			button_day1.setOnClickListener(new OnClickListener() {
			
			
				@Override
				public void onClick(View v) {
					Fragment newContent = new EventInformation();
					Bundle args = new Bundle();
					// The same list is handed on so EventInformation can build an identical banner
					// flipper.
					args.putSerializable("adbanners", adbannerslist);
					// EventInformation adds this value to its request URL as the CulID value and
					// shows it as "Day 1".
					args.putString("day", "1");
					newContent.setArguments(args);
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					// Replaces whatever fragment is currently in the activity's content_frame
					// container.
					transaction.replace(R.id.content_frame, newContent);
					// With a null back-stack name, Back pops this single replace and brings the
					// day buttons back.
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
			// Same as day 1 but passes "2".
			button_day2.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Fragment newContent = new EventInformation();
					Bundle args = new Bundle();
					args.putSerializable("adbanners", adbannerslist);
					args.putString("day", "2");
					newContent.setArguments(args);
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.content_frame, newContent);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
			// Same as day 1 but passes "3".
			button_day3.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Fragment newContent = new EventInformation();
					Bundle args = new Bundle();
					args.putSerializable("adbanners", adbannerslist);
					args.putString("day", "3");
					newContent.setArguments(args);
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.content_frame, newContent);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
			
		return v;
	}
	/**
	 * Appends a stretched image to the flipper; Picasso loads it in the background with memory and
	 * disk caching turned off, so every visit downloads it again.
	 */
	private void setFlipperImage(String res) {
		ImageView image = new ImageView(
				getActivity().getApplicationContext());
		image.setScaleType(ScaleType.FIT_XY);
		
		Picasso.with(getActivity().getApplicationContext()).load(res).memoryPolicy(MemoryPolicy.NO_CACHE)
		.networkPolicy(NetworkPolicy.NO_CACHE).into(image);

		flipper.addView(image);
	}

}
