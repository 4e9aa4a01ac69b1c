package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Who can see my member code, i.e. who may name me as upliner (setting 8, session "afficher_mon_code").
 */
public class EditConfigNamer extends EditConfChoice {

    public EditConfigNamer() {
        super(R.layout.edit_config_namer, 8, "afficher_mon_code");
    }
}
