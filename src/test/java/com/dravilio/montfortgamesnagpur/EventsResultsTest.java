/*
 * Walks through the event schedule and results screens against the test service. It checks the
 * rows of each day, the literary and cultural tabs, and going back to pick another day. It also
 * checks that repeated tab taps keep one copy of the rows, that a 404 service leaves empty lists
 * with the dialog closed, and that rows read before a malformed one are kept.
 */
package com.dravilio.montfortgamesnagpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EventsResultsTest extends AppTest {

	/**
	 * Screens set their adapter only once the fetch has finished, so a non-null adapter means the
	 * rows are in.
	 */
	ListView rows() throws Exception {
		ListView list = (ListView) content().getView().findViewById(R.id.resultslistview);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void eachDayShowsItsLiteraryAndCulturalSchedule() throws Exception {
		startApp();
		open(R.id.menu_events, EventDays.class);
		click(R.id.button_day2);
		waitForScreen(EventInformation.class);
		assertEquals("Day 2", text(R.id.textView_day));
		ListView list = rows();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("9:00 AM", rowText(list, 0, R.id.textView_time));
		assertEquals("Extempore", rowText(list, 0, R.id.textView_seniors));
		assertEquals("Essay Writing", rowText(list, 0, R.id.textView_juniors));
		// The expected text holds two events on separate lines.
		assertEquals("Recitation\nHandwriting", rowText(list, 0, R.id.textView_subjuniors));

		click(R.id.button_cultural);
		// Switching tabs reloads the same list in place, so the test waits on the count and not on
		// a new screen.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("6:00 PM", rowText(list, 0, R.id.textView_time));
		assertEquals("Solo Singing", rowText(list, 0, R.id.textView_event));
		assertEquals("Main Auditorium", rowText(list, 0, R.id.textView_venue));

		click(R.id.button_literary);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Extempore", rowText(list, 0, R.id.textView_seniors));

		// Pops the day screen and returns to the day buttons.
		activity.getSupportFragmentManager().popBackStackImmediate();
		click(R.id.button_day1);
		waitForScreen(EventInformation.class);
		assertEquals("Day 1", text(R.id.textView_day));
		assertEquals("Elocution\nDebate", rowText(rows(), 0, R.id.textView_seniors));
	}

	@Test
	public void tappingATabAgainShowsItsRowsOnceAndLeavesTheShownRowsAlone() throws Exception {
		startApp();
		open(R.id.menu_events, EventDays.class);
		click(R.id.button_day2);
		waitForScreen(EventInformation.class);
		ListView list = rows();
		// Background tasks now wait for runBackground, so the test can tap and relayout while a
		// load is pending.
		holdBackground();
		click(R.id.button_literary);
		runBackground();
		assertEquals(2, list.getAdapter().getCount());

		click(R.id.button_cultural);
		// A relayout between the tap and the load finishing, followed by a second tap on the same
		// tab, must still leave one row, not two.
		resize(list);
		runBackground();
		click(R.id.button_cultural);
		runBackground();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void eachDayButtonShowsThatDaysResults() throws Exception {
		startApp();
		open(R.id.menu_resultdays, ResultDays123.class);
		click(R.id.button_day1);
		waitForScreen(StudentResultDetails.class);
		assertEquals("Day - 1", text(R.id.textView_day));
		ListView list = rows();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Long Jump", rowText(list, 2, R.id.textView_event));
		assertEquals("Meera Kulkarni", rowText(list, 2, R.id.textView_student));
		assertEquals("St. Paul's High School", rowText(list, 2, R.id.textView_school));
		assertEquals("1", rowText(list, 2, R.id.textView_position));

		activity.getSupportFragmentManager().popBackStackImmediate();
		click(R.id.button_day5);
		waitForScreen(StudentResultDetails.class);
		assertEquals("Day - 5", text(R.id.textView_day));
		// Day 5 has no results on the service, so the adapter is set with no rows.
		assertEquals(0, rows().getAdapter().getCount());
	}

	@Test
	public void aServiceThatAnswersNothingLeavesTheListsEmptyAndClosesTheDialog() throws Exception {
		startApp();
		// Set after startApp, so the banners are already loaded and only the screens opened next
		// see the 404.
		serveNothing();
		open(R.id.menu_events, EventDays.class);
		click(R.id.button_day1);
		waitForScreen(EventInformation.class);
		assertEquals(0, rows().getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		open(R.id.menu_resultdays, ResultDays123.class);
		click(R.id.button_day1);
		waitForScreen(StudentResultDetails.class);
		assertEquals(0, rows().getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRowThatLacksAFieldKeepsTheRowsBeforeIt() throws Exception {
		startApp();
		// The second row has only "Time". The same body answers both screens, and each keeps just
		// the complete first row.
		serveOnly("{\"Table\":[{\"Time\":\"1\",\"Seniors\":\"A\",\"Juniours\":\"B\",\"Subjuniors\":\"C\","
				+ "\"EventName\":\"D\",\"StudentName\":\"E\",\"SchoolName\":\"F\",\"Position\":\"1\"},{\"Time\":\"2\"}]}");
		open(R.id.menu_events, EventDays.class);
		click(R.id.button_day1);
		waitForScreen(EventInformation.class);
		assertEquals(1, rows().getAdapter().getCount());

		open(R.id.menu_resultdays, ResultDays123.class);
		click(R.id.button_day1);
		waitForScreen(StudentResultDetails.class);
		assertEquals(1, rows().getAdapter().getCount());
	}
}
