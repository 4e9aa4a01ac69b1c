/*
 * Shows each PhotoDetails in a ViewPager page: it inflates a full-screen layout, loads the photo
 * with Glide into a zoomable PhotoView, and fills in the description, mood, location and
 * like/comment counts. A like tap changes the liked flag and count on the shared PhotoDetails
 * object and then posts a Volley request. A comment tap opens Commentload with that photo in a
 * Bundle. Each page's root view is also the key object the pager hands back to isViewFromObject
 * and destroyItem, so that root must be a RelativeLayout.
 */
package valrilin.social.network.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import valrilin.social.network.R;
import valrilin.social.network.activity.Commentload;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.PhotoDetails;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private List<PhotoDetails> photos_details;
    private LayoutInflater inflater;
    /**
     * Per-page flags, reset at the start of every instantiateItem: pos means the photo has a
     * usable position, and hum means it has a usable mood. They are read only within that same
     * call.
     */
    private Boolean pos, hum;
    private SessionManager session;

    // constructor
    public FullScreenImageAdapter(Activity activity,
                                  List<PhotoDetails> photos) {
        this._activity = activity;
        this.photos_details = photos;
        // Supplies the sender's name, avatar and id for the like request.
        this.session = new SessionManager(activity);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the page count follows changes made to it by the
        // caller.
        return this.photos_details.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the inflated root itself, so the cast throws ClassCastException unless
        // layout_fullscreen_image has a RelativeLayout root.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the pager explicitly just before
        // returning.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        final PhotoView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
        final LinearLayout progress = viewLayout.findViewById(R.id.progress);
        final TextView txt_description = viewLayout.findViewById(R.id.txt_description);
        final LinearLayout lay_humeur = viewLayout.findViewById(R.id.lay_humeur);
        final CircleImageView iv_humeur = viewLayout.findViewById(R.id.img_humeur);
        final TextView txt_humeur = viewLayout.findViewById(R.id.txt_humeur);
        final LinearLayout lay_position = viewLayout.findViewById(R.id.lay_position);
        final TextView txt_position = viewLayout.findViewById(R.id.txt_position);
        final TextView nbre_jaime = viewLayout.findViewById(R.id.countlike);
        final TextView nbre_comments = viewLayout.findViewById(R.id.countshare);
        LinearLayout lay_like = viewLayout.findViewById(R.id.lay_like);
        final ImageView img_like = viewLayout.findViewById(R.id.img_like);
        LinearLayout lay_comments = viewLayout.findViewById(R.id.lay_comment);
        final ImageView img_comments = viewLayout.findViewById(R.id.img_comment);

        pos = false;
        hum = false;

        final PhotoDetails ph = this.photos_details.get(position);
        // Adds pinch-zoom to imgDisplay. update() runs once the drawable arrives so the zoom
        // matrix fits the real image size.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imgDisplay);

        String url = ConfigURL.URL_USER_FOLDER + ph.getId_utilisateur() + "/publications/" + ph.getName_photo();

        // Both callbacks return false, so Glide still applies its normal handling. On failure,
        // both the spinner and the image are hidden and only the text remains.
        GlideApp.with(_activity).load(url).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                imgDisplay.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                imgDisplay.setVisibility(View.VISIBLE);
                attacher.update();

                return false;
            }
        }).apply(Options.fetchImage(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL, -1, null)).into(imgDisplay);

        // This is a plain-text fallback; the HTML branches below may overwrite it.
        txt_description.setText(ph.getDescription_photo());
        // A position counts only if it is not null, not the literal text "null" or "NULL", and not
        // empty.
        if (ph.getPosition() != null &&
                !ph.getPosition().equals("null") &&
                !ph.getPosition().equals("NULL") &&
                !ph.getPosition().equals("")) {
            pos = true;
        }
        // A mood uses the same test, but "0" also means no mood.
        if (ph.getHumeur() != null &&
                !ph.getHumeur().equals("0") &&
                !ph.getHumeur().equals("null") &&
                !ph.getHumeur().equals("NULL") &&
                !ph.getHumeur().equals("")) {
            hum = true;
        }

        // Descriptions of 50 characters or fewer are shown whole, with HTML rendered.
        if (ph.getDescription_photo().length() <= 50) {
            txt_description.setText(Html.fromHtml(ph.getDescription_photo()));
        } else {
            // For longer text, the truncated "show more" version is built only when there is a
            // mood or a position. Otherwise the plain text set above stays, but it still gets the
            // tap-to-expand listener.
            if (pos || hum) {
                String emo = ph.getHumeur();
                String txt = "";
                // A mood string is "icon,label": the first token is skipped and the second becomes
                // the label. For example, "a.png,Joyeux" gives txt "Joyeux".
                if (hum) {
                    StringTokenizer tokens = new StringTokenizer(emo, ",");
                    tokens.nextToken();
                    txt = tokens.nextToken();
                }
                // substring(0, 49) keeps characters 0 to 48, followed by the show-more link, the
                // amoureux icon, the mood label and, if set, " at <position>".
                txt_description.setText(Html.fromHtml(ph.getDescription_photo().substring(0, 49) + "<br /><a> <font color=\"#168be8\">"
                        + _activity.getResources().getString(R.string.show_more) + "</font><span><img src='amoureux'/></span><span> "
                        + txt + "</span>" + (pos ? "<span> " + _activity.getResources().getString(R.string.at) + " " + ph.getPosition() + "</span>" : ""),
                        new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                Drawable d = _activity.getResources().getDrawable(R.drawable.amoureux);
                                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                return d;
                            }
                        }, null));
                txt_description.setGravity(Gravity.BOTTOM);
            }
            // A tap expands the text to the full HTML description on a dark background with white
            // text. Nothing collapses it again.
            txt_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_description.setBackgroundColor(_activity.getResources().getColor(R.color.dark_gray));
                    txt_description.setTextColor(Color.WHITE);
                    txt_description.setText(Html.fromHtml(ph.getDescription_photo()));
                }
            });
        }

        nbre_jaime.setText(ph.getNbre_jaime_photo() + " " + _activity.getResources().getString(R.string.like2));
        nbre_comments.setText(ph.getNbre_comments_photo() + " " + _activity.getResources().getString(R.string.comments));

        // A liked value of "1" shows the filled icon. Both branches play the bounce animation.
        if (ph.getLiked().equals("1")) {
            img_like.setImageResource(R.drawable.ic_like_over);
            img_like.startAnimation(AnimationUtils.loadAnimation(_activity,
                    R.anim.bounce));
        } else {
            img_like.startAnimation(AnimationUtils.loadAnimation(_activity,
                    R.anim.bounce));
            img_like.setImageResource(R.drawable.ic_like_normal);
        }
        // The toggle updates the screen at once: liked "0" becomes "1" and the count goes up; any
        // other value becomes "0" and the count goes down. For example, count "4" with liked "0"
        // becomes liked "1" and "5 <like2>". The changes are written to ph, so a recreated page
        // shows them.
        lay_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ph.getLiked().equals("0")) {
                    ph.setLiked("1");
                    img_like.startAnimation(AnimationUtils.loadAnimation(_activity,
                            R.anim.bounce));
                    img_like.setImageResource(R.drawable.ic_like_over);
                    // A null count is treated as "0" before incrementing.
                    int nmbr = Integer.parseInt(ph.getNbre_jaime_photo() != null ? ph.getNbre_jaime_photo() : "0");
                    nmbr++;
                    ph.setNbre_jaime_photo(nmbr + "");
                    nbre_jaime.setText(nmbr + " " + _activity.getResources().getString(R.string.like2));
                } else {
                    ph.setLiked("0");
                    img_like.startAnimation(AnimationUtils.loadAnimation(_activity,
                            R.anim.bounce));
                    img_like.setImageResource(R.drawable.ic_like_normal);
                    int nmbr = Integer.parseInt(ph.getNbre_jaime_photo() != null ? ph.getNbre_jaime_photo() : "0");
                    nmbr--;
                    ph.setNbre_jaime_photo(nmbr + "");
                    nbre_jaime.setText(nmbr + " " + _activity.getResources().getString(R.string.like2));
                }

                // Both listeners are empty, so the local toggle stays as it is whatever the server
                // returns.
                StringRequest jreq = new StringRequest(com.android.volley.Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        String jaimetimeline = "";
                        MCrypt crypt = new MCrypt();
                        try {
                            jaimetimeline = MCrypt.bytesToHex(crypt.encrypt("jaimetimeline"));
                        } catch (Exception ignored) {

                        }
                        params.put("tag", jaimetimeline);
                        params.put("id_utilisateur", String.valueOf(ph.getId_utilisateur()));
                        params.put("id_publication", String.valueOf(ph.getId_photo()));
                        params.put("id_publicataire", ph.getId_utilisateur());
                        // The sender name is "nom prenom" from the session, and id2 is the session
                        // user's own id.
                        params.put("nom_from", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
                        params.put("avatar", session.getValue("avatar").toString());
                        params.put("id2", session.getValue("id_utilisateur").toString());

                        return params;
                    }
                };
