/*
 * Robolectric tests that drive the app's blog screens as Alice and check the results both on the
 * stub server and in the app's local SQLite store. The next() helper moves from screen to screen:
 * it builds whichever activity the current screen, or else the application, last started. Other
 * members come online through plain socket.io clients. online() keeps these in the others list,
 * and leave() disconnects them after each test, so a later test starts with no extra connections.
 * Server state is read back with direct requests (sendBlog, ask), so no screen stands between a
 * tap and its check.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import valrilin.social.network.activity.ActivityBlogConfigProfil;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.ListSubscriberActivity;
import valrilin.social.network.activity.CreationBlogActivity;
import valrilin.social.network.activity.ListFriendInvitToAdminActivity;
import valrilin.social.network.activity.ListFriendInvitToSubscribActivity;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.SearchAmisActivity;
import valrilin.social.network.fragments.ListPublicArticleHeartStrokeFragment1;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.model.Blog;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.services.SocketService;
import valrilin.social.network.volley.ConfigURL;

/**
 * Blogs of others: visiting and following one, invitations to subscribe and to administer, the blog
 * lists. The app's socket needs the JDK's trust manager, as in ChatTest.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BlogVisitTest extends AppTest {
    /**
     * Each client socket that online() opens, in the order opened. acceptFromNotification relies
     * on this order and takes index 0 as Bruno's socket.
     */
    private final List<Socket> others = new ArrayList<>();

    /**
     * JUnit runs this after every test, including failed ones, so no client stays connected into
     * the next test's server session.
     */
    @After
    public void leave() {
        for (Socket socket : others) {
            socket.disconnect();
        }
    }

    /** Alice's home feed once its first page is in, with the socket service the login starts. */
    private Main home() throws Exception {
        // The login screen asks for the socket service, but Robolectric only records the service
        // start. The service is therefore created here from that recorded intent and given one
        // start command, with flags 0 and start id 1.
        Activity loading = loginAs("alice@valrilin.test", "alice2026");
        Robolectric.buildService(SocketService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // The loading screen starts Main only when it finishes, so follow() would find no started
        // intent before this point.
        waitFor(loading::isFinishing);
        Main main = follow(loading);
        // home() returns only after this, so callers can look up feed rows by view type straight
        // away.
        feed(main);
        return main;
    }

    /** The screen the activity, or else the application, asked for last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The class comes from the intent's component name, not from T. If the screen is not the
        // type the caller expects, the failure is a ClassCastException at the caller's assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests are already sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Another member online through a plain socket.io client; the events it gets. */
    private List<String> online(String name) throws Exception {
        // Socket callbacks add events on the client's own thread while the test thread reads them
        // in got(). The list must therefore be synchronized.
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection instead of reusing one to the same URL.
        // With reconnection off, a closed socket stays closed after leave().
        options.forceNew = true;
        options.reconnection = false;
        Socket socket = IO.socket(ConfigURL.CHAT_SOCKET_URL, options);
        // Listeners are registered before connect(), so an event that arrives right after the
        // handshake is not missed.
        for (String event : new String[]{"result_auth", "notif_user_online", "received_invite_to_admin"}) {
            // Each event is stored as its name, a space and its first argument, so got() can find
            // it by prefix.
            socket.on(event, args -> events.add(event + " " + args[0]));
        }
        socket.connect();
        // The server authenticates the client from a one-element JSON array that holds the
        // member's code from the store, sent as a string.
        socket.emit("Auth1", new JSONArray().put(Store.code(server.store.user("email", name + "@valrilin.test"))).toString());
        others.add(socket);
        // Waiting for the auth answer means the server treats this member as online before the
        // caller goes on.
        waitFor(() -> got(events, "result_auth") != null);
        return events;
    }

    /** The first event of this name that the member got, or null. */
    private static String got(List<String> events, String event) {
        // Iterating a synchronizedList needs a lock on the list itself, or a concurrent add from a
        // callback could break the loop.
        synchronized (events) {
            for (String e : events) {
                // The trailing space stops one event name from matching a longer name that begins
                // with it.
                if (e.startsWith(event + " ")) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Alice's own blog, "Travel notes", opened from her post in the feed. */
    private ActivityBlogProfil1 ownBlog() throws Exception {
        Main main = home();
        // Alice's own blog post is the feed's row of view type 8, and its title opens her blog.
        rowOfType(main, 8).findViewById(R.id.name_tt_pn).performClick();
        return next(main);
    }

    /** The friends offered by an invitation screen, each "name: button enabled". */
    private static List<String> offered(Activity invite) throws Exception {
        // Only rows laid out as child views are read, not the adapter's items, so each entry
        // matches a row that is actually on screen.
        RecyclerView friends = invite.findViewById(R.id.fishPriceList);
        waitFor(() -> friends.getAdapter() != null);
        // This short idle lets the RecyclerView lay out and bind its rows after the adapter
        // arrives.
        idleFor(50);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < friends.getChildCount(); i++) {
            rows.add(text(friends.getChildAt(i), R.id.textFishName) + ": " + friends.getChildAt(i).findViewById(R.id.baddinvitation).isEnabled());
        }
        return rows;
    }

    /**
     * The row is a child index among the rows on screen, in the same order offered() lists them.
     */
    private static void invite(Activity invite, int row) {
        ((RecyclerView) invite.findViewById(R.id.fishPriceList)).getChildAt(row).findViewById(R.id.baddinvitation).performClick();
        idleFor(50);
    }

    @Test
    public void aFollowedBlogOpenedFromTheFeedShowsItsPostsAndIsLeftAndFollowedAgain() throws Exception {
        Main main = home();
        // Bruno's "Kitchen corner", which Alice follows: its post in her feed, its title tapped.
        rowOfType(main, 6).findViewById(R.id.name_tt_pn).performClick();
        ActivityBlogProfilother blog = next(main);
        assertEquals("Kitchen corner", text(blog.getWindow().getDecorView(), R.id.tvBlogNameOther));
        // The count text begins with the number of subscribers. One means Alice alone.
        waitFor(() -> text(blog.getWindow().getDecorView(), R.id.nbr_abonne).startsWith("1 "));
        RecyclerView posts = blog.findViewById(R.id.recycler_view);
        waitFor(() -> posts.getAdapter().getItemCount() == 1);
        idleFor(50);
        assertEquals("Lemon tart, step by step", text(posts.getChildAt(0), R.id.descrpub_pn));
        TextView subscribe = blog.findViewById(R.id.ivsubscribe);
        assertEquals(blog.getString(R.string.unsubscribe), subscribe.getText().toString());

        // Alice already follows this blog, so the first tap unsubscribes her.
        subscribe.performClick();
        // The label is read only once the button is enabled again.
        waitFor(subscribe::isEnabled);
        assertEquals(blog.getString(R.string.sabonner), subscribe.getText().toString());
        // The unsubscription is checked in two places: the local SQLite record and the server's
        // count for blog 2.
        assertFalse(new SQLiteHandler(blog).isSub("2"));
        assertEquals("0", sendBlog("nbrsubscribers", "id_blog", "2").getString("valeurs"));

        // A second tap subscribes her again, and the waitFor holds until the local record exists.
        subscribe.performClick();
        waitFor(() -> new SQLiteHandler(blog).isSub("2"));
        assertEquals(blog.getString(R.string.unsubscribe), subscribe.getText().toString());
        assertEquals("1", sendBlog("nbrsubscribers", "id_blog", "2").getString("valeurs"));
    }

    /** The newest item of a feed, as the server gives it to another device. */
    private static JSONObject newest(String action, String... params) {
        // Any failure is rethrown unchecked, so this can be called inside waitFor lambdas, which
        // cannot throw checked exceptions.
        try {
            return ask(ConfigURL.URL_REGISTER, action, params).getJSONArray("valeurs").getJSONObject(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aPostSharedFromAFollowedBlogsFeedIsOnHerWallAndInHerFriendsFeed() throws Exception {
        Main main = home();
        rowOfType(main, 6).findViewById(R.id.name_tt_pn).performClick();
        ActivityBlogProfilother blog = next(main);
        RecyclerView posts = blog.findViewById(R.id.recycler_view);
        waitFor(() -> posts.getAdapter().getItemCount() == 1);
        idleFor(50);
        posts.getChildAt(0).findViewById(R.id.layout_discuter_pn).performClick();
        // Bruno's lemon tart, shared by Alice: first on her wall, and in the home feed of her friend Chloe.
        waitFor(() -> newest("getjournal", "col1", "1", "col2", "1", "off", "0").optInt("id_partage") != 0);
        // The share keeps the shared post's id, 3, Bruno's lemon tart.
        assertEquals(3, newest("getjournal", "col1", "1", "col2", "1", "off", "0").getInt("id_publications"));
        // Chloe, id 3, is Alice's friend. The newest item in her home feed is the same post, with
        // Alice, id 1, as the one who shared it.
        JSONObject chloe = newest("gettimeline", "id", "3", "off", "0");
        assertEquals(3, chloe.getInt("id_publications"));
        assertEquals(1, chloe.getInt("id_partageataire"));
    }

    @Test
    public void aFollowedBlogsSubscribersTabShowsTheLastOnesAndOpensTheirList() throws Exception {
        Main main = home();
        rowOfType(main, 6).findViewById(R.id.name_tt_pn).performClick();
        ActivityBlogProfilother blog = next(main);
        View screen = blog.getWindow().getDecorView();
        // Both the total and the latest subscriber's name are loaded separately, so the test waits
        // for the two of them.
        waitFor(() -> text(screen, R.id.tvtotalabonne).equals("1") && text(screen, R.id.tvprofil1).equals("Martin Alice"));
        blog.findViewById(R.id.btn_list_amis).performClick();
        ListSubscriberActivity list = next(blog);
        RecyclerView subscribers = list.findViewById(R.id.fishPriceList);
        waitFor(() -> subscribers.getAdapter() != null && subscribers.getAdapter().getItemCount() == 1);
    }

    @Test
    public void anInvitationToAdministerABlogIsAcceptedFromItsNotification() throws Exception {
        AlertDialog dialog = acceptFromNotification();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting rewrites the owner id on the blog model held statically by
        // ActivityBlogProfilother, from Bruno (2) to Alice (1).
        waitFor(() -> ActivityBlogProfilother.blog.getId_user() == 1);
        // The server's admin list for blog 2 now starts with Alice, and the local store records
        // the blog.
        assertEquals(1, sendBlog("getlistadmin", "id_utilisateur", "2", "id_blog", "2").getJSONArray("valeurs").getJSONObject(0).getInt("id_user"));
        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getBlogExist(2, "blog") != 0);
    }

    @Test
    public void anInvitationToAdministerAlreadyUsedIsRefusedAndTheBlogStaysOpen() throws Exception {
        // The invitation is used up on the server before Alice answers, so her acceptance comes
        // second.
        AlertDialog dialog = acceptFromNotification();
        // Accepted meanwhile from another device.
        assertFalse(sendBlog("insertadminblog", "id_blog", "2", "id_user", "1").getBoolean("error"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal is shown with the no_connection_found string, and nothing changes: the owner
        // id stays 2 and the local store holds no row for blog 2.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection_found), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ActivityBlogProfilother.blog.getId_user());
        assertEquals(0, new SQLiteHandler(RuntimeEnvironment.getApplication()).getBlogExist(2, "blog"));
    }

    /**
     * Bruno, from his phone, invites Alice to administer his "Kitchen corner": her notification opens
     * the blog, and leaving it asks whether she accepts.
     */
    private AlertDialog acceptFromNotification() throws Exception {
        List<String> bruno = online("bruno");
        home();
        // Alice's socket is in: her friend Bruno is told she is online.
        waitFor(() -> got(bruno, "notif_user_online") != null);
        // The store row is copied through its string form, so adding type1 changes only the copy
        // sent in the invitation, not the stored row.
        JSONObject blog = new JSONObject(server.store.blog("2").toString()).put("type1", 5010);
        others.get(0).emit("invitation_admin", new JSONObject().put("id_from", "2").put("nom_from", "Durand Bruno").put("id_to", "1")
                .put("id_publication", "2").put("type2", "admin_to_blog").put("categorie", "blog").put("lu", "0").put("json", blog));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously once the socket event is handled.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The activity is built from the intent saved in the notification's PendingIntent, which
        // is what tapping the notification would launch.
        ActivityBlogProfilother visit = Robolectric.buildActivity(ActivityBlogProfilother.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Kitchen corner", text(visit.getWindow().getDecorView(), R.id.tvBlogNameOther));
        // Back does not leave this screen. It opens the accept dialog, and the activity stays open
        // until that dialog is answered.
        visit.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(visit.isFinishing());
        return dialog;
    }

    @Test
    public void friendsInvitedFromTheOwnBlogToSubscribeAndToAdministerAreNotOfferedAgain() throws Exception {
        List<String> bruno = online("bruno");
        ActivityBlogProfil1 blog = ownBlog();
        waitFor(() -> got(bruno, "notif_user_online") != null);
        blog.findViewById(R.id.addsubscriber).performClick();
        ListFriendInvitToSubscribActivity subscribers = next(blog);
        List<String> friends = offered(subscribers);
        // Before any invitation, both friends are offered and their buttons are enabled.
        assertEquals("[Durand Bruno: true, Petit Chloe: true]", friends.toString());
        // Row 1 is Chloe, so she gets the subscription invitation.
        invite(subscribers, 1);
        waitFor(() -> sendBlog("getlistinvitation", "id_utilisateur", "1", "id_blog", "1").optJSONArray("valeurs").length() == 1);
        assertEquals("3", sendBlog("getlistinvitation", "id_utilisateur", "1", "id_blog", "1").getJSONArray("valeurs").getJSONObject(0).getString("id_to"));
        blog.findViewById(R.id.addsubscriber).performClick();
        // On reopening the screen, Chloe's button is disabled because she has a pending
        // invitation. Bruno's is still enabled.
        assertEquals("[Durand Bruno: true, Petit Chloe: false]", offered(next(blog)).toString());

        blog.findViewById(R.id.ivConfig).performClick();
        ActivityBlogConfigProfil config = next(blog);
        config.findViewById(R.id.llConfigInviteAdmins).performClick();
        ListFriendInvitToAdminActivity admins = next(config);
        // Subscription and admin invitations are tracked apart, so Chloe is still offered as an
        // admin.
        assertEquals("[Durand Bruno: true, Petit Chloe: true]", offered(admins).toString());
        invite(admins, 0);
        waitFor(() -> got(bruno, "received_invite_to_admin") != null);
        // The invitation event's payload carries the blog's title.
        assertTrue(got(bruno, "received_invite_to_admin").contains("Travel notes"));
        // Bruno accepts from his phone: he is no longer offered.
        assertFalse(sendBlog("insertadminblog", "id_blog", "1", "id_user", "2").getBoolean("error"));
        config.findViewById(R.id.llConfigInviteAdmins).performClick();
        assertEquals("[Durand Bruno: false, Petit Chloe: true]", offered(next(config)).toString());
    }

    @Test
    public void myBlogsAndFollowedBlogsOpenTheirBlogAndTheProfileShowsTheBlogPostsSheLikes() throws Exception {
        Main main = home();
        drawer(main).performIdentifierAction(R.id.nav_blog, 0);
        CreationBlogActivity blogs = next(main);
        RecyclerView mine = blogs.findViewById(R.id.container_my_blogs).findViewById(R.id.fishPriceList);
        RecyclerView followed = blogs.findViewById(R.id.container_subscribed_blogs).findViewById(R.id.fishPriceList);
        // Alice's blog "Travel notes" is the second row of her list, and "Kitchen corner" the only
        // followed blog.
        waitFor(() -> mine.getChildCount() == 2 && followed.getChildCount() == 1);
        assertEquals("Travel notes", text(mine.getChildAt(1), R.id.textFishName));
        mine.getChildAt(1).performClick();
        // The own-blog screen is only inspected, not built. Its intent carries the blog as the
        // serializable extra "blog".
        Intent own = shadowOf(blogs).getNextStartedActivity();
        assertEquals(ActivityBlogProfil1.class.getName(), own.getComponent().getClassName());
        assertEquals(1, ((Blog) own.getSerializableExtra("blog")).getId_blog());
        followed.getChildAt(0).performClick();
        ActivityBlogProfilother kitchen = next(blogs);
        assertEquals("Kitchen corner", text(kitchen.getWindow().getDecorView(), R.id.tvBlogNameOther));

        drawer(main).performIdentifierAction(R.id.nav_profil, 0);
        RecyclerView posts = liked(next(main));
        // Alice likes Bruno's lemon tart on "Kitchen corner", and a post of his wall.
        waitFor(() -> posts.getAdapter().getItemCount() == 1);
        idleFor(50);
        assertEquals("Lemon tart, step by step", text(posts.getChildAt(0), R.id.descrpub_pn));
    }

    @Test
    public void aFriendsLikedBlogPostsShowOnlyOnceHeLetsOthersSeeHisContent() throws Exception {
        // Bruno, from his phone, likes Alice's article on "Travel notes"; he shows his content to no one.
        sendBlog("jaimetimelineblog", "id_jaimeataire", "2", "id_pub_aimee", "5", "id_blog", "1", "id_blogueur", "1", "type_pub", "article");
        Main main = home();
        // While Bruno shows his content to no one, his liked-posts list stays hidden on his
        // profile.
        assertEquals(View.GONE, likedOnBrunosProfile(main).getVisibility());
        // After this settings request for Bruno, a fresh visit to his profile shows the liked
        // article.
        ask(ConfigURL.URL_REGISTER, "settings", "id", "2", "param1", "4");
        RecyclerView posts = likedOnBrunosProfile(main);
        waitFor(() -> posts.getAdapter().getItemCount() == 1);
        idleFor(50);
        assertEquals("Three days in Porto", text(posts.getChildAt(0), R.id.descrpub_pn));
    }

    /** Bruno likes no blog post: a pull on his empty list stops its spinner and keeps its one "none" row. */
    @Test
    public void anEmptyListOfLikedBlogPostsIsPulledToRefresh() throws Exception {
        ask(ConfigURL.URL_REGISTER, "settings", "id", "2", "param1", "4");
        RecyclerView posts = likedOnBrunosProfile(home());
        // The list holds exactly one row of view type 3709, the "none" row, before the pull.
        waitFor(() -> types(posts).equals("[3709]"));
        // The profile's pager holds several such lists: this one's own layout, pulled as pull() does.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) posts.getParent();
        // setRefreshing(true) alone does not call the listener. The private listener is therefore
        // read by reflection and called directly, as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        requestsDone();
        // After the refresh answer, the list still holds its single "none" row, and the spinner
        // has been turned off.
        assertEquals("[3709]", types(posts));
        assertFalse(swipe.isRefreshing());
    }

    /** The list of the blog posts Bruno likes, on his profile found by the search. */
    private static RecyclerView likedOnBrunosProfile(Main main) throws Exception {
        main.findViewById(R.id.txt_search).performClick();
        SearchAmisActivity search = next(main);
        RecyclerView found = search.findViewById(R.id.fishPriceList);
        ((TextView) search.findViewById(R.id.txt_search)).setText("bru");
        waitFor(() -> found.getChildCount() > 0);
        // The first result for "bru" is taken as Bruno's profile.
        found.getChildAt(0).performClick();
        return liked(next(search));
    }

    private static RecyclerView liked(FragmentPagerActivity profile) {
        Fragment liked = null;
        // The profile must hold such a fragment with its view created. If several are attached,
        // the last one in the manager's list is used.
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            liked = fragment instanceof ListPublicArticleHeartStrokeFragment1 ? fragment : liked;
        }
        return liked.getView().findViewById(R.id.recycler_view);
    }
}
