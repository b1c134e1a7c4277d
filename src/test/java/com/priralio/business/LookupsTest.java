/*
 * Drives the lookup screens through the UI against TestBackend and checks what they show against
 * the backend's own tables. Each search test opens a screen from home, types a term and presses
 * search. It then pages through the results five rows at a time by scrolling, and compares them
 * with matching(), which filters a table the way the screen is expected to. The two repeat tests
 * also let the scroll rest at the end more than once and search again, checking that no row is
 * doubled or left over from an earlier search. The news test clicks the first row and fetches the
 * loaded page from the backend to find its title.
 */
package com.priralio.business;

import static com.priralio.business.SalesSteps.click;
import static com.priralio.business.SalesSteps.home;
import static com.priralio.business.SalesSteps.idle;
import static com.priralio.business.SalesSteps.open;
import static com.priralio.business.SalesSteps.restAtTheEnd;
import static com.priralio.business.SalesSteps.scrollToEnd;
import static com.priralio.business.SalesSteps.settled;
import static com.priralio.business.SalesSteps.started;
import static com.priralio.business.SalesSteps.texts;
import static com.priralio.business.SalesSteps.type;
import static com.priralio.business.SalesSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priralio.TestBackend;
import com.priralio.activity.MainActivity;
import com.priralio.activity.OilEngineMaintainedActivity;
import com.priralio.activity.PartsFoundActivity;
import com.priralio.activity.QCNewsActivity;
import com.priralio.activity.QCNewsListActivity;
import com.priralio.activity.R;
import com.priralio.activity.ServiceNetFoundActivity;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Parts sellers and service stations searched page by page, news lists opening their page. */
@RunWith(RobolectricTestRunner.class)
public class LookupsTest {

	@Test
	public void partsSellersAreFoundByAddressPageByPage() throws Exception {
		PartsFoundActivity parts = open(home(), R.id.btnPartsSearch, PartsFoundActivity.class);
		// Expected names come from the backend table, not from the screen, so the check in pages
		// covers both the filter and the order.
		List<String> expected = matching("parts_sellers", "seller_name", "address", "山东省");
		type(parts, R.id.partsfoundSearchEdittext, "山东省");
		click(parts.findViewById(R.id.partsfoundsearchbtn));
		// pages waits for the first five rows, then scrolls until every expected seller is listed.
		pages(parts, parts.findViewById(R.id.partsfoundlist), R.id.partsname, expected);
		// The first backend row must also be the first listed row, so its contact and phone
		// columns are checked against that row's second and third text views.
		JsonObject first = TestBackend.table("parts_sellers").get(0).getAsJsonObject();
		ListView list = parts.findViewById(R.id.partsfoundlist);
		assertEquals(first.get("contact_name").getAsString(), texts(list, R.id.partstext2).get(0));
		assertEquals(first.get("phone").getAsString(), texts(list, R.id.partstext3).get(0));
	}

	@Test
	public void stationsAreFoundByNamePageByPage() throws Exception {
		ServiceNetFoundActivity stations = open(home(), R.id.btnServiceNet, ServiceNetFoundActivity.class);
		List<String> expected = matching("stations", "name", "address", "服务站");
		type(stations, R.id.servicenetfoundEdittext, "服务站");
		click(stations.findViewById(R.id.servicenetfoundsearchbtn));
		ListView list = stations.findViewById(R.id.servicenetfoundlist);
		pages(stations, list, R.id.sevicenetlistname, expected);
		// The number column counts rows from 001, zero-padded to three digits.
		assertEquals("001", texts(list, R.id.sevicenetlistnumber).get(0));
	}

	@Test
	public void partsPagedTwiceAtOnceOrSearchedAgainShowEachSellerOnce() throws Exception {
		PartsFoundActivity parts = open(home(), R.id.btnPartsSearch, PartsFoundActivity.class);
		ListView list = parts.findViewById(R.id.partsfoundlist);
		type(parts, R.id.partsfoundSearchEdittext, "山东省");
		click(parts.findViewById(R.id.partsfoundsearchbtn));
		waitFor(() -> texts(list, R.id.partsname).size() == 5);
		// The scroll rests at the end twice before the next page comes; the full comparison below
		// then needs each seller listed once, so two loads for one page must not both append.
		restAtTheEnd(list, parts, 2);
		settled();
		assertEquals(matching("parts_sellers", "seller_name", "address", "山东省"), texts(list, R.id.partsname));

		// The lock on CMainControl.httpUtil is held across the click and the count, so a request
		// that needs that same monitor cannot deliver its reply until the block ends.
		synchronized (CMainControl.httpUtil) { // searched again: until the reply comes, the list shows no row
			click(parts.findViewById(R.id.partsfoundsearchbtn));
			assertEquals(1, list.getChildCount());
		}
		// Once the lock is released, the same search must bring back exactly the first page of
		// five.
		waitFor(() -> texts(list, R.id.partsname).size() == 5);
	}

