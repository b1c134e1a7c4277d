/*
 * Logs in as a business user and drives the sale company screens: add with input checks, list,
 * detail and edit, then the same for a company's users. Each save is checked against TestBackend's
 * tables through row(), and each screen is taken from the Intent the previous one started. Two
 * tests type into an edit screen, take it through pause, stop, restart and resume, and check that
 * the typed text survives. One test shows that characters with a meaning in form encoding reach
 * the server unchanged.
 */
package com.priralio.business;

import static com.priralio.business.SalesSteps.click;
import static com.priralio.business.SalesSteps.home;
import static com.priralio.business.SalesSteps.logIn;
import static com.priralio.business.SalesSteps.longPress;
import static com.priralio.business.SalesSteps.open;
import static com.priralio.business.SalesSteps.started;
import static com.priralio.business.SalesSteps.text;
import static com.priralio.business.SalesSteps.texts;
import static com.priralio.business.SalesSteps.type;
import static com.priralio.business.SalesSteps.waitFor;
import static com.priralio.business.SalesSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priralio.TestBackend;
import com.priralio.activity.BusinessFunctionActivity;
import com.priralio.activity.R;
import com.priralio.activity.SaleCompanyAddedActivity;
import com.priralio.activity.SaleManageDetailActivity;
import com.priralio.activity.SaleUserAddActivity;
import com.priralio.activity.SaleUserManageActivity;
import com.priralio.activity.SaleUserManageDetailActivity;
import com.priralio.activity.SalesManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A business user's sale companies and their users. */
@RunWith(RobolectricTestRunner.class)
public class SaleCompaniesTest {
	/**
	 * Used to find the new company both in the list and in the backend's sale_companies table.
	 */
	private static final String COMPANY = "烟台十三号机械公司";
	/**
	 * A user row's name view shows a label before the name, so the list is searched for the whole
	 * text.
	 */
	private static final String USER = "姓名：孙十四";

	@Test
	public void companyAddedIsListedShownAndEdited() throws Exception {
		SalesManageActivity companies = companies();
		click(companies.findViewById(R.id.salesmanageadd));
		SaleCompanyAddedActivity add = started(companies, SaleCompanyAddedActivity.class);
		// The seventh field, the email, has no @, and the last, the mobile, has ten digits, so the
		// first two submits are each refused by one check.
		String[] fields = {COMPANY, "山东省烟台市", "0535-6130013", "柴油机", "自主品牌", "周经理", "s13.example.com", "新客户", "1391313000"};
		int[] ids = {R.id.textcontext1, R.id.textcontext2, R.id.textcontext3, R.id.textcontext4, R.id.textcontext5,
				R.id.textcontext6, R.id.textcontext7, R.id.textcontext8, R.id.textcontext9};
		for (int i = 0; i < ids.length; i++) {
			type(add, ids[i], fields[i]);
		}
		click(add.findViewById(R.id.salecmpanyaddocompletebtn));
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		type(add, R.id.textcontext7, "s13@example.com");
		click(add.findViewById(R.id.salecmpanyaddocompletebtn));
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// No company row exists after the refused submits, so nothing was sent before the input
		// passed.
		assertEquals(null, company());
		type(add, R.id.textcontext9, "13913130000");
		click(add.findViewById(R.id.salecmpanyaddocompletebtn));
		waitForToast("提交完成");

		// After the save, the add screen starts the company list again, and the new name must show
		// up in it.
		SalesManageActivity again = started(add, SalesManageActivity.class);
		ListView list = again.findViewById(R.id.salesmanagelist);
		waitFor(() -> texts(list, R.id.sales_company_name).contains(COMPANY));
		// The backend row for the new company carries ywy_id 2.
		assertEquals(2, company().get("ywy_id").getAsInt());

		// A long press on the company's row opens its menu, and the detail item is chosen from it.
		longPress(list, R.id.sales_company_name, COMPANY, R.id.salesfunctiondetail);
		SaleManageDetailActivity detail = started(again, SaleManageDetailActivity.class);
		// Detail fields fill only after the server answers, so the wait keys on the name field.
		waitFor(() -> text(detail, R.id.salemanagecontext0).equals(COMPANY));
		assertEquals("s13@example.com", text(detail, R.id.salemanagecontext3));
		// Field five shows the backend's data column as stored.
		assertEquals(company().get("data").getAsString(), text(detail, R.id.salemanagecontext5));

		longPress(list, R.id.sales_company_name, COMPANY, R.id.salesfunctionmodify);
		SaleCompanyAddedActivity edit = started(again, SaleCompanyAddedActivity.class);
		// The edit screen is ready once the stored mobile number is filled in; only the address is
		// then changed.
		waitFor(() -> text(edit, R.id.textcontext9).equals("13913130000"));
		type(edit, R.id.textcontext2, "山东省烟台市芝罘区");
		click(edit.findViewById(R.id.salecmpanyaddocompletebtn));
		waitFor(() -> "山东省烟台市芝罘区".equals(company().get("address").getAsString()));
		// Fields left untouched keep their stored values after the update.
		assertEquals("13913130000", company().get("mobile_phone").getAsString());
	}

