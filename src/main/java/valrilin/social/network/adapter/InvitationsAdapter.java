/*
 * Shows friend-invitation notifications in a RecyclerView, pages more in as the user scrolls, and
 * lets the signed-in user accept an invitation they received. The constructor adds a scroll
 * listener that calls the OnLoadMoreListener when the last visible row comes within five rows of
 * the end. It then sets loading so that it will not fire again until the owner calls setLoaded. A
 * null entry in the list marks a loading row. Other entries are bound by their type and by whether
 * the session user is the sender or the receiver. Accepting posts to the server through Volley. On
 * success it stores the friend locally, rewrites the notification as accepted at the top of the
 * list, and extends the session friend list.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Invitations;
import valrilin.social.network.model.Permission;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class InvitationsAdapter extends RecyclerView.Adapter {

    /**
     * View type for a real invitation row; getItemViewType uses 0 for null entries, which get the
     * loading layout.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Backing list, shared with the caller by reference: the adapter removes and inserts entries
     * in it directly, and a null entry stands for the loading row.
     */
    private ArrayList<Invitations> notifications;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when a load-more has been triggered and cleared only by setLoaded, so the scroll
     * listener does not call onLoadMore again while a page is still coming.
     */
    private boolean loading;
    /**
     * How many rows before the end a scroll must reach to trigger loading more.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private Context context;
    private SQLiteHandler sqLiteHandler;
    private SessionManager session;

    public InvitationsAdapter(ArrayList<Invitations> invitations, Context context, RecyclerView recyclerView) {
        notifications = invitations;
        this.context = context;

        session = new SessionManager(context);
        sqLiteHandler = new SQLiteHandler(context);
        // Paging only works with a LinearLayoutManager; with any other layout manager no scroll
        // listener is added and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {


            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5
                    // holds, so loading starts; at position 14 it does not.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so paging stays stopped until
                        // setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return notifications.get(position) != null ? VIEW_ITEM : 0;
    }

    /**
     * The owner must call this after each page has been added, or no further onLoadMore calls will
     * happen.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Both view types get an InvitationsViewHolder; onBindViewHolder touches its fields only
        // for non-null entries, so the loading row is never filled in.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.invitation_item, parent, false);
            vh = new InvitationsViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            vh = new InvitationsViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final Invitations notif = notifications.get(position);
        final InvitationsViewHolder invitationHolder = (InvitationsViewHolder) holder;
        // Avatar URL chosen by the type branches below; it stays empty for any type other than the
        // two handled ones.
        String url = "";
        if (!(notif == null)) {
            // A recycled row may come from an invitation whose accept was pending.
            invitationHolder.addfriends.setEnabled(true);
            invitationHolder.deleteinvitations.setEnabled(true);
            invitationHolder.proginvi.setVisibility(View.GONE);


            // Accepted invitation: the other party's name and avatar are shown, from the to-side
            // when the session user sent it and from the from-side when the session user received
            // it, and both buttons are hidden.
            if (notif.getType().equals("re_accept_invitation")) {

                if (notif.getId_from().equals((session.getValue("id_utilisateur").toString()))) {
                    invitationHolder.textInfo1.setText(notif.getNomto());
                    invitationHolder.descr.setText(context.getResources().getString(R.string.you_are_friends_with) + " " + notif.getNomto());
                    url = (ConfigURL.URL_USER_FOLDER + notif.getId_to() + "/profil/130x130/" + notif.getAvatar());
                    invitationHolder.addfriends.setVisibility(View.GONE);
                    invitationHolder.deleteinvitations.setVisibility(View.GONE);

                } else

                if (notif.getId_to().equals((session.getValue("id_utilisateur").toString()))) {

                    ((InvitationsViewHolder) holder).textInfo1.setText(notif.getNom_from());
                    invitationHolder.descr.setText(context.getResources().getString(R.string.you_are_friends_with) + " " + notif.getNom_from());
                    url = (ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom());
                    invitationHolder.addfriends.setVisibility(View.GONE);
                    invitationHolder.deleteinvitations.setVisibility(View.GONE);

                } else {

                    // Neither id matches the session user: the to-side name is shown with the
                    // from-side avatar.
                    invitationHolder.textInfo1.setText(notif.getNomto());
                    invitationHolder.descr.setText(context.getResources().getString(R.string.accepted_your_friend_invitation));
                    invitationHolder.addfriends.setVisibility(View.GONE);
                    url = (ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom());

                    invitationHolder.deleteinvitations.setVisibility(View.GONE);
                }

            } else


            if (notif.getType().equals("invitation_amis")) {

                // Pending invitation received by the session user gets the accept and delete
                // buttons; otherwise the session user sent it, and only a sent message appears
                // with no buttons.
                if (notif.getId_to().equals(session.getValue("id_utilisateur").toString())) {

                    invitationHolder.textInfo1.setText(notif.getNom_from());
                    invitationHolder.descr.setText(context.getResources().getString(R.string.send_you_friend_invitation));
                    invitationHolder.addfriends.setVisibility(View.VISIBLE);
                    url = (ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom());
                    invitationHolder.deleteinvitations.setVisibility(View.VISIBLE);


                } else {

                    invitationHolder.textInfo1.setText(notif.getNomto());
                    invitationHolder.descr.setText(context.getResources().getString(R.string.you_have_send_an_invitation) + " " + notif.getNomto());
                    invitationHolder.addfriends.setVisibility(View.GONE);
                    url = (ConfigURL.URL_USER_FOLDER + notif.getId_to() + "/profil/130x130/" + notif.getAvatar());
                    ((InvitationsViewHolder) holder).deleteinvitations.setVisibility(View.GONE);

                }


            } else {

                if (notif.getType().equals("invitation_amis") || notif.getType().equals("re_accept_invitation")) {


                } else {


                    // Any other type is dropped from the backing list while it is being bound.
                    notifications.remove(notif);
                    // RecyclerView takes no change while it binds, so the removal is told after.
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });

                }
            }

            // Avatar file names containing "default" use the bundled placeholder instead of a
            // network load; every other URL, including an empty one, goes to Glide.
            if (url.contains("default"))
                ((InvitationsViewHolder) holder).imageView.setImageResource(R.drawable.ic_user);
            else
                GlideApp.with(context).load(url).apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_user, null)).into(((InvitationsViewHolder) holder).imageView);
            // The notification date is in seconds since the epoch, so it is scaled to
            // milliseconds; for example "90" becomes 90000. A value that is not a whole number
            // makes Long.parseLong throw out of this method.
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(Long.parseLong(notif.getDate_notification()) * 1000L, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            invitationHolder.textInfo2.setText(timeAgo);

            // The listener is set again on every bind so it captures this row's invitation, not
            // one from an earlier use of the recycled holder.
            invitationHolder.addfriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    invitationHolder.addfriends.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    invitationHolder.addfriends.setTextColor(ContextCompat.getColor(context, R.color.gray_fancy));
                    // Both buttons stay disabled until the request ends, so a second tap cannot
                    // send a second accept for the same invitation.
                    invitationHolder.addfriends.setEnabled(false);
                    invitationHolder.deleteinvitations.setEnabled(false);
                    invitationHolder.addfriends.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    invitationHolder.addfriends.setTextColor(ContextCompat.getColor(context, R.color.gray_fancy));
                    invitationHolder.proginvi.setVisibility(View.VISIBLE);

                    acceptFreinds(invitationHolder, notif);

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Accepts the invitation on the server. On success, each returned friend and their permission
     * are saved locally, the notification becomes an accepted one at the top, and the friend id is
     * added to the session friend list. On a failure flag, a parse error or a network error, the
     * buttons are shown and enabled again and the progress bar is hidden.
     */
    private void acceptFreinds(final InvitationsAdapter.InvitationsViewHolder invitationHolder, final Invitations notif) {

        // Volley tag for this request in the shared queue.
        String tag_string_req = "checkt";

        // Sent to ConfigURL.URL_REGISTER as a POST with the form fields built in getParams below.
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {


                    JSONObject jObj = new JSONObject(response);
                    // A body that is not JSON or lacks the error key throws and lands in the catch
                    // block, which re-enables the buttons.
                    Boolean error = jObj.getBoolean("error");
                    if (error == false) {


                        // Hide the buttons and the progress bar
                        invitationHolder.addfriends.setVisibility(View.GONE);
                        invitationHolder.deleteinvitations.setVisibility(View.GONE);
                        invitationHolder.proginvi.setVisibility(View.GONE);

                        // Each array element carries both the friend's profile fields and their
                        // permission fields in one flat object; any missing key throws into the
                        // catch block.
                        JSONArray jArray = jObj.getJSONArray("amiswithpermission");
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject json_data = jArray.getJSONObject(i);
                            Amis amis = new Amis();
                            amis.setId(json_data.getString("id_utilisateur"));
                            amis.setNom(json_data.getString("nom"));
                            amis.setPrenom(json_data.getString("prenom"));
                            amis.setEmail(json_data.getString("email"));
                            amis.setTelephone(json_data.getString("telephone"));
                            amis.setFonction(json_data.getString("fonction"));
                            amis.setDescription(json_data.getString("description"));
                            amis.setAvatar(json_data.getString("avatar"));
                            amis.setApropos(json_data.getString("apropos"));
                            amis.setCode_pays(json_data.getString("code_pays"));
                            amis.setGauche(json_data.getString("gauche"));
                            amis.setDroite(json_data.getString("droite"));
                            amis.setDate_inscription(json_data.getString("date_inscription"));
                            amis.setDate_naissance(json_data.getString("date_naissance"));
                            amis.setSexe(json_data.getString("sexe"));
                            amis.setPays(json_data.getString("pays"));
                            amis.setAdresse(json_data.getString("adresse"));
                            amis.setCode_pin(json_data.getString("code_PIN"));
                            amis.setPhoto_couverture(json_data.getString("photo_couverture"));

                            Permission permission = new Permission();
                            permission.setId(json_data.getString("id"));
                            permission.setVoir_mon_contenu(json_data.getString("voir_mon_contenu"));
                            permission.setMe_contacter(json_data.getString("me_contacter"));
                            permission.setMe_trouver(json_data.getString("me_trouver"));
                            permission.setVoir_mon_journal(json_data.getString("voir_mon_journal"));
                            permission.setAfficher_mn_num(json_data.getString("afficher_mn_num"));
                            permission.setAfficher_ma_date_naissance(json_data.getString("afficher_ma_date_naissance"));
                            permission.setAfficher_mes_amis(json_data.getString("afficher_mes_amis"));
                            permission.setAfficher_mon_code(json_data.getString("afficher_mon_code"));

                            amis.setPermission(permission);
                            // The friend and the permission are stored as separate local records.
                            sqLiteHandler.addAmis(amis);
                            sqLiteHandler.insertPermission(permission);
                            // The stored invitation is replaced: the record keyed by the sender id
                            // is deleted, and the same object, marked read and retyped as
                            // accepted, is stored again and moved to position 0 so it binds in the
                            // accepted style.
                            sqLiteHandler.deleteInvitation((notif.getId_from()));
                            notifications.remove(notif);
                            notifyDataSetChanged();
                            notif.setLu("1");
                            notif.setType("re_accept_invitation");
                            sqLiteHandler.addInvitation(notif);
                            notifications.add(0, notif);
                            notifyItemChanged(0);

                        }


                        // Appends the other party's id to the comma-separated friend list in the
                        // session; for example "12,40" with a friend id of 7 becomes "12,40,7".
                        String listamis = session.getValue("listamis").toString();
                        if (notif.getId_from().equals(session.getValue("id_utilisateur")))
                            listamis += "," + notif.getId_to();
                        else
                            listamis += "," + notif.getId_from();
                        session.setValue("listamis", listamis);


                        // Rebinds all rows so the moved notification and the rest match the
                        // changed list.
                        notifyDataSetChanged();


                    } else {

                        invitationHolder.addfriends.setVisibility(View.VISIBLE);
                        invitationHolder.deleteinvitations.setVisibility(View.VISIBLE);
                        invitationHolder.addfriends.setEnabled(true);
                        invitationHolder.deleteinvitations.setEnabled(true);
                        invitationHolder.proginvi.setVisibility(View.GONE);

                    }

                } catch (Exception e) {

                    invitationHolder.addfriends.setVisibility(View.VISIBLE);
                    invitationHolder.deleteinvitations.setVisibility(View.VISIBLE);
                    invitationHolder.addfriends.setEnabled(true);
                    invitationHolder.deleteinvitations.setEnabled(true);
                    invitationHolder.proginvi.setVisibility(View.GONE);
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                invitationHolder.addfriends.setVisibility(View.VISIBLE);
                invitationHolder.deleteinvitations.setVisibility(View.VISIBLE);
                invitationHolder.addfriends.setEnabled(true);
                invitationHolder.deleteinvitations.setEnabled(true);
                invitationHolder.proginvi.setVisibility(View.GONE);
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The tag value is passed through Utils.crypt before it is sent.
                params.put("tag", Utils.crypt("acceptinvitation"));
                params.put("code", session.getValue("code_pays").toString());
                params.put("id_from", notif.getId_from());
                params.put("id", notif.getId());
                // The session user goes as id_to, the receiver, since the accept button is only
                // shown on invitations whose id_to is the session user.
                params.put("id_to", session.getValue("id_utilisateur").toString());
                // The nom_from field carries the session user's own full name, nom followed by
                // prenom.
                params.put("nom_from", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
                return params;
            }


        };


        // Enqueued asynchronously; the listeners above run later with the holder and invitation
        // captured at tap time.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }


    /**
     * Holds the views of one invitation row, looked up once here and reused on every bind.
     */
    private static class InvitationsViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;
        private TextView textInfo1, textInfo2, descr, deleteinvitations;
        private Button addfriends;
        private ProgressBar proginvi;

        public InvitationsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.avatar_notification);
            textInfo1 = itemView.findViewById(R.id.info1_notification);
            textInfo2 = itemView.findViewById(R.id.info2_notification);
            addfriends = itemView.findViewById(R.id.acceptinvitation);
            descr = itemView.findViewById(R.id.descr);
            deleteinvitations = itemView.findViewById(R.id.deleteinvitations);
            proginvi = itemView.findViewById(R.id.proginvi);


        }
    }

    /**
     * Holder whose view contains just a progress bar.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

}
