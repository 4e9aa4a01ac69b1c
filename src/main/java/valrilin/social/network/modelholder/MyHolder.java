/*
 * Shows one friend in an invite-to-blog list: the friend's name, an avatar from the server or a
 * local icon, and an invite button styled by the friend's selected flag. A tap builds a
 * notification JSON from the session user, the friend and the blog that ActivityBlogProfil1 holds,
 * then emits it on the app-wide socket. After that it clears the friend's selected flag and asks
 * the adapter to rebind the row, which redraws the button as disabled. onBind must run before any
 * tap, because it records the row position and installs the click listener. A second method sends
 * the invitation as an HTTP POST through the shared request queue. It updates the row the same
 * way, but only when the JSON reply reports no error.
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
import valrilin.social.network.adapter.InviteFriendToSubscribListAdapter;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class MyHolder extends RecyclerView.ViewHolder {

    private TextView textName;
    private CircleImageView img;
    /**
     * The adapter that owns this row; it is told to rebind the row after an invitation goes out.
     */
    private InviteFriendToSubscribListAdapter adapter;
    private Button baddinvitation;
    /**
     * The adapter position at the last bind, used by notifyItemChanged after a send.
     */
    private int position;
    private Socket mSocket;

    public MyHolder(View itemView,InviteFriendToSubscribListAdapter adapter) {
        super(itemView);
        this.adapter=adapter;
        textName = (TextView) itemView.findViewById(R.id.textFishName);
        img = (CircleImageView) itemView.findViewById(R.id.imagesearch);
        baddinvitation=(Button) itemView.findViewById(R.id.baddinvitation);
        // The socket comes from the AppController singleton, so every holder emits over the same
        // connection.
        mSocket= AppController.getInstance().getmSocket();

    }


    /**
     * Runs on each (re)bind of a recycled view, so the stored position and the click listener are
     * replaced every time.
     */
    public void onBind(final Amis amis, final SessionManager session, int position) {

        this.position=position;
        textName.setText(String.format("%s %s", amis.getNom(), amis.getPrenom()));
        textName.setTextColor(Color.rgb(0, 0, 0));
        textName.setTextSize(15);
        // A selected friend gets an enabled button with the active drawable. An unselected one is
        // disabled with the disabled drawable, which is how a friend already invited shows once
        // the row is rebound.
        baddinvitation.setEnabled(amis.isSelected());
        baddinvitation.setBackground(!amis.isSelected()?
                ContextCompat.getDrawable(itemView.getContext(), R.drawable.button_invitefriendtosubdisabled):
                ContextCompat.getDrawable(itemView.getContext(), R.drawable.button_invitefriendtosub));



        // Avatar names default.jpg, default.jpeg or empty use the bundled ic_user icon. Any other
        // name is loaded from URL_USER_Blog + id + "/profil/130x130/" + name. For example, id 42
        // and a.png end in 42/profil/130x130/a.png. getAvatar must not return null, since equals
        // is called on it.
        if (!amis.getAvatar().equals("default.jpg") && !amis.getAvatar().equals("default.jpeg") && !amis.getAvatar().equals("")) {

            GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_Blog+amis.getId()+"/profil/130x130/"+amis.getAvatar()).apply(Options.fetchImage(Options.PROFIL,-1,null)).into(img);

        } else {

            img.setImageResource(R.drawable.ic_user);
        }


        // Wired after the view is filled so the listener captures this bind's amis and session.
        eventHandler(amis, session);
    }

    private void eventHandler(final Amis amis, final SessionManager session) {

        baddinvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Takes the socket path, not the HTTP overload.
                insertInvitation(amis,session,v,"a");


            }
        });
    }


    // Sends the invitation through the socket; the last argument only selects this overload
    private void insertInvitation(final Amis amis, final SessionManager session, final View v,String type2){

        try {
            JSONObject jsonObject = new JSONObject();
            // Each session value is turned into text with toString, so the keys id_utilisateur,
            // nom and prenom must be set; nom_from becomes "nom prenom".
            jsonObject.put("id_from", session.getValue("id_utilisateur").toString());
            jsonObject.put("nom_from", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
            jsonObject.put("id_to", amis.getId());

            // The blog id and its JSON come from the current ActivityBlogProfil1 instance, so that
            // activity must hold blog data while this list is on screen.
            jsonObject.put("id_publication", "" + ActivityBlogProfil1.getInstance().getBlogData().getId_blog());
            jsonObject.put("type2", "invitation_blog");
            jsonObject.put("categorie", "blog");
            jsonObject.put("lu", "0");
            // The timestamp is a date-time string in the default locale's format, taken at send
            // time.
            jsonObject.put("date_notification", "" + SimpleDateFormat.getDateTimeInstance().format(new Date()));
            jsonObject.put("json", ActivityBlogProfil1.getInstance().getBlogData().toJSON());
            // Emitted as "invitation_sub". The row is updated right after the emit, without
            // waiting for any reply from the server.
            mSocket.emit("invitation_sub", jsonObject);

            Button btn = (Button) v;
            // Changes the button at once; the rebind requested below then redraws it from the
            // cleared flag.
            btn.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.button_invitefriendtosubdisabled));

            amis.setSelected(false);
            // Once selected is false, onBind disables the button, so the same friend cannot be
            // invited twice from this row.
            adapter.notifyItemChanged(position);

        } catch (JSONException | UTF8Exception e) {
            // A JSON or encoding failure skips the row update, so the friend stays selected and
            // can be retried.
            e.printStackTrace();
        }

    }


    private void insertInvitation(final Amis amis, final SessionManager session, final View v){

        // The queue tag passed to addToRequestQueue along with the request.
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
                            // Only a reply with error false disables the row. error true shows the
                            // no-connection toast, and a reply that is not JSON is only printed.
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
                    // Network failures end here and leave the row and the selected flag unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {



                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {


                // Volley calls getParams when it builds the POST body; the form fields come from
                // the session and the friend id.
                return MapArgsRequest.insertInvitationSubblog(session,amis.getId());
            }
        };

        AppController.getInstance().addToRequestQueue(request, tag_string_req);

    }


}
