/*
 * Drives the money screen end to end under Robolectric: each test logs Alice in, reaches
 * ActivityMoney through the messages screen's bank button, and works its bank, tree and
 * sponsorship pages through real taps, popup menus and MaterialDialog fields. setUp gives Alice's
 * stored user the PIN and secret answer that every guarded dialog checks, and keeps a count of
 * Volley requests queued minus finished so answered() can wait for the queue to drain.
 * Robolectric's WebView loads nothing, so the PostingWebView shadow records each postUrl call, and
 * load() replays it over HTTP against the host in the valrilin.host property before firing
 * onPageFinished. Results are checked on screen and also by posting actions straight to the
 * server, such as getcredit for balances.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import valrilin.social.network.activity.ActivityArbreParrain;
import valrilin.social.network.activity.ActivityLogin;
import valrilin.social.network.activity.ActivityMoney;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.TreeWebViewActivity;
import valrilin.social.network.activity.ValrilinLoading;
import valrilin.social.network.fragments.FragementMoney;
import valrilin.social.network.fragments.FragementParrainage;
import valrilin.social.network.fragments.FragmentArbre;
import valrilin.social.network.underaccount.ActivitySSCompte;
import valrilin.social.network.underaccount.data.UnderAccount;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/** The money screen (bank, credit, commission), the binary tree, sponsorship requests, under-accounts and the web tree. */
@Config(shadows = TreeMoneyTest.PostingWebView.class)
public class TreeMoneyTest extends AppTest {

    /** Robolectric's WebView loads nothing: this one keeps what the app posts, for the test to post it to the stub server. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Last URL given to postUrl, null until the app posts; load() strips the valrilin.host
         * prefix from it, so it must start with that host.
         */
        String url;
        String body;

        /**
         * Each call overwrites the previous url and body, so only the latest post is kept; the
         * bytes are decoded as UTF-8 so load() can send the same form body again.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /**
     * Set by money() or by the web tree test before drawer() reads it; calling drawer() first
     * would throw a NullPointerException.
     */
    private Main main;
    /**
     * Requests in flight: raised on REQUEST_QUEUED and lowered on REQUEST_FINISHED, so it reads
     * zero only when nothing queued is still pending.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // PIN 1234 and answer Rex are what the dialogs compare against; the tests that type Max or
        // 0000 depend on these values to get their refusals.
        server.store.user("email", "alice@valrilin.test").put("code_PIN", "1234")
                .put("question_secrete", "First pet?").put("reponse_secrete", "Rex");
        // The listener goes on the app's shared queue, so it also counts the requests the app
        // sends by itself, not only those the tests cause.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requests.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                requests.decrementAndGet();
            }
        });
    }

    /** Until every request the app sent is answered (and what the answers sent in turn). */
    private void answered() throws Exception {
        // Polls the counter; tests call this before opening a menu whose screen needs data that is
        // still loading.
        waitFor(() -> requests.get() == 0);
    }

    /** Alice logged in, from the messages screen's bank button. */
    private ActivityMoney money() throws Exception {
        // Order matters: the loading screen must finish before follow() can pick up Main, and main
        // must be set before drawer() uses it.
        ValrilinLoading loading = loginAs("alice@valrilin.test", "alice2026");
        waitFor(loading::isFinishing);
        main = follow(loading);
        Activity messages = drawer(R.id.nav_messages);
        messages.findViewById(R.id.message_bottom).performClick();
        return follow(messages);
    }

    /**
     * Calls onNavigationItemSelected directly instead of opening the drawer, then follows the
     * activity that main started; the caller's assignment fixes T.
     */
    private <T extends Activity> T drawer(int item) throws Exception {
        NavigationView navigation = main.findViewById(R.id.nav_left_view);
        main.onNavigationItemSelected(navigation.getMenu().findItem(item));
        return follow(main);
    }