	@Test
	public void userAddedShowsInItsCompanyWithDetailAndEdit() throws Exception {
		SalesManageActivity companies = companies();
		ListView list = companies.findViewById(R.id.salesmanagelist);
		longPress(list, R.id.sales_company_name, "济南鲁中动力公司", R.id.salesfunctionsubfunction);
		SaleUserManageActivity users = started(companies, SaleUserManageActivity.class);
		// The user list must have loaded before the add button is pressed.
		waitFor(() -> texts(users.findViewById(R.id.saleusermanagelist), R.id.saleusername).size() > 0);
		click(users.findViewById(R.id.saleusermanageadd));
		SaleUserAddActivity add = started(users, SaleUserAddActivity.class);
		String[] fields = {"孙十四", "s14user", "s14pass", "1391414000", "s14.example.com", "新员工"};
		int[] ids = {R.id.textcontext1, R.id.textcontext2, R.id.textcontext3, R.id.textcontext4, R.id.textcontext5,
				R.id.textcontext6};
		for (int i = 0; i < ids.length; i++) {
			type(add, ids[i], fields[i]);
		}
		((Spinner) add.findViewById(R.id.saleuserspinner)).setSelection(2); // 产品经理
		click(add.findViewById(R.id.saleuseraddedcompletebtn));
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		type(add, R.id.textcontext5, "s14@example.com");
		click(add.findViewById(R.id.saleuseraddedcompletebtn));
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// As with companies, the refused submits leave no user row behind.
		assertEquals(null, user());
		type(add, R.id.textcontext4, "13914140000");
		click(add.findViewById(R.id.saleuseraddedcompletebtn));
		waitForToast("提交完成");

		SaleUserManageActivity again = started(add, SaleUserManageActivity.class);
		ListView rows = again.findViewById(R.id.saleusermanagelist);
		waitFor(() -> texts(rows, R.id.saleusername).contains(USER));
		assertTrue(texts(rows, R.id.saleusertype).contains("用户类型：产品经理"));
		// The user lands in the company opened from the list, whose id in the backend is 3.
		assertEquals(3, user().get("product_sale_company_id").getAsInt());

		longPress(rows, R.id.saleusername, USER, R.id.salesuserdetail);
		SaleUserManageDetailActivity detail = started(again, SaleUserManageDetailActivity.class);
		waitFor(() -> text(detail, R.id.saleusermanagedetailcontext2).equals("s14user"));
		assertEquals("s14pass", text(detail, R.id.saleusermanagedetailcontext3));
		assertEquals("产品经理", text(detail, R.id.saleusermanagedetailcontext7));

		longPress(rows, R.id.saleusername, USER, R.id.salesusermodify);
		SaleUserAddActivity edit = started(again, SaleUserAddActivity.class);
		waitFor(() -> text(edit, R.id.textcontext2).equals("s14user"));
		// The edit screen sets the spinner back to the stored type before anything is typed.
		assertEquals(2, ((Spinner) edit.findViewById(R.id.saleuserspinner)).getSelectedItemPosition());
		type(edit, R.id.textcontext4, "13914149999");
		click(edit.findViewById(R.id.saleuseraddedcompletebtn));
		waitFor(() -> "13914149999".equals(user().get("phone_number").getAsString()));
		// Changing the phone number leaves the stored user type at 2.
		assertEquals(2, user().get("user_type").getAsInt());
	}