// Adding request to request queue
                AppController.getInstance().addToRequestQueue(jreq);
            }
        });

        // The mood row shows the icon file under URL_EMOJIS_HUMEUR and the label, split from the
        // same "icon,label" string as above.
        if (ph.getHumeur() != null && !ph.getHumeur().equals("0") && !ph.getHumeur().equals("null")) {
            String emo = ph.getHumeur();
            StringTokenizer tokens = new StringTokenizer(emo, ",");
            String iv = tokens.nextToken();
            String txt = tokens.nextToken();

            lay_humeur.setVisibility(View.VISIBLE);
            txt_humeur.setVisibility(View.VISIBLE);
            iv_humeur.setVisibility(View.VISIBLE);

            String url2 = ConfigURL.URL_EMOJIS_HUMEUR + iv;
            GlideApp.with(_activity).load(url2).apply(Options.fetchImage(Options.NOSIZE, -1, null)).into(iv_humeur);
            txt_humeur.setText(txt);
        } else {
            lay_humeur.setVisibility(View.GONE);
        }
        //localisation
        if (ph.getPosition() == null || ph.getPosition().equals("") || ph.getPosition().equals("null") || ph.getPosition().equals("NULL")) {
            lay_position.setVisibility(View.GONE);
        } else {
            lay_position.setVisibility(View.VISIBLE);
            txt_position.setText(ph.getPosition());
        }

        // Opens Commentload with this page's photo under "photos" and type 2. The page position is
        // captured when the listener is created.
        lay_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_comments.startAnimation(AnimationUtils.loadAnimation(_activity,
                        R.anim.bounce));
                Intent intent = new Intent(_activity, Commentload.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", photos_details.get(position));
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                _activity.startActivity(intent);
            }
        });

        ((ViewPager) container).addView(viewLayout);

        // The returned view is the key object that the pager later passes to isViewFromObject and
        // destroyItem.
        return viewLayout;
    }

    /**
     * Removes the page view, which is the RelativeLayout root returned by instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
