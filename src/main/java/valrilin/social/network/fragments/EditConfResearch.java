package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Who can find me in searches (setting 3, session "me_trouver").
 */
public class EditConfResearch extends EditConfChoice {

    public EditConfResearch() {
        super(R.layout.edit_conf_research, 3, "me_trouver");
    }
}
