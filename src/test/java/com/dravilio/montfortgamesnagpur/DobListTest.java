/*
 * Drives DobList directly on a ListView with scroll calls, without real scrolling. It checks the
 * two exceptions, that central loading blocks paging and that a load is asked for once at the end.
 * It also checks that the count passed on includes the footer, that finishLoading allows the next
 * request, and that a list holding only its footer never asks.
 */
package com.dravilio.montfortgamesnagpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravilio.montfortgamesnagpur.Doblist.DobList;
import com.dravilio.montfortgamesnagpur.Doblist.exceptions.NoEmptyViewException;
import com.dravilio.montfortgamesnagpur.Doblist.exceptions.NoListviewException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DobListTest {

	@Test(expected = NoListviewException.class)
	public void registeringNoListFails() throws Exception {
		new DobList().register(null);
	}

	@Test(expected = NoEmptyViewException.class)
	public void centralLoadingNeedsAnEmptyView() throws Exception {
		DobList dobList = new DobList();
		dobList.register(new ListView(RuntimeEnvironment.getApplication()));
		dobList.startCentralLoading();
	}

	@Test
	public void loadsOnceAtTheEndWithTheFooterCountedUntilLoadingFinishes() throws Exception {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		View empty = new View(RuntimeEnvironment.getApplication());
		DobList dobList = new DobList();
		dobList.register(list);
		dobList.addDefaultLoadingFooterView();
		dobList.setEmptyView(empty);
		List<Integer> asked = new ArrayList<Integer>();
		dobList.setOnLoadMoreListener(asked::add);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, Collections.nCopies(20, "image")));

		dobList.startCentralLoading();
		assertEquals(View.VISIBLE, empty.getVisibility());
		// startCentralLoading has set loading, so reaching the end here asks for nothing.
		dobList.onScroll(list, 17, 4, list.getCount());
		dobList.finishLoading();
		assertEquals(View.GONE, empty.getVisibility());

		// 10 + 4 = 14 is below the count of 21, so this is not the end.
		dobList.onScroll(list, 10, 4, list.getCount());
		assertTrue(asked.isEmpty());
		// 17 + 4 = 21 reaches the count, so this asks once. The second call is ignored because
		// loading is still set.
		dobList.onScroll(list, 17, 4, list.getCount());
		dobList.onScroll(list, 17, 4, list.getCount());
		// 21 is the 20 rows plus the footer.
		assertEquals(Collections.singletonList(21), asked);

		dobList.finishLoading();
		// After finishLoading, reaching the end asks again.
		dobList.onScroll(list, 17, 4, list.getCount());
		assertEquals(2, asked.size());
	}

	@Test
	public void aListWithNothingButItsFooterAsksForNoMore() throws Exception {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		DobList dobList = new DobList();
		dobList.register(list);
		dobList.addDefaultLoadingFooterView();
		List<Integer> asked = new ArrayList<Integer>();
		dobList.setOnLoadMoreListener(asked::add);
		list.setAdapter(new ItemAdapter(RuntimeEnvironment.getApplication()));

		// The empty ItemAdapter leaves only the footer, so the count of 1 is not above the header
		// and footer count of 1, and nothing is asked.
		dobList.onScroll(list, 0, 1, list.getCount());
		assertTrue(asked.isEmpty());
	}
}
