/*
 * Collects a referent ID on the first registration screen, or lets the user tick that they have
 * none. With the tick, Next records a free account type and opens ActivityRegister straight away.
 * Without it, the ID must pass a local length and character check and then a POST to the register
 * URL before ActivityRegister opens with a paid account type and the ID stored on the User from
 * User.getUser(). The checked flag is shared by the tick handlers, the text watcher and
 * clickAction. The progress bar's visibility marks a request in flight, so the keyboard Done
 * action cannot start a second one.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ActivityReg extends AppCompatActivity {

    /**
     * Clickable layout used as the Next button; it is disabled while a request runs and re-enabled
     * by every outcome of that request.
     */
    private RelativeLayout btnNext;
    private EditText inputId_referent;
    private TextView txt_error,i_dont_have_an_id_text;
    private ProgressBar pBar;
    /**
     * Image that is hidden while a request runs and shown again when it ends, swapping places with
     * pBar.
     */
    private ImageView next;
    /**
     * Value sent as the tag parameter of the ID check; it is computed once in onCreate and reused
     * for every request.
     */
    private String checkidref;
    private Animation anim1;
    private AppCompatRadioButton i_dont_have_id_radio;
    /**
     * True while the no-ID option is ticked; it decides whether Next skips the server check and
     * whether an empty field still leaves Next enabled.
     */
    private boolean checked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_referent_registration);

        btnNext = findViewById(R.id.btnNextreg);
        inputId_referent = findViewById(R.id.id_ref);
        pBar = findViewById(R.id.pBar);
        next = findViewById(R.id.imageView9);
        AppCompatImageButton back = findViewById(R.id.btn_back);
        LinearLayout i_dont_have_an_id = findViewById(R.id.i_dont_have_an_id);
        i_dont_have_id_radio = findViewById(R.id.i_dont_have_id_radio);
        i_dont_have_an_id_text = findViewById(R.id.i_dont_have_id_text);
        txt_error = findViewById(R.id.text_error_id);
        TextInputLayout text_layout = findViewById(R.id.text_layout);
        TextView title_id = findViewById(R.id.title_id);

        // Fade-in used for every error message; its listener below makes the error text visible
        // when the animation starts, so messages appear only through startAnimation(anim1).
        anim1  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        text_layout.setHint(getResources().getString(R.string.id_referent));
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/product_sans1.ttf");
        Typeface helvetica =Typeface.createFromAsset(getAssets(),
                "fonts/helvetica_neue.ttf");

        txt_error.setTypeface(helvetica);
        inputId_referent.setTypeface(helvetica);
        text_layout.setTypeface(helvetica);
        i_dont_have_an_id_text.setTypeface(helvetica);
        title_id.setTypeface(face);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                txt_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Start state: unticked, no request in flight, and Next disabled until the field gets text
        // or the tick is set.
        checked = false;
        pBar.setVisibility(View.GONE);
        btnNext.setEnabled(false);

        MCrypt crypt = new MCrypt();
        // The tag is the hex form of MCrypt's encryption of the text checkidref; if encryption
        // throws, an empty tag is sent instead and the screen still opens.
        try {
            checkidref = MCrypt.bytesToHex(crypt.encrypt("checkidref"));
        } catch (Exception e) {
            checkidref = "";
        }

        // The radio button and its surrounding row both toggle through check, passing the current
        // flag so that check flips it.
        i_dont_have_id_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(checked);
            }
        });

        inputId_referent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next stays enabled for any non-empty text, or for empty text once the tick is
                // set. For example, after check ticks the option and clears the field, checked is
                // already true here, so Next becomes enabled.
                if (inputId_referent.getText().length() == 0 && !checked) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            }

        });

          i_dont_have_an_id.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  check(checked);
              }
          });

        inputId_referent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and runs the same validation as Next, even while Next is
                // disabled, but not while a check is under way. Returning false for other actions
                // leaves them to the default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputId_referent.getWindowToken(), 0);
                    if (pBar.getVisibility() != View.VISIBLE) clickAction();
                    handled = true;
                }
                return handled;
            }
        });

        // Tapping the field always unticks the option and wipes what was typed; the watcher then
        // disables Next, since the text is empty and checked is false.
        inputId_referent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = false;
                i_dont_have_id_radio.setChecked(false);
                i_dont_have_an_id_text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.d_gray));
                inputId_referent.setCursorVisible(true);
                inputId_referent.setText("");
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAction();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The slide-right transition is set before the default back handling finishes this screen.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Flips the tick state from the value passed in. Both branches update checked before
     * setText(""), because setText fires the watcher, which reads checked to set Next: ticking
     * leaves Next enabled with an empty field, and unticking disables it.
     */
    private void check(boolean check) {
        if (check){
            checked = false;
            i_dont_have_id_radio.setChecked(false);
            i_dont_have_an_id_text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.d_gray));
            inputId_referent.setCursorVisible(true);
            inputId_referent.setText("");
        }
        else {
            checked = true;
            i_dont_have_id_radio.setChecked(true);
            i_dont_have_an_id_text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            inputId_referent.setCursorVisible(false);
            inputId_referent.setText("");
        }
    }

    /**
     * Shared by the Next button and the keyboard Done action. For example, AB12CD34 passes the
     * length test, while a 7-character entry fails it and isAlphaNumeric is never called because
     * of the short-circuit.
     */
    private void clickAction() {
        // Without the tick, input passes only when it is exactly 8 characters long and
        // ControlString.isAlphaNumeric returns true. Otherwise the not-valid message is shown and
        // no request is made.
        if (!checked && (inputId_referent.getText().length() != 8
                || !ControlString.isAlphaNumeric(inputId_referent.getText().toString()))) {
            txt_error.setText(getResources().getString(R.string.id_referent_not_valid));
            txt_error.startAnimation(anim1);
        } else {
            // Ticked: no request is made; the account type is set to gratuit and code_pays is
            // cleared on the shared User before ActivityRegister opens.
            if (checked) {
                User.getUser().setType_compte("gratuit");
                User.getUser().setCode_pays(null);
                Intent intent = new Intent(this, ActivityRegister.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else {
                // Hiding the arrow, disabling Next and showing the progress bar before the request
                // stops Next from sending again, and makes the Done handler skip clickAction until
                // a response or error restores them.
                next.setVisibility(View.GONE);
                btnNext.setEnabled(false);
                pBar.setVisibility(View.VISIBLE);
                checkID_referent(inputId_referent.getText().toString());
            }
        }
    }

    /**
     * function to verify the referent id of a new user
     */
    private void checkID_referent(final String idref) {
        // Tag under which AppController queues this request; it is separate from the tag POST
        // parameter.
        String tag_string_req = "checkidref";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON object, or that lacks a boolean error key, throws
                    // JSONException and ends in the catch below.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // A true "error" flag is the branch that continues. It stores the verified
                    // ID as code_pays and sets the account type to "payant".
                    if (error) {
                        User.getUser().setCode_pays(idref);
                        User.getUser().setType_compte("payant");
                        Intent intent = new Intent(ActivityReg.this, ActivityRegister.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        // Controls are restored after startActivity so they are usable if the user
                        // comes back to this screen.
                        btnNext.setEnabled(true);
                        next.setVisibility(View.VISIBLE);
                        pBar.setVisibility(View.GONE);
                    } else {
                        // A false flag means the ID was not accepted: controls are restored and
                        // the does-not-exist message is shown, with the typed ID left in place for
                        // editing.
                        btnNext.setEnabled(true);
                        next.setVisibility(View.VISIBLE);
                        pBar.setVisibility(View.GONE);
                        txt_error.setText(getResources().getString(R.string.id_referent_does_not_exist));
                        txt_error.startAnimation(anim1);
                    }
                } catch (JSONException e) {
                    btnNext.setEnabled(true);
                    next.setVisibility(View.VISIBLE);
                    pBar.setVisibility(View.GONE);
                    // Error occured in verifying stage.
                    txt_error.setText(getResources().getString(R.string.no_connection_found));
                    txt_error.startAnimation(anim1);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure reported by Volley gets the same no-connection
                // message as an unreadable reply.
                btnNext.setEnabled(true);
                next.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.GONE);
                txt_error.setText(getResources().getString(R.string.no_connection_found));
                txt_error.startAnimation(anim1);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to check id referent url
                Map<String, String> params = new HashMap<>();
                // Volley sends these map entries as form fields in the POST body.
                params.put("tag", checkidref);
                params.put("idref", idref);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
