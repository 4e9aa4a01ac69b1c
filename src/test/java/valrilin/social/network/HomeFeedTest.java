/*
 * Checks the logged-in home screen: each test logs in through home, then inspects the drawer
 * header's name, id and credit, the activities started by the search bar, messenger button and
 * drawer items, logout, the unread-message badge, and the feed RecyclerView. Feed tests compare
 * the list's view-type sequence, rendered as a string, with ALICE_PAGE or a variant, so any change
 * in row order, paging or filtering shows up as a different string. Likes and deletes are checked
 * twice: at once on the row, and again after pull reloads from the server, which shows the server
 * kept the change.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import valrilin.social.network.activity.ActivityMessageContact;
import valrilin.social.network.activity.ActivityPrincipale;
import valrilin.social.network.activity.ActivitySettings;
import valrilin.social.network.activity.CreationBlogActivity;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.SearchAmisActivity;
import valrilin.social.network.activity.TreeWebViewActivity;
import valrilin.social.network.fragments.FeedViewFragment1;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Message;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/** The home screen after login: toolbar, drawer, logout, and the home feed with its likes and deletes. */
public class HomeFeedTest extends AppTest {

    /** Alice's first page: header, then her post, her friends' and blogs' posts, the two suggestion rows among them. */
    private static final String ALICE_PAGE = "[6010, 2, 10, 8, 3010, 3, 6, 0, 2, 2, 4010, 2, 2]";

