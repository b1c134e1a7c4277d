/*
 * Covers the sales user's path end to end against TestBackend: logging in, entering six sales,
 * reading back the stored rows, and finding them again in two places. One place is the sales
 * menu's date-range list and the other is the home screen's search by part of the machine id.
 * Every screen step goes through the SalesSteps helpers, which click, wait on real background
 * threads and idle the main looper. The rows asserted on come straight from TestBackend's
 * "sale_records" table. The second test checks that an entry with an empty field or a ten-digit
 * phone is refused and never reaches that table.
 */
package com.priralio.business;

import static com.priralio.business.SalesSteps.click;
import static com.priralio.business.SalesSteps.clickRow;
import static com.priralio.business.SalesSteps.home;
import static com.priralio.business.SalesSteps.idle;
import static com.priralio.business.SalesSteps.logIn;
import static com.priralio.business.SalesSteps.open;
import static com.priralio.business.SalesSteps.scrollToEnd;
import static com.priralio.business.SalesSteps.started;
import static com.priralio.business.SalesSteps.text;
import static com.priralio.business.SalesSteps.texts;
import static com.priralio.business.SalesSteps.type;
import static com.priralio.business.SalesSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priralio.TestBackend;
import com.priralio.activity.GoodsSaleInfoLogInActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.MySalesFoundActivity;
import com.priralio.activity.R;
import com.priralio.activity.SalesFunctionActivity;
import com.priralio.activity.SalesInfoSeniorFound1Activity;
import com.priralio.activity.SalesInfoSeniorFound2Activity;
import com.priralio.tools.CMainControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Sales entered by a sales user, found again by date range and by machine id. */
@RunWith(RobolectricTestRunner.class)
public class SaleRecordsTest {
	/**
	 * Prefix of every machine id entered here; the suffixes 1 to 6 make six distinct ids that all
	 * contain it, so a search for the bare prefix must match all six.
	 */
	private static final String MACHINE = "s10xs02m";

