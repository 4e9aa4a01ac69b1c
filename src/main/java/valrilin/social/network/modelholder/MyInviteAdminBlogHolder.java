/*
 * Shows one friend in a list for inviting people to become blog admins: name, avatar and an invite
 * button enabled only while the friend is selected. A tap emits an admin invitation over the
 * app-wide socket. The JSON carries the session user, the friend and the blog held by
 * ActivityBlogProfil1. The holder then clears the friend's selected flag and has the adapter
 * rebind the row, which redraws the button as disabled. onBind stores the position used by that
 * refresh and installs the listener, so it must run before any tap. A separate method posts the
 * invitation over HTTP instead and applies the same update only when the reply reports no error.
 */
package valrilin.social.network.modelholder;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.socket.client.Socket;
import io.socket.utf8.UTF8Exception;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.adapter.InviteFriendToAdminListAdapter;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class MyInviteAdminBlogHolder extends RecyclerView.ViewHolder {

    private TextView textName;
    private CircleImageView img;
    /**
     * The adapter that owns this row; it is notified at the stored position after a send.
     */
    private InviteFriendToAdminListAdapter adapter;
    private Button baddinvitation;
    /**
     * Set on every bind; it is the position at that bind, not at the time of the tap.
     */
    private int position;
    private Socket mSocket;

    public MyInviteAdminBlogHolder(View itemView,InviteFriendToAdminListAdapter adapter) {
        super(itemView);
        this.adapter=adapter;
        textName = (TextView) itemView.findViewById(R.id.textFishName);
        img = (CircleImageView) itemView.findViewById(R.id.imagesearch);
        baddinvitation=(Button) itemView.findViewById(R.id.baddinvitation);
        // Shared socket from the AppController singleton; every holder emits on the same
        // connection.
        mSocket= AppController.getInstance().getmSocket();

    }


    public void onBind(final Amis amis, final SessionManager session, int position) {

        this.position=position;
        textName.setText(String.format("%s %s", amis.getNom(), amis.getPrenom()));
        textName.setTextColor(Color.rgb(0, 0, 0));
        textName.setTextSize(15);
        // The selected flag drives both the enabled state and the drawable. Once an invite has
        // cleared the flag, a rebind leaves the button disabled.
        baddinvitation.setEnabled(amis.isSelected());
        baddinvitation.setBackground(!amis.isSelected()?
                ContextCompat.getDrawable(itemView.getContext(), R.drawable.button_invitefriendtosubdisabled):
                ContextCompat.getDrawable(itemView.getContext(), R.drawable.button_invitefriendtosub));


        // The listener is set again on every bind so it captures the amis and session bound to
        // this recycled view.
        baddinvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Invitations from the button always take the socket path.
                insertInvitationNode(amis,session,v);


            }
        });

        // default.jpg, default.jpeg and an empty name fall back to ic_user. Anything else loads
        // URL_USER_Blog + id + "/profil/130x130/" + avatar. getAvatar must not be null.
        if (!amis.getAvatar().equals("default.jpg") && !amis.getAvatar().equals("default.jpeg") && !amis.getAvatar().equals("")) {

            GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_Blog+amis.getId()+"/profil/130x130/"+amis.getAvatar()).apply(Options.fetchImage(Options.PROFIL,-1,null)).into(img);

        } else {

            img.setImageResource(R.drawable.ic_user);
        }


    }



    /**
     * Builds the admin-invitation payload, emits it and marks the row as sent without waiting for
     * a server reply.
     */
    private void insertInvitationNode(final Amis amis, final SessionManager session, final View v){

        try {
            JSONObject jsonObject = new JSONObject();
            // Session values are converted with toString, so id_utilisateur, nom and prenom must
            // all be present.
            jsonObject.put("id_from", session.getValue("id_utilisateur").toString());
            jsonObject.put("nom_from", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
            jsonObject.put("id_to", amis.getId());

            // The blog id and its serialized data come from the ActivityBlogProfil1 instance,
            // which must still hold blog data.
            jsonObject.put("id_publication", "" + ActivityBlogProfil1.getInstance().getBlogData().getId_blog());
            // type2 "admin_to_blog" and the event name "invitation_admin" mark this as an admin
            // invite, not a subscription invite.
            jsonObject.put("type2", "admin_to_blog");
            jsonObject.put("categorie", "blog");
            jsonObject.put("lu", "0");
            // A date-time string in the default locale's format at the moment of sending.
            jsonObject.put("date_notification", "" + SimpleDateFormat.getDateTimeInstance().format(new Date()));
            jsonObject.put("json",ActivityBlogProfil1.getInstance().getBlogData().toJSON());
            mSocket.emit("invitation_admin", jsonObject);

            Button btn = (Button) v;
            btn.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.button_invitefriendtosubdisabled));

            // Clearing the flag before the notify makes the rebind draw the button disabled.
            amis.setSelected(false);

                adapter.notifyItemChanged(position);

        } catch (JSONException | UTF8Exception e) {
            // If building the JSON or emitting fails, the row update is skipped and the friend
            // stays selected.
            e.printStackTrace();
        }

    }

    /**
     * Posts to ConfigURL.duke_URL through the shared Volley queue with tag "req_login". It
     * disables the row only when the JSON reply has error false and shows a toast otherwise.
     */
    private void insertInvitation(final Amis amis, final SessionManager session, final View v){

        final String tag_string_req = "req_login";
        StringRequest request = new StringRequest(
                Request.Method.POST,
                ConfigURL.duke_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject json = new JSONObject(response);

                            if(!json.getBoolean("error")){

                                Button btn = (Button) v;
                                btn.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.button_invitefriendtosubdisabled));

                                amis.setSelected(false);
                                    adapter.notifyItemChanged(position);

                            }else{

                                Toast.makeText(itemView.getContext(),itemView.getContext().getResources().getString(R.string.no_connection_found),Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }



                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network errors are only printed; the row stays selectable.
                        error.printStackTrace();


                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {


                // The form fields are built from the friend id alone, unlike the socket path,
                // which also sends sender and blog data.
                return MapArgsRequest.insertInvitationAdminblog(amis.getId());
            }
        };

        AppController.getInstance().addToRequestQueue(request, tag_string_req);

    }


}
