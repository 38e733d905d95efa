/*
 * Signs in through both login activities, com.evvira.LoginPage and com.evvira.Me.LoginPage,
 * against the stub server's users. Each test then checks the toast, what lands in the "MCW"
 * preferences and which activity comes next. signIn() fills the two fields and taps login, and
 * toastAfterServer() waits for the reply's toast. Empty fields and malformed emails are refused
 * locally with an immediate toast, while forgotPassword() drives the reset dialog to both of its
 * server outcomes.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elnefen.android.orlandomyway.R;
import com.evvira.Me.MeHomePage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** Sign-in through both login pages against the server's users, and the mistakes they refuse. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/**
	 * edittext1 takes the email and edittext2 the password. The page is returned so a test can
	 * sign in again on the same screen.
	 */
	static Activity signIn(Activity page, String email, String password) {
		((EditText) page.findViewById(R.id.edittext1)).setText(email);
		((EditText) page.findViewById(R.id.edittext2)).setText(password);
		page.findViewById(R.id.btn_login).performClick();
		return page;
	}

	static String toastAfterServer() {
		// Polls for up to ten seconds for any toast at all, so a toast left over from an earlier
		// step in the same test would end the wait early.
		AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void meLoginPageSignsInAndOpensMeHome() {
		Activity page = signIn(Robolectric.buildActivity(com.evvira.Me.LoginPage.class).setup().get(), "ana@mail.example", "orange7");
		assertEquals("Welcome back, Ana.", toastAfterServer());
		// A successful sign-in stores the user id and a token under "MCW". These are the same keys
		// the Me tests write when they act as a signed-in user.
		assertEquals("7001", page.getSharedPreferences("MCW", Context.MODE_PRIVATE).getString("userid", ""));
		assertEquals("tok-7001", page.getSharedPreferences("MCW", Context.MODE_PRIVATE).getString("token", ""));
		// The Me login page starts MeHomePage and finishes itself.
		assertEquals(MeHomePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void loginPageAnswersItsWaitingCaller() {
		// as Events' settings button starts it when nobody is signed in
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginPage.class).putExtra("waitingForResult", true);
		Activity page = signIn(Robolectric.buildActivity(LoginPage.class, intent).setup().get(), "ben@mail.example", "harbor2");
		assertEquals("Welcome back, Ben.", toastAfterServer());
		// With waitingForResult set, the page answers its caller with RESULT_OK and finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Activity page = signIn(Robolectric.buildActivity(LoginPage.class).setup().get(), "ana@mail.example", "lemon");
		assertEquals("Invalid email or password.", toastAfterServer());
		// A refused sign-in leaves userid unset, so the default "" comes back.
		assertEquals("", page.getSharedPreferences("MCW", Context.MODE_PRIVATE).getString("userid", ""));
	}

	@Test
	public void emptyFieldOrBadEmailIsRefused() {
		Activity page = signIn(Robolectric.buildActivity(com.evvira.Me.LoginPage.class).setup().get(), "ana@mail.example", "");
		// Both refusals toast immediately without any wait. A count of exactly two shows that no
		// further toast, such as a server reply, came in.
		assertEquals("Enter valid data.", ShadowToast.getTextOfLatestToast());
		signIn(page, "ana.mail.example", "orange7");
		assertEquals("Enter valid data.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	static void forgotPassword(Activity page, String email) {
		page.findViewById(R.id.btn_forgetpwd).performClick();
		// The reset dialog's custom view is the email field itself, so the shadow's view is cast
		// straight to EditText.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(email);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posts, so a toast can be read
		// afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void forgotPasswordSendsTheLink() {
		forgotPassword(Robolectric.buildActivity(LoginPage.class).setup().get(), "ana@mail.example");
		assertEquals("A link to reset your password was sent to ana@mail.example.", toastAfterServer());
		// Cleared so the second wait cannot return at once on the first flow's toast.
		ShadowToast.reset();
		forgotPassword(Robolectric.buildActivity(com.evvira.Me.LoginPage.class).setup().get(), "zoe@mail.example");
		assertEquals("No account uses that email.", toastAfterServer());
	}

	@Test
	public void forgotPasswordRefusesABadEmail() {
		forgotPassword(Robolectric.buildActivity(LoginPage.class).setup().get(), "not-an-email");
		// A malformed address is refused locally, so its toast is already there without waiting.
		assertEquals("Enter valid mail id.", ShadowToast.getTextOfLatestToast());
	}
}