	@Test
	public void stationsPagedTwiceAtOnceOrSearchedAgainShowTheLastSearch() throws Exception {
		ServiceNetFoundActivity stations = open(home(), R.id.btnServiceNet, ServiceNetFoundActivity.class);
		ListView list = stations.findViewById(R.id.servicenetfoundlist);
		type(stations, R.id.servicenetfoundEdittext, "服务站");
		click(stations.findViewById(R.id.servicenetfoundsearchbtn));
		waitFor(() -> texts(list, R.id.sevicenetlistname).size() == 5);
		restAtTheEnd(list, stations, 2);
		settled();
		assertEquals(matching("stations", "name", "address", "服务站"), texts(list, R.id.sevicenetlistname));

		// A new search restarts from the first page, and a single rest at the end starts a page
		// load that is still pending when the term changes.
		click(stations.findViewById(R.id.servicenetfoundsearchbtn));
		waitFor(() -> texts(list, R.id.sevicenetlistname).size() == 5);
		restAtTheEnd(list, stations, 1);
		type(stations, R.id.servicenetfoundEdittext, "北京");
		click(stations.findViewById(R.id.servicenetfoundsearchbtn));
		// Only the new term's single station may be listed, so the page still pending for the
		// earlier term must not be appended.
		settled();
		assertEquals(List.of("北京服务站"), texts(list, R.id.sevicenetlistname));

		synchronized (CMainControl.httpUtil) { // searched again: until the reply comes, the list shows no row
			click(stations.findViewById(R.id.servicenetfoundsearchbtn));
			assertEquals(1, list.getChildCount());
		}
		// The repeated search with the same term comes back with its one row.
		waitFor(() -> texts(list, R.id.sevicenetlistname).size() == 1);
	}

	@Test
	public void newsRowsOpenTheirPageFromTheReplacement() throws Exception {
		MainActivity home = home();
		// The QC news list shows rows of type "0" and the oil-engine list rows of type "2", both
		// opened from the same home screen.
		newsRowOpensItsPage(open(home, R.id.btnQCNews, QCNewsListActivity.class), R.id.qcnewslist, "0");
		newsRowOpensItsPage(open(home, R.id.btnOilEngine, OilEngineMaintainedActivity.class), R.id.oilenginemaintainedlist, "2");
	}

	/** The first page, then the rest as the list is scrolled to its end (five rows a page). */
	private static void pages(AbsListView.OnScrollListener screen, ListView list, int nameId, List<String> expected)
			throws InterruptedException {
		// With a result shorter than a page, for example three names, this waits for three and the
		// loop never runs; with twelve names the count goes 5, 10, 12.
		waitFor(() -> texts(list, nameId).size() == Math.min(5, expected.size()));
		while (texts(list, nameId).size() < expected.size()) {
			// The count before scrolling is kept, so the wait needs strictly more rows, one new
			// page, before the loop goes on.
			int shown = texts(list, nameId).size();
			scrollToEnd(list, screen);
			waitFor(() -> texts(list, nameId).size() > shown);
		}
		// The full list must equal the expected one in order, which also rules out duplicates.
		assertEquals(expected, texts(list, nameId));
	}

	/** Scrolled to the end, where the scroll comes to rest `times` times before the next page comes. */
	private static void newsRowOpensItsPage(Activity news, int listId, String type) throws Exception {
		List<JsonObject> rows = new ArrayList<>();
		// Collects the backend's news rows of the given type, the ones this list is expected to
		// show.
		for (JsonElement n : TestBackend.table("news")) {
			if (n.getAsJsonObject().get("type").getAsString().equals(type)) {
				rows.add(n.getAsJsonObject());
			}
		}
		// Newest first, comparing created_at as text, so that the first element matches the list's
		// first row.
		rows.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
		ListView list = news.findViewById(listId);
		// Waits until the adapter exists and holds exactly as many rows as the type has in the
		// backend.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows.size());
		// The row view is built straight from the adapter, and the click goes to position 0 with
		// id 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		QCNewsActivity page = started(news, QCNewsActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The page is loaded from HttpUtil.IP, with the newest row's id as the query parameter.
		assertEquals(HttpUtil.IP + "/qcms-android/news?id=" + rows.get(0).get("id").getAsString(), url);
		// The URL is really fetched, and its UTF-8 body must contain the row's title, which shows
		// that the id points at the right news item.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(rows.get(0).get("title").getAsString()));
		}
	}

	/** The names of the table's rows whose name or address holds the text, in the table's order. */
	private static List<String> matching(String table, String name, String address, String text) {
		// A row counts when either its name or its address contains the text; a seller whose name
		// lacks 山东省 but whose address holds it is included, listed by its name.
		List<String> names = new ArrayList<>();
		for (JsonElement row : TestBackend.table(table)) {
			JsonObject o = row.getAsJsonObject();
			if (o.get(name).getAsString().contains(text) || o.get(address).getAsString().contains(text)) {
				names.add(o.get(name).getAsString());
			}
		}
		return names;
	}
}
