/*
 * Drives the app under Robolectric against the stub server from login through the loading screen,
 * then checks where each account is routed and what the app stored on the way. Each test logs in
 * one account from the stub data, lets the loading screen finish, then follows or inspects the
 * intents it started. The activation and sponsor tests change the server's state, by opening a
 * link or editing its store, and refresh to see the screen react; the last two stop the server to
 * check the no-connection paths.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valrilin.social.network.activity.ActivateEmailActivity;
import valrilin.social.network.activity.ActivityAcceuil1;
import valrilin.social.network.activity.ActivityLogin;
import valrilin.social.network.activity.ActivityPrincipale;
import valrilin.social.network.activity.ActivityStep24;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.ValrilinLoading;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Blog;

/** After login: the loading screen and its routes, email activation, and waiting for the sponsor. */
public class AccountLoadingTest extends AppTest {

    /** Logs in from the app's start and lets the loading screen fetch what it needs until it routes on. */
    private ValrilinLoading loaded(String name) throws Exception {
        ValrilinLoading loading = loginAs(name + "@valrilin.test", name + "2026");
        // Finishing is the loading screen's sign that it has routed on, so its next started intent
        // is set once this returns.
        waitFor(loading::isFinishing);
        return loading;
    }

    private static String next(Activity from) {
        // Robolectric removes the intent it returns, so a second call, or a later follow, sees the
        // next one or nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // null when nothing was started, which several tests assert.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loadingStoresFriendsAndBlogsThenOpensMain() throws Exception {
        ValrilinLoading loading = loaded("alice");
        SQLiteHandler db = new SQLiteHandler(loading);
        List<String> friends = new ArrayList<>();
        for (Amis ami : db.getListAmis()) {
            // Each friend becomes "id flag", the flag being getVoir_mon_contenu of its permission,
            // so friend 2 with flag 1 reads "2 1".
            friends.add(ami.getId() + " " + ami.getPermission().getVoir_mon_contenu());
        }
        assertEquals("[2 1, 3 1]", friends.toString());
        // The two lists are read by type name: the user's own blogs and the subscribed ones.
        List<Blog> mine = db.getListBlog("blog");
        List<Blog> subscribed = db.getListBlog("subscribed_blog");
        assertEquals(1, mine.size());
        assertEquals("Travel notes", mine.get(0).getTitre());
        assertEquals(1, subscribed.size());
        assertEquals("Kitchen corner", subscribed.get(0).getTitre());
        db.close();
        // The session keeps a comma list: the friends 2 and 3 stored above, then 1.
        assertEquals("2,3,1", session().getValue("listamis"));
        assertEquals(Main.class.getName(), next(loading));
    }

    @Test
    public void emailActivationResendRefreshAndNext() throws Exception {
        // chloe's account is not activated yet, so loading routes to ActivateEmailActivity rather
        // than Main.
        ActivateEmailActivity activate = follow(loaded("chloe"));
        TextView message = activate.findViewById(R.id.text_error_id);
        activate.findViewById(R.id.resend).performClick();
        // The resend answer and the refresh answer land in the same TextView, so each step waits
        // for its own text.
        waitFor(() -> message.getText().toString().equals(activate.getString(R.string.an_email_has_been_sent)));

        activate.findViewById(R.id.lay_refresh).performClick();
        waitFor(() -> message.getText().toString().equals(activate.getString(R.string.your_account_is_not_activated)));
        assertFalse(activate.findViewById(R.id.btnNextreg).isEnabled());

        // The stub server's activation link for id 3 is opened directly, outside the app;
        // getResponseCode sends it, and the next refresh then finds the account active.
        HttpURLConnection link = (HttpURLConnection) new URL(System.getProperty("valrilin.host")
                + "/android/android/activate.php?id=3").openConnection();
        assertEquals(200, link.getResponseCode());
        link.disconnect();
        activate.findViewById(R.id.lay_refresh).performClick();
        waitFor(() -> activate.findViewById(R.id.btnNextreg).isEnabled());
        // The refresh stored the server's answer in the session as "activer".
        assertEquals("activer", session().getValue("activation_email"));
        activate.findViewById(R.id.btnNextreg).performClick();
        assertEquals(ActivityStep24.class.getName(), next(activate));
        // Going on to step 24 also finishes the activation screen.
        assertTrue(activate.isFinishing());
    }

