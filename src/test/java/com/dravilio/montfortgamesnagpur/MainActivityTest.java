/*
 * Starts the app against the test service and checks that the home screen shows one flipper child
 * per banner. It then opens each menu screen in turn and ends on the home screen.
 */
package com.dravilio.montfortgamesnagpur;

import static org.junit.Assert.assertEquals;

import android.widget.ViewFlipper;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void startsOnTheHomeScreenWithTheBannersAndOpensEachMenuScreen() throws Exception {
		startApp();
		// Three banners from the service become three flipper children.
		assertEquals(3, ((ViewFlipper) content().getView().findViewById(R.id.adbanners)).getChildCount());

		open(R.id.menu_events, EventDays.class);
		open(R.id.menu_gallery, GalleryDays.class);
		open(R.id.menu_gallerylist, GalleryList.class);
		open(R.id.menu_leaguematches, Leaguematches.class);
		open(R.id.menu_results, ResultDays.class);
		open(R.id.menu_resultdays, ResultDays123.class);
		open(R.id.menu_schools, ParticipantSchoolsList.class);
		open(R.id.menu_search, Search.class);
		open(R.id.menu_schooldetails, SchoolDetails.class);
		// Opened last so the title check reads the home screen's title.
		open(R.id.menu_about, AboutMolecule.class);
		assertEquals("About Montfort School", activity.getTitle());
	}
}
