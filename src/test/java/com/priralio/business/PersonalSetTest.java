/*
 * Exercises the personal settings screen after a business log-in, checking each toggle both by its
 * icon and by the stored preference, then the log-out confirmed in a dialog. The second test walks
 * the password change through its input checks. It then shows that the next log-in refuses the old
 * password and accepts the new one. State is read through Utils.getValue, JPushInterface and
 * shadows, not from the screen alone.
 */
package com.priralio.business;

import static com.priralio.business.SalesSteps.click;
import static com.priralio.business.SalesSteps.home;
import static com.priralio.business.SalesSteps.logIn;
import static com.priralio.business.SalesSteps.open;
import static com.priralio.business.SalesSteps.started;
import static com.priralio.business.SalesSteps.type;
import static com.priralio.business.SalesSteps.waitFor;
import static com.priralio.business.SalesSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.priralio.activity.BusinessFunctionActivity;
import com.priralio.activity.LoginActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.PasswordModifyActivity;
import com.priralio.activity.PersonalSetActivity;
import com.priralio.activity.R;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/** Personal settings (toggles, alias, log-out) and the password change. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSetTest {

	@Test
	public void settingsToggleAndLogOutReachesTheReplacement() throws Exception {
		MainActivity home = home();
		logIn(home, R.id.btnLogin0, "ywy01", "123456", BusinessFunctionActivity.class);
		PersonalSetActivity set = open(home, R.id.btnPersonalSet, PersonalSetActivity.class);
		// The alias is answered through its callback, which marks it set.
		waitFor(() -> Utils.getValue(set, "ywy1", 0) == 1);

		ListView toggles = set.findViewById(R.id.personalsetlist1);
		// The first list's first two rows are the remember-password and push toggles, each with
		// its icon under the same mylistimg id.
		ImageView remember = toggles.getChildAt(0).findViewById(R.id.mylistimg);
		ImageView push = toggles.getChildAt(1).findViewById(R.id.mylistimg);
		// An icon's drawable is identified by the resource it was created from, so on and off are
		// told apart by resource id.
		assertEquals(R.drawable.login_off, shadowOf(remember.getDrawable()).getCreatedFromResId());
		click(remember);
		assertEquals(1, Utils.getValue(set, "rememberpassword", 0));
		assertEquals(R.drawable.login_on, shadowOf(remember.getDrawable()).getCreatedFromResId());
		click(push);
		assertFalse(JPushInterface.isPushStopped(set));
		// The default passed is the opposite of the expected value, 0 here and 1 at the next
		// check, so a missing key fails rather than passes.
		assertEquals(1, Utils.getValue(set, "ywy1messagePush", 0));
		click(push);
		assertTrue(JPushInterface.isPushStopped(set));
		assertEquals(0, Utils.getValue(set, "ywy1messagePush", 1));
		assertEquals(R.drawable.login_off, shadowOf(push.getDrawable()).getCreatedFromResId());
		click(push); // push left on, as other tests expect it
		assertFalse(JPushInterface.isPushStopped(set));

		ListView rows = set.findViewById(R.id.personalsetlist2);
		// The fifth row of the second list asks for log-out through a dialog, which is confirmed
		// with its positive button.
		click(rows.getChildAt(4));
		// Threads alive before the confirm are recorded so that only threads started by the
		// log-out are waited for below.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		// The business user is cleared and the screen finishing right after the confirm, before
		// any background thread is joined.
		assertNull(CMainControl.BussinesUserModel);
		assertTrue(set.isFinishing());
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Unnamed Java threads get names starting with "Thread-"; each new one is joined for
			// up to ten seconds so its server call ends before the session is checked.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(10000);
			}
		}
		// The session the log-in opened is over at the replacement: a second log-out finds none.
		assertEquals("未登录", CMainControl.httpUtil.userLogout().getStatus());
	}

	@Test
	public void passwordChangeChecksItsInputAndTheNextLogInNeedsTheNewOne() throws Exception {
		MainActivity home = home();
		logIn(home, R.id.btnLogin0, "ywy03", "654321", BusinessFunctionActivity.class);
		PersonalSetActivity set = open(home, R.id.btnPersonalSet, PersonalSetActivity.class);
		click(((ListView) set.findViewById(R.id.personalsetlist2)).getChildAt(0));
		PasswordModifyActivity modify = started(set, PasswordModifyActivity.class);
		// A five-character new password is refused first, then two passwords that differ, each
		// with its toast and without leaving the screen.
		change(modify, "654321", "s19pw", "s19pw");
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
		change(modify, "654321", "s19pass", "s19pasz");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		change(modify, "654321", "s19pass", "s19pass");
		// Only the valid change closes the screen, after the server has answered.
		waitFor(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		LoginActivity login = open(home, R.id.btnLogin0, LoginActivity.class);
		type(login, R.id.login_edit_username, "ywy03");
		type(login, R.id.login_edit_password, "654321");
		click(login.findViewById(R.id.login_btn_login));
		// The old password now brings the wrong-credentials toast, and the log-in screen stays
		// open.
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		logIn(home, R.id.btnLogin0, "ywy03", "s19pass", BusinessFunctionActivity.class);
	}

	/**
	 * Fills the old, new and confirm fields in that order, then submits; every call retypes all
	 * three.
	 */
	private static void change(PasswordModifyActivity modify, String old, String password, String confirm) {
		type(modify, R.id.passwordmodify1, old);
		type(modify, R.id.passwordmodify2, password);
		type(modify, R.id.passwordmodify3, confirm);
		click(modify.findViewById(R.id.passwdsubmitbtn));
	}
}
