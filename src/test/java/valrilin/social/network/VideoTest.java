package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import valrilin.social.network.activity.Commentload;
import valrilin.social.network.activity.Main;
import valrilin.social.network.model.Comment;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.video.VideoPlayer;
import valrilin.social.network.volley.ConfigURL;

/** Bruno's video post of the home feed: the player opened from its row, and liking, commenting and sharing from it. */
public class VideoTest extends AppTest {

    /** Logs in as Bruno and follows the loading screen to Main. */
    private Main home() throws Exception {
        return home("bruno@valrilin.test", "bruno2026");
    }

    /** The row of the video post (shared: a share of it), scrolled into view. */
    private static View row(Main main, boolean shared) throws ReflectiveOperationException, InterruptedException {
        List<SearchItem> items = items(main);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FeedItem && ((FeedItem) items.get(i)).getId() == 14
                    && (((FeedItem) items.get(i)).getId_Partage() != 0) == shared) {
                return row(feed(main), i);
            }
        }
        throw new AssertionError("no row of the video" + (shared ? " shared" : ""));
    }

    /** The player of the video row, as a tap on its picture opens it. */
    private VideoPlayer player(Main main) throws Exception {
        row(main, false).findViewById(R.id.image_pn).performClick();
        return follow(main);
    }

    /** A tap on the video row plays the served video; Bruno likes it and comments on it from the player. */
    @Test
    public void videoRowOpensThePlayerWhichLikesAndComments() throws Exception {
        Main main = home();
        VideoPlayer player = player(main);
        View screen = player.getWindow().getDecorView();
        assertEquals("The market in one minute", text(screen, R.id.description));
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.player)).getChildAt(0);
        String source = shadowOf(video).getVideoURIString();
        assertEquals(ConfigURL.URL_USER_FOLDER + "2/publications/video_14.mp4", source);
        try (InputStream in = new URL(source).openStream()) {
            assertTrue(in.read() != -1);
        }

        player.findViewById(R.id.like).performClick();
        waitFor(() -> text(screen, R.id.countlike).equals("1"));

        player.findViewById(R.id.comment).performClick();
        Commentload comments = follow(player);
        waitFor(() -> comments.findViewById(R.id.progress_comment).getVisibility() == View.GONE);
        ListView list = comments.findViewById(R.id.list_comment);
        assertEquals(0, list.getAdapter().getCount());
        ((TextView) comments.findViewById(R.id.txt_commentaire_pn)).setText("Best stall: the cheese one");
        comments.findViewById(R.id.comment_post).performClick();
        waitFor(() -> ((Comment) list.getAdapter().getItem(0)).getId() != 0);
        comments.finish();

        // The server kept both: the row shows them once the feed is read again.
        player.finish();
        pull(main);
        View row = row(main, false);
        assertEquals("1 " + main.getString(R.string.comments), text(row, R.id.tv_comments_pn));
        assertEquals(R.drawable.ic_like_over_purple, shadowOf(((ImageView) row.findViewById(R.id.like_img_pn)).getDrawable()).getCreatedFromResId());
    }

    /** Bruno shares his video from the player: the share row comes on his feed, and on his friend Alice's. */
    @Test
    public void shareFromThePlayerReachesTheWallAndFriends() throws Exception {
        Main main = home();
        VideoPlayer player = player(main);
        player.findViewById(R.id.share).performClick();
        waitFor(() -> player.getString(R.string.msg_partage_pub).equals(ShadowToast.getTextOfLatestToast()));
        player.finish();
        pull(main);
        row(main, true);

        // Alice's feed, as her device reads it.
        JSONArray feed = send("gettimeline", "id", "1", "off", "0").getJSONArray("valeurs");
        assertEquals(14, feed.getJSONObject(0).getInt("id_publications"));
        assertEquals(2, feed.getJSONObject(0).getInt("id_partageataire"));
    }

    /** The video deleted meanwhile from another device: the server refuses the share, and the player says so. */
    @Test
    public void shareOfADeletedVideoIsRefused() throws Exception {
        VideoPlayer player = player(home());
        assertEquals(false, send("deletepublication", "id", "2", "id_publication", "14", "id_partage", "0").getBoolean("error"));
        player.findViewById(R.id.share).performClick();
        waitFor(() -> player.getString(R.string.error_partage_pub).equals(ShadowToast.getTextOfLatestToast()));
    }

}
