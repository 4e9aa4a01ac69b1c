/*
 * Runs the first registration step. The user either types an 8-character referrer id or ticks a
 * "no id" option. The checked flag is shared by the radio's click handler, the text watcher, the
 * field's click handler and clickAction. With the option ticked, clickAction writes account
 * defaults into the User singleton and opens ActivityRegister. With a valid id, it shows a
 * progress bar, disables Next and posts a Volley request. An invalid id only sets the error text.
 */
package valrilin.social.network.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import valrilin.social.network.R;
import valrilin.social.network.model.User;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class RegisterStepOneActivity extends AppCompatActivity{

    private EditText id_valrilin,email,password;
    private RadioButton i_dont_have_id_radio;
    private TextView i_dont_have_id_text,text_error_id ;
    private RelativeLayout btnNextreg;
    private InputMethodManager imm;

    /**
     * Tracks whether the "no id" option is ticked. Only check() changes it, and the text watcher
     * and clickAction both branch on it.
     */
    private boolean  checked = false;
    private ProgressBar progress;
    private ImageView next_arrow;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step_one);

        // Used to hide the soft keyboard on the Done key and when the option is ticked.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        id_valrilin               = (EditText) findViewById(R.id.id_valrilin);
        email                   = (EditText) findViewById(R.id.email);
        password                = (EditText) findViewById(R.id.password);
        i_dont_have_id_radio    = (RadioButton) findViewById(R.id.i_dont_have_id_radio);
        i_dont_have_id_text     = (TextView) findViewById(R.id.i_dont_have_id_text);
        text_error_id           = (TextView) findViewById(R.id.text_error_id);
        btnNextreg              = (RelativeLayout) findViewById(R.id.btnNextreg);
        Button  btn_back        = (Button) findViewById(R.id.btn_back);

        next_arrow              = (ImageView) findViewById(R.id.next_arrow);
        progress                = (ProgressBar) findViewById(R.id.pBar);

        // The font is loaded from assets on each onCreate and applied to the three fields and two
        // texts.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/helvetica_neue.ttf");
        id_valrilin.setTypeface(type);
        email.setTypeface(type);
        password.setTypeface(type);
        i_dont_have_id_text.setTypeface(type);
        text_error_id.setTypeface(type);


        i_dont_have_id_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { check(checked);}
        });

        id_valrilin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {

                // Next is disabled only when the field is empty and the option is unticked.
                // check() empties the field after updating checked, which fires this watcher.
                // Ticking therefore leaves Next enabled, while unticking leaves an empty field
                // with Next disabled.
                if(id_valrilin.getText().length() == 0 && !checked)
                    btnNextreg.setEnabled(false);
                else
                    btnNextreg.setEnabled(true);
            }
        });

        id_valrilin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field clears the no-id option if it is ticked, so the id can be typed.
                if(checked)
                    check(checked);
            }
        });

        id_valrilin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    imm.hideSoftInputFromWindow(id_valrilin.getWindowToken(), 0);
                    // clickAction is skipped while the progress bar is visible, so Done cannot
                    // start a second request once one has been sent. The key still counts as
                    // handled.
                    if (progress.getVisibility() != View.VISIBLE) clickAction();
                    handled = true;
                }
                return handled;
            }
        });

        btnNextreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Next button runs the same validation as the Done key.
                clickAction();
            }
        });


    }

    /**
     * POSTs to URL_REGISTER + "register.php" with a single "tag" parameter. Both listeners have
     * empty bodies, so the reply is not read here.
     */
    private void sendMeSms(){



        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER + "register.php",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {}
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error){}
        }

        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The tag value is passed through Utils.crypt before it is put in the form
                // parameters.
                params.put("tag",Utils.crypt("sendsms"));

                return params;
            }


        };

        // Queued through the AppController singleton under the tag "refresh", which Volley can use
        // to cancel requests by tag.
        AppController.getInstance().addToRequestQueue(postRequest,"refresh");

    }

    /**
     * Takes the current state and switches to the other one. Both branches empty the field, and
     * checked is set first so the text watcher sees the new value.
     */
    private void check(boolean check){
        if(check){
            checked = false;
            i_dont_have_id_radio.setChecked(false);
            i_dont_have_id_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.d_gray));
            id_valrilin.setCursorVisible(true);
            id_valrilin.setText("");

        }
        else{
            checked = true;
            // With the option ticked the id is not needed, so the keyboard and cursor are hidden.
            imm.hideSoftInputFromWindow(id_valrilin.getWindowToken(), 0);
            i_dont_have_id_radio.setChecked(true);
            i_dont_have_id_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            id_valrilin.setCursorVisible(false);
            id_valrilin.setText("");
        }
    }

    private void clickAction(){

        // An id is rejected unless it has exactly 8 characters and isAlphaNumeric returns true.
        // For example, a 7-character entry always shows the error.
        if(!checked && (id_valrilin.getText().length() != 8 || !ControlString.isAlphaNumeric(id_valrilin.getText().toString()))){
            text_error_id.setText(getResources().getString(R.string.id_referent_not_valid));
        }
        else if(checked) {
            User.getUser().setType_compte("gratuit");
            User.getUser().setCode_pays(null);
            Intent intent = new Intent(this, ActivityRegister.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
        else{
            // The arrow is swapped for the spinner and Next is disabled before sending, which
            // blocks repeat taps. The Done key is blocked by its own progress-visibility test.
            next_arrow.setVisibility(View.GONE);
            btnNextreg.setEnabled(false);
            progress.setVisibility(View.VISIBLE);
            sendMeSms();
        }
    }
}
