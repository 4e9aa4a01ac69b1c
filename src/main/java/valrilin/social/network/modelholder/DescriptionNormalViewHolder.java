/*
 * Binds one plain-text or link publication into a feed row of a RecyclerView: an HTML header line,
 * the author's avatar, the description body, like and comment counters, and click handling. onBind
 * fills the views, then descriptionEvent renders the body and EventHandler wires the clicks.
 * Holders are recycled, so each bind resets the listeners, text sizes and visibility it may have
 * changed for an earlier item. A like changes on screen at once but is reported through the
 * adapter listener only after 3 seconds without another click; the handler, task and nbrlike
 * fields are shared for this between the click handler, jaime_background and the next onBind.
 * Private chat reads the local SQLite friend and message tables before opening the chat screen.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lordevo.youtubethumbnailview.ThumbnailView;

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
import valrilin.social.network.model.DescriptionNormal;
import valrilin.social.network.model.Message;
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

/**
 * Holds view references looked up once in the constructor, plus per-holder helpers: the session,
 * two database helpers and a Handler. Because of the Handler, the holder must be created on a
 * thread with a Looper, normally the UI thread.
 */
public class DescriptionNormalViewHolder extends RecyclerView.ViewHolder {
  public   ImageView image;
  public   TextView name;
  public   TextView txt_commentaire;
  public   TextView txt_humeur;
  public ProgressBar progressBar;
  public ProgressBar progress;
   private TextView name_tt;
   public    TextView description;
    public   ImageView comment_img;
    public   ImageView like_img;
    public  CircleImageView avatar;
    private LinearLayout layou3;
    private LinearLayout layout4;
    public TextView tv_comments;
    private ThumbnailView youtubeThumbnail;
    public TextView plus_like_avatar;
    private LinearLayout lay_jaime;
    private LinearLayout layout_jaime_click;
    private LinearLayout lay_comments;
    private LinearLayout layout_discuter_dn;
    private SessionManager session;
    /**
     * Receives profile opens (code 1) and like reports (code 0); it is replaced on every bind.
     */
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    /**
     * Receives fragment actions: comments (code 5012) and deletion (code 6012).
     */
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;

