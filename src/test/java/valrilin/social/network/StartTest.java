/*
 * Checks what the app shows at start and at login: first and later launches, the intro slider's
 * Begin button, a restart scheduled after an uncaught exception, and login results against the
 * test server. launch builds onboarding and gives it focus and a second of idle time so that it
 * finishes. It then follows ActivityPrincipale to the screen that opens next: the intro, Splash,
 * on a first run, or ActivityLogin once the session's first flag is off.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import valrilin.social.network.activity.ActivityLogin;
import valrilin.social.network.activity.ActivityPrincipale;
import valrilin.social.network.activity.OnboardingWithCenterAnimationActivity;
import valrilin.social.network.activity.Splash;
import valrilin.social.network.activity.ValrilinLoading;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.volley.AppController;

public class StartTest extends AppTest {

    /**
     * Returns a plain Activity, because the screen after ActivityPrincipale depends on the
     * first-run flag.
     */
    private android.app.Activity launch() throws Exception {
        OnboardingWithCenterAnimationActivity onboarding =
                Robolectric.buildActivity(OnboardingWithCenterAnimationActivity.class).setup().windowFocusChanged(true).get();
        idleFor(1000);
        assertTrue(onboarding.isFinishing());
        ActivityPrincipale principale = follow(onboarding);
        return follow(principale);
    }

    @Test
    public void firstRunShowsTheIntroAndBeginReachesLogin() throws Exception {
        // No flag was set, so this is a first run and the intro appears.
        Splash splash = (Splash) launch();
        View begin = splash.findViewById(R.id.bBegin);
        // Begin stays hidden until the slider reaches position 3.
        assertEquals(View.GONE, begin.getVisibility());
        ((SliderLayout) splash.findViewById(R.id.slider)).setCurrentPosition(3);
        // Gives the slider change time to show the Begin button.
        idleFor(200);
        assertEquals(View.VISIBLE, begin.getVisibility());
        begin.performClick();
        // Begin goes through ActivityPrincipale again, which then opens login.
        ActivityPrincipale principale = follow(splash);
        assertTrue(follow(principale) instanceof ActivityLogin);
    }

    @Test
    public void aCrashRestartsTheAppAtItsStart() throws Exception {
        AppController.getInstance().getSession().setFirst(false);
        launch();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        // Joining waits until the thread has died from its uncaught exception, so the alarm is
        // read only after that handling.
        crash.join();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) AppController.getInstance()
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm's PendingIntent restarts ActivityPrincipale and carries the exception's
        // message, boom, in the stacktrace extra.
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ActivityPrincipale.class.getName(), restart.getComponent().getClassName());
        assertEquals("boom", restart.getStringExtra("stacktrace"));
    }

    @Test
    public void secondStartGoesStraightToLogin() throws Exception {
        AppController.getInstance().getSession().setFirst(false);
        assertTrue(launch() instanceof ActivityLogin);
    }

    @Test
    public void loginWithAnAccountOfTheDataReachesLoading() throws Exception {
        ActivityLogin login = loginScreen();
        login(login, "alice@valrilin.test", "alice2026");
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ValrilinLoading.class.getName(), next.getComponent().getClassName());
        SessionManager session = AppController.getInstance().getSession();
        assertTrue(session.isLoggedIn());
        // alice's account has id 1, and her session's code_pays holds VAL00001.
        assertEquals("1", session.getValue("id_utilisateur"));
        assertEquals("VAL00001", session.getValue("code_pays"));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheRefusal() throws Exception {
        ActivityLogin login = loginScreen();
        login(login, "alice@valrilin.test", "nope");
        TextView error = login.findViewById(R.id.txt_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong password", error.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the session logged out.
        assertTrue(!AppController.getInstance().getSession().isLoggedIn());
    }

    private ActivityLogin loginScreen() {
        // Marked as not the first run, as for a second start, before the login screen is built
        // directly.
        AppController.getInstance().getSession().setFirst(false);
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    private static void login(ActivityLogin login, String email, String password) {
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }
}
