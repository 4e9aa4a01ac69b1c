/*
 * Lets the user change their phone number and sends it to the server. The OK button stays disabled
 * until the field has text, and a text watcher turns it on. Clicking OK checks the number with
 * Utils.validateTelephone and then POSTs it through the Volley queue with an encrypted tag. On
 * success the server's "response" value is stored under "telephone" in SessionManager and the
 * fragment pops itself off the back stack; Cancel pops it the same way. The field value holds the
 * text read on click, and getParams reads it later when the request body is built.
 */
package valrilin.social.network.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class editPhoneNum extends Fragment {


    /**
     * Cannot be cancelled by the user, so only hideDialog closes it, and hideDialog is called in
     * both the success and the error listener.
     */
    private ProgressDialog pDialog;
    TextView tv;
    TextView btn_cancel;
    Button btn_ok;
    /**
     * The last text read from tv; it is written on setup and on every click, and getParams reads
     * it when the request body is built.
     */
    String value;
    private SessionManager session;

    public editPhoneNum() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.edit_phonenum, container, false);
        session = new SessionManager(getActivity().getApplicationContext());


        tv = (TextView) view.findViewById(R.id.fn_numb);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);

        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);


        // OK starts disabled; only afterTextChanged in onchangeText can turn it on.
        btn_ok.setEnabled(false);
        btn_cancel.setEnabled(true);
        // These helpers attach listeners to tv, btn_ok and btn_cancel, so they must run after the
        // findViewById calls above or they would hit null fields.
        onchangeText();
        register();
        Back();

        return view;
    }

    public void onchangeText() {

        tv.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field's current text length rather than the Editable passed in, so the
                // check matches what tv displays.
                if (tv.length() == 0) {

                    btn_ok.setEnabled(false);

                } else {
                    btn_ok.setEnabled(true);
                    // Colours are set only on the enabling path; clearing the field disables the
                    // button but keeps whatever colours it was last given.
                    btn_ok.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_ok.setTextColor(getContext().getResources().getColor(R.color.white));
                }

            }

        });

        // Runs once when the watcher is attached; if the field already holds text, OK stays
        // disabled from onCreateView until the next edit fires afterTextChanged.
        if (tv.length() == 0) {

            btn_ok.setEnabled(false);

        }

    }

    public void register() {

        value = tv.getText().toString();

        btn_ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                value = tv.getText().toString();
                // An invalid number only shows a toast; no request is sent and the dialog is not
                // shown.
                if (!Utils.validateTelephone(value)) {
                    Toast.makeText(getContext(), "Please enter a valid phone number!", Toast.LENGTH_LONG).show();
                } else {
                    value = tv.getText().toString();

                    // At this moment the argument equals the field value that getParams will send.
                    registerNewPhone(value);

                }

            }
        });
    }

    private void registerNewPhone(final String new_phone) {
        // Tag used to cancel the request
        String tag_string_req = "update";
        pDialog.setMessage("Updating ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so the JSON error path below also leaves no dialog
                // open.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException if "error" is missing or not a boolean,
                    // which lands in the catch with the generic error toast.
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        String rep = jObj.getString("response");
                        // Stores the value the server returns, not the typed text, so the session
                        // holds whatever form the server sends back.
                        session.setValue("telephone", rep);
                        Toast.makeText(getContext(), "Email is successfully updated !", Toast.LENGTH_LONG).show();

                        // Pops only when an entry exists; without one the fragment stays visible
                        // after success.
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();

                        }
                    } else {
                        Toast.makeText(getContext(), "Updating Error!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Updating Error!", Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for any Volley failure, including timeouts and error status codes, not only
                // for a missing connection.
                Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                String tag = "";
                MCrypt mcrypt = new MCrypt();
                try {
                    // The tag is the hex of MCrypt's encryption of "update"; if encryption throws,
                    // tag stays the empty string and the request is still sent with it.
                    tag = MCrypt.bytesToHex(mcrypt.encrypt("update"));
                } catch (Exception e) {
                }

                params.put("tag", tag);
                // getValue turns the stored int id into text, and gives "0" when no user has been
                // stored.
                params.put("id", session.getValue("id_utilisateur").toString());
                // Fields this screen does not edit are sent as the literal text "null".
                params.put("nom", "null");
                params.put("prenom", "null");
                params.put("email", "null");
                // Reads the field at the time Volley builds the body, which is after onClick has
                // set it.
                params.put("tel", value);
                params.put("adress", "null");
                params.put("fct", "null");
                params.put("about", "null");

                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // The check avoids calling show on a dialog that is already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void Back() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Cancel only pops when a back stack entry exists; otherwise the tap does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }

            }
        });
    }

}
