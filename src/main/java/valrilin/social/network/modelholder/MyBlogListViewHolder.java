/*
 * Binds one blog entry into a RecyclerView row: the title cut to 50 characters, the category, and
 * the blog picture or a default icon. onBind sets the texts and image, then EventHandler attaches
 * a click on the whole row. The click opens the owner's blog profile screen when the blog belongs
 * to the session user and the visitor screen for anyone else.
 */
package valrilin.social.network.modelholder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class MyBlogListViewHolder extends RecyclerView.ViewHolder{

    private TextView textTitle;
    private TextView textSize;
    private TextView textCategory;
    private CircleImageView img;
    /**
     * Set again on every click, to the screen chosen for the current session user.
     */
    private Intent intentblogprofil=null;
    private SessionManager session;
    public MyBlogListViewHolder(View itemView) {
        super(itemView);
        session = new SessionManager(itemView.getContext());
        textTitle = (TextView) itemView.findViewById(R.id.textFishName);
        textSize = (TextView) itemView.findViewById(R.id.textSize);
        textCategory = (TextView) itemView.findViewById(R.id.textFishtheme);
        // The font is loaded once per holder in the constructor, not on every bind.
        Typeface myTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        textTitle.setTypeface(myTypeface);
        textSize.setTypeface(myTypeface);
        textCategory.setTypeface(myTypeface);
        img = (CircleImageView) itemView.findViewById(R.id.imagesearch);

    }

    public void onBind(final Blog feed, final int position) {

        // Titles longer than 50 characters are cut to their first 50, so a 60-character title
        // shows characters 0 to 49.
        if (feed.getTitre().length() > 50) {
            textTitle.setText( feed.getTitre().substring(0,50));
        }else {
            textTitle.setText(feed.getTitre());
        }
        textCategory.setText((feed.getCategory()));
        textTitle.setTextSize(20);
        textTitle.setTextColor(Color.argb(255, 51, 51, 51));
        textCategory.setTextSize(12);
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        // A custom picture is loaded from URL_BLOG_FOLDER + blog id + "/" + file only when the
        // file name is not "default.jpg", "default.jpeg" or empty. Otherwise the blog icon is
        // shown.
        if(!feed.getMedia_profil().equals("default.jpg")&&!feed.getMedia_profil().equals("default.jpeg")&&
                !feed.getMedia_profil().equals("")){
            GlideApp.with(itemView.getContext()).load(ConfigURL
                    .URL_BLOG_FOLDER + feed.getId_blog() + "/" + feed.getMedia_profil())
                    .apply(Options.fetchImage(60, 60, -1, null))
                    .into(img);
        }else{
            img.setImageResource(R.drawable.ic_blog_icon);
        }



        EventHandler(feed,position);
    }

    private void EventHandler(final Blog feed, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session id is parsed as an int and compared with the blog's owner id. A
                // non-numeric session value makes Integer.parseInt throw a NumberFormatException.
                intentblogprofil = (feed.getId_user() == Integer.parseInt(session.getValue("id_utilisateur").toString() )) ?
                        new Intent(itemView.getContext(),ActivityBlogProfil1.class):
                        new Intent(itemView.getContext(),ActivityBlogProfilother.class);
                // The adapter position is sent as "id", and the Blog object itself as "blog".
                intentblogprofil.putExtra("id",position);
                intentblogprofil.putExtra("blog",feed);
                itemView.getContext().startActivity(intentblogprofil);

            }
        });

    }


}
