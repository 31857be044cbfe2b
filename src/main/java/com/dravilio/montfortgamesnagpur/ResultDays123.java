/*
 * Shows a picker of five day buttons under a rotating ad banner strip. Each button replaces the
 * content frame with a StudentResultDetails screen for its day. The "adbanners" list taken from
 * this fragment's arguments feeds the flipper and is passed on unchanged to the next screen, so
 * the next screen can show the same banners.
 */
package com.dravilio.montfortgamesnagpur;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultDays123 extends SherlockFragment{

	ArrayList<HashMap<String, String>> adbannerslist;
	ViewFlipper flipper;
	/**
	 * Key under which each banner map holds its image URL.
	 */
	String TAG_PIMAGE = "PathName";
	    @SuppressLint("NewApi")
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	   {
		View v = inflater.inflate(R.layout.eventdays, container,false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Arguments must be present and hold "adbanners"; the loop below dereferences the list and
		// throws otherwise.
		Bundle args = getArguments();
		adbannerslist = (ArrayList<HashMap<String, String>>) args.getSerializable("adbanners");
		
		 flipper = (ViewFlipper)v.findViewById(R.id.adbanners);
		
			// Adds one flipper image per banner entry, in list order.
			for(int i=0; i<adbannerslist.size(); i++) 
		    {  	
		    	setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
		    	
		    }
		
		
	   Button button_day1 = (Button)v.findViewById(R.id.button_day1);
	   Button button_day2 = (Button)v.findViewById(R.id.button_day2);
	   Button button_day3 = (Button)v.findViewById(R.id.button_day3);
	   Button button_day4 = (Button)v.findViewById(R.id.button_day4);
	   Button button_day5 = (Button)v.findViewById(R.id.button_day5);
	   
	   // Each day button sends a display string and the day number as a string; for example, the
	   // third button sends "Day - 3" and "3".
	   button_day1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				StudentResultDetails newContent = new StudentResultDetails();
	    		 
				Bundle args = new Bundle();
			    args.putSerializable("adbanners",adbannerslist);
			    args.putString("text", "Day - 1");
			    args.putString("day", "1");

			    
				newContent.setArguments(args);
	    		 
	    		 FragmentTransaction transaction = getActivity()
	    	        		.getSupportFragmentManager().beginTransaction();
	    	        // replace swaps out whatever fragment is in content_frame, and
	    	        // addToBackStack(null) lets Back return to this picker, which then rebuilds
	    	        // its view through onCreateView.
	    	        transaction.replace(R.id.content_frame, newContent);
	    	        transaction.addToBackStack(null);
	    	        transaction.commit();
			}
		});
	      
	   // Same as day 1 except for the "Day - 2" text and day "2".
	   button_day2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				StudentResultDetails newContent = new StudentResultDetails();
	    		 
				Bundle args = new Bundle();
			    args.putSerializable("adbanners",adbannerslist);
			    args.putString("text", "Day - 2");
			    args.putString("day", "2");

			    
				newContent.setArguments(args);
	    		 
	    		 FragmentTransaction transaction = getActivity()
	    	        		.getSupportFragmentManager().beginTransaction();
	    	        transaction.replace(R.id.content_frame, newContent);
	    	        transaction.addToBackStack(null);
	    	        transaction.commit();
			}
		});
	      
	   // Same pattern with "Day - 3" and day "3".
	   button_day3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				StudentResultDetails newContent = new StudentResultDetails();
	    		 
				Bundle args = new Bundle();
			    args.putSerializable("adbanners",adbannerslist);
			    args.putString("text", "Day - 3");
			    args.putString("day", "3");

			    
				newContent.setArguments(args);
	    		 
	    		 FragmentTransaction transaction = getActivity()
	    	        		.getSupportFragmentManager().beginTransaction();
	    	        transaction.replace(R.id.content_frame, newContent);
	    	        transaction.addToBackStack(null);
	    	        transaction.commit();
			}
		});
	      
	   // Same pattern with "Day - 4" and day "4".
	   button_day4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				StudentResultDetails newContent = new StudentResultDetails();
	    		 
				Bundle args = new Bundle();
			    args.putSerializable("adbanners",adbannerslist);
			    args.putString("text", "Day - 4");
			    args.putString("day", "4");

			    
				newContent.setArguments(args);
	    		 
	    		 FragmentTransaction transaction = getActivity()
	    	        		.getSupportFragmentManager().beginTransaction();
	    	        transaction.replace(R.id.content_frame, newContent);
	    	        transaction.addToBackStack(null);
	    	        transaction.commit();
			}
		});
	      
	   // Same pattern with "Day - 5" and day "5".
	   button_day5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StudentResultDetails newContent = new StudentResultDetails();
	    		 
				Bundle args = new Bundle();
			    args.putSerializable("adbanners",adbannerslist);
			    args.putString("text", "Day - 5");
			    args.putString("day", "5");

			    
				newContent.setArguments(args);
	    		 
	    		 FragmentTransaction transaction = getActivity()
	    	        		.getSupportFragmentManager().beginTransaction();
	    	        transaction.replace(R.id.content_frame, newContent);
	    	        transaction.addToBackStack(null);
	    	        transaction.commit();
			}
		});
	      

		return v;
	   }
	    
	    
	    /**
	     * Creates a stretched ImageView for one banner URL and appends it to the flipper. Both
	     * NO_CACHE policies make Picasso skip its caches, so each view rebuild downloads the
	     * banner again; the image fills in asynchronously after the view is added.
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

}
