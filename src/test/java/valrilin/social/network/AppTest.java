package valrilin.social.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.ValrilinLoading;
import valrilin.social.network.fragments.FeedViewFragment1;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/** Runs the app in Robolectric against the stub server, and follows the intents it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    static {
        // Each test has its own server on the same port: no connection is kept open from one test to the next.
        System.setProperty("http.keepAlive", "false");
        // The app's crash handler ends the process so that the alarm it sets restarts the app: here it
        // must not end the tests' JVM, which is all it is kept from doing.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement caller : Thread.currentThread().getStackTrace()) {
                    if (caller.getClassName().endsWith(".MyExceptionHandler")) {
                        throw new SecurityException("exit " + status);
                    }
                }
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        // Screens of earlier tests are never destroyed, and their listeners would stand for this test's ones.
        BraodCastReceiverNotification.listenerReceivers.clear();
        server = new StubServer(java.net.URI.create(System.getProperty("valrilin.host")).getPort(), "stubs/data/valrilin.json");
    }

    /**
     * Requests still under way are dropped and the app's socket closed, so that no answer reaches the next
     * test's screens. socket.io keeps the app's socket (not forced new) by address: the next test's app
     * gets its own, not this one's with this test's listeners.
     */
    @After
    public void stopServer() throws Exception {
        com.android.volley.RequestQueue queue = valrilin.social.network.volley.AppController.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
        if (AppController.getInstance().getmSocket() != null) {
            AppController.getInstance().getmSocket().disconnect();
        }
        server.stop();
        Field managers = io.socket.client.IO.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((java.util.Map<?, ?>) managers.get(null)).clear();
    }

    /** Lets the main looper run until the condition holds, as server answers come in. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As waitFor, but the clock moves a frame at a time, so that drawing and animations go on. */
    protected static void settle(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idleFor(16);
        }
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts the app from its launcher, past the intro, and logs in: the loading screen that follows.
     * That screen loops its logo's fade for as long as it is shown, which the looper would follow
     * without end: it is resumed but not shown, so the logo never starts.
     */
    protected ValrilinLoading loginAs(String email, String password) throws Exception {
        valrilin.social.network.volley.AppController.getInstance().getSession().setFirst(false);
        Activity onboarding = Robolectric.buildActivity(valrilin.social.network.activity.OnboardingWithCenterAnimationActivity.class)
                .setup().windowFocusChanged(true).get();
        idleFor(1000);
        Activity login = follow(follow(onboarding));
        ((android.widget.TextView) login.findViewById(R.id.email)).setText(email);
        ((android.widget.TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        return loading(login);
    }

    /** Logs in and follows the loading screen to Main. */
    protected Main home(String email, String password) throws Exception {
        ValrilinLoading loading = loginAs(email, password);
        waitFor(loading::isFinishing);
        return follow(loading);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** An action sent to a page as another device would, its tag encrypted except on duke_URL: the answer. */
    protected static JSONObject ask(String url, String action, String... params) throws Exception {
        StringBuilder body = new StringBuilder("tag=" + (url.equals(ConfigURL.duke_URL) ? action : Utils.crypt(action)));
        for (int i = 0; i < params.length; i += 2)
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(all.next());
        }
    }

    /** The loading screen that the login screen opened, resumed but not shown (see loginAs). */
    protected static ValrilinLoading loading(Activity login) {
        return Robolectric.buildActivity(ValrilinLoading.class, shadowOf(login).getNextStartedActivity()).create().start().resume().get();
    }

    protected static SessionManager session() {
        return AppController.getInstance().getSession();
    }

    protected static String types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    /** The next activity the given one started, past the permission requests. */
    protected static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** The row at this position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Menu drawer(Main main) {
        return ((NavigationView) main.findViewById(R.id.nav_left_view)).getMenu();
    }

    /** The requests of the app under way. */
    protected static Set<?> requests() throws ReflectiveOperationException {
        Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        return (Set<?>) current.get(AppController.getInstance().getRequestQueue());
    }

    /** Lets the requests under way come back. */
    protected static void requestsDone() throws Exception {
        Set<?> requests = requests();
        waitFor(() -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /**
     * Pulls the screen's feed (Main's, a blog's) down to refresh it, once the requests under way are
     * back. Robolectric does not draw the spinner's animation to its end, so the refresh listener is
     * called as the gesture would then; the spinner stops when the first page is in.
     */
    protected static void pull(Activity screen) throws Exception {
        requestsDone();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Sends an action to the server as the app does, from elsewhere (another device, a sign-up). */
    protected static JSONObject send(String action, String... params) throws Exception {
        return ask(ConfigURL.URL_REGISTER, action, params);
    }

    /** Sends an action to the blog endpoint as the app does, from another device (in a lambda too). */
    protected static JSONObject sendBlog(String action, String... params) {
        try {
            return ask(ConfigURL.duke_URL, action, params);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The home feed's items once its first page is in. */
    @SuppressWarnings("unchecked")
    protected static List<SearchItem> items(Main main) throws ReflectiveOperationException, InterruptedException {
        feed(main);
        Field field = FeedViewFragment1.class.getDeclaredField("feedList");
        field.setAccessible(true);
        return (List<SearchItem>) field.get(main.getSupportFragmentManager().findFragmentById(R.id.container_main));
    }

    /** The home feed's row of this post as shared by the share with this id (0: the post itself), scrolled into view. */
    protected static View row(Main main, int post, int share) throws ReflectiveOperationException, InterruptedException {
        List<SearchItem> items = items(main);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FeedItem && ((FeedItem) items.get(i)).getId() == post && ((FeedItem) items.get(i)).getId_Partage() == share) {
                return row(feed(main), i);
            }
        }
        throw new AssertionError("no row of post " + post);
    }

    /** The first row of this view type in the activity's list, scrolled into view. */
    protected static View rowOfType(Activity activity, int type) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int position = 0;
        while (list.getAdapter().getItemViewType(position) != type) {
            position++;
        }
        return row(list, position);
    }

    /** The home feed of Main once its first page is in. */
    protected static RecyclerView feed(Main main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) != 125);
        return list;
    }

    /** Taps an item of the popup menu last shown, in its list. */
    protected static void choose(int itemId) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView menu = find(windows.getRootView(names[names.length - 1]), ListView.class);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId)
                menu.performItemClick(null, i, i);
        }
    }

    /** The first view of this type in the tree under view, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Starts the activity that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    /**
     * A camera app on the device, and its folder: as on a device, DCIM/Camera is in the shared storage
     * that the FileProvider's paths name.
     */
    protected static File cameraApp(Activity activity) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        return folder;
    }

    /** FileProvider keeps the folders of its first use, an earlier test's: this test's app folders are others. */
    protected static void forgetFileProviderFolders() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
