/*
 * Keeps one socket.io client for the signed-in user, authenticates it with a hash built from the
 * session, and turns each server event into either an app-wide broadcast carrying the raw payload
 * or a system notification. The constructor takes the shared socket from AppController and, when a
 * user id is stored, calls getSocket, which builds a socket only if none exists, registers every
 * listener, connects, sends Auth1 and stores the socket back on AppController. An incoming chat
 * message is saved to the local stores first; it then becomes a notification with sound, a
 * broadcast, or both, depending on the shared receiver list and whether the app is paused. Like,
 * comment and invitation events look up the sender in the local friend table and build a
 * SearchItem from the nested json object. The notification then opens a screen chosen by that
 * item's type.
 */
package valrilin.social.network.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.utf8.UTF8;
import io.socket.utf8.UTF8Exception;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.ActivityPublicationNotification;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.activity.Commentload;
import valrilin.social.network.activity.ShowNotification;
import me.leolin.shortcutbadger.ShortcutBadger;
import valrilin.social.network.factory.FeedItemFactory;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.Message;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Keeps the socket.io connection and turns its events into broadcasts
 * and notifications.
 */
public class SocketService extends IntentService {

    /**
     * Bound to the looper of the thread that constructs the service; the constructor posts a
     * runnable on it that reposts itself every second.
     */
    private final Handler handler = new Handler();

    /**
     * Session key-value store, read for "id_utilisateur", for the hash that Utils.getMD5 derives,
     * and for the "countnotification" badge counter.
     */
    private SessionManager session;

    /**
     * Local message table, used to resolve the sender of a chat message, to store it, and to load
     * a conversation for the notification's tap target.
     */
    private SQLMessageHelperImpl sqlMessageHelper;

