/*
 * Binds one shared "background" publication (text over a drawable) into a feed row. onBind builds
 * an HTML header from the publisher's name, a relative time, the shared_publication string with
 * the feed's own name, an optional mood and an optional place, then loads the avatar, the
 * background, the description and the like and comment counts. Clicks go to the two adapter
 * listeners stored at bind time, or open the likers list or a private chat. A like toggles the
 * feed and the views at once, but it is reported later through the shared handler, task,
 * pendingFeed and nbrlike fields. The report runs 3 seconds after the last click, and only when
 * the number of clicks leaves the state changed.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import valrilin.social.network.model.BackgroundPublicationShare;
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

public class BackgroundShareViewHolder extends RecyclerView.ViewHolder {

	/* Background */
	  public ImageView comment_img,like_img,iv_background;
	  public TextView name_tt,description_back,tv_comments,plus_like_avatar;
	  public CircleImageView avatar;
	  public LinearLayout layout_jaime_click,lay_comments,layou3,layout4,extras_publication,layout5,lay_jaime;
      public RelativeLayout lay_background;
      private TextView like_text_img_bk,comment_text,text_discuter;
      private LinearLayout layout_discuter_bk;
    
    
    public TextView txt_commentaire,txt_humeur,name,description;
    public ImageView image;
	public ProgressBar progress,progressBar;

	/**
	 * Like clicks since the last report. An odd value at report time means the liked state differs
	 * from the one before the burst.
	 */
	private int nbrlike= 0;
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * builds the holder; it runs the delayed like report.
	 */
	private Handler handler = new Handler();
	/**
	 * The single pending report; every click replaces it.
	 */
	private Runnable task;
	/**
	 * Feed and position whose report is still waiting. A click on a different feed bound to this
	 * holder flushes them first.
	 */
	private BackgroundPublicationShare pendingFeed;
	private int pendingPosition;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    private SessionManager session ;
    private SQLiteHandler sqLiteHandler;
    private SQLMessageHelperImpl sqlMessageHelper ;


	public BackgroundShareViewHolder(View itemView) {
		super(itemView);

        // Helpers are created per holder from the item view's context.
        session = new SessionManager(itemView.getContext());
        sqLiteHandler = new SQLiteHandler(itemView.getContext());
        sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());

		/* Background */
        comment_img = (ImageView) itemView.findViewById(R.id.comment_img_bk);
        like_img = (ImageView) itemView.findViewById(R.id.like_img_bk);
        iv_background = (ImageView) itemView.findViewById(R.id.iv_background_bk);

        name_tt = (TextView) itemView.findViewById(R.id.name_tt_bk);
        description_back = (TextView) itemView.findViewById(R.id.descrpub2_bk);
        tv_comments = (TextView) itemView.findViewById(R.id.tv_comments_bk);
        plus_like_avatar = (TextView) itemView.findViewById(R.id.plus_like_avatar);

        avatar = (CircleImageView) itemView.findViewById(R.id.avatar_bk);

        layout_jaime_click = (LinearLayout) itemView.findViewById(R.id.layout_jaime_click_bk);
        lay_comments = (LinearLayout) itemView.findViewById(R.id.layout_comment2_bk);
        layou3 = (LinearLayout) itemView.findViewById(R.id.layou3_bk);
        layout4 = (LinearLayout) itemView.findViewById(R.id.layout4_bk);
        extras_publication = (LinearLayout) itemView.findViewById(R.id.extras_publication_bk);
        lay_jaime = (LinearLayout) itemView.findViewById(R.id.lay_jaime2_bk);


        lay_background = (RelativeLayout) itemView.findViewById(R.id.lay_background_bk);

        like_text_img_bk = (TextView) itemView.findViewById(R.id.like_text_img_bk);
        layout_discuter_bk=(LinearLayout)itemView.findViewById(R.id.layout_discuter_bk);

        comment_text = (TextView) itemView.findViewById(R.id.comment_text);
        text_discuter = (TextView) itemView.findViewById(R.id.text_discuter);
	}

	/**
	 * Stores both listeners for the click handlers, then rebuilds every view from the feed,
	 * because a recycled holder still shows its previous item.
	 */
	public void onBind(BackgroundPublicationShare feed, int position,
					   PublicationAdapter1.OnClickItemListener<SearchItem> listener,
                       PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1){

        this.listener = listener;
        this.listener1 = listener1;

        // The item view's context is cast to Activity, so binding outside an Activity context
        // throws ClassCastException.
        CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());

        String headBackground = "<b><font color=\"#000\" >"+ControlString.toLowerCase(feed.getPublicataire().getPrenom()+" "+
                feed.getPublicataire().getNom(), itemView.getContext())
                +"</font></b>";


        // date_creation is read as epoch seconds and scaled to milliseconds, e.g. "1500000000"
        // becomes 1500000000000; a non-numeric value throws NumberFormatException.
        CharSequence timeo = "<small><font  size=\"-5\">"+
                ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation())*1000,
                        itemView.getContext())+"</font></small>";
        headBackground += "&nbsp &nbsp &nbsp"+timeo;

        headBackground += " , " + itemView.getContext().getResources().getString(R.string.shared_publication)
                +" <b>"+feed.getNom()+" "+feed.getPrenom() + "</b>";

        // The mood id becomes the img source, which Html.fromHtml passes to
        // imageGetter.getDrawable to resolve the inline icon.
        if (feed.getHumeur()!= null){
            headBackground += ",<img src=\""+feed.getHumeur().getId()+"\" ><small>"+feed.getHumeur().getTxt_humeur()+"</small>";
        }


        // The place is left out when it is null, the literal text "null" in any case, or empty.
        if (feed.getPosition()!= null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals("")){
            headBackground += itemView.getContext().getResources().getString(R.string.at)+" <small>"+feed.getPosition()+"</small>";
        }



        // The font is loaded from assets on every bind.
        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(),
                "fonts/helvetica_neue.ttf");
        name_tt.setTypeface(helvetica);
        name_tt.setText(Html.fromHtml(headBackground,imageGetter,null));
        description_back.setTypeface(helvetica);
        plus_like_avatar.setTypeface(helvetica);
        tv_comments.setTypeface(helvetica);
        like_text_img_bk.setTypeface(helvetica);
        comment_text.setTypeface(helvetica);
        text_discuter.setTypeface(helvetica);

        description_back.setTypeface(helvetica);
        plus_like_avatar.setTypeface(helvetica);
        tv_comments.setTypeface(helvetica);
        like_text_img_bk.setTypeface(helvetica);
        comment_text.setTypeface(helvetica);
        text_discuter.setTypeface(helvetica);

        name_tt.setText(Html.fromHtml(headBackground,imageGetter, null));

        // Avatar names containing "defaul" use a bundled image chosen by the publisher's sex; any
        // other name is fetched over the network.
        if (feed.getPublicataire().getAvatar().contains("defaul")) {
            avatar.setImageResource(PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()));
        } else{
            // For publisher id 42 and avatar a.jpg the URL is URL_USER_FOLDER +
            // "42/profil/130x130/a.jpg"; the sex-based image is the fallback given to
            // Options.fetchImage.
            GlideApp
                    .with(itemView.getContext())
                    .load(ConfigURL.URL_USER_FOLDER+feed.getPublicataire().getId()+"/profil/130x130/"+feed.getPublicataire().getAvatar())
                    .apply(Options.fetchImage(Options.PROFIL,
                            PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()), null))
                    .listener(new RequestListener<Drawable>() {
                        // Returning false lets Glide carry on with its own failure handling, such
                        // as showing the configured fallback.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false after setting the drawable still lets Glide deliver
                            // the resource to the avatar target.
                            avatar.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .thumbnail(0.05f)
                    .into(avatar);
        }

        // The background is a local drawable resource id held by the feed, not a downloaded image.
        iv_background.setImageDrawable(ContextCompat.getDrawable
                (itemView.getContext(), feed.getBackground().getDrawable()));
        description_back.setText(Utils.fromHtml(feed.getBackground().getDescription()));

        // Liked rows get the purple icon and red text, others the normal icon and footer colour;
        // both branches play the bounce animation on every bind.
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_bk.setTextColor(itemView.getContext().getResources()
                    .getColor(R.color.new_design_red));
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_text_img_bk.setTextColor(itemView.getContext().getResources()
                    .getColor(R.color.new_design_text_footer));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }

        listUserlikeInflate(feed,0);

        tv_comments.setText(feed.getNb_comments()+" "+
                itemView.getContext().getString(R.string.comments));

        // The chat entry shows only when the publisher id differs from the session's
        // id_utilisateur, so users never get a chat link to themselves.
        if (!feed.getPublicataire()
                .getId().equals(session.getValue("id_utilisateur").toString())){
            layout_discuter_bk.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        }else{
            layout_discuter_bk.setVisibility(View.GONE);
        }

        tv_comments.setText(feed.getNb_comments()+" "+
                itemView.getContext().getString(R.string.comments));


        if (!feed.getPublicataire()
                .getId().equals(session.getValue("id_utilisateur").toString())){
            layout_discuter_bk.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        }else{
            layout_discuter_bk.setVisibility(View.GONE);
        }

        EventHandler(feed,position);

    }

    /**
     * On click, reads the friend record and the message history for the publisher from local
     * storage and opens ActivitySendMessage1 with them as "msg" and "amis". Nothing opens when the
     * friend lookup or the list returns null.
     */
    private void privateChatHandler(final BackgroundPublicationShare feed){
        layout_discuter_bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                Amis amis = sqLiteHandler.getAmisWithPermission(feed.getPublicataire().getId());
                // sqlEscapeString quotes the id, so id 42 gives the selection "user_to='42' OR
                // user_from='42'", which matches messages in both directions.
                String publicataireId = DatabaseUtils.sqlEscapeString(
                        String.valueOf(feed.getPublicataire().getId()));
                ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class,
                        "user_to="+publicataireId+" OR user_from="+
                                publicataireId);
                if (amis != null && listMessage !=null){
                    bundle.putSerializable("msg",listMessage);
                    bundle.putSerializable("amis",amis);
                    Intent intent = new Intent(itemView.getContext(),
                            ActivitySendMessage1.class);
                    intent.putExtras(bundle);
                    itemView.getContext().startActivity(intent);
                }

            }
        });
    }


    /**
     * Wires the row's clicks. The position is the one captured at bind time, not read again at
     * click time.
     */
    private void EventHandler(final BackgroundPublicationShare feed,final int position){
        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 passes the publisher object, not the feed, to the adapter listener.
                listener.OnClick(position,feed.getPublicataire(),1);
            }
        });

        final View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 5012 sends the feed to the fragment listener; the comment layout and the
                // comment count share this listener.
                listener1.OnPressFragment(position,feed,5012);

            }
        };


        layou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(),
                        Amisaime.class);
                Bundle bundle = new Bundle();
                // The likers screen receives the publication id as a string under "resource".
                bundle.putString("resource",String.valueOf(feed.getId()));
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });

        lay_jaime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {




                // Toggles at once in the model and the views, with the count changed by one, e.g.
                // 10 likes become 11 on like and go back to 10 on unlike; the server is told only
                // when the delayed report runs.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(true);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over_purple);
                    like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
                    int nmbr = feed.getNb_likes();
                    nmbr += 1;
                    feed.setNb_likes(nmbr);
                    listUserlikeInflate(feed, 1);
                } else {
                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
                    int nmbr = feed.getNb_likes();
                    nmbr -= 1;
                    feed.setNb_likes(nmbr);
                    listUserlikeInflate(feed, 2);
                }

                // Debounce: the like state is sent 3 seconds after the last click
                if (task != null && pendingFeed != null && pendingFeed != feed) {
                    // A report still pending for another feed is sent right away, before this
                    // click is counted, so the two feeds' click counts never mix.
                    handler.removeCallbacks(task);
                    jaime_background(pendingFeed, pendingPosition);
                }
                pendingFeed = feed;
                pendingPosition = position;
                // Parity of this counter decides at report time whether anything changed.
                nbrlike++;
                if (handler == null) {
                    handler = new Handler();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed,position);
                        }
                    };
                }else {
                    // Cancelling the previous runnable means only one report fires, 3000 ms after
                    // the last click; like, unlike, like within 3 s gives nbrlike 3 and a single
                    // report.
                    handler.removeCallbacks(task);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed,position);
                        }
                    };
                }
                // The runnable captures this click's feed and position.
                handler.postDelayed(task,3000);
            }
        });

        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);

    }



  /**
   * Runs when the debounce delay ends or when a different feed flushes it. With an even count,
   * e.g. like then unlike giving 2, nothing is sent; the counter returns to 0 either way.
   */
  private void jaime_background(BackgroundPublicationShare feed,int position){
      if (nbrlike%2 != 0) {
          // Code 0 hands the feed, with its current liked flag and count, to the adapter listener.
          listener.OnClick(position,feed,0);
          // The "jaime" notification goes out with a reported like, unless the liker is the
          // publisher.
          if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(feed.getPublicataire().getId())) {
              // The payload carries the publisher id under "code", the tag "jaime_share", the
              // publication id, the current user id and the feed's JSON. A JSONException is
              // printed and the notification is dropped.
              try {
                  JSONObject jsonObject = new JSONObject();
                  jsonObject.put("code", feed.getPublicataire().getId());
                  jsonObject.put("tag", "jaime_share");
                  jsonObject.put("id_pub", feed.getId());
                  jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                  jsonObject.put("json", feed.toJSON());
                  UtilsSend.send("jaime", jsonObject);
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
      }
      nbrlike=0;
    }


    /**
     * Writes the like count followed by the like2 string, e.g. "11 " plus that string.
     */
    private void listUserlikeInflate(BackgroundPublicationShare feed, int index) {
        plus_like_avatar.setText(feed.getNb_likes()+" "+
                itemView.getContext().getString(R.string.like2));
    }

    /**
     * Finds the raw resource named "jaime" by name at run time and plays it; each player is
     * released when its playback completes.
     */
    public void playSound() {
        int resID = itemView.getContext().getResources().getIdentifier("jaime",
                "raw", itemView.getContext().getPackageName());
        final MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(),resID);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }



}
