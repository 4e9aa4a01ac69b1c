package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Changes the password ("param" 1): the current password and PIN as proof, the new one (6
 * characters or more) typed twice; the server's response (the new password's md5, as login sends
 * it) becomes the session's mdp_utilisateur.
 */
public class EditSecPassword extends EditSecChange {

    public EditSecPassword() {
        super(R.layout.edit_sec_password, R.id.new_pass, R.id.confirm_pass, 6, "password", "1", "newpassword", "mdp_utilisateur");
    }
}
