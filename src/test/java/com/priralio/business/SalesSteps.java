/*
 * Shared screen steps for the business tests, which drive real activities under Robolectric while
 * the network work runs on real background threads. home() starts TestBackend and the main
 * activity, and logIn() and open() click a button and then build the activity that was asked for
 * from its intent. The helpers that wait poll a condition between short idles of the main looper,
 * so replies posted from background threads are delivered. Every click first resets Utils' click
 * timestamp so that no click is ever refused as too fast. The list helpers rebuild each row
 * through the adapter instead of reading laid-out children, so rows outside the visible area are
 * found too.
 */
package com.priralio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.TestBackend;
import com.priralio.activity.LoginActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.R;
import com.priralio.tools.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Steps the sales, lookup and settings tests share: the app started, log-in, screens as the app starts them. */
final class SalesSteps {
	/**
	 * Only static steps, so there are no instances.
	 */
	private SalesSteps() {
	}

	/** The home screen of an app that has run before (its data set already prepared). */
	static MainActivity home() {
		// The backend is started before any activity exists, because the main activity is built
		// straight after this.
		TestBackend.start();
		// The preferences are written with commit(), which writes them at once, before
		// MainActivity is built and created under the same SHARE_APP_SETTING name.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SHARE_APP_SETTING, 0).edit()
				.putBoolean("FIRST_RUN", false).putInt("VERSION_KEY", Integer.MAX_VALUE).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Log-in from one of the home screen's log-in buttons; answers the menu it opens. */
	static <T extends Activity> T logIn(MainActivity home, int button, String name, String password, Class<T> menu)
			throws InterruptedException {
		// Chains open(), typing and a click, then waits on the real background thread until the
		// log-in screen finishes before taking the menu it started.
		LoginActivity login = open(home, button, LoginActivity.class);
		type(login, R.id.login_edit_username, name);
		type(login, R.id.login_edit_password, password);
		click(login.findViewById(R.id.login_btn_login));
		waitFor(login::isFinishing);
		return started(login, menu);
	}

	static <T extends Activity> T open(Activity from, int button, Class<T> type) {
		click(from.findViewById(button));
		return started(from, type);
	}

	/** The activity `from` started last, built from its intent. */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call takes the next unread
		// start and two calls in a row give two different screens.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// Compares the class named in the intent, so a start of the wrong screen fails here and
		// not on a later findViewById.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the new activity through create, start and resume; the idle that follows
		// runs whatever it posted to the main looper.
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A click long after the last, as Utils.isFastClick wants (it reads the real clock). */
	static void click(View view) {
		// Zeroing the stored timestamp makes the gap to the real clock as large as it can be, so
		// Utils.isFastClick never treats this click as a double click.
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
		view.performClick();
		idle();
	}

	/** A long press on the list's row that shows the text, then the dialog's entry. */
	static void longPress(ListView list, int textId, String text, int entry) {
		int row = rowOf(list, textId, text);
		// The long-click listener is called directly with a freshly built row view, and the row
		// index is passed as both the position and the id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(entry));
	}

	static void clickRow(ListView list, int textId, String text) {
		int row = rowOf(list, textId, text);
		// Goes through performItemClick with the adapter's view for that row, so the list's
		// item-click listener runs as it would for a tap.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	/**
	 * Builds every row through the adapter and returns the first index whose view textId shows
	 * exactly the text; header and footer rows, which lack the view, never match.
	 */
	static int rowOf(ListView list, int textId, String text) {
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			TextView view = rows.getView(i, null, list).findViewById(textId);
			if (view != null && view.getText().toString().equals(text)) {
				return i;
			}
		}
		// On a miss, the message lists every row's text to show what the list held instead.
		throw new AssertionError("no row shows " + text + ": " + texts(list, textId));
	}

	/** The text each data row of the list shows in the view textId (header and footer have none). */
	static List<String> texts(ListView list, int textId) {
		List<String> out = new ArrayList<>();
		ListAdapter rows = list.getAdapter();
		// An adapter that is not set yet gives an empty list instead of failing, so waitFor can
		// poll a list before its first search.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			TextView view = rows.getView(i, null, list).findViewById(textId);
			if (view != null) {
				out.add(view.getText().toString());
			}
		}
		return out;
	}

	/** Scrolls the list to its end and lets it come to rest there, as a person's fling does. */
	static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
		// Selecting the last position and reporting an idle scroll is the pair of events the
		// screen's listener answers with the next page.
		list.setSelection(list.getCount() - 1);
		idle();
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/**
	 * Unlike scrollToEnd, the idle events are sent without running the main looper in between, so
	 * all `times` of them land before any reply to the first one can be shown.
	 */
	static void restAtTheEnd(ListView list, AbsListView.OnScrollListener screen, int times) {
		list.setSelection(list.getCount() - 1);
		idle();
		for (int i = 0; i < times; i++) {
			screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	/** The searches started so far have run (one after another), and what they found is shown. */
	static void settled() throws InterruptedException {
		// A task queued through AsyncTask.execute runs on AsyncTask's default executor, which runs
		// tasks one after another, so the latch only counts down once every task queued earlier
		// has finished.
		CountDownLatch ran = new CountDownLatch(1);
		AsyncTask.execute(ran::countDown);
		// Gives up after ten seconds; the idle() that follows then delivers what those tasks
		// posted to the main thread.
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void idle() {
		// Runs the main looper's due work and advances its clock by 50 ms, so short delays posted
		// by the screens fire too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Background threads run for real: idle the main looper until the condition holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of a 25 ms sleep plus an idle, so a condition gets about ten seconds
		// of real time. The final check fails the test if the condition still does not hold.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertEquals(true, done.getAsBoolean());
	}

	static void waitForToast(String text) throws InterruptedException {
		// Holds if the text was shown in any toast so far, not only the latest one.
		waitFor(() -> ShadowToast.showedToast(text));
	}
}