    /**
     * Local friend and blog tables, used to resolve the senders of social events and to check
     * whether a blog is already stored.
     */
    private SQLiteHandler sqLiteHandler;
    /**
     * Shared with AppController: it is taken from there in the constructor, and getSocket builds a
     * new one only while it is null.
     */
    private Socket mSocket;
    /**
     * Holds the last badge count written; sendNotificationLike re-reads the stored count before
     * each increment, so the initial 1 is always replaced.
     */
    private int numberCount = 1;
    /**
     * Re-sends the Auth1 hash after every automatic reconnect, but only while a user id is stored
     * in the session.
     */
    Emitter.Listener reconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (session.getValue("id_utilisateur") != null) {
                sendAuth();
            }
        }
    };
    /**
     * Forwards the raw payload under the extra key "json"; some listeners here use "json" and
     * others "arg1", so receivers must read the key that their action uses.
     */
    Emitter.Listener msg_for_me = new Emitter.Listener() {
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.msg_for_me");
            Bundle bundle = new Bundle();
            bundle.putString("json", args[0].toString());
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Resolves the sender from the "id_amis" field; a payload that is not valid JSON or lacks that
     * field is printed and dropped. An unknown sender gives null, and sendNotificationInvitAdmin
     * then shows nothing.
     */
    Emitter.Listener received_invite_to_admin = new Emitter.Listener() {
        public void call(Object... args) {
            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                Amis amis = sqLiteHandler.getAmisWithPermission(jsonObject.getString("id_amis"));
                sendNotificationInvitAdmin(amis, args[0].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Same pattern as msg_for_me: the raw acknowledgement payload travels under "json".
     */
    Emitter.Listener ack_msg = new Emitter.Listener() {
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.ack_msg");
            Bundle bundle = new Bundle();
            bundle.putString("json", args[0].toString());
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Maps the server's auth reply to an int under "arg1": 1 when the payload's "success" is true,
     * and 3 when it is false or cannot be read as a JSON boolean. For example, {"success":false}
     * gives 3, and a plain string payload goes through the catch and also gives 3.
     */
    Emitter.Listener result_auth = new Emitter.Listener() {
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.no_connection_found");
            Bundle bundle = new Bundle();
            // Overwritten on every path below, so the payload alone decides the final value.
            bundle.putInt("arg1", 1);
            try {
                if ((new JSONObject(args[0].toString())).getBoolean("success"))
                    bundle.putInt("arg1", 1);
                else bundle.putInt("arg1", 3);
            } catch (JSONException e) {
                bundle.putInt("arg1", 3);
            }
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Forwards the payload under "arg1" on its own action, which is separate from the is_writing
     * action that onTyping uses.
     */
    Emitter.Listener remove_typing = new Emitter.Listener() {
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.remove_typing");
            Bundle bundle = new Bundle();
            bundle.putString("arg1", args[0].toString());
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Same lookup as the admin invitation; payloads that fail to parse are printed and ignored,
     * and null senders are filtered inside sendNotificationInvitSub.
     */
    Emitter.Listener received_invite_to_sub = new Emitter.Listener() {
        public void call(Object... args) {

            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                Amis amis = sqLiteHandler.getAmisWithPermission(jsonObject.getString("id_amis"));
                sendNotificationInvitSub(amis, args[0].toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Relays the server's "all_messages" event unchanged, as a string under "arg1".
     */
    Emitter.Listener resultat = new Emitter.Listener() {
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.all_messages");
            Bundle bundle = new Bundle();
            bundle.putString("arg1", args[0].toString());
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Any socket error reports arg1 = 1 on the same action that result_auth uses, which is the
     * same value as a successful auth.
     */
    Emitter.Listener onError = new Emitter.Listener() {
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.no_connection_found");
            Bundle bundle = new Bundle();
            bundle.putInt("arg1", 1);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Expects a payload shaped like {"info_response":{"from":…, "message":…}}. If storing fails
     * for any reason, the error is printed and the notify or broadcast steps below still run with
     * the raw payload.
     */
    Emitter.Listener received_msg = new Emitter.Listener() {
        public void call(Object... args) {

            // The message is stored before the screens are told, as they count the unread ones from the store.
            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                JSONObject info_response = jsonObject.getJSONObject("info_response");
                // Messages whose sender is not in the local table, or whose stored id is empty,
                // are not stored; the notify or broadcast steps still run.
                Amis amis = sqlMessageHelper.getAmis(info_response.getString("from"));

                if (amis != null && !amis.getId().equals("")) {
                    Message msg = new Message();
                    // The text is passed through UTF8.decode before storing; a decode failure
                    // lands in the generic catch and nothing is stored.
                    msg.setMessage(UTF8.decode(info_response.getString("message")));
                    msg.setUser_to(session.getValue("id_utilisateur").toString());
                    msg.setUser_from(amis.getId());
                    msg.setDifference("");
                    // The stored time is the local receive time, in the pattern
                    // yyyy-MM-dd'T'HH:mm:ss.SSS and the device locale, not a time taken from the
                    // payload.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
                    String date = sdf.format(new Date());
                    msg.setDate_message(date);
                    msg.setStatus("1");
                    sqlMessageHelper.insert(msg);
                    // The same message is also written through sqLiteHandler, so both local stores
                    // receive it.
                    sqLiteHandler.updateMessageFromCache(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no registered receivers, the message only becomes a system notification with
            // sound and no broadcast is sent.
            if (BraodCastReceiverNotification.listenerReceivers.isEmpty()) {

                handleMessageReceived(args[0].toString());
                playSound();

            } else {
                // With receivers registered but the app paused, a notification is shown without
                // sound, and the broadcast below is still sent.
                if (AppController.getInstance().isPaused()) handleMessageReceived(args[0].toString());


                Intent intent = new Intent("valrilin.social.network.received_msg");
                Bundle bundle = new Bundle();
                bundle.putString("arg1", args[0].toString());
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
    };
    /**
     * Friend list results are relayed as a raw string under "arg1" and are not parsed here.
     */
    Emitter.Listener result_friends = new Emitter.Listener() {
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.result_friends");
            Bundle bundle = new Bundle();
            bundle.putString("arg1", args[0].toString());
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Online-status events are relayed unchanged under "arg1".
     */
    Emitter.Listener notif_user_online = new Emitter.Listener() {

        public void call(final Object... args) {
            Intent intent = new Intent("valrilin.social.network.notif_user_online");
            Bundle bundle = new Bundle();
            bundle.putString("arg1", args[0].toString());
            intent.putExtras(bundle);
            sendBroadcast(intent);

        }
    };
    /**
     * Registered for the server's "is_writing" event and relayed under "arg1".
     */
    Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.is_writing");
            Bundle bundle = new Bundle();
            bundle.putString("arg1", args[0].toString());
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Fires while socket.io is attempting to reconnect; it reports arg1 = 2 on the
     * connection-state action.
     */
    Emitter.Listener re_conx = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.no_connection_found");
            Bundle bundle = new Bundle();
            bundle.putInt("arg1", 2);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Reports arg1 = 3. The same listener is also registered for "reconnect_failed", so a plain
     * disconnect and a failed reconnect produce the same broadcast.
     */
    Emitter.Listener disconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.no_connection_found");
            Bundle bundle = new Bundle();
            bundle.putInt("arg1", 3);
            intent.putExtras(bundle);

            sendBroadcast(intent);

        }
    };
    /**
     * Relayed under "json", like msg_for_me and ack_msg.
     */
    Emitter.Listener c_un_vu = new Emitter.Listener() {
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.c_un_vu");
            Bundle bundle = new Bundle();
            bundle.putString("json", args[0].toString());
            intent.putExtras(bundle);
            sendBroadcast(intent);

        }
    };
    /**
     * Relayed under "arg1".
     */
    Emitter.Listener hors_ligne = new Emitter.Listener() {
        public void call(Object... args) {
            Intent intent = new Intent("valrilin.social.network.hors_ligne");
            Bundle bundle = new Bundle();
            bundle.putString("arg1", args[0].toString());
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    };
    /**
     * Notifies only when the sender is found locally; the payload's notif_type and nested json
     * then choose the text and the screen to open.
     */
    Emitter.Listener liked = new Emitter.Listener() {
        public void call(Object... args) {
            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                Amis amis = sqLiteHandler.getAmisWithPermission(jsonObject.getString("id_amis"));
                if (amis != null) {
                    sendNotificationLike(amis, args[0].toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Uses the same path as likes; here the null check on the sender is the one inside
     * sendNotificationLike.
     */
    Emitter.Listener commented = new Emitter.Listener() {
        public void call(Object... args) {
            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                Amis amis = sqLiteHandler.getAmisWithPermission(jsonObject.getString("id_amis"));

                sendNotificationLike(amis, args[0].toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs when the system creates the service, before it has a context, so every helper is built
     * from AppController's application context rather than from this.
     */
    public SocketService() {
        super("valrilinService");
        setIntentRedelivery(true);
        session = new SessionManager(AppController.getInstance().getApplicationContext());
        sqlMessageHelper = new SQLMessageHelperImpl(AppController.getInstance().getApplicationContext());
        sqLiteHandler = new SQLiteHandler(AppController.getInstance().getApplicationContext());
        // Does nothing but repost itself one second later, so a message stays queued on the
        // handler for as long as the looper runs.
        Runnable sendUpdatesToUI = new Runnable() {
            public void run() {
                handler.postDelayed(this, 1000);
            }
        };

        handler.postDelayed(sendUpdatesToUI, 1000); // 1 second

        // If AppController already holds a socket, it is reused, and getSocket below will not
        // build or reconnect it.
        mSocket = AppController.getInstance().getmSocket();
        // Only sendAuth runs when no user id is stored, and sendAuth emits only when the hash is
        // non-empty and the session reports a login.
        if (session.getValue("id_utilisateur") != null) {
            getSocket();
        } else {

            if (!mSocket.connected()) {

                sendAuth();
            }
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }

    /**
     * Returns START_STICKY so the system recreates the service after killing it; the start intent
     * itself is not processed, because the work is driven by the socket listeners.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    /**
     * The service supports only being started; binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Synchronized on the service instance, so two concurrent calls cannot each build a socket.
     * Whatever exists at the end, new or old, is published to AppController and returned.
     */
    public synchronized Socket getSocket() {
        if (mSocket == null) {
            try {
                // Passing null key and trust managers makes init use the platform's default
                // managers, so the server certificate is checked against the system trust store.
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());

                // Set the SSLContext as default
                IO.setDefaultSSLContext(sc);

                // The same context is also installed as IO's default, so later sockets created
                // through IO without their own options use it too.
                IO.Options opts = new IO.Options();
                // With forceNew false, IO may reuse a cached manager for the same URL. With
                // reconnection on, the manager emits the reconnecting, reconnect and
                // reconnect_failed events handled below.
                opts.forceNew = false;
                opts.reconnection = true;
                opts.secure = true;
                opts.sslContext = sc;


                // A malformed CHAT_SOCKET_URL throws URISyntaxException here, which skips all
                // listener registration and lands in the catch.
                mSocket = IO.socket(ConfigURL.CHAT_SOCKET_URL, opts);

                // Listeners are attached before connect is called, so no event from the first
                // connection can arrive unhandled.
                mSocket.on("reconnect", reconnect)
                        .on("result_auth", result_auth)
                        .on("received_msg", received_msg)
                        .on("result_friends", result_friends)
                        .on("notif_user_online", notif_user_online)
                        .on("msg_for_me", msg_for_me)
                        .on("ack_msg", ack_msg)
                        .on("is_writing", onTyping).on("received_invite_to_admin", received_invite_to_admin)
                        .on("all_messages", resultat)
                        .on("remove_typing", remove_typing)
                        .on("c_un_vu", c_un_vu)
                        .on("received_invite_to_sub", received_invite_to_sub)
                        .on("hors_ligne", hors_ligne)
                        .on("liked", liked)
                        .on("commented", commented)
                        .on("disconnect", disconnect)
                        .on("reconnecting", re_conx)
                        .on("reconnect_failed", disconnect)
                        .on("error", onError);
                // auto connect
                if (session.getValue("id_utilisateur") != null) {
                    // The socket.io client buffers emits made before the connection opens, so the
                    // Auth1 sent right after connect goes out once the connection is up.
                    mSocket.connect();
                    sendAuth();
                }
            } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException e) {

                // mSocket stays null on this path, so the next getSocket call tries again from
                // scratch.
                session.setValueTyped("connected", false);

            }
        }
        // Publishing to AppController lets the next service instance pick up this socket in its
        // constructor instead of opening another.
        if (mSocket != null) AppController.getInstance().setmSocket(mSocket);

        return mSocket;
    }


    /**
     * Parses the same payload as received_msg and posts a notification for it, but does not store
     * the message again. Only the sender and the decoded text reach the notification.
     */
    public void handleMessageReceived(String message) {

        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject info_response = jsonObject.getJSONObject("info_response");
            Amis amis = null;
            try {
                // Any failure in the lookup is swallowed and leaves amis null, so nothing is shown
                // for an unknown sender.
                amis = sqlMessageHelper.getAmis(info_response.getString("from"));
            } catch (Exception e) {
            }

            if (amis != null && !amis.getId().equals("")) {
                Message msg = new Message();
                msg.setMessage(UTF8.decode(info_response.getString("message")));
                msg.setUser_to(session.getValue("id_utilisateur").toString());
                msg.setUser_from(amis.getId());

                msg.setDifference("");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
                String date = sdf.format(new Date());
                msg.setDate_message(date);
                msg.setStatus("1");

                sendNotification(amis, msg.getMessage());
            }

        } catch (JSONException | UTF8Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the session hash as a one-element JSON array string under the "Auth1" event, e.g.
     * ["<hash>"]. Nothing is sent when the hash is empty or the session reports no login, and any
     * exception is printed without emitting.
     */
    public void sendAuth() {
        try {
            if (!Utils.getMD5(session).equals("") && session.isLoggedIn()) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(0, Utils.getMD5(session));
                mSocket.emit("Auth1", jsonArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to display the notifications
     */
    private void sendNotification(Amis amis, String messageBody) {

        // Tapping the notification opens ActivitySendMessage1 with the friend and the whole stored
        // conversation.
        Intent intent = new Intent(this, ActivitySendMessage1.class);
        Bundle bundle = new Bundle();
        // Selects every message with the friend on one side and the current user on either side.
        // For friend 42 and user 7, a row from 42 to 7 matches, but a row from 42 to 9 does not.
        ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class, "(user_to='" + amis.getId() + "' OR user_from='" + amis.getId() + "') AND (user_to='" + session.getValue("id_utilisateur").toString() + "' OR user_from='" + session.getValue("id_utilisateur").toString() + "')");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putSerializable("amis", amis);
        bundle.putSerializable("msg", listMessage);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The friend id, parsed as an int, is the request code and the notification id, so each
        // friend keeps one pending intent; a non-numeric id falls back to 1.
        int number = 1;
        try {
            number = Integer.parseInt(amis.getId());
        } catch (Exception e) {
        }
        // FLAG_CANCEL_CURRENT replaces a friend's earlier pending intent, so tapping any of that
        // friend's notifications opens the newest conversation extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, number, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The large icon is fetched from URL_USER_FOLDER/<id>/profil/130x130/<avatar> on the
        // calling thread before the notification is built.
        String icon = ConfigURL.URL_USER_FOLDER + amis.getId() + "/profil/130x130/" + amis.getAvatar();
        Bitmap largeIcon = PictureUtils.getBitmapFromURL(icon);
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.setBigContentTitle(Utils.getName(amis.getPrenom(), amis.getNom()));
        notiStyle.bigText(messageBody);

        NotificationCompat.Builder notificationBuilder;

        // Both branches build the same notification; only Lollipop and later also get the "msg"
        // category.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_valrilin_logo)
                    .setContentTitle(amis.getNom() + " " + amis.getPrenom()).setLargeIcon(largeIcon)
                    .setContentText(messageBody)
                    .setStyle(notiStyle)
                    .setVibrate(new long[]{500, 500})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory("msg")
                    .setAutoCancel(true).setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_valrilin_logo)
                    .setContentTitle(amis.getNom() + " " + amis.getPrenom()).setLargeIcon(largeIcon)
                    .setContentText(messageBody)
                    .setStyle(notiStyle)
                    .setVibrate(new long[]{500, 500})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true).setContentIntent(pendingIntent);


        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag is the message text and the id is the friend number: a repeated identical text
        // from the same friend replaces the earlier notification, while different texts stack.
        if (notificationManager != null)
            notificationManager.notify(messageBody, number, notificationBuilder.build());
    }

    /**
     * Reads notif_type and the nested json object before its try block, so a missing field throws
     * JSONException to the calling listener. FeedItemFactory turns json into a SearchItem, and a
     * null item shows nothing.
     */
    private void sendNotificationLike(Amis amis, String messageBody) throws JSONException, NullPointerException, ClassCastException {
        if (amis != null) {
            Intent intent = null;
            Bundle bundle = new Bundle();

            JSONObject jsonObject = new JSONObject(messageBody);
            String notif_type = jsonObject.getString("notif_type");
            JSONObject jsonObject2 = jsonObject.getJSONObject("json");
            SearchItem searchItem = FeedItemFactory.getFeed(jsonObject2, AppController.getInstance().getApplicationContext());
            if (searchItem != null) {
                try {


                    // A type not matched below leaves intent null, so no notification, badge
                    // change or sound follows.
                    switch (searchItem.getType1()) {
                        case SearchItem.BLOG:

                            intent = new Intent(this, ActivityBlogProfil1.class);
                            bundle.putSerializable("blog", searchItem);
                            intent.putExtras(bundle);
                            break;

                        case SearchItem.FEEDITEM:
                            // A notif_type starting with "jaime" opens ShowNotification with the
                            // item. Any other type, e.g. "comment_x", opens Commentload with
                            // position and feeder set to -1.
                            if (notif_type.startsWith("jaime")) {
                                intent = new Intent(this, ShowNotification.class);
                                bundle.putSerializable("object", searchItem);

                            } else {
                                intent = new Intent(this, Commentload.class);
                                bundle.putSerializable("resource", searchItem);
                                bundle.putInt("position", -1);
                                bundle.putInt("feeder", -1);
                            }
                            intent.putExtras(bundle);
                            break;

                        // For AMIS items the friend, not the SearchItem, is passed under "object".
                        case SearchItem.AMIS:
                            intent = new Intent(this, ActivityPublicationNotification.class);
                            bundle.putSerializable("object", amis);
                            intent.putExtras(bundle);
                            break;
                    }
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                        // The payload's hash is the request code, so distinct payloads keep
                        // separate pending intents and a repeated payload replaces its own.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, messageBody.hashCode(), intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        Bitmap largeIcon;
                        String icon;
                        // load avatar user
                        if (amis.getAvatar().contains("defaul")) {
                            largeIcon = BitmapFactory.decodeResource(AppController.getInstance().getApplicationContext().getResources(),
                                    R.drawable.ic_homme_square);
                        } else {
                            icon = ConfigURL.URL_USER_FOLDER + amis.getId() + "/profil/130x130/" + amis.getAvatar();
                            largeIcon = PictureUtils.getBitmapFromURL(icon);
                        }
                        if (largeIcon == null)
                            largeIcon = BitmapFactory.decodeResource(AppController.getInstance().getApplicationContext().getResources(),
                                    R.drawable.ic_homme_square);
                        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
                        notiStyle.setBigContentTitle(Utils.getName(amis.getPrenom(), amis.getNom()));
                        // The body text is the string resource that Utils.getNotifType chooses for
                        // this notif_type.
                        notiStyle.bigText(AppController.getInstance().getApplicationContext().getResources().getString(Utils.getNotifType(notif_type)));

                        NotificationCompat.Builder notificationBuilder;

                        // Lollipop and later use "nom prenom" as the title and the "social"
                        // category. Older versions use Utils.getName for the title and add a
                        // colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            notificationBuilder = new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.drawable.ic_valrilin_logo)
                                    .setTicker(AppController.getInstance().getApplicationContext().getResources().getString(R.string.app_name))
                                    .setContentTitle(amis.getNom() + " " + amis.getPrenom()).setLargeIcon(largeIcon)
                                    .setStyle(notiStyle)
                                    .setContentText(AppController.getInstance().getApplicationContext().getResources().getString(Utils.getNotifType(notif_type)))
                                    .setVibrate(new long[]{500, 500})
                                    .setPriority(Notification.PRIORITY_HIGH)
                                    .setCategory("social")
                                    .setAutoCancel(true).setContentIntent(pendingIntent);
                        } else {
                            notificationBuilder = new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.drawable.ic_valrilin_logo)
                                    .setTicker(AppController.getInstance().getApplicationContext().getResources().getString(R.string.app_name))
                                    .setContentTitle(Utils.getName(amis.getPrenom(), amis.getNom())).setLargeIcon(largeIcon)
                                    .setColor(ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.trans))
                                    .setStyle(notiStyle)
                                    .setVibrate(new long[]{500, 500})
                                    .setContentText(AppController.getInstance().getApplicationContext().getResources().getString(Utils.getNotifType(notif_type)))
                                    .setPriority(Notification.PRIORITY_HIGH)
                                    .setAutoCancel(true).setContentIntent(pendingIntent);


                        }
                        // The badge counter is re-read from the session, incremented and stored
                        // back as a string. For example, a stored 4 becomes "5", count_incremente
                        // is broadcast, and the launcher badge is later set to 5.
                        numberCount = Utils.getNumberBadge(session);
                        numberCount++;
                        session.setValue("countnotification", "" + numberCount);
                        Intent intent11 = new Intent("valrilin.social.network.count_incremente");
                        sendBroadcast(intent11);

                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            // Tag is the raw payload with id 0, so an identical payload replaces
                            // its notification. The badge and sound are applied only when a
                            // NotificationManager was obtained.
                            notificationManager.notify(messageBody, 0, notificationBuilder.build());
                            ShortcutBadger.applyCount(this, numberCount);
                            playSound();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the raw resource "l200" by name at runtime. Each call creates its own MediaPlayer,
     * which releases itself when playback completes.
     */
    public void playSound() {

        int id = getResources().getIdentifier("l200", "raw", getPackageName());

        MediaPlayer mediaPlayer = MediaPlayer.create(this, id);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

    }


    /**
     * Treats the nested item as a Blog; the cast sits inside the try, so a non-blog item is
     * printed and ignored. A blog not yet stored locally opens ActivityBlogProfilother, and a
     * stored one opens ActivityBlogProfil1, both with id 0.
     */
    private void sendNotificationInvitSub(Amis amis, String messageBody) throws JSONException, NullPointerException, ClassCastException {
        if (amis != null) {
            Intent intent;
            Bundle bundle = new Bundle();
            JSONObject jsonObject = new JSONObject(messageBody);

            JSONObject jsonObject2 = jsonObject.getJSONObject("json");
            SearchItem searchItem = FeedItemFactory.getFeed(jsonObject2, AppController.getInstance().getApplicationContext());
            if (searchItem != null) {
                try {


                    if (sqLiteHandler.getBlogExist(((Blog) searchItem).getId_blog(), "blog") == 0) {
                        intent = new Intent(this, ActivityBlogProfilother.class);
                        bundle.putSerializable("blog", searchItem);
                        bundle.putInt("id", 0);
                    } else {

                        intent = new Intent(this, ActivityBlogProfil1.class);
                        bundle.putSerializable("blog", searchItem);
                        bundle.putInt("id", 0);
                    }


                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                    PendingIntent pendingIntent = PendingIntent.getActivity(this, messageBody.hashCode(), intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    Bitmap largeIcon;
                    String icon;
                    // load avatar user
                    if (amis.getAvatar().contains("defaul")) {
                        largeIcon = BitmapFactory.decodeResource(AppController.getInstance().getApplicationContext().getResources(),
                                R.drawable.ic_homme_square);
                    } else {
                        icon = ConfigURL.URL_USER_FOLDER + amis.getId() + "/profil/130x130/" + amis.getAvatar();
                        largeIcon = PictureUtils.getBitmapFromURL(icon);
                    }
                    if (largeIcon == null)
                        largeIcon = BitmapFactory.decodeResource(AppController.getInstance().getApplicationContext().getResources(),
                                R.drawable.ic_homme_square);

                    NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
                    notiStyle.setBigContentTitle(Utils.getName(amis.getPrenom(), amis.getNom()));
                    // The text comes from the fixed key "invitation_sub" rather than from the
                    // payload.
                    notiStyle.bigText(AppController.getInstance().getApplicationContext().getResources().getString(Utils.getNotifType("invitation_sub")));

                    NotificationCompat.Builder notificationBuilder;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notificationBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_valrilin_logo)
                                .setTicker(AppController.getInstance().getApplicationContext().getResources().getString(R.string.app_name))
                                .setContentTitle(amis.getNom() + " " + amis.getPrenom()).setLargeIcon(largeIcon)
                                .setStyle(notiStyle)
                                .setContentText(AppController.getInstance().getApplicationContext().getResources().getString(Utils.getNotifType("invitation_sub")))
                                .setVibrate(new long[]{500, 500})
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setCategory("social")
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent);
                    } else {
                        notificationBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_valrilin_logo)
                                .setTicker(AppController.getInstance().getApplicationContext().getResources().getString(R.string.app_name))
                                .setContentTitle(Utils.getName(amis.getPrenom(), amis.getNom())).setLargeIcon(largeIcon)
                                .setColor(ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.trans))
                                .setStyle(notiStyle)
                                .setVibrate(new long[]{500, 500})
                                .setContentText(AppController.getInstance().getApplicationContext().getResources().getString(Utils.getNotifType("invitation_sub")))
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent);


                    }
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Unlike likes and comments, this path plays a sound but leaves the badge
                    // counter unchanged.
                    if (notificationManager != null) {
                        notificationManager.notify(messageBody, 0, notificationBuilder.build());
                        playSound();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the blog with setToadmin(true) before bundling it, so the opened screen receives the
     * flag inside the serialized item.
     */
    private void sendNotificationInvitAdmin(Amis amis, String messageBody) throws JSONException, NullPointerException, ClassCastException {
        if (amis != null) {
            Intent intent;
            Bundle bundle = new Bundle();
            JSONObject jsonObject = new JSONObject(messageBody);
            JSONObject jsonObject2 = jsonObject.getJSONObject("json");
            SearchItem searchItem = FeedItemFactory.getFeed(jsonObject2, AppController.getInstance().getApplicationContext());

            if (searchItem != null) {
                ((Blog) searchItem).setToadmin(true);
                try {

                    // Always opens ActivityBlogProfilother, whether or not the blog is stored
                    // locally, unlike the subscription invite.
                    intent = new Intent(this, ActivityBlogProfilother.class);
                    bundle.putSerializable("blog", searchItem);
                    bundle.putInt("id", 0);


                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                    PendingIntent pendingIntent = PendingIntent.getActivity(this, messageBody.hashCode(), intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    Bitmap largeIcon;
                    String icon;
                    // load avatar user
                    if (amis.getAvatar().contains("defaul")) {
                        largeIcon = BitmapFactory.decodeResource(AppController.getInstance().getApplicationContext().getResources(),
                                R.drawable.ic_homme_square);
                    } else {
                        icon = ConfigURL.URL_USER_FOLDER + amis.getId() + "/profil/130x130/" + amis.getAvatar();
                        largeIcon = PictureUtils.getBitmapFromURL(icon);
                    }
                    if (largeIcon == null)
                        largeIcon = BitmapFactory.decodeResource(AppController.getInstance().getApplicationContext().getResources(),
                                R.drawable.ic_homme_square);
                    NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
                    notiStyle.setBigContentTitle(Utils.getName(amis.getPrenom(), amis.getNom()));
                    notiStyle.bigText(AppController.getInstance().getApplicationContext().getResources().getString(Utils.getNotifType("invitation_to_admin")));

                    NotificationCompat.Builder notificationBuilder;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notificationBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_valrilin_logo)
                                .setTicker(AppController.getInstance().getApplicationContext().getResources().getString(R.string.app_name))
                                .setContentTitle(amis.getNom() + " " + amis.getPrenom()).setLargeIcon(largeIcon)
                                .setStyle(notiStyle)
                                .setContentText(AppController.getInstance().getApplicationContext().getResources().getString(Utils.getNotifType("invitation_to_admin")))
                                .setVibrate(new long[]{500, 500})
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setCategory("social")
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent);
                    } else {
                        notificationBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_valrilin_logo)
                                .setTicker(AppController.getInstance().getApplicationContext().getResources().getString(R.string.app_name))
                                .setContentTitle(Utils.getName(amis.getPrenom(), amis.getNom())).setLargeIcon(largeIcon)
                                .setColor(ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.trans))
                                .setStyle(notiStyle)
                                .setVibrate(new long[]{500, 500})
                                .setContentText(AppController.getInstance().getApplicationContext().getResources().getString(Utils.getNotifType("invitation_to_admin")))
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent);


                    }
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Tagged with the raw payload and id 0 like the other social notifications;
                    // this path neither plays a sound nor changes the badge.
                    notificationManager.notify(messageBody, 0, notificationBuilder.build());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
