/*
 * Tests the signed-in user's account page against the stub ContentServer, and reads its users.json
 * data back to confirm what the page saved. open() writes a user id and a token under the keys
 * Global.saveLoginInfo uses, then builds the page, so each test runs as a signed-in user. The
 * tests load and save a profile twice, take the password popup through its local refusals, a
 * server refusal and a successful change, and check the error toast for an unknown id.
 */
package com.evvira.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** Account settings of the signed-in user: the profile, an edited profile, the password popup. */
@RunWith(RobolectricTestRunner.class)
public class MeAccountSettingTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** Signed in as the login page leaves it, then the page opened. */
	static MeAccountSettingPage open(String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE).edit()
				.putString("userid", userId).putString("token", "tok-" + userId).commit();
		return Robolectric.buildActivity(MeAccountSettingPage.class).setup().get();
	}

	static EditText edit(View v, int id) {
		return (EditText) v.findViewById(id);
	}

	static JSONObject user(String id) throws Exception {
		JSONArray users = ContentServer.data("users.json");
		for (int i = 0; i < users.length(); i++) {
			// Matches user_id as text, and the method returns null when no user has the id.
			if (users.getJSONObject(i).getString("user_id").equals(id)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void loadsTheProfileAndSavesItEdited() throws Exception {
		final MeAccountSettingPage page = open("7003");
		final View screen = page.getWindow().getDecorView();
		// The profile arrives after the page opens, and a non-empty name field marks that it has
		// loaded.
		assertTrue(AppHost.runUntil(() -> edit(screen, R.id.txt_userName_edit).length() > 0, 10000));
		assertEquals("Cara", edit(screen, R.id.txt_userName_edit).getText().toString());
		assertEquals("Weekend cyclist and coffee hunter.", edit(screen, R.id.txt_initial_edit).getText().toString());
		assertEquals("Orlando", edit(screen, R.id.map_edit).getText().toString());

		edit(screen, R.id.txt_initial_edit).setText("Trail runner");
		edit(screen, R.id.map_edit).setText("Winter Park");
		page.findViewById(R.id.btn_settings).performClick();
		assertTrue(AppHost.runUntil(() -> "Profile updated.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The server's stored user now holds the edited city, so the save reached the server and
		// did not only change the fields.
		assertEquals("Winter Park", user("7003").getString("user_city"));

		// A fresh page must load the bio that was just saved.
		MeAccountSettingPage again = open("7003");
		final View screen2 = again.getWindow().getDecorView();
		assertTrue(AppHost.runUntil(() -> edit(screen2, R.id.map_edit).length() > 0, 10000));
		assertEquals("Trail runner", edit(screen2, R.id.txt_initial_edit).getText().toString());

		edit(screen2, R.id.txt_initial_edit).setText("Coffee & tea");
		// Without the reset, the latest toast would still read "Profile updated." from the first
		// save, and the wait below would pass at once.
		ShadowToast.reset();
		again.findViewById(R.id.btn_settings).performClick();
		assertTrue(AppHost.runUntil(() -> "Profile updated.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The ampersand must come through the round trip intact in the stored user_text.
		assertEquals("Coffee & tea", user("7003").getString("user_text"));
	}

	/** The password popup of rel_editAccount, with its three fields filled and Done tapped. */
	static View changePassword(MeAccountSettingPage page, String current, String next, String confirm) {
		// Each call opens the popup anew, so page.popupWindow is read after the click.
		page.findViewById(R.id.rel_editAccount).performClick();
		PopupWindow popup = page.popupWindow;
		View layout = popup.getContentView();
		edit(layout, R.id.edit_currentpwd).setText(current);
		edit(layout, R.id.edit_newpwd).setText(next);
		edit(layout, R.id.edit_Confirmpwd).setText(confirm);
		layout.findViewById(R.id.btn_done).performClick();
		return layout;
	}

	@Test
	public void changesThePasswordAndRefusesWhatThePopupChecks() throws Exception {
		MeAccountSettingPage page = open("7003");
		// The condition is never true, so this only lets the page run until the 300 limit runs out
		// before the popup is used.
		AppHost.runUntil(() -> false, 300);
		changePassword(page, "maple5", "", "");
		// Empty new and confirm fields are refused with a toast that appears at once, with no wait
		// for the server.
		assertEquals("please enter vaild information.", ShadowToast.getTextOfLatestToast());
		changePassword(page, "maple5", "cedar9", "cedar8");
		// Mismatched new and confirm passwords are refused at once in the same way.
		assertEquals("password invaild.", ShadowToast.getTextOfLatestToast());
		changePassword(page, "wrong1", "cedar9", "cedar9");
		// A wrong current password is refused only after the server answers, so this assertion
		// waits.
		assertTrue(AppHost.runUntil(() -> "wrong current password".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the refusal the stored password is unchanged.
		assertEquals("maple5", user("7003").getString("password"));

		changePassword(page, "maple5", "cedar&9", "cedar&9");
		assertTrue(AppHost.runUntil(() -> "Password changed.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The new password, ampersand included, arrives unchanged in the stored data.
		assertEquals("cedar&9", user("7003").getString("password"));
	}

	@Test
	public void anUnknownUserGetsTheProfileError() {
		open("9999");
		assertTrue(AppHost.runUntil(() -> "Error loading profile info..".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
