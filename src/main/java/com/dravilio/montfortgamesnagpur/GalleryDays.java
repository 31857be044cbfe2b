package com.dravilio.montfortgamesnagpur;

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

/**
 * Shows the ad flipper, two banners and six buttons, each opening a GalleryView for one set of the
 * sports meet.
 */
public class GalleryDays  extends SherlockFragment {
	
	ArrayList<HashMap<String, String>> adbannerslist;
	String TAG_PIMAGE="PathName";
	ViewFlipper flipper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	 	View v = inflater.inflate(R.layout.gallerydays, container, false);
	 	// The orientation request applies to the whole host activity and stays after this screen
	 	// is left.
	 	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	 	getActivity().setTitle("Gallery");
	 	
	 	//Retrieving bundle from parent
		adbannerslist = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("adbanners");

		//Formulate flipper for advertisments
		flipper = (ViewFlipper) v.findViewById(R.id.adbanners);
		
		// The "adbanners" argument must be present and every map needs a "PathName" entry. Flipper
		// children follow list order, and an empty list leaves the flipper with no children.
		for (int i = 0; i < adbannerslist.size(); i++)
		setFlipperImage(adbannerslist.get(i).get(TAG_PIMAGE));
		
		ImageView imageView_aisbanner=(ImageView)v.findViewById(R.id.imageView_aisbanner);		
		
		// Both cache policies are off, so the banner is fetched from the network every time the
		// view is built. A changed image on the server shows on the next visit.
		Picasso.with(getActivity().getApplicationContext())
			.load("http://gallery.example/topbanner.jpg")
		    .memoryPolicy(MemoryPolicy.NO_CACHE)
		    .networkPolicy(NetworkPolicy.NO_CACHE)
		    .into(imageView_aisbanner);
		
		ImageView imageView_schoolbanner=(ImageView)v.findViewById(R.id.schoolbanner);
		
		Picasso.with(getActivity().getApplicationContext())
				.load("http://gallery.example/gnvrmimages/gnvrmstrip.jpg")
			    .memoryPolicy(MemoryPolicy.NO_CACHE)
			    .networkPolicy(NetworkPolicy.NO_CACHE)
			    .into(imageView_schoolbanner);

		
		Button button_day1=(Button)v.findViewById(R.id.button_day1);
		Button button_day2=(Button)v.findViewById(R.id.button_day2);
		Button button_day3=(Button)v.findViewById(R.id.button_day3);
		Button button_day4=(Button)v.findViewById(R.id.button_day4);
		Button button_day5=(Button)v.findViewById(R.id.button_day5);
		Button button_others=(Button)v.findViewById(R.id.button_others);
		
		 // The "position" values 1 to 5, and 6 for Others, reach GalleryView, which appends them
		 // to its GnvrmGallery query as the admnid value. So this number picks the server-side
		 // image set, and "text" becomes that screen's heading.
		 button_day1.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	  GalleryView newContent = new GalleryView();
		              Bundle args = new Bundle();
		              // The same banner list is passed on so the next screen builds the same
		              // flipper without fetching it again.
		              args.putSerializable("adbanners",
		            		  adbannerslist);
		              args.putInt("position", 1);
		              args.putString("text","Sports Meet - Day 1");
		              newContent.setArguments(args);

		              FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		              // Replace whatever is in the content_frame view with this
		              // fragment,
		              // and add the transaction to the back stack so the user can navigate
		              // back
		              transaction.replace(R.id.content_frame, newContent);
		              // With the back stack entry, Back returns here and onCreateView runs again,
		              // refetching both banners and the flipper images.
		              transaction.addToBackStack(null);

		              // Commit the transaction
		              transaction.commit();
		        	
		        }
		    });
		 
		 button_day2.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	  GalleryView newContent = new GalleryView();
		              Bundle args = new Bundle();
		              args.putSerializable("adbanners",
		            		  adbannerslist);
		              args.putInt("position", 2);
		              args.putString("text","Sports Meet - Day 2");
		              newContent.setArguments(args);

		              FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		              // Replace whatever is in the content_frame view with this
		              // fragment,
		              // and add the transaction to the back stack so the user can navigate
		              // back
		              transaction.replace(R.id.content_frame, newContent);
		              transaction.addToBackStack(null);

		              // Commit the transaction
		              transaction.commit();
		        	
		        }
		    });
		 
		 button_day3.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	  GalleryView newContent = new GalleryView();
		              Bundle args = new Bundle();
		              args.putSerializable("adbanners",adbannerslist);
		              args.putInt("position", 3);
		              args.putString("text","Sports Meet - Day 3");
		              newContent.setArguments(args);

		              FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		              // Replace whatever is in the content_frame view with this
		              // fragment,
		              // and add the transaction to the back stack so the user can navigate
		              // back
		              transaction.replace(R.id.content_frame, newContent);
		              transaction.addToBackStack(null);

		              // Commit the transaction
		              transaction.commit();
		        	
		        }
		    });
		 
		 button_day4.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	  GalleryView newContent = new GalleryView();
		              Bundle args = new Bundle();
		              args.putSerializable("adbanners",
		            		  adbannerslist);
		              args.putInt("position", 4);
		              args.putString("text","Sports Meet - Day 4");
		              newContent.setArguments(args);

		              FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		              // Replace whatever is in the content_frame view with this
		              // fragment,
		              // and add the transaction to the back stack so the user can navigate
		              // back
		              transaction.replace(R.id.content_frame, newContent);
		              transaction.addToBackStack(null);

		              // Commit the transaction
		              transaction.commit();
		        	
		        }
		    });
		 
		 button_day5.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	  GalleryView newContent = new GalleryView();
		              Bundle args = new Bundle();
		              args.putSerializable("adbanners",
		            		  adbannerslist);
		              args.putInt("position", 5);
		              args.putString("text","Sports Meet - Day 5");
		              newContent.setArguments(args);

		              FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		              // Replace whatever is in the content_frame view with this
		              // fragment,
		              // and add the transaction to the back stack so the user can navigate
		              // back
		              transaction.replace(R.id.content_frame, newContent);
		              transaction.addToBackStack(null);

		              // Commit the transaction
		              transaction.commit();
		        	
		        }
		    });
		 
		 button_others.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	  GalleryView newContent = new GalleryView();
		              Bundle args = new Bundle();
		              args.putSerializable("adbanners",
		            		  adbannerslist);
		              args.putInt("position", 6);
		              args.putString("text","Sports Meet - Others");
		              newContent.setArguments(args);

		              FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		              // Replace whatever is in the content_frame view with this
		              // fragment,
		              // and add the transaction to the back stack so the user can navigate
		              // back
		              transaction.replace(R.id.content_frame, newContent);
		              transaction.addToBackStack(null);

		              // Commit the transaction
		              transaction.commit();
		        	
		        }
		    });


		return v;
		
		}
	
	/**
	 * Adds one flipper child per URL. FIT_XY stretches each image to the flipper's size whatever
	 * its aspect ratio. Call this only after flipper is assigned.
	 */
	private void setFlipperImage(String res) {
	        ImageView image = new ImageView(getActivity().getApplicationContext());
	        image.setScaleType(ImageView.ScaleType.FIT_XY);
	        
	        Picasso.with(getActivity().getApplicationContext())
			.load(res)
		    .memoryPolicy(MemoryPolicy.NO_CACHE)
		    .networkPolicy(NetworkPolicy.NO_CACHE)
		    .into(image);
	        
	        // The view is added at once and stays blank until Picasso's asynchronous load
	        // finishes.
	        flipper.addView(image);
	        
	    }

}