    @Test
    public void logoutFromActivationLeadsBackToLogin() throws Exception {
        ActivateEmailActivity activate = follow(loaded("chloe"));
        // Loading stored chloe's list as "1,3", which the logout must clear.
        assertEquals("1,3", session().getValue("listamis"));
        activate.findViewById(R.id.lougouttv).performClick();
        waitFor(activate::isFinishing);
        assertFalse(session().isLoggedIn());
        assertEquals("", session().getValue("listamis"));
        // The activation screen starts ActivityPrincipale, which, with no session, starts the
        // login screen in turn.
        ActivityPrincipale principale = follow(activate);
        assertTrue(follow(principale) instanceof ActivityLogin);
    }

    @Test
    public void payingMemberWaitsForTheSponsorUntilAccepted() throws Exception {
        // dylan's sponsor has not accepted yet, so loading stops at ActivityAcceuil1.
        ActivityAcceuil1 waiting = follow(loaded("dylan"));
        assertEquals("4", session().getValue("listamis"));
        waiting.findViewById(R.id.btn_actualiser).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(waiting.getString(R.string.Your_account_is_not_activated), dialog.getContentView().getText().toString());
        // While not accepted, the refresh only shows the dialog and starts nothing.
        assertNull(next(waiting));

        // Edits the stub server's record for dylan directly; the next refresh must fetch the flag
        // from the server to see it.
        server.store.user("email", "dylan@valrilin.test").put("referent_accepte", "1");
        waiting.findViewById(R.id.btn_actualiser).performClick();
        waitFor(waiting::isFinishing);
        assertEquals("1", session().getValue("referent_accepte"));
        assertEquals(Main.class.getName(), next(waiting));
    }

    @Test
    public void freeAccountDoesNotWaitForASponsor() throws Exception {
        // Set before login, so loading reads "0" from the server and skips the waiting screen.
        server.store.user("email", "bruno@valrilin.test").put("referent_accepte", "0");
        assertEquals(Main.class.getName(), next(loaded("bruno")));
        assertEquals("1,2", session().getValue("listamis"));
    }

    @Test
    public void sponsorCheckWithoutServerShowsNoConnection() throws Exception {
        ActivityAcceuil1 waiting = follow(loaded("dylan"));
        // Stopped after loading finished, so only the refresh request meets the closed port.
        server.stop();
        waiting.findViewById(R.id.btn_actualiser).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(waiting.getString(R.string.no_connection_found), ShadowToast.getTextOfLatestToast());
        // A failed check leaves the screen open and the session logged in, so the user can retry.
        assertFalse(waiting.isFinishing());
        assertTrue(session().isLoggedIn());
    }

    /** Bruno opens the app while the server is unreachable, his friends not fetched yet: the loading screen gives up. */
    @Test
    public void loadingWithoutServerLeavesWithNoConnection() throws Exception {
        // His first start opened Main; his stored friends are dropped, as a failed loading leaves them.
        next(loaded("bruno"));
        // With the list empty, loading has to fetch the friends again and so needs the server.
        session().setValue("listamis", "");
        server.stop();
        // ActivityPrincipale is built as at a fresh start; loading() then builds the screen it
        // started, resumed but not shown.
        ValrilinLoading again = loading(Robolectric.buildActivity(ActivityPrincipale.class).setup().get());
        waitFor(again::isFinishing);
        assertEquals(again.getString(R.string.no_connection_found), ShadowToast.getTextOfLatestToast());
        // Having given up, the loading screen finishes without starting any screen.
        assertNull(next(again));
    }
}
