package valrilin.social.network.activity.viewutils;

import android.content.Context;
import android.util.AttributeSet;

import valrilin.social.network.R;
import valrilin.social.network.profil.SampleHeaderView;

/**
 * Header of the own-blog screen (ActivityBlogProfil1): cover, blog picture, title, description,
 * blog switcher and edit buttons, inflated from headerprofilblog, with the expanded and collapsed
 * colours of SampleHeaderView.
 */
public class SampleHeaderProfilView extends SampleHeaderView {

    public SampleHeaderProfilView(Context context) {
        this(context, null);
    }

    public SampleHeaderProfilView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleHeaderProfilView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.headerprofilblog);
    }
}
