/*
 * Covers the Google button on the login screen: a completed sign-in logs in with login_type 3 and
 * the Google id and email, and a cancelled one only toasts. The Google sign-in screen is never
 * really shown; its intent is answered with receiveResult, and the static GoogleSignIn call is
 * mocked only while needed.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.login.LoginActivity;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.shadows.ShadowActivity;

public class GoogleLoginTest extends AppTest {

    private LoginActivity googleButtonTapped() {
        startGame();
        LoginActivity login = open(LoginActivity.class);
        // The agreement box must be ticked first, or the button only toasts.
        view(login, "cb_agreement").performClick();
        click(login, "iv_google_login");
        return login;
    }

    @Test
    public void googleSignInLogsInTheUserBoundToThatId() {
        try (MockedStatic<GoogleSignIn> google = mockStatic(GoogleSignIn.class)) {
            LoginActivity login = googleButtonTapped();
            ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
            assertTrue(signIn.intent.getComponent().getClassName().contains("SignInHubActivity"));

            GoogleSignInAccount signedIn = googleAccount("g-777", "p@gmail.test");
            // The mocked call hands back an already completed task holding the account.
            google.when(() -> GoogleSignIn.getSignedInAccountFromIntent(any())).thenReturn(Tasks.forResult(signedIn));
            shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
            awaitGame();

            assertTrue(login.isFinishing());
            assertEquals("3", server.last("/User/login").get("login_type"));
            assertEquals("g-777", UserUtils.getInstance().getUserGoogleId());
            assertEquals("p@gmail.test", server.last("/User/login").get("email"));
        }
    }

    @Test
    public void cancelledSignInToasts() {
        LoginActivity login = googleButtonTapped();
        // Cancelling leaves the login screen open with a toast.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Login Cancel", toast());
        assertFalse(login.isFinishing());

        // Tapping the box again unticks it, so the button refuses until the agreement is accepted.
        view(login, "cb_agreement").performClick();
        click(login, "iv_google_login");
        assertEquals("Please read and agree to the user agreement", toast());
    }
}
