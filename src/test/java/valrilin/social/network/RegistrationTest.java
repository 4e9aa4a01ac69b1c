/*
 * Drives the sign-up screens under Robolectric against the test server that AppTest exposes as
 * server, checking what each step refuses and what a full run stores. Steps are chained by next,
 * which clicks a step's Next, waits for the server's answer to start the following screen and
 * returns that screen. The full run reaches login from onboarding with the first-run flag off and
 * walks through sponsor, names, email, password, birth date and phone. It then reads the created
 * record from server.store and the session. The other tests build single steps directly and check
 * that no screen starts after a refusal.
 */
package valrilin.social.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import valrilin.social.network.activity.ActivateEmailActivity;
import valrilin.social.network.activity.ActivityLogin;
import valrilin.social.network.activity.ActivityReg;
import valrilin.social.network.activity.ActivityRegister;
import valrilin.social.network.activity.ActivityRegisterEmail;
import valrilin.social.network.activity.ActivityRegisterPassword;
import valrilin.social.network.activity.ActivityRegisterPhoneNumber;
import valrilin.social.network.activity.OnboardingWithCenterAnimationActivity;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.volley.AppController;

public class RegistrationTest extends AppTest {

    @Test
    public void signUpFromTheLoginLinkCreatesTheAccountAndAsksForActivation() throws Exception {
        // With the first-run flag off, onboarding leads through ActivityPrincipale straight to
        // login, so two follows reach ActivityLogin.
        AppController.getInstance().getSession().setFirst(false);
        Activity onboarding = Robolectric.buildActivity(OnboardingWithCenterAnimationActivity.class)
                .setup().windowFocusChanged(true).get();
        // Onboarding has finished after a second of idle time, as StartTest's launch asserts, so
        // follow can take the screen it started.
        idleFor(1000);
        ActivityLogin login = follow(follow(onboarding));
        login.findViewById(R.id.btnLinkToRegisterScreen).performClick();

        Activity sponsor = follow(login);
        // Eight characters, and the same code that alice's login puts in the session as code_pays,
        // so both sponsor checks pass.
        type(sponsor, R.id.id_ref, "VAL00001");
        Activity names = next(sponsor);
        type(names, R.id.firstname, "Dana");
        type(names, R.id.lastname, "Lopez");
        Activity email = next(names);
        type(email, R.id.email, "dana@valrilin.test");
        Activity password = next(email);
        type(password, R.id.password, "secret12");
        Activity birthdate = next(password);

        birthdate.findViewById(R.id.date_naissance).performClick();
        // Robolectric records the dialog that tapping the birth-date field opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        // DatePicker months count from 0, so "2005-1-1" is the first of February 2005, the
        // picker's starting date.
        assertEquals("2005-1-1", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        // Month 11 is December, so this is 31 December 1990, shown as 31/12/1990 and later stored
        // as 1990-12-31.
        dialog.updateDate(1990, 11, 31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals("31/12/1990", text(birthdate, R.id.date_naissance));

        // With the permission granted and a French SIM, the phone step fills the country code 33
        // from the SIM, and France is the stored country.
        shadowOf(birthdate.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) birthdate.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        Activity phone = next(birthdate);
        assertEquals("33", text(phone, R.id.code_pays));
        ((Spinner) phone.findViewById(R.id.spinnergender)).setSelection(2);
        idleFor(100);
        type(phone, R.id.phonenumber, "0611223344");
        // The last Next creates the account and opens the email activation screen.
        assertTrue(next(phone) instanceof ActivateEmailActivity);

        // Looks up the stored record whose email equals the given value. The fields are joined
        // into one string so that a single assertion shows all of them.
        JSONObject stored = server.store.user("email", "dana@valrilin.test");
        assertEquals("Lopez Dana 0611223344 2 France 1990-12-31 payant VAL00001",
                stored.getString("nom") + " " + stored.getString("prenom") + " " + stored.getString("telephone") + " "
                        + stored.getInt("sexe") + " " + stored.getString("pays") + " " + stored.getString("date_naissance")
                        + " " + stored.getString("type_compte") + " " + stored.getString("typeC"));
        // The record holds the MD5 of the password, so the check hashes the typed text the same
        // way.
        assertEquals(ControlString.md5("secret12"), stored.getString("mdp_utilisateur"));
        SessionManager session = AppController.getInstance().getSession();
        assertTrue(session.isLoggedIn());
        // The session keeps the new id as text, so the stored int is turned into a string before
        // comparing.
        assertEquals("" + stored.getInt("id_utilisateur"), session.getValue("id_utilisateur"));
        assertEquals("Dana", session.getValue("prenom"));
        assertEquals("Lopez", session.getValue("nom"));
        // The new account waits for email activation, recorded as attente.
        assertEquals("attente", session.getValue("activation_email"));
    }

    @Test
    public void sponsorIdMustHaveEightCharactersAndExist() throws Exception {
        ActivityReg sponsor = Robolectric.buildActivity(ActivityReg.class).setup().get();
        // Seven characters are refused at once, without waiting for the server.
        type(sponsor, R.id.id_ref, "VAL0001");
        sponsor.findViewById(R.id.btnNextreg).performClick();
        assertEquals("This sponsor ID is not valid", text(sponsor, R.id.text_error_id));
        // Eight characters pass the length rule, so the unknown-ID refusal comes from the server's
        // answer and has to be awaited.
        type(sponsor, R.id.id_ref, "VAL09999");
        sponsor.findViewById(R.id.btnNextreg).performClick();
        waitFor(() -> text(sponsor, R.id.text_error_id).equals("This sponsor ID does not exist"));
        assertNull(shadowOf(sponsor).getNextStartedActivity());

        // Without a sponsor ID, the flow skips straight to the names screen.
        sponsor.findViewById(R.id.i_dont_have_an_id).performClick();
        assertTrue(next(sponsor) instanceof ActivityRegister);
    }

    @Test
    public void emailMustBeValidAndFree() throws Exception {
        ActivityRegisterEmail email = Robolectric.buildActivity(ActivityRegisterEmail.class).setup().get();
        // An address with no dot in its domain fails the local format check.
        type(email, R.id.email, "alice@valrilin");
        email.findViewById(R.id.btnNextreg).performClick();
        assertEquals("Please enter a valid email", text(email, R.id.txt_error));
        // alice's address written with a capital A is still reported as taken, so a change of
        // letter case does not make an address free.
        type(email, R.id.email, "Alice@valrilin.test");
        email.findViewById(R.id.btnNextreg).performClick();
        waitFor(() -> text(email, R.id.txt_error).equals("This email is already in use"));
        assertNull(shadowOf(email).getNextStartedActivity());
    }

    @Test
    public void namesPasswordAndPhoneRefuseWhatBreaksTheirRules() throws Exception {
        ActivityRegister names = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(names, R.id.firstname, "Dana");
        // With a two-letter last name, Next stays disabled.
        type(names, R.id.lastname, "Lo");
        assertFalse(names.findViewById(R.id.btnNextreg).isEnabled());
        // Next is now enabled, but a digit in the first name is refused on click.
        type(names, R.id.firstname, "Dana2");
        type(names, R.id.lastname, "Lopez");
        names.findViewById(R.id.btnNextreg).performClick();
        assertEquals("Please insert valid information", text(names, R.id.text_error_id));

        ActivityRegisterPassword password = Robolectric.buildActivity(ActivityRegisterPassword.class).setup().get();
        // Seven characters are refused, while the eight-character secret12 of the full run passes.
        type(password, R.id.password, "secret1");
        password.findViewById(R.id.btnNextreg).performClick();
        assertEquals("The password must have 2 to 16 characters", text(password, R.id.text_error_id));
        // Long enough, but with no digit.
        type(password, R.id.password, "secretword");
        password.findViewById(R.id.btnNextreg).performClick();
        assertEquals("The password must contain at least one letter and one digit", text(password, R.id.text_error_id));

        shadowOf(names.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityRegisterPhoneNumber phone = Robolectric.buildActivity(ActivityRegisterPhoneNumber.class).setup().get();
        // Next stays disabled while the number is empty.
        assertFalse(phone.findViewById(R.id.btnNextreg).isEnabled());
        // Six digits are refused, while the ten digits of the full run pass.
        type(phone, R.id.phonenumber, "061122");
        phone.findViewById(R.id.btnNextreg).performClick();
        assertEquals("Please enter a valid phone number", text(phone, R.id.text_error_id));

        // None of the refusals started another screen.
        assertNull(shadowOf(names).getNextStartedActivity());
        assertNull(shadowOf(password).getNextStartedActivity());
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    /**
     * Sets the text directly; setText still notifies the view's text watchers.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the step's Next and follows the screen it starts, once the server has answered. */
    private static <T extends Activity> T next(Activity from) throws Exception {
        from.findViewById(R.id.btnNextreg).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow can still take it once the
        // server's answer has started the next screen.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }
}
