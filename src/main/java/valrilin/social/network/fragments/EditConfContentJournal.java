package valrilin.social.network.fragments;

import valrilin.social.network.R;

/**
 * Who can see my journal (setting 4, session "voir_mon_journal").
 */
public class EditConfContentJournal extends EditConfChoice {

    public EditConfContentJournal() {
        super(R.layout.edit_conf_content_journal, 4, "voir_mon_journal");
    }
}
