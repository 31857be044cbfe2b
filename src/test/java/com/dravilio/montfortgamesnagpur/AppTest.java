package com.dravilio.montfortgamesnagpur;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubWebService;

/** Starts the stand-in service, points the app at it and drives MainActivity as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	StubWebService service;
	HttpServer fixed;
	MainActivity activity;
	PausedExecutorService background;

	@Before
	public void startService() throws Exception {
		service = new StubWebService();
		new GlobalVariable().setUrl(service.url());
	}

	@After
	public void stopService() {
		service.stop();
		if (fixed != null)
			fixed.stop(0);
	}

	/** Points the app at a server that answers every request with this one body. */
	void serveOnly(String body) throws Exception {
		fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixed.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		fixed.start();
		new GlobalVariable().setUrl("http://127.0.0.1:" + fixed.getAddress().getPort() + "/");
	}

	/** Points the app at an address where the service answers nothing (404 to every call). */
	void serveNothing() {
		new GlobalVariable().setUrl(service.url() + "nothing/");
	}

	MainActivity startApp() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> content() instanceof AboutMolecule);
		return activity;
	}

	Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	<T extends Fragment> T open(int menuItem, Class<T> screen) throws Exception {
		shadowOf(activity).clickMenuItem(menuItem);
		return waitForScreen(screen);
	}

	<T extends Fragment> T waitForScreen(Class<T> screen) throws Exception {
		waitFor(() -> screen.isInstance(content()) && content().getView() != null);
		return screen.cast(content());
	}

	void click(int id) {
		content().getView().findViewById(id).performClick();
		idle();
	}

	void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(null, position, 0);
		idle();
	}

	/** From here on, background tasks wait until runBackground(), so a test can act while they load. */
	void holdBackground() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	void runBackground() {
		background.runAll();
		idle();
	}

	/** Lays the view out a pixel taller, as a frame does when the screen around it changes. */
	static void resize(View view) {
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom() + 1);
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets background tasks run and the main looper catch up until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** Lets whatever is under way finish: background tasks and delays of a few seconds. */
	static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		}
	}

	/** The text of the view with this id inside the row at this position of the list. */
	static String rowText(AdapterView<?> list, int position, int id) {
		View row = list.getAdapter().getView(position, null, (ViewGroup) list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	String text(int id) {
		return ((TextView) content().getView().findViewById(id)).getText().toString();
	}
}
