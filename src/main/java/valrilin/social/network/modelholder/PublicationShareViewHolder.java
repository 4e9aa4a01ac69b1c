/*
 * Binds one shared publication into a feed row: an HTML header built from the publisher, relative
 * time, original author, mood and place, then the avatar and media images through Glide, the
 * description, the like state and the comment count. onBind fills the views and then calls
 * EventHandler, which wires the taps for the profile, the owner popup, the likers list, likes,
 * media and comments. A like tap updates the row and the model at once, but the report to the
 * adapter listener waits 3 seconds in a Handler. The fields task, pendingFeed and nbrlike carry
 * that pending report across taps and across rebinds of this recycled holder. The chat row reads
 * the local friend and message tables to open the conversation screen.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.model.PublicationShare;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class PublicationShareViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public views are looked up once in the constructor and reused on every rebind, so each bind
     * must set every state it depends on.
     */
    public TextView name,name_tt,description,txt_commentaire,tv_comments,txt_humeur,plus_like_avatar,like_text_img_pn;
    private TextView comment_text,text_discuter;
    public ImageView comment_img,like_img;
    public CircleImageView avatar;
    public LinearLayout extras_publication,lay_jaime, lay_comments,layout5,layou3,layout4,layout_jaime_click;
    private LinearLayout layout_discuter_pn;
    public ProgressBar progressBar,progress;
    /**
     * Both listeners are replaced on every onBind, so click handlers always call the ones from the
     * latest bind.
     */
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;

    public ImageView image_pn;
    private SQLiteHandler sqLiteHandler;
    private SQLMessageHelperImpl  sqlMessageHelper;


    /**
     * Pending delayed like report; it is replaced on each like tap and run early when the holder
     * moves to another feed.
     */
    private Runnable task;
    /**
     * Feed whose like report is pending; it is compared by reference with the feed of the next
     * tap.
     */
    private PublicationShare pendingFeed;
    private SessionManager session;
    /**
     * Like toggles since the last report; only its parity matters in jaime_background.
     */
    private int nbrlike = 0;

    private Handler handler =new Handler();

    /**
     * Creates the database helpers and the session for this holder and finds the views, which
     * onBind then fills.
     */
    public PublicationShareViewHolder(final View itemView) {
        super(itemView);
        sqLiteHandler = new SQLiteHandler(itemView.getContext());
        sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());
         name_tt = (TextView) itemView.findViewById(R.id.name_tt_pn);
         description = (TextView) itemView.findViewById(R.id.descrpub_pn);
         comment_img=(ImageView)itemView.findViewById(R.id.comment_img_pn);
         like_img =(ImageView)itemView.findViewById(R.id.like_img_pn);
         image_pn=(ImageView)itemView.findViewById(R.id.image_pn);
         avatar = (CircleImageView) itemView.findViewById(R.id.avatar_pn);
         layou3 = (LinearLayout) itemView.findViewById(R.id.layou3_pn);
        layout4=(LinearLayout)itemView.findViewById(R.id.layout4_pn);
        tv_comments = (TextView) itemView.findViewById(R.id.tv_comments_pn);
        plus_like_avatar =(TextView) itemView.findViewById(R.id.plus_like_avatar);
         lay_jaime =(LinearLayout)itemView.findViewById(R.id.lay_jaime2_pn);
         layout_jaime_click=(LinearLayout)itemView.findViewById(R.id.layout_jaime_click_pn);
         lay_comments =(LinearLayout)itemView.findViewById(R.id.layout_comment2_pn);
         layout_discuter_pn = (LinearLayout)itemView.findViewById(R.id.layout_discuter_pn);
        like_text_img_pn =(TextView)itemView.findViewById(R.id.like_text_img_pn);
        extras_publication = (LinearLayout)itemView.findViewById(R.id.extras_publication_pn);
        comment_text = (TextView) itemView.findViewById(R.id.comment_text);
        text_discuter = (TextView) itemView.findViewById(R.id.text_discuter);
        session = new SessionManager(itemView.getContext());


    }

    /**
     * Builds the header as HTML and renders it with imageGetter, so the mood's img tag, whose src
     * is the mood id, goes through CustomImageGetter.
     */
    public void onBind(final PublicationShare feed, final int position, PublicationAdapter1.OnClickItemListener<SearchItem> listener, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        this.listener=listener;
        this.listener1  =listener1;

        CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());

        String headPublication ="<b><font color=\"#000\">"+ ControlString.toLowerCase( feed.getPublicataire().getPrenom()+" "+feed.getPublicataire().getNom()  ,itemView.getContext())+"</font></b>";
        // date_creation is parsed as seconds and multiplied by 1000 for milliseconds, so a
        // non-numeric value throws NumberFormatException here.
        String timeo ="<small><font color=\"#A3ACB2\" size=\"-5\">"+ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation())*1000,itemView.getContext())+"</font></small>";
        headPublication+="&nbsp &nbsp "+timeo;
        // The shared_publication text is followed by the original author's name, taken from the
        // feed itself and not from getPublicataire().
        headPublication += ", "+itemView.getContext().getResources().getString(R.string.shared_publication)+" <a>"+feed.getNom()+" "+feed.getPrenom()+"</a>";

        if(feed.getHumeur()!=null)
            headPublication += ",<img src=\""+feed.getHumeur().getId()+"\" ><small>"+feed.getHumeur().getTxt_humeur()+"</small>";

        // The place is added only when it is non-null, non-empty and not the literal text "null"
        // in any case.
        if(feed.getPosition()!=null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals(""))
            headPublication = headPublication+itemView.getContext().getResources().getString(R.string.at)+" <small>" +feed.getPosition()+"</small>";

        Typeface helveticaNeue = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        name_tt.setTypeface(helveticaNeue);
        name_tt.setText(Html.fromHtml(headPublication,imageGetter,null));
        description.setTypeface(helveticaNeue);
        plus_like_avatar.setTypeface(helveticaNeue);
        tv_comments.setTypeface(helveticaNeue);
        like_text_img_pn.setTypeface(helveticaNeue);
        comment_text.setTypeface(helveticaNeue);
        text_discuter.setTypeface(helveticaNeue);

        name_tt.setText(Html.fromHtml(headPublication,imageGetter,null));

        // Avatar names "default.jpg" and "default.jpeg" skip the network and show the sex-based
        // drawable from PictureUtils.
        if (!feed.getPublicataire().getAvatar().equals("default.jpg") &&  !feed.getPublicataire().getAvatar().equals("default.jpeg")) {
            // URL is URL_USER_FOLDER + publisher id + "/profil/130x130/" + avatar name; the
            // sex-based drawable is passed to Options.fetchImage, and thumbnail(0.05f) loads a 5%
            // preview first.
            GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER+feed.getPublicataire().getId()+"/profil/130x130/"+feed.getPublicataire().getAvatar()).
                    apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()), null)).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide run its own failure handling on the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            avatar.setImageDrawable(resource);
                            // Returning false lets Glide also deliver the resource to the target
                            // set by into().
                            return false;
                        }
                    }).
                    thumbnail(0.05f).
                    into(avatar);
        }
        else{
            avatar.setImageResource(PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()));
       }
        final String descr = feed.getDescription();
        // A blank description or the literal text "null" hides the view with GONE, so a recycled
        // row shows no stale text.
        if(!descr.trim().equals("")   && !descr.toLowerCase().trim().equals("null")){
            description.setVisibility(View.VISIBLE);
            description.setText(Utils.fromHtml(descr));

            // Long descriptions are truncated until tapped
            if(descr.length() <= 200) {
                description.setTextSize(15);
                description.setText(Utils.fromHtml(descr));
                // Clears a tap listener left by an earlier bind of a long description.
                description.setOnClickListener(null);
            }else {
                // Example: a 250-character text shows characters 0 to 198 plus a "show more" link;
                // a 200-character text stays whole because the check is <= 200.
                description.setText(Utils.fromHtml(descr.substring(0,199)+"<br /><a><font color=\"#168be8\">"+   itemView.getContext().getResources().getString(R.string.show_more)+"</font></a>"));
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        description.setText(Utils.fromHtml(descr));
                    }
                });

            }
        }else{

            description.setVisibility(View.GONE);

        }
        // The media is fetched from the folder of getId_publicataire_p(), not from the sharing
        // user's folder.
        GlideApp.with(itemView.getContext()).
                load(ConfigURL.URL_USER_FOLDER+feed.getId_publicataire_p()+"/publications/"+feed.getMedia())
                .apply(Options.fetchImage(Options.FEED, -1, null))
                .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                image_pn.setImageDrawable(resource);
                return false;
            }
        })
                .thumbnail(0.05f).into(image_pn);

        // The bounce animation plays on every bind in both branches; only the icon and text colour
        // depend on isLiked().
        if(feed.isLiked()){
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
        }else{
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
        }




        // The chat row shows only on other users' publications, compared as strings with the
        // session's id_utilisateur.
        if(!feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {
            layout_discuter_pn.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        }else
            layout_discuter_pn.setVisibility(View.GONE);

        listUserlikeInflate(feed,0);

        tv_comments.setText(feed.getNb_comments()+" "+itemView.getContext().getString(R.string.comments));

        // Listeners are attached last, after the row shows the new feed.
        EventHandler(feed,position);

    }


    /**
     * Tapping the chat row loads the friend record and all messages to or from the publisher, then
     * starts ActivitySendMessage1 with both in the Bundle.
     */
    private void privateChatHandler(final PublicationShare feed) {

        layout_discuter_pn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                Amis amis = sqLiteHandler.getAmisWithPermission(feed.getPublicataire().getId());
                // sqlEscapeString quotes the id so it can be placed in the raw where clause passed
                // to getList.
                String idPublicataire = DatabaseUtils.sqlEscapeString(String.valueOf(feed.getPublicataire().getId()));
                ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class,"user_to="+idPublicataire+" OR user_from="+idPublicataire);
                // If no friend record with permission is found, or the list is null, the tap does
                // nothing.
                if(amis!=null && listMessage!=null) {
                    bundle.putSerializable("msg", listMessage);
                    bundle.putSerializable("amis", amis);
                    Intent i = new Intent(itemView.getContext(), ActivitySendMessage1.class);
                    i.putExtras(bundle);
                    itemView.getContext().startActivity(i);
                }
            }
        });
    }




    /**
     * Shows the owner's publication menu; only the delete item acts, passing code 6012 to the
     * fragment listener, and every click is consumed by returning true.
     */
    private void openPopup(View v, final SearchItem feed, final int position) {
        PopupMenu popup = new PopupMenu(itemView.getContext(), v, Gravity.NO_GRAVITY,R.attr.listPopupWindowStyle, 0);
        popup.getMenuInflater().inflate(R.menu.publication_popup, popup.getMenu());



        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.delete){
                    listener1.OnPressFragment(position,feed,6012);

                }
                return true;
            }

        });
        popup.show();
    }


    /**
     * setOnClickListener replaces any earlier listener, so rebinding a recycled holder leaves only
     * this feed's handlers.
     */
    private  void EventHandler(final PublicationShare feed, final int position){


        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnClick(position,feed.getPublicataire(),1);
            }
        });


        // Only the publisher gets the popup; for other users the listener is cleared so a recycled
        // row cannot open the owner's menu.
        if(feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {
            extras_publication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPopup(view, feed, position);

                }
            });
        }else
            extras_publication.setOnClickListener(null);

        layou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                // Amisaime gets the publication id as a string under "resource".
                bundle.putString("resource",feed.getId()+"");
                i.putExtras(bundle);
                itemView.getContext().startActivity(i);
            }
        });



        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // The icon, colour and count change at once; the server-facing report is deferred
                // below.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(true);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over_purple);
                    like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));

                    int nmbr = feed.getNb_likes();
                    nmbr++;
                    feed.setNb_likes(nmbr);
                    // Example: 4 likes becomes 5 and the label is redrawn; unliking below turns 5
                    // back into 4.
                    listUserlikeInflate(feed,1);

                } else {
                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
                    int nmbr = feed.getNb_likes();
                    nmbr--;
                    feed.setNb_likes(nmbr);
                    listUserlikeInflate(feed,2);
                }



                // Debounce toggles: only the net change is reported after the delay
                if (task != null && pendingFeed != feed) {
                    // A report still pending for another feed runs now, before nbrlike is
                    // incremented, so its parity is not mixed with this feed's taps. A task that
                    // already ran finds nbrlike at 0 and only resets it.
                    handler.removeCallbacks(task);
                    task.run();
                }
                pendingFeed = feed;
                nbrlike++;

                if (handler == null) {
                    handler = new Handler();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                } else {
                    // Cancelling the previous delayed task restarts the 3-second window on each
                    // tap.
                    handler.removeCallbacks(task);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                }

                // Only the task from the last tap in a burst runs, 3000 ms after that tap.
                handler.postDelayed(task, 3000);


            }
        });

        image_pn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Media taps go to the fragment listener with code 4012.
                listener1.OnPressFragment(position,feed,4012);

            }
        });


        View.OnClickListener  listener_comment= new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment row and the comment count open the same comments screen.
                Utils.startActivityComments(itemView.getContext(),feed,position,3);
            }
        };

        lay_comments.setOnClickListener(listener_comment);
        tv_comments.setOnClickListener(listener_comment);
    }

    /**
     * Runs once per burst of like taps, sending the net result to the adapter listener and, for a
     * like, a push notification.
     */
    private void jaime_background(PublicationShare feed,int position){

        // An odd count means the state changed: like then unlike is 2 taps and reports nothing,
        // while like, unlike, like is 3 taps and reports the final liked state.
        if(nbrlike%2!=0){
            listener.OnClick(position,feed,0);
            // A push notification goes out with a reported like of someone else's publication.
            // Unliking sends none.
            if(feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(feed.getPublicataire().getId())) {
                try {
                    // The payload targets the publisher's id ("code") with tag "jaime_share", the
                    // publication id, the liker's id and the feed as JSON.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", feed.getPublicataire().getId());
                    jsonObject.put("tag", "jaime_share");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    jsonObject.put("json", feed.toJSON());
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    // A JSON failure is only logged; the listener call above has already been
                    // made.
                    e.printStackTrace();
                }
            }
        }

        // Resets the count whatever the parity, so the next burst starts at zero.
        nbrlike=0;
    }


    /**
     * Shows the current count followed by the like2 label; index does not change the output.
     */
    private  void listUserlikeInflate(PublicationShare feed,int index) {
        plus_like_avatar.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
    }



    public void playSound(){
        // Looks up the raw resource "jaime" by name in this package.
        int resID = itemView.getContext().getResources().getIdentifier("jaime","raw",itemView.getContext().getPackageName());
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(),resID);
        // The player releases itself when playback completes, so no reference is kept in the
        // holder.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }




}
