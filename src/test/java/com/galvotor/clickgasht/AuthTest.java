/*
 * Drives the sign-in flow under Robolectric against StandIn: the intro slides, login,
 * registration, the four-box code screen and the move on to MainActivity. It also checks ApiAuth's
 * error strings and input rules directly. Each test gets a new AuthActivity from setUp. Server
 * answers arrive asynchronously, so steps that depend on them poll with StandIn.await for a
 * dialog, a fragment or a stored value. Each test uses its own mobile numbers, so accounts made in
 * one test do not meet those of another.
 */
package com.galvotor.clickgasht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvotor.clickgasht.Action.InfoAction;
import com.galvotor.clickgasht.Auth.ApiAuth;
import com.galvotor.clickgasht.Auth.AuthActivity;
import com.galvotor.clickgasht.Auth.Fragment.ActiveCodeFragment;
import com.galvotor.clickgasht.Auth.Fragment.LoginFragment;
import com.galvotor.clickgasht.Auth.Fragment.RegisterFragment;
import com.galvotor.clickgasht.Intro.IntroActivity;
import com.galvotor.clickgasht.SetService.MainActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    Context context = RuntimeEnvironment.getApplication();
    AuthActivity auth;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // setup() runs the activity through create, start and resume; fragment transactions it
        // posts still need shown() to idle the looper.
        auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    Fragment shown() {
        // Idling the main looper runs pending fragment transactions and posted callbacks, so the
        // fragment returned is the current one, not the one from before a click.
        shadowOf(Looper.getMainLooper()).idle();
        return auth.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    String text(int id) {
        return ((TextView) auth.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Toasts here carry a custom view, so the text is read from its Tv_title_toast view; this
        // throws if no toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.Tv_title_toast)).getText().toString();
    }

    /** Clicks button and waits for the support dialog it leads to; returns that dialog's title. */
    String dialogAfter(int button) throws InterruptedException {
        // The dialog already on record is kept so that the wait ends only when the click produces
        // a new dialog, not on one left from an earlier step.
        Dialog before = ShadowDialog.getLatestDialog();
        auth.findViewById(button).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    String register(String mobile) throws InterruptedException {
        // One-slot array through which the StandIn.result callback hands back the server's id; the
        // wait ends once it is filled.
        String[] id = new String[1];
        new ApiAuth(context).Register("Reza", mobile, StandIn.result(id));
        StandIn.await(() -> id[0] != null);
        return id[0];
    }

    @Test
    public void introSlidesLeadToSignIn() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        LinearLayout dots = intro.findViewById(R.id.indicatorLayout);
        View next = intro.findViewById(R.id.nextBtn), start = intro.findViewById(R.id.btn_start_pager);
        assertEquals(3, dots.getChildCount());
        assertEquals(View.GONE, start.getVisibility());
        next.performClick();
        next.performClick();
        // Two clicks on next reach the third slide, where next is hidden and only dot 2 uses the
        // active drawable.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(R.drawable.indicator_active, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.indicator_inactive, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        start.performClick();
        assertEquals(AuthActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // This checks the AuthActivity from setUp, whose first fragment is LoginFragment; the
        // activity started from the intro is only recorded, not built.
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void loginRoutesEachAnswer() throws Exception {
        EditText phone = auth.findViewById(R.id.edit_phone);
        // Seven digits fail the mobile rule, so the test expects a toast, a field error and the
        // login card still in view.
        phone.setText("0912345");
        auth.findViewById(R.id.btn_login).performClick();
        assertEquals("شماره تلفن همراه وارد شده معتبر نمی باشد.", toast());
        assertNotNull(phone.getError());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.card_login).getVisibility());

        // A number never registered in these tests leads to one dialog and a registered but not
        // signed-up number to another; a signed-up number reaches the code screen.
        phone.setText("09129999999");
        assertEquals("کاربر", dialogAfter(R.id.btn_login));
        register("09120000012");
        phone.setText("09120000012");
        assertEquals("خطا در ورود به حساب", dialogAfter(R.id.btn_login));

        StandIn.signUp(context, "09120000011");
        phone.setText("09120000011");
        auth.findViewById(R.id.btn_login).performClick();
        StandIn.await(() -> shown() instanceof ActiveCodeFragment);
        // The code screen echoes the number in Persian digits.
        assertTrue(text(R.id.phone_info).contains("۰۹۱۲۰۰۰۰۰۱۱"));
    }

    @Test
    public void registerLeadsToTheCodeScreen() throws Exception {
        auth.findViewById(R.id.linear_reg).performClick();
        assertTrue(shown() instanceof RegisterFragment);
        EditText name = auth.findViewById(R.id.edit_name), phone = auth.findViewById(R.id.edit_phone);
        // Two letters fail the name check, with a toast and a field error.
        name.setText("Al");
        auth.findViewById(R.id.btn_register).performClick();
        assertEquals("لطفا نام خود را به درستی وارد کنید", toast());
        assertNotNull(name.getError());

        // Registering a number that StandIn.signUp already holds gives a toast and keeps the
        // register card in view; a fresh number then moves on to the code screen.
        StandIn.signUp(context, "09120000021");
        name.setText("Reza Ahmadi");
        phone.setText("09120000021");
        auth.findViewById(R.id.btn_register).performClick();
        StandIn.await(() -> ShadowToast.getLatestToast() != null && toast().startsWith("این شماره قبلا"));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.card_register).getVisibility());

        phone.setText("09120000022");
        auth.findViewById(R.id.btn_register).performClick();
        StandIn.await(() -> shown() instanceof ActiveCodeFragment);

        // Popping the code screen returns to the register form, whose login link swaps back to
        // LoginFragment.
        auth.getSupportFragmentManager().popBackStackImmediate();
        auth.findViewById(R.id.linear_log).performClick();
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void codeScreenChecksTypedAndSmsCodes() throws Exception {
        // StandIn.code() is read right after register; that value is the code typed and sent by
        // SMS below.
        String id = register("09120000031"), code = StandIn.code();
        auth.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new ActiveCodeFragment("09120000031", id)).commitNow();
        // Waiting for 59 in the timer makes sure the countdown has started before typing.
        StandIn.await(() -> text(R.id.Tv_timer).contains("59"));
        EditText[] boxes = {auth.findViewById(R.id.Et_1), auth.findViewById(R.id.Et_2), auth.findViewById(R.id.Et_3), auth.findViewById(R.id.Et_4)};
        // One digit moves focus to the next box, and delete in the empty second box moves it back.
        boxes[0].setText("1");
        assertTrue(boxes[1].isFocused());
        boxes[1].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(boxes[0].isFocused());

        // Adds one modulo 10000 and pads to four digits, so the result always differs from the
        // code: 0042 gives 0043, and 9999 gives 0000.
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        Dialog before = ShadowDialog.getLatestDialog();
        // Filling the fourth box submits on its own with no button click; the wrong code brings
        // the activation-code dialog and shows the resend button.
        for (int i = 0; i < 4; i++) boxes[i].setText(wrong.substring(i, i + 1));
        StandIn.await(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals("کد فعال سازی", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btn_send_code).getVisibility());

        for (EditText box : boxes) box.setText("");
        // With the boxes cleared, the code arrives only through an SMS Retriever broadcast that
        // holds it amid other text. Success finishes the activity, opens MainActivity and stores
        // the mobile and a token.
        context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "your ClickGasht code is " + code));
        StandIn.await(auth::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        assertEquals("09120000031", new InfoAction(context).GetInfo("mobile"));
        // InfoAction reports the text null when no token is stored, so this checks that one was
        // saved.
        assertFalse(new InfoAction(context).GetInfo("token").equals("null"));
    }

    @Test
    public void codeAcceptedAfterLeavingTheScreen() throws Exception {
        String id = register("09120000041"), code = StandIn.code();
        auth.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new ActiveCodeFragment("09120000041", id)).addToBackStack(null).commit();
        shown();
        int[] boxes = {R.id.Et_1, R.id.Et_2, R.id.Et_3, R.id.Et_4};
        for (int i = 0; i < 4; i++) ((EditText) auth.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        // The verification still completes and stores the mobile after the fragment is gone, but
        // no navigation follows: LoginFragment stays and the activity keeps running.
        auth.getSupportFragmentManager().popBackStackImmediate();
        StandIn.await(() -> new InfoAction(context).GetInfo("mobile").equals("09120000041"));
        assertTrue(shown() instanceof LoginFragment);
        assertFalse(auth.isFinishing());
    }

    @Test
    public void apiAuthReportsServerAndTransportErrors() throws Exception {
        String[] answer = new String[1];
        // An unknown user id comes back as the server's message prefixed with error:.
        new ApiAuth(context).CheckActiveCode("999999", "1234", "register", StandIn.result(answer));
        StandIn.await(() -> answer[0] != null);
        assertEquals("error:no_user", answer[0]);

        String server = System.getProperty("clickgasht.server");
        // A port with no listener makes requests fail in transport; the change takes effect at
        // once, so the property is read per request.
        System.setProperty("clickgasht.server", "http://localhost:1/");
        try {
            String[] login = new String[1], code = new String[1];
            new ApiAuth(context).Login("09121234567", StandIn.result(login));
            new ApiAuth(context).CheckActiveCode("1", "1234", "register", StandIn.result(code));
            StandIn.await(() -> login[0] != null && code[0] != null);
            // A transport failure gives Login a readable message but gives CheckActiveCode the
            // bare word error.
            assertEquals("error:خطا در اتصال با سرور بار دیگر تلاش فرمایید", login[0]);
            assertEquals("error:error", code[0]);
        } finally {
            System.setProperty("clickgasht.server", server);
        }
    }

    @Test
    public void mobileAndPasswordRules() {
        // Eleven digits starting with 09 or ten starting with 9 pass; letters, an 08 or 8 prefix,
        // twelve digits and an empty string fail. Passwords need at least six characters.
        assertFalse(ApiAuth.validateMobile(context, ""));
        assertFalse(ApiAuth.validateMobile(context, "0912abc4567"));
        assertTrue(ApiAuth.validateMobile(context, "09121234567"));
        assertFalse(ApiAuth.validateMobile(context, "08121234567"));
        assertTrue(ApiAuth.validateMobile(context, "9121234567"));
        assertFalse(ApiAuth.validateMobile(context, "8121234567"));
        assertFalse(ApiAuth.validateMobile(context, "091212345678"));
        assertFalse(ApiAuth.ValidePassword(context, ""));
        assertFalse(ApiAuth.ValidePassword(context, "12345"));
        assertTrue(ApiAuth.ValidePassword(context, "123456"));
    }
}
