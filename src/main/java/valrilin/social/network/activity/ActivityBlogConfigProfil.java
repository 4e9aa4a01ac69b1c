package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Settings menu of the member's own blog, opened from the gear of ActivityBlogProfil1 with the
 * blog in the "blog" extra. Each row opens an existing screen: customise the look
 * (EditProfilBlogActivity1), invite friends to subscribe or to become admins. The subscribers
 * are the second page of ActivityBlogProfil1 (ListSubscriberFragment).
 */
public class ActivityBlogConfigProfil extends AppCompatActivity {

    private static final int SEND_INVITATION = 201;

    /**
     * The blog from the "blog" extra, passed on unchanged to EditProfilBlogActivity1.
     */
    private Blog blog;

    private ImageView ivBack;
    private ImageView ivBlogProfil;
    private TextView tvBlogName;
    private TextView tvBlogCategory;
    private LinearLayout llEditBlog;
    private LinearLayout llInviteSubscribers;
    private LinearLayout llInviteAdmins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a blog there is nothing to configure, so the screen closes before any layout is
        // set, as ActivityBlogProfil1 does.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || bundle.getSerializable("blog") == null) {
            finish();
            return;
        }
        blog = (Blog) bundle.getSerializable("blog");
        setContentView(R.layout.blogconfigprofil);
        initContent();
    }

    private void initContent() {
        ivBack = (ImageView) findViewById(R.id.ivBackConfigBlog);
        ivBlogProfil = (ImageView) findViewById(R.id.ivConfigBlogProfil);
        tvBlogName = (TextView) findViewById(R.id.tvConfigBlogName);
        tvBlogCategory = (TextView) findViewById(R.id.tvConfigBlogCategory);
        llEditBlog = (LinearLayout) findViewById(R.id.llConfigEditBlog);
        llInviteSubscribers = (LinearLayout) findViewById(R.id.llConfigInviteSubscribers);
        llInviteAdmins = (LinearLayout) findViewById(R.id.llConfigInviteAdmins);

        tvBlogName.setText(blog.getTitre());
        tvBlogCategory.setText(blog.getCategory());

        // Same rule as the blog header: these names mean no uploaded picture.
        String media = blog.getMedia_profil();
        if (media == null || media.equals("default.jpg") || media.equals("default.jpeg") || media.equals("")) {
            ivBlogProfil.setImageResource(R.drawable.ic_blog_icon);
        } else {
            GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + blog.getId_blog() + "/" + media)
                    .apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_blog_icon, null))
                    .circleCrop()
                    .into(ivBlogProfil);
        }

        eventHandler();
    }

    private void eventHandler() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        llEditBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llEditBlogOnClick();
            }
        });
        llInviteSubscribers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invitation screens take the blog id from ActivityBlogProfil1.getInstance(),
                // which is the profile screen below this one.
                Intent intent = new Intent(ActivityBlogConfigProfil.this,
                        ListFriendInvitToSubscribActivity.class);
                startActivityForResult(intent, SEND_INVITATION);
            }
        });
        llInviteAdmins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBlogConfigProfil.this,
                        ListFriendInvitToAdminActivity.class);
                startActivityForResult(intent, SEND_INVITATION);
            }
        });
    }

    /**
     * EditProfilBlogActivity1 reads the blog from the "blog" extra. On saving it finishes the
     * profile screen and opens a new one, so this menu closes too and does not show stale data.
     */
    private void llEditBlogOnClick() {
        Intent intent = new Intent(this, EditProfilBlogActivity1.class);
        intent.putExtra("blog", blog);
        startActivity(intent);
        finish();
    }
}
