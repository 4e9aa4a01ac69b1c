/*
 * Drives the settings screen reached from Main's drawer, checking that edits reach the test
 * server's record, the session and the labels on screen. The screen holds three pages in
 * containers frag_1 to frag_3, one per tab. Tapping a row replaces the page in its container with
 * an editor fragment, and saving or cancelling puts the page back. The helpers detect this by
 * comparing the container's fragment and waiting for its view. The privacy page loads its choices
 * from the server on opening and after each save, and permissionsShown waits for the toast of that
 * answer.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import valrilin.social.network.activity.ActivitySettings;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.ValrilinLoading;
import valrilin.social.network.fragments.EditSecPassword;
import valrilin.social.network.fragments.EditSecPin;
import valrilin.social.network.fragments.EditSecReponse;
import valrilin.social.network.fragments.FragmentConfidentialite;
import valrilin.social.network.fragments.FragmentGeneralites;
import valrilin.social.network.fragments.FragmentSecurite;
import valrilin.social.network.fragments.editEmail;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.model.Permission;
import valrilin.social.network.utils.ControlString;

/** The settings screen from the drawer: profile fields, privacy choices, secret answer, password and PIN. */
public class SettingsTest extends AppTest {

    private JSONObject alice() throws Exception {
        // Record of the account with id 1, the one alice's login uses. Tests change it before
        // login or read it after a save.
        return server.store.user("id_utilisateur", "1");
    }

    /**
     * Logs in from the app's start, past the loading screen to Main, and opens the drawer's settings
     * item; then waits for the privacy page's load, whose answer pops any editor open by then.
     */
    private ActivitySettings settings(String name) throws Exception {
        ValrilinLoading loading = loginAs(name + "@valrilin.test", name + "2026");
        waitFor(loading::isFinishing);
        Main main = follow(loading);
        // The settings item is passed to Main's listener directly rather than tapped in an opened
        // drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_left_view)).getMenu().findItem(R.id.nav_settings));
        ActivitySettings settings = follow(main);
        permissionsShown(settings);
        return settings;
    }

