/*
 * Drives the app's messaging end to end against the stub chat server, with each other member
 * played by a raw socket.io client that records every event it receives. A test starts members,
 * logs Alice in through the loading screen and a hand-started SocketService, and then reaches the
 * hub or a chat by clicking through. After that it acts on either side and checks the screens,
 * notifications, the local message table or the server's store. Each member joins the shared
 * members list so that leave() can close every socket after each test.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import stubserver.Store;
import valrilin.social.network.activity.ActivityMessageContact;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.activity.Main;
import valrilin.social.network.model.Message;
import valrilin.social.network.services.SocketService;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Messages: the socket service, the messages hub and the one-to-one chat, with other members online.
 * The app's socket hands an SSLContext to OkHttp 3.5, which reads its trust manager from the JDK's
 * classes (the pom opens them), not from Robolectric's Conscrypt.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatTest extends AppTest {
    /**
     * Every Member adds itself here as it is built, so leave() disconnects all of them even when a
     * test fails partway.
     */
    private final List<Member> members = new ArrayList<>();
    /**
     * The user code of alice@…, looked up again before each test; Member.emit addresses every
     * message to it.
     */
    private String alice;

    /** Another member, online through a plain socket.io client as the chat server sees any member. */
    private final class Member {
        final String code;
        final Socket socket;
        /**
         * Each entry is the event name, a space and the event's first argument, such as
         * "result_auth true"; listener threads add to it while the test thread reads it, hence the
         * synchronized list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Registers the account in the stub store, connects a fresh socket and authenticates with
         * "Auth1", passing a one-element JSON array holding its code. The constructor then returns
         * only once settle has seen result_auth carry "true".
         */
        Member(String name) throws Exception {
            code = Store.code(server.store.user("email", name + "@valrilin.test"));
            IO.Options options = new IO.Options();
            // forceNew gives each Member its own connection rather than a shared manager, and with
            // reconnection off a disconnect() stays final, which is what makes the member go
            // offline in the tests.
            options.forceNew = true;
            options.reconnection = false;
            socket = IO.socket(ConfigURL.CHAT_SOCKET_URL, options);
            // Only these five events are recorded, so got() can never match any other event.
            for (final String event : new String[]{"result_auth", "notif_user_online", "received_msg", "is_writing", "c_un_vu"}) {
                socket.on(event, args -> events.add(event + " " + args[0]));
            }
            socket.connect();
            socket.emit("Auth1", new JSONArray().put(code).toString());
            // Added before the authentication wait, so the socket is still closed in leave() if
            // that wait fails.
            members.add(this);
            settle(() -> got("result_auth", "true"));
        }

        /**
         * Matches on the event prefix plus the space and then a substring of the payload. For
         * example, "received_msg {…"message":"Oui, à midi"…}" satisfies got("received_msg", "à
         * midi"), while the space keeps "is_writing" from matching a longer event name that starts
         * the same way.
         */
        boolean got(String event, String text) {
            synchronized (events) {
                for (String e : events) {
                    if (e.startsWith(event + " ") && e.contains(text)) {
                        return true;
                    }
                }
            }
            return false;
        }

        void emit(String event, String message) throws Exception {
            // The id comes from how many events have been recorded so far: after three recorded
            // events it is "m3".
            socket.emit(event, new JSONObject().put("from", code).put("to", alice).put("message", message).put("id", "m" + events.size()));
        }
    }

    @Before
    public void forgetScreens() throws Exception {
        // Run before every test, so alice holds Alice's code before any Member sends to her.
        alice = Store.code(server.store.user("email", "alice@valrilin.test"));
    }

    @After
    public void leave() {
        for (Member member : members) {
            member.socket.disconnect();
        }
    }

    /** Alice logs in: the socket service that the login starts, then the loading screen until Main. */
    private ActivityController<Main> aliceOnMain() throws Exception {
        Activity loading = loginAs("alice@valrilin.test", "alice2026");
        // The login only records the start request for SocketService, so the test checks that the
        // intent names that class and then creates and starts the service itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SocketService.class.getName(), service.getComponent().getClassName());
        // startCommand runs with flags 0 and start id 1, the first start of this service.
        Robolectric.buildService(SocketService.class, service).create().startCommand(0, 1);
        // Main is built only after the loading screen has finished, from the intent that screen
        // started, so Main gets the extras the loading step put there.
        settle(loading::isFinishing);
        return Robolectric.buildActivity(Main.class, shadowOf(loading).getNextStartedActivity()).setup();
    }

    private ActivityMessageContact hub(Main main) throws Exception {
        // The click starts the hub, and follow(main) returns the activity that click launched.
        main.findViewById(R.id.messenger_layout).performClick();
        return follow(main);
    }

    /** The row of a list whose name is the given one. */
    private static View row(Activity activity, int list, String name) {
        RecyclerView recycler = activity.findViewById(list);
        // Only attached children are scanned, so a row scrolled out of view is not found. The
        // result is null when the list is missing or no username_chat text equals the name.
        for (int i = 0; recycler != null && i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(R.id.username_chat);
            if (text != null && text.getText().toString().equals(name)) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean online(Activity hub, String name) {
        View row = row(hub, R.id.recycler_contact, name);
        // Offline covers both a missing row and a hidden online marker.
        return row != null && row.findViewById(R.id.online).getVisibility() == View.VISIBLE;
    }

    /** The texts of the chat's rows, typing rows as "...". */
    private static List<String> rows(ActivitySendMessage1 chat) {
        List<String> texts = new ArrayList<>();
        RecyclerView recycler = chat.findViewById(R.id.messages_recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            TextView received = row.findViewById(R.id.message_chat);
            TextView sent = row.findViewById(R.id.message_chat_sender);
            // A row with a received text is read as "< text", one with a sent text as "> text",
            // and one with neither as "...".
            texts.add(received != null ? "< " + received.getText() : sent != null ? "> " + sent.getText() : "...");
        }
        return texts;
    }

    /** The delivery state under the chat's row i, one of one's own messages. */
    private static String state(ActivitySendMessage1 chat, int i) {
        // Null when row i is not attached or has no delivery-state view, such as a received
        // message.
        View row = ((RecyclerView) chat.findViewById(R.id.messages_recycler)).getChildAt(i);
        TextView state = row == null ? null : row.findViewById(R.id.chat_message_stats_sender);
        return state == null ? null : state.getText().toString();
    }

    private static boolean typing(ActivitySendMessage1 chat) {
        RecyclerView.Adapter adapter = ((RecyclerView) chat.findViewById(R.id.messages_recycler)).getAdapter();
        // An empty adapter counts as not typing; otherwise the check is whether the last item's
        // view type is 3.
        return adapter.getItemCount() > 0 && adapter.getItemViewType(adapter.getItemCount() - 1) == 3;
    }

    private ActivitySendMessage1 chatWith(String name) throws Exception {
        ActivityMessageContact hub = hub(aliceOnMain().get());
        // Contacts arrive from the server after the hub opens, so the click waits until settle
        // finds the named row.
        settle(() -> row(hub, R.id.recycler_contact, name) != null);
        row(hub, R.id.recycler_contact, name).performClick();
        ActivitySendMessage1 chat = follow(hub);
        // The chat is returned only after its loading indicator is gone, so rows(chat) reads the
        // history rather than an empty list.
        settle(() -> chat.findViewById(R.id.progress_messages).getVisibility() == View.GONE);
        // Rows are read from the list's children: no removal animation keeps a row that has gone.
        ((RecyclerView) chat.findViewById(R.id.messages_recycler)).setItemAnimator(null);
        return chat;
    }

    @Test
    public void socketServiceAuthenticatesAndRelaysToTheScreensAndToNotificationsWhenPaused() throws Exception {
        Member bruno = new Member("bruno");
        ActivityController<Main> main = aliceOnMain();
        // Bruno receiving notif_user_online with Alice's code shows that the started service has
        // authenticated her on the chat server.
        settle(() -> bruno.got("notif_user_online", alice));
        // A friend who comes online moves next to Alice in the home's friends strip, marked; offline, he leaves it.
        RecyclerView strip = row(feed(main.get()), 0).findViewById(R.id.recycler_view_header);
        Member chloe = new Member("chloe");
        // Position 1 is the slot just after Alice's own entry at 0.
        settle(() -> strip.getChildAt(1) != null && strip.getChildAt(1).findViewById(R.id.online_header).getVisibility() == View.VISIBLE);
        chloe.socket.disconnect();
        // With Chloe gone the strip falls back to two entries, Alice and Bruno.
        settle(() -> strip.getAdapter().getItemCount() == 2);
        View badge = main.get().findViewById(R.id.badge2);
        // The messages badge starts hidden, and one message while Main is resumed makes it
        // visible.
        assertEquals(View.GONE, badge.getVisibility());
        bruno.emit("send_msg", "Tu es là ?");
        settle(() -> badge.getVisibility() == View.VISIBLE);
        // Once Main is paused, the next message must become a system notification instead.
        main.pause();
        bruno.emit("send_msg", "Réponds vite");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        settle(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Réponds vite", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping that notification opens the one-to-one chat screen.
        assertEquals(ActivitySendMessage1.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void hubShowsFriendsOnlineAndOfflineAndTheLatestConversationFirst() throws Exception {
        Member bruno = new Member("bruno");
        ActivityMessageContact hub = hub(aliceOnMain().get());
        // Bruno is online before the hub opens; Chloe is a friend who must be listed even though
        // she is offline.
        settle(() -> online(hub, "Bruno Durand") && row(hub, R.id.recycler_contact, "Chloe Petit") != null);
        assertFalse(online(hub, "Chloe Petit"));
        Member chloe = new Member("chloe");
        settle(() -> online(hub, "Chloe Petit"));
        bruno.socket.disconnect();
        settle(() -> !online(hub, "Bruno Durand"));
        chloe.emit("send_msg", "Un café ?");
        // Chloe's message must lift her conversation to the top of the conversation list, with
        // that text as its latest message.
        settle(() -> {
            View first = ((RecyclerView) hub.findViewById(R.id.recycler_message)).getChildAt(0);
            return first != null && ((TextView) first.findViewById(R.id.message_latest)).getText().toString().equals("Un café ?");
        });
        RecyclerView conversations = hub.findViewById(R.id.recycler_message);
        assertEquals("Chloe Petit", ((TextView) conversations.getChildAt(0).findViewById(R.id.username_chat)).getText().toString());
    }

    @Test
    public void chatShowsHistorySendsReceivesTypingAndSeen() throws Exception {
        Member bruno = new Member("bruno");
        HostnameVerifier hostChecks = HttpsURLConnection.getDefaultHostnameVerifier();
        ActivitySendMessage1 chat = chatWith("Bruno Durand");
        // Two rows of history are stored for this pair.
        settle(() -> rows(chat).size() == 2);
        // Loading the history keeps the process's TLS host-name checks.
        assertSame(hostChecks, HttpsURLConnection.getDefaultHostnameVerifier());
        assertEquals("[< Salut Alice, ça va ?, > Oui, très bien]", rows(chat).toString());
        // Opening the chat tells Bruno through c_un_vu that Alice has seen the conversation.
        settle(() -> bruno.got("c_un_vu", alice));
        ((TextView) chat.findViewById(R.id.message_input)).setText("On se voit demain ?");
        // Typing into the input field alone, with no send, reaches Bruno as is_writing.
        settle(() -> bruno.got("is_writing", alice));
        chat.findViewById(R.id.send_button).performClick();
        settle(() -> bruno.got("received_msg", "On se voit demain ?"));
        // Row index 2 is the new third row, and its state must read the app's delivered string.
        settle(() -> rows(chat).size() == 3 && chat.getString(R.string.delivred).equals(state(chat, 2)));
        // Bruno's "writing" event adds a typing row at the end of the list.
        bruno.emit("writing", "");
        settle(() -> typing(chat));
        bruno.emit("send_msg", "Oui, à midi");
        // The list keeps its end in view: the last rows, in order, with no typing row left.
        settle(() -> rows(chat).toString().endsWith("> On se voit demain ?, < Oui, à midi]"));
        // Bruno's reply is also saved in the local message table, recorded with sender user 2 and
        // receiver user 1.
        ArrayList<Message> kept = new SQLMessageHelperImpl(chat).getList(Message.class, "message='Oui, à midi'");
        assertEquals("2 -> 1", kept.get(0).getUser_from() + " -> " + kept.get(0).getUser_to());
    }

    @Test
    public void theNextMemberToLogInAfterALogoutComesOnlineAgain() throws Exception {
        Main main = aliceOnMain().get();
        ((NavigationView) main.findViewById(R.id.nav_left_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // A Member holding Alice's account now listens for whoever comes online next.
        Member alice = new Member("alice");
        loginAs("bruno@valrilin.test", "bruno2026");
        // Only onCreate runs here, with no startCommand, so creating the service is enough for
        // Bruno to be announced.
        Robolectric.buildService(SocketService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        String bruno = Store.code(server.store.user("email", "bruno@valrilin.test"));
        settle(() -> alice.got("notif_user_online", bruno));
    }

    /**
     * A message sent while the friend writes goes last, above the typing row, which goes when the writer leaves.
     * Left and come back to, the screen listens to the socket as often as before.
     */
    @Test
    public void typingRowGoesWhenTheWriterLeaves() throws Exception {
        Member bruno = new Member("bruno");
        ActivitySendMessage1 chat = chatWith("Bruno Durand");
        settle(() -> rows(chat).size() == 2);
        // The app-wide socket that the chat screen registers its listeners on.
        Socket socket = AppController.getInstance().getmSocket();
        int listening = socket.listeners("remove_typing").size();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(chat);
        instrumentation.callActivityOnResume(chat);
        // A pause followed by a resume must leave the same number of remove_typing listeners,
        // neither stacking nor dropping them.
        assertEquals(listening, socket.listeners("remove_typing").size());
        bruno.emit("writing", "");
        settle(() -> typing(chat));
        ((TextView) chat.findViewById(R.id.message_input)).setText("J'arrive");
        chat.findViewById(R.id.send_button).performClick();
        // Alice's message goes in above Bruno's typing row, which stays last as "...".
        settle(() -> rows(chat).toString().equals("[< Salut Alice, ça va ?, > Oui, très bien, > J'arrive, ...]"));
        bruno.socket.disconnect();
        // Bruno's disconnect removes the typing row even though he never stopped writing.
        settle(() -> !typing(chat));
    }

    @Test
    public void firstMessageOfAConversationIsDeliveredAndSeen() throws Exception {
        Member chloe = new Member("chloe");
        ActivitySendMessage1 chat = chatWith("Chloe Petit");
        // Chloe has no stored history with Alice.
        assertEquals("[]", rows(chat).toString());
        // Chloe opens the conversation too, while it is still empty: Alice's screen is told it is seen.
        chloe.socket.emit("vu", new JSONObject().put("from", chloe.code).put("to", alice));
        // The "vu" event reaches the app as a broadcast with the c_un_vu action.
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "valrilin.social.network.c_un_vu".equals(intent.getAction())));
        idleFor(16);
        ((TextView) chat.findViewById(R.id.message_input)).setText("Bonjour Chloe");
        chat.findViewById(R.id.send_button).performClick();
        settle(() -> chloe.got("received_msg", "Bonjour Chloe"));
        // The second "vu" comes after Alice's first message, which must then show the seen string.
        chloe.socket.emit("vu", new JSONObject().put("from", chloe.code).put("to", alice));
        settle(() -> rows(chat).size() == 1 && chat.getString(R.string.seen_n).equals(state(chat, 0)));
    }

    @Test
    public void likesCommentsAndBlogInvitationsOfOthersBecomeNotifications() throws Exception {
        Member bruno = new Member("bruno");
        aliceOnMain();
        // A post by user 1 (Alice) in the shape the app reads, passed along with each like and
        // comment event.
        JSONObject post = new JSONObject().put("type1", 2).put("id_publications", 7).put("id_publicataire_bloggeur", "1")
                .put("nb_likes", 1).put("nb_shares", 0).put("nb_comments", 1).put("temps", "2026-03-01 10:00:00")
                .put("description", "Beau temps").put("humeur", 1).put("position", "").put("liked", false)
                .put("users_like", new JSONObject().put("error", true));
        for (String tag : new String[]{"jaime_normal", "comment_normal"}) {
            // One "jaime" event and one "commentaire" event, each from user 2 about publication 7.
            bruno.socket.emit(tag.startsWith("jaime") ? "jaime" : "commentaire", new JSONObject().put("code", "1")
                    .put("tag", tag).put("id_pub", 7).put("id_user", "2").put("json", post));
        }
        // Bruno's blog from the stub store, marked with type1 5010, goes with both invitations.
        JSONObject blog = new JSONObject(server.store.blog("2").toString()).put("type1", 5010);
        for (String event : new String[]{"invitation_sub", "invitation_admin"}) {
            bruno.socket.emit(event, new JSONObject().put("id_from", "2").put("nom_from", "Durand Bruno").put("id_to", "1")
                    .put("id_publication", "2").put("type2", event.endsWith("sub") ? "invitation_blog" : "admin_to_blog")
                    .put("categorie", "blog").put("lu", "0").put("json", blog));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The like, the comment and the two blog invitations must each give one notification, four
        // in all.
        settle(() -> shadowOf(manager).getAllNotifications().size() == 4);
        List<String> shown = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            shown.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " > "
                    + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName());
        }
        // Sorted so that the check does not depend on the order in which the events arrived.
        Collections.sort(shown);
        assertEquals(Arrays.asList(
                "commented on your post > .activity.Commentload",
                "invited you to become an administrator of a blog > .activity.ActivityBlogProfilother",
                "invited you to subscribe to a blog > .activity.ActivityBlogProfilother",
                "liked your post > .activity.ShowNotification"), shown);
    }

    @Test
    public void picturesAndVoiceMessagesAreSentAndReceivedLive() throws Exception {
        Member bruno = new Member("bruno");
        ActivitySendMessage1 chat = chatWith("Bruno Durand");
        // The picture button starts an activity for a result, which the test answers with a 4×4
        // PNG saved in the cache directory.
        chat.findViewById(R.id.picture_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        File picture = new File(chat.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picture goes out as a message of type 2.
        settle(() -> bruno.got("received_msg", "\"type\":2"));
        AtomicBoolean heard = new AtomicBoolean();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                heard.set(true);
                try {
                    // As a microphone gives it: 16 000 two-byte samples a second.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Granted before the touch, so pressing the mic records instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = chat.findViewById(R.id.mic_button);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Release comes only after a first read, so the voice message has audio in it.
        waitFor(heard::get);
        // The release at event time 100 ends the recording, which then goes out as type 1.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
        settle(() -> bruno.got("received_msg", "\"type\":1"));
        // Both rows now show the files that the chat server serves: a picture sent, a voice message sent.
        RecyclerView.Adapter adapter = ((RecyclerView) chat.findViewById(R.id.messages_recycler)).getAdapter();
        // The last row must take view type 4 and the one before it type 6, as each file comes back
        // from the server.
        settle(() -> adapter.getItemViewType(adapter.getItemCount() - 1) == 4);
        assertEquals(6, adapter.getItemViewType(adapter.getItemCount() - 2));
        JSONObject history = server.store.conversation(alice, bruno.code);
        JSONObject voice = history.getJSONArray("data").getJSONObject(history.getJSONArray("data").length() - 1);
        byte[] wav = server.store.file("/voice/" + voice.getString("media"));
        // A WAV file has "RIFF" at bytes 0–3 and "WAVE" at bytes 8–11.
        assertEquals("RIFF WAVE", new String(wav, 0, 4, "US-ASCII") + " " + new String(wav, 8, 4, "US-ASCII"));
        // Byte 44 follows the standard 44-byte WAV header, so it is the first sample and must
        // equal the 7 that the fake microphone gave.
        assertTrue(wav.length > 44 && wav[44] == 7);
        // A picture that Bruno sends shows on his side at once.
        bruno.socket.emit("send_msg", new JSONObject().put("from", bruno.code).put("to", alice).put("message", "").put("type", 2).put("media", "p.png").put("id", "p"));
        // A type-2 message from Bruno must show at once as a row of view type 5.
        settle(() -> adapter.getItemViewType(adapter.getItemCount() - 1) == 5);
    }
}
