/*
 * Takes the registration email, checks its format locally, then asks the server about it before
 * opening ActivityRegisterPassword. onCreate sets fonts and adds a text watcher that enables the
 * next button only while the field has text. It also wires the back and next handlers. The next
 * handler stores the email on the User object and calls checkEmail, which posts a Volley request.
 * That request's callbacks reset the button and progress state, then either navigate onward or
 * show an error. The progress bar and the arrow image are swapped so that only one shows while a
 * request is pending.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import valrilin.social.network.model.User;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ActivityRegisterEmail extends Activity {


    private EditText inputEmail;
    private TextView title_id, txt_error_email;
    private AppCompatImageButton back;
    private RelativeLayout btnNext;
    private TextInputLayout text_layout;
    private ImageView next;
    /**
     * Fade-in animation replayed on txt_error_email each time a new error message is set.
     */
    private Animation anim1;
    private ProgressBar pBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_email);
        inputEmail = (EditText) findViewById(R.id.email);
        txt_error_email = (TextView) findViewById(R.id.txt_error);
        btnNext = (RelativeLayout) findViewById(R.id.btnNextreg);
        next = (ImageView) findViewById(R.id.imageView9);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        text_layout = (TextInputLayout) findViewById(R.id.text_layout);
        title_id = (TextView) findViewById(R.id.title_id);
        back = (AppCompatImageButton) findViewById(R.id.btn_back);


        Typeface product = Typeface.createFromAsset(getAssets(), "fonts/product_sans1.ttf");
        Typeface helvetica = Typeface.createFromAsset(getAssets(), "fonts/helvetica_neue.ttf");
        txt_error_email.setTypeface(helvetica);
        inputEmail.setTypeface(helvetica);
        txt_error_email.setTypeface(helvetica);
        title_id.setTypeface(product);
        text_layout.setTypeface(helvetica);
        back = (AppCompatImageButton) findViewById(R.id.btn_back);
        anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);

        pBar.setVisibility(View.GONE);
        inputEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the next button enabled only while the field holds at least one character.
                if (inputEmail.length() == 0) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.GONE);
                String email = inputEmail.getText().toString();
                // Empty input and a badly formed address each show their own message with the
                // fade-in; neither sends a request.
                if (email.isEmpty()) {
                    txt_error_email.setText(getResources().getString(R.string.please_check_your_details));
                    txt_error_email.startAnimation(anim1);
                } else {

                    if (!Utils.validateEmail(email)) {
                        txt_error_email.setText(getResources().getString(R.string.please_enter_a_valid_email));
                        txt_error_email.startAnimation(anim1);
                    } else {
                        // Stored before the server answers, so the User object keeps this email
                        // even if the server then reports it as used.
                        User.getUser().setEmail(inputEmail.getText().toString());
                        pBar.setVisibility(View.VISIBLE);
                        next.setVisibility(View.GONE);
                        // Disabling the button blocks a second request while one is pending; each
                        // response path below enables it again.
                        btnNext.setEnabled(false);
                        checkEmail(inputEmail.getText().toString());
                    }
                }
            }
        });

    }

    /**
     * Posts the email and an encrypted tag to ConfigURL.URL_REGISTER through the AppController
     * queue under the tag "checkemail"; the outcome is handled in the Volley callbacks below.
     */
    private void checkEmail(final String email) {
        // Tag used to cancel the request
        String tag_string_req = "checkemail";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException if "error" is missing or not a boolean,
                    // which sends control to the catch below.
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    if (error) {
                        Intent intent = new Intent(ActivityRegisterEmail.this, ActivityRegisterPassword.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        // The button and progress state are reset after starting the next
                        // activity, so the screen is ready again if the user comes back.
                        btnNext.setEnabled(true);
                        txt_error_email.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);
                        pBar.setVisibility(View.GONE);

                    } else {
                        btnNext.setEnabled(true);
                        next.setVisibility(View.VISIBLE);
                        pBar.setVisibility(View.GONE);
                        txt_error_email.setVisibility(View.VISIBLE);
                        txt_error_email.setText(getResources().getString(R.string.email_used));
                        txt_error_email.startAnimation(anim1);
                    }
                } catch (JSONException e) {
                    btnNext.setEnabled(true);
                    next.setVisibility(View.VISIBLE);
                    pBar.setVisibility(View.GONE);
                    txt_error_email.setText(getResources().getString(R.string.no_connection_found));
                    txt_error_email.startAnimation(anim1);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                btnNext.setEnabled(true);
                next.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.GONE);
                txt_error_email.setText(getResources().getString(R.string.no_connection_found));
                txt_error_email.startAnimation(anim1);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the register url
                Map<String, String> params = new HashMap<String, String>();

                // The tag is the hex form of the MCrypt-encrypted operation name; if encryption
                // throws, the empty string it started as is sent instead.
                MCrypt mcrypt = new MCrypt();
                String encrypted = "";
                try {
                    encrypted = MCrypt.bytesToHex(mcrypt.encrypt("isuserexisted"));
                } catch (Exception ignored) {
                }
                params.put("tag", encrypted);
                params.put("email", email);
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

}
