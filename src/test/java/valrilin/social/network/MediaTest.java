package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.MediaGalleryActivity;
import valrilin.social.network.activity.PicassoSampleActivity;

/** The pictures of the home feed's posts: the photo viewer opened from a row. */
public class MediaTest extends AppTest {

    /** Logs in and follows the loading screen to Main. */
    private Main home() throws Exception {
        return home("alice@valrilin.test", "alice2026");
    }

    /** The feed's row of the post with this id, scrolled into view, once the first page is in. */
    private static View row(Main main, int post) throws ReflectiveOperationException, InterruptedException {
        return row(main, post, 0);
    }

    /** A tap on the picture of Bruno's blog post opens it full screen with its text and likes. */
    @Test
    public void pictureOpensViewer() throws Exception {
        Main main = home();
        row(main, 3).findViewById(R.id.image_pn).performClick();
        PicassoSampleActivity viewer = follow(main);
        assertEquals("Lemon tart, step by step", text(viewer.getWindow().getDecorView(), R.id.description));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.publicationbar).getVisibility());
        assertEquals("1", text(viewer.getWindow().getDecorView(), R.id.likes_numbs));
        assertEquals("0", text(viewer.getWindow().getDecorView(), R.id.comment_numbs));
    }

    /** Alice takes her like of the picture back in the viewer; on leaving, the feed's row shows it unliked. */
    @Test
    public void likeTakenBackInViewerReachesTheRow() throws Exception {
        Main main = home();
        row(main, 3).findViewById(R.id.image_pn).performClick();
        PicassoSampleActivity viewer = follow(main);
        viewer.findViewById(R.id.like_img).performClick();
        assertEquals("0", text(viewer.getWindow().getDecorView(), R.id.likes_numbs));
        viewer.finish();
        idleFor(50);
        ImageView like = row(main, 3).findViewById(R.id.like_img_pn);
        assertEquals(R.drawable.ic_like_normal, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    /** A tap on a slide of Bruno's two-picture post opens the gallery on both pictures. */
    @Test
    public void slideOpensGallery() throws Exception {
        Main main = home();
        ViewGroup pager = row(main, 6).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        pager.getChildAt(0).performClick();
        MediaGalleryActivity gallery = follow(main);
        ViewPager pages = gallery.findViewById(R.id.media_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("Media Gallery", text(gallery.getWindow().getDecorView(), R.id.media_title));
    }

    /** Bruno's post of a YouTube link shows the thumbnail, and a tap opens the video in the YouTube app. */
    @Test
    public void youTubeLinkOpensVideo() throws Exception {
        Main main = home("bruno@valrilin.test", "bruno2026");
        View thumbnail = row(main, 13).findViewById(R.id.thumbnail);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        thumbnail.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vnd.youtube:dQw4w9WgXcQ", intent.getDataString());
    }
}
