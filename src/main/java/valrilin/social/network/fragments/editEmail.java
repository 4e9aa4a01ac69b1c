package valrilin.social.network.fragments;

import valrilin.social.network.R;
import valrilin.social.network.utils.Utils;

/**
 * Edits the e-mail address; it must pass Utils.validateEmail before it is sent.
 */
public class editEmail extends EditSettingField {

    public editEmail() {
        super(R.layout.edit_email, R.id.fn_email, "email", "email");
    }

    @Override
    protected String validate(String value) {
        return Utils.validateEmail(value) ? null : "Please enter a valid email address!";
    }
}
