/*
 * Drives the account screens by typing into their fields and clicking their buttons, while BACKEND
 * answers the app's requests. Each test starts from BACKEND.reset. Server-side effects are checked
 * through BACKEND (sent codes, live tokens), and client-side effects through the "token" and
 * "PHONE" preference keys. AppRun.next builds the screen the app started last, so each step
 * follows the app's own navigation.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Register, log in, reset a forgotten password and log out, from their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshBackend() {
        // Clears registered phones, codes and tokens so that no test depends on another.
        BACKEND.reset();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** On LoginActivity, asks for a code (register or reset) and goes on to SetPwdActivity. */
    private static Activity smsCodeStep(Activity login, int entry, String phone) {
        // entry is the register or forgot-password link, clicked before the phone is typed.
        login.findViewById(entry).performClick();
        type(login, R.id.et_phone_login, phone);
        login.findViewById(R.id.btn_code_login).performClick();
        // The code request runs in the background, so this waits up to five seconds for BACKEND to
        // record a code for this phone.
        AppRun.until(() -> BACKEND.smsCode(phone) != null, 5000);
        String code = BACKEND.smsCode(phone);
        assertNotNull(code);
        type(login, R.id.et_code_login, code);
        login.findViewById(R.id.btn_next_login).performClick();
        // With 0 it skips the wait for a start and only settles 200 ms before taking the screen
        // started last.
        return AppRun.next(0);
    }

    @Test
    public void registerBySmsThenChooseIdentityAndReachHome() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity setPwd = smsCodeStep(login, R.id.tv_register_login, "13912345678");
        assertTrue(setPwd instanceof SetPwdActivity);
        type(setPwd, R.id.et_pwd_register, "abc123");
        setPwd.findViewById(R.id.btn_ok_register).performClick();
        Activity identity = AppRun.next(5000);
        assertTrue(identity instanceof IdentityChoiceActivity);
        String token = SharedPrefUtils.getString(app, "token", "");
        // The token the app saved after registering must be one BACKEND accepts as logged in.
        assertTrue(BACKEND.isLoggedIn(token));

        identity.findViewById(R.id.rb_teacher_identity_choice).performClick();
        AppRun.settle(300);
        identity.findViewById(R.id.btn_ok_identity_choice).performClick();
        assertTrue(AppRun.next(5000) instanceof MainActivity);
    }

    @Test
    public void logInWithPasswordAndWrongPasswordStays() {
        BACKEND.register("13712345678", "abc123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone_login, "13712345678");
        type(login, R.id.et_pwd_login, "abc999");
        login.findViewById(R.id.btn_login).performClick();
        // toast waits up to five seconds for this text and returns the latest toast, so a failure
        // shows what appeared instead.
        assertEquals("密码错误", AppRun.toast("密码错误"));
        // No screen is started within half a second, and no token is saved.
        assertNull(AppRun.next(500));
        assertEquals("", SharedPrefUtils.getString(app, "token", ""));

        type(login, R.id.et_pwd_login, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.next(5000) instanceof MainActivity);
        assertTrue(BACKEND.isLoggedIn(SharedPrefUtils.getString(app, "token", "")));
        assertEquals("13712345678", SharedPrefUtils.getString(app, "PHONE", ""));
    }

    @Test
    public void resetForgottenPasswordThenLogInWithTheNewOne() {
        BACKEND.register("13612345678", "old123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity setPwd = smsCodeStep(login, R.id.tv_forget_login, "13612345678");
        type(setPwd, R.id.et_pwd_register, "new456");
        setPwd.findViewById(R.id.btn_ok_register).performClick();
        assertEquals("修改密码成功！", AppRun.toast("修改密码成功！"));
        // Finishing SetPwdActivity leads back to the same LoginActivity, which is used below.
        assertTrue(setPwd.isFinishing());

        type(login, R.id.et_phone_login, "13612345678");
        type(login, R.id.et_pwd_login, "new456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.next(5000) instanceof MainActivity);
    }

    @Test
    public void logOutFromSettingsThenLogInAndStartAgain() {
        String token = BACKEND.register("13512345678", "abc123");
        // Seeds the state of a user already logged in with this token, including the start-up
        // keys. The later SkipActivity launch is then expected to go straight to MainActivity.
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        SharedPrefUtils.putString(app, "token", token);
        SharedPrefUtils.putString(app, "PHONE", "13512345678");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppRun.settle(1000);
        settings.findViewById(R.id.tv_exit_setting).performClick();
        AppRun.settle(500);
        // The logout confirmation is a dialog, and its "退出" button is found by its text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRun.clickText(dialog, "退出");
        Activity next = AppRun.next(5000);
        assertTrue(next instanceof LoginActivity);
        assertEquals("", SharedPrefUtils.getString(app, "token", ""));
        assertFalse(BACKEND.isLoggedIn(token));
        // After logout, the phone is kept and filled in on LoginActivity.
        assertEquals("13512345678", ((EditText) next.findViewById(R.id.et_phone_login)).getText().toString());

        type(next, R.id.et_pwd_login, "abc123");
        next.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.next(5000) instanceof MainActivity);
        // Launches the app from its launcher screen again. next waits up to six seconds for it to
        // reach MainActivity.
        Robolectric.buildActivity(SkipActivity.class).setup();
        assertTrue(AppRun.next(6000) instanceof MainActivity);
        assertTrue(BACKEND.isLoggedIn(SharedPrefUtils.getString(app, "token", "")));
    }

    @Test
    public void unknownTokenSendsBackToLoginKeepingThePhone() {
        // BACKEND was just reset and never issued this token, so the app's requests from
        // MainActivity are refused.
        SharedPrefUtils.putString(app, "token", "no-such-token");
        SharedPrefUtils.putString(app, "PHONE", "13312345678");
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity next = AppRun.next(3000);
        assertTrue(next instanceof LoginActivity);
        assertEquals("", SharedPrefUtils.getString(app, "token", ""));
        assertEquals("13312345678", SharedPrefUtils.getString(app, "PHONE", ""));
    }

    @Test
    public void loginFormIsCheckedBeforeAnyRequest() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case holds a phone, a password and the expected toast. lastToast is read right
        // after the click without waiting, so each check must show its toast during the click
        // itself.
        String[][] cases = {
                {"", "abc123", "请输入手机号"},
                {"1381234", "abc123", "手机号有误"},
                {"13812345678", "", "请输入密码"},
                {"13812345678", "ab#12", "密码格式错误"},
        };
        for (String[] c : cases) {
            type(login, R.id.et_phone_login, c[0]);
            type(login, R.id.et_pwd_login, c[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(c[2], AppRun.lastToast());
        }
        // None of the four rejected forms starts a screen.
        assertNull(AppRun.next(500));
    }

    @Test
    public void registeringATakenPhoneShowsTheServersMessage() {
        BACKEND.register("13212345678", "abc123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register_login).performClick();
        type(login, R.id.et_phone_login, "13212345678");
        login.findViewById(R.id.btn_code_login).performClick();
        assertEquals("该手机号已注册", AppRun.toast("该手机号已注册"));
        // No code is recorded, so the taken phone was refused before any code was sent.
        assertNull(BACKEND.smsCode("13212345678"));
    }
}
