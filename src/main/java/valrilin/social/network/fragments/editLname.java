package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Edits the first name stored under "prenom" (the lname row of FragmentGeneralites).
 */
public class editLname extends EditSettingField {

    public editLname() {
        super(R.layout.edit_lname, R.id.fn_lname, "prenom", "prenom");
    }
}
