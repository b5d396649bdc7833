/*
 * Walks the member account screens against the local server that Host starts, and checks results
 * in three places: the app object's isLogin and token, the server's token map and member records,
 * and the saved preferences. The helpers at the end drive views by id or by visible text, read
 * check codes from the server's smsCodes store by phone and type, and collect toast texts from the
 * window manager. Each code step waits for the request that stored its code before reading it.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.NoticeKey;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.mall.MallServer;
import standin.mall.MemberRoutes;

/** Logging in (password, phone code, at start), logging out, registering and resetting the password. */
@RunWith(RobolectricTestRunner.class)
public class MemberAccountTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void logInWithPassword() throws Exception {
		// An empty Intent opens login with nothing to go on to, so success leads to the home
		// screen.
		Activity login = Host.open(LoginActivity.class, new Intent());
		type(login, R.id.login_pw_username, "buyer01");
		type(login, R.id.login_pw_password, "123456");
		click(login, R.id.login_pw_confirm);
		assertTrue(Host.waitFor(() -> JaltenorApp.isLogin, 5000));
		// The app's token maps to member 1 in the server's token map.
		assertEquals(1L, (long) Host.server.tokens.get(JaltenorApp.token));
		assertEquals(HomeNewActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessageAndLoginRetried() throws Exception {
		Activity login = Host.open(LoginActivity.class, new Intent());
		type(login, R.id.login_pw_username, "buyer01");
		type(login, R.id.login_pw_password, "999999");
		click(login, R.id.login_pw_confirm);
		assertTrue(Host.waitFor(() -> toasts().contains("用户名或密码错误"), 5000));
		assertFalse(JaltenorApp.isLogin);
		// 登录 takes a second try
		assertTrue(login.findViewById(R.id.login_pw_confirm).isClickable());
		type(login, R.id.login_pw_password, "123456");
		click(login, R.id.login_pw_confirm);
		assertTrue(Host.waitFor(() -> JaltenorApp.isLogin, 5000));
	}

	@Test
	public void logInWithPhoneCode() throws Exception {
		Activity login = Host.open(LoginActivity.class, new Intent());
		// The phone tab is found by its visible text.
		clickText(login, "手机登录");
		type(login, R.id.login_phone_number, "13800000002");
		click(login, R.id.login_phone_acquire_code);
		// code() waits for the code that the acquire button had the server store; each flow asks
		// with its own type value.
		type(login, R.id.login_phone_check_code, code("13800000002", "81"));
		click(login, R.id.login_phone_login);
		assertTrue(Host.waitFor(() -> JaltenorApp.isLogin, 5000));
		assertEquals(2L, (long) Host.server.tokens.get(JaltenorApp.token));
		// After a phone login the password is saved, encoded, under the member's username key, and
		// TextUtils.decode gives it back.
		assertEquals("abcdef", TextUtils.decode(prefs().getString("seller02_PASSWORD", "")));
	}

	@Test
	public void logInAskedForByTheMessageListGoesOnToTheMessages() throws Exception {
		// The extra names the screen to go on to, and MessageListActivity leads to IMActivity.
		Activity login = Host.open(LoginActivity.class, new Intent().putExtra("KEY_INTENT_WHICH_ACTIVITY", "MessageListActivity"));
		type(login, R.id.login_pw_username, "buyer01");
		type(login, R.id.login_pw_password, "123456");
		click(login, R.id.login_pw_confirm);
		assertTrue(Host.waitFor(() -> JaltenorApp.isLogin, 5000));
		assertEquals(IMActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void startLogsInAgainWithTheSavedPassword() throws Exception {
		// Seeds a saved session: an old token, the username, the encoded password under its
		// per-user key, and an auto-login time 3600000 ms (one hour) ago.
		prefs().saveString("TOKEN", "t-of-last-week");
		prefs().saveString("USERNAME", "buyer01");
		prefs().saveString("buyer01_PASSWORD", TextUtils.encode("123456"));
		prefs().saveLong("AUTO_LOGIN_TIME", System.currentTimeMillis() - 3600000L);
		Host.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(Host.waitFor(() -> JaltenorApp.isLogin, 5000));
		// The TOKEN saved now is one that the server maps to member 1.
		assertEquals(1L, (long) Host.server.tokens.get(prefs().getString("TOKEN", "")));
	}

	@Test
	public void logOutFromSettings() throws Exception {
		Host.login(1);
		Activity settings = Host.open(SettingActivity.class, new Intent());
		clickText(settings, "切换账号");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_ok).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(JaltenorApp.isLogin);
		// The default "x" makes a missing key fail; logout leaves TOKEN as an empty string.
		assertEquals("", prefs().getString("TOKEN", "x"));
	}

	@Test
	public void registerWithPhoneCode() throws Exception {
		Activity step1 = Host.open(RegisterStep1Activity.class, new Intent());
		type(step1, R.id.phoneNumEditText, "13900000003");
		click(step1, R.id.checkCodeButton);
		type(step1, R.id.checkCodeEditText, code("13900000003", "70"));
		click(step1, R.id.nextButton);
		// Next leads to the password screen.
		Activity register = Host.next(5000);
		type(register, R.id.register_user_password, "pass1234");
		type(register, R.id.register_user_pay_password, "pay5678");
		click(register, R.id.register_confirm);
		assertTrue(Host.waitFor(() -> JaltenorApp.isLogin, 5000));
		// The new member is found by phone number; both passwords are stored as typed, and the
		// app's token belongs to him.
		JSONObject m = MallServer.find(Host.server.list("members"), "phoneNum", "13900000003");
		assertEquals("pass1234", m.getString("password"));
		assertEquals("pay5678", m.getString("payPwd"));
		assertEquals(m.getLong("id"), (long) Host.server.tokens.get(JaltenorApp.token));
	}

	@Test
	public void aRegisteredPhoneGetsNoCodeButTheDialog() throws Exception {
		Activity step1 = Host.open(RegisterStep1Activity.class, new Intent());
		type(step1, R.id.phoneNumEditText, "13800000001");
		click(step1, R.id.checkCodeButton);
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_phone_registered_ok));
		// A phone that is already registered gets the dialog, and no code is stored.
		assertEquals(0, Host.server.list("smsCodes").length());
	}