	@Test
	public void userWithPlusAndAmpersandReachesTheServerAsTyped() throws Exception {
		SalesManageActivity companies = companies();
		longPress(companies.findViewById(R.id.salesmanagelist), R.id.sales_company_name, "济南鲁中动力公司", R.id.salesfunctionsubfunction);
		SaleUserManageActivity users = started(companies, SaleUserManageActivity.class);
		click(users.findViewById(R.id.saleusermanageadd));
		SaleUserAddActivity add = started(users, SaleUserAddActivity.class);
		// Sent unencoded in a form body, '+' would turn into a space and '&' would split a field,
		// so the password and the comment test that encoding.
		String[] fields = {"孙十五", "s15user", "s15+pass", "13915150000", "s15@example.com", "新员工&实习"};
		int[] ids = {R.id.textcontext1, R.id.textcontext2, R.id.textcontext3, R.id.textcontext4, R.id.textcontext5,
				R.id.textcontext6};
		for (int i = 0; i < ids.length; i++) {
			type(add, ids[i], fields[i]);
		}
		click(add.findViewById(R.id.saleuseraddedcompletebtn));
		waitForToast("提交完成");
		// The user is found by the login name, which the backend keeps in the name column.
		JsonObject user = row("sale_users", "name", "s15user");
		assertEquals("s15+pass", user.get("password").getAsString());
		assertEquals("新员工&实习", user.get("comment").getAsString());
	}

	@Test
	public void companyEditKeepsWhatWasTypedWhenTheScreenComesBack() throws Exception {
		SalesManageActivity companies = companies();
		longPress(companies.findViewById(R.id.salesmanagelist), R.id.sales_company_name, "济南鲁中动力公司", R.id.salesfunctionmodify);
		// The address field must still hold what was typed after the screen comes back.
		assertEquals("山东省济南市槐荫区", typedAndBack(companies, SaleCompanyAddedActivity.class, R.id.textcontext2, "山东省济南市槐荫区"));
	}

	@Test
	public void userEditKeepsWhatWasTypedWhenTheScreenComesBack() throws Exception {
		SalesManageActivity companies = companies();
		longPress(companies.findViewById(R.id.salesmanagelist), R.id.sales_company_name, "济南鲁中动力公司", R.id.salesfunctionsubfunction);
		SaleUserManageActivity users = started(companies, SaleUserManageActivity.class);
		ListView rows = users.findViewById(R.id.saleusermanagelist);
		// The list must include the seeded user before the long press looks for its row.
		waitFor(() -> texts(rows, R.id.saleusername).contains("姓名：郑伟"));
		longPress(rows, R.id.saleusername, "姓名：郑伟", R.id.salesusermodify);
		assertEquals("13700009999", typedAndBack(users, SaleUserAddActivity.class, R.id.textcontext4, "13700009999"));
	}

	/** The edit screen filled from the server, text typed into one field, then left for a moment and come back to. */
	private static String typedAndBack(Activity from, Class<? extends Activity> type, int field, String typed)
			throws InterruptedException {
		// The edit screen is built from the Intent the previous screen started and kept as a
		// controller, so the test can drive its lifecycle.
		ActivityController<? extends Activity> edit = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
		// The field is filled only once the server data has arrived, so that first fill cannot
		// overwrite the typing.
		waitFor(() -> text(edit.get(), field).length() > 0);
		type(edit.get(), field, typed);
		// Leaving and coming back; the returned text shows whether a reload on restart overwrote
		// what was typed.
		edit.pause().stop().restart().resume();
		// Reading the field only after the dialog has closed also catches a reload that finishes
		// late.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // no lookup under way
		return text(edit.get(), field);
	}

	private static SalesManageActivity companies() throws InterruptedException {
		// Each test logs in afresh as ywy02, and the menu's private_functiontr5 entry opens the
		// company list.
		BusinessFunctionActivity menu = logIn(home(), R.id.btnLogin0, "ywy02", "123456", BusinessFunctionActivity.class);
		SalesManageActivity companies = open(menu, R.id.private_functiontr5, SalesManageActivity.class);
		// The seeded company's name shows that the list has loaded.
		waitFor(() -> texts(companies.findViewById(R.id.salesmanagelist), R.id.sales_company_name).contains("济南鲁中动力公司"));
		return companies;
	}

	private static JsonObject company() {
		return row("sale_companies", "name", COMPANY);
	}

	private static JsonObject user() {
		return row("sale_users", "name", "s14user");
	}

	/**
	 * Returns the first row whose key holds exactly the value, or null when none does; every row
	 * must carry the key.
	 */
	private static JsonObject row(String table, String key, String value) {
		for (JsonElement row : TestBackend.table(table)) {
			if (value.equals(row.getAsJsonObject().get(key).getAsString())) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}
}
