/*
 * Checks the SDK's contact screen, the agreement and privacy links on the login screen, and the
 * update check that LOGIN_DONE starts after login. The server's initInfo and updateInfo, seeded in
 * AppTest and changed here per test, decide the email, the linked pages and whether an update is
 * offered, forced or fails. Launches are read from Robolectric's record of started activities and
 * opened with open.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.contact.ContactUsActivity;
import com.jaldezo.overseassdk.module.login.LoginActivity;
import com.jaldezo.overseassdk.module.update.UpdateActivity;
import com.jaldezo.overseassdk.module.webview.CustomWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class ContactUpdateTest extends AppTest {

    @Test
    public void contactScreenShowsAndCopiesTheEmail() {
        startGame();
        LoginActivity login = open(LoginActivity.class);
        // The forgot-password link also leads to the contact screen, which is opened and closed to
        // prove that.
        click(login, "tv_goto_froget");
        open(ContactUsActivity.class).finish();
        click(login, "tv_contact_service");
        ContactUsActivity contact = open(ContactUsActivity.class);
        // The address is the contact_email from the server's initInfo.
        assertEquals("help@qualevel.test", text(contact, "tv_contact_emal"));
        click(contact, "tv_contact_copy_emal");
        assertEquals("Copy successfully", toast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("help@qualevel.test", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(contact, "iv_contact_close");
        assertTrue(contact.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        startGame();
        LoginActivity login = open(LoginActivity.class);
        TextView agreement = (TextView) view(login, "tv_agreement");
        // The tests use the agreement text's clickable spans by index: 1 opens the user agreement,
        // 2 the privacy policy.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[2].onClick(agreement);
        CustomWebActivity web = open(CustomWebActivity.class);
        assertEquals("<Privacy Policy>", text(web, "tv_web_title"));
        // The web view loads the privacy_url from initInfo.
        assertEquals(server.url("/privacy"), shadowOf((WebView) view(web, "wv_web")).getLastLoadedUrl());

        // With an empty agreement URL, the agreement link starts no screen at all.
        UserUtils.getInstance().setServiceAgreementUrl("");
        links[1].onClick(agreement);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private UpdateActivity updateOffered(int isForce) throws Exception {
        // is_force 1 gives the forced screen with cancel gone, and 2 the optional one with cancel
        // visible, per the tests below.
        server.updateInfo = Map.of("update_open", 1, "is_force", isForce, "update_url", server.url("/store/app"));
        loggedIn().getSdkFactory().report2Sdk(LOGIN_DONE);
        // Waits first for the check request, then for UpdateActivity to be queued; peeking leaves
        // the intent for open to take.
        await(() -> server.last("/version/checkUpdate") != null);
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(UpdateActivity.class.getName());
        });
        return open(UpdateActivity.class);
    }

    @Test
    public void optionalUpdateOffersTheStoreAndCancel() throws Exception {
        UpdateActivity update = updateOffered(2);
        assertEquals(View.VISIBLE, view(update, "tv_update_cancle").getVisibility());
        // With no app able to view the store URL, the first tap only toasts.
        click(update, "tv_update_now");
        assertTrue(toast().startsWith("Check if you have installed the app market"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        // Registering an activity for the ACTION_VIEW intent of that URL lets the second tap start
        // it.
        shadowOf(update.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/store/app"))), store);
        click(update, "tv_update_now");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url("/store/app"), opened.getDataString());
        click(update, "tv_update_cancle");
        assertTrue(update.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoCancel() throws Exception {
        assertEquals(View.GONE, view(updateOffered(1), "tv_update_cancle").getVisibility());
    }

    @Test
    public void noUpdateOrAFailedCheck() throws Exception {
        server.updateInfo = Map.of("update_open", 0);
        loggedIn();
        // Clears launches left from login, so the final null check sees only what the two reports
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A rise in the server's path count shows the first check arrived; with update_open 0
        // nothing is launched.
        int calls = server.paths().size();
        main.getSdkFactory().report2Sdk(LOGIN_DONE);
        await(() -> server.paths().size() > calls);
        // A null updateInfo makes the check fail, which toasts and still launches nothing.
        server.updateInfo = null;
        main.getSdkFactory().report2Sdk(LOGIN_DONE);
        await(() -> "check update error".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
