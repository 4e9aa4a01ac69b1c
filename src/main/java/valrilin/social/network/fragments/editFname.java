package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Edits the name stored under "nom" (the fname row of FragmentGeneralites).
 */
public class editFname extends EditSettingField {

    public editFname() {
        super(R.layout.edit_fname, R.id.fn_fname, "nom", "nom");
    }
}