    /** A page of the money screen, once the pager made it and its view. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(ActivityMoney money, Class<T> type) throws Exception {
        // A one-slot array so the lambda can store its find; the loop keeps the last fragment of
        // the type that already has a view, because the pager can hold a fragment before its view
        // exists.
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment fragment : money.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    page[0] = fragment;
                }
            }
            return page[0] != null;
        });
        return (T) page[0];
    }

    /** An action of the stub server, as the app sends it. */
    private static JSONObject action(String tag, String params) throws Exception {
        // The tag is encrypted with Utils.crypt just as the app sends it; params are appended
        // unchanged, so callers must pass them already form-encoded.
        return new JSONObject(post("/android/android/", "tag=" + Utils.crypt(tag) + "&" + params));
    }

    private static JSONObject account(String code) throws Exception {
        // Returns the server's getcredit answer for a member or under-account code; tests read its
        // credit field, e.g. 40 for VAL00001 before any transfer.
        return action("getcredit", "id=" + code);
    }

    private static String post(String path, String body) throws Exception {
        // The base URL comes from the valrilin.host system property, so the tests reach the same
        // server the app's requests go to.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("valrilin.host") + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 status comes back as the text "HTTP <code>" instead of an exception, which
        // lets the web tree test assert "HTTP 403"; action() would then fail to parse it as JSON.
        if (connection.getResponseCode() != 200) {
            return "HTTP " + connection.getResponseCode();
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads the whole body before decoding it, so multi-byte UTF-8 characters are not
            // split.
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /** Loads what the WebView was asked to post from the stub server, as the WebView would, and tells its client. */
    private static String load(WebView web) throws Exception {
        PostingWebView shadow = Shadow.extract(web);
        // Cuts the host off the recorded URL to get the path, then posts the recorded body to it,
        // giving the HTML the page would have shown.
        String html = post(shadow.url.substring(System.getProperty("valrilin.host").length()), shadow.body);
        // Called only after the fetch, like a real load; the tests then expect the app's client to
        // have made layoutmoney visible.
        shadow.getWebViewClient().onPageFinished(web, shadow.url);
        return html;
    }

    private static MaterialDialog dialog() {
        // The latest dialog may be a platform one or none at all; failing here gives a clear
        // message instead of a ClassCastException.
        if (!(ShadowDialog.getLatestDialog() instanceof MaterialDialog)) {
            throw new AssertionError("no dialog of the app is showing");
        }
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String content() {
        // Yields an empty string when the dialog has no content view, so waits that compare the
        // content can keep polling without throwing.
        return dialog().getContentView() == null ? "" : dialog().getContentView().getText().toString();
    }

    /**
     * Fields live in the current dialog's custom view; a dialog without one, or a different id,
     * makes this throw.
     */
    private static void type(int id, String text) {
        ((TextView) dialog().getCustomView().findViewById(id)).setText(text);
    }

    private static void ok() {
        // After the positive button, one frame lets the next dialog run its show listener before
        // the test types into it.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        frame();
    }

    /** One frame, for the dialogs' show listeners that fill their fields. */
    private static void frame() {
        // Idles for exactly the shadow Choreographer's frame delay, the time one frame callback
        // needs to run.
        idleFor(ShadowChoreographer.getFrameDelay().toMillis());
    }

    /** Picks an item of the popup menu that is showing. */
    private static void popup(int item) throws Exception {
        // The popup menu lives in its own window, so each window root is searched for a ListView
        // and its MenuItem entries are matched by id.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = find(root, ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof MenuItem && ((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                    // Clicks with no child view, passing the position as both position and id; the
                    // first match ends the search and anything else throws.
                    list.performItemClick(null, i, i);
                    frame();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item");
    }

    /** Touches a tree slot, at the place its screen computes from the display (x as a share of the width, level 1 to 3). */
    private static void touch(Activity activity, View tree, double x, int level) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Levels 1, 2 and 3 sit at 11%, 28% and 45% of the display height; on a 480×800 display,
        // touch(…, 0.25, 2) lands at x 120, y 224.
        double y = metrics.heightPixels * new double[]{0.11, 0.28, 0.45}[level - 1];
        ViewGroup draw = tree.findViewById(R.id.draw);
        // The touch goes to the last child of draw, the view that takes the tree's touches; only
        // ACTION_DOWN is sent, with zero times and no meta state.
        draw.getChildAt(draw.getChildCount() - 1)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) (metrics.widthPixels * x), (float) y, 0));
    }

    private static int drawn(View tree, int node) {
        // Gives the resource the slot's drawable was made from, so a test can tell an empty slot
        // (ic_add_tree) from an under-account (soucompte) or a member picture.
        return shadowOf(((ImageView) tree.findViewById(node)).getDrawable()).getCreatedFromResId();
    }

    /** The tree page once drawn; after a node was opened, its new view (not the old one). */
    private static View treeView(ActivityMoney money, View old) throws Exception {
        // Pass null for the first drawing; after a node is opened, pass the previous view so the
        // wait holds until the fragment has a different view with drawn children.
        FragmentArbre fragment = page(money, FragmentArbre.class);
        waitFor(() -> fragment.getView() != null && fragment.getView() != old
                && ((ViewGroup) fragment.getView().findViewById(R.id.draw)).getChildCount() > 0);
        return fragment.getView();
    }

    /** Draws the screen, as a picture of it would: the tree's view places its avatars as it draws. */
    private static boolean draw(Activity activity) {
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Always true, so it can sit inside a settle condition, where it forces a draw on every
        // check.
        return true;
    }

    /** Each avatar is shown whole, inside the screen. */
    private static void onScreen(Activity activity, View tree, int... avatars) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen bounds from the display metrics; a shown rect that reaches past them fails the
        // containment check.
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        for (int id : avatars) {
            View avatar = tree.findViewById(id);
            Rect shown = new Rect();
            // An avatar passes only if it is shown, has a visible rect at least as large as the
            // view, and that rect lies fully on screen; the message names the failing id.
            assertTrue(activity.getResources().getResourceEntryName(id), avatar.isShown() && avatar.getGlobalVisibleRect(shown)
                    && shown.width() >= avatar.getWidth() && shown.height() >= avatar.getHeight() && screen.contains(shown));
        }
    }

    /** The first request of the sponsorship page, once shown. */
    private static View request(ActivityMoney money) throws Exception {
        RecyclerView list = page(money, FragementParrainage.class).getView().findViewById(R.id.listparrainage);
        // Waits until the list has bound at least one row; the tests expect Dylan's request to
        // come first.
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void moneyScreenShowsTheBankAndMovesCreditAndCommission() throws Exception {
        ActivityMoney money = money();
        View bank = page(money, FragementMoney.class).getView();
        WebView web = bank.findViewById(R.id.webmoney);
        // The app posts to the bank URL when the page opens, before any load() is done.
        assertEquals(ConfigURL.bank_URL, ((PostingWebView) Shadow.extract(web)).url);
        String html = load(web);
        assertTrue(html, html.contains("<h1>Alice Martin</h1><p>Credit: 40 $</p><p>Commission: 15 $</p>"));
        assertTrue(html.contains("<tr><td>VAL00001-1</td><td>25 $</td></tr>"));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.layoutmoney).getVisibility());

        View tree = treeView(money, null);
        // The tree page fills these from its own requests, so they are polled; 40 credit, 15
        // commission and one under-account match Alice's stored data.
        waitFor(() -> text(tree, R.id.creditarbre).equals("40 $") && text(tree, R.id.commissioncredit).equals("15 $")
                && text(tree, R.id.numberunderAccount).equals("1"));

        tree.findViewById(R.id.menu).performClick();
        popup(R.id.transferBtn);
        type(R.id.questionsecreteedt, "Rex");
        type(R.id.codepinedt, "1234");
        ok();
        waitFor(() -> dialog().getCustomView() != null && text(dialog().getCustomView(), R.id.credittv).endsWith("40 credit"));
        type(R.id.tosendedt, "5");
        type(R.id.receiveredt, "VAL00002");
        ok();
        waitFor(() -> content().equals(money.getString(R.string.credit_transfred_to) + " VAL00002"));
        // Sending 5 credit to Bruno leaves Alice with 40 − 5 = 35 and gives Bruno 5.
        assertEquals(35, account("VAL00001").getInt("credit"));
        assertEquals(5, account("VAL00002").getInt("credit"));

        tree.findViewById(R.id.menu).performClick();
        popup(R.id.rechargeBtn);
        type(R.id.transfercreditedt, "Rex");
        type(R.id.transfercreditedt1, "1234");
        ok();
        // The app puts two spaces before the dollar sign in this text, so the wait compares with
        // that exact spacing.
        waitFor(() -> dialog().getCustomView() != null && text(dialog().getCustomView(), R.id.credittransfertv).equals("Your commission is 15  $"));
        type(R.id.totransferdt, "10");
        ok();
        waitFor(() -> content().equals("Commission Transfred succeffuly"));
        // Moving 10 of commission into credit takes Alice from 35 to 45.
        assertEquals(45, account("VAL00001").getInt("credit"));
    }

    @Test
    public void treeDrawsTheMemberAndTwoLevelsAndOpensANode() throws Exception {
        ActivityMoney money = money();
        View tree = treeView(money, null);
        // On Alice's tree the right child slot is empty and the far-left grandchild is an
        // under-account, while the left child and its right child are members.
        assertEquals(R.drawable.ic_add_tree, drawn(tree, R.id.droiteimg));
        assertEquals(R.drawable.soucompte, drawn(tree, R.id.ggimg));
        assertNotEquals(R.drawable.ic_add_tree, drawn(tree, R.id.gaucheimg));
        assertNotEquals(R.drawable.ic_add_tree, drawn(tree, R.id.gdimg));

        // 0.25 of the width on level 2 is the left child, Bruno; opening him makes the screen
        // reload with his code in the intent's id extra.
        touch(money, tree, 0.25, 2);
        View bruno = treeView(money, tree);
        assertEquals("VAL00002", money.getIntent().getStringExtra("id"));
        ViewGroup trail = bruno.findViewById(R.id.layout1);
        // The trail holds one step, back to Alice; clicking it redraws her tree with her code as
        // the id.
        assertEquals(1, trail.getChildCount());
        assertEquals(R.drawable.soucompte, drawn(bruno, R.id.gaucheimg));
        assertNotEquals(R.drawable.ic_add_tree, drawn(bruno, R.id.droiteimg));
        assertEquals(R.drawable.ic_add_tree, drawn(bruno, R.id.ggimg));

        trail.getChildAt(0).performClick();
        View alice = treeView(money, bruno);
        assertEquals("VAL00001", money.getIntent().getStringExtra("id"));
        assertEquals(R.drawable.soucompte, drawn(alice, R.id.ggimg));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void treeTabShowsItsAvatarsOnTheScreen() throws Exception {
        ActivityMoney money = money();
        ((TabLayout) money.findViewById(R.id.tabs_money)).getTabAt(2).select();
        ViewPager pager = money.findViewById(R.id.view_pager_money);
        View tree = treeView(money, null);
        // Draws on each check, because the tree places its avatars during drawing, and stops once
        // the pager has reached the third page.
        settle(() -> draw(money) && pager.getScrollX() == 2 * pager.getWidth());
        onScreen(money, tree, R.id.parentimg, R.id.gaucheimg, R.id.droiteimg);
        assertEquals(View.GONE, tree.findViewById(R.id.noconarbrebtn).getVisibility());

        touch(money, tree, 0.25, 2);
        View bruno = treeView(money, tree);
        draw(money);
        onScreen(money, bruno, R.id.parentimg, R.id.gaucheimg, R.id.droiteimg, R.id.ggimg, R.id.gdimg, R.id.dgimg, R.id.ddimg);
    }

    @Test
    public void acceptingARequestPlacesTheMemberWhoIsThenLetIn() throws Exception {
        ActivityMoney money = money();
        View row = request(money);
        // The row text is the requester's last name and first name followed by the request string.
        assertEquals("Moreau Dylan " + money.getString(R.string.sent_you_upline_request), text(row, R.id.nompline));
        row.findViewById(R.id.uplined).performClick();
        frame();
        type(R.id.questionsecreteedt, "Rex");
        type(R.id.codepinedt, "1234");
        ok();
        ActivityArbreParrain place = follow(money);
        View tree = place.findViewById(android.R.id.content);
        waitFor(() -> ((ViewGroup) tree.findViewById(R.id.draw)).getChildCount() > 0);
        // 0.75 of the width on level 2 is Alice's empty right slot, where Dylan is to be placed.
        touch(place, tree, 0.75, 2);
        frame();
        waitFor(() -> text(dialog().getCustomView(), R.id.votrecredit).equals("Your credit is 40 $"));
        dialog().getCustomView().findViewById(R.id.ecard).performClick();
        // Placing a member costs 10, as the confirmation states before it is accepted.
        assertEquals("Your account will be debited from 10 $", content());
        ok();
        JSONObject dylan = server.store.user("email", "dylan@valrilin.test");
        waitFor(() -> "1".equals(dylan.optString("referent_accepte")));
        // Dylan becomes Alice's right child and her credit falls from 40 to 30.
        assertEquals("VAL00004", server.store.user("code_pays", "VAL00001").getString("droite"));
        assertEquals(30, account("VAL00001").getInt("credit"));

        // Logs out through the drawer and logs in as Dylan, to check that an accepted member now
        // reaches Main.
        ActivityLogin login = follow(drawer(R.id.nav_logout));
        ((TextView) login.findViewById(R.id.email)).setText("dylan@valrilin.test");
        ((TextView) login.findViewById(R.id.password)).setText("dylan2026");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        ValrilinLoading loading = loading(login);
        waitFor(loading::isFinishing);
        assertEquals(Main.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingARequestAsksThePinThenDeletesIt() throws Exception {
        ActivityMoney money = money();
        View row = request(money);
        row.findViewById(R.id.notuplined).performClick();
        frame();
        type(R.id.questionsecreteedt, "Rex");
        type(R.id.codepinedt, "0000");
        ok();
        // A wrong PIN is refused with a message; the button stays enabled and Dylan's sponsor code
        // stays VAL00001.
        assertEquals("Incorrect information", content());
        assertTrue(row.findViewById(R.id.notuplined).isEnabled());
        assertEquals("VAL00001", server.store.user("email", "dylan@valrilin.test").getString("typeC"));

        row.findViewById(R.id.notuplined).performClick();
        frame();
        type(R.id.questionsecreteedt, "Rex");
        type(R.id.codepinedt, "1234");
        ok();
        waitFor(() -> row.findViewById(R.id.uplined).getVisibility() == View.GONE);
        // With the right PIN, the refusal clears Dylan's sponsor code and sets referent_accepte to
        // "0".
        assertEquals("", server.store.user("email", "dylan@valrilin.test").getString("typeC"));
        assertEquals("0", server.store.user("email", "dylan@valrilin.test").getString("referent_accepte"));
    }

    @Test
    public void creatingAnUnderAccountPlacesItInTheTreeForTenOfCredit() throws Exception {
        ActivityMoney money = money();
        View tree = treeView(money, null);
        tree.findViewById(R.id.menu).performClick();
        popup(R.id.sscompteBtn);
        type(R.id.qedt, "Rex");
        type(R.id.codepincreateedt, "1234");
        ok();
        // The first confirmation asks where to put the under-account; after ok the test touches
        // the empty right slot.
        waitFor(() -> content().equals(money.getString(R.string.under_account_where)));
        ok();
        touch(money, tree, 0.75, 2);
        frame();
        waitFor(() -> text(dialog().getCustomView(), R.id.votrecredit).equals("Your credit is 40 $"));
        dialog().getCustomView().findViewById(R.id.ecard).performClick();
        ok();
        // The money screen finishes once placed; the next one shows the new under-account
        // VAL00001-2 on the right and a count of 2.
        waitFor(money::isFinishing);
        assertEquals("VAL00001-2", server.store.user("code_pays", "VAL00001").getString("droite"));
        // An under-account costs 10 credit: 40 − 10 = 30.
        assertEquals(30, account("VAL00001").getInt("credit"));

        View again = treeView(follow(money), null);
        assertEquals(R.drawable.soucompte, drawn(again, R.id.droiteimg));
        waitFor(() -> text(again, R.id.numberunderAccount).equals("2"));
    }

    @Test
    public void underAccountTableMovesCreditToTheMainAccount() throws Exception {
        ActivityMoney money = money();
        View tree = treeView(money, null);
        // Waits for pending requests first, so the under-account table opens with its data loaded.
        answered();
        tree.findViewById(R.id.menu).performClick();
        popup(R.id.gsscompteBtn);
        ActivitySSCompte table = follow(money);
        ListView rows = find(table.findViewById(R.id.tableView), ListView.class);
        assertEquals(1, rows.getAdapter().getCount());
        UnderAccount under = (UnderAccount) rows.getAdapter().getItem(0);
        // Alice's single under-account VAL00001-1 holds 25.
        assertEquals("VAL00001 VAL00001-1 25", under.getCompte() + " " + under.getSscompte() + " " + under.getCredit());
        // The PIN with another answer than the secret one is refused.
        shadowOf(rows).performItemClick(0);
        frame();
        type(R.id.questionsecreteedt, "Max");
        type(R.id.codepinedt, "1234");
        ok();
        // The PIN with the answer Max instead of Rex is refused.
        assertEquals("Wrong password", content());

        transferDialog(rows, 25);
        ok();
        // Confirming the transfer with no amount gives the insert-right-value message.
        assertEquals(table.getString(R.string.insert_right_value), content());
        transferDialog(rows, 25);
        type(R.id.transferunderaccountedt, "10");
        ok();
        waitFor(() -> content().equals("Commission Transfred succeffuly"));
        assertEquals(15, under.getCredit());
        // Moving 10 leaves the under-account 25 − 10 = 15 and takes Alice from 40 to 50.
        assertEquals(50, account("VAL00001").getInt("credit"));
        // The rest, all that the under-account holds, moves too.
        transferDialog(rows, 15);
        type(R.id.transferunderaccountedt, "15");
        ok();
        waitFor(() -> under.getCredit() == 0);
        // The last 15 empties the under-account and takes Alice to 65.
        assertEquals(65, account("VAL00001").getInt("credit"));
    }

    /** The transfer dialog of the table's under-account, from a tap on its row, the answer and the PIN, once it shows what it can give. */
    private static void transferDialog(ListView rows, int commission) throws InterruptedException {
        // Opens the table's single row, answers with Rex and PIN 1234, then waits until the dialog
        // shows the under-account's balance as its commission.
        shadowOf(rows).performItemClick(0);
        frame();
        type(R.id.questionsecreteedt, "Rex");
        type(R.id.codepinedt, "1234");
        ok();
        waitFor(() -> text(dialog().getCustomView(), R.id.transferunderaccounttv).equals("Your commission is " + commission + " $"));
    }

    @Test
    public void webTreeFromTheDrawerShowsTheStoredTree() throws Exception {
        ValrilinLoading loading = loginAs("alice@valrilin.test", "alice2026");
        waitFor(loading::isFinishing);
        main = follow(loading);
        TreeWebViewActivity web = drawer(R.id.nav_tree);
        WebView view = web.findViewById(R.id.webmoney);
        PostingWebView shadow = Shadow.extract(view);
        // The web tree posts to the tree URL, which load() then replays.
        assertEquals(ConfigURL.base_URL_arbre, shadow.url);
        String html = load(view);
        assertTrue(html, html.contains("<h1>Alice Martin</h1><ul><li class=\"top\">Alice Martin (VAL00001)<ul>"
                + "<li class=\"gauche\">Bruno Durand (VAL00002)<ul><li class=\"gauche\">Under-account VAL00001-1<ul></ul></li>"
                + "<li class=\"droite\">Chloe Petit (VAL00003)<ul></ul></li></ul></li></ul></li></ul>"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.layoutmoney).getVisibility());
        // The same request with the user id 2 in place of 1 gets a 403 from the server.
        assertEquals("HTTP 403", post("/pages/mon_arbre_mobile.php", shadow.body.replace("&id=1&", "&id=2&")));
    }

    @Test
    public void creditSentWithoutAnAmountOrToAnUnknownMemberIsRefused() throws Exception {
        ActivityMoney money = money();
        View tree = treeView(money, null);
        tree.findViewById(R.id.menu).performClick();
        popup(R.id.transferBtn);
        type(R.id.questionsecreteedt, "Rex");
        type(R.id.codepinedt, "1234");
        ok();
        waitFor(() -> text(dialog().getCustomView(), R.id.credittv).endsWith("40 credit"));
        type(R.id.receiveredt, "VAL00002");
        ok();
        // Leaving the amount empty is refused with the insert-right-value message; its ok returns
        // to the transfer dialog.
        waitFor(() -> content().equals(money.getString(R.string.insert_right_value)));
        ok();
        waitFor(() -> dialog().getCustomView() != null);
        type(R.id.tosendedt, "5");
        type(R.id.receiveredt, "VAL09999");
        ok();
        // A receiver code the server does not know ends in the generic error message, and Alice
        // keeps her 40.
        waitFor(() -> content().equals(money.getString(R.string.an_error_was_occured)));
        assertEquals(40, account("VAL00001").getInt("credit"));
    }

    /** A commission transfer with the PIN but another answer, or with no amount, is refused with a message; nothing moves. */
    @Test
    public void commissionTransferredWithAWrongAnswerOrWithoutAnAmountIsRefused() throws Exception {
        ActivityMoney money = money();
        View tree = treeView(money, null);
        tree.findViewById(R.id.menu).performClick();
        popup(R.id.rechargeBtn);
        type(R.id.transfercreditedt, "Max");
        type(R.id.transfercreditedt1, "1234");
        ok();
        // The Max answer is refused at once, before any commission dialog shows.
        assertEquals("Wrong password", content());
        tree.findViewById(R.id.menu).performClick();
        popup(R.id.rechargeBtn);
        type(R.id.transfercreditedt, "Rex");
        type(R.id.transfercreditedt1, "1234");
        ok();
        waitFor(() -> dialog().getCustomView() != null && text(dialog().getCustomView(), R.id.credittransfertv).equals("Your commission is 15  $"));
        ok();
        // Confirming with no amount is refused and Alice's credit stays 40.
        assertEquals(money.getString(R.string.insert_right_value), content());
        assertEquals(40, account("VAL00001").getInt("credit"));
    }

    @Test
    public void underAccountNeedsTenOfCredit() throws Exception {
        // Sending 35 to Bruno first leaves Alice 40 − 35 = 5, below the 10 an under-account costs.
        assertEquals(5, action("setcredit", "id=VAL00001&idto=VAL00002&credit=35").getInt("credit"));
        ActivityMoney money = money();
        View tree = treeView(money, null);
        tree.findViewById(R.id.menu).performClick();
        popup(R.id.sscompteBtn);
        type(R.id.qedt, "Rex");
        type(R.id.codepincreateedt, "1234");
        ok();
        waitFor(() -> content().equals(money.getString(R.string.not_enough_credit)));
    }
}
