/*
 * Shows a profile either for the signed-in user, read from session values, or for a friend handed
 * over as a serializable Amis under the key "id". onCreate takes that friend from saved state
 * first, and from the hosting activity's intent extras otherwise. onSaveInstanceState writes the
 * friend back under the same key so it survives recreation. onCreateView then fills the text
 * views, and for a friend the friend's Permission codes decide whether the phone, birth date and
 * country code rows are visible. getHowToShow posts a request carrying an encrypted tag and the
 * id, and on success builds a Permission from the reply and assigns it to howToShow.
 */
package valrilin.social.network.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Permission;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class FragmentProfil extends Fragment {
    private TextView apropostv, fonctiontvprofil, telephonetvprofil, datentvprofil, codepaystvprofil, paystvprofil;
    private SessionManager session;
    private Amis amispassed;
    private Permission howToShow;
private  LinearLayout telephonelayout,datenaissancelayout,codepayslayout;
    private OnFragmentInteractionListener mListener;
Bundle args = new Bundle();
    public FragmentProfil() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new SessionManager(getActivity().getApplicationContext());

        // A non-null savedInstanceState means the fragment is being recreated, so the friend
        // stored by onSaveInstanceState is restored. The intent extras are read only on a first
        // creation.
        if (savedInstanceState == null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras == null) {
                // Having no extras at all leaves amispassed null, which onCreateView treats as the
                // signed-in user's own profile.
                amispassed = null;
            } else {
                // getSerializable returns null when the key is absent, which again means the own
                // profile. A value of another type makes the cast throw ClassCastException.
                amispassed = (Amis) extras.getSerializable("id");
            }
        } else {
            amispassed = (Amis) savedInstanceState.getSerializable("id");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragments_profil, container, false);
        apropostv = (TextView) view.findViewById(R.id.aproposprf);

        fonctiontvprofil = (TextView) view.findViewById(R.id.fonctiontvprofil);
        telephonetvprofil = (TextView) view.findViewById(R.id.telephonetvprofil);
        datentvprofil = (TextView) view.findViewById(R.id.datentvprofil);
        codepaystvprofil = (TextView) view.findViewById(R.id.codepaystvprofil);
        paystvprofil = (TextView) view.findViewById(R.id.paystvprofil);

        // For the own profile, every field comes straight from the session, with no permission
        // check and no placeholder for empty values.
        if (amispassed == null) {
            apropostv.setText(session.getValue("apropos").toString());
            fonctiontvprofil.setText(session.getValue("fonction").toString());
            telephonetvprofil.setText(session.getValue("telephone").toString());
            datentvprofil.setText(session.getValue("date_naissance").toString());
            codepaystvprofil.setText(session.getValue("code_pays").toString());
            paystvprofil.setText("Réside à " + session.getValue("pays").toString());

        } else {
            howToShow = amispassed.getPermission();
            // When the friend carries no Permission, none of the text views is filled and each
            // keeps whatever text the layout gives it.
            if (howToShow != null) {
                telephonelayout=(LinearLayout) view.findViewById(R.id.telephonelayout);
                datenaissancelayout=(LinearLayout) view.findViewById(R.id.datenaissancelayout);
                codepayslayout=(LinearLayout) view.findViewById(R.id.codepayslayout);
                // Only the codes "3" and "4" reveal a field. Any other value hides the whole row
                // with GONE, so its label goes too. Example: afficher_mon_code "2" makes
                // codepayslayout disappear, while "4" with an empty code_pays shows "Non précisé".
                if (howToShow.getAfficher_mon_code().equals("3") || howToShow.getAfficher_mon_code().equals("4")) {

                    if ((amispassed.getCode_pays() == null) || (amispassed.getCode_pays().equals("")))
                        codepaystvprofil.setText("Non précisé");
                    else
                        codepaystvprofil.setText(amispassed.getCode_pays());

                } else {

                    codepayslayout.setVisibility(View.GONE);
                }

                if (howToShow.getAfficher_ma_date_naissance().equals("3") || howToShow.getAfficher_ma_date_naissance().equals("4")) {

                    if ((amispassed.getDate_naissance() == null)||(amispassed.getDate_naissance().equals("")))
                        datentvprofil.setText("Non précisé");
                    else
                        datentvprofil.setText(amispassed.getDate_naissance());

                } else {
                  datenaissancelayout.setVisibility(View.GONE);

                }
                if (howToShow.getAfficher_mn_num().equals("3") || howToShow.getAfficher_mn_num().equals("4")) {

                    if ((amispassed.getTelephone() == null)||(amispassed.getTelephone().equals("")))
                        telephonetvprofil.setText("Non précisé");
                    else
                        telephonetvprofil.setText(amispassed.getTelephone());

                } else {
                   telephonelayout.setVisibility(View.GONE);

                }



                // About, function and country are not governed by any permission code. They are
                // shown whenever the friend has a Permission, with "Non précisé" for null or empty
                // values.
                if ((amispassed.getApropos() == null)||(amispassed.getApropos().equals("")) )
                    apropostv.setText("Non précisé");
                else
                    apropostv.setText(amispassed.getApropos());



                if ((amispassed.getFonction() == null)||(amispassed.getFonction().equals("")))
                    fonctiontvprofil.setText("Non précisé");
                else
                    fonctiontvprofil.setText(amispassed.getFonction());


                if ((amispassed.getPays() == null)||(amispassed.getPays().equals("")))
                    paystvprofil.setText("Non précisé");
                else
                    paystvprofil.setText("Réside à " + amispassed.getPays());


            }

        }
        return view;
    }


    /**
     * Posts to ConfigURL.URL_REGISTER under the queue tag "reqpermission". When "error" is false,
     * the "permission" object is copied field by field into a new Permission. A missing key throws
     * JSONException, which is only printed, and a network failure is ignored. No view is touched
     * here.
     */
    public void getHowToShow(final String id) {
        String tag_string_req = "reqpermission";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        JSONObject reponse = jObj.getJSONObject("permission");
                        howToShow = new Permission();
                        howToShow.setId(reponse.getString("id"));
                        howToShow.setId_utilisateur(reponse.getString("id_utilisateur"));
                        howToShow.setVoir_mon_contenu(reponse.getString("voir_mon_contenu"));
                        howToShow.setMe_trouver(reponse.getString("me_trouver"));
                        howToShow.setMe_contacter(reponse.getString("me_contacter"));
                        howToShow.setVoir_mon_journal(reponse.getString("voir_mon_journal"));
                        howToShow.setAfficher_mn_num(reponse.getString("afficher_mn_num"));
                        howToShow.setAfficher_ma_date_naissance(reponse.getString("afficher_ma_date_naissance"));
                        howToShow.setAfficher_mes_amis(reponse.getString("afficher_mes_amis"));
                        howToShow.setAfficher_mon_code(reponse.getString("afficher_mon_code"));
                    }

                } catch (JSONException e) {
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
                Map<String, String> params = new HashMap<String, String>();
                String getpermission = "";
                MCrypt crypt = new MCrypt();
                try {
                    // The tag is the hex form of the encrypted action name, while the id goes in
                    // unencrypted.
                    getpermission = MCrypt.bytesToHex(crypt.encrypt("getpermission"));
                } catch (Exception e) {
                }
                params.put("tag", getpermission);



                // Adding form data
                params.put("id", id);
                return params;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the friend under "id", the key onCreate reads back on recreation. A null
        // amispassed is stored as null and restores the own profile.
        outState.putSerializable("id", amispassed);
    }



}