	@Test
	public void salesEnteredShowInMySalesOfTodayAndInTheSaleSearch() throws Exception {
		MainActivity home = home();
		// The log-in button, account and password decide which menu opens; logIn fails unless that
		// menu is SalesFunctionActivity.
		SalesFunctionActivity menu = logIn(home, R.id.btnLogin2, "xs02", "123456", SalesFunctionActivity.class);
		// Six sales, each from the menu's entry row; the replacement keeps each.
		for (int i = 1; i <= 6; i++) {
			GoodsSaleInfoLogInActivity entry = open(menu, R.id.salesinfoinput, GoodsSaleInfoLogInActivity.class);
			fill(entry, MACHINE + i, "13900000000");
			((Spinner) entry.findViewById(R.id.spinner)).setSelection(12); // 装载机
			click(entry.findViewById(R.id.goodssaleinfocompletebtn));
			// The submit runs on a background thread, and the screen only finishes once it is
			// done, so the loop cannot move to the next sale before this one is stored.
			waitFor(entry::isFinishing);
			// Checked after the finish, so the toast read here is the one for this sale and not
			// one left from the previous round.
			assertEquals("提交完成", ShadowToast.getTextOfLatestToast());
		}
		// Any of the six rows would do; machine 3 is read field by field, and its sale_date is
		// reused later against the detail screen.
		JsonObject kept = sale(MACHINE + 3);
		assertEquals(2, kept.get("product_seller_id").getAsInt());
		assertEquals(23, kept.get("product_seller_user_id").getAsInt());
		// Matches the spinner position 12 chosen above, so the position is stored as the type
		// unchanged.
		assertEquals(12, kept.get("application_type").getAsInt());
		assertEquals("自主品牌", kept.get("brand").getAsString());
		assertEquals("付全款&免息", kept.get("comment").getAsString());

		// From today to today (picked on the date wheels), two pages of five.
		MySalesFoundActivity mine = open(menu, R.id.mysalesinfolist, MySalesFoundActivity.class);
		// The wheels are not turned, so pressing "set" on the popup straight away keeps the picker
		// on today's date.
		click(mine.findViewById(R.id.celendar1));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.set));
		LocalDate today = LocalDate.now();
		// The expected text is built without zero padding, so a single-digit month or day must
		// also appear unpadded on the screen.
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), text(mine, R.id.start_date));
		click(mine.findViewById(R.id.mysalesfoundquery));
		ListView list = mine.findViewById(R.id.mysalesfoundlist);
		// Six sales on one day fill a five-row first page, with one left for the next page.
		waitFor(() -> texts(list, R.id.listviewmysalsefoundtext5).size() == 5);
		// Selecting the last position and then reporting an idle scroll is how the screen is asked
		// for the next page; the idle() between them lets the list lay out at its end first.
		list.setSelection(list.getCount() - 1);
		idle();
		mine.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		click(mine.findViewById(R.id.mysalesfoundquery)); // queried again while the next page is on its way
		// Waiting for at least five and then asserting exactly five catches a late second page
		// being appended to the new query's results.
		waitFor(() -> texts(list, R.id.listviewmysalsefoundtext5).size() >= 5);
		assertEquals(5, texts(list, R.id.listviewmysalsefoundtext5).size());
		scrollToEnd(list, mine);
		waitFor(() -> texts(list, R.id.listviewmysalsefoundtext5).size() == 6);
		// Both lists are sorted before comparing, because only the set of machines is checked here
		// and not the order the screen uses.
		assertEquals(machines(), sorted(texts(list, R.id.listviewmysalsefoundtext5)));
		assertEquals("客户乙", texts(list, R.id.listviewmysalsefoundtext2).get(0));

		// The home screen's sale search by part of the machine id, paged; a row opens the detail.
		SalesInfoSeniorFound1Activity search = open(home, R.id.btnSaleSearch, SalesInfoSeniorFound1Activity.class);
		// Only the shared prefix is typed, which tests the partial match.
		type(search, R.id.saleinfoEdittext, MACHINE);
		click(search.findViewById(R.id.saleinfofoundbtn));
		ListView found = search.findViewById(R.id.salesinfoseniorlist);
		waitFor(() -> texts(found, R.id.sales_seniorfound_machine).size() == 5);
		scrollToEnd(found, search);
		waitFor(() -> texts(found, R.id.sales_seniorfound_machine).size() == 6);
		assertEquals(machines(), sorted(texts(found, R.id.sales_seniorfound_machine)));
		// MACHINE + 4 is picked so the detail is not the row read from the table above.
		clickRow(found, R.id.sales_seniorfound_machine, MACHINE + 4);
		SalesInfoSeniorFound2Activity detail = started(search, SalesInfoSeniorFound2Activity.class);
		assertEquals(MACHINE + 4, text(detail, R.id.textcontext3));
		assertEquals("s10供货", text(detail, R.id.textcontext2));
		assertEquals("客户乙", text(detail, R.id.textcontext4));
		// All six sales are entered in the same run, so machine 4's detail is compared against the
		// sale_date stored for machine 3.
		assertEquals(kept.get("sale_date").getAsString(), text(detail, R.id.textcontext7));
		// The new search is clicked and checked while this thread holds CMainControl.httpUtil's
		// monitor, so the list is inspected before the block ends and waitFor idles the looper
		// again.
		synchronized (CMainControl.httpUtil) { // searched again: until the reply comes, the list shows no sale
			click(search.findViewById(R.id.saleinfofoundbtn));
			assertEquals(2, found.getChildCount()); // header and footer
		}
		// After the lock is released, the repeated search shows one first page of five again
		// rather than the six rows from before.
		waitFor(() -> texts(found, R.id.sales_seniorfound_machine).size() == 5);
	}

	@Test
	public void incompleteEntryOrShortPhoneIsRefused() throws Exception {
		// A fresh home() and log-in, so this test depends on none of the sales entered by the
		// other test.
		SalesFunctionActivity menu = logIn(home(), R.id.btnLogin2, "xs02", "123456", SalesFunctionActivity.class);
		GoodsSaleInfoLogInActivity entry = open(menu, R.id.salesinfoinput, GoodsSaleInfoLogInActivity.class);
		// The phone has ten digits, one short of the eleven-digit number used for the accepted
		// sales.
		fill(entry, "s10short", "1390000000");
		// Clearing the brand gives the entry two faults at once; the first toast shows that the
		// empty-field check answers before the phone check.
		type(entry, R.id.goodssaleinfoedit3, "");
		click(entry.findViewById(R.id.goodssaleinfocompletebtn));
		assertEquals("请完善提交信息", ShadowToast.getTextOfLatestToast());
		type(entry, R.id.goodssaleinfoedit3, "自主品牌");
		click(entry.findViewById(R.id.goodssaleinfocompletebtn));
		// With the brand filled in again, only the short phone is left to be refused.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(entry.isFinishing());
		// Proves the refusals happened before anything was sent: no stored row carries the refused
		// machine id.
		for (JsonElement row : TestBackend.table("sale_records")) {
			assertTrue(!row.getAsJsonObject().get("machine_id").getAsString().equals("s10short"));
		}
	}

	/**
	 * Fills the seven entry fields with the same values for every sale; only the machine id and
	 * the phone vary between calls.
	 */
	private static void fill(GoodsSaleInfoLogInActivity entry, String machine, String phone) {
		type(entry, R.id.goodssaleinfoedit2, machine);
		type(entry, R.id.goodssaleinfoedit3, "自主品牌");
		type(entry, R.id.goodssaleinfoedit4, "s10供货");
		type(entry, R.id.goodssaleinfoedit5, "客户乙");
		type(entry, R.id.goodssaleinfoedit6, phone);
		type(entry, R.id.goodssaleinfoedit7, "山东省潍坊市");
		type(entry, R.id.goodssaleinfoedit8, "付全款&免息");
	}

	/**
	 * Linear scan of the table's current rows for the first row whose machine_id matches exactly.
	 * A miss throws an AssertionError naming the machine, so the test fails with a message instead
	 * of a null.
	 */
	private static JsonObject sale(String machine) {
		for (JsonElement row : TestBackend.table("sale_records")) {
			if (row.getAsJsonObject().get("machine_id").getAsString().equals(machine)) {
				return row.getAsJsonObject();
			}
		}
		throw new AssertionError("the replacement has no sale " + machine);
	}

	/**
	 * The expected ids in suffix order; the suffixes are single digits, so this list is already in
	 * natural sort order.
	 */
	private static List<String> machines() {
		List<String> all = new ArrayList<>();
		for (int i = 1; i <= 6; i++) {
			all.add(MACHINE + i);
		}
		return all;
	}

	/**
	 * Sorts a copy in natural String order (a null comparator), leaving the list read from the
	 * screen untouched.
	 */
	private static List<String> sorted(List<String> texts) {
		List<String> copy = new ArrayList<>(texts);
		copy.sort(null);
		return copy;
	}
}
