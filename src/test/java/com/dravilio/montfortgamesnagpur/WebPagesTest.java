package com.dravilio.montfortgamesnagpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class WebPagesTest extends AppTest {

	WebView webView() {
		return (WebView) content().getView().findViewById(R.id.webView);
	}

	int banners() {
		return ((ViewFlipper) content().getView().findViewById(R.id.adbanners)).getChildCount();
	}

	@Test
	public void theHomeScreenAsksForTheSchoolPageAndShowsTheBanners() throws Exception {
		startApp();
		assertEquals("About Montfort School", activity.getTitle());
		assertEquals(service.url() + "/gannavaram/home.aspx", shadowOf(webView()).getLastLoadedUrl());
		assertEquals(3, banners());
	}

	@Test
	public void leagueMatchesAndResultsAskForTheirPdfsThroughTheViewer() throws Exception {
		startApp();
		open(R.id.menu_leaguematches, Leaguematches.class);
		assertEquals("League Matches", activity.getTitle());
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://gamesportal.example/pdf/mleaguematches.pdf",
				shadowOf(webView()).getLastLoadedUrl());

		open(R.id.menu_results, ResultDays.class);
		assertEquals("Results List", activity.getTitle());
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://gamesportal.example/pdf/mresults.pdf",
				shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void aLoadErrorShowsTheErrorPageAndLinksStayInTheSameView() throws Exception {
		startApp();
		int[] pages = { R.id.menu_about, R.id.menu_leaguematches, R.id.menu_results };
		Class<?>[] screens = { AboutMolecule.class, Leaguematches.class, ResultDays.class };
		for (int i = 0; i < pages.length; i++) {
			open(pages[i], screens[i].asSubclass(Fragment.class));
			WebView view = webView();
			WebViewClient client = shadowOf(view).getWebViewClient();
			client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://x.example/");
			assertEquals("file:///android_asset/errorpage.html", shadowOf(view).getLastLoadedUrl());
			assertTrue(client.shouldOverrideUrlLoading(view, "http://link.example/next"));
			assertEquals("http://link.example/next", shadowOf(view).getLastLoadedUrl());
		}
		assertTrue(new String(activity.getAssets().open("errorpage.html").readAllBytes()).contains("could not be loaded"));
	}

	@Test
	public void everyScreenShowsTheBannersThatStartFetched() throws Exception {
		startApp();
		ArrayList<HashMap<String, String>> fetched = activity.adbannerslist;
		assertEquals(service.url() + "images/banner1.png", fetched.get(0).get("PathName"));
		assertEquals(service.url() + "images/banner3.png", fetched.get(2).get("PathName"));
		assertSame(fetched, open(R.id.menu_events, EventDays.class).adbannerslist);
		assertEquals(3, banners());
		click(R.id.button_day1);
		assertSame(fetched, waitForScreen(EventInformation.class).adbannerslist);
		assertEquals(3, banners());
		assertSame(fetched, open(R.id.menu_schooldetails, SchoolDetails.class).adbannerslist);
		assertEquals(3, banners());
		assertSame(fetched, open(R.id.menu_search, Search.class).adbannerslist);
		assertEquals(3, banners());
	}

	@Test
	public void theAppStartsWithAnEmptyFlipperWhenTheBannerFetchFails() throws Exception {
		serveNothing();
		startApp();
		assertEquals(0, banners());
		open(R.id.menu_gallery, GalleryDays.class);
		assertEquals(0, banners());
	}
}
