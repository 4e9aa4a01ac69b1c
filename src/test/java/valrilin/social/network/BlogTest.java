package valrilin.social.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import valrilin.social.network.activity.ActivityBlogConfigProfil;
import valrilin.social.network.activity.ActivityBlogDescription;
import valrilin.social.network.activity.ActivityBlogName;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.BlogAddImageProfil;
import valrilin.social.network.activity.CategoryBlog;
import valrilin.social.network.activity.Commentload;
import valrilin.social.network.activity.CreationBlogActivity;
import valrilin.social.network.activity.EditProfilBlogActivity1;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.UploadBlog1;
import valrilin.social.network.fragments.ListBlogFragment;
import valrilin.social.network.fragments.ListPublicArticleFragment1;
import valrilin.social.network.crop.Crop;
import valrilin.social.network.crop.CropImageActivity;
import valrilin.social.network.fragments.MainFontFragment;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;

/** Blogs: create one, the owner's blog and its subscribers, its look, posting on it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlogTest extends AppTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The like sound: any media plays for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void createdBlogOpensAsTheServerStoredItWithItsPicture() throws Exception {
        BlogAddImageProfil picture = newBlog("Sea stories");
        picture.findViewById(R.id.tvChooseBlogImage).performClick();
        Intent pick = shadowOf(picture).getNextStartedActivity();
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg("sea")));
        File cropped = new File(Crop.getOutput(crop(picture)).getPath());
        waitFor(() -> !Blog.getBlog().getMedia_profil().equals("Loading"));
        String stored = Blog.getBlog().getMedia_profil();
        picture.findViewById(R.id.btnValiderBlogImage).performClick();
        ActivityBlogDescription description = follow(picture);
        ((TextView) description.findViewById(R.id.etBlogDescription)).setText("Tales from the coast");
        description.findViewById(R.id.btnValiderBlogName).performClick();
        waitFor(description::isFinishing);

        ActivityBlogProfil1 blog = follow(description);
        Blog shown = blog.getBlogData();
        // Blogs 1 to 3 are in the data: the new one is 4, Alice's, with the picture uploaded before it existed.
        assertEquals(4, shown.getId_blog());
        assertEquals(1, shown.getId_user());
        assertEquals("Sea stories", text(blog.getWindow().getDecorView(), R.id.tvBlogName));
        assertEquals("Tales from the coast", text(blog.getWindow().getDecorView(), R.id.tvBlogDescription));
        JSONObject row = server.store.blog("4");
        assertEquals("Travel", row.getString("theme"));
        assertEquals(stored, row.getString("media_profil"));
        try (InputStream in = new URL(ConfigURL.URL_BLOG_FOLDER + "4/" + stored).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
        assertEquals("Sea stories", new SQLiteHandler(blog).getBlog(4).getTitre());
    }

    /** Alice opens the blog wizard from the drawer, names her blog and picks travel: its picture step. */
    private BlogAddImageProfil newBlog(String title) throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        ((NavigationView) main.findViewById(R.id.nav_left_view)).getMenu().performIdentifierAction(R.id.nav_blog, 0);
        CreationBlogActivity terms = follow(main);
        terms.findViewById(R.id.bcreateblog).performClick();
        ActivityBlogName name = follow(terms);
        ((TextView) name.findViewById(R.id.etBlogName)).setText(title);
        name.findViewById(R.id.btnValiderBlogName).performClick();
        CategoryBlog category = follow(name);
        category.findViewById(R.id.img_travel).performClick();
        category.findViewById(R.id.next).performClick();
        return follow(category);
    }

    /** A blog created without picture nor description, once the member confirms: "No" sends nothing. */
    @Test
    public void blogWithoutPictureNorDescriptionIsCreatedOnceConfirmed() throws Exception {
        BlogAddImageProfil picture = newBlog("Night skies");
        picture.findViewById(R.id.tvPassBlogImage).performClick();
        ActivityBlogDescription description = follow(picture);
        description.findViewById(R.id.btnValiderBlogName).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(description.getString(R.string.creating_blog_without_description), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(500);
        assertEquals(null, server.store.blog("4"));

        description.findViewById(R.id.btnValiderBlogName).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(description::isFinishing);
        ActivityBlogProfil1 blog = follow(description);
        assertEquals("Description", blog.getBlogData().getDescription());
        assertEquals("default.jpeg", server.store.blog("4").getString("media_profil"));
        assertEquals(R.drawable.ic_blog_icon, shadowOf(((android.widget.ImageView) blog.findViewById(R.id.ivProfil)).getDrawable()).getCreatedFromResId());
    }

    /**
     * The blog's look is taken under the blog's names as well as the editor's; a settings row that
     * is not the blog's is refused and changes nothing.
     */
    @Test
    public void blogLookTakesBothNamesAndRefusesAnotherBlogsRow() throws Exception {
        assertFalse(sendBlog("updatepersonaliserblog", "id", "1", "id_blog", "1", "titre", "Travel log", "background_style", "1,2,3",
                "couverture_pics_visibility", "0").getBoolean("error"));
        JSONObject row = server.store.blog("1");
        assertEquals("Travel log", row.getString("titre"));
        assertEquals("1,2,3", row.getString("background_style"));
        assertEquals(0, row.getInt("couverture_pics_visibility"));
        assertTrue(sendBlog("updatepersonaliserblog", "id", "2", "id_blog", "1", "title", "Kitchen").getBoolean("error"));
        assertEquals("Travel log", row.getString("titre"));
    }

    /**
     * Alice opens her blog from its post in her home feed: its header, its post, which she likes
     * and comments on, its subscriber Bruno on the second page, and its settings.
     */
    @Test
    public void ownBlogShowsItsPostsSubscribersAndSettings() throws Exception {
        ActivityBlogProfil1 blog = ownBlog();
        View root = blog.getWindow().getDecorView();
        assertEquals("Travel notes", text(root, R.id.tvBlogName));
        TabLayout tabs = blog.findViewById(R.id.tabs);
        assertEquals(blog.getString(R.string.abonnements), tabs.getTabAt(1).getText().toString());
        RecyclerView posts = blog.findViewById(R.id.recycler_view);
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals(8, posts.getAdapter().getItemViewType(1));
        View post = row(posts, 1);
        assertEquals("Three days in Porto", text(post, R.id.descrpub_pn));
        post.findViewById(R.id.lay_jaime2_pn).performClick();
        // The like goes out three seconds after the last tap.
        idleFor(3100);
        waitFor(() -> "1 likes, 0 comments".equals(counts(5)));

        post.findViewById(R.id.layout_comment2_pn).performClick();
        Commentload comments = follow(blog);
        waitFor(() -> comments.findViewById(R.id.progress_comment).getVisibility() == View.GONE);
        ((TextView) comments.findViewById(R.id.txt_commentaire_pn)).setText("See you there");
        comments.findViewById(R.id.comment_post).performClick();
        waitFor(() -> "1 likes, 1 comments".equals(counts(5)));

        tabs.getTabAt(1).select();
        idleFor(100);
        RecyclerView subscribers = blog.findViewById(R.id.fishPriceList);
        waitFor(() -> subscribers.getAdapter() != null);
        idleFor(50);
        assertEquals(1, subscribers.getAdapter().getItemCount());
        assertEquals("Durand Bruno", text(row(subscribers, 0), R.id.textFishName));

        blog.findViewById(R.id.ivConfig).performClick();
        ActivityBlogConfigProfil settings = follow(blog);
        assertEquals("Travel notes", text(settings.getWindow().getDecorView(), R.id.tvConfigBlogName));
        settings.findViewById(R.id.llConfigEditBlog).performClick();
        assertEquals(EditProfilBlogActivity1.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Alice picks her blog in the switcher of its screen, its blog list not loaded elsewhere: that blog opens. */
    @Test
    public void blogSwitcherOpensTheChosenBlog() throws Exception {
        // Static: the blog list of an earlier test would stand in for the one this screen loads.
        ListBlogFragment.blogs = null;
        ActivityBlogProfil1 blog = ownBlog();
        Spinner blogs = blog.findViewById(R.id.smyBlogList);
        waitFor(() -> blogs.getAdapter().getCount() == 2);
        idleFor(50);
        blogs.setSelection(1);
        idleFor(50);
        ActivityBlogProfil1 chosen = follow(blog);
        assertEquals(1, chosen.getBlogData().getId_blog());
        assertTrue(blog.isFinishing());
    }

    /**
     * Alice gives her blog a title colour, a background, a font and a new cover, hides the cover and
     * saves: the server keeps each (background and cover visibility sent under the editor's names),
     * and the blog's new screen draws them.
     */
    @Test
    public void customisedLookIsSavedAndDrawn() throws Exception {
        ActivityBlogProfil1 blog = ownBlog();
        blog.findViewById(R.id.ivEditProfilBlog).performClick();
        ActivityController<EditProfilBlogActivity1> editor = Robolectric.buildActivity(EditProfilBlogActivity1.class,
                shadowOf(blog).getNextStartedActivity()).setup();
        // Turned, or back after its process died, the editor has the blog again.
        EditProfilBlogActivity1 edit = editor.recreate().get();
        assertEquals("Travel notes", edit.getBlogData().getTitre());
        edit.findViewById(R.id.tvblognamecouleur).performClick();
        pickColor(-1);
        edit.findViewById(R.id.bBackgroundblog).performClick();
        pickColor(15);
        int blue = edit.getColor(R.color.blue1);
        String background = Color.red(blue) + "," + Color.green(blue) + "," + Color.blue(blue);

        edit.findViewById(R.id.tvpolicename).performClick();
        ShadowActivity.IntentForResult fontRequest = shadowOf(edit).getNextStartedActivityForResult();
        MainFontFragment fonts = Robolectric.buildActivity(MainFontFragment.class, fontRequest.intent).setup().get();
        fonts.findViewById(R.id.ll_roboto_bold).performClick();
        fonts.onBackPressed();
        shadowOf(edit).receiveResult(fontRequest.intent, shadowOf(fonts).getResultCode(), shadowOf(fonts).getResultIntent());

        // The font screen's start is still listed with the plain starts.
        shadowOf(edit).getNextStartedActivity();
        edit.findViewById(R.id.iveditcouverturepicture).performClick();
        edit.findViewById(R.id.choosephoto).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg("cover")));
        crop(edit);
        JSONObject row = server.store.blog("1");
        waitFor(() -> row.optString("media_couverture").startsWith("couverture_"));
        // The answer reaches the screen too.
        Thread.sleep(300);
        idleFor(50);
        View coverShown = edit.findViewById(R.id.sCouverturePicVisibility);
        coverShown.setPressed(true);
        coverShown.performClick();

        // The first tap closes the open panel, the second asks to save.
        edit.findViewById(R.id.tvRecord).performClick();
        edit.findViewById(R.id.tvRecord).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertEquals("248,76,68", row.getString("title_style"));
        assertEquals(background, row.getString("background_style"));
        assertEquals("bodonirecutssi", row.getString("title_font_style"));
        assertEquals(0, row.getInt("couverture_pics_visibility"));

        ActivityBlogProfil1 again = follow(edit);
        assertEquals(Color.rgb(248, 76, 68), ((TextView) again.findViewById(R.id.tvBlogName)).getCurrentTextColor());
        assertEquals(blue, ((ColorDrawable) again.findViewById(R.id.tabs).getBackground()).getColor());
        assertEquals(View.GONE, again.findViewById(R.id.ivcouverture).getVisibility());
        assertEquals(row.getString("media_couverture"), again.getBlogData().getMedia_couveture());
    }

    /** A cover that can't be uploaded, the server being out of reach, is told, and no longer holds the editor up. */
    @Test
    public void coverThatFailsToUploadIsToldAndLeftBehind() throws Exception {
        ActivityBlogProfil1 blog = ownBlog();
        blog.findViewById(R.id.ivEditProfilBlog).performClick();
        EditProfilBlogActivity1 edit = Robolectric.buildActivity(EditProfilBlogActivity1.class,
                shadowOf(blog).getNextStartedActivity()).setup().get();
        server.stop();
        edit.findViewById(R.id.iveditcouverturepicture).performClick();
        edit.findViewById(R.id.choosephoto).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg("cover")));
        crop(edit);
        waitFor(() -> edit.getString(R.string.an_error_was_occured).equals(ShadowToast.getTextOfLatestToast()));
        // The first Back closes the open panel; the second leaves, since nothing changed.
        edit.onBackPressed();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    /** Taps the palette's colour at this index (-1: none, the default) and OK in the colour dialog shown. */
    private static void pickColor(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (index >= 0) {
            ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
            GridLayout grid = (GridLayout) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
            grid.getChildAt(index).performClick();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
    }

    /**
     * Alice posts a text, then a photo, on her blog from its feed's first row: after a refresh
     * the feed shows both, newest first, and Bruno, who subscribes to it, gets both in his home feed.
     */
    @Test
    public void postsOnTheBlogReachItsFeedAndItsSubscribers() throws Exception {
        ActivityBlogProfil1 blog = ownBlog();
        RecyclerView posts = blog.findViewById(R.id.recycler_view);
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
        row(posts, 0).findViewById(R.id.txt_express).performClick();
        UploadBlog1 text = follow(blog);
        ((TextView) text.findViewById(R.id.et_response)).setText("Lisbon next week");
        shadowOf(text).clickMenuItem(R.id.publish_btn);
        waitFor(() -> blogPosts().length() == 2);

        row(posts, 0).findViewById(R.id.txt_express).performClick();
        UploadBlog1 photo = follow(blog);
        photo.findViewById(R.id.from_gallery).performClick();
        Intent pick = nextStarted(photo);
        Uri tram = jpeg("tram");
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tram));
        ((TextView) photo.findViewById(R.id.et_response)).setText("The yellow tram");
        shadowOf(photo).clickMenuItem(R.id.publish_btn);
        waitFor(() -> blogPosts().length() == 3);
        uploaded(blog);

        pull(blog);
        idleFor(50);
        // Then, once the list asked for more, the "no more" row.
        assertTrue(types(posts).startsWith("[6010, 6, 12, 8"));
        assertEquals("The yellow tram", text(row(posts, 1), R.id.descrpub_pn));
        JSONObject shown = blogPosts().getJSONObject(0);
        try (InputStream in = new URL(ConfigURL.URL_BLOG_FOLDER + "1/" + shown.getString("media")).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(tram.getPath()).toPath()), in.readAllBytes());
        }
        String home = timeline("2").toString();
        assertTrue(home.contains("The yellow tram") && home.contains("Lisbon next week"));
    }

    /** Alice's blog holds 25 posts: scrolling down its feed brings them all, page after page. */
    @Test
    public void blogFeedLoadsEachPageAsItIsScrolled() throws Exception {
        Field field = Store.class.getDeclaredField("posts");
        field.setAccessible(true);
        JSONArray stored = (JSONArray) field.get(server.store);
        JSONObject porto = stored.getJSONObject(0);
        for (int i = 0; porto.optInt("id_blog") != 1; i++) {
            porto = stored.getJSONObject(i);
        }
        for (int i = 1; i < 25; i++) {
            stored.put(new JSONObject(porto.toString()).put("id", 1000 + i).put("date", porto.getLong("date") - i));
        }
        ActivityBlogProfil1 blog = ownBlog();
        RecyclerView posts = blog.findViewById(R.id.recycler_view);
        waitFor(() -> posts.getAdapter().getItemCount() > 10);
        for (int page = 0; page < 3; page++) {
            row(posts, posts.getAdapter().getItemCount() - 1);
            requestsDone();
        }
        assertEquals(27, posts.getAdapter().getItemCount());
    }

    /** With the camera allowed already, Alice's shot from her blog's composer is the picture of her post. */
    @Test
    public void cameraShotIsPostedOnTheBlog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        forgetFileProviderFolders();
        ActivityBlogProfil1 blog = ownBlog();
        RecyclerView posts = blog.findViewById(R.id.recycler_view);
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
        row(posts, 0).findViewById(R.id.txt_express).performClick();
        UploadBlog1 photo = follow(blog);
        photo.findViewById(R.id.btn_camera).performClick();
        Intent shot = nextStarted(photo);
        try (OutputStream out = photo.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photo).receiveResult(shot, Activity.RESULT_OK, null);
        ((TextView) photo.findViewById(R.id.et_response)).setText("From the window");
        shadowOf(photo).clickMenuItem(R.id.publish_btn);
        waitFor(() -> blogPosts().length() == 2);
        uploaded(blog);
        JSONObject shown = blogPosts().getJSONObject(0);
        assertEquals("From the window", shown.getString("description"));
        try (InputStream in = new URL(ConfigURL.URL_BLOG_FOLDER + "1/" + shown.getString("media")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** The posts of Alice's blog, newest first, as the server lists them. */
    private static JSONArray blogPosts() {
        try {
            return sendBlog("getlistpublicationarticleforprofilblog", "id_blog", "1", "id_user", "1", "off", "0").getJSONArray("valeurs");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A member's home feed, as the server sends it to the app. */
    private static JSONObject timeline(String member) throws Exception {
        String body = "tag=" + Utils.crypt("gettimeline") + "&id=" + member + "&off=0";
        HttpURLConnection connection = (HttpURLConnection) new URL(ConfigURL.URL_REGISTER).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(all.next());
        }
    }

    /** The blog feed's upload is over: its last progress and its answer are in, and it pends no more. */
    private static void uploaded(ActivityBlogProfil1 blog) throws Exception {
        Field pending = ListPublicArticleFragment1.class.getDeclaredField("new_pub");
        pending.setAccessible(true);
        for (android.support.v4.app.Fragment fragment : blog.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListPublicArticleFragment1) {
                waitFor(() -> {
                    try {
                        return pending.get(fragment) == null;
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                });
            }
        }
    }

    /** Alice's blog, opened from the title of its post in her home feed. */
    private ActivityBlogProfil1 ownBlog() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        waitFor(() -> feed.getAdapter().getItemViewType(feed.getAdapter().getItemCount() - 1) != 125);
        int position = 0;
        while (feed.getAdapter().getItemViewType(position) != 8) {
            position++;
        }
        row(feed, position).findViewById(R.id.name_tt_pn).performClick();
        return follow(main);
    }

    /** The likes and comments of a post, as the blog's feed tells them. */
    private static String counts(int post) {
        try {
            JSONArray rows = sendBlog("getlistpublicationarticleforprofilblog", "id_blog", "1", "id_user", "2", "off", "0").getJSONArray("valeurs");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getInt("id_publications") == post) {
                    return rows.getJSONObject(i).getInt("nb_likes") + " likes, " + rows.getJSONObject(i).getInt("nb_comments") + " comments";
                }
            }
            return null;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A few-pixel JPEG in the app's cache, as a picker would hand it. */
    private static Uri jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the crop screen the activity started and hands its result back; returns the crop's request. */
    private static Intent crop(Activity from) throws Exception {
        Intent request = shadowOf(from).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        View done = crop.findViewById(R.id.crop_done);
        waitFor(done::isEnabled);
        done.performClick();
        waitFor(crop::isFinishing);
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        return request;
    }
}
