/*
 * Drives the profile screen (FragmentPagerActivity) through Robolectric against the test server
 * that AppTest runs, as the seeded members Alice, Bruno, Chloe and Dylan. Each test signs in
 * through home or a helper built on it, reaches a profile from the drawer, the feed, a suggestion,
 * the friends tab or a comment, and then checks both the screen and the server's answers. page and
 * list bring up one tab of the pager and wait for its first page of content. pickAndCrop plays the
 * gallery and the crop screen for the picture tests. Tabs are used as 0 wall, 1 photos, 2 liked
 * blog posts and 3 friends.
 */
package valrilin.social.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import valrilin.social.network.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import valrilin.social.network.crop.Crop;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.volley.AppController;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import androidx.test.platform.app.InstrumentationRegistry;

import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.activity.Commentload;
import valrilin.social.network.model.Amis;
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.profil.SampleHeaderView;
import valrilin.social.network.scrollable.ScrollableLayout;
import valrilin.social.network.volley.ConfigURL;

/** A member's profile: header, counts, wall, photos and liked blog posts; avatar and cover; invitations and friends. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /** The page of the profile's pager at this tab, once its view is made. */
    private static View page(FragmentPagerActivity profile, int tab) {
        // The pager only builds a tab's fragment view once that tab is selected, so it is selected
        // first and given 50 ms of idle time before its view is read.
        ViewPager pager = profile.findViewById(R.id.view_pager);
        pager.setCurrentItem(tab);
        idleFor(50);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** A list of the profile once its first page is in (no loading row left). */
    private static RecyclerView list(View page) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The count check comes first, so reading type 0 never runs on an empty adapter; the type
        // check then waits past the placeholder row that sits alone while the request is in
        // flight.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(0) != 125);
        return list;
    }

    @Test
    public void ownProfileShowsCountsWallAndLikedBlogPostsUnderACollapsingHeader() throws Exception {
        // Alice's seeded data gives the expected values: one wall post, two friends and no
        // sponsored members.
        FragmentPagerActivity profile = ownProfile();
        View screen = profile.getWindow().getDecorView();
        assertEquals("Alice Martin", text(screen, R.id.fullnameprofil));
        // One wall post (her blog article is not on the wall), Bruno and Chloe, no one sponsored yet.
        waitFor(() -> text(screen, R.id.tvNbPost).equals("1"));
        assertEquals("2", text(screen, R.id.tvNbFriend));
        assertEquals("0", text(screen, R.id.tvNbPara));
        RecyclerView wall = list(page(profile, 0));
        assertEquals(1, wall.getAdapter().getItemCount());
        assertEquals("Hello everyone, this is my first post here.", text(wall.getChildAt(0), R.id.descrpub_dn));
        // She likes Bruno's blog post.
        RecyclerView liked = list(page(profile, 2));
        assertEquals(1, liked.getAdapter().getItemCount());
        // The liked tab holds her one liked blog post, shown as view type 6.
        assertEquals(6, liked.getAdapter().getItemViewType(0));

        ScrollableLayout scrollable = profile.findViewById(R.id.scrollable_layout);
        SampleHeaderView header = profile.findViewById(R.id.header);
        // A positive scroll range must exist, or the two scrolls below would leave the header
        // colour unchanged and prove nothing.
        assertTrue(scrollable.getMaxScrollY() > 0);
        scrollable.scrollTo(0, scrollable.getMaxScrollY());
        // The header recolours itself from the scroll position: fully scrolled gives its collapsed
        // colour and back at 0 gives its expanded colour, both read from the header itself.
        assertEquals(header.getCollapsedColor(), ((ColorDrawable) header.getBackground()).getColor());
        scrollable.scrollTo(0, 0);
        assertEquals(header.getExpandedColor(), ((ColorDrawable) header.getBackground()).getColor());
    }

    /** Bruno's profile, opened by his name on his post in Alice's feed, once he lets his friends see his content (from his phone). */
    private FragmentPagerActivity brunosProfile() throws Exception {
        // This runs before Alice signs in, so the setting is already on the server when her
        // screens load his content.
        assertFalse(ask(ConfigURL.URL_REGISTER, "settings", "id", "2", "param1", "3").getBoolean("error"));
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        // Row 8 must exist and have type 2 (his post) before its author's name is clicked, because
        // the feed fills in asynchronously.
        waitFor(() -> feed.getAdapter().getItemCount() > 8 && feed.getAdapter().getItemViewType(8) == 2);
        row(feed, 8).findViewById(R.id.name_tt_dn).performClick();
        return follow(main);
    }

    @Test
    public void aFriendsProfileFromTheFeedShowsHisWallAndPhotosAndTakesLikes() throws Exception {
        FragmentPagerActivity profile = brunosProfile();
        View screen = profile.getWindow().getDecorView();
        assertEquals("Bruno Durand", text(screen, R.id.fullnameprofil));
        // friends3 is visible on a friend's profile; the friends-tab test checks the same on
        // Chloe's.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.friends3).getVisibility());
        // His friends see all but his "moi uniquement" posts; his blog post is not on his wall.
        RecyclerView wall = list(page(profile, 0));
        // Four wall rows for Bruno, seen by a friend, once his setting is applied.
        assertEquals(4, wall.getAdapter().getItemCount());
        assertEquals("Fresh bread from the market this morning.", text(row(wall, 1), R.id.descrpub_dn));
        row(wall, 1).findViewById(R.id.lay_jaime2_dn).performClick();
        // The like goes to the server in the background; 3 s of idle time lets it finish before
        // getjournal is asked below.
        idleFor(3000);

        GridView photos = page(profile, 1).findViewById(R.id.gridphoto);
        waitFor(() -> photos.getAdapter().getCount() == 2);
        // Position 1 is the second of the two photos, so the viewer must receive the URL of
        // market2.jpg under Bruno's (user 2) publications folder.
        photos.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(profile).getNextStartedActivity();
        assertEquals(PicassoSampleActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(ConfigURL.URL_USER_FOLDER + "2/publications/market2.jpg", viewer.getStringExtra("id"));
        // Alice took her like back.
        JSONObject item = ask(ConfigURL.URL_REGISTER_NASSIM, "getjournal", "col1", "2", "col2", "1", "off", "0")
                .getJSONArray("valeurs").getJSONObject(1);
        // With the like removed, the post's count is back to 1 and liked is false for Alice; index
        // 1 of valeurs is the same post as wall row 1.
        assertEquals(1, item.getInt("nb_likes"));
        assertFalse(item.getBoolean("liked"));
    }

    /** Alice's own profile, from the drawer. */
    private FragmentPagerActivity ownProfile() throws Exception {
        return ownProfileOf("alice@valrilin.test", "alice2026");
    }

    /** The member's own profile, from the drawer. */
    private FragmentPagerActivity ownProfileOf(String email, String password) throws Exception {
        Main main = home(email, password);
        ((NavigationView) main.findViewById(R.id.nav_left_view)).getMenu().performIdentifierAction(R.id.nav_profil, 0);
        return follow(main);
    }

    /**
     * Picks a few-pixel JPEG in the gallery that the activity opened, runs the crop screen it starts
     * next and hands its result back; returns the cropped file.
     */
    private static File pickAndCrop(Activity from, String name) throws Exception {
        Intent pick = nextStarted(from);
        // The activity starts a chooser whose EXTRA_INTENT carries the ACTION_PICK request; the
        // chooser is what nextStarted returns.
        assertEquals(Intent.ACTION_PICK, pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4×2 bitmap compressed to JPEG at quality 90 is enough for the crop screen to
            // decode and crop.
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the file's URI as the pick result makes the activity start the crop screen,
        // which is read next.
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent request = nextStarted(from);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        View done = crop.findViewById(R.id.crop_done);
        // The done button is enabled only once the crop screen has loaded the image; clicking
        // earlier would do nothing.
        waitFor(done::isEnabled);
        done.performClick();
        waitFor(crop::isFinishing);
        // The crop screen's own result code and intent are sent back to the activity, as the
        // framework would after finish.
        shadowOf(from).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The returned file is where Crop wrote its output, so its bytes can be compared with what
        // the server stored.
        return new File(Crop.getOutput(shadowOf(crop).getResultIntent()).getPath());
    }

    @Test
    public void ownCoverAndAvatarAreChangedFromTheGallery() throws Exception {
        // The permission is granted up front so the gallery path goes straight to the picker
        // rather than asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentPagerActivity profile = ownProfile();
        SessionManager session = AppController.getInstance().getSession();
        // The old cover name is kept so the wait below can tell when the session holds the new
        // name the server returned.
        String before = session.getValue("photo_couverture").toString();
        profile.findViewById(R.id.couverture_picture).performClick();
        choose(R.id.couverturegallery);
        File cover = pickAndCrop(profile, "cover.jpeg");
        waitFor(() -> !session.getValue("photo_couverture").toString().equals(before));
        String name = session.getValue("photo_couverture").toString();
        // The session and the server's user row must agree on the new cover name for user 1.
        assertEquals(name, server.store.user("id_utilisateur", "1").getString("photo_couverture"));
        try (InputStream in = new URL(ConfigURL.URL_USER_FOLDER + "1/couverture/" + name).openStream()) {
            // The file the server serves under the user's couverture folder must match the cropped
            // file byte for byte.
            assertArrayEquals(Files.readAllBytes(cover.toPath()), in.readAllBytes());
        }

        profile.findViewById(R.id.prof).performClick();
        choose(R.id.galleryprofil);
        pickAndCrop(profile, "avatar.jpeg");
        // Alice starts with default.jpeg as her avatar, so any other value means the upload has
        // gone through.
        waitFor(() -> !session.getValue("avatar").toString().equals("default.jpeg"));
        assertEquals(session.getValue("avatar").toString(), server.store.user("id_utilisateur", "1").getString("avatar"));
    }

    /** The feed row of this view type, scrolled into view. */
    private static View rowOfType(RecyclerView list, int type) {
        // Scans from position 0 and stops only on a match, so the type must be present in the
        // adapter.
        int position = 0;
        while (list.getAdapter().getItemViewType(position) != type) {
            position++;
        }
        return row(list, position);
    }

    @Test
    public void anInvitationIsSentFromASuggestedMembersProfile() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        // Waiting until the last row is no longer the loading type means the whole first page is
        // in, including the suggestions row.
        waitFor(() -> feed.getAdapter().getItemViewType(feed.getAdapter().getItemCount() - 1) != 125);
        RecyclerView suggestions = rowOfType(feed, 3010).findViewById(R.id.suggestion_recycler);
        waitFor(() -> suggestions.getAdapter() != null);
        // The nested list gets its adapter before it lays out its children; the idle time lets
        // getChildAt(0) return a row.
        idleFor(50);
        // Dylan, suggested to her: his avatar opens his profile.
        suggestions.getChildAt(0).findViewById(R.id.avatar_suggestion).performClick();
        FragmentPagerActivity dylan = follow(main);
        TextView invite = dylan.findViewById(R.id.tv_sendInvt);
        assertEquals(dylan.getString(R.string.sendinvitation), invite.getText().toString());
        invite.performClick();
        // The label changes at once on the click, before the request has finished.
        assertEquals(dylan.getString(R.string.invitation_sent), invite.getText().toString());
        // The invitation is then stored locally as pending for member 4, which marks the request
        // as finished.
        waitFor(() -> AppController.getInstance().getSqLiteHandler().getAmisAttente("4") != null);
        // The invitation is there: a second one is refused.
        assertEquals(1, ask(ConfigURL.URL_REGISTER, "sendinvite", "id_from", "1", "id_to", "4", "nom_from", "Martin Alice").getInt("success"));
    }

    @Test
    public void theInvitedMemberAcceptsFromTheNotificationsOfHisProfile() throws Exception {
        // Dylan invites Alice from his phone.
        assertEquals(0, ask(ConfigURL.URL_REGISTER, "sendinvite", "id_from", "4", "id_to", "1", "nom_from", "Moreau Dylan").getInt("success"));
        FragmentPagerActivity own = ownProfile();
        own.findViewById(R.id.notification_bottom).performClick();
        Activity centre = follow(own);
        RecyclerView list = centre.findViewById(R.id.recyclerView2);
        // Position 1 of the notification centre holds a horizontal strip of invitations; its
        // holder exists only after the list is laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        RecyclerView strip = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0);
        idleFor(50);
        assertEquals("Dylan Moreau", text(strip.getChildAt(0), R.id.nomprenomsuggestion));
        assertEquals(centre.getString(R.string.accept), text(strip.getChildAt(0), R.id.add_btn));
        strip.getChildAt(0).findViewById(R.id.add_btn).performClick();
        // After acceptance Dylan appears locally among friends with permission, and the server's
        // friend list for VAL00004 includes Alice.
        waitFor(() -> AppController.getInstance().getSqLiteHandler().getAmisWithPermission("4") != null);
        assertTrue(ask(ConfigURL.URL_REGISTER, "getlistfriendswithpermission", "code_pays", "VAL00004").toString().contains("alice@valrilin.test"));
    }

    @Test
    public void theFriendsTabListsTheFriendsAndOpensTheirProfiles() throws Exception {
        FragmentPagerActivity profile = ownProfile();
        ListView friends = page(profile, 3).findViewById(R.id.list_amis);
        // Alice has two friends, so a count of 2 means the tab has loaded them all.
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
        idleFor(50);
        // Rows show last name first ("Durand Bruno"), while the profile header shows first name
        // first ("Chloe Petit").
        assertEquals("Durand Bruno", text(friends.getChildAt(0), R.id.submenu));
        assertEquals("Petit Chloe", text(friends.getChildAt(1), R.id.submenu));
        friends.getChildAt(1).performClick();
        FragmentPagerActivity chloe = follow(profile);
        assertEquals("Chloe Petit", text(chloe.getWindow().getDecorView(), R.id.fullnameprofil));
        assertEquals(View.VISIBLE, chloe.findViewById(R.id.friends3).getVisibility());
        // Chloe keeps her content to herself: her wall is not asked for.
        TextView wall = page(chloe, 0).findViewById(R.id.an_error);
        assertEquals(chloe.getString(R.string.you_dont_have_permission), wall.getText().toString());
    }

    /** Back on Bruno's profile from Chloe's, opened from a comment on his wall: his Message button still writes to him. */
    @Test
    public void aProfileOpenedFromAnotherKeepsItsMemberOnReturn() throws Exception {
        FragmentPagerActivity bruno = brunosProfile();
        // Row 1 of Bruno's wall is the post whose comments are opened.
        row(list(page(bruno, 0)), 1).findViewById(R.id.tv_comments_dn).performClick();
        Commentload comments = follow(bruno);
        waitFor(() -> comments.findViewById(R.id.progress_comment).getVisibility() == View.GONE);
        ListView list = comments.findViewById(R.id.list_comment);
        // The row is built straight from the adapter, so comment 1's avatar can be clicked without
        // waiting for the list to lay out.
        list.getAdapter().getView(1, null, list).findViewById(R.id.amisPicture).performClick();
        FragmentPagerActivity chloe = follow(comments);
        assertEquals("Chloe Petit", text(chloe.getWindow().getDecorView(), R.id.fullnameprofil));
        chloe.finish();
        comments.finish();
        // Finishing the two screens on top does not resume Bruno's profile in Robolectric, so
        // onResume is called by hand; that is where the profile could pick up another member's
        // state.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bruno);
        bruno.findViewById(R.id.messengerbtn).performClick();
        Intent chat = shadowOf(bruno).getNextStartedActivity();
        assertEquals(ActivitySendMessage1.class.getName(), chat.getComponent().getClassName());
        // The chat screen must receive Bruno (id 2) as its Amis extra, not Chloe.
        assertEquals("2", ((Amis) chat.getSerializableExtra("amis")).getId());
    }
}
