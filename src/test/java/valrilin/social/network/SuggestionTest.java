package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import valrilin.social.network.activity.Main;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/** The friend and blog suggestion rows of the home feed: invite a member, subscribe to a blog. */
public class SuggestionTest extends AppTest {

    /** Alice's home feed once its first page is in. */
    private Main home() throws Exception {
        Main main = home("alice@valrilin.test", "alice2026");
        feed(main);
        return main;
    }

    /** The carousel of a suggestion row, once its answer is in. */
    private static RecyclerView carousel(View row, int id) throws InterruptedException {
        RecyclerView carousel = row.findViewById(id);
        waitFor(() -> carousel.getAdapter() != null);
        idleFor(50);
        return carousel;
    }

    @Test
    public void invitingASuggestedMemberTakesHimOffTheSuggestions() throws Exception {
        Main main = home();
        View row = rowOfType(main, 3010);
        RecyclerView carousel = carousel(row, R.id.suggestion_recycler);
        // Bruno and Chloe are friends: only Dylan, who lets everyone find him.
        assertEquals(1, carousel.getAdapter().getItemCount());
        assertEquals("Dylan Moreau", text(carousel.getChildAt(0), R.id.nomprenomsuggestion));
        carousel.getChildAt(0).findViewById(R.id.add_btn).performClick();
        waitFor(() -> carousel.getAdapter().getItemCount() == 0);
        assertTrue(new SQLiteHandler(main).getAmisAttente("4") != null);
        assertTrue(ask(ConfigURL.URL_REGISTER, "getsuggestionamis", "code", "VAL00001", "id", "1", "off", "0").getBoolean("error"));
        // The invitation is already there: a second one is refused.
        assertEquals(1, ask(ConfigURL.URL_REGISTER, "sendinvite", "id_from", "1", "id_to", "4", "nom_from", "Martin Alice").getInt("success"));
    }

    @Test
    public void subscribingToASuggestedBlogTakesItOffTheSuggestions() throws Exception {
        Main main = home();
        RecyclerView carousel = carousel(rowOfType(main, 4010), R.id.suggestblog);
        // Alice owns "Travel notes" and follows "Kitchen corner".
        assertEquals(1, carousel.getAdapter().getItemCount());
        assertEquals("Mountain trails", text(carousel.getChildAt(0), R.id.nomblogsuggestion));
        carousel.getChildAt(0).findViewById(R.id.abonnersugbtn).performClick();
        waitFor(() -> carousel.getAdapter().getItemCount() == 0);
        assertEquals(main.getString(R.string.subscribedblog), ShadowToast.getTextOfLatestToast());
        assertTrue(new SQLiteHandler(main).getBlogExist(3, "subscribed_blog") != 0);
        assertEquals(3, ask(ConfigURL.duke_URL, "getblogsubcribbyiduser", "id_user", "1", "code_pays", "VAL00001")
                .getJSONArray("valeurs").getJSONObject(1).getInt("id_blog"));
    }

    @Test
    public void aBlogSubscribedMeanwhileIsRefusedAndStaysSuggested() throws Exception {
        Main main = home();
        RecyclerView carousel = carousel(rowOfType(main, 4010), R.id.suggestblog);
        // Subscribed from another device after the row came in.
        assertEquals("1", ask(ConfigURL.duke_URL, "tosubscrib", "id_blog", "3", "id_utilisateur", "1").getString("valeurs"));
        List<Object> finished = new ArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished.add(request.getTag()));
        carousel.getChildAt(0).findViewById(R.id.abonnersugbtn).performClick();
        waitFor(() -> finished.contains("req_login"));
        assertEquals(0, new SQLiteHandler(main).getBlogExist(3, "subscribed_blog"));
        assertEquals(1, carousel.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberWhoLetsOnlyFriendsFindHimIsNotSuggestedAndTheRowHides() throws Exception {
        // Dylan, from his phone, lets only his friends find him.
        assertFalse(ask(ConfigURL.URL_REGISTER, "settings", "id", "4", "param3", "3").getBoolean("error"));
        Main main = home();
        View row = rowOfType(main, 3010);
        waitFor(() -> row.findViewById(R.id.layoutSuggestion).getVisibility() == View.GONE);
    }
}
