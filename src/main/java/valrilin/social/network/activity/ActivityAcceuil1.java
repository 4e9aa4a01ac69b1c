/*
 * Shows a waiting screen for an account that must be accepted before the user can reach Main. The
 * refresh button posts the encrypted getactivated tag and the session's id_utilisateur to
 * index.php under ConfigURL.URL_REGISTER. If the reply has error false and accepte "1", the
 * session records referent_accepte and Main opens; otherwise a dialog reports that the account is
 * not activated. The next button clears the login and returns to ActivityLogin, and onPause and
 * onResume toggle the AppController paused flag.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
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

public class ActivityAcceuil1 extends Activity {
    private Button btn_actualiser;
    private Button btn_next;
    /**
     * Hex string of the encrypted getactivated action name, sent as the tag; it falls back to an
     * empty string if encryption throws.
     */
    private String getactivated;
    ImageView img1;
    private SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acceuil_1);
        // The tag is built once here, before any listener exists, so checkLogin never reads it
        // while it is still unset.
        MCrypt crypt = new MCrypt();
        try {
            this.getactivated = MCrypt.bytesToHex(crypt.encrypt("getactivated"));
        } catch (Exception e) {
            this.getactivated = "";
        }
        this.img1 = (ImageView) findViewById(R.id.img1);
        this.img1.setImageResource(R.drawable.app_prototype_06);
        this.btn_actualiser = (Button) findViewById(R.id.btn_actualiser);
        this.session = new SessionManager(getApplicationContext());
        this.btn_next = (Button) findViewById(R.id.btnNext);
        this.btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityAcceuil1.this.checkLogin(ActivityAcceuil1.this.session.getValue("id_utilisateur").toString());
            }
        });
        // Tapping btnNext sets the login flag to false, opens ActivityLogin and finishes this
        // screen.
        this.btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAcceuil1.this.session.setLogin(false);
                Intent i = new Intent(ActivityAcceuil1.this, ActivityLogin.class);
                ActivityAcceuil1.this.startActivity(i);
                ActivityAcceuil1.this.finish();
            }
        });
        this.btn_actualiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the response or error listener enables it again, so this button
                // keeps at most one check pending.
                ActivityAcceuil1.this.btn_actualiser.setEnabled(false);
                ActivityAcceuil1.this.checkLogin(ActivityAcceuil1.this.session.getValue("id_utilisateur").toString());
            }
        });
    }

    /**
     * Callers pass the session's id_utilisateur, which is sent as the id field beside the
     * getactivated tag. Method 1 is Volley's POST.
     */
    private void checkLogin(final String email) {
        final String tag_string_req = "req_l";
        StringRequest strReq = new StringRequest(1, ConfigURL.URL_REGISTER + "index.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ActivityAcceuil1.this.btn_actualiser.setEnabled(true);
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        // Only the exact string "1" counts as accepted. Any other accepte value,
                        // or error true, leads to the same not-activated dialog.
                        if (jObj.getString("accepte").equals("1")) {
                            // Acceptance is stored in the session before Main opens and this
                            // screen finishes.
                            ActivityAcceuil1.this.session.setValue("referent_accepte", "1");
                            Intent i = new Intent(ActivityAcceuil1.this, Main.class);
                            ActivityAcceuil1.this.startActivity(i);
                            ActivityAcceuil1.this.finish();
                        } else {
                            new MaterialDialog.Builder(ActivityAcceuil1.this).title("Info").content(ActivityAcceuil1.this.getResources().getString(R.string.Your_account_is_not_activated)).positiveText(ActivityAcceuil1.this.getString(R.string.crop__done)).show();
                        }
                    } else {
                        new MaterialDialog.Builder(ActivityAcceuil1.this).title("Info").content(ActivityAcceuil1.this.getResources().getString(R.string.Your_account_is_not_activated)).positiveText(ActivityAcceuil1.this.getString(R.string.crop__done)).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks error or accepte, shows the same
                    // no-connection toast as a network failure.
                    Toast.makeText(ActivityAcceuil1.this.getApplicationContext(), R.string.no_connection_found, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the refresh button is enabled again, matching the response path.
                ActivityAcceuil1.this.btn_actualiser.setEnabled(true);
                Toast.makeText(ActivityAcceuil1.this.getApplicationContext(), R.string.no_connection_found, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", ActivityAcceuil1.this.getactivated);
                params.put("id", email);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onBackPressed() {
        // Back just finishes this activity.
        finish();
    }

    @Override
    protected void onPause() {
        // Marks the app as paused in AppController while this screen is in the background;
        // onResume clears the flag before the screen returns.
        AppController.getInstance().setPaused(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.getInstance().setPaused(false);
        super.onResume();
    }
}
