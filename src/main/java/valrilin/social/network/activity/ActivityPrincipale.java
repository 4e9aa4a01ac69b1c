package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.volley.AppController;

/**
 * Where every start, logout and crash restart lands: the intro on a first run, the loading screen
 * for a logged-in member, the login screen otherwise.
 */
public class ActivityPrincipale extends AppCompatActivity {
    /** Screens that join the build with later parts of the app are named, not referenced. */
    public static final String VALRILIN_LOADING = "valrilin.social.network.activity.ValrilinLoading";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = AppController.getInstance().getSession();
        Intent intent;
        if (session.isFirst()) {
            intent = new Intent(this, Splash.class);
        } else if (session.isLoggedIn()) {
            intent = new Intent().setClassName(this, VALRILIN_LOADING);
        } else {
            intent = new Intent(this, ActivityLogin.class);
        }
        startActivity(intent);
        finish();
    }
}
