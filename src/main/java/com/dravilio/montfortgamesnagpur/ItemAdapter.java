/*
 * Keeps image paths in the order they arrive and builds one grid row per path. Each addItem call
 * notifies the attached view straight away, so a page of paths added one at a time notifies it
 * once per path. Rows hand the stored path to Picasso, which fills the image after getView has
 * returned.
 */
package com.dravilio.montfortgamesnagpur;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter over the image paths that GalleryView adds page by page; each row shows the loading
 * placeholder under the image that Picasso loads.
 */
public class ItemAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> items = new ArrayList<String>();

	public ItemAdapter(Context context) {
		this.context = context;
	}

	public void addItem(String path) {
		items.add(path);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items are only ever appended, so a row's position, and with it its id, stays the same as
		// more pages arrive.
		return position;
	}

	@Override
	public View getView(int position, View child, ViewGroup parent) {
		child = LayoutInflater.from(context).inflate(R.layout.gridviewitem, parent, false);
		ImageView imageView = (ImageView) child.findViewById(R.id.imageView);
		ImageView imageView2 = (ImageView) child.findViewById(R.id.imageViewloading);

		imageView2.setImageResource(R.drawable.progress_animation);

		// The stored string is passed to Picasso as it is, so a path that already holds an escape
		// such as %20 is requested as given.
		Picasso.with(context.getApplicationContext()).load(items.get(position)).into(imageView);
		return child;
	}
}
