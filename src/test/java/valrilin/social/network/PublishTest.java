/*
 * Drives the compose screen (Upload) from Alice's feed through Robolectric, publishes, and checks
 * both her feed and what the test server stored or serves to others. compose opens the screen from
 * the feed header, and pick, mood and publish act on it as the gallery, the mood screen and the
 * menu would. A post counts as sent once the publishing_success toast shows, and failures show
 * problem_publishing. Server files are read from server.store under Alice's publications folder,
 * and timeline asks for another member's feed as his app would. setUp runs before each test to
 * fake media playback and grant the screen its permissions.
 */
package valrilin.social.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import valrilin.social.network.activity.HumeurActivity;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.Upload;
import valrilin.social.network.utils.FetchAddressIntentService;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;

/** Publishing from the compose screen (Upload): text, pictures, video, shared image, mood, place and tags. */
public class PublishTest extends AppTest {
    /**
     * Server path of user 1's publication files; uploaded names such as pub_15_1.jpg and
     * video_15_1.mp4 are looked up under it.
     */
    private static final String PICTURES = "/images/utilisateurs/1/publications/";

    @Before
    public void setUp() {
        // Every media source the shadow player sees reports a 500 ms duration with no preparation
        // delay, so the video pick below can be handled.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Granting Upload's own permission list means no test meets a runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Upload.PERMISSIONS);
    }

    @Test
    public void textPostWithAudienceBackgroundAndMoodReachesHerFeedAndHerFriends() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        Upload upload = compose(main, list);
        ((TextView) upload.findViewById(R.id.ExprimezVous)).setText("Picnic by the river");
        ((Spinner) upload.findViewById(R.id.spinner_publication)).setSelection(1);
        upload.findViewById(R.id.gradient_2).performClick();
        // Mood position 2 shows in_love on the screen, and the server below stores 3 for it.
        mood(upload, 2);
        assertEquals(upload.getString(R.string.in_love), text(upload.getWindow().getDecorView(), R.id.humeur));
        publish(upload);
        // The screen finishes as soon as publish is tapped, and the upload goes on in the
        // background until the toast shows.
        assertTrue(upload.isFinishing());
        waitFor(() -> upload.getString(R.string.publishing_success).equals(ShadowToast.getTextOfLatestToast()));

