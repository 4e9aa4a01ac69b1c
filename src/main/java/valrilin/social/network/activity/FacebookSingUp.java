/*
 * Completes sign-up for a user who arrived through Facebook login. It takes a User from the "user"
 * extra, shows that user's name and avatar, and asks for a password, terms acceptance and also an
 * email when the user carries the "noemail@com" marker. It then posts the profile to the server's
 * fb_register endpoint as a multipart request. A background thread downloads the avatar into the
 * shared bitmap field, which uploadFile attaches as the image if it is ready by then. On a
 * successful response the user is stored in the session; then either UserLoginTask signs in and
 * records the account with AccountManager, or the email activation screen opens. Backing out logs
 * the user out of Facebook.
 */
package valrilin.social.network.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.User;
import valrilin.social.network.oauth.AccountUtils;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.utils.VolleyMultipartRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class FacebookSingUp extends AccountAuthenticatorActivity {

    /**
     * These are intent extra keys; of them, only ARG_IS_ADDING_NEW_ACCOUNT is read here, in
     * finishLogin, where it chooses between creating the device account and updating its password.
     */
    public final static String ARG_ACCOUNT_TYPE = "accountType";
    public final static String ARG_IS_ADDING_NEW_ACCOUNT = "isAddingNewAccount";
    public final static String ARG_AUTH_TOKEN_TYPE = "authTokenType";
    /**
     * This key carries the MD5-hashed password in the sign-in result intent, and finishLogin reads
     * it back from there.
     */
    public static final String PARAM_USER_PASSWORD = "password";
    private ProgressBar pBar;
    private ImageView next;
    private EditText password;
    private TextInputLayout text_layout;
    private RelativeLayout btnNext;
    private AppCompatImageButton back;
    private TextView title_password;
    private Animation anim1;
    /**
     * Resolved at construction through the AppController singleton, so that instance must exist
     * before this activity is created.
     */
    private SessionManager session = AppController.getInstance().getSession();
    private TextView txt_error_password, name;
    private CheckBox checkterms;
    private User user;
    private AccountManager mAccountManager;
    /**
     * Holds the user object from the registration response so that finishLogin can store it in the
     * session again after sign-in.
     */
    private JSONObject userJson;
    /**
     * getParams sets this to the MD5 of the typed password; UserLoginTask runs only after the
     * request has been answered, so it is filled by then.
     */
    private String mPassword;
    /**
     * This is the email passed to sign-in, taken from the User extra or, when the extra held the
     * marker, from the email field.
     */
    private String mEmail;
    private CircleImageView avatar_fb;
    /**
     * volatile because the avatar thread writes it while the main thread reads it in uploadFile;
     * it stays null if the download failed, was skipped or has not finished.
     */
    private volatile Bitmap bitmap;
    private boolean loading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountManager = AccountManager.get(this);
        setContentView(R.layout.activity_fb_password);
        password = (EditText) findViewById(R.id.password);
        btnNext = (RelativeLayout) findViewById(R.id.btnNextreg);
        txt_error_password = (TextView) findViewById(R.id.text_error_id);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        next = (ImageView) findViewById(R.id.imageView9);
        title_password = (TextView) findViewById(R.id.title_password);
        name = (TextView) findViewById(R.id.name);
        avatar_fb = (CircleImageView) findViewById(R.id.avatar_fb);

        back = (AppCompatImageButton) findViewById(R.id.btn_back);
        text_layout = (TextInputLayout) findViewById(R.id.text_layout);
        checkterms = (CheckBox) findViewById(R.id.checkterms);

        anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        Typeface product = Typeface.createFromAsset(this.getAssets(), "fonts/product_sans1.ttf");
        Typeface helvetica;
        helvetica = Typeface.createFromAsset(this.getAssets(), "fonts/helvetica_neue.ttf");

        txt_error_password.setTypeface(helvetica);
        text_layout.setTypeface(helvetica);
        title_password.setTypeface(product);
        pBar.setVisibility(View.GONE);

        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Enables the next button only while the field is non-empty; length and content
                // are checked later, on click.
                if (password.length() == 0) {
                    btnNext.setEnabled(false);

                } else {
                    btnNext.setEnabled(true);
                }
            }

        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String pass = password.getText().toString();

                // Both bounds are inclusive: 7 characters are rejected, 8 through 16 go on to the
                // content check, and 17 are rejected. Each failure branch shows its message with a
                // fade-in, hides the spinner and restores the arrow.
                if (pass.length() < 8 || pass.length() > 16) {
                    txt_error_password.setText(R.string.the_password_have_to_contain_2_to_16_caracters);
                    txt_error_password.startAnimation(anim1);
                    next.setEnabled(true);
                    pBar.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                } else if (!ControlString.isValidPassword(pass)) {
                    txt_error_password.setText(R.string.the_password_must_contains_at_least);
                    txt_error_password.startAnimation(anim1);
                    next.setEnabled(true);
                    pBar.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                } else {


                    // The email field is shown, at the end of onCreate, only when the extra's
                    // email is the marker, so only then is its value validated; an invalid email
                    // ends the click here.
                    if (user.getEmail().equals("noemail@com")) {
                        EditText emailtext = (EditText) findViewById(R.id.email);
                        if (!Utils.validateEmail(emailtext.getText().toString().trim())) {
                            txt_error_password.setText(R.string.please_enter_a_valid_email);
                            txt_error_password.startAnimation(anim1);
                            next.setEnabled(true);
                            pBar.setVisibility(View.GONE);
                            next.setVisibility(View.VISIBLE);
                            return;
                        }
                    }

                    // Terms acceptance is checked last, so password and email errors appear before
                    // this one.
                    if (!checkterms.isChecked()) {

                        txt_error_password.setText(R.string.please_accept);
                        txt_error_password.startAnimation(anim1);
                        next.setEnabled(true);
                        pBar.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);

                    } else {


                        // Puts the plain password on the object returned by the static
                        // User.getUser() accessor; the request parameters read the password field
                        // again rather than this value.
                        User.getUser().setMdp_utilisateur(password.getText().toString());
                        next.setEnabled(true);

                        // Copies the typed email into the user before the upload, so that
                        // getParams sends it and mEmail matches it for sign-in.
                        if (user.getEmail().equals("noemail@com")) {
                            EditText emailtext = (EditText) findViewById(R.id.email);
                            user.setEmail(emailtext.getText().toString());
                            mEmail = user.getEmail();
                        }

                        // The spinner replaces the arrow until one of the two response listeners
                        // restores them.
                        pBar.setVisibility(View.VISIBLE);
                        next.setVisibility(View.GONE);
                        uploadFile();

                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final Bundle bundle = getIntent().getExtras();
        // A missing extras bundle means there is no User to complete, so the user is sent to
        // ActivityPrincipale, any Facebook session is cleared, and the method returns before later
        // code dereferences user.
        if (bundle == null) {
            Intent intent = new Intent(FacebookSingUp.this, ActivityPrincipale.class);
            startActivity(intent);
            if (isLoggedIn()) {
                LoginManager.getInstance().logOut();
            }
            finish();
            return;
        }

        if (bundle != null) {
            // The extra must hold a User, because its email is read straight away to decide
            // whether the email field is shown.
            user = (User) bundle.getSerializable("user");
            if (user.getEmail().equals("noemail@com")) {
                findViewById(R.id.email_layout).setVisibility(View.VISIBLE);
            }

        } else {
            if (isLoggedIn()) {
                LoginManager.getInstance().logOut();
            }

            Intent intent = new Intent(FacebookSingUp.this, ActivityPrincipale.class);
            startActivity(intent);
            finish();
        }


        if (user != null) {
            mEmail = user.getEmail();

            loading = true;
            // A "default.jpeg" avatar is not downloaded: a built-in drawable is shown and bitmap
            // stays null, so the upload then sends "default.jpeg" instead of an image part.
            if (user.getAvatar().equals("default.jpeg")) {
                loading = false;
                avatar_fb.setImageResource(R.drawable.ic_homme_square);
            } else {

                final String avatarUrl = user.getAvatar().replace("\\", "");
                // Glide's get() on the target blocks until the load ends, so the 130 by 130 bitmap
                // is fetched on its own thread; the listener and the return value both assign the
                // shared field.
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            bitmap = GlideApp.with(FacebookSingUp.this)
                                    .asBitmap()
                                    .load(avatarUrl)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            bitmap = null;
                                            loading = false;
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            bitmap = resource;
                                            loading = false;
                                            return false;
                                        }
                                    })
                                    .into(130,130)
                                    .get();
                        } catch (InterruptedException e) {
                            // After an interruption or a failed load the field keeps whatever the
                            // listener set, which is null when the load fails.
                            loading = false;
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            loading = false;
                            e.printStackTrace();
                        }
                    }
                });
                mThread.start();


                // A second, independent load draws the avatar on screen, with a placeholder chosen
                // from the "sexe" value in the session; returning false lets Glide also deliver
                // the image to the view.
                GlideApp.with(getApplicationContext())
                        .load(avatarUrl)
                        .apply(Options.fetchImage( Options.PROFIL, PictureUtils.getImageAvatar( session.getValueInt("sexe") ) , null))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                avatar_fb.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .into(avatar_fb);
            }
            String nom = user.getNom();
            String prenom = user.getPrenom();
            name.setText(nom + " " + prenom);

            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + user.getId_utilisateur() + "/friendlists",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {

                        public void onCompleted(GraphResponse response) {

                        }
                    }
            );
            request.executeAsync();
        }

    }

    /**
     * Sends the registration as a multipart POST and handles the reply on the main thread. The
     * bitmap is copied into uploadBitmap when this method runs, so both override methods see the
     * same value even if the avatar thread finishes later.
     */
    private void uploadFile() {
        final Bitmap uploadBitmap = bitmap;
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, ConfigURL.URL_REGISTER + "fb_register.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Decodes the body with the platform default charset before parsing it as
                        // JSON.
                        String resultResponse = new String(response.data);
                        JSONObject jsonObject;
                        try {
                            // Controls are restored before parsing, and the catch restores them as
                            // well, so every way out of this listener leaves the arrow usable.
                            pBar.setVisibility(View.GONE);
                            next.setEnabled(true);
                            next.setVisibility(View.VISIBLE);
                            jsonObject = new JSONObject(resultResponse);
                            boolean _error = jsonObject.getBoolean("error");

                            // When error is false the body must also carry a "user" object; if
                            // that key is missing the exception goes to the outer catch, which
                            // shows the generic error.
                            if (_error != true) {
                                JSONObject userj = jsonObject.getJSONObject("user");


                                try {

                                    // If the session throws on this object, the error is shown and
                                    // nothing after it runs, so the login flag is not set.
                                    session.setUser(userj);
                                    userJson = userj;
                                } catch (Exception e) {
                                    txt_error_password.setText(getResources().getString(R.string.an_error_was_occured));
                                    txt_error_password.setAnimation(anim1);
                                    return;
                                }
                                session.setLogin(true);

                                // "activer" is the only value that signs in at once; any other
                                // value opens ActivateEmailActivity and leaves this screen on the
                                // back stack.
                                if (userj.getString("activation_email").equals("activer")) {
                                    new UserLoginTask().execute();
                                } else {
                                    Intent intent = new Intent(FacebookSingUp.this, ActivateEmailActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                                }

                            } else {
                                txt_error_password.setText(getResources().getString(R.string.an_error_was_occured));
                                txt_error_password.setAnimation(anim1);
                            }

                        } catch (Exception e) {
                            pBar.setVisibility(View.GONE);
                            next.setEnabled(true);
                            next.setVisibility(View.VISIBLE);
                            txt_error_password.setText(getResources().getString(R.string.an_error_was_occured));
                            txt_error_password.setAnimation(anim1);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts only restore the controls; no message is
                        // shown.
                        pBar.setVisibility(View.GONE);
                        next.setEnabled(true);
                        next.setVisibility(View.VISIBLE);
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() throws AuthFailureError {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<String, VolleyMultipartRequest.DataPart>();

                if (uploadBitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    params.put("image", new VolleyMultipartRequest.DataPart("file_avatar.jpg", byteArrayOutputStream.toByteArray()));

                }


                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The "key" value depends on whether an image part is sent, and only the no-image
                // case names the default avatar.
                if (uploadBitmap == null) {
                    params.put("avatar", "default.jpeg");
                    params.put("key", Utils.crypt("<REGISTER_SECRET>"));
                } else {
                    params.put("key", Utils.crypt("<UPLOAD_SECRET>"));
                }
                params.put("id", user.getId_utilisateur());
                params.put("nom", user.getNom());
                params.put("prenom", user.getPrenom());
                // The birthday parameter comes from getApropos and is sent as an empty string when
                // that is null.
                if (user.getApropos() == null) {
                    params.put("birthday", "");
                } else {
                    params.put("birthday", user.getApropos());
                }
                params.put("email", user.getEmail());
                params.put("activation_email", user.getActivation_email());
                params.put("sexe", "" + user.getSexe());
                // Reads the password field again and hashes it; this also fills mPassword, which
                // UserLoginTask later sends to the authenticator.
                mPassword = ControlString.md5(password.getText().toString());
                params.put("pass", mPassword);
                return params;
            }
        };

        // Sets a 60-second timeout with no retries: retry rethrows the error, so Volley fails the
        // request after the first timeout instead of sending it again.
        multipartRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                error.printStackTrace();
                throw error;
            }
        });

        //adding the request to volley
        AppController.getInstance().addToRequestQueue(multipartRequest);
    }

    /**
     * Downloads and decodes an image on the calling thread, so it must not run on the main thread;
     * the stream is closed even when decoding throws, and undecodable data yields null.
     */
    public static Bitmap getFacebookProfilePicture(String imageUrl) throws Exception {
        URL imageURL = new URL(imageUrl);
        InputStream in = (InputStream) imageURL.getContent();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the Facebook session so that leaving sign-up does not keep the user logged in to
        // Facebook.
        if (isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
        super.onBackPressed();
    }

    /**
     * Returns true whenever the Facebook SDK holds a current access token, without checking
     * whether that token has expired.
     */
    public static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Signs in with the registered email and hashed password on a background thread, then builds
     * the AccountManager result on the main thread. It is started only from a successful
     * registration response whose activation value is "activer".
     */
    private class UserLoginTask extends AsyncTask<Void, Void, Intent> {

        @Override
        protected Intent doInBackground(Void... params) {


            // A null token is carried through to onPostExecute, which then closes the activity
            // instead of finishing login.
            String authToken = AccountUtils.mServerAuthenticator.signIn(mEmail, mPassword);


            final Intent res = new Intent();
            res.putExtra(AccountManager.KEY_ACCOUNT_NAME, mEmail);
            res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "valrilin.com");
            res.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
            res.putExtra(PARAM_USER_PASSWORD, mPassword);
            return res;
        }

        /**
         * Finishes the login when the server returned an auth token,
         * otherwise closes the activity.
         *
         * @param intent the sign-in result.
         */
        protected void onPostExecute(final Intent intent) {
            if (intent.getStringExtra(AccountManager.KEY_AUTHTOKEN) == null) {
                FacebookSingUp.this.finish();

            } else {
                finishLogin(intent);
            }
        }

        @Override
        protected void onCancelled() {
        }

        /**
         * Records the account on the device and the token in the session, hands the result to the
         * authenticator caller, then opens the loading screen. setAccountAuthenticatorResult and
         * setResult come before finish so that the caller receives them.
         */
        private void finishLogin(Intent intent) {

            String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            String accountPassword = intent.getStringExtra(PARAM_USER_PASSWORD);
            final Account account = new Account(accountName, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
            String authToken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
            if (FacebookSingUp.this.getIntent().getBooleanExtra(ARG_IS_ADDING_NEW_ACCOUNT, false)) {
                // Creating the account on the device and setting the auth token we got
                // (Not setting the auth token will cause another call to the server to authenticate the user)
                mAccountManager.addAccountExplicitly(account, accountPassword, null);
                mAccountManager.setAuthToken(account, "valrilin.com.auth", authToken);
            } else {
                // For an existing account only the password is updated here; the auth token is
                // kept in the session, not in AccountManager.
                mAccountManager.setPassword(account, accountPassword);
            }

            session.setAuthToken(authToken);
            session.setUsername(accountName);
            FacebookSingUp.this.setAccountAuthenticatorResult(intent.getExtras());
            FacebookSingUp.this.setResult(RESULT_OK, intent);

            try {

                // If storing the user fails, the method returns before the login flag, the loading
                // screen and finish, so this screen stays open.
                session.setUser(userJson);
            } catch (Exception e) {

                return;
            }
            session.setLogin(true);
            // Resets the "listamis" session value to an empty string for the new login.
            session.setValue("listamis", "");
            // Launch loading screen
            Intent i = new Intent(FacebookSingUp.this, ValrilinLoading.class);
            startActivity(i);

            AppController.getInstance().restartService();

            finish();
        }
    }

}
