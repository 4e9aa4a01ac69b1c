/*
 * Caches the child views of one feed-item row so a RecyclerView adapter can bind data to them
 * without repeated lookups. Each constructor runs findViewById once against the inflated row and
 * stores the results in public fields, which binding code then reads and writes directly. The two
 * constructors target two different row layouts. They look up some of the same widgets under
 * different ids, and each fills a different subset of fields. Any field a constructor does not
 * assign stays null, so callers must know which constructor built the holder before touching a
 * field.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.utils.CircleImageView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView avatar;
    public TextView name;
    public TextView timeStamp;
    public TextView description;
    public TextView description_back;
    public ImageView image;
    public ImageView comment_img;
    public ImageView like_img;
    public ImageView share_img;
    public LinearLayout layout_comments;
    /**
     * The count is held in a TextSwitcher, which can animate from the old value to the new one
     * when given in and out animations. Both constructors fill it from the same id.
     */
    public TextSwitcher tv_nbr_jaime;
    public TextView tv_comments;
    public ProgressBar progress;
    public HorizontalScrollView multiplephotolayout;
    public LinearLayout multiplephoto;
    public RelativeLayout layou3;
    public LinearLayout layout4, layout5;
    public CircleImageView img_commentaire;
    /**
     * Assigned only by the two-argument constructor, so it is null after the one-argument
     * constructor.
     */
    public AppCompatImageButton config;
    public TextView txt_commentaire;
    public TextView txtPercentage;
    public ProgressBar progressBar;
    /**
     * Both constructors fill this field and layout_jaime_click, but from different ids. The
     * one-argument form reads the ids with the _bk suffix, and the other form reads the plain
     * ones.
     */
    public LinearLayout lay_jaime;
    public LinearLayout lay_comments;
    public RelativeLayout lay_background;
    public ImageView iv_background;
    public CircleImageView iv_emojis;
    public TextView txt_humeur;
    public LinearLayout lay_humeur;
    public LinearLayout lay_position1;
    public TextView txt_position1;
    public LinearLayout lay_position2;
    public LinearLayout layout_jaime_click;
    public TextView txt_position2;
    public ImageView iv_perm;
    public TextView plus_like_avatar;
    /**
     * These seven avatar slots and the plus_like_avatar text are set only by the one-argument
     * constructor, which is the only one that looks them up.
     */
    public CircleImageView like_avatar;
    public CircleImageView like_avatar_1;
    public CircleImageView like_avatar_2;
    public CircleImageView like_avatar_3;
    public CircleImageView like_avatar_4;
    public CircleImageView like_avatar_5;
    public CircleImageView like_avatar_6;

    /**
     * Binds the layout that carries the background, humeur, position, perm and liker-avatar views.
     * findViewById returns null for an id absent from the inflated row, so a field can still be
     * null here if that layout lacks the view.
     */
    public ItemViewHolder(View view) {
        super(view);

        name = (TextView) view.findViewById(R.id.name);
        timeStamp = (TextView) view.findViewById(R.id.time);
        description = (TextView) view.findViewById(R.id.descrpub);
        comment_img = (ImageView) view.findViewById(R.id.comment_img);
        // Reads the _pn id rather than the like_img id used by the other constructor. tv_comments
        // below follows the same split.
        like_img = (ImageView) view.findViewById(R.id.like_img_pn);
        image = (ImageView) view.findViewById(R.id.cardView_image);
        progress = (ProgressBar) view.findViewById(R.id.progress_show);
        description_back = (TextView) view.findViewById(R.id.descrpub2);
        avatar = (CircleImageView) view.findViewById(R.id.avatar);
        img_commentaire = (CircleImageView) view.findViewById(R.id.img_commentaire);
        multiplephotolayout = view.findViewById(R.id.multiplephotolayout);
        multiplephoto = view.findViewById(R.id.multiplephoto);
        layou3 = view.findViewById(R.id.layou3);
        layout4 = view.findViewById(R.id.layout4);
        layout5 = view.findViewById(R.id.layout5);
        tv_nbr_jaime = (TextSwitcher) view.findViewById(R.id.tv_nbr_jaime);
        tv_comments = (TextView) view.findViewById(R.id.tv_comments_pn);
        txt_commentaire = (TextView) view.findViewById(R.id.txt_commentaire);
        txtPercentage = (TextView) view.findViewById(R.id.txtPercentage);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lay_jaime = view.findViewById(R.id.lay_jaime2_bk);
        layout_jaime_click = view.findViewById(R.id.layout_jaime_click_bk);
        lay_comments = view.findViewById(R.id.layout_comment2);
        iv_background = view.findViewById(R.id.iv_background);
        lay_background = view.findViewById(R.id.lay_background);
        iv_emojis = view.findViewById(R.id.emoticons);
        txt_humeur = view.findViewById(R.id.txt_humeur);
        lay_humeur = view.findViewById(R.id.lay_humeur);
        lay_position1 = view.findViewById(R.id.lay_position1);
        txt_position1 = view.findViewById(R.id.txt_position1);
        lay_position2 = view.findViewById(R.id.lay_position2);
        txt_position2 = view.findViewById(R.id.txt_position2);
        iv_perm = (ImageView) view.findViewById(R.id.perm);
        plus_like_avatar = (TextView) view.findViewById(R.id.plus_like_avatar);

        // Assigned without a cast, so the generic findViewById infers CircleImageView from the
        // field type. A view of another type under these ids fails with ClassCastException at this
        // point.
        like_avatar = view.findViewById(R.id.like_avatar);
        like_avatar_1 = view.findViewById(R.id.like_avatar_1);
        like_avatar_2 = view.findViewById(R.id.like_avatar_2);
        like_avatar_3 = view.findViewById(R.id.like_avatar_3);
        like_avatar_4 = view.findViewById(R.id.like_avatar_4);
        like_avatar_5 = view.findViewById(R.id.like_avatar_5);
        like_avatar_6 = view.findViewById(R.id.like_avatar_6);
    }

    /**
     * The blog argument is not read and only selects this overload. This overload binds the layout
     * with the config button and leaves description_back and the background, humeur, position,
     * perm and liker-avatar fields null.
     */
    public ItemViewHolder(View convertView, String blog) {
        super(convertView);
        name = (TextView) convertView.findViewById(R.id.name);
        timeStamp = (TextView) convertView.findViewById(R.id.time);
        description = (TextView) convertView.findViewById(R.id.descrpub);
        comment_img = (ImageView) convertView.findViewById(R.id.comment_img);
        like_img = (ImageView) convertView.findViewById(R.id.like_img);
        image = (ImageView) convertView.findViewById(R.id.cardView_image);
        progress = (ProgressBar) convertView.findViewById(R.id.progress_show);
        avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
        img_commentaire = (CircleImageView) convertView.findViewById(R.id.img_commentaire);
        multiplephotolayout = convertView.findViewById(R.id.multiplephotolayout);
        multiplephoto = convertView.findViewById(R.id.multiplephoto);
        layou3 = convertView.findViewById(R.id.layou3);
        layout4 = convertView.findViewById(R.id.layout4);
        layout5 = convertView.findViewById(R.id.layout5);
        tv_nbr_jaime = (TextSwitcher) convertView.findViewById(R.id.tv_nbr_jaime);
        tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);
        txt_commentaire = (TextView) convertView.findViewById(R.id.txt_commentaire);
        txtPercentage = (TextView) convertView.findViewById(R.id.txtPercentage);
        progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
        lay_jaime = convertView.findViewById(R.id.lay_jaime2);
        layout_jaime_click = convertView.findViewById(R.id.layout_jaime_click);
        lay_comments = convertView.findViewById(R.id.layout_comment2);
        config = convertView.findViewById(R.id.config);
    }
}
