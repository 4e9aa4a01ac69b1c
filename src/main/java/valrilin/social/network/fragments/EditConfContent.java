package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Who can see my content (setting 1, session "voir_mon_contenu").
 */
public class EditConfContent extends EditConfChoice {

    public EditConfContent() {
        super(R.layout.edit_conf_content, 1, "voir_mon_contenu");
    }
}
