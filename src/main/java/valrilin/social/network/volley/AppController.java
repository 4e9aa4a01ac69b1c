/*
 * Holds the app-wide state that screens reach through the static instance set in onCreate: a
 * Volley request queue with an image loader on top of it, the session, the SQLite helper, the
 * current socket, a paused flag and a tracker. onCreate registers one receiver for every action in
 * ACTIONS, each given the package prefix, then restarts the socket service when the session is
 * logged in. The queue, loader, session, database helper and tracker are built on first use;
 * getInstance returns null until onCreate has run.
 */
package valrilin.social.network.volley;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;

import io.socket.client.Socket;

import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.services.SocketService;

/**
 * The application: one request queue, session, database and socket for every screen.
 */
public class AppController extends Application {
    /**
     * Default tag for queued requests, used when the caller passes none or an empty one.
     */
    public static final String TAG = AppController.class.getSimpleName();
    /** The app's broadcasts that the screens listen to through BraodCastReceiverNotification. */
    private static final String[] ACTIONS = {"msg_for_me", "ack_msg", "c_un_vu", "received_msg", "result_friends",
            "notif_user_online", "is_writing", "hors_ligne", "decrem", "add_amis_firbase", "new_publication",
            "new_publication_blog", "new_publication_notification", "update_feed_timeline", "update_number_comments",
            "update_feed_profil", "update_comment_feed_profil", "update_feed_my_blog", "update_comment_my_blog",
            "update_feed_sub_blog", "update_comment_sub_blog", "update_feed_blog_heart_stroke",
            "update_comment_blog_heart_stroke"};
    /**
     * Set in onCreate and static, so code without a Context can reach the application through
     * getInstance.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private SessionManager session;
    private SQLiteHandler sqLiteHandler;
    /**
     * Not created here: whoever opens the socket stores it with setmSocket, and the tests'
     * teardown disconnects it through getmSocket.
     */
    private Socket mSocket;
    private boolean paused;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Registered here: the app's broadcasts are implicit, which manifest receivers no longer get.
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            // Each short action becomes a full name, e.g. "ack_msg" becomes
            // "valrilin.social.network.ack_msg"; senders must use the prefixed name to reach the
            // receiver.
            filter.addAction("valrilin.social.network." + action);
        }
        // One receiver instance handles every action in the filter.
        registerReceiver(new BraodCastReceiverNotification(), filter);
        // getSession is used rather than the field, which is still null at this point.
        if (getSession().isLoggedIn()) {
            restartService();
        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use and reused afterwards; getImageLoader and both addToRequestQueue
        // overloads go through here.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // android.util.LruCache counts entries when sizeOf is not overridden, so this keeps at
            // most 20 bitmaps, dropping the least recently used, keyed by the key ImageLoader
            // passes.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty is true for null too, so a null or empty tag falls back to TAG and
        // every queued request carries a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public synchronized SessionManager getSession() {
        // synchronized keeps the first calls from several threads to a single SessionManager.
        if (session == null) {
            session = new SessionManager(getApplicationContext());
        }
        return session;
    }

    public synchronized SQLiteHandler getSqLiteHandler() {
        if (sqLiteHandler == null) {
            sqLiteHandler = new SQLiteHandler(getApplicationContext());
        }
        return sqLiteHandler;
    }

    public Socket getmSocket() {
        return mSocket;
    }

    public void setmSocket(Socket mSocket) {
        this.mSocket = mSocket;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** (Re)starts the socket service. */
    public void restartService() {
        Intent service = new Intent(this, SocketService.class);
        // Stopping before starting means a running instance is torn down, unless something is
        // bound to it, and goes through creation again instead of only receiving another start
        // command.
        stopService(service);
        startService(service);
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
