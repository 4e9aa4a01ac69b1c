/*
 * Shows a blog's subscriber summary: a total count, up to three subscriber previews with avatar
 * and name, and a button that opens the full subscriber list. onCreateView builds the views, then
 * queues two separate POST requests to the same endpoint; the only difference between them is the
 * parameter map each gets from MapArgsRequest. The count reply writes into the total label. The
 * list reply fills the preview slots through setImageName, which reads the shared position field
 * to pick a slot. The replies can arrive in either order, because each one touches only its own
 * views.
 */
package valrilin.social.network.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.ListSubscriberActivity;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Subscriber;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class BlogAbonnementsFragment extends Fragment {
    private TextView nosubscriber;
    private TextView tvTotalAbonne;
    private TextView nomblog;
    private SessionManager session;
    /**
     * Slot index (0 to 2) that ReadDataFromDB sets just before each setImageName call;
     * setImageName has no slot parameter and reads this field instead.
     */
    private int position;
    private ImageView ivProfil1, ivProfil2, ivProfil3;
    private TextView tvProfil1, tvProfil2, tvProfil3;
    /**
     * Container of the three preview slots; it stays hidden until a list reply holds at least one
     * subscriber.
     */
    private View subscriberPreviews;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.abonnementsfragmentcontainer, container, false);
        // The session is created before the requests are queued because the list request's
        // getParams reads it when Volley builds the body.
        session = new SessionManager(getActivity());
        AppCompatButton list_amis = (AppCompatButton) view.findViewById(R.id.btn_list_amis);
        subscriberPreviews=view.findViewById(R.id.listonsubscriber);
        // Starts hidden, so an empty or failed list reply leaves only the no-subscriber message in
        // view.
        subscriberPreviews.setVisibility(View.GONE);
        nosubscriber = (TextView) view.findViewById(R.id.nosubscriber);
        tvTotalAbonne = (TextView) view.findViewById(R.id.tvtotalabonne);
        nomblog = (TextView) view.findViewById(R.id.nomblog);
        ivProfil1 = (ImageView) view.findViewById(R.id.ivprofil1);
        ivProfil2 = (ImageView) view.findViewById(R.id.ivprofil2);
        ivProfil3 = (ImageView) view.findViewById(R.id.ivprofil3);
        tvProfil1 = (TextView) view.findViewById(R.id.tvprofil1);
        tvProfil2 = (TextView) view.findViewById(R.id.tvprofil2);
        tvProfil3 = (TextView) view.findViewById(R.id.tvprofil3);
        tvTotalAbonne = (TextView) view.findViewById(R.id.tvtotalabonne);
        list_amis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_amisOnClick();
            }
        });
        // Both calls return as soon as the request is queued; the results reach the listeners
        // later, after the view has been returned.
        ReadDataFromDB();
        getNbrSubscriber();
        return view;


    }
    /**
     * Fetches the subscriber total. When the reply's "error" is false, the "valeurs" string is
     * shown as it is, e.g. "12". An "error" of true, a malformed body or a network failure only
     * prints a stack trace and leaves the label as the layout set it.
     */
    private void getNbrSubscriber(){
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject j=new JSONObject(response);
                    if (!j.getBoolean("error")){
                        final String nbr=j.getString("valeurs");
                        tvTotalAbonne.setText(nbr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }){

            @Override
            protected Map<String, String> getParams()  {
                return MapArgsRequest.getMapForNbrAbonne();
            }

        };

        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Starts ListSubscriberActivity with a bare intent; no blog id or other extra is passed.
     */
    private void list_amisOnClick() {
        Intent intent = new Intent(getContext(), ListSubscriberActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Fetches the latest subscribers from the "valeurs" array. Every entry, not only the first
     * three, hides the no-subscriber message, sets the blog title in black from
     * ActivityBlogProfilother's current instance and shows the previews. Only indexes 0, 1 and 2
     * also fill a slot. An empty array changes nothing on screen.
     */
    private void ReadDataFromDB() {
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ja=new JSONObject(response).getJSONArray("valeurs");
                    // If any step inside the loop throws, for example on a missing field, the
                    // catch below ends the loop and later entries are not shown.
                    for (int i=0;i<ja.length();i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        Subscriber subscriber = JSONUtils.getSubscriber(jobj);
                        nosubscriber.setVisibility(View.GONE);
                        nomblog.setText(ActivityBlogProfilother.getInstance().getTitre());
                        nomblog.setTextColor(Color.rgb(0, 0, 0));
                        subscriberPreviews.setVisibility(View.VISIBLE);
                        // position must be set before setImageName runs, since that method reads
                        // it. The name is nom, a space, then prenom, so nom "A" and prenom "B"
                        // show as "A B".
                        if (i==0) {
                            position = 0;
                            setImageName(subscriber.getAvatar(),subscriber.getNom()+" "+subscriber.getPrenom(),subscriber.getId_abonne());
                        }
                        if(i==1){
                            position=1;
                            setImageName(subscriber.getAvatar(),subscriber.getNom()+" "+subscriber.getPrenom(),subscriber.getId_abonne());

                        }
                        if(i==2){
                            position=2;
                            setImageName(subscriber.getAvatar(),subscriber.getNom()+" "+subscriber.getPrenom(),subscriber.getId_abonne());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }){

            @Override
            protected Map<String, String> getParams()  {
                return MapArgsRequest.getMapForLastThreeBlogSubscriber(session);
            }

        };

        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Fills the slot that position picks: it loads the avatar through Glide or falls back to
     * ic_user, then sets and shows the name. The three branches differ only in their target views.
     */
    private void setImageName(String avatar, String Name,String Id_abonne) {
        if (position==0){
            // "default.jpg", "default.jpeg" and the empty string all mean there is no uploaded
            // picture. A null avatar throws here, and the caller's catch absorbs it.
            if (!avatar.equals("default.jpg") && !avatar.equals("default.jpeg") && !avatar.equals("")) {
                // The URL is built by string concatenation, so the numbers become text: id "42"
                // and avatar "a.png" give URL_USER_Blog + "42/profil/130x130/a.png".
                GlideApp.with(this).load(ConfigURL.URL_USER_Blog + Id_abonne + "/profil/" + 130 + "x" + 130 + "/" + avatar)
                        .apply(Options.fetchImage(Options.PROFIL, -1, null))
                        .into(ivProfil1);
            } else {
                ivProfil1.setImageResource(R.drawable.ic_user);
            }
            tvProfil1.setText(Name);
            ivProfil1.setVisibility(View.VISIBLE);
            tvProfil1.setVisibility(View.VISIBLE);
        }
        if (position==1){
            if (!avatar.equals("default.jpg") && !avatar.equals("default.jpeg") && !avatar.equals("")) {
                GlideApp.with(this).load(ConfigURL.URL_USER_Blog + Id_abonne + "/profil/" + 130 + "x" + 130 + "/" + avatar)
                        .apply(Options.fetchImage(Options.PROFIL, -1, null))
                        .into(ivProfil2);
            } else {
                ivProfil2.setImageResource(R.drawable.ic_user);
            }
            tvProfil2.setText(Name);
            ivProfil2.setVisibility(View.VISIBLE);
            tvProfil2.setVisibility(View.VISIBLE);
        }
        if (position==2){
            if (!avatar.equals("default.jpg") && !avatar.equals("default.jpeg") && !avatar.equals("")) {
                GlideApp.with(this).load(ConfigURL.URL_USER_Blog + Id_abonne + "/profil/" + 130 + "x" + 130 + "/" + avatar)
                        .apply(Options.fetchImage(Options.PROFIL, -1, null))
                        .into(ivProfil3);
            } else {
                ivProfil3.setImageResource(R.drawable.ic_user);
            }
            tvProfil3.setText(Name);
            ivProfil3.setVisibility(View.VISIBLE);
            tvProfil3.setVisibility(View.VISIBLE);
        }
    }
}
