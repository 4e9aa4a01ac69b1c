package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Edits the job title (session "fonction", request field "fct").
 */
public class editFunction extends EditSettingField {

    public editFunction() {
        super(R.layout.edit_function, R.id.fn_function, "fct", "fonction");
    }
}
