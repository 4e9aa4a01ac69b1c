/*
 * Shows the email-activation screen, where the user can resend the activation email, recheck
 * activation status, log out, or continue to ActivityStep24. onCreate binds the views and jumps
 * straight ahead when the session already stores activation_email as "activer". It then builds the
 * encrypted request tags with initCrypt and wires the click listeners in initEvent. Each network
 * action posts a tag and the session's id_utilisateur to ConfigURL.URL_REGISTER through the
 * AppController queue. Results and failures appear in the shared error_num line with the anim1
 * fade-in, and SessionManager keeps the state that lasts across visits: the activation flag, the
 * login flag and the user id.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class ActivateEmailActivity extends AppCompatActivity {
    /**
     * Fade-in set on error_num by every message path; its start callback is the only place that
     * makes error_num visible.
     */
    private Animation anim1;
    /**
     * Continue button, enabled only when activation is known, either from the stored session flag
     * or from a successful refresh.
     */
    private RelativeLayout btnNextreg;
    /**
     * Single status line that every request writes to, in green for the sent message and red for
     * all failures.
     */
    private AppCompatTextView error_num;
    /**
     * This field, resendemail and logout hold hex strings of encrypted action names, built once by
     * initCrypt and sent as the tag parameter.
     */
    private String getuseractiveemailbyid;
    /**
     * Clickable row whose tap runs refreshOnClick.
     */
    private LinearLayout lay_refresh;
    private String logout;
    private AppCompatTextView lougouttv;
    private AppCompatTextView refresh;
    private AppCompatTextView resend;
    private String resendemail;
    private SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ectivate_email);
        this.resend = (AppCompatTextView) findViewById(R.id.resend);
        this.lougouttv = (AppCompatTextView) findViewById(R.id.lougouttv);
        this.btnNextreg = (RelativeLayout) findViewById(R.id.btnNextreg);
        this.refresh = (AppCompatTextView) findViewById(R.id.refresh);
        this.error_num = (AppCompatTextView) findViewById(R.id.text_error_id);
        this.lay_refresh = (LinearLayout) findViewById(R.id.lay_refresh);
        this.anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        this.session = new SessionManager(getApplicationContext());
        // If a previous refresh stored "activer", btnNextregOnClick starts ActivityStep24 and
        // calls finish(). The rest of onCreate still runs for this finishing instance.
        if (this.session.getValue("activation_email").toString().equals("activer")) {
            this.btnNextreg.setEnabled(true);
            btnNextregOnClick();
        } else {
            this.btnNextreg.setEnabled(false);
        }
        // Tags are built before initEvent attaches the listeners, so no click can post a request
        // while a tag is still null.
        initCrypt();
        initEvent();
    }

    /**
     * Each action name is encrypted with one MCrypt instance and hex-encoded. If any step throws,
     * all three tags become empty strings, including tags already computed, so requests still go
     * out but carry an empty tag.
     */
    public void initCrypt() {
        MCrypt crypt = new MCrypt();
        try {
            this.resendemail = MCrypt.bytesToHex(crypt.encrypt("resendemail"));
            this.getuseractiveemailbyid = MCrypt.bytesToHex(crypt.encrypt("getuseractiveemailbyid"));
            this.logout = MCrypt.bytesToHex(crypt.encrypt("logout"));
        } catch (Exception e) {
            this.logout = "";
            this.resendemail = "";
            this.getuseractiveemailbyid = "";
        }
    }

    public void initEvent() {
        // Only onAnimationStart does any work: it reveals error_num when a fade-in begins. The
        // other two callbacks are empty.
        this.anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                ActivateEmailActivity.this.error_num.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        this.resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading text and disables resend. Both the response and error
                // listeners restore the button, so taps cannot queue more resend requests while
                // one is pending.
                ActivateEmailActivity.this.resend.setText(ActivateEmailActivity.this.getResources().getString(R.string.loading));
                ActivateEmailActivity.this.resend.setEnabled(false);
                ActivateEmailActivity.this.resendOnClick();
            }
        });
        this.lougouttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateEmailActivity.this.lougouttvOnClick();
            }
        });
        this.btnNextreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateEmailActivity.this.btnNextregOnClick();
            }
        });
        this.lay_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateEmailActivity.this.refreshOnClick();
            }
        });
    }

    /**
     * Posts the resendemail tag with the user id. A JSON reply with error false shows the green
     * sent message, error true shows the red not-activated message, and a body that fails to parse
     * shows the generic error text.
     */
    public void resendOnClick() {
        final String tag_string_req = "resendemail";
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The button is restored before parsing, so it recovers even when the reply is not
                // valid JSON.
                ActivateEmailActivity.this.resend.setEnabled(true);
                ActivateEmailActivity.this.resend.setText(ActivateEmailActivity.this.getResources().getString(R.string.resend));
                try {
                    if (!new JSONObject(response).getBoolean("error")) {
                        ActivateEmailActivity.this.error_num.setText(ActivateEmailActivity.this.getResources().getString(R.string.an_email_has_been_sent));
                        ActivateEmailActivity.this.error_num.setTextColor(ContextCompat.getColor(ActivateEmailActivity.this.getApplicationContext(), R.color.green));
                        ActivateEmailActivity.this.error_num.setAnimation(ActivateEmailActivity.this.anim1);
                        // Returning here keeps the failure text below from overwriting the success
                        // message.
                        return;
                    }
                    ActivateEmailActivity.this.error_num.setText(ActivateEmailActivity.this.getResources().getString(R.string.your_account_is_not_activated));
                    ActivateEmailActivity.this.error_num.setTextColor(ContextCompat.getColor(ActivateEmailActivity.this.getApplicationContext(), R.color.red));
                    ActivateEmailActivity.this.error_num.setAnimation(ActivateEmailActivity.this.anim1);
                } catch (JSONException e) {
                    ActivateEmailActivity.this.error_num.setText(ActivateEmailActivity.this.getResources().getString(R.string.an_error_was_occured));
                    ActivateEmailActivity.this.error_num.setTextColor(ContextCompat.getColor(ActivateEmailActivity.this.getApplicationContext(), R.color.red));
                    ActivateEmailActivity.this.error_num.setAnimation(ActivateEmailActivity.this.anim1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network and HTTP failures here. The user sees the no-connection
                // text, and the resend button is restored exactly as on the success path.
                ActivateEmailActivity.this.error_num.setText(ActivateEmailActivity.this.getResources().getString(R.string.no_connection_found));
                ActivateEmailActivity.this.error_num.setTextColor(ContextCompat.getColor(ActivateEmailActivity.this.getApplicationContext(), R.color.red));
                ActivateEmailActivity.this.error_num.setAnimation(ActivateEmailActivity.this.anim1);
                ActivateEmailActivity.this.resend.setEnabled(true);
                ActivateEmailActivity.this.resend.setText(ActivateEmailActivity.this.getResources().getString(R.string.resend));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", ActivateEmailActivity.this.resendemail);
                // getParams is read when the queue builds the POST body, so it uses the session id
                // current at send time rather than at click time.
                params.put("id", ActivateEmailActivity.this.session.getValue("id_utilisateur").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Posts the logout tag. Any successful reply, whatever its content, ends the local session:
     * the login flag goes false, listamis is cleared, ActivityPrincipale opens and this screen
     * finishes. On a network error the session is left untouched and only the no-connection
     * message appears.
     */
    public void lougouttvOnClick() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ActivateEmailActivity.this.session.setLogin(false);
                ActivateEmailActivity.this.session.setValue("listamis", "");
                ActivateEmailActivity.this.startActivity(new Intent(ActivateEmailActivity.this, ActivityPrincipale.class));
                ActivateEmailActivity.this.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ActivateEmailActivity.this.error_num.setText(ActivateEmailActivity.this.getResources().getString(R.string.no_connection_found));
                ActivateEmailActivity.this.error_num.setTextColor(ContextCompat.getColor(ActivateEmailActivity.this.getApplicationContext(), R.color.red));
                ActivateEmailActivity.this.error_num.setAnimation(ActivateEmailActivity.this.anim1);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", ActivateEmailActivity.this.logout);
                params.put("id", ActivateEmailActivity.this.session.getValue("id_utilisateur").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "deconnect");
    }

    /**
     * Finishing after starting ActivityStep24 removes this screen from the back stack, so Back
     * from the next step does not return here.
     */
    public void btnNextregOnClick() {
        startActivity(new Intent(this, ActivityStep24.class));
        finish();
    }

    /**
     * Asks the server whether the account's email is active. With error false it stores
     * activation_email as "activer", so later visits to onCreate skip ahead, and it enables the
     * continue button without showing any message. With error true, or a reply that fails to
     * parse, a red message appears instead.
     */
    public void refreshOnClick() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!new JSONObject(response).getBoolean("error")) {
                        // Saving the flag before enabling the button means the activation survives
                        // even if the user leaves before tapping continue.
                        ActivateEmailActivity.this.session.setValue("activation_email", "activer");
                        ActivateEmailActivity.this.btnNextreg.setEnabled(true);
                        return;
                    }
                    ActivateEmailActivity.this.error_num.setText(ActivateEmailActivity.this.getResources().getString(R.string.your_account_is_not_activated));
                    ActivateEmailActivity.this.error_num.setTextColor(ContextCompat.getColor(ActivateEmailActivity.this.getApplicationContext(), R.color.red));
                    ActivateEmailActivity.this.error_num.setAnimation(ActivateEmailActivity.this.anim1);
                } catch (JSONException e) {
                    ActivateEmailActivity.this.error_num.setText(ActivateEmailActivity.this.getResources().getString(R.string.an_error_was_occured));
                    ActivateEmailActivity.this.error_num.setTextColor(ContextCompat.getColor(ActivateEmailActivity.this.getApplicationContext(), R.color.red));
                    ActivateEmailActivity.this.error_num.setAnimation(ActivateEmailActivity.this.anim1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ActivateEmailActivity.this.error_num.setText(ActivateEmailActivity.this.getResources().getString(R.string.no_connection_found));
                ActivateEmailActivity.this.error_num.setTextColor(ContextCompat.getColor(ActivateEmailActivity.this.getApplicationContext(), R.color.red));
                ActivateEmailActivity.this.error_num.setAnimation(ActivateEmailActivity.this.anim1);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", ActivateEmailActivity.this.getuseractiveemailbyid);
                params.put("id", ActivateEmailActivity.this.session.getValue("id_utilisateur").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "refresh");
    }
}
