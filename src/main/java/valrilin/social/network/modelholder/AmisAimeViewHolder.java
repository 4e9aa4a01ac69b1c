/*
 * Binds one User to a list row showing the full name and avatar, and makes the row open that
 * person's profile. onBind fills the views. It picks a bundled placeholder for default avatars or
 * loads the sized remote image through Glide, then attaches the click handler. On click,
 * showProfil looks the id up among stored friends with permission through SQLiteHandler. It starts
 * FragmentPagerActivity only when a record is found, and passes the record unless it belongs to
 * the logged-in user.
 */
package valrilin.social.network.modelholder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import valrilin.social.network.R;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.User;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class AmisAimeViewHolder extends RecyclerView.ViewHolder {
    private TextView txtName;
    private CircleImageView imgPhoto;
    private SessionManager session;
    private SQLiteHandler sqLiteHandler;
    /**
     * View lookups and the two helpers are created once per holder and reused on every bind.
     */
    public AmisAimeViewHolder(View view) {
        super(view);
        txtName = view.findViewById(R.id.textView12);
        imgPhoto = view.findViewById(R.id.imageView7);
        session=new SessionManager(itemView.getContext());
        sqLiteHandler=new SQLiteHandler(itemView.getContext());
    }

    public void onBind(User feed) {
        txtName.setText(feed.getNom()+"  "+feed.getPrenom());
        // Any avatar name containing this substring counts as the default and is replaced by a
        // bundled square drawable: sex value 1 selects ic_homme_square, every other value
        // ic_femme_square.
        if (feed.getAvatar().contains("defaul"))
        {
            if(feed.getSexe()==1) {
                imgPhoto.setImageResource(R.drawable.ic_homme_square);
            }
            else{
                imgPhoto.setImageResource(R.drawable.ic_femme_square);
            }
        }
        else{
            // Remote avatar path is folder + user id + "/profil/130x130/" + file name, e.g. id
            // "42" and "a.jpg" give ".../42/profil/130x130/a.jpg".
            GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER+feed.getId_utilisateur()+
                    "/profil/"+130+"x"+130+"/"+feed.getAvatar())
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(feed.getSexe()),null))
            .into(imgPhoto);
        }
        // The listener is replaced on each bind, so a recycled row opens the profile of the user
        // bound last.
        EventHandler(feed);
    }

    private void EventHandler(final User feed) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfil(feed.getId_utilisateur());
            }
        });
    }

    private void showProfil(String id) {
        // A null result means there is no stored friend record for this id, and the click then
        // does nothing.
        Amis feed=sqLiteHandler.getAmisWithPermission(id);

        Intent inte = new Intent(itemView.getContext(), FragmentPagerActivity.class);

        if (feed!= null) {


            SessionManager session = AppController.getInstance().getSession();
            // When the record is the logged-in user's own, the activity starts with an empty
            // bundle and no "user" extra.
            if (!feed.getId().equals(((session.getValue("id_utilisateur")).toString()))) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("user", feed);
                inte.putExtras(bundle);
                itemView.getContext().startActivity(inte);
            } else {
                Bundle bundle = new Bundle();
                inte.putExtras(bundle);
                itemView.getContext().startActivity(inte);
            }
        }
    }
}
