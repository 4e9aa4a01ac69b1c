/*
 * Tests that drive the profile setup screens a member reaches after activating their email. Each
 * test gets to the avatar screen through activatedChloe, then taps buttons, feeds picker or camera
 * results back through Robolectric's activity shadow, and runs the crop screen with crop(). The
 * tests then check the session, the fake server's store and which activity was started next.
 * Pictures are tiny JPEGs made by writeJpeg; native graphics mode lets Bitmap really encode and
 * decode them.
 */
package valrilin.social.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import valrilin.social.network.activity.ActivateEmailActivity;
import valrilin.social.network.activity.ActivityStep24;
import valrilin.social.network.activity.ActivityStep34;
import valrilin.social.network.activity.ActivityStep44;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.ValrilinLoading;
import valrilin.social.network.crop.Crop;
import valrilin.social.network.crop.CropImageActivity;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.User;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/** Profile setup after the email's activation: avatar, cover and interests (ActivityStep24, 34, 44). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileSetupTest extends AppTest {
    /**
     * Granting or answering with this array stands in for the user's answer to the gallery's
     * storage prompt.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void activatedMemberSetsAvatarCoverAndInterestsThenReachesMain() throws Exception {
        // The permission is granted before the tap, so the upload button goes straight to the
        // picker instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityStep24 avatar = activatedChloe();
        avatar.findViewById(R.id.upload).performClick();
        Intent pick = nextStarted(avatar);
        assertEquals(Intent.ACTION_PICK, pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("gallery")));
        File cropped = new File(Crop.getOutput(crop(avatar)).getPath());
        // The 4x3 picture comes back 3 pixels wide, which shows the crop actually cut it.
        assertEquals(3, BitmapFactory.decodeFile(cropped.getPath()).getWidth());
        SessionManager session = AppController.getInstance().getSession();
        // The upload finishes asynchronously; the session's avatar leaves its default name only
        // once the server has answered.
        waitFor(() -> !session.getValue("avatar").toString().equals("default.jpeg"));
        String name = session.getValue("avatar").toString();
        assertEquals(name, server.store.user("id_utilisateur", "3").getString("avatar"));
        assertEquals(avatar.getString(R.string.successful_photo_updated), ShadowToast.getTextOfLatestToast());
        // Fetching the 130x130 copy from member 3's folder and matching it byte for byte shows
        // that the cropped file itself was uploaded.
        try (InputStream in = new URL(ConfigURL.URL_USER_FOLDER + "3/profil/130x130/" + name).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }

        avatar.findViewById(R.id.btnNext2).performClick();
        ActivityStep34 cover = follow(avatar);
        cover.findViewById(R.id.upload).performClick();
        // The shadow matches a result to the intent that was started, so an equal intent built
        // here is enough to deliver the cover picture.
        Intent content = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        shadowOf(cover).receiveResult(content, Activity.RESULT_OK, new Intent().setData(picture("cover")));
        String coverPath = Crop.getOutput(crop(cover)).getPath();
        cover.findViewById(R.id.btnNext2).performClick();
        // After next, the User holds the cover's cropped file path.
        assertEquals(coverPath, User.getUser().getPhoto_couverture());

        ActivityStep44 interests = follow(cover);
        interests.findViewById(R.id.img_cars).performClick();
        interests.findViewById(R.id.img_sport).performClick();
        interests.findViewById(R.id.img_music).performClick();
        interests.findViewById(R.id.next).performClick();
        waitFor(interests::isFinishing);
        assertEquals(Main.class.getName(), shadowOf(interests).getNextStartedActivity().getComponent().getClassName());
        // Interests are stored in tap order, each followed by a comma.
        assertEquals("cars,sport,music,", server.store.user("id_utilisateur", "3").getString("description"));
        assertEquals("0", session.getValue("bienvenu").toString());
    }

    @Test
    public void cameraShotWithoutDataIsCropped() throws Exception {
        ActivityStep24 avatar = activatedChloe();
        File folder = cameraApp(avatar);
        avatar.findViewById(R.id.camera).performClick();
        Intent capture = nextStarted(avatar);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Tapping the camera button left exactly one file in the camera folder, and the capture is
        // meant to write into it.
        File shot = folder.listFiles()[0];
        writeJpeg(shot);
        // With no data in the result, the screen must fall back to the file it prepared; the crop
        // request is expected to carry that file's Uri.
        shadowOf(avatar).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(shot), crop(avatar).getData());
    }

    @Test
    public void grantingTheGalleryPermissionOpensTheGallery() throws Exception {
        ActivityStep24 avatar = activatedChloe();
        avatar.findViewById(R.id.upload).performClick();
        // Storage is not granted in this test, so the tap asks for it with request code 1002 and
        // opens nothing yet.
        assertEquals(1002, shadowOf(avatar).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The grant is delivered by calling the callback directly, with the same code, as the
        // system would.
        avatar.onRequestPermissionsResult(1002, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = nextStarted(avatar);
        assertEquals(Intent.ACTION_PICK, pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void memberWithAnAvatarSkipsToInterestsWithoutAskingPermissions() throws Exception {
        // Giving member 3 an avatar in the store before login makes the avatar screen skip itself.
        server.store.user("id_utilisateur", "3").put("avatar", "portrait.jpeg");
        ActivityStep24 avatar = activatedChloe();
        assertTrue(avatar.isFinishing());
        assertEquals(ActivityStep44.class.getName(), nextStarted(avatar).getComponent().getClassName());
        assertNull(shadowOf(avatar).getLastRequestedPermission());
    }

    @Test
    public void fewerThanThreeInterestsAreNotSent() throws Exception {
        ActivityStep24 avatar = activatedChloe();
        // Pass skips the cover step and opens the interests screen.
        avatar.findViewById(R.id.pass).performClick();
        ActivityStep44 interests = follow(avatar);
        assertTrue(!interests.findViewById(R.id.next).isEnabled());
        // The second tap on cars takes it back, leaving only cuisine and science picked.
        for (int id : new int[]{R.id.img_cars, R.id.img_cuisine, R.id.img_science, R.id.img_cars}) {
            interests.findViewById(id).performClick();
        }
        interests.findViewById(R.id.next).performClick();
        assertEquals(interests.getString(R.string.Please_choose_atleast_three_categories),
                ((TextView) interests.findViewById(R.id.tv5)).getText().toString());
        // Because only two are picked, the screen shows the warning and stays open.
        assertTrue(!interests.isFinishing());
    }

    /** Logs in as Chloe, whose email awaits activation, opens the mail's link, refreshes and goes on. */
    private ActivityStep24 activatedChloe() throws Exception {
        ValrilinLoading loading = loginAs("chloe@valrilin.test", "chloe2026");
        waitFor(loading::isFinishing);
        ActivateEmailActivity activate = follow(loading);
        // Opening the activation link on the server marks member 3 active; the refresh then lets
        // the screen see it.
        new URL(ConfigURL.URL_REGISTER + "activate.php?id=3").openStream().close();
        activate.findViewById(R.id.lay_refresh).performClick();
        View next = activate.findViewById(R.id.btnNextreg);
        // Next is enabled only after the refresh confirms the activation.
        waitFor(next::isEnabled);
        next.performClick();
        return follow(activate);
    }

    /** A few-pixel JPEG in the app's cache, as a picker would hand it. */
    private static Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writeJpeg(file);
        return Uri.fromFile(file);
    }

    private static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on a 4x3 bitmap still yields a valid JPEG that BitmapFactory can read
            // back.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Runs the crop screen the activity started and hands its result back; returns the crop's request. */
    private static Intent crop(Activity from) throws Exception {
        Intent request = nextStarted(from);
        // Other intents may have been started first, such as the chooser; these are skipped until
        // one names the crop activity.
        while (request.getComponent() == null || !request.getComponent().getClassName().equals(CropImageActivity.class.getName())) {
            request = nextStarted(from);
        }
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        View done = crop.findViewById(R.id.crop_done);
        // Done becomes usable only once the crop screen has loaded the image.
        waitFor(done::isEnabled);
        done.performClick();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The original request is passed so the shadow routes the crop's result to the matching
        // request code.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        return request;
    }
}
