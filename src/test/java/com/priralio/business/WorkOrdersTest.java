/*
 * Drives the work-order screens of the business menu and the fixer menu against TestBackend:
 * notices, the list of one's own orders over a date range, the advanced search, dispatching or
 * refusing an order, and applying for one. Each test starts the backend afresh, logs in through
 * its own helpers, and checks both what the screens show and the rows stored in TestBackend's
 * tables. Every search click is preceded by later(), which clears Utils' click timestamp, and
 * followed by answered(), which waits for the screen's progress dialog to close. Screens started
 * for a result get their result handed back by hand through receiveResult. The list positions used
 * in item clicks count the header at 0, with the footer after the last order.
 */
package com.priralio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.priralio.business.SalesSteps.restAtTheEnd;
import static com.priralio.business.SalesSteps.settled;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priralio.TestBackend;
import com.priralio.activity.BusinessFunctionActivity;
import com.priralio.activity.BusinessNotifyActivity;
import com.priralio.activity.FixerFunctionActivity;
import com.priralio.activity.LoginActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.MyWorkOrderFoundActivity;
import com.priralio.activity.QCNewsActivity;
import com.priralio.activity.R;
import com.priralio.activity.ServiceNetDetailActivity;
import com.priralio.activity.UserDetailInfoActivity;
import com.priralio.activity.WorkOrderApplyActivity;
import com.priralio.activity.WorkOrderDetailActivity;
import com.priralio.activity.WorkOrderSeniorFindActivity;
import com.priralio.activity.WorkOrderStationActivity;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.WheelView;
import com.priralio.tools.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Work orders from the business and fixer menus through the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrdersTest {

	@Before
	public void setUp() {
		// A fresh backend for each test, so orders stored by one test are not seen by another.
		TestBackend.start();
	}

	@Test
	public void noticesOpenTheNewsPage() throws Exception {
		BusinessFunctionActivity menu = login(R.id.btnLogin0, "ywy01", BusinessFunctionActivity.class);
		menu.findViewById(R.id.private_functiontr1).performClick();
		BusinessNotifyActivity notices = next(menu, BusinessNotifyActivity.class);
		ListView list = notices.findViewById(R.id.businessnotifylist);
		// The adapter is only set once the reply arrives on a background thread.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("关于加强服务站管理的通知", "2016年第一季度质量通报"), texts(list, R.id.ordersqcnewstitle));

		shadowOf(list).performItemClick(1);
		QCNewsActivity page = next(notices, QCNewsActivity.class);
		// The WebView is not asked for its content; only the URL it was last told to load is read.
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(HttpUtil.IP + "/qcms-android/news?id=1", url);
		// the page the WebView loads is the replacement's page of that news item
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>2016年第一季度质量通报</title>"));
		}
	}

	@Test
	public void myOrdersInTheWheelRangePageOnAndOpenTheDetail() throws Exception {
		BusinessFunctionActivity menu = login(R.id.btnLogin0, "ywy01", BusinessFunctionActivity.class);
		menu.findViewById(R.id.private_functiontr3).performClick();
		MyWorkOrderFoundActivity orders = next(menu, MyWorkOrderFoundActivity.class);
		ListView list = orders.findViewById(R.id.myworkorderfoundlist);
		// the footer tapped before any search is no order
		shadowOf(list).performItemClick(1);
		// Position 1 is the footer while no search has run (header at 0), and tapping it starts
		// nothing.
		assertNull(shadowOf(orders).getNextStartedActivity());

		// The months and days are passed in counting from 1; pickDate turns them into zero-based
		// wheel items.
		pickDate(orders, R.id.celendar1, 2016, 3, 1);
		pickDate(orders, R.id.celendar2, 2016, 3, 5);
		// Start and end dates are shown unpadded, e.g. March 1 as 2016-3-1.
		assertEquals("2016-3-1", ((TextView) orders.findViewById(R.id.start_date)).getText().toString());
		assertEquals("2016-3-5", ((TextView) orders.findViewById(R.id.end_date)).getText().toString());
		query(orders);
		// sheets 1 (3-01) and 2 (3-05) are in the range, 3 (3-08) is not; newest first
		assertEquals(List.of("fw201603050001", "fw201603010001"), texts(list, R.id.myworkorderlisttext2));

		// With two orders, positions 1 and 2 are the orders and 3 is the footer, so item 2 is the
		// older sheet, fw201603010001.
		shadowOf(list).performItemClick(3);
		assertNull("footer", shadowOf(orders).getNextStartedActivity());
		shadowOf(list).performItemClick(2);
		WorkOrderDetailActivity detail = next(orders, WorkOrderDetailActivity.class);
		assertEquals("fw201603010001", ((TextView) detail.findViewById(R.id.textcontext0)).getText().toString());
		// The detail of this sheet shows it still waiting for a business user; that text comes
		// from the stored sheet.
		assertEquals("待关联业务员", ((TextView) detail.findViewById(R.id.textcontext11)).getText().toString());

		// the whole of 2016 holds nine of ywy01's orders: five, then the rest once the footer shows
		pickDate(orders, R.id.celendar1, 2016, 1, 1);
		pickDate(orders, R.id.celendar2, 2016, 12, 31);
		query(orders);
		// The first page is cut at five even though nine orders are in range.
		assertEquals(5, texts(list, R.id.myworkorderlisttext2).size());
		// scrolled to the end: the footer shows and the scroll comes to rest
		list.setSelection(list.getCount() - 1);
		idle();
		((AbsListView.OnScrollListener) orders).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> texts(list, R.id.myworkorderlisttext2).size() == 9);
		// Newest first, so the oldest order of the year is last, at index 8.
		assertEquals("fw201603010001", texts(list, R.id.myworkorderlisttext2).get(8));
		assertEquals("009", texts(list, R.id.myworkorderlisttext1).get(8));
	}

	@Test
	public void myOrdersPagedTwiceAtOnceOrQueriedAgainShowEachOrderOnce() throws Exception {
		BusinessFunctionActivity menu = login(R.id.btnLogin0, "ywy01", BusinessFunctionActivity.class);
		menu.findViewById(R.id.private_functiontr3).performClick();
		MyWorkOrderFoundActivity orders = next(menu, MyWorkOrderFoundActivity.class);
		ListView list = orders.findViewById(R.id.myworkorderfoundlist);
		query(orders);
		// Two idle events arrive before the second page does; the check below proves the page is
		// still only added once.
		restAtTheEnd(list, orders, 2); // the end reached twice before the next page comes: each order once
		settled();
		List<String> codes = texts(list, R.id.myworkorderlisttext2);
		// More than five means a second page did arrive.
		assertTrue(codes.size() > 5);
		// Putting the codes into a LinkedHashSet drops repeats but keeps the order, so equality
		// proves that no order appears twice.
		assertEquals(new ArrayList<>(new LinkedHashSet<>(codes)), codes);

		query(orders);
		restAtTheEnd(list, orders, 1);
		// The second query is sent after the page request, while that page is still outstanding;
		// afterwards only the first page's five codes are shown, in the same order as before.
		query(orders); // queried again while the next page is on its way: the first page alone
		settled();
		assertEquals(codes.subList(0, 5), texts(list, R.id.myworkorderlisttext2));
	}

	@Test
	public void fixerOrderDetailLinksToStationAndUsers() throws Exception {
		FixerFunctionActivity menu = login(R.id.btnLogin1, "wxry01", FixerFunctionActivity.class);
		menu.findViewById(R.id.fixermyorderbtn).performClick();
		MyWorkOrderFoundActivity orders = next(menu, MyWorkOrderFoundActivity.class);
		ListView list = orders.findViewById(R.id.myworkorderfoundlist);
		// The fixer's own orders are listed on the same MyWorkOrderFoundActivity as the business
		// user's.
		pickDate(orders, R.id.celendar1, 2016, 5, 1);
		pickDate(orders, R.id.celendar2, 2016, 5, 31);
		query(orders);
		// wxry01's orders 7 (5-20) and 6 (5-03) are in May, 5 (4-15) is not
		assertEquals(List.of("fw201605200001", "fw201605030001"), texts(list, R.id.myworkorderlisttext2));
		// Item 2 is the second order, fw201605030001, the sheet read back from the table below.
		shadowOf(list).performItemClick(2);
		WorkOrderDetailActivity detail = next(orders, WorkOrderDetailActivity.class);

		detail.findViewById(R.id.tv9deatil).performClick();
		ServiceNetDetailActivity station = next(detail, ServiceNetDetailActivity.class);
		// The station screen loads its fields on a background thread, so it is polled until the
		// code field is filled.
		waitFor(() -> text(station, R.id.servicenetdetailcontext1).length() > 0);
		assertEquals("潍坊服务站", text(station, R.id.servicenetdetailcontext0));
		assertEquals("st0001", text(station, R.id.servicenetdetailcontext1));

		detail.findViewById(R.id.tv10deatil).performClick();
		UserDetailInfoActivity fixer = next(detail, UserDetailInfoActivity.class);
		detail.findViewById(R.id.tv6deatil).performClick();
		// Each click starts a screen that is built at once, so the next() for the fixer consumes
		// its intent before the applicant's click adds another.
		UserDetailInfoActivity applicant = next(detail, UserDetailInfoActivity.class);
		waitFor(() -> text(fixer, R.id.userdetailcontext0).length() > 0 && text(applicant, R.id.userdetailcontext0).length() > 0);
		JsonObject sheet = row("service_sheets", "service_sheet_code", "fw201605030001");
		assertEquals(row("wxry_users", "id", "11").get("full_name").getAsString(), text(fixer, R.id.userdetailcontext0));
		// apply_user_type 0 points to the ywy_users table and any other value to wxry_users, so
		// the expected phone is read from the table the sheet's applicant belongs to.
		String table = sheet.get("apply_user_type").getAsInt() == 0 ? "ywy_users" : "wxry_users";
		assertEquals(row(table, "id", sheet.get("apply_user_id").getAsString()).get("phone_number").getAsString(),
				text(applicant, R.id.userdetailcontext1));
	}

	@Test
	public void searchByCodeFindsOrNothing() throws Exception {
		WorkOrderSeniorFindActivity search = search("fw201603");
		ListView list = search.findViewById(R.id.workorderfoundlist);
		// The three March sheets, newest first.
		assertEquals(List.of("fw201603080001", "fw201603050001", "fw201603010001"), texts(list, R.id.myworkorderlisttext2));
		// Header at 0 and three orders at 1 to 3 put the footer at 4.
		shadowOf(list).performItemClick(4);
		assertNull("footer", shadowOf(search).getNextStartedActivity());
		shadowOf(list).performItemClick(1);
		// getIntExtra answers -1 when "type" is missing, so this assertion also proves the extra
		// was sent.
		assertEquals(0, next(search, WorkOrderDetailActivity.class).getIntent().getIntExtra("type", -1));

		later();
		((EditText) search.findViewById(R.id.workordersenioredittext)).setText("fw1999");
		// The new search is clicked and the list checked while this thread holds
		// CMainControl.httpUtil's monitor, so the empty list is seen before the block ends and
		// answered() waits for the reply.
		synchronized (CMainControl.httpUtil) { // until the reply comes, the list shows no order
			search.findViewById(R.id.workorderfoundbtn).performClick();
			idle();
			assertEquals(2, list.getChildCount()); // header and footer
		}
		answered();
		// A prefix that matches no sheet leaves no data rows, only the header and footer.
		assertEquals(List.of(), texts(list, R.id.myworkorderlisttext2));
	}

	@Test
	public void dispatchToAStationAndRefuse() throws Exception {
		// The prefix matches only the March sheets, in the order fw201603080001, fw201603050001,
		// fw201603010001, so item 1 is sheet 3 and item 2 is sheet 2.
		WorkOrderSeniorFindActivity search = search("fw2016030");
		ListView list = search.findViewById(R.id.workorderfoundlist);
		// sheet 2: pass, with a station chosen from the business user's stations
		shadowOf(list).performItemClick(2);
		WorkOrderDetailActivity detail = next(search, WorkOrderDetailActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.relevancestation).getVisibility());
		detail.findViewById(R.id.passorder).performClick();
		detail.findViewById(R.id.workorderstationchoose).performClick();
		// The station list is started for a result; its intent is kept so the result can be handed
		// back under the same request.
		ShadowActivity.IntentForResult choose = shadowOf(detail).getNextStartedActivityForResult();
		WorkOrderStationActivity stations = Robolectric.buildActivity(WorkOrderStationActivity.class, choose.intent).setup().get();
		ListView stationList = stations.findViewById(R.id.stationselectlist);
		// A count of 3 includes the header and footer rows, as the footer tap at item 2 shows.
		waitFor(() -> stationList.getAdapter().getCount() == 3);
		shadowOf(stationList).performItemClick(2);
		assertFalse("footer", stations.isFinishing());
		shadowOf(stationList).performItemClick(1);
		assertTrue(stations.isFinishing());
		// Robolectric does not pass the result back by itself, so the code and intent the station
		// screen set are delivered to the detail by hand.
		shadowOf(detail).receiveResult(choose.intent, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
		assertEquals("青岛服务站", text(detail, R.id.textcontext14));
		detail.findViewById(R.id.submitchoosestation).performClick();
		waitFor(detail::isFinishing);
		assertEquals("提交完成", ShadowToast.getTextOfLatestToast());
		JsonObject two = row("service_sheets", "id", "2");
		assertEquals(2, two.get("status").getAsInt());
		assertEquals(2, two.get("station_id").getAsInt());

		// sheet 3: refuse with a reason; a second screen on the same order then gets the server's refusal
		List<WorkOrderDetailActivity> screens = new ArrayList<>();
		// Both screens are opened before either one submits, so the second one still shows sheet 3
		// as waiting for dispatch when it submits.
		for (int i = 0; i < 2; i++) {
			shadowOf(list).performItemClick(1);
			screens.add(next(search, WorkOrderDetailActivity.class));
		}
		for (WorkOrderDetailActivity screen : screens) {
			screen.findViewById(R.id.unpassorder).performClick();
			// After "refuse" is chosen, the submit button starts out disabled before the reason is
			// typed.
			assertFalse(screen.findViewById(R.id.submitchoosestation).isEnabled());
			((EditText) screen.findViewById(R.id.textcontext15)).setText("客户电话无法联系");
			screen.findViewById(R.id.submitchoosestation).performClick();
			// Each screen either finishes or shows the server's refusal text, so the loop does not
			// stall on the second screen.
			waitFor(() -> screen.isFinishing() || "工单不是待调度状态".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(screens.get(0).isFinishing());
		// Only the first refusal took effect; the second screen stays open with the refusal toast.
		assertFalse(screens.get(1).isFinishing());
		JsonObject three = row("service_sheets", "id", "3");
		assertEquals(5, three.get("status").getAsInt());
		assertEquals("客户电话无法联系", three.get("refuse_comment").getAsString());
	}

	@Test
	public void applyForAnOrderAsBusinessUserAndAsFixer() throws Exception {
		BusinessFunctionActivity menu = login(R.id.btnLogin0, "ywy02", BusinessFunctionActivity.class);
		menu.findViewById(R.id.private_functiontr2).performClick();
		WorkOrderApplyActivity apply = next(menu, WorkOrderApplyActivity.class);
		fill(apply, "张三申请", "13800000001", "山东省济南市", "启动困难&异响");
		apply.findViewById(R.id.ordersapplysubmit).performClick();
		// Submitting before a station is chosen is refused at once, with no background wait.
		assertEquals("请选择服务站", ShadowToast.getTextOfLatestToast());
		apply.findViewById(R.id.ordersapplystationchoose).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(apply).getNextStartedActivityForResult();
		ActivityController<WorkOrderStationActivity> shown = Robolectric.buildActivity(WorkOrderStationActivity.class, choose.intent).setup();
		WorkOrderStationActivity stations = shown.get();
		ListView stationList = stations.findViewById(R.id.stationselectlist);
		waitFor(() -> stationList.getAdapter().getCount() == 3);
		// Leaving the screen and coming back re-runs the lifecycle, and settled() lets any load
		// started by that finish before the rows are counted.
		shown.pause().stop().restart().resume(); // left for another screen and back: each station once
		settled();
		// Still three rows after coming back: the station rows are not loaded a second time on top
		// of the first.
		assertEquals(3, stationList.getAdapter().getCount());
		shadowOf(stationList).performItemClick(1);
		shadowOf(apply).receiveResult(choose.intent, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
		assertEquals("北京服务站", text(apply, R.id.ordersapplystation));
		// Ticks the agreement before the submit, which follows after a fresh later().
		apply.findViewById(R.id.ordersapplypassagree).performClick();
		submit(apply);
		JsonObject mine = row("service_sheets", "customer_name", "张三申请");
		assertEquals(4, mine.get("station_id").getAsInt());
		assertEquals(2, mine.get("status").getAsInt());
		assertEquals(2, mine.get("apply_user_id").getAsInt());
		assertEquals("启动困难&异响", mine.get("trouble_info").getAsString());

		FixerFunctionActivity fixerMenu = login(R.id.btnLogin1, "wxry02", FixerFunctionActivity.class);
		fixerMenu.findViewById(R.id.fixerorderapplybtn).performClick();
		WorkOrderApplyActivity fixerApply = next(fixerMenu, WorkOrderApplyActivity.class);
		// The fixer's application hides the station chooser, yet the stored sheet below still
		// carries a station_id.
		assertEquals(View.GONE, fixerApply.findViewById(R.id.ordersapplystationchoose).getVisibility());
		fill(fixerApply, "李四申请", "13800000002", "山东省青岛市", "冒黑烟");
		submit(fixerApply);
		JsonObject fixers = row("service_sheets", "customer_name", "李四申请");
		assertEquals(2, fixers.get("station_id").getAsInt());
		// Unlike the business user's application, the fixer's sheet is stored with a different
		// status and with apply_user_type 1.
		assertEquals(0, fixers.get("status").getAsInt());
		assertEquals(1, fixers.get("apply_user_type").getAsInt());
		assertEquals(12, fixers.get("apply_user_id").getAsInt());
	}

	/**
	 * ids and values are parallel arrays: the name, phone, address and trouble go to edits 1 to 4,
	 * edit 5 is left alone, and a fixed date goes to edit 6.
	 */
	private static void fill(Activity apply, String name, String phone, String address, String trouble) {
		int[] ids = { R.id.ordersapplyedit1, R.id.ordersapplyedit2, R.id.ordersapplyedit3, R.id.ordersapplyedit4, R.id.ordersapplyedit6 };
		String[] values = { name, phone, address, trouble, "2016-5-1" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) apply.findViewById(ids[i])).setText(values[i]);
		}
	}

	/**
	 * Clears the click timestamp, submits, waits on the background thread until the screen
	 * finishes, and only then reads the success toast.
	 */
	private static void submit(WorkOrderApplyActivity apply) throws InterruptedException {
		later();
		apply.findViewById(R.id.ordersapplysubmit).performClick();
		waitFor(apply::isFinishing);
		assertEquals("提交完成", ShadowToast.getTextOfLatestToast());
	}

	/** The business menu's advanced search, searched for code. */
	private static WorkOrderSeniorFindActivity search(String code) throws Exception {
		// Always the business user ywy01 on the fourth menu row, so every search in these tests
		// sees that user's orders.
		BusinessFunctionActivity menu = login(R.id.btnLogin0, "ywy01", BusinessFunctionActivity.class);
		menu.findViewById(R.id.private_functiontr4).performClick();
		WorkOrderSeniorFindActivity search = next(menu, WorkOrderSeniorFindActivity.class);
		((EditText) search.findViewById(R.id.workordersenioredittext)).setText(code);
		later();
		search.findViewById(R.id.workorderfoundbtn).performClick();
		// Returns only after the progress dialog has closed, so the caller reads the list as the
		// reply left it.
		answered();
		return search;
	}

	/** MainActivity's log-in button, the log-in screen, then the menu it opens. */
	private static <T extends Activity> T login(int button, String name, Class<T> menu) throws Exception {
		// The main activity is built without SalesSteps.home(), so the preferences that helper
		// sets are not written here.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		later();
		main.findViewById(button).performClick();
		// The same password is used for every account these tests log in with.
		LoginActivity login = next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.login_edit_username)).setText(name);
		((EditText) login.findViewById(R.id.login_edit_password)).setText("123456");
		later();
		login.findViewById(R.id.login_btn_login).performClick();
		// The log-in request runs on a background thread, so the screen only finishes once the
		// reply has been handled.
		waitFor(login::isFinishing);
		return next(login, menu);
	}

	/** Opens the date picker and turns its wheels to the date as a person drags them. */
	private static void pickDate(MyWorkOrderFoundActivity orders, int calendar, int year, int month, int day) {
		orders.findViewById(calendar).performClick();
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View picker = popup.getContentView();
		// The year wheel's item 0 is 1950, so 2016 is item 66; the month and day wheels count from
		// 0.
		turn(picker.findViewById(R.id.year), year - 1950);
		turn(picker.findViewById(R.id.month), month - 1);
		turn(picker.findViewById(R.id.day), day - 1);
		picker.findViewById(R.id.set).performClick();
		// Pressing "set" closes the popup, which proves the picker took the press.
		assertFalse(popup.isShowing());
	}

	/**
	 * Treats the wheel as five rows high and presses at 2.5 rows, its middle. Dragging by (current
	 * - item) rows moves the selection: with the current item at 5 and the target at 2, the finger
	 * moves down three rows. The final assertion proves the wheel stopped on the target.
	 */
	private static void turn(WheelView wheel, int item) {
		float rowHeight = wheel.getHeight() / 5f;
		// A wheel that has not been laid out has height 0, which would make every drag zero long.
		assertTrue(rowHeight > 0);
		float y = rowHeight * 2.5f;
		float to = y + (wheel.getCurrentItem() - item) * rowHeight;
		long t = SystemClock.uptimeMillis();
		// Down, move and up use one x and times 50 ms apart, so the gesture is a slow vertical
		// drag rather than a tap.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
		assertEquals(item, wheel.getCurrentItem());
	}

	/** Scrolled to the end, where the scroll comes to rest `times` times before the next page comes. */
	private static void query(MyWorkOrderFoundActivity orders) throws InterruptedException {
		// Clears the click timestamp, clicks the query button, then waits until the progress
		// dialog closes, so the first page is shown on return.
		later();
		orders.findViewById(R.id.myworkorderfoundquery).performClick();
		answered();
	}

	/** The screen's progress dialog closes when the reply is shown. */
	private static void answered() throws InterruptedException {
		// The click must already have shown the progress dialog: the latest dialog has to be
		// showing now, and its closing marks the reply as shown.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
	}

	/** The text of one view of each data row (header and footer left out). */
	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// Only positions between the headers and the footers are read, so every row read here must
		// have the view id.
		for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount() - list.getFooterViewsCount(); p++) {
			out.add(((TextView) list.getAdapter().getView(p, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Linear scan for the first row whose key, read as a string, equals value. Missing and
	 * JSON-null fields are skipped, and a miss throws an AssertionError naming the table, key and
	 * value.
	 */
	private static JsonObject row(String table, String key, String value) {
		for (JsonElement e : TestBackend.table(table)) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(table + " has no " + key + "=" + value);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so calls made in a row take the
	 * started screens in the order they were started.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return screen;
	}

	private static void idle() {
		// Runs the main looper's due work and moves its clock on by 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of a 25 ms sleep plus an idle, about five seconds of real time, half
		// of what SalesSteps.waitFor allows.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Utils.isFastClick refuses a second click within a second. */
	private static void later() {
		// Zeroing the stored time makes the next click look long after the last one, so
		// Utils.isFastClick does not refuse it.
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L); // isFastClick reads the real clock
	}
}
