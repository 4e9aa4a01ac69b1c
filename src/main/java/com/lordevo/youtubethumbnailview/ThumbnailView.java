package com.lordevo.youtubethumbnailview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Preview of a YouTube link: the video's high-quality thumbnail
 * (https://img.youtube.com/vi/ID/hqdefault.jpg, loaded with Glide, cropped to 16:9) with a play
 * mark, and the video title along the top, read from YouTube's oEmbed answer. The look comes from
 * the youtube_* attributes of the ThumbnailView styleable; the youtube_time* attributes are not
 * used because no public answer without an API key gives the duration.
 */
public class ThumbnailView extends FrameLayout {

    private static final String THUMBNAIL_URL = "https://img.youtube.com/vi/%s/hqdefault.jpg";
    private static final String OEMBED_URL = "https://www.youtube.com/oembed?format=json&url=";

    private static final Pattern VIDEO_PARAM = Pattern.compile("[?&]v=");

    private static RequestQueue sRequestQueue;

    private final ImageView thumbnailImage;
    private final ImageView playImage;
    private final TextView titleText;
    private int minThumbnailWidth;
    private boolean titleVisible = true;
    private String videoId;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        thumbnailImage = new ImageView(context);
        thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailImage.setBackgroundColor(Color.BLACK);
        addView(thumbnailImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playImage = new ImageView(context);
        playImage.setImageResource(android.R.drawable.ic_media_play);
        addView(playImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        titleText = new TextView(context);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setVisibility(View.GONE);
        addView(titleText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailView, defStyleAttr, 0);
        try {
            final float density = getResources().getDisplayMetrics().density;
            final int defaultPadding = (int) (8 * density);
            minThumbnailWidth = a.getDimensionPixelSize(R.styleable.ThumbnailView_youtube_minThumbnailWidth, 0);
            titleVisible = a.getBoolean(R.styleable.ThumbnailView_youtube_titleVisible, true);
            titleText.setTextColor(a.getColor(R.styleable.ThumbnailView_youtube_titleColor, Color.WHITE));
            titleText.setBackgroundColor(a.getColor(R.styleable.ThumbnailView_youtube_titleBackgroundColor, 0x99000000));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ThumbnailView_youtube_titleTextSize,
                    getResources().getDimension(R.dimen.title_text_size)));
            titleText.setMaxLines(a.getInt(R.styleable.ThumbnailView_youtube_titleMaxLines, 2));
            titleText.setPadding(
                    a.getDimensionPixelSize(R.styleable.ThumbnailView_youtube_titlePaddingLeft, defaultPadding),
                    a.getDimensionPixelSize(R.styleable.ThumbnailView_youtube_titlePaddingTop, defaultPadding),
                    a.getDimensionPixelSize(R.styleable.ThumbnailView_youtube_titlePaddingRight, defaultPadding),
                    a.getDimensionPixelSize(R.styleable.ThumbnailView_youtube_titlePaddingBottom, defaultPadding));
        } finally {
            a.recycle();
        }
    }

    /**
     * Shows the thumbnail and title of the video a link points to (watch?v=ID, youtu.be/ID,
     * /embed/ID or /shorts/ID). A link without a video id clears the view.
     */
    public void loadThumbnail(String youtubeUrl) {
        final String id = extractVideoId(youtubeUrl);
        videoId = id;
        titleText.setText(null);
        titleText.setVisibility(View.GONE);
        if (id == null) {
            Glide.with(this).clear(thumbnailImage);
            thumbnailImage.setImageDrawable(null);
            return;
        }
        Glide.with(this).load(String.format(THUMBNAIL_URL, id)).into(thumbnailImage);
        if (titleVisible) {
            loadTitle(youtubeUrl, id);
        }
    }

    private void loadTitle(String youtubeUrl, final String id) {
        final String link = youtubeUrl.startsWith("http") ? youtubeUrl : "https://" + youtubeUrl;
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, OEMBED_URL + Uri.encode(link), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final String title = response.optString("title", "");
                        // A recycled row may show another video by now.
                        if (id.equals(videoId) && !title.isEmpty()) {
                            titleText.setText(title);
                            titleText.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No title: the thumbnail alone is shown.
                    }
                });
        request.setTag(this);
        final RequestQueue queue = requestQueue(getContext());
        queue.cancelAll(this);
        queue.add(request);
    }

    private static synchronized RequestQueue requestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    static String extractVideoId(String url) {
        if (url == null) {
            return null;
        }
        String id = null;
        final String trimmed = url.trim();
        final Matcher param = VIDEO_PARAM.matcher(trimmed);
        if (param.find()) {
            id = trimmed.substring(param.end());
        } else {
            for (String marker : new String[]{"youtu.be/", "/embed/", "/shorts/"}) {
                final int at = trimmed.indexOf(marker);
                if (at >= 0) {
                    id = trimmed.substring(at + marker.length());
                    break;
                }
            }
        }
        if (id == null) {
            return null;
        }
        for (char end : new char[]{'&', '?', '#', '/'}) {
            final int at = id.indexOf(end);
            if (at >= 0) {
                id = id.substring(0, at);
            }
        }
        return id.isEmpty() ? null : id;
    }

    /**
     * At least minThumbnailWidth wide, and 16:9 unless the layout fixes the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = minThumbnailWidth;
        }
        width = Math.max(width, minThumbnailWidth);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = width * 9 / 16;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
