/*
 * Second step of blog creation after ActivityBlogName: it stores a description on the shared
 * Blog.getBlog() object, whose title, category and profile media earlier screens have already set,
 * and posts the whole blog to ConfigURL.duke_URL through the Volley queue in AppController. The
 * button click leads to createBlog(), either directly or after a confirmation dialog when the
 * field is empty. A successful JSON reply is turned into Blog objects, each saved through
 * SQLiteHandler and handed to showBlog(), which opens ActivityBlogProfil1 and finishes this
 * screen. The session must be set up before any request, because the request parameters read the
 * user id from it.
 */
package valrilin.social.network.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ActivityBlogDescription extends AppCompatActivity {
    /**
     * Set in showBlog() to the server-built blog that is passed to the profile screen.
     */
    Blog createdBlog;
    String url;
    private EditText etBlogDescription;
    private RelativeLayout bValider;
    private ProgressBar pBar;
    private SQLiteHandler sqLiteHandler;
    private SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout and listeners so that getParams() can read id_utilisateur from
        // it once a request is sent.
        session = new SessionManager(getApplicationContext());
        setContentView(R.layout.fragmentblogdescription);
        initContent();
    }

    private void initContent() {
        etBlogDescription = (EditText) findViewById(R.id.etBlogDescription);
        etBlogDescription.setTextColor(Color.BLACK);
        bValider = (RelativeLayout) findViewById(R.id.btnValiderBlogName);
        pBar = (ProgressBar) findViewById(R.id.pBarDescriptionBlog);
        pBar.setVisibility(View.GONE);

        sqLiteHandler = new SQLiteHandler(getApplicationContext());
        eventHandler();

    }

    private void eventHandler() {
        bValider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pBar.setVisibility(View.VISIBLE);
                // An empty field asks for confirmation instead of sending; "yes" stores the
                // placeholder "Description" and sends, "no" does nothing.
                if (etBlogDescription.getText().toString().equals("")) {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    Blog.getBlog().setDescription("Description");
                                    createBlog();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBlogDescription.this);
                    builder.setMessage(R.string.creating_blog_without_description).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                            .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();

                } else {
                    // The typed text goes onto the singleton, and createBlog() reads it back from
                    // there when building the parameters.
                    Blog.getBlog().setDescription(etBlogDescription.getText().toString());
                    createBlog();
                }
            }
        });


    }

    private void createBlog() {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // While the profile media still reads the literal "Loading", nothing is sent: a toast is
        // shown, the spinner is hidden and the user must click again.
        if (Blog.getBlog().getMedia_profil().equals("Loading")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.loading),
                    Toast.LENGTH_SHORT).show();
            pBar.setVisibility(View.GONE);
            return;
        }

        // The reply is expected to be a JSON object with a boolean "error" and, when that is
        // false, an array "valeurs" of created blogs.
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    if (!error) {


                        JSONArray value = jObj.getJSONArray("valeurs");
                        // A missing "valeurs" key makes getJSONArray throw, which lands in the
                        // JSONException handler below.
                        if (value == null) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.no_connection_found, Toast.LENGTH_SHORT).show();
                        } else {

                            // Each array element is parsed, stored locally under the type "blog"
                            // and then shown, so every element starts its own profile activity.
                            for (int i = 0; i < value.length(); i++) {
                                JSONObject json_data = value.getJSONObject(i);
                                Blog blog = JSONUtils.fetchBlog(json_data);
                                sqLiteHandler.addBlog(blog, "blog");
                                showBlog(blog);

                            }

                        }
                        // The success toast is shown after the loop, even when the array is empty.
                        Toast.makeText(getApplicationContext(),
                                R.string.blogcreated, Toast.LENGTH_SHORT).show();

                    } else {
                        // When the server sets "error" to true, this string resource is shown and
                        // no blog is stored.
                        Toast.makeText(getApplicationContext(),
                                R.string.error_msg_incorrect_email_password, Toast.LENGTH_SHORT).show();


                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getApplicationContext(),
                            "2131296588 first", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any other failure, for example while saving or starting the next screen, is
                    // only printed.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called by Volley on network or HTTP failure.
                Toast.makeText(getApplicationContext(),
                        R.string.no_connection_found, Toast.LENGTH_SHORT).show();

            }
        }) {

            // Volley calls this while building the POST body, so the values come from the
            // singleton at send time, not at click time.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("tag", "insert");
                params.put("id_user", session.getValue("id_utilisateur").toString());
                params.put("titre", Blog.getBlog().getTitre());
                params.put("theme", Blog.getBlog().getCategory());


                params.put("description", Blog.getBlog().getDescription());
                // The request always names the cover "default.jpeg"; the profile media is sent as
                // is.
                params.put("couverture", "default.jpeg");

                params.put("profil", Blog.getBlog().getMedia_profil());

                // The pattern gives a four-digit year, month and day separated by slashes, then
                // 24-hour time, in the device's default time zone.
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date date = new Date();
                System.out.println(dateFormat.format(date));

                params.put("date", dateFormat.format(date));

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,
                tag_string_req);
    }

    /**
     * Fills the display defaults of the newly created blog the server returned before it is
     * passed to the profile screen. Counters start at 0, and colours are "r,g,b" strings.
     */
    private void showBlog(Blog blog) {
        Intent MainBlog = new Intent(this, ActivityBlogProfil1.class);

        // These values are set on the object parsed from the reply, so they replace whatever
        // styling fields that object carried.
        blog.setMedia_couveture("default.jpg");
        blog.setBackgroundStyle("255,255,255");
        blog.setTitleStyle("0,0,0");
        blog.setNb_jaime(0);
        blog.setNb_partage(0);
        blog.setNb_publication(0);
        blog.setProfilPicType("1");
        blog.setTitleStyle("null");
        blog.setTitleSize(40);
        blog.setDescriptioncolor("null");
        blog.setAccentuationcColor("0,106,0");
        blog.setTitleVisibility(1);
        blog.setProfilPicVisibility(1);
        blog.setCouverturePicVisibility(1);

        // The server's blog, with these defaults, is put in the intent.
        createdBlog = blog;
        // This putExtra overload compiles only because Blog is Serializable or Parcelable; the
        // profile screen reads it back under the key "blog".
        MainBlog.putExtra("blog", createdBlog);
        startActivity(MainBlog);
        // Finishing removes this screen from the back stack, so going back from the profile does
        // not return to the description form.
        finish();
    }

    @Override
    protected void onPause() {
        // The app-wide paused flag is raised whenever this screen leaves the foreground and
        // cleared in onResume().
        AppController.getInstance().setPaused(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.getInstance().setPaused(false);
        super.onResume();
    }
}
