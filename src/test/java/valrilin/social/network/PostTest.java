package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import valrilin.social.network.activity.ActivityResponse;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.activity.Commentload;
import valrilin.social.network.activity.Main;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.profil.FragmentPagerActivity;

/** A post of the home feed: its comments, the replies to them, who likes it, and sharing it. */
public class PostTest extends AppTest {

    @Before
    public void setUp() {
        // The like sound: any media plays for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Logs in and follows the loading screen to Main. */
    private Main home() throws Exception {
        return home("alice@valrilin.test", "alice2026");
    }

    /** The feed's row of the post with this id (not a share of it), scrolled into view, once the first page is in. */
    private static View row(Main main, int post) throws ReflectiveOperationException, InterruptedException {
        return row(main, post, 0);
    }

    /** A tap, and time for its request to come back (Volley holds a like sent while the same one is under way). */
    private static void tapAndWait(View view) throws Exception {
        view.performClick();
        requestsDone();
    }

    private static Commentload comments(Main main, View row) throws Exception {
        row.findViewById(R.id.tv_comments_dn).performClick();
        Commentload screen = follow(main);
        waitFor(() -> screen.findViewById(R.id.progress_comment).getVisibility() == View.GONE);
        return screen;
    }

    /** Bruno's post has Chloe's comment (liked once, answered once) and Alice's; Alice adds one, and the row counts it. */
    @Test
    public void commentsListedAddedAndCounted() throws Exception {
        Main main = home();
        View row = row(main, 1);
        assertEquals("2 " + main.getString(R.string.comments), text(row, R.id.tv_comments_dn));
        Commentload screen = comments(main, row);
        ListView list = screen.findViewById(R.id.list_comment);
        assertEquals(2, list.getAdapter().getCount());
        View chloe = list.getAdapter().getView(1, null, list);
        assertEquals("It looks delicious!", text(chloe, R.id.commentText));
        assertEquals("1", text(chloe, R.id.countlikecomment));
        assertEquals("1", text(chloe, R.id.showundercomment));

        ((TextView) screen.findViewById(R.id.txt_commentaire_pn)).setText("Save me a slice");
        screen.findViewById(R.id.comment_post).performClick();
        assertEquals("3 " + screen.getString(R.string.comments), ((TextView) screen.findViewById(R.id.titre_comment)).getText().toString());
        screen.finish();
        idleFor(50);
        assertEquals("3 " + main.getString(R.string.comments), text(row(main, 1), R.id.tv_comments_dn));

        // The server kept it: a new screen lists it first, by Alice.
        Commentload again = comments(main, row(main, 1));
        ListView list2 = again.findViewById(R.id.list_comment);
        waitFor(() -> list2.getAdapter().getCount() == 3);
        View mine = list2.getAdapter().getView(0, null, list2);
        assertEquals("Save me a slice", text(mine, R.id.commentText));
        assertEquals("Martin Alice", text(mine, R.id.amisUserName));
    }

    /** Bruno deletes his post while Alice comments on it: the comment the server refuses is taken back, and not counted. */
    @Test
    public void commentRefusedByTheServerIsTakenBack() throws Exception {
        Main main = home();
        Commentload screen = comments(main, row(main, 1));
        send("deletepublication", "id", "2", "id_publication", "1", "id_partage", "0");
        ((TextView) screen.findViewById(R.id.txt_commentaire_pn)).setText("Save me a slice");
        screen.findViewById(R.id.comment_post).performClick();
        requestsDone();
        assertEquals("2 " + screen.getString(R.string.comments), text(screen.getWindow().getDecorView(), R.id.titre_comment));
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_comment)).getAdapter().getCount());
    }

    /** Alice likes, unlikes and likes Chloe's comment; a long press deletes her own comment but not Chloe's. */
    @Test
    public void commentLikedAndOwnDeleted() throws Exception {
        Main main = home();
        Commentload screen = comments(main, row(main, 1));
        ListView list = screen.findViewById(R.id.list_comment);
        idleFor(50);
        View chloe = list.getChildAt(1);
        // Like, unlike, like: the same request each time, which the server toggles.
        tapAndWait(chloe.findViewById(R.id.likecomment));
        tapAndWait(chloe.findViewById(R.id.likecomment));
        assertEquals("1", text(chloe, R.id.countlikecomment));
        tapAndWait(chloe.findViewById(R.id.likecomment));
        assertEquals("2", text(chloe, R.id.countlikecomment));
        chloe.performLongClick();
        assertEquals(2, list.getAdapter().getCount());
        View mine = list.getChildAt(0);
        assertEquals("Can I have the recipe?", text(mine, R.id.commentText));
        mine.performLongClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        screen.finish();
        idleFor(50);
        assertEquals("1 " + main.getString(R.string.comments), text(row(main, 1), R.id.tv_comments_dn));

        Commentload again = comments(main, row(main, 1));
        ListView list2 = again.findViewById(R.id.list_comment);
        assertEquals(1, list2.getAdapter().getCount());
        assertEquals("2", text(list2.getAdapter().getView(0, null, list2), R.id.countlikecomment));
    }

    /** Bruno's answer to Chloe's comment is listed; Alice answers too, the server keeps it, and she deletes it. */
    @Test
    public void repliesListedAddedAndDeleted() throws Exception {
        Main main = home();
        Commentload screen = comments(main, row(main, 1));
        ListView list = screen.findViewById(R.id.list_comment);
        idleFor(50);
        list.getChildAt(1).findViewById(R.id.showundercomment).performClick();
        ActivityResponse replies = follow(screen);
        assertEquals("1 replies on this comment", text(replies.getWindow().getDecorView(), R.id.undercommentnumber));
        ListView answers = replies.findViewById(R.id.listresponsecomment);
        assertEquals("Thanks Chloe", text(answers.getAdapter().getView(0, null, answers), R.id.responseText));

        // The rows' texts share the reply box's id: the box is the screen's own field.
        Field box = ActivityResponse.class.getDeclaredField("responseText");
        box.setAccessible(true);
        ((TextView) box.get(replies)).setText("Me too");
        replies.findViewById(R.id.reply).performClick();
        assertEquals("2 replies on this comment", text(replies.getWindow().getDecorView(), R.id.undercommentnumber));
        idleFor(500);

        Commentload again = comments(main, row(main, 1));
        ListView list2 = again.findViewById(R.id.list_comment);
        idleFor(50);
        assertEquals("2", text(list2.getChildAt(1), R.id.showundercomment));

        list2.getChildAt(1).findViewById(R.id.showundercomment).performClick();
        ListView answers2 = ((ActivityResponse) follow(again)).findViewById(R.id.listresponsecomment);
        answers2.getAdapter().getView(1, null, answers2).findViewById(R.id.commentDelete).performClick();
        waitFor(() -> answers2.getAdapter().getCount() == 1);
        assertEquals("Thanks Chloe", text(answers2.getAdapter().getView(0, null, answers2), R.id.responseText));
        Commentload third = comments(main, row(main, 1));
        idleFor(50);
        assertEquals("1", text(((ListView) third.findViewById(R.id.list_comment)).getChildAt(1), R.id.showundercomment));
    }

    /** A long press on the likes of Bruno's post lists Chloe and Alice; Chloe's row opens her profile, Alice's nothing. */
    @Test
    public void likersListedAndOpened() throws Exception {
        Main main = home();
        row(main, 1).findViewById(R.id.layou3_dn).performClick();
        Amisaime likers = follow(main);
        ListView list = likers.findViewById(R.id.listamis);
        waitFor(() -> list.getAdapter() != null);
        idleFor(50);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Petit  Chloe", text(list.getChildAt(0), R.id.textView12));
        assertEquals("Martin  Alice", text(list.getChildAt(1), R.id.textView12));
        list.getChildAt(1).performClick();
        assertEquals(null, shadowOf(likers).getNextStartedActivity());
        list.getChildAt(0).performClick();
        android.content.Intent intent = shadowOf(likers).getNextStartedActivity();
        assertEquals(FragmentPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("identifiant"));
    }

    /** The photo row sent its id as an int, which the likers screen, reading a String, lost. */
    @Test
    public void likersOfPhotoRow() throws Exception {
        Main main = home();
        row(main, 6).findViewById(R.id.lay_jaime2_pn).performClick();
        // The like goes out three seconds after the last tap.
        idleFor(3100);
        Thread.sleep(500);
        idleFor(50);
        row(main, 6).findViewById(R.id.layou3_pn).performClick();
        Amisaime likers = follow(main);
        ListView list = likers.findViewById(R.id.listamis);
        waitFor(() -> list.getAdapter() != null);
        idleFor(50);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Martin  Alice", text(list.getChildAt(0), R.id.textView12));
    }

    /** Bruno shares Chloe's post (as VideoPlayer sends it); his friend Alice gets the share row; an unknown post is refused. */
    @Test
    public void shareReachesFriendsFeed() throws Exception {
        JSONObject answer = send("sharepublication", "col1", "Durand Bruno", "col2", "2", "col3", "9", "col4", "3");
        assertEquals(1, answer.getInt("success"));
        assertEquals(0, send("sharepublication", "col1", "Durand Bruno", "col2", "2", "col3", "99", "col4", "3").getInt("success"));
        Main main = home();
        View share = row(main, 9, answer.getJSONObject("valeurs").getInt("id_partage"));
        assertEquals(FeedItem.FEED_DESCRIPTION_SHARE, ((RecyclerView) main.findViewById(R.id.recycler_view))
                .getChildViewHolder(share).getItemViewType());
    }

    /** A comment just posted takes its id from the server's answer, so deleting it at once deletes it there. */
    @Test
    public void newCommentDeletedAtOnce() throws Exception {
        Main main = home();
        Commentload screen = comments(main, row(main, 1));
        ListView list = screen.findViewById(R.id.list_comment);
        ((TextView) screen.findViewById(R.id.txt_commentaire_pn)).setText("Oops");
        screen.findViewById(R.id.comment_post).performClick();
        waitFor(() -> ((valrilin.social.network.model.Comment) list.getAdapter().getItem(0)).getId() != 0);
        idleFor(50);
        list.getChildAt(0).performLongClick();
        idleFor(500);
        Thread.sleep(300);
        idleFor(50);
        screen.finish();

        Commentload again = comments(main, row(main, 1));
        ListView list2 = again.findViewById(R.id.list_comment);
        assertEquals(2, list2.getAdapter().getCount());
    }
}
