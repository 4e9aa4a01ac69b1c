/*
 * Shows one user search result as a row with a name, a function line, an avatar and a tap that
 * opens FragmentPagerActivity. The constructor looks the views up once, and onBind fills them for
 * each Amis it is given. The avatar is either a bundled picture chosen by sexe or an image loaded
 * with Glide from the user's profile folder. A tap goes through showProfilAmis, which passes the
 * Amis as the "user" extra only when it is not the logged-in user.
 */
package valrilin.social.network.modelholder;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class SearchItemHolder extends RecyclerView.ViewHolder {

    public TextView textFishName;
    public TextView type1;
    public TextView textSize;
    public CircleImageView img;

    /**
     * The child views are cached here so that onBind, which runs on every recycle, does not repeat
     * the findViewById lookups.
     */
    public SearchItemHolder(View itemView) {
        super(itemView);
        textFishName = (TextView) itemView.findViewById(R.id.textFishName);
        type1 = (TextView) itemView.findViewById(R.id.type1);
        textSize = (TextView) itemView.findViewById(R.id.textSize);
        img = (CircleImageView) itemView.findViewById(R.id.imagesearch);
    }

    public void onBind(final Amis current) {

        // The typeface is built from the asset again on every bind, and the same font is applied
        // to all three text views.
        Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_normal.ttf");
        textFishName.setTypeface(font);
        textSize.setTypeface(font);
        type1.setTypeface(font);
        textFishName.setText(Utils.getName(current.getPrenom(),current.getNom()));
        // An empty function shows the "function : not precised" text instead of an empty value
        // after the colon.
        if(current.getFonction().equals(""))
        textSize.setText( itemView.getContext().getResources().getString(R.string.function) + " : "+itemView.getContext().getResources().getString(R.string.not_precised));
        else
            textSize.setText( itemView.getContext().getResources().getString(R.string.function) + " : "+current.getFonction());

        // Any avatar name containing "defaul" means there is no uploaded photo. Clearing first
        // cancels a Glide load left from an earlier bind of this recycled row, so it cannot later
        // replace the bundled picture.
        if (current.getAvatar().contains("defaul")) {
            GlideApp.with(itemView.getContext()).clear(img);
            img.setImageResource(PictureUtils.getImageAvatar(current.getSexe()));

        } else
        {
            // For example, id "42" and avatar "a.jpg" give URL_USER_FOLDER +
            // "42/profil/130x130/a.jpg". The bundled picture for the user's sexe is passed to
            // Options as the fallback.
            String url = ConfigURL.URL_USER_FOLDER +  current.getId() + "/profil/130x130/" + current.getAvatar();
            GlideApp.with(itemView.getContext()).load(url).apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(current.getSexe()),null)).into(img);
        }

        // The listener captures this bind's Amis, and setting it replaces the listener left from
        // the row's previous item.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfilAmis(current);
            }
        };

        itemView.setOnClickListener(clickListener);
        type1.setText(R.string.type1_user);
    }

    /**
     * A null feed opens nothing.
     */
    private void showProfilAmis(Amis feed) {
        Intent inte = new Intent(itemView.getContext(), FragmentPagerActivity.class);
        if (feed != null) {

            SessionManager session = AppController.getInstance().getSession();
            // The session stores the id as an object, so it is turned into a string before it is
            // compared with the row's id.
            if (!feed.getId().equals(session.getValue("id_utilisateur").toString())) {


                Bundle bundle = new Bundle();
                bundle.putSerializable("user", feed);
                inte.putExtras(bundle);
                itemView.getContext().startActivity(inte);

            } else {
                // For the logged-in user the activity gets an empty bundle with no "user" extra.
                Bundle bundle = new Bundle();
                inte.putExtras(bundle);
                itemView.getContext().startActivity(inte);
            }
        }
    }
}
