package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.User;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Login with email and password, checked by the server; on success the session holds the member
 * and the loading screen opens. Facebook opens FacebookSingUp with the member's Facebook profile.
 */
public class ActivityLogin extends AppCompatActivity {
    private EditText inputEmail, inputPassword;
    private Button btnLogin;
    private TextView txt_error;
    private ProgressBar pBar;
    private SessionManager session;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        txt_error = (TextView) findViewById(R.id.txt_error);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        session = AppController.getInstance().getSession();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    txt_error.setText(R.string.please_check_your_details);
                    txt_error.setVisibility(View.VISIBLE);
                } else {
                    checkLogin(email, password);
                }
            }
        });
        findViewById(R.id.btnLinkToRegisterScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityLogin.this, ActivityReg.class));
            }
        });
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                facebookProfile(result.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                showError(getString(R.string.no_connection_found));
            }
        });
        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().logInWithReadPermissions(ActivityLogin.this,
                        Arrays.asList("public_profile", "email", "user_birthday", "user_gender"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the member's Facebook profile into the User that FacebookSingUp signs up. An email
     * Facebook doesn't give is typed there ("noemail@com" until then) and still has to be confirmed.
     */
    private void facebookProfile(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (response.getError() != null) {
                    showError(response.getError().getErrorMessage());
                    return;
                }
                try {
                    JSONObject picture = object.getJSONObject("picture").getJSONObject("data");
                    User user = new User();
                    user.setId_utilisateur(object.getString("id"));
                    user.setNom(object.getString("last_name"));
                    user.setPrenom(object.getString("first_name"));
                    user.setEmail(object.optString("email", "noemail@com"));
                    user.setActivation_email(object.has("email") ? "activer" : "attente");
                    user.setApropos(object.optString("birthday", null));
                    user.setSexe("male".equals(object.optString("gender")) ? 1 : 2);
                    user.setAvatar(picture.getBoolean("is_silhouette") ? "default.jpeg" : picture.getString("url"));
                    Intent intent = new Intent(ActivityLogin.this, FacebookSingUp.class);
                    intent.putExtra("user", user);
                    intent.putExtra(FacebookSingUp.ARG_IS_ADDING_NEW_ACCOUNT, true);
                    startActivity(intent);
                } catch (JSONException e) {
                    showError(getString(R.string.no_connection_found));
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,first_name,last_name,email,birthday,gender,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Posts the encrypted "login" tag with the email and the password's md5. The answer is the
     * member on error:false, or the server's error_msg.
     */
    private void checkLogin(final String email, final String password) {
        btnLogin.setEnabled(false);
        pBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        btnLogin.setEnabled(true);
                        pBar.setVisibility(View.GONE);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (!jObj.getBoolean("error")) {
                                finishLogin(jObj.getJSONObject("user"));
                            } else {
                                showError(jObj.getString("error_msg"));
                            }
                        } catch (JSONException e) {
                            showError(getString(R.string.no_connection_found));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnLogin.setEnabled(true);
                pBar.setVisibility(View.GONE);
                showError(getString(R.string.no_connection_found));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String encrypted = "";
                try {
                    encrypted = MCrypt.bytesToHex(new MCrypt().encrypt("login"));
                } catch (Exception ignored) {
                }
                params.put("tag", encrypted);
                params.put("email", email);
                params.put("password", ControlString.md5(password));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "login");
    }

    private void showError(String message) {
        txt_error.setText(message);
        txt_error.setVisibility(View.VISIBLE);
    }

    private void finishLogin(JSONObject user) {
        try {
            session.setUser(user);
        } catch (Exception e) {
            showError(getString(R.string.no_connection_found));
            return;
        }
        session.setLogin(true);
        session.setValue("listamis", "");
        startActivity(new Intent(this, ValrilinLoading.class));
        AppController.getInstance().restartService();
        finish();
    }
}
