/*
 * Collects the current password, the current PIN and a new value typed twice, checks them on the
 * device, then sends one POST to the register URL and, on success, stores the server's reply in
 * the session. onCreateView finds the views first and only then wires the OK-button watcher, the
 * OK click and the cancel click, since all three read those fields. A click runs verification's
 * checks in order, and only input that passes every check reaches check. check's Volley listeners
 * hide the progress dialog, then either update the session and pop the back stack or show a toast.
 * Subclasses supply only constructor arguments and override no behaviour.
 */
package valrilin.social.network.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Change of a credential opened by FragmentSecurite in frag_3 (EditSecPassword, EditSecPin). Like
 * EditSecReponse it posts "checkresponseandpin" with the password and the current PIN as proof,
 * "param" naming the change, plus the new value typed twice; on error:false the server's
 * "response" replaces the credential's session key.
 */
public abstract class EditSecChange extends Fragment {

    /**
     * Set once by the subclass constructor: the layout, the ids of the new and confirm fields
     * inside it, the shortest new value accepted, and the strings that name the change in messages
     * and in the request.
     */
    private final int layout;
    private final int newField;
    private final int confirmField;
    private final int minLength;
    private final String name;
    private final String param;
    private final String newParam;
    private final String sessionKey;

    /**
     * Created in onCreateView; getParams reads the user id from it and the success listener writes
     * the new credential into it.
     */
    private SessionManager session;
    private ProgressDialog pDialog;
    /**
     * The ids pass1, et_pin1, btn_ok and btn_cancel are looked up in every subclass layout
     * alongside the two ids the subclass passes in.
     */
    EditText password, new_value, confirm_value, pin;
    Button btn_ok;
    TextView btn_cancel;

    /**
     * @param name       what is changed, as the messages name it ("password", "PIN")
     * @param param      the "param" of checkresponseandpin for this change
     * @param newParam   the request field that carries the new value
     * @param sessionKey the session key the server's response is stored under
     */
    protected EditSecChange(@LayoutRes int layout, @IdRes int newField, @IdRes int confirmField, int minLength,
                            String name, String param, String newParam, String sessionKey) {
        this.layout = layout;
        this.newField = newField;
        this.confirmField = confirmField;
        this.minLength = minLength;
        this.name = name;
        this.param = param;
        this.newParam = newParam;
        this.sessionKey = sessionKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);

        // Not cancelable, so the user cannot dismiss it while the request runs; only hideDialog in
        // the two Volley listeners closes it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        session = new SessionManager(getActivity().getApplicationContext());

        password = (EditText) view.findViewById(R.id.pass1);
        new_value = (EditText) view.findViewById(newField);
        confirm_value = (EditText) view.findViewById(confirmField);
        pin = (EditText) view.findViewById(R.id.et_pin1);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

        // These three calls attach listeners to the views found just above, so they must come
        // after the lookups.
        onchangeText();
        verification();
        Back();
        return view;
    }

    /**
     * OK is enabled only while the new value field is non-empty.
     */
    public void onchangeText() {
        // enableWhenFilled reacts only to later edits, so the check below is what disables OK when
        // the field starts empty.
        EditSettingField.enableWhenFilled(new_value, btn_ok);
        if (new_value.length() == 0) {
            btn_ok.setEnabled(false);
        }
    }

    public void verification() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input_password = password.getText().toString();
                String input_new = new_value.getText().toString();
                String input_confirm = confirm_value.getText().toString();
                String input_pin = pin.getText().toString();

                // Checks run in this order and the first failure wins. Blankness is judged on
                // trimmed text, but the length rule counts spaces: with minLength 6, "  ab  " is
                // not blank and has length 6, so it passes. The confirm field has no blank check
                // of its own; an empty confirm fails the equality test instead.
                if (input_password.trim().length() == 0 || input_new.trim().length() == 0 || input_pin.trim().length() == 0) {
                    Toast.makeText(getContext(), "please enter all the information", Toast.LENGTH_SHORT).show();
                } else if (input_new.length() < minLength) {
                    Toast.makeText(getContext(), "The new " + name + " must have at least " + minLength + " characters", Toast.LENGTH_SHORT).show();
                } else if (!input_new.equals(input_confirm)) {
                    Toast.makeText(getContext(), "The two " + name + "s are different", Toast.LENGTH_SHORT).show();
                } else {
                    // Arguments go as pin, password, new value, matching the order of check's
                    // parameters.
                    check(input_pin, input_password, input_new);
                }
            }
        });
    }

    /**
     * The same string names the server action in the plain "tag" field and tags the request in the
     * queue.
     */
    private void check(final String pin, final String pass, final String newvalue) {
        // Tag used to cancel the request
        String tag_string_req = "checkresponseandpin";

        pDialog.setMessage("Verification ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        // The session keeps the value the server returns, not the text typed in
                        // the form.
                        session.setValue(sessionKey, jObj.getString("response"));
                        Toast.makeText(getContext(),
                                "Your " + name + " is successfully updated", Toast.LENGTH_LONG).show();
                        // The screen is left only when there is something to pop; otherwise the
                        // form stays shown after the success toast.
                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        }
                    } else {
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "error", "response" or "error_msg",
                    // ends up here.
                    Toast.makeText(getContext(), "No connection found", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "checkresponseandpin");
                // getParams runs when Volley builds the body, so the id is read at that moment,
                // not when check was called.
                params.put("id", session.getValue("id_utilisateur").toString());
                // question and reponse are sent as the literal text "null", since this request
                // carries no answer change.
                params.put("question", "null");
                params.put("reponse", "null");
                params.put("pin", pin);
                params.put("password", pass);
                // newParam is the subclass's field name, for example newpin on the PIN screen;
                // param says which change is meant.
                params.put(newParam, newvalue);
                params.put("param", param);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Guarded so that a second show call does nothing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so that dismissing an already hidden dialog does nothing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void Back() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the back stack holds an entry; with none, cancel has no effect.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }
}
