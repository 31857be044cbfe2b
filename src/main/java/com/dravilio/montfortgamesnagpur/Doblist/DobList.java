package com.dravilio.montfortgamesnagpur.Doblist;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dravilio.montfortgamesnagpur.Doblist.events.OnLoadMoreListener;
import com.dravilio.montfortgamesnagpur.Doblist.exceptions.NoEmptyViewException;
import com.dravilio.montfortgamesnagpur.Doblist.exceptions.NoListviewException;

/**
 * Endless list: when the registered ListView is scrolled to its end while nothing is loading, it
 * shows the loading footer and asks its OnLoadMoreListener for more. The caller ends each load
 * with finishLoading.
 */
public class DobList implements AbsListView.OnScrollListener {

	private ListView listView;
	private View footerView;
	private View emptyView;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean loading;

	public void register(ListView listView) throws NoListviewException {
		if (listView == null)
			throw new NoListviewException();
		this.listView = listView;
		listView.setOnScrollListener(this);
	}

	/**
	 * The footer stays in the list, so the count passed to onLoadMore includes it; it shows only
	 * while a page loads.
	 */
	public void addDefaultLoadingFooterView() {
		footerView = new ProgressBar(listView.getContext());
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView, null, false);
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void startCentralLoading() throws NoEmptyViewException {
		if (emptyView == null)
			throw new NoEmptyViewException();
		emptyView.setVisibility(View.VISIBLE);
		loading = true;
	}

	public void finishLoading() {
		loading = false;
		if (emptyView != null)
			emptyView.setVisibility(View.GONE);
		if (footerView != null)
			footerView.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A list that holds nothing but its footer has no page to follow.
		if (loading || onLoadMoreListener == null
				|| totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()
				|| firstVisibleItem + visibleItemCount < totalItemCount)
			return;
		loading = true;
		if (footerView != null)
			footerView.setVisibility(View.VISIBLE);
		onLoadMoreListener.onLoadMore(totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
