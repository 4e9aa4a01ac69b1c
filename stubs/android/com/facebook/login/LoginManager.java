package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandInAccount;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's LoginManager (the SDK isn't served). logInWithReadPermissions
 * signs StandInAccount's user in at once, without any network or Facebook screen: it sets the
 * current AccessToken with the asked permissions and then, on the main thread, hands the
 * LoginResult to the callback given to registerCallback, as a real sign-in would after its screen
 * closes. logOut() clears the token.
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        this.callback = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Set<String> granted = permissions == null ? new HashSet<String>() : new HashSet<>(permissions);
        granted.add("public_profile");
        final AccessToken token = new AccessToken("stand-in-token-" + System.currentTimeMillis(),
                StandInAccount.APPLICATION_ID, StandInAccount.USER_ID, granted);
        AccessToken.setCurrentAccessToken(token);
        final LoginResult result = new LoginResult(token, Collections.unmodifiableSet(granted),
                Collections.<String>emptySet());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
