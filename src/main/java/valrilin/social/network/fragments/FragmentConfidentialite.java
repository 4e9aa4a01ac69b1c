/*
 * Shows the user's eight privacy settings and opens an editor for each one. onCreateView finds the
 * label views (tv to tv7) and value views (conf1 to conf8). It fills the values from the session
 * through updateUI, which also registers a preference listener that keeps them current. It sets
 * one click handler per label and then asks the server for the stored codes with loadPermissions.
 * A click swaps the matching editor fragment into R.id.frag_2 on the back stack. Server codes
 * become labels through getParam, so when the server reply arrives it replaces what the session
 * showed.
 */
package valrilin.social.network.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.utils.Constants;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class FragmentConfidentialite extends Fragment {

    /**
     * getpermission holds the request name sent as the "tag" parameter, as the hex text of
     * MCrypt's encryption; it is set in onCreateView before loadPermissions reads it.
     */
    private String getpermission, show_me_only;
    TextView tv,tv1,tv2,tv3,tv4,tv5,tv6,tv7,conf1,conf2,conf3,conf4,conf5,conf6,conf7,conf8; // tv affiche et conf choix
    private ViewPager vp;
    private SessionManager session;
    Class fragmentClass = null;
    Bundle args = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conf, container, false);
        MCrypt crypt = new MCrypt();
        try {
            // If encryption throws, the tag is sent empty instead of stopping the view from being
            // built.
            getpermission = MCrypt.bytesToHex(crypt.encrypt("getpermission"));
        } catch (Exception e) {
            getpermission = "";
        }
        // The session must exist before updateUI and loadPermissions, which both read from it.
        session = new SessionManager(getActivity().getApplicationContext());
        tv = (TextView) view.findViewById(R.id.voir_con);
        tv1 = (TextView) view.findViewById(R.id.contact);
        tv2 = (TextView) view.findViewById(R.id.recherche);
        tv3 = (TextView) view.findViewById(R.id.journal);
        tv4 = (TextView) view.findViewById(R.id.tlf);
        tv5 = (TextView) view.findViewById(R.id.date);
        tv6 = (TextView) view.findViewById(R.id.amis);
        tv7 = (TextView) view.findViewById(R.id.parrain);
        conf1 = (TextView) view.findViewById(R.id.choix_content1);
        conf2 = (TextView) view.findViewById(R.id.choix_contact);
        conf3 = (TextView) view.findViewById(R.id.choix_recherche);
        conf4 = (TextView) view.findViewById(R.id.choix_journal);
        conf5 = (TextView) view.findViewById(R.id.choix_phone);
        conf6 = (TextView) view.findViewById(R.id.choix_date);
        conf7 = (TextView) view.findViewById(R.id.choix_amis);
        conf8 = (TextView) view.findViewById(R.id.choix_parrain);
        // updateUI needs the conf views found above, so it must come after them; it shows the
        // session's values at once, and loadPermissions later overwrites them with the server's.
        this.updateUI();
        // updateUI has already set these handlers; setOnClickListener replaces the earlier
        // listener, so each label still has one.
        this.edit_content();
        this.edit_contacter();
        this.edit_recherche();
        this.edit_journal();
        this.edit_see_tlf();
        this.edit_see_birthdate();
        this.edit_conf_amis();
        this.edit_see_upliner();
        loadPermissions();
        return view;
    }

    /**
     * A click on the content row replaces whatever R.id.frag_2 holds with a new EditConfContent.
     * The seven methods below follow the same pattern, each with its own row and editor.
     */
    public void edit_content() {
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditConfContent frag = new EditConfContent();
                replaceFragment(frag);

            }

            // Declared on the anonymous listener, so only onClick can call it;
            // getFragmentManager() here is the enclosing fragment's manager.
            public void replaceFragment(EditConfContent f) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_2, f);

                // The back stack entry lets Back close the editor and bring this list back into
                // R.id.frag_2.
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
    }

    /**
     * The contact row opens EditConfContact; its value is shown in conf2 under the key
     * "me_contacter".
     */
    public void edit_contacter() {
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditConfContact frag = new EditConfContact();
                replaceFragment(frag);

            }

            public void replaceFragment(EditConfContact f) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_2, f);

                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
    }

    public void edit_recherche() {
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditConfResearch frag = new EditConfResearch();
                replaceFragment(frag);

            }

            public void replaceFragment(EditConfResearch f) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_2, f);

                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
    }

    public void edit_journal() {
        tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditConfContentJournal frag = new EditConfContentJournal();
                replaceFragment(frag);

            }

            public void replaceFragment(EditConfContentJournal f) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_2, f);

                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
    }

    /**
     * The phone row opens EditConfPhone; its value is shown in conf5 under the key
     * "afficher_mn_num".
     */
    public void edit_see_tlf() {
        tv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditConfPhone frag = new EditConfPhone();
                replaceFragment(frag);

            }

            public void replaceFragment(EditConfPhone f) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_2, f);

                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
    }

    public void edit_see_birthdate() {
        tv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditConfBirthdate frag = new EditConfBirthdate();
                replaceFragment(frag);

            }

            public void replaceFragment(EditConfBirthdate f) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_2, f);

                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
    }

    /**
     * The friends row opens EditConfFriends; its value is shown in conf7 under the key
     * "afficher_mes_amis".
     */
    public void edit_conf_amis() {
        tv6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditConfFriends frag = new EditConfFriends();
                replaceFragment(frag);

            }

            public void replaceFragment(EditConfFriends f) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_2, f);

                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
    }

    public void edit_see_upliner() {
        tv7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditConfigNamer frag = new EditConfigNamer();
                replaceFragment(frag);

            }

            public void replaceFragment(EditConfigNamer f) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.frag_2, f);

                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
    }

    /**
     * toString() is called on each session value, so a null value throws here and leaves the rows
     * after it unset.
     */
    public void updateUI() {
        edit_content();
        conf1.setText(session.getValue("voir_mon_contenu").toString());
        edit_contacter();
        conf2.setText(session.getValue("me_contacter").toString());
        edit_recherche();
        conf3.setText(session.getValue("me_trouver").toString());
        edit_journal();
        conf4.setText(session.getValue("voir_mon_journal").toString());
        edit_see_tlf();
        conf5.setText(session.getValue("afficher_mn_num").toString());
        edit_see_birthdate();
        conf6.setText(session.getValue("afficher_ma_date_naissance").toString());
        edit_conf_amis();
        conf7.setText(session.getValue("afficher_mes_amis").toString());
        edit_see_upliner();
        conf8.setText(session.getValue("afficher_mon_code").toString());

        // The listener maps a changed key to a row index and the index to its TextView. Example: a
        // change to "me_trouver" gives i = 2 and updates conf3; any key outside the eight leaves i
        // at -1, and no row changes.
        session.getPref().registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                try {
                    int i = -1;
                    // A null key makes the string switch throw; the catch below absorbs it.
                    switch (key) {
                        case "voir_mon_contenu":
                            i = 0;
                            break;
                        case "me_contacter":
                            i = 1;
                            break;
                        case "me_trouver":
                            i = 2;
                            break;
                        case "voir_mon_journal":
                            i = 3;
                            break;
                        case "afficher_mn_num":
                            i = 4;
                            break;
                        case "afficher_ma_date_naissance":
                            i = 5;
                            break;
                        case "afficher_mes_amis":
                            i = 6;
                            break;
                        case "afficher_mon_code":
                            i = 7;
                            break;
                    }
                    // The case numbers must follow the order conf1 to conf8 used by the key switch
                    // above.
                    switch (i) {
                        case 0:
                            conf1.setText(session.getValue(key).toString());
                            break;
                        case 1:
                            conf2.setText(session.getValue(key).toString());
                            break;
                        case 2:
                            conf3.setText(session.getValue(key).toString());
                            break;
                        case 3:
                            conf4.setText(session.getValue(key).toString());
                            break;
                        case 4:
                            conf5.setText(session.getValue(key).toString());
                            break;
                        case 5:
                            conf6.setText(session.getValue(key).toString());
                            break;
                        case 6:
                            conf7.setText(session.getValue(key).toString());
                            break;
                        case 7:
                            conf8.setText(session.getValue(key).toString());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts tag and id to ConfigURL.URL_REGISTER. The reply must be a JSON object with a boolean
     * "error" and, on success, an "amis" object holding the eight codes.
     */
    private void loadPermissions() {
        // Tag used to cancel the request
        String tag_string_req = "update";

        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The page may have left its screen while the request was out.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws if "error" is missing; that lands in the JSONException
                    // handler and leaves the session values on screen.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        JSONObject rep = jObj.getJSONObject("amis");
                        // Rows are set in order, so a missing key, say "me_trouver", throws after
                        // conf1 and conf2 are updated and leaves conf3 to conf8 as they were.
                        conf1.setText(getParam(rep.getString("voir_mon_contenu")));
                        conf2.setText(getParam(rep.getString("me_contacter")));
                        conf3.setText(getParam(rep.getString("me_trouver")));
                        conf4.setText(getParam(rep.getString("voir_mon_journal")));
                        conf5.setText(getParam(rep.getString("afficher_mn_num")));
                        conf6.setText(getParam(rep.getString("afficher_ma_date_naissance")));
                        conf7.setText(getParam(rep.getString("afficher_mes_amis")));
                        conf8.setText(getParam(rep.getString("afficher_mon_code")));
                        Toast.makeText(getContext(), "FirstName successfully registered !", Toast.LENGTH_LONG).show();
                    } else {

                        // An error reply leaves the session values in the rows and only shows a
                        // toast.
                        Toast.makeText(getContext(), "Updating Error!", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it sends the request, so getpermission and the
                // session id are read at that time, not when the request is built.
                params.put("tag", getpermission);

                // The user's id comes from the session; a null value would throw in toString()
                // while the request is sent.
                params.put("id", session.getValue("id_utilisateur").toString());

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * Turns a permission code into its label, as the editors write them: "4" gives Public and "3"
     * gives Friends. "1" and any other text give Me Only.
     */
    public String getParam(String re) {
        String s="";
        // A string switch compares with equals, so a code must match exactly; one with extra
        // spaces falls to the default and shows Me Only.
        switch (re) {
            case Constants.SHOW_TO_FRIENDS_STRING:
            {
                s="Friends";
                break;
            }
            case Constants.SHOW_TO_PUBLIC_STRING:
            {
                s="Public";
                break;
            }
            case Constants.SHOW_TO_ME_ONLY_STRING:
            {
                s="Me Only";
                break;
            }
            default:
            {
                s="Me Only";
                break;
            }
        }
        return s;
    }

}
