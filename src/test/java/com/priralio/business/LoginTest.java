package com.priralio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.priralio.TestBackend;
import com.priralio.activity.BusinessFunctionActivity;
import com.priralio.activity.FixerFunctionActivity;
import com.priralio.activity.LoginActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.R;
import com.priralio.activity.SalesFunctionActivity;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in from the home screen's buttons through the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Intent loginIntent;

	@Before
	public void setUp() {
		TestBackend.start();
	}

	@Test
	public void eachKindOfUserLogsInFromTheHomeScreenAndSeesTheirMenu() throws Exception {
		Intent menu = logIn(R.id.btnLogin0, "ywy01", "123456");
		assertEquals(BusinessFunctionActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(1, CMainControl.BussinesUserModel.getId());
		// the session cookie of the log-in goes back with the next call
		assertEquals("ok", CMainControl.httpUtil.userLogout().getStatus());
		assertNotNull(Robolectric.buildActivity(BusinessFunctionActivity.class, menu).setup().get()
				.findViewById(R.id.private_functiontr5));

		LoginActivity fixerLogin = startLogin(R.id.btnLogin1);
		assertEquals(View.VISIBLE, fixerLogin.findViewById(R.id.login_btn_record).getVisibility());
		menu = logIn(fixerLogin, "wxry01", "123456");
		assertEquals(FixerFunctionActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(11, CMainControl.AfterServiceUserLoginModel.getId());
		assertEquals(1, CMainControl.AfterServiceUserLoginModel.getAfter_service_station_id());
		assertNull(CMainControl.BussinesUserModel);
		assertNotNull(Robolectric.buildActivity(FixerFunctionActivity.class, menu).setup().get()
				.findViewById(R.id.fixerflashecu));

		menu = logIn(R.id.btnLogin2, "xs01", "123456");
		assertEquals(SalesFunctionActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(21, CMainControl.ProductSaleModel.getId());
		assertEquals(1, CMainControl.ProductSaleModel.getProduct_sale_company_id());
		assertNotNull(Robolectric.buildActivity(SalesFunctionActivity.class, menu).setup().get()
				.findViewById(R.id.mysalesinfolist));
	}

	@Test
	public void aWrongPasswordShowsTheServersReasonAndStays() throws Exception {
		LoginActivity login = startLogin(R.id.btnLogin1);
		assertNull(logIn(login, "wxry01", "1234567"));
		assertTrue(ShadowToast.showedToast("用户名或密码错误"));
		assertFalse(login.isFinishing());

		ShadowToast.reset();
		assertNull(logIn(login, "nobody", "123456"));
		assertTrue(ShadowToast.showedToast("用户名或密码错误"));
	}

	@Test
	public void rememberedPasswordFillsTheFieldsOnTheNextStart() throws Exception {
		assertNotNull(logIn(R.id.btnLogin2, "xs02", "123456"));
		LoginActivity again = startLogin(R.id.btnLogin2);
		assertEquals("", text(again, R.id.login_edit_username));

		// what the settings screen's toggle stores
		Utils.putValue(again, "rememberpassword", 1);
		assertNotNull(logIn(again, "xs02", "123456"));
		again = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		assertEquals("xs02", text(again, R.id.login_edit_username));
		assertEquals("123456", text(again, R.id.login_edit_password));
	}

	private LoginActivity startLogin(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		loginIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
	}

	private Intent logIn(int button, String name, String password) throws InterruptedException {
		return logIn(startLogin(button), name, password);
	}

	/** Types the account, taps 登录 and waits for the reply: the menu started, or null. */
	private Intent logIn(LoginActivity login, String name, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.login_edit_username)).setText(name);
		((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L); // isFastClick reads the real clock
		login.findViewById(R.id.login_btn_login).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int k = 0; k < 300 && progress.isShowing(); k++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		return shadowOf(login).getNextStartedActivity();
	}

	private static String text(LoginActivity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}
}
