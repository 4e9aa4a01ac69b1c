/*
 * Lets the user choose whether everyone or only friends may contact them. No request code lives
 * here: OK passes this fragment, a new progress dialog, setting 2, the chosen value and the
 * checked box's label to EditConfChoice.registerNewParm.
 */
package valrilin.social.network.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.utils.Constants;

/**
 * A two-choice contact visibility screen where checking either box unchecks the other and enables
 * OK, which sends the choice (public 4, friends 3).
 */
public class EditConfContact extends Fragment {
    private CheckBox pub;
    private CheckBox friends;
    private Button btn_ok;
    private TextView btn_cancel;
    /**
     * Stays 0 until a box is checked; unchecking the checked box leaves it as it was.
     */
    private int value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_conf_contact, container, false);
        pub = (CheckBox) view.findViewById(R.id.checkBox_public);
        friends = (CheckBox) view.findViewById(R.id.checkBox_friends);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        pub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking friends triggers its listener with false, which does nothing, so
                    // there is no loop between the two boxes.
                    friends.setChecked(false);
                    value = Constants.SHOW_TO_PUBLIC;
                    // OK is enabled here and in the friends listener only; nothing disables it
                    // again.
                    btn_ok.setEnabled(true);
                    btn_ok.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_ok.setTextColor(getContext().getResources().getColor(R.color.white));

                }
            }
        });
        friends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pub.setChecked(false);
                    value = Constants.SHOW_TO_FRIENDS;
                    btn_ok.setEnabled(true);
                    btn_ok.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_ok.setTextColor(getContext().getResources().getColor(R.color.white));

                }
            }
        });
        // OK sends the choice as setting 2 (me_contacter), as EditConfChoice does; Cancel goes back.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label comes from the public box only when value equals the public constant.
                // Any other value, including 0 before any choice, sends the friends box's label.
                EditConfChoice.registerNewParm(EditConfContact.this, new ProgressDialog(getContext()), 2, value,
                        "me_contacter", (value == Constants.SHOW_TO_PUBLIC ? pub : friends).getText().toString());
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends nothing and returns to the previous back stack entry.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

}