    /**
     * Handler used to delay the like report; task is the pending report and is replaced on each
     * like click.
     */
    private Handler handler;
    private Runnable task;
    /**
     * Like clicks since the last report; its parity decides whether the report is sent, and it is
     * reset to 0 each time the task runs.
     */
    private int nbrlike=0;
    TextView like_text_img_dn;
   private LinearLayout extras_publication;
   private SQLiteHandler sqLiteHandler;
   private SQLMessageHelperImpl sqlMessageHelper;
    private TextView comment_text;
    private TextView text_discuter;
    /**
     * Text size in pixels from the layout, kept so long descriptions can restore it after a short
     * one has set 24sp on this recycled view.
     */
    private float descriptionTextSize;
    /**
     * Looks up every child view once; the two database helpers and the session are built from the
     * item's context.
     */
    public DescriptionNormalViewHolder(View itemView) {
        super(itemView);
        handler=new Handler();
        sqLiteHandler = new SQLiteHandler(itemView.getContext());
        sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());
        name_tt = (TextView) itemView.findViewById(R.id.name_tt_dn);
        description = (TextView) itemView.findViewById(R.id.descrpub_dn);
        descriptionTextSize = description.getTextSize();
        comment_img = (ImageView) itemView.findViewById(R.id.comment_img_dn);
        like_img = (ImageView) itemView.findViewById(R.id.like_img_dn);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar_dn);
        layou3 = (LinearLayout) itemView.findViewById(R.id.layou3_dn);
        layout4 = (LinearLayout) itemView.findViewById(R.id.layout4_dn);
        tv_comments = (TextView) itemView.findViewById(R.id.tv_comments_dn);
        youtubeThumbnail = (ThumbnailView) itemView.findViewById(R.id.thumbnail);
        plus_like_avatar = (TextView) itemView.findViewById(R.id.plus_like_avatar);
        lay_jaime = (LinearLayout) itemView.findViewById(R.id.lay_jaime2_dn);
         layout_jaime_click = (LinearLayout) itemView.findViewById(R.id.layout_jaime_click_dn);
        lay_comments = (LinearLayout)itemView.findViewById(R.id.layout_comment2_dn);
        layout_discuter_dn = (LinearLayout)itemView.findViewById(R.id.layout_discuter_dn);
        like_text_img_dn = (TextView) itemView.findViewById(R.id.like_text_img_dn);
        extras_publication = (LinearLayout) itemView.findViewById(R.id.extras_publication_dn);
        comment_text = (TextView) itemView.findViewById(R.id.comment_text);
        text_discuter = (TextView) itemView.findViewById(R.id.text_discuter);
        session=new SessionManager(itemView.getContext());

    }


    /**
     * Fills all views for feed and stores both listeners, which the click handlers installed later
     * read at click time. The item's context is cast to Activity for the image getter, so the
     * holder must be inflated with an Activity context.
     */
    public void onBind(DescriptionNormal feed, final int position, PublicationAdapter1.OnClickItemListener<SearchItem> listener,PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1 ) {
        // A like report still pending from the previous item is sent right after this bind.
        if (nbrlike != 0) {
            // Removing the task first keeps it from running twice: the delayed copy is cancelled
            // and one immediate copy is queued, still carrying the feed and position it captured
            // when clicked.
            handler.removeCallbacks(task);
            handler.post(task);
        }

        this.listener=listener;
        this.listener1=listener1;

      CustomImageGetter imageGetter=new CustomImageGetter((Activity) itemView.getContext());

            // Header HTML: the bold lowercased full name, then a small grey relative time, then an
            // optional mood and place.
            String head_Description ="";
            head_Description += "<b><font color=\"#000\">" + ControlString.toLowerCase(feed.getPublicataire().getPrenom() + " " + feed.getPublicataire().getNom(),itemView.getContext()) + "</font></b>";

            // date_creation holds seconds and is scaled to milliseconds; e.g. "1500000000" becomes
            // 1500000000000. A non-numeric value makes parseLong throw.
            CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">" + ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000,itemView.getContext()) + "</font></small>";

            head_Description += "&nbsp &nbsp " + timeo;

        // The img src is the mood id; Html.fromHtml hands it to the CustomImageGetter to obtain
        // the drawable shown before the mood text.
        if (feed.getHumeur()!=null )
            head_Description+=",<img src=\""+feed.getHumeur().getId()+"\" ><small>"+feed.getHumeur().getTxt_humeur()+"</small>";

        // The place is skipped when it is null, empty, or the literal text "null" in any case.
        if(feed.getPosition()!=null &&(!feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals(""))){
            head_Description+= itemView.getContext().getResources().getString(R.string.at)+" <small>"+feed.getPosition()+"</small>";
        }

        // The font is read from assets on every bind.
        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(),
                "fonts/helvetica_neue.ttf");

        name_tt.setTypeface(helvetica);
        name_tt.setText(Html.fromHtml(head_Description,imageGetter,null));
        description.setTypeface(helvetica);

        plus_like_avatar.setTypeface(helvetica);
        tv_comments.setTypeface(helvetica);
        like_text_img_dn.setTypeface(helvetica);
        comment_text.setTypeface(helvetica);
        text_discuter.setTypeface(helvetica);

        /**
         * Get headername and headimage of feedItem
         *
         * */

        name_tt.setText(Html.fromHtml(head_Description,imageGetter,null));
        // "defaul" marks an author with no uploaded picture; the avatar then comes from a local
        // drawable chosen by sex, without a network request.
        if(feed.getPublicataire().getAvatar().equals("defaul")){
            avatar.setImageResource(PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()));
        }else {

            // Loads the 130x130 profile picture from the author's folder; the sex-based default
            // goes to Options.fetchImage with the PROFIL setting, and a thumbnail at 5% of full
            // size is requested as well.
            GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId() + "/profil/130x130/" + feed.getPublicataire().getAvatar()) // image url

                    .apply(Options.fetchImage(
                            Options.PROFIL,
                            PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()),
                            null)
                    )
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // Returning false lets Glide apply its own failure handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            // Set here directly as well; returning false still lets Glide deliver
                            // the resource to the avatar target.
                            avatar.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .thumbnail(/*sizeMultiplier=*/0.05f)
                    .into(avatar);
        }

        /**
         * Get descriptionEvent
         * */

                descriptionEvent(feed);

         /*
         * Check if background feed is liked or not
         *
         * then setting component relative to it
         * */

         if(feed.isLiked()){

             // Liked and unliked states differ in icon and label colour; both play the bounce
             // animation on every bind.
             like_img.setImageResource(R.drawable.ic_like_over_purple);

             like_text_img_dn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
             like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));

         }else{
             like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
             like_img.setImageResource(R.drawable.ic_like_normal);
             like_text_img_dn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));

         }


       // Counts come from the model, which the like click updates in place, so a rebound row shows
       // the locally changed count.
       plus_like_avatar.setText(feed.getNb_likes()+" "+itemView.getContext().getString(R.string.like2));
       tv_comments.setText(feed.getNb_comments()+" "+itemView.getContext().getString(R.string.comments));
            /**
             * Hide private chat if the current user is the author of the publication
             * **/
            if(!feed.getPublicataire().getId().equals( session.getValue("id_utilisateur").toString()) ){
              layout_discuter_dn.setVisibility(View.VISIBLE);
              privateChatHandler(feed);
            }else{
                layout_discuter_dn.setVisibility(View.GONE);
            }

        tv_comments.setText(feed.getNb_comments()+" "+itemView.getContext().getString(R.string.comments));

        if(!feed.getPublicataire().getId().equals( session.getValue("id_utilisateur").toString()) ){
            layout_discuter_dn.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        }else{
            layout_discuter_dn.setVisibility(View.GONE);
        }

        /**
         *
         * UI setting end
         * Event Handling description comment and many more
         * **/

            EventHandler(feed,position);


    }

    /**
     * Popup shown from the extras button; only the delete item is handled, sent to the fragment
     * listener with code 6012 and the bound position and item. Every item click is consumed by
     * returning true.
     */
    private void openPopup(View view,final SearchItem feed,final int position) {

        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(itemView.getContext(),view,Gravity.NO_GRAVITY,R.attr.listPopupWindowStyle,0);
        //Inflating the Popup using xml file
        popup.getMenuInflater()
                .inflate(R.menu.publication_popup, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.delete){
                    listener1.OnPressFragment(position, feed,6012);

                }
                return true;
            }
        });

        //showing popup menu
         popup.show();
    }

    /**
     * Installs the chat click; the data is read when the row is clicked, not at bind time.
     */
    private void privateChatHandler(final DescriptionNormal feed) {
        layout_discuter_dn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Bundle bundle = new Bundle();


                // Friend record with permission for the author; null means no such relation in the
                // local table, and then nothing opens.
                Amis amis = sqLiteHandler.getAmisWithPermission(feed.getPublicataire().getId());
                // sqlEscapeString wraps the id as a quoted SQL literal with inner quotes doubled,
                // so it can be placed in the where clause below.
                String publicataireId = DatabaseUtils.sqlEscapeString(feed.getPublicataire().getId());
                // Selects messages sent to or from the author, covering both directions of the
                // conversation.
                ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class, "user_to=" + publicataireId + " OR user_from=" + publicataireId);

                // The friend and the message list go to ActivitySendMessage1 as serializable
                // extras under "amis" and "msg".
                if (amis != null && listMessage != null) {

                    bundle.putSerializable("msg", listMessage);
                    bundle.putSerializable("amis", amis);
                    Intent intent = new Intent(itemView.getContext(), ActivitySendMessage1.class);
                    intent.putExtras(bundle);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Installs all per-item click handlers; each view gets a new listener on every bind, so clicks
     * refer to the current feed and position.
     */
    private void EventHandler(final DescriptionNormal feed, final int position) {
        // Only the author gets the options popup; for others the listener is cleared so a recycled
        // row doesn't keep an earlier author's popup.
        if(feed.getPublicataire().getId().equals( session.getValue("id_utilisateur").toString()) ){




            extras_publication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopup(v,feed,position);

                }
            });

        }else{
            extras_publication.setOnClickListener(null);
        }



        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile through the adapter with code 1.
                listener.OnClick(position,feed.getPublicataire(),1);

            }
        });
        View.OnClickListener comment_listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment count and the comment button share this listener, which sends code
                // 5012 with the item.
                listener1.OnPressFragment(position, feed,5012);

            }
        };

        layou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like-count area opens the list of users who liked, passing the publication
                // id as the string extra "resource".
                Intent intent=new Intent(itemView.getContext(),Amisaime.class);
                Bundle bundle=new Bundle();
                bundle.putString("resource",feed.getId()+"");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });

        lay_jaime.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Toggles on screen at once: the sound plays only when liking, the icon and colour
                // switch, and the count in the model changes by one before the counter text is
                // refreshed.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(true);


                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over_purple);

                    like_text_img_dn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
                    int nmbr=feed.getNb_likes();
                    nmbr+=1;

                    feed.setNb_likes(nmbr);

                    listUserlikeInflate(feed,1);
                } else {
                    feed.setLiked(false);

                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);

                    like_text_img_dn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
                    int nmbr=feed.getNb_likes();
                    nmbr-=1;
                    feed.setNb_likes(nmbr);


                    listUserlikeInflate(feed,2);
                }

                // Debounce: every click cancels the pending report and schedules a new one 3000 ms
                // later, so only the last burst of clicks is handled. Example: like, unlike, like
                // within 3 s gives nbrlike 3, which is odd, so one like report is sent; like then
                // unlike gives 2 and nothing is sent.
                nbrlike+=1;
                if(handler==null){
                    handler=new Handler();

                    task=new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed,position);

                        }
                    };


                }else{
                    // The new task captures this click's feed and position; removing the old task
                    // first avoids two reports.
                    handler.removeCallbacks(task);
                    task=new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed,position);

                        }
                    };


                }
                handler.postDelayed(task,3000);

            }
        });

        lay_comments.setOnClickListener(comment_listener);
        tv_comments.setOnClickListener(comment_listener);
    }

    /* only an odd number of clicks changes the like state, so only then is it sent */
    private void jaime_background(DescriptionNormal feed,int position) {
        // Listener code 0 asks the adapter to send the like change; the model's isLiked already
        // holds the final state.
        if(nbrlike!=0 && nbrlike%2!=0){
            listener.OnClick(position,feed,0);
            /* notify the author of a reported like, unless the author likes their own publication */
            if(feed.isLiked() && !(session.getValue("id_utilisateur").toString()).equals(feed.getPublicataire().getId() )){
                JSONObject jsonObject = new JSONObject();
                try {
                    // Payload: the recipient under "code", the tag "jaime_normal", the publication
                    // id, the liking user's id and the whole publication as JSON, passed to
                    // UtilsSend.send under "jaime".
                    jsonObject.put("code", feed.getPublicataire().getId());
                    jsonObject.put("tag", "jaime_normal");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    jsonObject.put("json", feed.toJSON());
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The count is reset also when it was even, so the next burst starts at 0.
        nbrlike=0; /*reinitialiser nombre de like*/
    }

    private void descriptionEvent(final DescriptionNormal feed) {

         /*
         * Plain text description, or a link (YouTube links get a thumbnail)
         * **/


        description.setOnClickListener(null);

        // Text that is not a valid URL is shown as plain text; anything URLUtil accepts goes
        // through the link branch.
        if (!URLUtil.isValidUrl(feed.getDescription())) {

            youtubeThumbnail.setVisibility(View.GONE);

            description.setVisibility(View.VISIBLE);

            /*
            * Short text is shown with text size 24
            * */

            if (feed.getDescription().length() <= 200) {
                // 24 is in scaled pixels, the default unit; a text of exactly 200 characters still
                // counts as short.
                description.setTextSize(24);
                description.setText(feed.getDescription());

            }
            else {
                // Long text restores the layout size in pixels and shows the first 199 characters,
                // HTML-escaped so the user's text is not read as markup, followed by a "show more"
                // label.
                description.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
                description.setText(Html.fromHtml(TextUtils.htmlEncode(feed.getDescription().substring(0, 199))+
                        "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>"));

                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping shows the full text as plain text; the size stays at the layout
                        // size.
                        description.setText(feed.getDescription());
                    }
                });



            }
        }
        else  {

            // Links are rendered through Utils.fromHtml.
            description.setText(Utils.fromHtml(feed.getDescription()));

            // Only these three prefixes count as YouTube; other links hide the thumbnail.
            if (feed.getDescription().startsWith("https://www.youtube") || feed.getDescription().startsWith("https://youtu.be/") || feed.getDescription().startsWith("www.youtube")) {

                youtubeThumbnail.setVisibility(View.VISIBLE);
                description.setTextSize(13);
                String[] strings = feed.getDescription().split("v=");
                String videoId = null ;

                try {
                    if (strings[1] != null) {
                        if(strings[1].contains("&list")) {
                            String[] strings1 = strings[1].split("&");
                            if (strings1[0] != null)
                                videoId = strings1[0];
                        }else {
                            videoId = strings[1];
                        }
                    }

                }catch (Exception e ){

                    if (feed.getDescription().startsWith("https://youtu.be/")) {
                        videoId =  feed.getDescription().substring(feed.getDescription().lastIndexOf("/") + 1);
                    }

                }

                if(videoId!=null){
                    // The thumbnail view is given the full link, not the extracted id.
                    youtubeThumbnail.loadThumbnail(feed.getDescription());
                }


                // Copied to a final local so the click listener can capture it; a null id makes
                // the click do nothing.
                final String finalVideoId = videoId;
                youtubeThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (finalVideoId != null){
                            // The vnd.youtube: URI asks the system to open the video in an app
                            // that handles that scheme.
                            Intent applicationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + finalVideoId));
                            itemView.getContext().startActivity(applicationIntent);
                        }
                    }
                });
            }
            else {
                youtubeThumbnail.setVisibility(View.GONE);

            }



        }

    }


/*
* Updates the like counter text
* */
    private void listUserlikeInflate(final DescriptionNormal feed, int condition) {
             // Writes the model's current like count with the like label.
             plus_like_avatar.setText(feed.getNb_likes()+" "+itemView.getContext().getString(R.string.like2));

    }


   /**
    * Looks up the raw resource "jaime" by name and plays it once; each player releases itself on
    * completion.
    */
   public  void playSound() {

        int soundID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());

        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), soundID);

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

}
