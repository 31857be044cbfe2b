/*
 * Covers the participant schools list, the search screen with its country and state spinners,
 * school details with its about page, and the student list a school row opens. It also checks a
 * 404 service and a row missing its fields. Coming back from the student list must show the same
 * schools screen without fetching again.
 */
package com.dravilio.montfortgamesnagpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SchoolsTest extends AppTest {

	ListView list(int id) {
		return (ListView) content().getView().findViewById(id);
	}

	ListView loaded(int id) throws Exception {
		ListView list = list(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Reads the resource id the row's icon drawable was built from, so rows can be compared with
	 * the boy and girl icons.
	 */
	int icon(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, (ViewGroup) list);
		return shadowOf(((ImageView) row.findViewById(R.id.imageView_boygirl)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void participantSchoolsOpenAStudentListAndComeBackWithoutRefetching() throws Exception {
		startApp();
		ParticipantSchoolsList schools = open(R.id.menu_schools, ParticipantSchoolsList.class);
		ListView list = loaded(R.id.listView);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("St. Paul's High School", rowText(list, 1, R.id.textView_schoolname));
		assertEquals("A. Rao", rowText(list, 1, R.id.textView_coach));
		assertEquals("Pune", rowText(list, 1, R.id.textView_citycountry));
		assertEquals("West Zone", rowText(list, 1, R.id.textView_cluster));
		assertEquals(R.drawable.boyicon, icon(list, 0));
		assertEquals(R.drawable.girlicon, icon(list, 1));

		tapRow(list, 1);
		waitForScreen(SchoolStudents.class);
		ListView students = loaded(R.id.listView_schoolstudents);
		assertEquals("St. Paul's High School", text(R.id.textView_schoolname));
		assertEquals("A. Rao", text(R.id.textView_coach));
		assertEquals("Pune", text(R.id.textView_location));
		assertEquals(2, students.getAdapter().getCount());
		assertEquals("Meera Kulkarni", rowText(students, 0, R.id.textView_schoolname));
		assertEquals("Sneha Joshi", rowText(students, 1, R.id.textView_schoolname));

		activity.getSupportFragmentManager().popBackStackImmediate();
		idle();
		// Back must restore the same fragment instance.
		assertSame(schools, content());
		assertEquals(6, list(R.id.listView).getAdapter().getCount());
		// Six and not twelve: the list was not refilled when the view came back.
		assertEquals(6, schools.contactList.size());
	}

	@Test
	public void searchListsIndiaThenOneStateAndOpensASchool() throws Exception {
		startApp();
		open(R.id.menu_search, Search.class);
		ListView list = loaded(R.id.listView_search);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("India", ((Spinner) content().getView().findViewById(R.id.spinner_country)).getSelectedItem());

		holdBackground();
		Spinner states = (Spinner) content().getView().findViewById(R.id.spinner_state);
		states.setSelection(3);
		// Confirms a fetch was queued for the new state before the relayout and the run.
		waitFor(background::hasQueuedTasks);
		resize(list);
		runBackground();
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertFalse(rowText(list, i, R.id.textView_citycountry).equals("Hyderabad"));

		tapRow(list, 2);
		waitForScreen(SchoolStudents.class);
		// Background tasks are still held, so the student fetch runs only here.
		runBackground();
		waitFor(() -> "Montfort Academy".equals(text(R.id.textView_schoolname)));
		assertEquals(1, list(R.id.listView_schoolstudents).getAdapter().getCount());
	}

	@Test
	public void thePlaceholderAsksNothingAndAStateWithNoSchoolsShowsAnEmptyList() throws Exception {
		startApp();
		open(R.id.menu_search, Search.class);
		ListView list = loaded(R.id.listView_search);
		Spinner states = (Spinner) content().getView().findViewById(R.id.spinner_state);
		states.setSelection(3);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Index 0 is the placeholder. Choosing it sends no request, and the three rows stay.
		states.setSelection(0);
		settle();
		assertEquals(3, list.getAdapter().getCount());

		// State 2 has no schools, so the list is reset to empty.
		states.setSelection(2);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0);
	}

	@Test
	public void schoolDetailsShowRowZeroAndItsAboutPage() throws Exception {
		startApp();
		open(R.id.menu_schooldetails, SchoolDetails.class);
		// SchoolDetails opens on position 0, so these are the first row's fields.
		waitFor(() -> "Montfort School".equals(text(R.id.textView_schoolname)));
		assertEquals("Br. Thomas", text(R.id.textView_principal));
		assertEquals("Maharashtra", text(R.id.textView_state));
		assertEquals("Civil Lines", text(R.id.textView_address));
		assertEquals("Nagpur", text(R.id.textView_city));
		assertEquals("0712-2550001", text(R.id.textView_phone));
		assertEquals("office@montfort-nagpur.example", text(R.id.textView_email));
		assertEquals("http://montfort-nagpur.example", text(R.id.textView_website));
		assertEquals("Host school of the meet, founded in 1950.", text(R.id.textView_aboutus));

		// The about page shows the same school's full about text.
		click(R.id.textView_more);
		waitForScreen(SchoolAboutus.class);
		waitFor(() -> "Montfort School".equals(text(R.id.textView_schoolname)));
		assertEquals("Host school of the meet, founded in 1950.", text(R.id.textView_aboutus));
	}

	@Test
	public void aServiceThatAnswersNothingLeavesTheListsEmptyAndClosesTheDialog() throws Exception {
		startApp();
		serveNothing();
		open(R.id.menu_schools, ParticipantSchoolsList.class);
		assertEquals(0, loaded(R.id.listView).getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		open(R.id.menu_search, Search.class);
		ListView found = loaded(R.id.listView_search);
		assertEquals(0, found.getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRowThatLacksAFieldKeepsTheRowsBeforeIt() throws Exception {
		startApp();
		// The second row has only SchoolName. The participant list, the search list and the
		// student list each keep just the complete first row.
		serveOnly("{\"Table\":[{\"schoolId\":\"1\",\"SchoolName\":\"A\",\"CoachName\":\"B\",\"CityName\":\"C\","
				+ "\"ClusterName\":\"D\",\"TeamCateg\":\"1\",\"p_image\":\"http://127.0.0.1:1/logo.png\",\"StudentName\":\"E\"},{\"SchoolName\":\"F\"}]}");
		open(R.id.menu_schools, ParticipantSchoolsList.class);
		assertEquals(1, loaded(R.id.listView).getAdapter().getCount());
		open(R.id.menu_search, Search.class);
		ListView found = loaded(R.id.listView_search);
		assertEquals(1, found.getAdapter().getCount());
		tapRow(found, 0);
		waitForScreen(SchoolStudents.class);
		assertEquals(1, loaded(R.id.listView_schoolstudents).getAdapter().getCount());
	}
}
