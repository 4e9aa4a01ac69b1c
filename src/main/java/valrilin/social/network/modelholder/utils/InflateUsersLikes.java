/*
 * Shows the avatars of users who liked a feed item in a horizontal row and toggles the session
 * user's like on it. The constructor finds the like icon and the row container inside the given
 * item view. show() rebuilds the row from the feed's like list, and animate() adds or removes the
 * session user at the head of that list and swaps the icon. Both rely on addImage(), which builds
 * one avatar view, starts its Glide load, appends it to the row and records it in the avatar
 * array. show() must run before animate() or addImage(), because only show() allocates that array.
 */
package valrilin.social.network.modelholder.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class InflateUsersLikes {

    private View view;
    private final FeedItem feed ;
    /**
     * Seven slots, indexed like the like list; addImage() stores each view it creates here, so an
     * index of seven or more would throw.
     */
    private CircleImageView like_avatar_array [] ;
    public ImageView like_img ;
    private LinearLayout layout ;

    public InflateUsersLikes(FeedItem feed, View view){
        this.view = view ;
        this.feed = feed ;
        this.like_img = (ImageView)view.findViewById(R.id.like_img_bk);
        this.layout = (LinearLayout)view.findViewById(R.id.layou3_bk);

    }


    public void show(){
        like_avatar_array = new CircleImageView[7];

        // Clearing first lets show() run again on a reused view without stacking duplicate
        // avatars.
        layout.removeAllViews();
        if(!feed.getUsers_likes().isEmpty() || feed.getUsers_likes().size() != 0) {
            // Show at most the first five avatars
            for (int i = 0; i < feed.getUsers_likes().size(); i++) {
                addImage(i);
                if (i == 4)
                    break;
            }
        }
    }

    /**
     * Toggles the session user's like and returns the like count the caller should display. The
     * feed's stored count is not changed here, only its liked flag and its like list.
     */
    public int animate(SessionManager session){
        Amis ami = Utils.getAmisFromSession(session);

        if(feed.getUsers_likes().contains(ami)){
            // The list index doubles as the child index because the row holds the first list
            // entries in order; the guard skips removing a view when the user sits past the
            // avatars that were drawn.
            int indice = feed.getUsers_likes().indexOf(ami);
            feed.getUsers_likes().remove(indice);
            if(indice < layout.getChildCount())
                layout.removeViewAt(indice);
        }
        else{
            // Inserting at the head first makes addImage(0) read the session user, but addImage()
            // appends at the end, so the view is then moved to position 0.
            feed.getUsers_likes().add(0, ami);
            View img = addImage(0);
            layout.removeView(img);
            layout.addView(img,0);
        }
        // The liked flag, not list membership, picks the direction: with 12 likes, an unliked item
        // returns 13 and a liked one returns 11.
        if(!feed.isLiked()){
            feed.setLiked(true);
            like_img.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_over);

            return feed.getNb_likes() +1;
        }else{
            feed.setLiked(false);
            like_img.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
            return feed.getNb_likes() - 1;
        }

    }


    /**
     * Builds one circular avatar for the like list entry at index, sized and spaced from dimension
     * resources, and loads that user's 21x21 profile picture into it with request options chosen
     * from the user's sexe value.
     */
    public CircleImageView addImage(final int index){
        CircleImageView img = new CircleImageView(view.getContext());
        final int dim =  (int) view.getContext().getResources().getDimension(R.dimen.width);
        final int margin =  (int) view.getContext().getResources().getDimension(R.dimen.margin);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(dim,dim);
        ll.setMarginEnd(margin);
        ll.setMarginStart(margin);
        img.setLayoutParams(ll);

        GlideApp.with(view.getContext())
                .load(ConfigURL.URL_USER_FOLDER + feed.getUsers_likes().get(index).getId() + "/profil/21x21/" + feed.getUsers_likes().get(index).getAvatar())
                .apply(Options.fetchImage(50,50, PictureUtils.getImageAvatar(feed.getUsers_likes().get(index).getSexe()),null))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide and the applied request
                        // options.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The drawable is set here by hand, and returning false lets Glide also
                        // deliver it to the target.
                        img.setImageDrawable(resource);
                        return false;
                    }
                })
                .into(img);

        layout.addView(img);
        like_avatar_array[index] = img ;
        return img;
    }




}