        pull(main);
        View post = row(list, 1);
        assertEquals("Picnic by the river", text(post, R.id.descrpub2_bk));
        assertTrue(text(post, R.id.name_tt_bk).contains(upload.getString(R.string.in_love)));
        ImageView background = post.findViewById(R.id.iv_background_bk);
        // The gradient_2 choice shows as the gradientb drawable in the feed and reaches the server
        // as gradient_blue.jpg.
        assertEquals(R.drawable.gradientb, shadowOf(background.getDrawable()).getCreatedFromResId());
        // The first post of her friend Bruno's feed, as the server gives it to his app.
        JSONObject first = timeline("2").getJSONObject(0);
        assertEquals("Picnic by the river", first.getString("description"));
        assertEquals("gradient_blue.jpg", first.getString("background"));
        assertEquals(3, first.getInt("humeur"));
    }

    @Test
    public void photoPostShowsItsProgressInTheFeedThenTheServersCopy() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        List<Integer> inserted = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        // The observer records the view type of each inserted row and of each changed row, so the
        // upload row's insert and its progress updates can be checked afterwards.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(list.getAdapter().getItemViewType(start));
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                progress.add(list.getAdapter().getItemViewType(start));
            }
        });
        Upload upload = compose(main, list);
        ((TextView) upload.findViewById(R.id.ExprimezVous)).setText("At the market");
        File picture = picture("market.jpg");
        pick(upload, R.id.importer_une_photo, picture);
        publish(upload);
        waitFor(() -> main.getString(R.string.publishing_success).equals(ShadowToast.getTextOfLatestToast()));
        // The row of the upload (124) came right after the header, with its progress.
        assertEquals(Collections.singletonList(124), inserted);
        assertTrue(progress.contains(124));

        // The upload row is then replaced at position 1 by the server's copy, of type 4.
        waitFor(() -> list.getAdapter().getItemViewType(1) == 4);
        assertEquals("At the market", text(row(list, 1), R.id.descrpub_pn));
        // The server stores the picked file's bytes unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.store.file(PICTURES + "pub_15_1.jpg"));
    }

    /** The camera's shot is published, though the screen was recreated while the camera app was open. */
    @Test
    public void cameraShotIsPublishedAfterTheScreenWasRecreated() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView strip = row(feed(main), 0).findViewById(R.id.recycler_view_header);
        // Here the compose screen is built from the started intent with an ActivityController, so
        // the test can recreate it later.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_index_gallery_item_image).performClick();
        ActivityController<Upload> screen = Robolectric.buildActivity(Upload.class, nextStarted(main)).setup();
        cameraApp(main);
        forgetFileProviderFolders();
        screen.get().findViewById(R.id.prendre_une_photo).performClick();
        // The camera is asked for a result and given an output URI in EXTRA_OUTPUT, where the test
        // writes the shot in place of a camera app.
        ShadowActivity.IntentForResult shot = shadowOf(screen.get()).getNextStartedActivityForResult();
        byte[] picture = "JPEG balcony".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = main.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(picture);
        }
        // The recreated instance gets the result with null data, so it must recover the output URI
        // on its own to find the shot.
        Upload upload = screen.recreate().get();
        upload.onActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        ((TextView) upload.findViewById(R.id.ExprimezVous)).setText("From the balcony");
        publish(upload);
        waitFor(() -> main.getString(R.string.publishing_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server copy must hold exactly the bytes written to the camera's output.
        assertArrayEquals(picture, server.store.file(PICTURES + "pub_15_1.jpg"));
    }

    @Test
    public void videoPostForHerOnlyIsUploaded() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        Upload upload = compose(main, list);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // A short byte sequence is enough; the shadow media player answers from setUp's info, not
        // from the file's content.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        pick(upload, R.id.importer_une_video, video);
        ((Spinner) upload.findViewById(R.id.spinner_publication)).setSelection(2);
        publish(upload);
        assertTrue(upload.isFinishing());
        waitFor(() -> main.getString(R.string.publishing_success).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.store.file(PICTURES + "video_15_1.mp4"));
        pull(main);
        // After a pull her own feed shows the video post at position 1 as type 4.
        assertEquals(4, list.getAdapter().getItemViewType(1));
        // "Me only": her friend Bruno's feed doesn't get it.
        assertFalse(timeline("2").toString().contains("video_15_1.mp4"));
    }

    @Test
    public void imageSharedFromAnotherAppIsPublished() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/shared.jpg");
        file.getParentFile().mkdirs();
        writePicture(file);
        // The file is exposed through the app's FileProvider authority, as another app sharing it
        // would receive it.
        Uri content = FileProvider.getUriForFile(main, "valrilin.social.network.provider", file);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, content);
        // Resolving the ACTION_SEND intent checks that image/jpeg shares are routed to Upload; the
        // intent is then made explicit to build that screen.
        ResolveInfo target = main.getPackageManager().resolveActivity(send, 0);
        assertEquals(Upload.class.getName(), target.activityInfo.name);
        Upload upload = Robolectric.buildActivity(Upload.class, send.setClassName(main, target.activityInfo.name)).setup().get();
        publish(upload);
        waitFor(() -> main.getString(R.string.publishing_success).equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays, its publish button off.
        assertFalse(upload.isFinishing());
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.store.file(PICTURES + "pub_15_1.jpg"));
        RecyclerView list = feed(main);
        pull(main);
        assertEquals(4, list.getAdapter().getItemViewType(1));
    }

    @Test
    @Config(shadows = LyonGeocoder.class)
    public void moodAndPlaceGoTogetherOnThePost() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // With these coordinates, LyonGeocoder rounds 45.76 to 46 and 4.83 to 5 and so answers
        // Lyon.
        here.setLatitude(45.76);
        here.setLongitude(4.83);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The last known GPS fix is what the screen sends to the address service.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        Upload upload = compose(main, list);
        ((TextView) upload.findViewById(R.id.ExprimezVous)).setText("Lunch on the quays");
        mood(upload, 0);
        upload.findViewById(R.id.localisation).performClick();
        idleFor(100);
        Intent lookup = shadowOf(upload).getNextStartedService();
        // Other services may be started first; the loop skips them until the address lookup.
        while (!lookup.getComponent().getClassName().equals(FetchAddressIntentService.class.getName())) {
            lookup = shadowOf(upload).getNextStartedService();
        }
        assertEquals(here, lookup.getParcelableExtra("valrilin.social.network.LOCATION_DATA_EXTRA"));
        // Robolectric does not run started services, so the lookup is run here on the captured
        // intent.
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().handleIntent();
        View decor = upload.getWindow().getDecorView();
        waitFor(() -> text(decor, R.id.txt_position2).equals("Lyon"));
        // Once the place text reads Lyon, the position row is hidden.
        assertEquals(View.GONE, upload.findViewById(R.id.position_lay).getVisibility());
        // A picture with them: the post goes through the feed's upload.
        pick(upload, R.id.importer_une_photo, picture("quays.jpg"));
        publish(upload);
        waitFor(() -> main.getString(R.string.publishing_success).equals(ShadowToast.getTextOfLatestToast()));

        pull(main);
        String head = text(row(list, 1), R.id.name_tt_pn);
        // Mood position 0 shows as happy; the feed row's header must carry both the mood and the
        // place.
        assertTrue(head, head.contains(main.getString(R.string.happy)) && head.contains("Lyon"));
    }

    @Test
    public void taggedFriendAndTheOnePictureLeftInTheRowArePublished() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        Upload upload = compose(main, list);
        MultiAutoCompleteTextView box = upload.findViewById(R.id.ExprimezVous);
        box.append("bru");
        // Typing "bru" filters the friend suggestions down to Bruno alone.
        waitFor(() -> box.getAdapter().getCount() == 1);
        box.showDropDown();
        idleFor(50);
        // The friend's row in the list dropped down under the text.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The drop-down is its own window, the last root registered with WindowManagerGlobal; its
        // ListView is found there.
        ListView proposed = find(windows.getRootView(names[names.length - 1]), ListView.class);
        assertEquals("Durand Bruno", text(proposed.getChildAt(0), R.id.name));
        proposed.performItemClick(proposed.getChildAt(0), 0, 0);
        box.append("at the market");
        // The pick replaces "bru" with "Durand Bruno, ", so the text appended after it follows the
        // comma and space.
        assertEquals("Durand Bruno, at the market", box.getText().toString());

        File kept = picture("kept.jpg");
        pick(upload, R.id.importer_une_photo, kept);
        pick(upload, R.id.importer_une_photo, picture("dropped.jpg"));
        RecyclerView strip = upload.findViewById(R.id.recycler);
        idleFor(100);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Removing position 0 leaves kept.jpg, which was picked first, so the strip lists the
        // latest pick at position 0.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.close).performClick();
        assertEquals(1, strip.getAdapter().getItemCount());
        publish(upload);
        waitFor(() -> main.getString(R.string.publishing_success).equals(ShadowToast.getTextOfLatestToast()));

        waitFor(() -> list.getAdapter().getItemViewType(1) == 4);
        assertEquals("Durand Bruno, at the market", text(row(list, 1), R.id.descrpub_pn));
        // Only the remaining picture is uploaded, as the first file of the post.
        assertArrayEquals(Files.readAllBytes(kept.toPath()), server.store.file(PICTURES + "pub_15_1.jpg"));
    }

    /** Blank text is refused and empty text not sent; a text post lost on the way is told. */
    @Test
    public void blankTextIsRefusedEmptyTextNotSentAndALostPostTold() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        RecyclerView list = feed(main);
        Upload upload = compose(main, list);
        // With no text at all, the tap neither closes the screen nor sends anything.
        publish(upload);
        assertFalse(upload.isFinishing());
        ((TextView) upload.findViewById(R.id.ExprimezVous)).setText("   ");
        publish(upload);
        // Spaces-only text closes the screen but is refused, giving problem_publishing; row 1 of
        // the feed is still her old post afterwards.
        waitFor(() -> main.getString(R.string.problem_publishing).equals(ShadowToast.getTextOfLatestToast()));
        pull(main);
        assertEquals("Hello everyone, this is my first post here.", text(row(list, 1), R.id.descrpub_dn));

        // Clearing toasts makes sure the next wait sees the new failure and not the one from
        // above.
        ShadowToast.reset();
        server.stop();
        Upload offline = compose(main, list);
        ((TextView) offline.findViewById(R.id.ExprimezVous)).setText("Back online soon");
        publish(offline);
        // Even with the server down, the screen closes at once and the failure arrives later as a
        // toast.
        assertTrue(offline.isFinishing());
        waitFor(() -> main.getString(R.string.problem_publishing).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A device's geocoder, which places 45.76, 4.83 in Lyon (the service makes its own). */
    @Implements(Geocoder.class)
    public static class LyonGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the address lookup use it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.FRANCE);
            address.setLocality("Lyon");
            // Rounding to whole degrees matches only around 46, 5; elsewhere the list is empty, as
            // a geocoder with no result gives.
            return Math.round(latitude) == 46 && Math.round(longitude) == 5 ? Collections.singletonList(address) : Collections.emptyList();
        }
    }

    /** The first page of a member's home feed, asked of the server as his app asks it. */
    private static JSONArray timeline(String id) throws Exception {
        // The same form body the app posts: the tag is passed through Utils.crypt, then the member
        // id and offset 0 for the first page.
        String body = "tag=" + Utils.crypt("gettimeline") + "&id=" + id + "&off=0";
        HttpURLConnection connection = (HttpURLConnection) new URL(ConfigURL.URL_REGISTER).openConnection();
        // Enabling output makes HttpURLConnection send the body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // Only the valeurs array of the reply is returned; callers read posts from it by index
            // or search its text.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("valeurs");
        }
    }

    /** The compose screen, from her own tile, first in the friends strip of the feed's header. */
    private static Upload compose(Main main, RecyclerView list) throws Exception {
        RecyclerView strip = row(list, 0).findViewById(R.id.recycler_view_header);
        // Alice's own tile is at position 0 of the header strip in feed row 0.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_index_gallery_item_image).performClick();
        return follow(main);
    }

    /** Picks the mood at this position in the mood screen, which hands it back. */
    private static void mood(Upload upload, int position) {
        upload.findViewById(R.id.btn_humeur).performClick();
        // The mood screen is built from the intent the button started and its result is forwarded
        // back; nothing else would deliver it in Robolectric.
        Intent request = shadowOf(upload).getNextStartedActivity();
        HumeurActivity humeur = Robolectric.buildActivity(HumeurActivity.class, request).setup().get();
        RecyclerView moods = humeur.findViewById(R.id.recycle_view_humeur);
        idleFor(50);
        moods.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Picking a mood finishes the mood screen, which is what makes its result available to
        // read.
        assertTrue(humeur.isFinishing());
        shadowOf(upload).receiveResult(request, shadowOf(humeur).getResultCode(), shadowOf(humeur).getResultIntent());
    }

    /** Taps the button and hands the file back as the gallery would. */
    private static void pick(Upload upload, int button, File file) {
        upload.findViewById(button).performClick();
        Intent chooser = shadowOf(upload).getNextStartedActivity();
        // The picker's started intent gets the file's URI back as the data of an OK result.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void publish(Upload upload) {
        // The publish action sits in the options menu, so it is clicked as a menu item; 10 ms of
        // idle time then lets the click's immediate work run.
        shadowOf(upload).clickMenuItem(R.id.publish_btn);
        idleFor(10);
    }

    /** A picture in the app's cache, as a picker would hand it; its bytes tell it apart. */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePicture(file);
        return file;
    }

    private static void writePicture(File file) throws Exception {
        // Content is "JPEG " plus the file name, so each picture's bytes differ and a server copy
        // can be matched to its source.
        Files.write(file.toPath(), ("JPEG " + file.getName()).getBytes("UTF-8"));
    }
}
