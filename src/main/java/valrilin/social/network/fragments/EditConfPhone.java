package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Who can see my phone number (setting 5, session "afficher_mn_num").
 */
public class EditConfPhone extends EditConfChoice {

    public EditConfPhone() {
        super(R.layout.edit_conf_phone, 5, "afficher_mn_num");
    }
}