    private static Fragment page(ActivitySettings settings, int container) {
        // An editor takes the place of a page in the same container, so this returns whichever
        // fragment is there now.
        return settings.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Tab positions 0, 1 and 2 show frag_1, frag_2 and frag_3 in turn and hide the others.
     */
    private static void tab(ActivitySettings settings, int position) {
        ((TabLayout) settings.findViewById(R.id.tabs_settings)).getTabAt(position).select();
    }

    /** Taps a row of the page in the container and waits for its editor. */
    private static Fragment open(ActivitySettings settings, int container, int row) throws Exception {
        Fragment pageShown = page(settings, container);
        pageShown.getView().findViewById(row).performClick();
        // The editor counts as open only once a different fragment is in the container and its
        // view exists, since the field lookups need that view.
        waitFor(() -> page(settings, container) != pageShown && page(settings, container).getView() != null);
        return page(settings, container);
    }

    private static void type(Fragment editor, int field, String text) {
        ((TextView) editor.getView().findViewById(field)).setText(text);
    }

    private static void ok(Fragment editor) {
        editor.getView().findViewById(R.id.btn_ok).performClick();
    }

    private static String label(ActivitySettings settings, int container, int id) {
        return ((TextView) page(settings, container).getView().findViewById(id)).getText().toString();
    }

    /** Waits until the privacy page has its choices from the server (its answer toasts). */
    private static void permissionsShown(ActivitySettings settings) throws Exception {
        waitFor(() -> page(settings, R.id.frag_2) instanceof FragmentConfidentialite
                && "FirstName successfully registered !".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void drawerOpensTheSettingsWithTheirThreePages() throws Exception {
        ActivitySettings settings = settings("alice");
        // Each container holds its own page fragment from the start.
        assertTrue(page(settings, R.id.frag_1) instanceof FragmentGeneralites);
        assertTrue(page(settings, R.id.frag_2) instanceof FragmentConfidentialite);
        assertTrue(page(settings, R.id.frag_3) instanceof FragmentSecurite);
        // The first tab's page is the one shown when the screen opens.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.frag_1).getVisibility());
        tab(settings, 2);
        assertEquals(View.GONE, settings.findViewById(R.id.frag_1).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.frag_3).getVisibility());
    }

    @Test
    public void eachProfileFieldIsEditedSavedAndShownAndTheSwitchesAreKept() throws Exception {
        ActivitySettings settings = settings("alice");
        // The fname row shows the nom value, Martin, and fonction shows the not_precised text
        // before any edit.
        assertEquals("Martin", label(settings, R.id.frag_1, R.id.fname));
        assertEquals(settings.getString(R.string.not_precised), label(settings, R.id.frag_1, R.id.fonction));
        // Each entry gives the row on the page, the field in its editor, the key shared by the
        // server record and the session, and the new value.
        Object[][] fields = {{R.id.fname, R.id.fn_fname, "nom", "Marteau"}, {R.id.lname, R.id.fn_lname, "prenom", "Alicia"},
                {R.id.ema, R.id.fn_email, "email", "alice.m@valrilin.test"}, {R.id.adresse, R.id.fn_adress, "adresse", "1 rue Haute"},
                {R.id.fonction, R.id.fn_function, "fonction", "Teacher"}, {R.id.apropos, R.id.fn_about, "apropos", "Hello there"}};
        for (Object[] field : fields) {
            Fragment editor = open(settings, R.id.frag_1, (int) field[0]);
            type(editor, (int) field[1], (String) field[3]);
            ok(editor);
            // Saving puts the general page back, so the test waits for it and its view before
            // reading the label.
            waitFor(() -> page(settings, R.id.frag_1) instanceof FragmentGeneralites && page(settings, R.id.frag_1).getView() != null);
            assertEquals(field[3], label(settings, R.id.frag_1, (int) field[0]));
            assertEquals(field[3], alice().getString((String) field[2]));
            assertEquals(field[3], session().getValue((String) field[2]));
        }
        CompoundButton sound = page(settings, R.id.frag_1).getView().findViewById(R.id.appsound);
        boolean soundOn = sound.isChecked();
        // A click flips the sound switch, which is saved as 0 when off and 1 when on; a switch
        // that was on leaves appsound at 0.
        sound.performClick();
        ((CompoundButton) page(settings, R.id.frag_1).getView().findViewById(R.id.vibrate)).setChecked(true);
        assertEquals(soundOn ? "0" : "1", session().getValue("appsound"));
        assertEquals("1", session().getValue("appvibrate"));
        // Opening and cancelling an editor brings back a new page view, so the checks below read
        // the switches from what was saved.
        open(settings, R.id.frag_1, R.id.fname).getView().findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> page(settings, R.id.frag_1) instanceof FragmentGeneralites && page(settings, R.id.frag_1).getView() != null);
        assertEquals(!soundOn, ((CompoundButton) page(settings, R.id.frag_1).getView().findViewById(R.id.appsound)).isChecked());
        assertTrue(((CompoundButton) page(settings, R.id.frag_1).getView().findViewById(R.id.vibrate)).isChecked());
    }

    @Test
    public void eachPrivacyChoiceIsSavedShownAndReachesTheFriends() throws Exception {
        ActivitySettings settings = settings("alice");
        // The PIN editor left open on the security page stays while the privacy page reloads.
        tab(settings, 2);
        Fragment pin = open(settings, R.id.frag_3, R.id.pin);
        tab(settings, 1);
        // Each choice starts as Me Only for alice.
        assertEquals("Me Only", label(settings, R.id.frag_2, R.id.choix_content1));
        // Each entry gives the row to tap, the label it fills and the checkbox to pick,
        // alternating Public and Friends over the eight rows.
        int[][] rows = {{R.id.voir_con, R.id.choix_content1, R.id.checkBox_public}, {R.id.contact, R.id.choix_contact, R.id.checkBox_friends},
                {R.id.recherche, R.id.choix_recherche, R.id.checkBox_public}, {R.id.journal, R.id.choix_journal, R.id.checkBox_friends},
                {R.id.tlf, R.id.choix_phone, R.id.checkBox_public}, {R.id.date, R.id.choix_date, R.id.checkBox_friends},
                {R.id.amis, R.id.choix_amis, R.id.checkBox_public}, {R.id.parrain, R.id.choix_parrain, R.id.checkBox_friends}};
        for (int i = 0; i < rows.length; i++) {
            Fragment editor = open(settings, R.id.frag_2, rows[i][0]);
            editor.getView().findViewById(rows[i][2]).performClick();
            ok(editor);
            // Each save reloads the privacy page from the server, so the label is read only after
            // that load has answered.
            permissionsShown(settings);
            boolean pub = rows[i][2] == R.id.checkBox_public;
            assertEquals(pub ? "Public" : "Friends", label(settings, R.id.frag_2, rows[i][1]));
        }
        // Eight reloads of the privacy page left the PIN editor in the security container
        // untouched.
        assertSame(pin, page(settings, R.id.frag_3));
        // Logging alice out lets bruno log in within the same app.
        session().setLogin(false);
        ValrilinLoading loading = loginAs("bruno@valrilin.test", "bruno2026");
        waitFor(loading::isFinishing);
        // Once Bruno's loading has finished, the local database holds alice, id 1, as his friend
        // with her permissions.
        SQLiteHandler db = new SQLiteHandler(loading);
        Permission seen = db.getAmisWithPermission("1").getPermission();
        db.close();
        // The getters follow the row order above, so the alternating Public and Friends choices
        // reach the friend as 4 and 3.
        assertEquals("4 3 4 3 4 3 4 3", String.join(" ", seen.getVoir_mon_contenu(), seen.getMe_contacter(), seen.getMe_trouver(),
                seen.getVoir_mon_journal(), seen.getAfficher_mn_num(), seen.getAfficher_ma_date_naissance(), seen.getAfficher_mes_amis(),
                seen.getAfficher_mon_code()));
    }

    @Test
    public void secretAnswerPasswordAndPinAreChangedWithThePinAndPassword() throws Exception {
        // The PIN is set on the server before login, so the session also holds 1234, as the
        // refusal test checks.
        alice().put("code_PIN", "1234");
        ActivitySettings settings = settings("alice");
        tab(settings, 2);
        Fragment answer = open(settings, R.id.frag_3, R.id.rep_sec);
        assertTrue(answer instanceof EditSecReponse);
        ((Spinner) answer.getView().findViewById(R.id.spinner)).setSelection(1);
        type(answer, R.id.reponse_sec1, "Rex");
        // Changing the secret answer requires the current PIN and password.
        type(answer, R.id.et_pin1, "1234");
        type(answer, R.id.pass1, "alice2026");
        ok(answer);
        waitFor(() -> "Your information is successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        String question = settings.getResources().getStringArray(R.array.Questions)[1];
        assertEquals(question, alice().getString("question_secrete"));
        assertEquals("Rex", alice().getString("reponse_secrete"));
        assertEquals(question, session().getValue("question_secrete"));
        assertEquals("Rex", session().getValue("reponse_secrete"));
        // After a successful save the answer editor stays open, so it is cancelled to get the
        // security page back.
        answer.getView().findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> page(settings, R.id.frag_3) instanceof FragmentSecurite && page(settings, R.id.frag_3).getView() != null);

        Fragment password = open(settings, R.id.frag_3, R.id.fn_pass);
        assertTrue(password instanceof EditSecPassword);
        type(password, R.id.pass1, "alice2026");
        type(password, R.id.new_pass, "alice2027");
        type(password, R.id.confirm_pass, "alice2027");
        type(password, R.id.et_pin1, "1234");
        ok(password);
        waitFor(() -> page(settings, R.id.frag_3) instanceof FragmentSecurite && page(settings, R.id.frag_3).getView() != null);
        assertEquals(ControlString.md5("alice2027"), alice().getString("mdp_utilisateur"));
        assertEquals(ControlString.md5("alice2027"), session().getValue("mdp_utilisateur"));

        Fragment pin = open(settings, R.id.frag_3, R.id.pin);
        assertTrue(pin instanceof EditSecPin);
        // The password changed just above, so the PIN editor now needs alice2027.
        type(pin, R.id.pass1, "alice2027");
        type(pin, R.id.new_pin, "5678");
        type(pin, R.id.confirm_pin, "5678");
        // The current PIN is still the 1234 set before login.
        type(pin, R.id.et_pin1, "1234");
        ok(pin);
        waitFor(() -> page(settings, R.id.frag_3) instanceof FragmentSecurite && page(settings, R.id.frag_3).getView() != null);
        assertEquals("5678", alice().getString("code_PIN"));
        assertEquals("5678", session().getValue("code_PIN"));
    }

    @Test
    public void aWrongCurrentPinIsRefused() throws Exception {
        alice().put("code_PIN", "1234");
        ActivitySettings settings = settings("alice");
        tab(settings, 2);
        Fragment pin = open(settings, R.id.frag_3, R.id.pin);
        type(pin, R.id.pass1, "alice2026");
        type(pin, R.id.new_pin, "5678");
        type(pin, R.id.confirm_pin, "5678");
        // 4321 is not the PIN set before login.
        type(pin, R.id.et_pin1, "4321");
        ok(pin);
        waitFor(() -> "Wrong PIN or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1234", alice().getString("code_PIN"));
        assertEquals("1234", session().getValue("code_PIN"));
        // After the refusal, the PIN editor stays open.
        assertTrue(page(settings, R.id.frag_3) instanceof EditSecPin);
    }

    /** Back, with the PIN editor open on another tab than the one shown, closes the settings. */
    @Test
    public void backOnAnotherTabThanAnOpenEditorClosesTheSettings() throws Exception {
        ActivitySettings settings = settings("alice");
        tab(settings, 2);
        open(settings, R.id.frag_3, R.id.pin);
        tab(settings, 0);
        // Back finishes the activity even though frag_3 still holds the PIN editor.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anotherMembersEmailIsRefused() throws Exception {
        ActivitySettings settings = settings("alice");
        Fragment editor = open(settings, R.id.frag_1, R.id.ema);
        // This address belongs to bruno's account.
        type(editor, R.id.fn_email, "bruno@valrilin.test");
        ok(editor);
        waitFor(() -> "Updating Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice@valrilin.test", alice().getString("email"));
        assertEquals("alice@valrilin.test", session().getValue("email"));
        // The email editor stays open and the settings screen stays.
        assertTrue(page(settings, R.id.frag_1) instanceof editEmail);
        assertFalse(settings.isFinishing());
    }
}
