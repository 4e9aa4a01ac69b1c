package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Edits the "about me" text (session "apropos", request field "about").
 */
public class editAbout extends EditSettingField {

    public editAbout() {
        super(R.layout.edit_about, R.id.fn_about, "about", "apropos");
    }
}
