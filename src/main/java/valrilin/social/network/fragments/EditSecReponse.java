/*
 * Lets the user choose a security question, type an answer, and confirm the change with their PIN
 * and password. onCreateView binds the views, fills the spinner and then wires three listeners:
 * one enables OK once an answer is typed, one validates the fields and posts them, and one goes
 * back. The POST sends the tag "checkresponseandpin", the session's user id and param "2". Only
 * when the JSON reply has error false are the question and answer saved in the session.
 */
package valrilin.social.network.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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

public class EditSecReponse extends Fragment{


    private static final String TAG = EditSecPassword.class.getSimpleName();
    private SessionManager session;
    private ProgressDialog pDialog;
    /**
     * The view fields are assigned in onCreateView, and the listener methods dereference them, so
     * those methods must run after the findViewById calls.
     */
    EditText reponse,pin,password;
    Button btn_ok;
    TextView btn_cancel;
    Spinner spinner;
    private ListView lvHomePage;
    private String[] items;
    public EditSecReponse() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_sec_reponse, container,false);

        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        //session manager
        session = new SessionManager(getActivity().getApplicationContext());


        spinner =(Spinner) view.findViewById(R.id.spinner);
        reponse=(EditText) view.findViewById(R.id.reponse_sec1);
        pin=(EditText) view.findViewById(R.id.et_pin1);
        password =(EditText) view.findViewById(R.id.pass1);
        btn_ok=(Button) view.findViewById(R.id.btn_ok);
        btn_cancel=(TextView) view.findViewById(R.id.btn_cancel);

        //spinner
        String [] ques = getResources().getStringArray(R.array.Questions);

        // The spinner lists the Questions string array in resource order, and the selected entry's
        // text is what is later sent as the question.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,ques);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);


        // These must follow the view binding above, because each one attaches a listener to a
        // field assigned there.
        onchangeText();
        verification();
        Back();
        return view;
    }
    public void onchangeText(){
        reponse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the answer field, so clearing it disables OK again.
                if(reponse.length() == 0){
                    btn_ok.setEnabled(false);
                }else{
                    btn_ok.setEnabled(true);
                    // Once the answer is non-empty, OK also takes the primary background with
                    // white text.
                    btn_ok.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_ok.setTextColor(getContext().getResources().getColor(R.color.white));
                }
            }
        });
        // The watcher fires only on edits, so this sets the starting state: with an empty answer,
        // OK begins disabled.
        if(reponse.length() == 0){
            btn_ok.setEnabled(false);
        }
    }
    public void verification(){
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input_ques = spinner.getSelectedItem().toString();
                String input_rep = reponse.getText().toString();
                String input_pin = pin.getText().toString();
                String input_password = password.getText().toString();

                // Trimming makes whitespace-only input count as empty, so "   " in any of the
                // three fields shows the toast and nothing is sent.
                if (input_rep.trim().length() > 0 && input_pin.trim().length() > 0 && input_password.trim().length() > 0)
                {

                    check2(input_pin,input_password,input_ques,input_rep);

                } else {
                    Toast.makeText(getContext(),
                            "please enter all the information", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }
    /**
     * Returns as soon as the request is queued. Volley delivers the outcome later on the main
     * thread, through onResponse or onErrorResponse.
     */
    private void check2(final String pin ,final String pass ,final String ques,final String rep) {
        // Tag used to cancel the request
        String tag_string_req = "checkresponseandpin";
        final Context appContext = getActivity().getApplicationContext();

        pDialog.setMessage("Verification ...");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // If the reply is not JSON or lacks "error", a JSONException is thrown, and
                    // the catch below shows a generic toast.
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    if (!error) {


                        String serverResponse = jObj.getString("response");
                        // The session is updated only after the server accepts the change, so a
                        // rejected or failed request leaves the stored question and answer as they
                        // were.
                        session.setValue("question_secrete",ques);
                        session.setValue("reponse_secrete",rep);

                        Toast.makeText(appContext,
                                "Your information is successfully updated" , Toast.LENGTH_LONG).show();


                    } else {
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(appContext,
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(appContext, "No connection found", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures arrive here instead of onResponse. The toast shows the
                // VolleyError message, which can be null.
                Toast.makeText(appContext,
                        error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "checkresponseandpin");
                // Requires the session to already hold a value under "id_utilisateur", because
                // toString is called on it directly.
                params.put("id",session.getValue("id_utilisateur").toString());
                params.put("question",ques);
                params.put("reponse",rep);
                params.put("pin",pin);
                params.put("password",pass);
                params.put("param","2");

                return params;
            }

        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // Showing only when hidden, and dismissing only when shown, keeps repeated calls harmless.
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
                // When the back stack is empty the tap does nothing, so the fragment stays on
                // screen.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });

    }



}
