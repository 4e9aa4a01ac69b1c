/*
 * Shows the user's profile fields and two notification toggles, all backed by SessionManager keys.
 * onCreateView binds the views, loads the sound and vibrate switches from "appsound" and
 * "appvibrate", and writes each toggle back as "1" or "0". It also makes each profile text open an
 * edit screen through replaceFragment, then calls updateUI to register a preference listener.
 * onResume fills every profile text through getRealValue, and the listener refreshes a text
 * whenever its key changes later.
 */
package valrilin.social.network.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;

public class FragmentGeneralites extends Fragment {
    /**
     * Created in onCreateView and shared by the switch listeners, the preference listener and
     * getRealValue, so none of them may run before onCreateView.
     */
    private SessionManager session;
    /**
     * Profile texts, one per session key: fname shows "nom", lname "prenom", ema "email", num
     * "telephone", and the rest use keys matching their names.
     */
    private TextView adresse, fonction, ema, apropos, fname, lname, num;
    private SwitchCompat sound, vibrate;
    private ViewPager vp;
    private ImageButton edit_datefname, edit_datelname, edit_email, edit_adresse, edit_fonction, edit_apropos, edit_tel;

    public FragmentGeneralites() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragments_gene, container, false);

        fname = (TextView) view.findViewById(R.id.fname);
        lname = (TextView) view.findViewById(R.id.lname);
        ema = (TextView) view.findViewById(R.id.ema);
        num = (TextView) view.findViewById(R.id.num);
        adresse = (TextView) view.findViewById(R.id.adresse);
        fonction = (TextView) view.findViewById(R.id.fonction);
        apropos = (TextView) view.findViewById(R.id.apropos);

        vibrate = (SwitchCompat) view.findViewById(R.id.vibrate);
        sound = (SwitchCompat) view.findViewById(R.id.appsound);

        // The application context is used, so the SessionManager does not hold on to the hosting
        // activity.
        session = new SessionManager(getActivity().getApplicationContext());
        // A stored toggle counts as on only when it is exactly "1"; any other stored string turns
        // the switch off.
        try {
            // getValue can return null for a key never written, and calling toString on it throws
            // the NullPointerException caught below.
            if (session.getValue("appsound").toString().equals("1")) {
                sound.setChecked(true);
            } else {
                sound.setChecked(false);
            }
            if (session.getValue("appvibrate").toString().equals("1")) {
                vibrate.setChecked(true);
            } else {
                vibrate.setChecked(false);
            }
        } catch (NullPointerException e) {
            session.setValue("appvibrate", "1");
            session.setValue("appsound", "1");
            sound.setChecked(true);
            vibrate.setChecked(true);
        }

        // The listeners are attached after the initial setChecked calls, so loading the stored
        // state does not write it straight back to the session.
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    session.setValue("appvibrate", "1");
                } else {
                    session.setValue("appvibrate", "0");
                }
            }
        });
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    session.setValue("appsound", "1");
                } else {
                    session.setValue("appsound", "0");
                }
            }
        });


        edit_datefname = (ImageButton) view.findViewById(R.id.editfname);
        edit_datelname = (ImageButton) view.findViewById(R.id.editlname);
        edit_email = (ImageButton) view.findViewById(R.id.editemail);
        edit_tel = (ImageButton) view.findViewById(R.id.editnum);
        edit_adresse = (ImageButton) view.findViewById(R.id.editadresse);
        edit_fonction = (ImageButton) view.findViewById(R.id.editfonction);
        edit_apropos = (ImageButton) view.findViewById(R.id.editaprp);

        // Each text passes its own index, 0 to 6, to replaceFragment; the switch there must keep
        // the same numbering.
        fname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(0);
            }
        });

        lname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(1);
            }
        });

        ema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(2);
            }
        });

        num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(3);
            }
        });

        adresse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(4);
            }
        });

        fonction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(5);
            }
        });

        apropos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(6);
            }
        });

        // The listener is registered once per view creation, after every text field is bound,
        // because the callback writes into those fields.
        updateUI();
        return view;
    }

    /**
     * Builds one transaction that puts a new edit fragment for the chosen field into R.id.frag_1.
     * An index outside 0 to 6 matches no case, so an empty transaction is committed and nothing
     * changes on screen.
     */
    public void replaceFragment(int typef) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (typef) {
            case 0:
                transaction.replace(R.id.frag_1, new editFname());
                break;
            case 1:
                transaction.replace(R.id.frag_1, new editLname());
                break;
            case 2:
                transaction.replace(R.id.frag_1, new editEmail());
                break;
            case 3:
                transaction.replace(R.id.frag_1, new editPhoneNum());
                break;
            case 4:
                transaction.replace(R.id.frag_1, new editAdress());
                break;
            case 5:
                transaction.replace(R.id.frag_1, new editFunction());
                break;
            case 6:
                transaction.replace(R.id.frag_1, new editAbout());
                break;
        }
        // getFragmentManager is this fragment's own manager, so R.id.frag_1 has to be a container
        // in the hosting activity's layout.
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        fname.setText(getRealValue("nom"));
        lname.setText(getRealValue("prenom"));
        ema.setText(getRealValue("email"));
        num.setText(getRealValue("telephone"));
        adresse.setText(getRealValue("adresse"));
        fonction.setText(getRealValue("fonction"));
        apropos.setText(getRealValue("apropos"));
    }

    public void updateUI() {
        // The listener is an anonymous object known only to the preferences, so this method never
        // unregisters it.
        session.getPref().registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                try {
                    // Only the seven profile keys are handled; toggle keys such as "appsound" and
                    // any other keys fall to default and are ignored.
                    switch (key) {
                        case "nom":
                            fname.setText(getRealValue(key));
                            break;
                        case "prenom":
                            lname.setText(getRealValue(key));
                            break;
                        case "email":
                            ema.setText(getRealValue(key));
                            break;
                        case "telephone":
                            num.setText(getRealValue(key));
                            break;
                        case "adresse":
                            adresse.setText(getRealValue(key));
                            break;
                        case "fonction":
                            fonction.setText(getRealValue(key));
                            break;
                        case "apropos":
                            apropos.setText(getRealValue(key));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the stored string for key, or the not_precised resource text when the value is empty
     * or is the literal text "null". A null value makes toString throw, and the catch returns the
     * same placeholder, so callers never get null.
     */
    public String getRealValue(String key) {
        String x;
        try {
            // Example: a stored "" or "null" both give the not_precised text, and a stored "Paris"
            // is returned unchanged.
            if (session.getValue(key).toString() != null && !session.getValue(key).toString().equals("") && !session.getValue(key).toString().equals("null")) {
                x = session.getValue(key).toString();
            } else {
                x = getResources().getString(R.string.not_precised);
            }
        } catch (Exception e) {
            x = getResources().getString(R.string.not_precised);
        }
        return x;
    }
}