	@Test
	public void registerByTextingTheCodeWhenNoneArrives() throws Exception {
		Activity step1 = Host.open(RegisterStep1Activity.class, new Intent());
		type(step1, R.id.phoneNumEditText, "13900000004");
		clickText(step1, "收不到验证码？");
		Activity noCode = Host.next(5000);
		// Sets the line number that TelephonyManager reports to the number typed.
		shadowOf((TelephonyManager) noCode.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13900000004");
		click(noCode, R.id.method1_layout_send_button);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The text the app sent is handed to the server's SMS route as if it came from that phone;
		// the app then goes on and logs in.
		MemberRoutes.smsReceived(Host.server, "13900000004", sms.getDestinationAddress(), sms.getText());
		Host.next(5000);
		assertTrue(Host.waitFor(() -> JaltenorApp.isLogin, 5000));
		JSONObject m = MallServer.find(Host.server.list("members"), "phoneNum", "13900000004");
		assertEquals(m.getLong("id"), (long) Host.server.tokens.get(JaltenorApp.token));
	}

	@Test
	public void resetThePasswordFromTheLoginScreen() throws Exception {
		Activity login = Host.open(LoginActivity.class, new Intent());
		clickText(login, "忘记密码");
		Activity step1 = Host.next(5000);
		type(step1, R.id.etResetPwPhone, "13800000001");
		click(step1, R.id.btResetPwEnter);
		Activity step2 = Host.next(5000);
		// Step 2 requests the code, enters it with the new password and submits; the app returns
		// to login, and member 1's password is changed.
		click(step2, R.id.btResetPwCkCode);
		type(step2, R.id.etResetPwCkCode, code("13800000001", "80"));
		type(step2, R.id.etResetPwNewInput, "newpass1");
		click(step2, R.id.btResetPwNewSumbit);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("newpass1", member(1).getString("password"));
	}

	@Test
	public void bindThisDeviceWithAnSmsCode() throws Exception {
		Intent intent = new Intent().putExtra("phoneNum", "13800000001").putExtra("passWord", "123456").putExtra("uid", "1");
		Activity bind = Host.open(BindDeviceActivity.class, intent);
		// The phone number is shown masked.
		assertTrue(Host.screen(bind).contains("138*******1"));
		click(bind, R.id.tv_BD_getCkNum);
		type(bind, R.id.et_BD_inputCkCode, code("13800000001", "73"));
		click(bind, R.id.bt_BD_Submit);
		assertTrue(Host.waitFor(() -> JaltenorApp.isLogin, 5000));
		assertEquals(1L, (long) Host.server.tokens.get(JaltenorApp.token));
		// The first device recorded for member 1 is this app's IMEI.
		assertEquals(JaltenorApp.get().getApiContext().getImei(), member(1).getJSONArray("devices").getString(0));
	}

	@Test
	public void bindingAskedForByTheMessageListGoesOnToTheMessages() throws Exception {
		Intent intent = new Intent().putExtra("phoneNum", "13800000001").putExtra("passWord", "123456").putExtra("uid", "1")
				.putExtra("skipActivityName", "MessageListActivity");
		Activity bind = Host.open(BindDeviceActivity.class, intent);
		click(bind, R.id.tv_BD_getCkNum);
		type(bind, R.id.et_BD_inputCkCode, code("13800000001", "73"));
		click(bind, R.id.bt_BD_Submit);
		assertTrue(Host.waitFor(() -> JaltenorApp.isLogin, 5000));
		assertEquals(IMActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void quietHoursFollowNotificationsInSettings() throws Exception {
		Activity settings = Host.open(SettingActivity.class, new Intent());
		click(settings, R.id.setting_notifycation_btn);
		// The default is the opposite of the expected value, so an unwritten key fails.
		assertFalse(prefs().getBoolean(NoticeKey.FOLLOW_SYSTEM_NOTICE.name(), true));
		click(settings, R.id.setting_quite_time_layout);
		assertTrue(prefs().getBoolean("PushTime", true));
		click(settings, R.id.setting_notifycation_btn);
		click(settings, R.id.setting_quite_time_layout);
		assertTrue(prefs().getBoolean(NoticeKey.FOLLOW_SYSTEM_NOTICE.name(), false));
		// Turning notifications back on and tapping quiet time again leaves FOLLOW_SYSTEM_NOTICE
		// true and PushTime false.
		assertFalse(prefs().getBoolean("PushTime", true));
	}

	// ---- helpers shared by the member tests ----

	static void type(Activity a, int id, String text) {
		// A CustomEditText wraps an EditText, so the text goes to the inner one; any other view
		// must be a TextView.
		View v = a.findViewById(id);
		(v instanceof CustomEditText ? ((CustomEditText) v).getEditText() : (TextView) v).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles after each click so the work it posts runs before the next step.
		Host.idle();
	}

	/** Taps the visible text: the click goes to it or to the row holding it. */
	static void clickText(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		// Climbs to the first clickable view or to the top of the hierarchy, whose parent is not a
		// View; the top view is clicked even when it is not clickable.
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		Host.idle();
	}

	private static View withText(View v, String text) {
		// Views that are not VISIBLE are skipped along with their subtrees.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match exactly.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Searches depth first in child order, so the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The check code the stand-in "sent" to this phone for this type. */
	static String code(String phone, String type) throws Exception {
		// The wait's result is ignored, so null comes back when no code arrives within 5000 ms.
		Host.waitFor(() -> codeOrNull(phone, type) != null, 5000);
		return codeOrNull(phone, type);
	}

	private static String codeOrNull(String phone, String type) {
		JSONArray codes = Host.server.store.optJSONArray("smsCodes");
		for (int i = 0; i < codes.length(); i++) {
			JSONObject k = codes.optJSONObject(i);
			// The first entry for this phone and type wins; optString gives "" for a missing
			// field, which matches neither argument.
			if (k.optString("phoneNum").equals(phone) && k.optString("type").equals(type)) {
				return k.optString("code");
			}
		}
		return null;
	}

	static JSONObject member(long id) {
		return MallServer.find(Host.server.store.optJSONArray("members"), "id", id);
	}

	/** The messages SuperToast shows now (its service puts them in a window of their own). */
	static String toasts() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		StringBuilder sb = new StringBuilder();
		// Every window view holding super_toast_msg adds its text plus '|', so two toasts give
		// "a|b|" and callers test with contains.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			TextView msg = v.findViewById(R.id.super_toast_msg);
			if (msg != null) {
				sb.append(msg.getText()).append('|');
			}
		}
		return sb.toString();
	}

	static PreferenceUtil prefs() {
		return PreferenceUtil.getInstance(JaltenorApp.get());
	}

	static Intent nextStarted() {
		Intent[] i = new Intent[1];
		// A one-element array lets the lambda keep the intent it took; getNextStartedActivity
		// removes it from the queue, and null comes back when none starts within 5000 ms.
		Host.waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
		return i[0];
	}
}
