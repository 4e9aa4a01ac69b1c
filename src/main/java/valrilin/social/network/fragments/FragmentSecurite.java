/*
 * Shows the password, security answer and PIN labels and turns each into a link. Tapping a label
 * swaps the container R.id.frag_3 for the matching edit screen: EditSecPassword, EditSecReponse or
 * EditSecPin. Each swap is added to the back stack, so Back returns to this screen.
 */
package valrilin.social.network.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import valrilin.social.network.R;

public class FragmentSecurite extends Fragment {
    private ImageButton edit_password, edit_sec_rep, edit_pin;
    private TextView passwordLabel, answerLabel, pinLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_securite, container, false);
        passwordLabel = (TextView) view.findViewById(R.id.fn_pass);
        answerLabel = (TextView) view.findViewById(R.id.rep_sec);
        pinLabel = (TextView) view.findViewById(R.id.pin);

        edit_password = (ImageButton) view.findViewById(R.id.editpass);

        edit_sec_rep = (ImageButton) view.findViewById(R.id.editrep);

        edit_pin = (ImageButton) view.findViewById(R.id.editpin);
        // The listeners are attached only after passwordLabel, answerLabel and pinLabel are looked
        // up, because each setter dereferences one of them.
        setEdit_passwo();
        edit_sec_rep();
        Edit_pin();
        return view;
    }

    /**
     * Attaches the listener to passwordLabel, not to the edit_password image button. Each tap
     * creates a fresh EditSecPassword.
     */
    public void setEdit_passwo() {
        passwordLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditSecPassword frag = new EditSecPassword();
                replaceFragment(frag);
            }


            public void replaceFragment(EditSecPassword f) {
                // getFragmentManager returns the manager this fragment is attached to, so
                // R.id.frag_3 must be a container in the view it manages, or executing the
                // transaction throws.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_3, f);
                // Recording the transaction with a null name lets Back pop the edit screen and
                // bring this fragment back.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }

    /**
     * Same pattern for the security answer: a tap on answerLabel replaces frag_3 with a new
     * EditSecReponse and records it on the back stack.
     */
    public void edit_sec_rep() {
        answerLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditSecReponse frag = new EditSecReponse();
                replaceFragment(frag);
            }


            public void replaceFragment(EditSecReponse f) {

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_3, f);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * Same pattern for the PIN label, opening a new EditSecPin.
     */
    public void Edit_pin() {
        pinLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditSecPin frag = new EditSecPin();
                replaceFragment(frag);
            }


            public void replaceFragment(EditSecPin f) {

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_3, f);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }


}
