/*
 * Drives the member info screen and the screens it opens, then checks what they store in the
 * server's member and address records. Each test may first change member 1 or 2 in the store with
 * member(...).put, then logs in and opens the screen through info(), so the screen reads the
 * changed record. From there Host.next hands over each screen the app starts; the test types,
 * clicks and asserts on the stored record. setUp and tearDown start and stop Host around every
 * test. The spinner helpers choose and selected, and the gallery helpers pick and picture, stand
 * in for the user at the mail address and ID card screens.
 */
package com.jaltenor.trade.mall.ui;

import static com.jaltenor.trade.mall.ui.MemberAccountTest.click;
import static com.jaltenor.trade.mall.ui.MemberAccountTest.clickText;
import static com.jaltenor.trade.mall.ui.MemberAccountTest.code;
import static com.jaltenor.trade.mall.ui.MemberAccountTest.member;
import static com.jaltenor.trade.mall.ui.MemberAccountTest.nextStarted;
import static com.jaltenor.trade.mall.ui.MemberAccountTest.toasts;
import static com.jaltenor.trade.mall.ui.MemberAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.MemberFastModifyUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.mall.MallServer;

/** Member info and its edits: phone, real name, ID card, mail address, login and pay passwords, fast modify. */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
		// The flag is static, so a value set in an earlier test would carry over;
		// aPhoneLoginMemberAddsALoginPassword relies on it starting false, watching it turn true
		// at login and false again.
		JaltenorApp.isInitPhoneMember = false;
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Opens member info as the personal centre does, once it has shown the member. */
	private static Activity info() {
		Activity a = Host.open(MemberInfoActivity.class, new Intent());
		// Either label means member data has reached the screen: members with a bound phone show
		// the mail address row, and a member without one shows the bind phone row (as in
		// bindAPhoneWhenNoneIsBound).
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("邮寄地址") || Host.screen(a).contains("绑定手机"), 5000));
		return a;
	}

	@Test
	public void memberInfoShowsWhatIsSetAndWhatIsMissing() throws Exception {
		member(2).put("realname", "").put("payPwd", "").put("hasPayPwd", false);
		Host.login(2);
		String shown = Host.screen(info());
		// Each cleared field must switch its row to an add label (real name, pay password), while
		// set fields keep their modify or change labels; the ID card is left as stored, so it
		// reads as added and the upload entry must not show.
		assertTrue(shown, shown.contains("修改登录密码") && shown.contains("换绑手机号码") && shown.contains("添加支付密码")
				&& shown.contains("添加真实姓名") && shown.contains("身份证已添加") && !shown.contains("身份证上传"));
	}

	@Test
	public void bindAPhoneWhenNoneIsBound() throws Exception {
		member(2).put("phoneNum", "");
		Host.login(2);
		clickText(info(), "绑定手机");
		Activity bind = Host.next(5000);
		type(bind, R.id.etNewBindPhoneInputNum, "13900000005");
		click(bind, R.id.btNewBindphoneCkNum);
		// The code typed is the one code() returns for the same number the code was requested for.
		type(bind, R.id.etNewBindPhoneinputCkCode, code("13900000005", "71"));
		click(bind, R.id.btNewBindSubmit);
		// The phone is read from the store, so this waits for the submit's request to arrive
		// rather than for any screen change.
		assertTrue(Host.waitFor(() -> "13900000005".equals(member(2).optString("phoneNum")), 5000));
	}

	@Test
	public void changeTheBoundPhone() throws Exception {
		Host.login(1);
		clickText(info(), "换绑手机号码");
		Activity status = Host.next(5000);
		// The status screen masks the bound number, keeping its first three and last digit:
		// 13800000001 shows as 138*******1.
		assertTrue(Host.waitFor(() -> Host.screen(status).contains("当前已绑定的手机：138*******1"), 5000));
		clickText(status, "换绑手机");
		Activity change = Host.next(5000);
		click(change, R.id.btMemberPhoneUpDataCode);
		// The old phone's code is entered before the new number, and the new number gets its own
		// code, so both phones are checked.
		type(change, R.id.etMemberPhoneUpDataCkCode, code("13800000001", "79"));
		type(change, R.id.etMemberPhoneUpDataInputNum, "13900000006");
		click(change, R.id.btMemberPhoneUpDataNewCkNum);
		type(change, R.id.etMemberPhoneUpDataNewCode, code("13900000006", "79"));
		click(change, R.id.btMemberPhoneUpDataEnter);
		// The screen finishes on success and, as the last line checks, sets RESULT_OK for the
		// screen that started it.
		assertTrue(Host.waitFor(change::isFinishing, 5000));
		assertEquals("13900000006", member(1).getString("phoneNum"));
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
	}

	@Test
	public void addTheRealName() throws Exception {
		member(2).put("realname", "");
		Host.login(2);
		clickText(info(), "添加真实姓名");
		Activity realname = Host.next(5000);
		assertTrue(Host.screen(realname).contains("当前已绑定的手机：138*******2"));
		click(realname, R.id.btMemberRealnameCkCode);
		type(realname, R.id.etMemberRealnameCkCode, code("13800000002", "75"));
		type(realname, R.id.etMemberRealname, "李阿强");
		click(realname, R.id.btMemberRealnameEnter);
		assertTrue(Host.waitFor(() -> "李阿强".equals(member(2).optString("realname")), 5000));
	}

	@Test
	public void addTheIdCardNumberOnlyInItsFormat() throws Exception {
		member(2).put("idCardNo", "").put("hasIdCardNo", false).put("idCardPicStatus", 0);
		Host.login(2);
		clickText(info(), "添加身份证号");
		Activity idCard = Host.next(5000);
		click(idCard, R.id.btMemberIdCardCkCode);
		type(idCard, R.id.etMemberIdCardCkCode, code("13800000002", "76"));
		// A letter other than x in the last place must be refused with a toast and nothing stored.
		type(idCard, R.id.etMemberIdCard, "11010519900101123A");
		click(idCard, R.id.btMemberIdCardEnter);
		assertTrue(toasts().contains("身份证号不合法"));
		// The same number ending in a lowercase x is accepted and stored exactly as typed.
		type(idCard, R.id.etMemberIdCard, "11010519900101123x");
		click(idCard, R.id.btMemberIdCardEnter);
		assertTrue(Host.waitFor(() -> "11010519900101123x".equals(member(2).optString("idCardNo")), 5000));
		// A freshly opened info screen now offers the ID card picture upload, which only shows
		// once an ID number is stored.
		assertTrue(Host.screen(info()).contains("身份证上传"));
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		Host.login(1);
		clickText(info(), "修改登录密码");
		Activity pwd = Host.next(5000);
		type(pwd, R.id.etUpDataOldPwInput, "123456");
		type(pwd, R.id.etUpDataLoginPwNewInput, "abc12345");
		click(pwd, R.id.UpDataLoginPwNewSumbit);
		assertTrue(Host.waitFor(() -> "abc12345".equals(member(1).optString("password")), 5000));
	}

	@Test
	public void aPhoneLoginMemberAddsALoginPassword() throws Exception {
		// Marking member 2 this way makes the phone login below report them as a phone-only member
		// without a login password.
		member(2).put("isInitPhoneMember", true);
		Activity login = Host.open(LoginActivity.class, new Intent());
		clickText(login, "手机登录");
		type(login, R.id.login_phone_number, "13800000002");
		click(login, R.id.login_phone_acquire_code);
		type(login, R.id.login_phone_check_code, code("13800000002", "81"));
		click(login, R.id.login_phone_login);
		assertTrue(Host.waitFor(() -> JaltenorApp.isInitPhoneMember, 5000));
		// After a phone login the app goes to the home screen; the test then opens member info
		// itself.
		assertEquals(HomeNewActivity.class.getName(), nextStarted().getComponent().getClassName());
		clickText(info(), "添加登录密码");
		Activity pwd = Host.next(5000);
		type(pwd, R.id.etUpDataLoginPwNewInput, "newpw99");
		click(pwd, R.id.sumbit);
		assertTrue(Host.waitFor(() -> "newpw99".equals(member(2).optString("password")), 5000));
		// Adding the password must clear the app-wide flag again.
		assertTrue(Host.waitFor(() -> !JaltenorApp.isInitPhoneMember, 5000));
	}

	@Test
	public void changeThePayPasswordWithTheOldOne() throws Exception {
		Host.login(1);
		clickText(info(), "修改支付密码");
		Activity pay = Host.next(5000);
		// 654321 is member 1's current pay password in the store; the same value works in the
		// order tests.
		type(pay, R.id.etOldPwInput, "654321");
		type(pay, R.id.etNewPwInput, "999888");
		click(pay, R.id.modifyPayPwSumbit);
		assertTrue(Host.waitFor(() -> "999888".equals(member(1).optString("payPwd")), 5000));
	}

	@Test
	public void addAPayPasswordByPhoneCode() throws Exception {
		member(2).put("payPwd", "").put("hasPayPwd", false);
		Host.login(2);
		clickText(info(), "添加支付密码");
		Activity pay = Host.next(5000);
		assertTrue(Host.screen(pay).contains("当前已绑定的手机：138*******2"));
		click(pay, R.id.btMemberPhonePwCkCode);
		type(pay, R.id.etMemberPhonePwCkCode, code("13800000002", "74"));
		type(pay, R.id.etMemberPhonePw, "778899");
		click(pay, R.id.btMemberPhonePwEnter);
		assertTrue(Host.waitFor(() -> "778899".equals(member(2).optString("payPwd")), 5000));
	}
	@Test
	public void uploadTheIdCardPictures() throws Exception {
		Host.login(1);
		clickText(info(), "身份证上传");
		Activity idCard = Host.next(5000);
		// Each side gets its own generated picture, so the stored paths can be told apart by file
		// name.
		pick(idCard, R.id.iv_IC_front, picture("front.jpg"));
		pick(idCard, R.id.iv_IC_back, picture("back.jpg"));
		click(idCard, R.id.bt_IC_submit);
		assertTrue(Host.waitFor(() -> member(1).optInt("idCardPicStatus") == 2, 5000));
		// Exactly two files must have reached the server's uploads list, one per side.
		assertEquals(2, Host.server.list("uploads").length());
		assertTrue(member(1).getString("idCardFrontPic").endsWith("front.jpg"));
		assertTrue(member(1).getString("idCardBackPic").endsWith("back.jpg"));
	}

	@Test
	public void editTheMailAddress() throws Exception {
		Host.login(1);
		Activity info = info();
		// The clear entry only shows when the member has an address, so waiting for it makes sure
		// the address has loaded before the mail screen is opened.
		assertTrue(Host.waitFor(() -> Host.screen(info).contains("清空"), 5000));
		clickText(info, "邮寄地址");
		Activity mail = Host.next(5000);
		// An existing address preselects all three spinners.
		assertEquals("浙江省 杭州市 西湖区", selected(mail, R.id.mail_address_area_province) + " "
				+ selected(mail, R.id.mail_address_area_city) + " " + selected(mail, R.id.mail_address_area_county));
		choose(mail, R.id.mail_address_area_county, "滨江区");
		type(mail, R.id.mail_address_address, "江南大道1号");
		click(mail, R.id.mail_address_submit);
		assertTrue(Host.waitFor(() -> "江南大道1号".equals(address(1).optString("street")), 5000));
		assertEquals("滨江区", address(1).getString("district"));
		// The found record keeps id 1 while carrying the new street, so the existing address was
		// changed in place.
		assertEquals(1, address(1).getInt("id"));
	}

	@Test
	public void addAMailAddressPickingProvinceCityAndDistrict() throws Exception {
		Host.login(2);
		clickText(info(), "邮寄地址");
		Activity mail = Host.next(5000);
		type(mail, R.id.mail_address_consignee, "李强");
		type(mail, R.id.mail_address_address, "科技园路2号");
		type(mail, R.id.mail_address_postal_code, "518057");
		type(mail, R.id.mail_address_phone, "13800000002");
		// Picked top down: choose idles after each selection, so the city and county lists are
		// only searched after the app has reacted to the choice above them.
		choose(mail, R.id.mail_address_area_province, "广东省");
		choose(mail, R.id.mail_address_area_city, "深圳市");
		choose(mail, R.id.mail_address_area_county, "南山区");
		click(mail, R.id.mail_address_submit);
		assertTrue(Host.waitFor(() -> address(2) != null, 5000));
		// The four stored parts, joined, must give back exactly the chosen names and the typed
		// street.
		assertEquals("广东省深圳市南山区科技园路2号", address(2).getString("province") + address(2).getString("city")
				+ address(2).getString("district") + address(2).getString("street"));
	}

	@Test
	public void clearTheMailAddress() throws Exception {
		Host.login(1);
		Activity info = info();
		assertTrue(Host.waitFor(() -> Host.screen(info).contains("清空"), 5000));
		clickText(info, "清空");
		// The clear action asks first; pressing the dialog's OK button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_ok).performClick();
		// address() gives null once no record for member 1 is left.
		assertTrue(Host.waitFor(() -> address(1) == null, 5000));
		assertFalse(Host.screen(info).contains("清空"));
	}

	@Test
	public void completeWhatATransferNeedsFirst() throws Exception {
		// Real name and ID number are cleared while the phone stays bound, so the check asks only
		// for those two plus a code to the bound phone.
		member(2).put("realname", "").put("idCardNo", "").put("hasIdCardNo", false);
		Host.login(2);
		Activity from = info();
		// Called as any feature guarded by the check would call it, with the screen to go on to
		// once the member's data is complete.
		MemberFastModifyUtil.getInstance().safetyVerification(from, "转账", new Intent(from, TransferActivity.class), null);
		Activity fast = Host.next(5000);
		assertTrue(Host.waitFor(() -> Host.screen(fast).contains("为了您的账号安全，转账需要完善下述资料"), 5000));
		click(fast, R.id.btNoPhoneInputCkCode);
		type(fast, R.id.etBindPhoneInputCkCode, code("13800000002", "77"));
		type(fast, R.id.etRealName, "李强");
		type(fast, R.id.etId, "110105194912310029");
		click(fast, R.id.btFastModify);
		// On success the app starts the given target itself rather than returning to the screen
		// the check was called from.
		assertEquals(TransferActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("李强", member(2).getString("realname"));
		assertEquals("110105194912310029", member(2).getString("idCardNo"));
	}

	@Test
	public void bindAPhoneFirstWhenATransferNeedsOne() throws Exception {
		// With no phone bound, the check asks for a phone number first.
		member(2).put("phoneNum", "");
		Host.login(2);
		Activity from = info();
		MemberFastModifyUtil.getInstance().safetyVerification(from, "转账", new Intent(from, TransferActivity.class), null);
		Activity noPhone = Host.next(5000);
		type(noPhone, R.id.etNoPhoneInputNum, "13900000007");
		click(noPhone, R.id.btNoPhoneInputCkCode);
		type(noPhone, R.id.etNoPhoneInputCkCode, code("13900000007", "71"));
		click(noPhone, R.id.btNophoneNext);
		assertEquals(TransferActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("13900000007", member(2).getString("phoneNum"));
	}

	private static JSONObject address(long memberId) {
		// Finds the first address whose memberId matches, or null when the member has none, which
		// the add and clear tests rely on.
		return MallServer.find(Host.server.store.optJSONArray("addresses"), "memberId", memberId);
	}

	private static String selected(Activity a, int spinner) {
		// String.valueOf turns an empty selection into "null" text instead of throwing, so the
		// assertion fails with a readable value.
		return String.valueOf(((Spinner) a.findViewById(spinner)).getSelectedItem());
	}

	/** Picks the row showing this text, as from the spinner's list. */
	private static void choose(Activity a, int spinner, String text) {
		Spinner s = a.findViewById(spinner);
		// Compares each adapter item with the text, so it only works for adapters whose items are
		// the shown strings.
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (text.equals(s.getAdapter().getItem(i))) {
				s.setSelection(i);
				// Idling lets the app handle the selection before the caller goes on.
				Host.idle();
				return;
			}
		}
		// Failing loudly here shows which name the list lacked instead of leaving a wrong
		// selection.
		throw new AssertionError(text + " is not in the list");
	}

	/** Picks a picture for the image view as the gallery the app opens would return it. */
	private static void pick(Activity a, int image, String path) {
		click(a, image);
		// The click must have started the gallery for a result; its intent is needed to deliver
		// the reply to the same request.
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		Bundle b = new Bundle();
		b.putStringArrayList("pics", new ArrayList<String>(Arrays.asList(path)));
		// The reply carries a Bundle under "bundle" whose "pics" list holds the single path, as
		// the screen reads the picked pictures.
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("bundle", b));
		Host.idle();
	}

	private static String picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Writes a blank 64 by 40 RGB image as a real JPEG in the app's cache dir, so the upload
		// has a readable file whose path ends in the given name.
		ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}
}
