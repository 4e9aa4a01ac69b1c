package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Edits the postal address (session "adresse", request field "adress").
 */
public class editAdress extends EditSettingField {

    public editAdress() {
        super(R.layout.edit_adress, R.id.fn_adress, "adress", "adresse");
    }
}
