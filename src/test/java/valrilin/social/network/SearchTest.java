/*
 * Exercises the member search opened from Main's toolbar while logged in as alice. Each test types
 * into the search field, waits for result rows, and checks which members, blogs or posts come back
 * and which screen a tapped row opens. searchScreen walks through login, loading and Main to reach
 * the search activity. search sets the text and waits until the list shows at least one row.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.SearchAmisActivity;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Blog;
import valrilin.social.network.profil.FragmentPagerActivity;

/** The search screen opened from Main's toolbar: members, blogs, and who may be found. */
public class SearchTest extends AppTest {

    private SearchAmisActivity searchScreen() throws Exception {
        // The loading screen must finish before Main can be followed.
        Activity loading = loginAs("alice@valrilin.test", "alice2026");
        waitFor(loading::isFinishing);
        Main main = follow(loading);
        // The search field sits in the action bar's custom view, and clicking it starts the search
        // activity.
        main.getSupportActionBar().getCustomView().findViewById(R.id.txt_search).performClick();
        return follow(main);
    }

    /** Types the text and waits for the rows the answer brings. */
    private static RecyclerView search(SearchAmisActivity search, String text) throws Exception {
        // The list is fetched before the text is set, so the wait watches the list that the answer
        // fills.
        RecyclerView list = search.findViewById(R.id.fishPriceList);
        ((TextView) search.findViewById(R.id.txt_search)).setText(text);
        // Setting the text alone starts the search; nothing is submitted.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void aFriendFoundByNameOpensHisProfile() throws Exception {
        SearchAmisActivity search = searchScreen();
        RecyclerView list = search(search, "bru");
        // Only Bruno matches "bru".
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bruno Durand", ((TextView) list.getChildAt(0).findViewById(R.id.textFishName)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(FragmentPagerActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen receives the found member as an Amis extra named user, and Bruno's id
        // is 2.
        assertEquals("2", ((Amis) next.getSerializableExtra("user")).getId());
    }

    @Test
    public void anotherMembersBlogFoundByTitleOpensItsVisitorProfile() throws Exception {
        SearchAmisActivity search = searchScreen();
        // Upper case still finds the blog, so title matching ignores letter case.
        RecyclerView list = search(search, "KITCHEN");
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        // Another member's blog opens the visitor profile, which carries the Blog with id 2.
        assertEquals(ActivityBlogProfilother.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((Blog) next.getSerializableExtra("blog")).getId_blog());
    }

    @Test
    public void postsFoundByAWordOfTheirTextAreTheOnesTheSearcherMaySee() throws Exception {
        SearchAmisActivity search = searchScreen();
        // "market" is in Bruno's public post, in one for his friends, and in the video he keeps to himself.
        RecyclerView list = search(search, "market");
        // Only two of the three posts are listed, because the one Bruno keeps to himself is left
        // out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bruno Durand", ((TextView) list.getChildAt(0).findViewById(R.id.textFishName)).getText().toString());
        assertEquals("Fresh bread from the market this morning.", ((TextView) list.getChildAt(0).findViewById(R.id.textSize)).getText().toString());
        assertEquals("The market stalls", ((TextView) list.getChildAt(1).findViewById(R.id.textSize)).getText().toString());
    }

    @Test
    public void aMemberWhoLetsNobodyFindHerIsLeftOutEvenForAFriend() throws Exception {
        SearchAmisActivity search = searchScreen();
        // "ti" is in Alice Martin (herself, found) and Chloe Petit (a friend who lets no one find her).
        RecyclerView list = search(search, "ti");
        // Only alice herself remains, since Chloe's setting hides her from everyone, friends
        // included.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Alice Martin", ((TextView) list.getChildAt(0).findViewById(R.id.textFishName)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(FragmentPagerActivity.class.getName(), next.getComponent().getClassName());
        // Her own row opens the same profile screen, but with no user extra, unlike a friend's
        // row.
        assertNull(next.getSerializableExtra("user"));
    }
}
