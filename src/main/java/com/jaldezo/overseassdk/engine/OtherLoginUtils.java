/*
 * Builds and holds a Google Sign-In client that requests the user's email and an ID token for a
 * server client id read from the app's manifest meta-data. initGoogleSignInClient must run before
 * getmGoogleSignInClient returns anything but null, and googleLogout signs out of and revokes
 * access on that same client.
 */
package com.jaldezo.overseassdk.engine;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * other login的登录操作管理 例如：google登录
 */
public class OtherLoginUtils {

    private static volatile OtherLoginUtils instance;
    private final String TAG = getClass().getSimpleName();
    private GoogleSignInClient mGoogleSignInClient;

    private OtherLoginUtils() {
    }

    public static OtherLoginUtils getInstance() {
        if (instance==null){
            synchronized (OtherLoginUtils.class){
                if (instance==null){
                    instance = new OtherLoginUtils();
                }
            }
        }
        return instance;
    }


    public void initGoogleSignInClient(Application application){
        // Stays empty when the package lookup fails or the manifest has no meta-data, which the
        // check below treats as "not configured".
        String serverClientId = "";
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
             serverClientId = bundle == null ? "" : bundle.getString("com.google.serverClientId");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without a server client id no client is built: it stays null on a first call, or keeps
        // the earlier client otherwise.
        if (TextUtils.isEmpty(serverClientId)) return;
        // requestIdToken makes sign-in return an ID token issued for serverClientId, alongside the
        // requested email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(serverClientId)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(application,gso);

    }

    public GoogleSignInClient getmGoogleSignInClient() {
        return mGoogleSignInClient;
    }

    /**
     * Both calls return tasks that are not waited on. Nothing happens if the client was never
     * built.
     */
    public void googleLogout(){
        if (mGoogleSignInClient!=null){
            mGoogleSignInClient.signOut();
            mGoogleSignInClient.revokeAccess();
        }
    }

}
