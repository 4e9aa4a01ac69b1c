package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.Store;
import valrilin.social.network.activity.ActivityMessageContact;
import valrilin.social.network.activity.ActivityPublicationNotification;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.NotificationsActivityNew;
import valrilin.social.network.activity.ShowNotification;
import valrilin.social.network.badge.BadgeView;
import valrilin.social.network.notification.MyFirebaseMessagingService;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.services.SocketService;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Notifications: the notification centre, a notified post with its comments, push messages and
 * badges. Other members act from their own devices (the server's actions, or their socket).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NotificationTest extends AppTest {
    private final List<Socket> sockets = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void leave() {
        for (Socket socket : sockets)
            socket.disconnect();
    }

    /** Another member online, through a plain socket.io client as the chat server sees any member. */
    private Socket online(String name) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        Socket socket = IO.socket(ConfigURL.CHAT_SOCKET_URL, options);
        List<Object> auth = new ArrayList<>();
        socket.on("result_auth", auth::add);
        socket.connect();
        socket.emit("Auth1", new JSONArray().put(Store.code(server.store.user("email", name + "@valrilin.test"))).toString());
        sockets.add(socket);
        waitFor(() -> !auth.isEmpty());
        return socket;
    }

    /** Main, the messages hub, then its notification button: the notification centre once its rows are in. */
    private NotificationsActivityNew centre(Main main, int rows) throws Exception {
        main.findViewById(R.id.messenger_layout).performClick();
        ActivityMessageContact hub = follow(main);
        hub.findViewById(R.id.notification_bottom).performClick();
        NotificationsActivityNew centre = follow(hub);
        waitFor(() -> list(centre).getAdapter().getItemCount() >= rows);
        // A short list asks for its next page as soon as it is shown: that request is over, its loading row gone.
        idleFor(100);
        Set<?> requests = requests();
        waitFor(() -> {
            synchronized (requests) {
                return requests.isEmpty() && !types(list(centre)).endsWith("9010]");
            }
        });
        return centre;
    }

    private static RecyclerView list(Activity centre) {
        return centre.findViewById(R.id.recyclerView2);
    }

    @Test
    public void likesCommentsSharesAndInvitationsReachTheCentre() throws Exception {
        // Chloe likes and comments Alice's post, Bruno shares it, Dylan asks her to be his friend.
        send("jaimetimeline", "id_utilisateur", "3", "id_publication", "7");
        send("insertcomment", "col2", "3", "col3", "Petit Chloe", "col4", "Nice!", "col5", "7");
        send("sharepublication", "col2", "2", "col3", "7");
        assertEquals(0, send("sendinvite", "id_from", "4", "id_to", "1", "nom_from", "Moreau Dylan").getInt("success"));
        NotificationsActivityNew centre = centre(home("alice@valrilin.test", "alice2026"), 7);
        RecyclerView list = list(centre);
        assertEquals("[6010, 2010, 6010, 8010, 8010, 8010, 8010]", types(list));
        assertTrue(text(row(list, 3), R.id.textView).startsWith("Durand Bruno " + centre.getString(R.string.shared_your_post)));
        assertTrue(text(row(list, 4), R.id.textView).startsWith("Petit Chloe " + centre.getString(R.string.commented_your_post)));
        assertTrue(text(row(list, 5), R.id.textView).startsWith("Petit Chloe " + centre.getString(R.string.like_your_post)));
        // Dylan's invitation, accepted: he is a friend, here and on the server.
        RecyclerView strip = row(list, 1).findViewById(R.id.recycler_view);
        View dylan = strip.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dylan Moreau", text(dylan, R.id.nomprenomsuggestion));
        dylan.findViewById(R.id.add_btn).performClick();
        SQLiteHandler db = AppController.getInstance().getSqLiteHandler();
        waitFor(() -> db.getAmisWithPermission("4") != null);
        assertTrue(send("getlistfriendswithpermission", "code_pays", "VAL00001").toString().contains("dylan@valrilin.test"));
        assertTrue(db.getInvitations(0).isEmpty());
    }

    /** As send, in a condition to wait for. */
    private static JSONObject asked(String action, String... params) {
        try {
            return send(action, params);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void centrePagesThenShowsItsCacheAndWhatIsNew() throws Exception {
        for (int i = 1; i <= 12; i++)
            send("insertcomment", "col2", "3", "col3", "Petit Chloe", "col4", "Comment " + i, "col5", "7");
        Main main = home("alice@valrilin.test", "alice2026");
        NotificationsActivityNew centre = centre(main, 13);
        RecyclerView list = list(centre);
        assertEquals(13, list.getAdapter().getItemCount());
        // Scrolled to its end, the list asks for the next page: Chloe's first two comments and Bruno's like.
        row(list, 12);
        waitFor(() -> list.getAdapter().getItemCount() == 16 && types(list).endsWith("8010, 8010, 8010]"));
        assertTrue(text(row(list, 15), R.id.textView).startsWith("Durand Bruno " + centre.getString(R.string.like_your_post)));

        // Opened again: the first ten from the cache, then what came since on top.
        send("sharepublication", "col2", "2", "col3", "7");
        NotificationsActivityNew again = centre(main, 14);
        waitFor(() -> text(row(list(again), 3), R.id.textView).startsWith("Durand Bruno " + again.getString(R.string.shared_your_post)));
        assertEquals(14, list(again).getAdapter().getItemCount());
    }

    /** The owner of a blog asks Alice from his device, by its event and type, to subscribe to it or to administer it. */
    private void request(String name, String blog, String event, String type) throws Exception {
        JSONObject from = server.store.user("email", name + "@valrilin.test");
        int count = asked("getnotification", "id", "1", "off", "0").optJSONArray("status").length() + 1;
        online(name).emit(event, new JSONObject().put("id_from", from.getString("id_utilisateur")).put("nom_from", "x").put("id_to", "1")
                .put("id_publication", blog).put("type2", type).put("categorie", "blog").put("lu", "0")
                .put("json", new JSONObject(server.store.blog(blog).toString()).put("type1", 5010)));
        waitFor(() -> asked("getnotification", "id", "1", "off", "0").optJSONArray("status").length() == count);
    }

    @Test
    public void blogRequestsAreAcceptedOrDismissed() throws Exception {
        // Dylan asks Alice to subscribe to his blog, Bruno to administer his and to subscribe to it.
        request("dylan", "3", "invitation_sub", "invitation_blog");
        request("bruno", "2", "invitation_admin", "admin_to_blog");
        request("bruno", "2", "invitation_sub", "invitation_blog");
        NotificationsActivityNew centre = centre(home("alice@valrilin.test", "alice2026"), 7);
        RecyclerView list = list(centre);
        assertEquals("[6010, 2010, 6010, 8011, 8012, 8011, 8010]", types(list));
        assertEquals("Moreau Dylan " + centre.getString(R.string.send_you_a_sub_request), text(row(list, 5), R.id.info1_notification));
        // Alice already reads Bruno's blog: the server refuses, the request stays; she dismisses it.
        row(list, 3).findViewById(R.id.bAccept).performClick();
        waitFor(() -> centre.getString(R.string.an_error_was_occured).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, list.getAdapter().getItemCount());
        row(list, 3).findViewById(R.id.bDismiss).performClick();
        assertEquals("[6010, 2010, 6010, 8012, 8011, 8010]", types(list));
        row(list, 3).findViewById(R.id.bAccept).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(centre.getString(R.string.you_are_admin_now), ShadowToast.getTextOfLatestToast());
        assertTrue(send("getlistadmin", "id_blog", "2").toString().contains("\"id_user\":1"));
        row(list, 3).findViewById(R.id.bAccept).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(centre.getString(R.string.subscribedblog), ShadowToast.getTextOfLatestToast());
        assertTrue(send("getblogsubcribbyiduser", "id_user", "1").toString().contains("Mountain trails"));
    }

    @Test
    public void acceptedRequestsAreNotOfferedAgain() throws Exception {
        // Dylan asks Alice to subscribe to his blog and to be his friend, Bruno to administer his blog and to subscribe to it:
        // she dismisses Bruno's subscription and accepts the other three.
        request("dylan", "3", "invitation_sub", "invitation_blog");
        request("bruno", "2", "invitation_admin", "admin_to_blog");
        request("bruno", "2", "invitation_sub", "invitation_blog");
        send("sendinvite", "id_from", "4", "id_to", "1", "nom_from", "Moreau Dylan");
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = list(centre(main, 7));
        assertEquals("[6010, 2010, 6010, 8011, 8012, 8011, 8010]", types(list));
        row(list, 3).findViewById(R.id.bDismiss).performClick();
        row(list, 3).findViewById(R.id.bAccept).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        row(list, 3).findViewById(R.id.bAccept).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        RecyclerView strip = row(list, 1).findViewById(R.id.recycler_view);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_btn).performClick();
        waitFor(() -> AppController.getInstance().getSqLiteHandler().getAmisWithPermission("4") != null);

        // The centre opened again holds none of the four among her requests; after a new login, none of the three accepted
        // (the server, never told of the dismissal, lists that one again).
        RecyclerView again = list(centre(main, 4));
        assertEquals("[6010, 2010, 6010, 8010]", types(again));
        assertEquals(0, ((RecyclerView) row(again, 1).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        drawer(main).performIdentifierAction(R.id.nav_logout, 0);
        again = list(centre(home("alice@valrilin.test", "alice2026"), 5));
        assertEquals("[6010, 2010, 6010, 8011, 8010]", types(again));
        assertEquals(0, ((RecyclerView) row(again, 1).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void notifiedCommentOpensThePostWhereAliceAnswers() throws Exception {
        send("insertcomment", "col2", "3", "col3", "Petit Chloe", "col4", "Nice!", "col5", "7");
        NotificationsActivityNew centre = centre(home("alice@valrilin.test", "alice2026"), 5);
        row(list(centre), 3).performClick();
        ActivityPublicationNotification post = follow(centre);
        assertEquals("Hello everyone, this is my first post here.", text(post.getWindow().getDecorView(), R.id.description));
        android.widget.ListView comments = post.findViewById(R.id.list_comment);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        ((TextView) post.findViewById(R.id.txt_commentaire_pn)).setText("Thanks Chloe");
        post.findViewById(R.id.comment_post).performClick();
        assertEquals(2, comments.getAdapter().getCount());
        waitFor(() -> asked("showcomment", "id", "7").toString().contains("Thanks Chloe"));
    }

    /** Alice logs in: the socket service that the login starts, then the loading screen until Main. */
    private Main aliceOnMain() throws Exception {
        Activity loading = loginAs("alice@valrilin.test", "alice2026");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(SocketService.class, service).create().startCommand(0, 1);
        settle(loading::isFinishing);
        return follow(loading);
    }

    /** A friend (Chloe, id 3, or Bruno, 2) likes Alice's first post on his device: the server's like, then his socket's word to Alice. */
    private void likesAlicesPost(Socket friend, String id) throws Exception {
        send("jaimetimeline", "id_utilisateur", id, "id_publication", "7");
        JSONArray feed = send("gettimeline", "id", id, "off", "0").getJSONArray("valeurs");
        JSONObject post = null;
        for (int i = 0; i < feed.length(); i++)
            post = feed.getJSONObject(i).getInt("id_publications") == 7 ? feed.getJSONObject(i) : post;
        friend.emit("jaime", new JSONObject().put("code", "1").put("tag", "jaime_normal").put("id_pub", 7).put("id_user", id).put("json", post));
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A launcher that shows counts on app icons, as ShortcutBadger finds one. */
    private static void countingLauncher() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.test";
        launcher.activityInfo.name = "launcher.test.BadgeReceiver";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
    }

    /** The count last sent to the launcher's icon. */
    private static int launcherCount() {
        int count = -1;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            count = "android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction()) ? intent.getIntExtra("badge_count", -1) : count;
        return count;
    }

    /** Play services hand a push message to the app's messaging service. */
    private static void push(String tag, String image, String message) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("tag", tag).putExtra("image", image).putExtra("message", message);
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), service.serviceInfo.name);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void socketNotifiedLikeOpensThePostWhereAliceComments() throws Exception {
        send("insertcomment", "col2", "3", "col3", "Petit Chloe", "col4", "Nice!", "col5", "7");
        Socket chloe = online("chloe");
        aliceOnMain();
        likesAlicesPost(chloe, "3");
        settle(() -> shown().size() == 1);
        // Bruno's like comes next: Chloe's notification still opens.
        likesAlicesPost(online("bruno"), "2");
        settle(() -> shown().size() == 2);
        for (Notification notification : shown())
            assertFalse(shadowOf(notification.contentIntent).isCanceled());
        ShowNotification post = Robolectric.buildActivity(ShowNotification.class, opens(shown().get(0))).setup().get();
        RecyclerView rows = post.findViewById(R.id.recycler_show);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        ((TextView) post.findViewById(R.id.commentText)).setText("Thanks Chloe");
        post.findViewById(R.id.post).performClick();
        assertEquals(3, rows.getAdapter().getItemCount());
        waitFor(() -> asked("showcomment", "id", "7").toString().contains("Thanks Chloe"));
    }

    @Test
    public void likeCountsOnTheLauncherAndTheProfileButtonUntilOpened() throws Exception {
        countingLauncher();
        Socket chloe = online("chloe");
        Main main = aliceOnMain();
        likesAlicesPost(chloe, "3");
        settle(() -> launcherCount() == 1);
        ((NavigationView) main.findViewById(R.id.nav_left_view)).getMenu().performIdentifierAction(R.id.nav_profil, 0);
        FragmentPagerActivity profile = follow(main);
        View button = profile.findViewById(R.id.notification_bottom);
        BadgeView badge = null;
        for (int i = 0; i < ((ViewGroup) button.getParent()).getChildCount(); i++)
            badge = ((ViewGroup) button.getParent()).getChildAt(i) instanceof BadgeView ? (BadgeView) ((ViewGroup) button.getParent()).getChildAt(i) : badge;
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        button.performClick();
        idleFor(500);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, launcherCount());
        follow(profile);
        // Told by the profile, the server has every notification of Alice's read.
        waitFor(() -> !asked("getnotification", "id", "1", "off", "0").toString().contains("\"lu\":\"0\""));
    }

    @Test
    public void pushMessagesStoreTheFriendTellTheScreensAndOpenTheCentre() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        waitFor(() -> feed.getAdapter().getItemCount() > 5);
        // The suggestions row of the feed keeps Dylan among the suggestions; Alice adds him from the centre.
        row(feed, 4);
        SQLiteHandler db = AppController.getInstance().getSqLiteHandler();
        waitFor(() -> !db.getSuggest().isEmpty());
        NotificationsActivityNew centre = centre(main, 4);
        View dylan = ((RecyclerView) row(list(centre), 1).findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(centre.getString(R.string.add), text(dylan, R.id.add_btn));
        dylan.findViewById(R.id.add_btn).performClick();
        waitFor(() -> db.getAmisAttente("4") != null);
        assertFalse(send("acceptinvitation", "code", "VAL00004", "id_from", "1", "id", "4", "id_to", "4", "nom_from", "Moreau Dylan").getBoolean("error"));

        // Dylan accepted: he is a friend, the screens are told, and the notification opens the centre.
        push("re_accept_invitation", "4", "Moreau Dylan");
        assertNotNull(db.getAmisWithPermission("4"));
        assertNull(db.getAmisAttente("4"));
        Intent told = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            told = "valrilin.social.network.add_amis_firbase".equals(intent.getAction()) ? intent : told;
        assertEquals("4", told.getStringExtra("id"));
        assertEquals(1, shown().size());
        assertEquals("Moreau Dylan " + main.getString(R.string.accepted_your_friend_invitation),
                shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationsActivityNew.class.getName(), opens(shown().get(0)).getComponent().getClassName());

        // His new publication comes first in Main's friends strip, and opens there.
        push("new_publication", new JSONObject().put("id_utilisateur", "4").put("time", "1772900000").put("publication", new JSONArray()
                .put(new JSONObject().put("id_publications", "14").put("description", "On the ridge").put("background", "").put("media", ""))).toString(), "");
        idleFor(100);
        RecyclerView strip = row(feed, 0).findViewById(R.id.recycler_view_header);
        View tile = strip.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Dylan", text(tile, R.id.id_index_gallery_item_text));
        assertEquals(View.VISIBLE, tile.findViewById(R.id.new_pub).getVisibility());
        tile.findViewById(R.id.id_index_gallery_item_image).performClick();
        ActivityPublicationNotification post = follow(main);
        assertEquals("On the ridge", text(post.getWindow().getDecorView(), R.id.description));

        // Any other tag: a notification (in the place of the last, under the same number) that opens Main.
        push("jaime_pub_mur", "", "Moreau Dylan");
        assertEquals(Main.class.getName(), opens(shown().get(0)).getComponent().getClassName());
    }
}
