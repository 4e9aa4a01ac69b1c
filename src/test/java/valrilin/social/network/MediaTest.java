package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.MediaGalleryActivity;
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.fragments.FeedViewFragment1;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.BraodCastReceiverNotification;

/** The pictures of the home feed's posts: the photo viewer opened from a row. */
public class MediaTest extends AppTest {

    @Before
    public void setUp() {
        // Screens of earlier tests are never destroyed, and their listeners would stand for these.
        BraodCastReceiverNotification.listenerReceivers.clear();
    }

    /** Logs in and follows the loading screen to Main. */
    private Main home() throws Exception {
        return home("alice@valrilin.test", "alice2026");
    }

    /** The feed's row of the post with this id, scrolled into view, once the first page is in. */
    @SuppressWarnings("unchecked")
    private static View row(Main main, int post) throws ReflectiveOperationException, InterruptedException {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) != 125);
        Field field = FeedViewFragment1.class.getDeclaredField("feedList");
        field.setAccessible(true);
        List<SearchItem> items = (List<SearchItem>) field.get(main.getSupportFragmentManager().findFragmentById(R.id.container_main));
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FeedItem && ((FeedItem) items.get(i)).getId() == post && ((FeedItem) items.get(i)).getId_Partage() == 0) {
                list.scrollToPosition(i);
                idleFor(50);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row of post " + post);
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
