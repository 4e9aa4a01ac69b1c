package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.utils.MyExceptionHandler;
import valrilin.social.network.volley.AppController;

/**
 * Where every start, logout and crash restart lands: the intro on a first run, the loading screen
 * for a logged-in member, the login screen otherwise.
 */
public class ActivityPrincipale extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        SessionManager session = AppController.getInstance().getSession();
        Intent intent;
        if (session.isFirst()) {
            intent = new Intent(this, Splash.class);
        } else if (session.isLoggedIn()) {
            intent = new Intent(this, ValrilinLoading.class);
        } else {
            intent = new Intent(this, ActivityLogin.class);
        }
        startActivity(intent);
        finish();
    }
}
