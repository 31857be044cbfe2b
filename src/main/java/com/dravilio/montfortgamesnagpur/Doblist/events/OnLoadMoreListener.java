package com.dravilio.montfortgamesnagpur.Doblist.events;

/**
 * Told by DobList when its list has been scrolled to the end and the next page is wanted.
 */
public interface OnLoadMoreListener {

	/**
	 * totalItemsCount is the list's whole count, the loading footer included.
	 */
	void onLoadMore(int totalItemsCount);
}