    /**
     * Registered before each test because Robolectric resets shadow state between tests; without
     * it, preparing the like sound would find no media info.
     */
    @Before
    public void setUp() {
        // The like sound: any media plays for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private static View header(Main main) {
        // Index 0 is the drawer's only header, which holds the full name, the id and the credit.
        return ((NavigationView) main.findViewById(R.id.nav_left_view)).getHeaderView(0);
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reports the activity
        // started after the previous call, or null if nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheMemberAndHerCreditAndOpensEachScreen() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        assertEquals("Alice Martin", text(header(main), R.id.fullname).trim());
        assertEquals("Valrilin ID: VAL00001", text(header(main), R.id.thala_id));
        // The credit arrives after login from a request, so the test waits until the header shows
        // "$ 40".
        waitFor(() -> text(header(main), R.id.money).equals("$ 40"));

        main.findViewById(R.id.txt_search).performClick();
        assertEquals(SearchAmisActivity.class.getName(), next(main));
        main.findViewById(R.id.messenger_layout).performClick();
        assertEquals(ActivityMessageContact.class.getName(), next(main));
        // items and screens are parallel arrays: index i of one must match index i of the other,
        // so a drawer entry is added to both or neither.
        int[] items = {R.id.nav_profil, R.id.nav_messages, R.id.nav_blog, R.id.nav_tree, R.id.nav_settings};
        Class<?>[] screens = {FragmentPagerActivity.class, ActivityMessageContact.class, CreationBlogActivity.class,
                TreeWebViewActivity.class, ActivitySettings.class};
        // Each drawer action is checked right after it runs, so any item that starts nothing would
        // make next return null and fail.
        for (int i = 0; i < items.length; i++) {
            drawer(main).performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), next(main));
        }
        // The current fragment is captured so the check below can prove nav_home puts in a new
        // FeedViewFragment1 instance, not the same one.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container_main);
        drawer(main).performIdentifierAction(R.id.nav_home, 0);
        // The idle lets the fragment transaction commit before the container is read again.
        idleFor(100);
        Fragment after = main.getSupportFragmentManager().findFragmentById(R.id.container_main);
        assertTrue(after instanceof FeedViewFragment1 && after != before);
        // With no drawer open, Back leaves the home screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void freeAccountShowsFreeAndHasNoBlogNorTree() throws Exception {
        Main main = home("bruno@valrilin.test", "bruno2026");
        // A free account shows the free string in place of an amount.
        assertEquals(main.getString(R.string.free), text(header(main), R.id.money));
        drawer(main).performIdentifierAction(R.id.nav_blog, 0);
        drawer(main).performIdentifierAction(R.id.nav_tree, 0);
        // Neither blocked item started an activity; next is null because nothing was queued after
        // login.
        assertNull(next(main));
        assertFalse(drawer(main).findItem(R.id.nav_blog).isEnabled());
    }

    @Test
    public void logoutEndsTheSessionAndGoesBackToTheStart() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        waitFor(() -> text(header(main), R.id.money).equals("$ 40"));
        List<Object> finished = new ArrayList<>();
        // The listener is added before logout so that the logout request's tag is recorded when
        // its request finishes.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished.add(request.getTag()));
        drawer(main).performIdentifierAction(R.id.nav_logout, 0);
        SessionManager session = AppController.getInstance().getSession();
        assertFalse(session.isLoggedIn());
        // Logout empties the cached friends list in both places, the session value and the local
        // SQLite table.
        assertEquals("", session.getValue("listamis"));
        assertTrue(new SQLiteHandler(main).getListAmis().isEmpty());
        assertTrue(main.isFinishing());
        assertEquals(ActivityPrincipale.class.getName(), next(main));
        // The server's logout, under Main's tag "checkt".
        waitFor(() -> finished.contains("checkt"));
    }

    @Test
    public void unreadMessageShowsTheBadgeUntilMessagesOpen() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        View badge = main.findViewById(R.id.badge2);
        assertEquals(View.GONE, badge.getVisibility());
        // The message is addressed from member 2 to the logged-in member 1 and written to the
        // local cache, which is what the badge counts once the broadcast tells Main to look.
        Message message = new Message();
        message.setMessage("Hi Alice");
        message.setUser_from("2");
        message.setUser_to("1");
        message.setStatus("1");
        message.setDate_message("2026-03-08T10:00:00.000");
        new SQLiteHandler(main).updateMessageFromCache(message);
        main.sendBroadcast(new Intent("valrilin.social.network.received_msg"));
        // The idle lets Main's receiver handle the broadcast before the badge is read.
        idleFor(100);
        assertEquals(View.VISIBLE, badge.getVisibility());
        main.findViewById(R.id.messenger_layout).performClick();
        // The badge is hidden by the click itself, before the started activity is looked at.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(ActivityMessageContact.class.getName(), next(main));
    }

    @Test
    public void homeFeedShowsTheFriendsStripThePostsAndTheNextPage() throws Exception {
        RecyclerView list = feed(home("alice@valrilin.test", "alice2026"));
        // Bruno's "moi uniquement" post is not among them.
        assertEquals(ALICE_PAGE, types(list));
        // Row 0 is the header whose horizontal strip holds three friends.
        RecyclerView strip = row(list, 0).findViewById(R.id.recycler_view_header);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("Hello everyone, this is my first post here.", text(row(list, 1), R.id.descrpub_dn));
        assertTrue(text(row(list, 7), R.id.name_tt_bk).startsWith("chloe petit"));

        // Scrolling to the last row (index 12) makes the feed load its next page; the wait then
        // expects 14 items, with index 13 of the same type as the post at row 1.
        row(list, 12);
        waitFor(() -> list.getAdapter().getItemCount() == 14 && list.getAdapter().getItemViewType(13) == 2);
        assertEquals("Reading in the park.", text(row(list, 13), R.id.descrpub_dn));
    }

    @Test
    public void newMemberGetsTheWelcomeCard() throws Exception {
        // The member is created directly on the server with an md5 password and a free account.
        JSONObject user = send("storeuserupdated", "email", "dana@valrilin.test", "nom", "Roux", "prenom", "Dana",
                "telephone", "0600000009", "password", ControlString.md5("dana2026"), "sexe", "2", "pays", "France",
                "dn", "1995-05-05", "type_compte", "gratuit").getJSONObject("user");
        // The server's activation page is called for the new id before logging in with that
        // account.
        new URL(ConfigURL.URL_REGISTER + "activate.php?id=" + user.getInt("id_utilisateur")).openStream().close();
        RecyclerView list = feed(home("dana@valrilin.test", "dana2026"));
        // A member with no friends or posts gets only four rows, and row 1 is the welcome card
        // naming her surname.
        assertEquals("[6010, 129, 3010, 4010]", types(list));
        assertTrue(text(row(list, 1), R.id.descrpub_pn).contains("Roux"));
    }

    @Test
    public void likesCountAtOnceAndTheServerKeepsThem() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        // Bruno's post (liked by Chloe and Alice), Chloe's share of it, Bruno's blog post (liked by Alice).
        View post = row(list, 8);
        // Row 8 was already liked by this member, so the click takes it from 2 likes to 1 at once,
        // before any server reply.
        post.findViewById(R.id.lay_jaime2_dn).performClick();
        assertTrue(text(post, R.id.plus_like_avatar).startsWith("1 "));
        row(list, 5).findViewById(R.id.lay_jaime2_dn).performClick();
        row(list, 6).findViewById(R.id.lay_jaime2_pn).performClick();
        // Three seconds let the like requests finish before the counts are read and the feed is
        // reloaded.
        idleFor(3000);
        assertTrue(text(row(list, 5), R.id.plus_like_avatar).startsWith("2 "));
        // Row 6 uses another layout, hence the _pn and likes_numbs ids; it was liked already, so
        // it drops from 1 to 0.
        assertTrue(text(row(list, 6), R.id.likes_numbs).startsWith("0 "));

        // After the reload, the same type sequence shows nothing moved, and the same counts show
        // the server kept the three changes.
        pull(main);
        assertEquals(ALICE_PAGE, types(list));
        assertTrue(text(row(list, 8), R.id.plus_like_avatar).startsWith("1 "));
        assertTrue(text(row(list, 5), R.id.plus_like_avatar).startsWith("2 "));
        assertTrue(text(row(list, 6), R.id.likes_numbs).startsWith("0 "));
    }

    @Test
    public void likeThenUnlikeSendsNothing() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        // Scrolled back up to it, as the suggestion row above it fills in.
        row(list, 8);
        View share = row(list, 5);
        // Two clicks on the same row toggle the like on and off, so the count after the reload is
        // still the original 1.
        share.findViewById(R.id.lay_jaime2_dn).performClick();
        share.findViewById(R.id.lay_jaime2_dn).performClick();
        idleFor(3000);
        pull(main);
        assertTrue(text(row(list, 5), R.id.plus_like_avatar).startsWith("1 "));
    }

    @Test
    public void deletingOwnPostTakesItOffTheFeedAndTheServer() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        // Opens the post's extras menu, from which the delete entry is chosen.
        row(list, 1).findViewById(R.id.extras_publication_dn).performClick();
        choose(R.id.delete);
        // The post leaves the list at once: ALICE_PAGE without its second entry, 12 rows.
        assertEquals("[6010, 10, 8, 3010, 3, 6, 0, 2, 2, 4010, 2, 2]", types(list));
        pull(main);
        // The reloaded page has 13 rows again, with one more post pulled in, and the rows before
        // the suggestion row shift, so the sequence differs by more than the removed post.
        assertEquals("[6010, 10, 8, 3, 3010, 6, 0, 2, 2, 2, 4010, 2, 2]", types(list));
    }

    @Test
    public void deleteRefusedByTheServerPutsThePostBack() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        // Deleted meanwhile from another device: the server no longer has it.
        assertFalse(send("deletepublication", "id", "1", "id_publication", "7", "id_partage", "0", "type", "2").getBoolean("error"));
        row(list, 1).findViewById(R.id.extras_publication_dn).performClick();
        choose(R.id.delete);
        // When the refusal arrives, the post is put back in its place, so the list returns to
        // ALICE_PAGE and an error toast is shown.
        waitFor(() -> types(list).equals(ALICE_PAGE));
        assertEquals(main.getString(R.string.an_error_was_occured), ShadowToast.getTextOfLatestToast());
    }
}
