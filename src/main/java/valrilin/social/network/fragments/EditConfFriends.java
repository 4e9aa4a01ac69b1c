package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Who can see my friends list (setting 7, session "afficher_mes_amis").
 */
public class EditConfFriends extends EditConfChoice {

    public EditConfFriends() {
        super(R.layout.edit_conf_friends, 7, "afficher_mes_amis");
    }
}
