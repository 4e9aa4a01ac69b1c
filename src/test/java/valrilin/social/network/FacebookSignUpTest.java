/*
 * Drives the Facebook sign-up path under Robolectric. The facebook() helper walks from onboarding
 * to the login screen and presses the Facebook button, leaving the next activity's intent pending
 * on the login activity. Each test either follows that intent into FacebookSingUp or reads and
 * edits it first, then fills the form through submit. The assertions then read the session, the
 * AccountManager and the stub server's stored member.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import valrilin.social.network.activity.ActivateEmailActivity;
import valrilin.social.network.activity.FacebookSingUp;
import valrilin.social.network.activity.OnboardingWithCenterAnimationActivity;
import valrilin.social.network.activity.ValrilinLoading;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.User;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.volley.AppController;

public class FacebookSignUpTest extends AppTest {
    /**
     * The address the sign-up is expected to register. Lookups in server.store and the session and
     * account checks all key on it.
     */
    private static final String EMAIL = "dana.facebook@valrilin.test";

    @Test
    public void facebookFromLoginSignsUpAndOpensLoading() throws Exception {
        // facebook() returns the login activity once it has started something, and follow builds
        // that started screen, here FacebookSingUp.
        FacebookSingUp signUp = follow(facebook());
        assertEquals("Facebook Dana", ((TextView) signUp.findViewById(R.id.name)).getText().toString());
        submit(signUp, "dana2026x");
        // The test waits for the activity to finish before reading anything, because registration
        // and session writes happen asynchronously; asserting earlier would see a logged-out
        // session.
        waitFor(signUp::isFinishing);
        assertEquals(ValrilinLoading.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        SessionManager session = AppController.getInstance().getSession();
        assertTrue(session.isLoggedIn());
        JSONObject member = server.store.user("email", EMAIL);
        assertEquals(member.getString("id_utilisateur"), session.getValue("id_utilisateur"));
        assertEquals(EMAIL, session.getValue("email"));
        assertNotNull(session.getAuthToken());
        // Exactly one account of type "valrilin.com" must exist, and it is named by the email
        // rather than the display name.
        Account[] accounts = AccountManager.get(signUp).getAccountsByType("valrilin.com");
        assertEquals(1, accounts.length);
        assertEquals(EMAIL, accounts[0].name);
        // The server stores ControlString.md5 of the typed password, so the check hashes the same
        // plain text "dana2026x".
        assertEquals(ControlString.md5("dana2026x"), member.getString("mdp_utilisateur"));
        // Neither the birth date nor the sex is typed in this test, so both come from the profile
        // carried in the intent; the date is stored month/day/year.
        assertEquals("05/14/1992", member.getString("date_naissance"));
        assertEquals(2, member.getInt("sexe"));
    }

    @Test
    public void passwordWithoutDigitIsRefusedAndNothingIsSent() throws Exception {
        FacebookSingUp signUp = follow(facebook());
        // "danafacebook" contains no digit, so the form must refuse it locally.
        submit(signUp, "danafacebook");
        // A fixed idle is used instead of waitFor because the expected outcome is that nothing
        // happens; 500 ms gives any stray request time to reach the server.
        idleFor(500);
        assertEquals(signUp.getString(R.string.the_password_must_contains_at_least),
                ((TextView) signUp.findViewById(R.id.text_error_id)).getText().toString());
        // No stored member with this email proves no registration request was sent.
        assertNull(server.store.user("email", EMAIL));
        assertFalse(AppController.getInstance().getSession().isLoggedIn());
    }

    @Test
    public void withoutFacebookEmailTheTypedOneIsRegisteredAndMustBeConfirmed() throws Exception {
        Activity login = facebook();
        // The pending intent is read here instead of followed, so its User extra can be changed
        // before FacebookSingUp is built from it.
        Intent intent = shadowOf(login).getNextStartedActivity();
        User user = (User) intent.getSerializableExtra("user");
        // A profile that carries an email arrives already marked "activer".
        assertEquals("activer", user.getActivation_email());
        // The profile as ActivityLogin reads it when Facebook gives no email.
        user.setEmail("noemail@com");
        user.setActivation_email("attente");
        intent.putExtra("user", user);
        FacebookSingUp signUp = Robolectric.buildActivity(FacebookSingUp.class, intent).setup().get();
        // The email field is shown only because the profile email was replaced by the placeholder
        // above.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.email_layout).getVisibility());
        ((TextView) signUp.findViewById(R.id.email)).setText("dana@valrilin.test");
        submit(signUp, "dana2026x");
        // In this path the activity is not expected to finish first, so the test waits for any
        // started activity instead.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(ActivateEmailActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("dana@valrilin.test", AppController.getInstance().getSession().getValue("email"));
        // The typed address, not the placeholder, is registered on the server, and it is left in
        // the "attente" state.
        assertEquals("attente", server.store.user("email", "dana@valrilin.test").getString("activation_email"));
    }

    /** Starts the app up to the login screen, as loginAs does, and presses Facebook. */
    private Activity facebook() throws Exception {
        // The session's first-run flag is cleared before onboarding is built, so every run starts
        // from the same session state.
        AppController.getInstance().getSession().setFirst(false);
        Activity onboarding = Robolectric.buildActivity(OnboardingWithCenterAnimationActivity.class)
                .setup().windowFocusChanged(true).get();
        // Gives onboarding's timed animation the second it needs to start the next screen.
        idleFor(1000);
        // Two hops, onboarding to the intermediate screen and then to login.
        Activity login = follow(follow(onboarding));
        login.findViewById(R.id.btnFacebook).performClick();
        // The Facebook click starts its activity asynchronously; the returned login still holds
        // that pending intent for the caller.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /**
     * Sets only the password and terms before pressing next, so any other field, such as the
     * email, must be filled by the caller first.
     */
    private static void submit(FacebookSingUp signUp, String password) {
        ((TextView) signUp.findViewById(R.id.password)).setText(password);
        ((CheckBox) signUp.findViewById(R.id.checkterms)).setChecked(true);
        signUp.findViewById(R.id.btnNextreg).performClick();
    }
}
