/*
 * Lets the user choose who sees their birthdate: everyone, friends, or only the user. The three
 * checkboxes act as radio buttons: checking one unchecks the others, stores its constant in value
 * and styles the OK button as enabled. OK posts the choice to ConfigURL.URL_REGISTER under the
 * "settings" tag while a non-cancelable progress dialog shows. On success the server's answer is
 * stored in the session and the fragment pops itself off the back stack; Cancel pops without
 * sending anything.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.utils.Constants;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class EditConfBirthdate extends Fragment {
    private CheckBox pub;
    private CheckBox friends;
    private CheckBox no_one;
    private Button btn_ok;
    private TextView btn_cancel;
    private ProgressDialog pDialog;
    private SessionManager session;
    /**
     * The chosen visibility constant. It stays 0 until a box is checked, and unchecking the
     * current box leaves it unchanged.
     */
    private int value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.edit_conf_birthdate, container, false);
        session = new SessionManager(getActivity().getApplicationContext());
        pub = (CheckBox) view.findViewById(R.id.checkBox_public);
        friends = (CheckBox) view.findViewById(R.id.checkBox_friends);
        no_one = (CheckBox) view.findViewById(R.id.checkBox_me);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        pDialog = new ProgressDialog(getContext());
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hideDialog closes it.
        pDialog.setCancelable(false);

        pub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the other boxes fires their listeners with false, and those
                    // listeners do nothing, so the boxes never loop.
                    friends.setChecked(false);
                    no_one.setChecked(false);
                    value=Constants.SHOW_TO_PUBLIC;
                    // OK is enabled and recolored only here and in the two sibling listeners;
                    // nothing disables it again.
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
                    no_one.setChecked(false);
                    value=Constants.SHOW_TO_FRIENDS;
                    btn_ok.setEnabled(true);
                    btn_ok.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_ok.setTextColor(getContext().getResources().getColor(R.color.white));

                }
            }
        });
        no_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    pub.setChecked(false);
                    friends.setChecked(false);
                    value=Constants.SHOW_TO_ME_ONLY;
                    btn_ok.setEnabled(true);
                    btn_ok.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_ok.setTextColor(getContext().getResources().getColor(R.color.white));

                }
            }
        });
        register();
        Back();

        return view;
    }
    /**
     * OK sends whatever value holds at the moment of the click.
     */
    public void register() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerNewParm(value);
            }
        });
    }
    /**
     * Sends the birthdate visibility setting. The request body is built in getParams from the
     * field value.
     */
    private void registerNewParm(final int
                                         new_parm) {
        // Tag used to cancel the request
        String tag_string_req = "settings";
        pDialog.setMessage("Updating ...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog closes first, so it goes away whether or not the body parses.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        // On success, the server's "response" string is stored in the session
                        // under "afficher_ma_date_naissance".
                        String rep = jObj.getString("response");
                        session.setValue("afficher_ma_date_naissance", rep);
                        Toast.makeText(getContext(),
                                "Your confidential parameter are succesfully updated !", Toast.LENGTH_SHORT).show();
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        }

                    } else {
                        // Error occurred
                        String errorMsg = "Updating Error!";
                        Toast.makeText(getContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Updating Error!", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including a server error response, is reported with the same
                // no-connection message.
                Toast.makeText(getContext(),
                        "No internet connection", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // 6 and 8 are passed unchanged on every call; only the middle argument changes
                // with the choice.
                return Utils.getMapSetting(6, value, 8);
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    private void showDialog() {
        // These guards make showing and dismissing idempotent, so a second call does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    public void Back() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the back stack is not empty; if the fragment was not added to it,
                // Cancel does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }


            }
        });
    }

}
