package valrilin.social.network.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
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
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Editor of one profile field opened by FragmentGeneralites in frag_1 (editFname, editLname,
 * editEmail, editAdress, editFunction, editAbout), working like editPhoneNum: OK posts the
 * encrypted "update" tag with the edited field and "null" for the others, and on error:false the
 * server's "response" is stored under the field's session key.
 */
public abstract class EditSettingField extends Fragment {

    /** Request fields of the "update" action, in the order editPhoneNum sends them. */
    private static final String[] PARAMS = {"nom", "prenom", "email", "tel", "adress", "fct", "about"};

    private final int layout;
    private final int field;
    private final String param;
    private final String sessionKey;
    private ProgressDialog pDialog;
    TextView tv;
    TextView btn_cancel;
    Button btn_ok;
    String value;
    private SessionManager session;

    /**
     * @param param      the "update" request field that carries the new value
     * @param sessionKey the session key FragmentGeneralites shows for this field
     */
    protected EditSettingField(@LayoutRes int layout, @IdRes int field, String param, String sessionKey) {
        this.layout = layout;
        this.field = field;
        this.param = param;
        this.sessionKey = sessionKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(layout, container, false);
        session = new SessionManager(getActivity().getApplicationContext());

        tv = (TextView) view.findViewById(field);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);

        // Starts from the stored value; "null" and "" mean nothing was given yet.
        String current = session.getValue(sessionKey).toString();
        if (!current.equals("null")) {
            tv.setText(current);
        }

        btn_ok.setEnabled(false);
        btn_cancel.setEnabled(true);
        onchangeText();
        register();
        Back();

        return view;
    }

    /**
     * Checks the typed value before it is sent. Returns the message to show, or null when valid.
     */
    protected String validate(String value) {
        return value.trim().length() == 0 ? "Please enter a value!" : null;
    }

    public void onchangeText() {
        enableWhenFilled(tv, btn_ok);
    }

    /** The OK button is enabled only while the field is non-empty, and takes the primary colour once enabled. */
    static void enableWhenFilled(final TextView field, final Button ok) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (field.length() == 0) {
                    ok.setEnabled(false);
                } else {
                    ok.setEnabled(true);
                    ok.setBackgroundColor(ok.getResources().getColor(R.color.colorPrimary));
                    ok.setTextColor(ok.getResources().getColor(R.color.white));
                }
            }
        });
    }

    public void register() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                value = tv.getText().toString();
                String error = validate(value);
                if (error != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                } else {
                    registerNewValue();
                }
            }
        });
    }

    private void registerNewValue() {
        // Tag used to cancel the request
        String tag_string_req = "update";
        pDialog.setMessage("Updating ...");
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
                        session.setValue(sessionKey, jObj.getString("response"));
                        Toast.makeText(getContext(), "Your information is successfully updated !", Toast.LENGTH_LONG).show();
                        close();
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
                    tag = MCrypt.bytesToHex(mcrypt.encrypt("update"));
                } catch (Exception e) {
                }

                params.put("tag", tag);
                params.put("id", session.getValue("id_utilisateur").toString());
                for (String p : PARAMS) {
                    params.put(p, p.equals(param) ? value : "null");
                }
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * FragmentGeneralites opens the editors without the back stack, so with nothing to pop the
     * general page is put back into frag_1.
     */
    private void close() {
        if (getFragmentManager() == null)
            return;
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.frag_1, new FragmentGeneralites()).commit();
        }
    }

    public void Back() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
    }

}
