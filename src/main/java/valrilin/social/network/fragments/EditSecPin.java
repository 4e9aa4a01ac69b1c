package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Changes the PIN ("param" 3): the password and the current PIN as proof, the new PIN (4
 * characters or more, as at registration) typed twice; it becomes the session's code_PIN, which the
 * tree and credit screens check typed PINs against.
 */
public class EditSecPin extends EditSecChange {

    public EditSecPin() {
        super(R.layout.edit_sec_pin, R.id.new_pin, R.id.confirm_pin, 4, "PIN", "3", "newpin", "code_PIN");
    }
}
