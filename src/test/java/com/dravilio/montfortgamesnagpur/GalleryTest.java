/*
 * Opens gallery sets through the menu and the day buttons, then pages them by scrolling the list
 * to its end. It checks paging in steps of 20 up to the set's count, a small set, an empty set's
 * message, a path kept exactly as given, and the category grid.
 */
package com.dravilio.montfortgamesnagpur;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

public class GalleryTest extends AppTest {

	GalleryView openSet(int button) throws Exception {
		startApp();
		open(R.id.menu_gallery, GalleryDays.class);
		click(button);
		return waitForScreen(GalleryView.class);
	}

	int images(GalleryView gallery) {
		// Subtracts 1 for the loading footer, which DobList keeps in the list's count.
		return ((ListView) gallery.getView().findViewById(R.id.gridView)).getAdapter().getCount() - 1;
	}

	void scrollToEnd(GalleryView gallery) {
		ListView list = (ListView) gallery.getView().findViewById(R.id.gridView);
		// Scrolls one list height per item, which reaches the end whatever the row heights are.
		for (int i = 0; i < list.getCount(); i++)
			list.scrollListBy(list.getHeight());
		idle();
	}

	@Test
	public void aLargeSetPagesTwentyAtATimeUpToItsCount() throws Exception {
		// 45 images arrive as 20, then 40, then 45. A further scroll must not add any more.
		GalleryView gallery = openSet(R.id.button_day1);
		assertEquals("Sports Meet - Day 1", text(R.id.textView_day));
		waitFor(() -> images(gallery) == 20);
		assertEquals("45", text(R.id.textView_totalcount));

		scrollToEnd(gallery);
		waitFor(() -> images(gallery) == 40);
		scrollToEnd(gallery);
		waitFor(() -> images(gallery) == 45);
		scrollToEnd(gallery);
		// settle gives any further load time to run, so the count of 45 shows that none was made.
		settle();
		assertEquals(45, images(gallery));
	}

	@Test
	public void aSmallSetShowsAllItsImagesAndAnEmptySetSaysSo() throws Exception {
		GalleryView small = openSet(R.id.button_day2);
		waitFor(() -> images(small) == 12);
		assertEquals("12", text(R.id.textView_totalcount));
		scrollToEnd(small);
		settle();
		assertEquals(12, images(small));

		activity.getSupportFragmentManager().popBackStackImmediate();
		click(R.id.button_day3);
		GalleryView empty = waitForScreen(GalleryView.class);
		waitFor(() -> "No images to display".equals(text(R.id.textView_totalcount)));
		assertEquals(0, images(empty));
	}

	@Test
	public void anImagePathWithAPercentSignIsLoadedAsItIs() throws Exception {
		startApp();
		// Nothing answers on port 1, so the image never loads. Only the stored path is compared.
		String path = "http://127.0.0.1:1/gallery/photo%20one.png";
		serveOnly("{\"Table\":[{\"CountPhotos\":\"1\",\"imagepath\":\"" + path + "\"}]}");
		open(R.id.menu_gallery, GalleryDays.class);
		click(R.id.button_day1);
		GalleryView gallery = waitForScreen(GalleryView.class);
		waitFor(() -> images(gallery) == 1);
		assertEquals(path, ((ListView) gallery.getView().findViewById(R.id.gridView)).getAdapter().getItem(0));
	}

	@Test
	public void theCategoryGridOpensTheSetOfTheTappedCell() throws Exception {
		startApp();
		GalleryList categories = open(R.id.menu_gallerylist, GalleryList.class);
		GridView grid = (GridView) categories.getView().findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		// Three category cells. Tapping cell 1 opens the set whose count is 45.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Athletics", rowText(grid, 1, R.id.textView_galleryitem));

		tapRow(grid, 1);
		waitForScreen(GalleryView.class);
		waitFor(() -> "45".equals(text(R.id.textView_totalcount)));
	}
}
