/*
 * Shows one friend suggestion or friend invitation with an avatar, a name and one action button.
 * The button depends on the Amis typeNotification: 0 shows accept, 1 shows add, 3 shows friends,
 * and any other value shows invitation sent. A click updates the Amis and the button at once, then
 * sends a POST to URL_REGISTER. A successful reply writes to the local SQLite store through
 * sqLiteHandler and, on accept, to the session. boundFeed records which Amis the row shows now, so
 * late callbacks change the views only if the row still shows that same object. On an error the
 * callbacks call onBind again to restore the button.
 */
package valrilin.social.network.modelholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Permission;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class SuggestionItemNotificationsViewHolder extends RecyclerView.ViewHolder {

    /**
     * This handler is shared through AppController rather than created per row.
     */
    private SQLiteHandler sqLiteHandler;
    private TextView add_btn;
    private AppCompatImageView avatar_suggestion;
    private ImageView closesugamis;
    private SessionManager session;
    private AppCompatTextView nomprenomsuggestion;
    /**
     * This is the Amis passed to the latest onBind. Callbacks compare it by reference, so an equal
     * but different object does not count as the same item.
     */
    private Amis boundFeed;



    public SuggestionItemNotificationsViewHolder(View itemView) {
        super(itemView);
        session = new SessionManager(itemView.getContext());
        sqLiteHandler = AppController.getInstance().getSqLiteHandler();
        add_btn = (TextView) itemView.findViewById(R.id.add_btn);
        avatar_suggestion = (AppCompatImageView) itemView.findViewById(R.id.avatar_suggestion);
        closesugamis = (ImageView)itemView.findViewById(R.id.closesugamis);
        nomprenomsuggestion = (AppCompatTextView) itemView.findViewById(R.id.nomprenomsuggestion);
    }

    public void onBind(final Amis feed, int pos) {
        // This must be set before any callback can fire, so that replies for an item the row has
        // since been recycled away from leave the views alone.
        boundFeed = feed;
        // A previous item's click may have disabled the button, and a recycled row has to start
        // enabled.
        add_btn.setEnabled(true);



        // The "defaul" check runs on the whole built URL rather than on the avatar name alone. A
        // match anywhere selects the bundled picture for the sexe.
        String url = ConfigURL.URL_USER_FOLDER + feed.getId() + "/profil/130x130/" + feed.getAvatar();
        if (url.contains("defaul")) {
            avatar_suggestion.setImageResource(PictureUtils.getImageAvatar(feed.getSexe()));

        } else {

            // thumbnail(0.01f) first loads a copy at 1% of the size as a quick preview. Both
            // listener methods return false, so Glide still applies the error picture from Options
            // and still delivers the result to the target.
            GlideApp.with(itemView.getContext()).load(url)
                    .thumbnail(0.01f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            avatar_suggestion.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(feed.getSexe()), null)).into(avatar_suggestion);

        }
        nomprenomsuggestion.setText(Utils.getName(feed.getPrenom(), feed.getNom()));

        // Type 0 is an invitation received from this user, so the button offers to accept it.
        if (feed.getTypeNotification() == 0) {
            add_btn.setText(R.string.accept);
            add_btn.setBackgroundResource(R.drawable.border_btn_color_blue);
            add_btn.setTextColor(itemView.getContext().getResources().getColor(R.color.white));

            add_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is removed and the button disabled before the request, so
                    // repeated taps cannot send the acceptance twice. Setting type 3 first means a
                    // rebind while the request is in flight shows friends.
                    add_btn.setOnClickListener(null);
                    add_btn.setText(R.string.friends);
                    add_btn.setEnabled(false);
                    feed.setTypeNotification(3);

                    acceptFreinds(feed);

                }
            });

        } else  if (feed.getTypeNotification() == 1) {
            add_btn.setText(R.string.add);
            add_btn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_purple_recherche));
            add_btn.setBackgroundResource(R.drawable.border_btn_color_trans);
            // The UI switches to "invitation sent" on click, before any response. A network error
            // restores the add button.
            add_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The typeNotification stays 1 here, which is why the error path's rebind
                    // brings the add button back.
                    sendinvit(feed);
                    add_btn.setOnClickListener(null);
                    add_btn.setEnabled(false);
                    add_btn.setText(itemView.getContext().getResources().getString(R.string.invitation_sent));
                    add_btn.setBackgroundResource(R.drawable.border_btn_color_blue);
                    add_btn.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
                }

            });
        } else if (feed.getTypeNotification() == 3) {
            add_btn.setText(R.string.friends);
            add_btn.setOnClickListener(null);

        } else {
            // Any other type value is shown as an invitation already sent, with no action
            // attached.
            add_btn.setText(R.string.invitation_sent);
            add_btn.setOnClickListener(null);
        }


    }

    /**
     * Accepts the invitation from notif. The server returns the new friend's data in
     * "amiswithpermission". Each entry becomes an Amis with its Permission and is stored with
     * addAmis and insertPermission, and the invitation row is deleted. After the loop, the new
     * friend's id is appended to the comma-separated "listamis" session value.
     */
    private void acceptFreinds(final Amis notif) {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {

                                // A missing key in any entry throws JSONException into the catch.
                                // Entries stored before that stay stored, and "listamis" is then
                                // not updated.
                                JSONArray jArray = person.getJSONArray("amiswithpermission");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject json_data = jArray.getJSONObject(i);
                                    Amis friend = new Amis();

                                    friend.setId(json_data.getString("id_utilisateur"));
                                    friend.setNom(json_data.getString("nom"));
                                    friend.setPrenom(json_data.getString("prenom"));
                                    friend.setEmail(json_data.getString("email"));
                                    friend.setTelephone(json_data.getString("telephone"));
                                    friend.setFonction(json_data.getString("fonction"));
                                    friend.setDescription(json_data.getString("description"));
                                    friend.setAvatar(json_data.getString("avatar"));
                                    friend.setApropos(json_data.getString("apropos"));
                                    friend.setCode_pays(json_data.getString("code_pays"));
                                    friend.setGauche(json_data.getString("gauche"));
                                    friend.setDroite(json_data.getString("droite"));
                                    friend.setDate_inscription(json_data.getString("date_inscription"));
                                    friend.setDate_naissance(json_data.getString("date_naissance"));
                                    friend.setSexe(json_data.getString("sexe"));
                                    friend.setPays(json_data.getString("pays"));
                                    friend.setAdresse(json_data.getString("adresse"));
                                    friend.setCode_pin(json_data.getString("code_PIN"));
                                    friend.setPhoto_couverture(json_data.getString("photo_couverture"));

                                    Permission permission = new Permission();
                                    permission.setId(json_data.getString("id"));
                                    permission.setVoir_mon_contenu(json_data.getString("voir_mon_contenu"));
                                    permission.setMe_contacter(json_data.getString("me_contacter"));
                                    permission.setMe_trouver(json_data.getString("me_trouver"));
                                    permission.setVoir_mon_journal(json_data.getString("voir_mon_journal"));
                                    permission.setAfficher_mn_num(json_data.getString("afficher_mn_num"));
                                    permission.setAfficher_ma_date_naissance(json_data.getString("afficher_ma_date"));
                                    permission.setAfficher_mes_amis(json_data.getString("afficher_mes_amis"));
                                    permission.setAfficher_mon_code(json_data.getString("afficher_mon_code"));
                                    friend.setPermission(permission);

                                    sqLiteHandler.addAmis(friend);
                                    sqLiteHandler.insertPermission(permission);
                                    // The deletion, the type change and the button update use
                                    // notif and run once per array entry, not just once.
                                    sqLiteHandler.deleteInvitation(notif.getId());
                                    notif.setTypeNotification(3);
                                    // The reply can arrive after the row is recycled. The text is
                                    // changed only if the row still shows this exact Amis.
                                    if (boundFeed == notif) {
                                        add_btn.setText(R.string.friends);
                                    }


                                }
                                // For example, "12,40" with notif id "7" becomes "12,40,7".
                                String listamis = session.getValue("listamis").toString();
                                listamis += "," + notif.getId();
                                session.setValue("listamis", listamis);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the item returns to 0 and a row still showing it offers the
                        // accept button again.
                        error.printStackTrace();
                        // Resetting to 0 before the rebind makes onBind attach the accept listener
                        // again and re-enable the button.
                        notif.setTypeNotification(0);
                        if (boundFeed == notif) {
                            onBind(notif, getAdapterPosition());
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                // id and id_to are both the logged-in user, and id_from is the user who sent the
                // invitation. nom_from joins the session's nom and prenom with a space.
                Map<String, String> params = new HashMap<>();


                // The tag value goes through Utils.crypt before it is sent.
                params.put("tag", Utils.crypt("acceptinvitation"));
                params.put("code", session.getValue("code_pays").toString());
                params.put("id_from", notif.getId());
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("id_to", session.getValue("id_utilisateur").toString());
                params.put("nom_from", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
                return params;
            }

        };
        // "checkt" is the tag this request is queued under.
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");

    }

    /**
     * Sends a friend invitation to user, with the parameters built by
     * JSONUtils.getMapForSendInvitation from the session and the user's id. The button has already
     * switched to invitation sent by the time the reply arrives.
     */
    public void sendinvit(final Amis user) {

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The user is stored as pending only when the server reports success 0.
                            // Nothing is stored on a network error.

                            JSONObject person = new JSONObject(response);
                            // getInt throws if "success" is missing, and the catch then stores
                            // nothing. Any value other than 0 also stores nothing, yet the button
                            // still shows invitation sent.
                            int success = person.getInt("success");
                            if (success == 0) {
                                sqLiteHandler.addAmisattente(user);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The rebind happens only if the row still shows this user. Because the
                        // type is still 1, it brings back the add button and its listener.
                        if (boundFeed == user) {
                            onBind(user, getAdapterPosition());
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                return JSONUtils.getMapForSendInvitation(session, user.getId());
            }

        };
        AppController.getInstance().addToRequestQueue(postRequest, "sendinvite");
    }

}
