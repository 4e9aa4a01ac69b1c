/*
 * Shows a profile screen in one of two modes, chosen by the serialized "user" extra. With no user,
 * it shows the signed-in account from the session and lets the owner replace the avatar or cover
 * picture. Otherwise it shows that person's profile with invite and message controls. onCreate
 * binds the views, builds a four-page ViewPager inside a ScrollableLayout that forwards scroll
 * checks and flings to the visible page, and then calls getInfoProfil and initEvent. Picture
 * changes run from popup menu to camera or gallery, crop, local preview and upload, with FLAG
 * carrying the avatar-or-cover choice across these asynchronous steps.
 */
package valrilin.social.network.profil;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityMessageContact;
import valrilin.social.network.activity.ActivityMoney;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.activity.ActivitySettings;
import valrilin.social.network.activity.Camera;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.NotificationsActivityNew;
import valrilin.social.network.activity.SearchAmisActivity;
import valrilin.social.network.activity.Upload;
import valrilin.social.network.badge.BadgeView;
import me.leolin.shortcutbadger.ShortcutBadger;
import valrilin.social.network.crop.Crop;
import valrilin.social.network.fragments.FeedProfilFragment;
import valrilin.social.network.fragments.FriendsFragment;
import valrilin.social.network.fragments.ListPublicArticleHeartStrokeFragment1;
import valrilin.social.network.fragments.PhotoFragment;
import valrilin.social.network.fragments.TransitionHelper;
import valrilin.social.network.helper.RealPathUtil;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.inter.CanScrollVerticallyDelegate;
import valrilin.social.network.inter.OnFlingOverListener;
import valrilin.social.network.inter.OnScrollChangedListener;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.scrollable.CCFAnimator;
import valrilin.social.network.scrollable.ScrollableLayout;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PermissionUtils;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.UploadFileToServer;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Mode is decided by the static user field: null means the signed-in account read from the
 * session, non-null means another person's profile. Nearly every method below branches on that one
 * test.
 */
public class FragmentPagerActivity extends BaseActivity {


    private SessionManager session;
    private TextView tvNbPara, tvNbFriend, tvNbPost;
    private SQLiteHandler sqLiteHandler;
    FeedProfilFragment feedprofilfragment;
    ListPublicArticleHeartStrokeFragment1 heartStrokeFragment;
    PhotoFragment photoFragment;
    /**
     * Static, so it is shared by every instance of this activity. Opening a second profile
     * overwrites it, which is why onResume reads it back from this instance's own intent. It is
     * read when the messenger button is clicked, inside sendinvit's parameters, by getInfoProfil
     * and by the broadcast listener.
     */
    private static Amis user;
    private ImageView couverture_picture, notification, home, bank, back_pressed;
    private TextView fullnameprofil, tv_fonction, tv_fonction2, home_bottom_text, notification_bottom_text, bank_bottom_text, tv_sendInvt;
    private TabLayout tabsLayout;
    private Drawable drawable, drawable1, drawable2;
    private ContextThemeWrapper wrapper, wrapperselected;
    private LinearLayout details_layout;
    private ImageButton btn_details;
    private CircleImageView prof;
    private RelativeLayout messengerbtn;


    /**
     * On the signed-in user's own profile this whole set is requested at start.
     * initGalleryPermission requests it again when Android says a rationale should be shown for
     * storage reading.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Passed to PermissionUtils.requestIfNeeded in both places where the full PERMISSIONS set is
     * requested.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1000;
    private Camera camera;
    /**
     * Serves both as the gallery picker's activity request code and as the permission request code
     * in initGalleryPermission. initPermissionHandleCrop adds 8150 to it, giving 9152, so its
     * permission request carries a different code.
     */
    private static final int REQUEST_GALLERY = 1002;
    private ImageView imageView;
    /**
     * 0 until a popup item is chosen. openPopup sets 1 for the avatar and openPopupCouverture sets
     * 2 for the cover. It must still hold that choice when camera, gallery, crop and upload
     * results come back, because onActivityResult, beginCrop, handleCrop, alertDialog and the
     * upload callbacks all read it then. Example: choosing the cover from the gallery sets 2, so
     * beginCrop asks for an 800 by 400 aspect.
     */
    private int FLAG = 0;
    /**
     * couverture and avatarUrl are the full image URLs built in initEvent and reused by
     * alertDialog. realPath holds the latest local file: first the resolved gallery or resized
     * camera file, then the crop output that is uploaded.
     */
    private String couverture, realPath = "", avatarUrl;
    static int tt = 0;
    private TextView actualiser, friends3;
    /**
     * Attached to the notification button in onCreate. It is created even when there is nothing to
     * show, so the click handler can always call it.
     */
    private BadgeView badge = null;
    private SQLMessageHelperImpl sqlMessageHelper;
    private AppCompatTextView tvState;
    /**
     * Supplies the expanded and collapsed colors that the scroll listener blends between.
     */
    private SampleHeaderView header;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_fragment_pager);
        // The three fragments are created before setupViewPager so that each can receive the user
        // first. The fourth page is created inside setupViewPager.
        feedprofilfragment = new FeedProfilFragment();
        photoFragment = new PhotoFragment();
        heartStrokeFragment = new ListPublicArticleHeartStrokeFragment1();

        // Session and local database come from the shared AppController. The message helper is a
        // new instance bound to this activity.
        this.session = AppController.getInstance().getSession();
        this.sqLiteHandler = AppController.getInstance().getSqLiteHandler();
        this.sqlMessageHelper = new SQLMessageHelperImpl(this);

        tvNbPara = findView(R.id.tvNbPara);
        tvNbFriend = findView(R.id.tvNbFriend);
        tvNbPost = findView(R.id.tvNbPost);



        ScrollableLayout scrollableLayout = findView(R.id.scrollable_layout);
        header = findView(R.id.header);
        ViewPager viewPager = findView(R.id.view_pager);
        tabsLayout = findView(R.id.tabs);


        // getExtras() must return a Bundle, so the starting intent has to carry extras. An intent
        // with extras but no "user" entry yields null and therefore the own-profile mode.
        user = (Amis) getIntent().getExtras().getSerializable("user");

        // All three pages receive the same value, null included, before they are attached to the
        // pager.
        heartStrokeFragment.setUser(user);
        feedprofilfragment.setUser(user);
        photoFragment.setUser(user);

        home = (ImageView) findViewById(R.id.home);
        bank = (ImageView) findViewById(R.id.bank);
        notification = (ImageView) findViewById(R.id.notification);
        home_bottom_text = (TextView) findViewById(R.id.home_bottom_text);
        bank_bottom_text = (TextView) findViewById(R.id.bank_bottom_text);
        notification_bottom_text = (TextView) findViewById(R.id.notification_bottom_text);
        ImageView view = (ImageView) findViewById(R.id.edit_img);



        // Device permissions for camera, storage and location are asked for only when viewing
        // one's own profile, where picture changes are offered.
        if (user == null) {
            PermissionUtils.requestIfNeeded(this, PERMISSIONS, REQUEST_CAMERA_PERMISSION);
        }

        // Must run before the tab code below and before CurrentFragmentImpl is built.
        // setupWithViewPager creates the tabs from the adapter, and CurrentFragmentImpl reads the
        // adapter once from the pager.
        setupViewPager(viewPager);
        // With four pages, a limit of 3 keeps every page attached, so the tag lookup in
        // CurrentFragmentImpl finds whichever page is current once it has been added.
        viewPager.setOffscreenPageLimit(3);
        // One tab is created per page. Because getPageTitle returns null, the tabs start without
        // labels until the code below sets icons or text.
        tabsLayout.setupWithViewPager(viewPager);

        // The same vector icons are inflated against one of these two themes. Which theme is used
        // is the only thing that marks a tab as selected above API 21.
        wrapperselected = new ContextThemeWrapper(this, R.style.SelectedScene);
        wrapper = new ContextThemeWrapper(this, R.style.DefaultScene);

        // Above API 21 the first three tabs get themed vector icons, with the publication icon
        // selected at start. Otherwise they get text labels, and the two rgb colors passed to
        // setTabTextColors give the normal and selected label color.
        if (Build.VERSION.SDK_INT > 21) {
            drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_publication_icon, wrapperselected.getTheme());
            drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_photo_icon, wrapper.getTheme());
            drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_amis_icon, wrapper.getTheme());

            // setupViewPager added the pages first; indices 0, 1 and 2 follow
            // the addFrag order.
            tabsLayout.getTabAt(0).setIcon(drawable);
            tabsLayout.getTabAt(1).setIcon(drawable1);
            tabsLayout.getTabAt(2).setIcon(drawable2);
        } else {
            tabsLayout.setTabTextColors(Color.rgb(0, 0, 0), Color.rgb(22, 74, 232));
            tabsLayout.getTabAt(0).setText(getResources().getString(R.string.journal));
            tabsLayout.getTabAt(1).setText(getResources().getString(R.string.photos));
            tabsLayout.getTabAt(2).setText(getResources().getString(R.string.coupdecoeur));

        }
        // The fourth tab is given text in both branches and never receives an icon.
        tabsLayout.getTabAt(3).setText(getResources().getString(R.string.friends));

        // The tab strip serves as the drag handle for the scrollable layout.
        scrollableLayout.setDraggableView(tabsLayout);


        LinearLayout homeBtn = (LinearLayout) findViewById(R.id.home_bottom);
        LinearLayout messagesBtn = (LinearLayout) findViewById(R.id.message_bottom);
        LinearLayout notificationBtn = (LinearLayout) findViewById(R.id.notification_bottom);
        LinearLayout layout = (LinearLayout) findViewById(R.id.menu_bottom);
        LinearLayout editbtn = (LinearLayout) findViewById(R.id.edit);
        back_pressed = (ImageView) findViewById(R.id.back_pressed);
        couverture_picture = (ImageView) findViewById(R.id.couverture_picture);
        prof = (CircleImageView) findViewById(R.id.prof);
        fullnameprofil = (TextView) findViewById(R.id.fullnameprofil);
        tv_fonction = (TextView) findViewById(R.id.tv_fonction);
        messengerbtn = (RelativeLayout) findViewById(R.id.messengerbtn);
        tv_sendInvt = (TextView) findViewById(R.id.tv_sendInvt);
        actualiser = (TextView) findViewById(R.id.actualiser);
        friends3 = (TextView) findViewById(R.id.friends3);

        // Marks the home item as the active entry of the bottom bar.
        home_bottom_text.setTextColor(getResources().getColor(R.color.new_design_purple_recherche));
        home.setImageResource(R.drawable.ic_home_purple);


        // Looks up the page on screen afresh on every call instead of caching it, so the two
        // delegates below always follow the page the user is on.
        final CurrentFragment currentFragment = new CurrentFragmentImpl(viewPager, getSupportFragmentManager());

        // Answers with the current page's own scroll state. It returns false while no page
        // fragment can be found under the pager's tag.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                final FragmentPagerFragment fragment = currentFragment.currentFragment();
                return fragment != null && fragment.canScrollVertically(direction);
            }
        });
        // A fling that runs past the header is passed to the visible page with its y and duration.
        // It is dropped if no page is attached.
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                final FragmentPagerFragment fragment = currentFragment.currentFragment();
                if (fragment != null) {
                    fragment.onFlingOver(y, duration);
                }
            }
        });

        // The search field is used only as a button here. A click opens SearchAmisActivity, and no
        // text is read from the field.
        EditText txt_search = findViewById(R.id.txt_search);
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FragmentPagerActivity.this.getApplicationContext(),
                        SearchAmisActivity.class);

                startActivity(intent);
            }
        });

        ImageView messenger = (ImageView) findViewById(R.id.messenger);
        messenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FragmentPagerActivity.this.getApplicationContext(),
                        ActivityMessageContact.class);

                startActivity(intent);
            }
        });


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FragmentPagerActivity.this.getApplicationContext(), Upload.class);

                startActivity(intent);

            }
        };
        editbtn.setOnClickListener(listener);

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Main.class);
                startActivity(intent);
            }
        });
        messagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityMoney.class);
                startActivity(intent);
            }
        });

        // Utils.getNumberBadge is read twice, once for the test and once for the text. The badge
        // is drawn only when the count is above zero.
        badge = new BadgeView(this, notificationBtn);
        if (Utils.getNumberBadge(session) > 0) {
            badge.setText(String.valueOf(Utils.getNumberBadge(session)));
            badge.setTextColor(ContextCompat.getColor(this, R.color.white));
            badge.setTextSize(13);
            badge.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.show();

        }

        // Clears the unread state locally before opening the notification list. It hides the
        // badge, resets tt, marks notifications, referrals and invitations as read in SQLite,
        // posts sendLu, stores "0" as the session count and sets the launcher badge to 0. Then it
        // starts NotificationsActivityNew with "id" "3" through a scene transition. The local
        // reset does not wait for the server reply.
        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (badge.isShown()) {
                    badge.hide(true);
                }
                FragmentPagerActivity.tt = 0;
                sqLiteHandler.updateNotification();
                sqLiteHandler.updateParrainage();
                sqLiteHandler.updateInvitations();
                sendLu();
                session.setValue("countnotification", "0");
                ShortcutBadger.applyCount(FragmentPagerActivity.this, 0);
                if (badge != null) {
                    badge.hide();
                }
                final Intent i = new Intent(FragmentPagerActivity.this, NotificationsActivityNew.class);
                i.putExtra("id", "3");
                transitionTo(i);
            }
        });


        // Rebuilds all three icons so that exactly one uses the selected theme. Example: picking
        // position 1 creates the photo icon with SelectedScene and the publication and friends
        // icons with DefaultScene. Nothing happens at or below API 21, where label colors mark
        // selection, or for position 3, which has no case.
        tabsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                switch (tab.getPosition()) {

                    case 0:
                        if (Build.VERSION.SDK_INT > 21) {
                            drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_publication_icon, wrapperselected.getTheme());
                            drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_photo_icon, wrapper.getTheme());
                            drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_amis_icon, wrapper.getTheme());


                            tab.setIcon(drawable);
                            tabsLayout.getTabAt(1).setIcon(drawable1);
                            tabsLayout.getTabAt(2).setIcon(drawable2);


                        }


                        break;
                    case 1:
                        if (Build.VERSION.SDK_INT > 21) {
                            drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_publication_icon, wrapper.getTheme());
                            drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_photo_icon, wrapperselected.getTheme());
                            drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_amis_icon, wrapper.getTheme());

                            tab.setIcon(drawable1);
                            tabsLayout.getTabAt(0).setIcon(drawable);
                            tabsLayout.getTabAt(2).setIcon(drawable2);


                        }

                        break;
                    case 2:
                        if (Build.VERSION.SDK_INT > 21) {
                            drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_publication_icon, wrapper.getTheme());
                            drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_photo_icon, wrapper.getTheme());
                            drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_amis_icon, wrapperselected.getTheme());

                            tab.setIcon(drawable2);
                            tabsLayout.getTabAt(1).setIcon(drawable1);
                            tabsLayout.getTabAt(0).setIcon(drawable);


                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // Keeps the tabs pinned and fades the header color. While y is below maxY the tabs are not
        // moved. Past it they are shifted down by y - maxY, so with maxY 600 and y 650 the shift
        // is 50. The ratio y / maxY runs from 0 for the expanded color to 1 for the collapsed one,
        // so y 300 gives 0.5.
        scrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {
            // Built once per listener from the header's two colors, so later header color changes
            // are not picked up.
            final CCFAnimator mAnimator = CCFAnimator.rgb(header.getExpandedColor(), header.getCollapsedColor());

            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                final float tabsTranslationY;
                if (y < maxY) {
                    tabsTranslationY = .0F;
                } else {
                    tabsTranslationY = y - maxY;
                }

                tabsLayout.setTranslationY(tabsTranslationY);
                final float ratio = (float) y / maxY;
                header.setBackgroundColor(mAnimator.getColor(ratio));
            }
        });

        // Both calls come after every view is bound and depend on the user value read above.
        getInfoProfil();
        initEvent();


    }

    /**
     * Sets up the header area for the current mode. It wires the back button, builds the cover and
     * avatar URLs, loads both images, fills in name and function, and shows the invite, friend,
     * settings or messenger controls that match the relationship with the viewed person.
     */
    public void initEvent() {

        back_pressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the owner can tap the avatar or cover to open the change menus. Both URLs are built
        // from session values, so "id_utilisateur", "photo_couverture" and "avatar" must be
        // present for toString() to work.
        if (user == null) {
            prof.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopup(v);
                }
            });

            couverture_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopupCouverture(v);

                }
            });

            // Form: URL_USER_FOLDER + id + "/couverture/" + file name. The avatar uses
            // "/profil/130x130/" instead. Example: id 42 and cover file c.jpg give URL_USER_FOLDER
            // + "42/couverture/c.jpg".
            this.couverture = ConfigURL.URL_USER_FOLDER + session.getValue("id_utilisateur").toString() + "/couverture/" + session.getValue("photo_couverture").toString();

            this.avatarUrl = ConfigURL.URL_USER_FOLDER + session.getValue("id_utilisateur").toString() + "/profil/130x130/" + session.getValue("avatar").toString();

        } else {
            // The same URL layout is used, with the id and file names taken from the viewed
            // person's record.
            this.couverture = ConfigURL.URL_USER_FOLDER + user.getId() + "/couverture/" + user.getPhoto_couverture();

            this.avatarUrl = ConfigURL.URL_USER_FOLDER + user.getId() + "/profil/130x130/" + user.getAvatar();
        }

        // If "default" occurs anywhere in the whole URL, the bundled placeholder is shown and
        // nothing is fetched.
        if (couverture.contains("default")) {
            couverture_picture.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.photo_couverture));
        } else {

            // thumbnail(0.01f) first shows a 1% size version while the full image loads. On
            // failure the listener puts the placeholder in place. Returning false from both
            // callbacks lets Glide go on with its normal handling of the target.
            GlideApp.with(this.getApplicationContext())
                    .load(couverture)
                    .thumbnail(0.01f)
                    .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            couverture_picture.setImageResource(R.drawable.photo_couverture);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                    })
                    .into(couverture_picture);


        }
        // The avatar follows the same "default" rule as the cover, but its fallback drawable is
        // picked by PictureUtils.getImageAvatar from the sexe value. On success the drawable is
        // set directly, and returning false lets the target set it as well.
        if (avatarUrl.contains("default")) {
            prof.setImageResource(R.drawable.photo_couverture);
        } else {
            String sexe;
            // The session stores sexe as an int while the user record holds a String, so the
            // session value is converted to give both modes the same argument type.
            if (user == null) {
                sexe = String.valueOf(session.getValueInt("sexe"));
            } else {
                sexe = user.getSexe();
            }
            GlideApp.with(this.getApplicationContext())
                    .load(avatarUrl)
                    .thumbnail(0.01f)
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(sexe), null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            prof.setImageResource(R.drawable.photo_couverture);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            prof.setImageDrawable(resource);

                            return false;
                        }

                    })
                    .into(prof);

        }
        String nom;
        String prenom;

        String fonction;
        // Name and function come from the session on one's own profile and from the user record
        // otherwise.
        if (user == null) {
            String country_code = session.getValue("code_pays").toString();

            nom = session.getValue("nom").toString();
            prenom = session.getValue("prenom").toString();
            fonction = session.getValue("fonction").toString();
            String adresse = session.getValue("adresse").toString();
            String pays = session.getValue("pays").toString();

        } else {
            String country_code = user.getCode_pays();

            nom = user.getNom();
            prenom = user.getPrenom();
            fonction = user.getFonction();
            String adresse = user.getAdresse();
            String pays = user.getPays();

        }

        tv_fonction.setText(fonction);

        this.fullnameprofil.setText(Utils.getName(prenom, nom));

        tv_fonction.setText(Utils.toUpperCaseFirstLetter(fonction, getApplicationContext()));

        // Own profile: the invite button and friends label are hidden, actualiser is shown as a
        // link to ActivitySettings, and the messenger button is hidden.
        if (user == null) {


            tv_sendInvt.setVisibility(View.GONE);
            actualiser.setVisibility(View.VISIBLE);
            friends3.setVisibility(View.GONE);
            actualiser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FragmentPagerActivity.this, ActivitySettings.class);
                    startActivity(intent);
                }
            });
            messengerbtn.setVisibility(View.GONE);
        } else {
            messengerbtn.setVisibility(View.VISIBLE);
            // The lookups run at click time, so they reflect the local data as it is then. The
            // permission-checked friend record and the stored messages exchanged with this person,
            // in either direction, open ActivitySendMessage1 with "msg" and "amis" only when both
            // are found. Otherwise the general contact list opens.
            messengerbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    Amis amis = FragmentPagerActivity.this.
                            sqLiteHandler.getAmisWithPermission(FragmentPagerActivity.user.getId());
                    // quotes are doubled so the id cannot break out of the SQL string literal
                    String safeId = FragmentPagerActivity.user.getId().replace("'", "''");
                    ArrayList<Message> listMessage = FragmentPagerActivity.this.
                            sqlMessageHelper.getList(Message.class, "user_to='"
                                    + safeId + "' OR user_from='" + safeId + "'");

                    if (amis != null && listMessage != null) {

                        bundle.putSerializable("msg", listMessage);
                        bundle.putSerializable("amis", amis);

                        Intent intent = new Intent(FragmentPagerActivity.this, ActivitySendMessage1.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(FragmentPagerActivity.this.getApplicationContext(),
                                ActivityMessageContact.class);

                        startActivity(intent);
                    }

                }
            });

            // Three relationship states decide the controls. A friend shows the friends3 label and
            // keeps the messenger button. A pending invitation shows the "invitation sent" text
            // with no click action. No relation shows the send-invitation button. The messenger
            // button is hidden in both non-friend states.
            Amis friend = sqLiteHandler.getAmisWithPermission(user.getId());

            if (friend == null) {
                Amis amis_attente = sqLiteHandler.getAmisAttenteWithPermission(user.getId());
                if (amis_attente == null) {
                    tv_sendInvt.setVisibility(View.VISIBLE);
                    actualiser.setVisibility(View.GONE);
                    friends3.setVisibility(View.GONE);
                    messengerbtn.setVisibility(View.GONE);
                    tv_sendInvt.setText(getResources().getString(R.string.sendinvitation));
                    // The button is disabled and relabelled at once, before the server answers, so
                    // a second tap cannot send a second invitation. A failed request offers it again.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // this is the anonymous listener itself. It is handed to sendinvit so
                            // the error handler can attach it again.
                            sendinvit(this);
                            tv_sendInvt.setOnClickListener(null);
                            tv_sendInvt.setEnabled(false);
                            tv_sendInvt.setText(getResources().getString(R.string.invitation_sent));
                        }
                    };
                    tv_sendInvt.setOnClickListener(listener);

                } else {
                    tv_sendInvt.setVisibility(View.VISIBLE);
                    actualiser.setVisibility(View.GONE);
                    friends3.setVisibility(View.GONE);
                    messengerbtn.setVisibility(View.GONE);
                    tv_sendInvt.setText(getResources().getString(R.string.invitation_sent));
                }
            } else {
                tv_sendInvt.setVisibility(View.GONE);
                actualiser.setVisibility(View.GONE);
                friends3.setVisibility(View.VISIBLE);

            }


            actualiser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FragmentPagerActivity.this, ActivitySettings.class);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Page order here fixes the tab positions: 0 FeedProfilFragment, 1 PhotoFragment, 2
     * ListPublicArticleHeartStrokeFragment1, 3 FriendsFragment. The titles are stored, but getPageTitle returns null,
     * so the visible labels come from onCreate.
     */
    private void setupViewPager(ViewPager viewPager) {
        // The adapter is built on the activity's support FragmentManager, which
        // CurrentFragmentImpl later searches for the attached pages.
        FragmentPagerActivity.ViewPagerAdapter adapter = new FragmentPagerActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(feedprofilfragment, getResources().getString(R.string.publications));
        adapter.addFrag(photoFragment, getResources().getString(R.string.coupdecoeur));
        adapter.addFrag(heartStrokeFragment, getResources().getString(R.string.abonnements));
        // The friends page is created here with the same user, and no field keeps a reference to
        // it.
        FriendsFragment friendsFragment = new FriendsFragment();
        friendsFragment.setUser(user);
        adapter.addFrag(friendsFragment, getResources().getString(R.string.friends));
        viewPager.setAdapter(adapter);
    }


    /**
     * Posts an invitation to the viewed person. The body carries the tag produced by Utils.crypt,
     * the sender's session id, the receiver's id and the sender's name. A reply that cannot be
     * parsed is logged, and the button keeps its "invitation sent" state. The retry listener is
     * put back only on a Volley error response.
     */
    public void sendinvit(final View.OnClickListener retry) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // The invitee is stored as pending only when the server answers
                            // success 0. A network error stores nothing.
                            JSONObject jObj = new JSONObject(response);
                            int success = jObj.getInt("success");

                            if (success == 0) {
                                sqLiteHandler.addAmisattente(FragmentPagerActivity.user);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        tv_sendInvt.setEnabled(true);
                        tv_sendInvt.setText(getResources().getString(R.string.sendinvitation));
                        tv_sendInvt.setOnClickListener(retry);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String tag_string_req = Utils.crypt("sendinvite");
                params.put("tag", tag_string_req);
                params.put("id_from", session.getValue("id_utilisateur").toString());
                params.put("id_to", FragmentPagerActivity.user.getId());
                // The sender name is the session nom, one space, then prenom. For example, nom "A"
                // and prenom "B" give "A B".
                params.put("nom_from", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
                return params;
            }

        };

        // The request is queued through AppController under the tag "sendinvite".
        AppController.getInstance().addToRequestQueue(postRequest, "sendinvite");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
                Bitmap bitmap = camera.getCameraBitmap();
                if (bitmap != null) {
                    // Replaces realPath with the resized file's path. The 1000 matches the image
                    // height given to the Camera builder in openCamera.
                    this.realPath = camera.resizeAndGetCameraBitmapPath(1000);
                    String key = "";
                    if (FLAG == 1) {
                        GlideApp
                                .with(getApplicationContext())
                                .load(new File(this.realPath))
                                .apply(Options.fetchImage(Options.PROFIL, -1, null))
                                .into(prof);
                        key = "updateprofil";
                    } else if (FLAG == 2) {
                        GlideApp
                                .with(getApplicationContext())
                                .load(new File(this.realPath))
                                .apply(Options.fetchImage(Options.PROFIL, -1, null))
                                .into(couverture_picture);
                        key = "uploadcouverture";
                    }
                    // An empty key means FLAG was neither 1 nor 2, so no upload is started.
                    if (!key.equals("")) {

                        UploadFileToServer.Builder builder = UploadFileToServer.builder();
                        UploadFileToServer uploadFileToServer = builder.with(FragmentPagerActivity.this)
                                .key(key)
                                .url(ConfigURL.URL_REGISTER + "/couverture.php")
                                .idutilisateur(session.getValue("id_utilisateur").toString())
                                .realPath(realPath)
                                .listener(new UploadFileToServer.OnExecute() {
                                    @Override
                                    public void onPre() {

                                    }

                                    @Override
                                    public void onPost(String result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            boolean error = jsonObject.getBoolean("result");
                                            if (!error) {
                                                if (FLAG == 1) {
                                                    session.setValue("avatar", jsonObject.getString("couverture"));

                                                } else if (FLAG == 2) {

                                                    session.setValue("photo_couverture", jsonObject.getString("couverture"));

                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onPublish(int p) {

                                    }
                                }).build();
                        uploadFileToServer.execute();

                    }

                }
            } else if (requestCode == REQUEST_GALLERY) {
                // Below API 19 the path comes from the 11-to-18 helper, and from the API 19 helper
                // otherwise. In both cases the crop starts from the picked content URI, and
                // realPath is later replaced by the crop output. data must be non-null here.
                if (Build.VERSION.SDK_INT < 19) {
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                    beginCrop(data.getData());
                } else {
                    realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                    beginCrop(data.getData());
                }

            }
            // Checked separately from the camera and gallery branches, because the crop result
            // comes back as its own request code after beginCrop.
            if (requestCode == Crop.REQUEST_CROP) {
                initPermissionHandleCrop(resultCode, data);
            }
        }
    }

    /**
     * The destination is placed in the app cache and named after the last segment of the source
     * URI plus ".jpeg". A URI ending in /media/57 gives 57.jpeg. asPng(false) keeps the output out
     * of PNG. The cover is cropped at 800 by 400, which is 2:1, and the avatar as a square. The
     * result is expected back in onActivityResult as Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri uri) {

        File src = new File(uri.getPath());

        String fileNameUri = src.getName();

        Uri destination = Uri.fromFile(new File(getCacheDir(), fileNameUri + ".jpeg"));

        Crop crop = Crop.of(uri, destination);
        crop.asPng(false);
        if (FLAG == 2) {
            crop.withAspect(800, 400);
        } else {
            crop.asSquare();
        }

        crop.start(this);


    }


    @Override
    protected void onDestroy() {
        // Registration happens in onResume and removal happens here and in onBackPressed. The
        // camera's image is deleted only if openCamera created a Camera in this instance.
        BraodCastReceiverNotification.unregisterReceivers(listenerReceiver);

        super.onDestroy();

        if (this.camera != null) {
            this.camera.deleteImage();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void initPermissionHandleCrop(int resultCode, Intent data) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY + 8150);
        } else {
            handleCrop(resultCode, data);
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        // FLAG 1 previews into the avatar with key "updateprofil". Any other value previews into
        // the cover with "uploadcouverture", so unlike the camera branch an upload always starts
        // here. The session update in onPost still requires FLAG to be exactly 1 or 2.
        if (resultCode == Activity.RESULT_OK) {
            // Crop.getOutput reads the destination URI set in beginCrop back from the result
            // intent.
            this.realPath = Crop.getOutput(result).getPath();
            String key = "";
            if (FLAG == 1) {
                GlideApp
                        .with(this.getApplicationContext())
                        .load(new File(this.realPath))
                        .apply(Options.fetchImage(Options.PROFIL, -1, null))
                        .into(this.prof);
                key = "updateprofil";
            } else {
                GlideApp
                        .with(this.getApplicationContext())
                        .load(new File(this.realPath))
                        .apply(Options.fetchImage(Options.FEED, -1, null))
                        .into(this.couverture_picture);
                key = "uploadcouverture";
            }

            UploadFileToServer.Builder builder = UploadFileToServer.builder();
            UploadFileToServer uploadFileToServer = builder.with(FragmentPagerActivity.this)
                    .key(key)
                    .url(ConfigURL.URL_REGISTER + "/couverture.php")
                    .idutilisateur(session.getValue("id_utilisateur").toString())
                    .realPath(realPath)
                    .listener(new UploadFileToServer.OnExecute() {
                        @Override
                        public void onPre() {

                        }

                        @Override
                        public void onPost(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                boolean error = jsonObject.getBoolean("result");
                                if (!error) {
                                    if (FLAG == 1) {
                                        session.setValue("avatar", jsonObject.getString("couverture"));
                                    } else if (FLAG == 2) {
                                        session.setValue("photo_couverture", jsonObject.getString("couverture"));
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPublish(int p) {

                        }
                    }).build();
            uploadFileToServer.execute();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, getResources()
                    .getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every item sets FLAG to 2 before acting, so the camera, gallery, crop, upload and viewer
     * steps that follow all target the cover.
     */
    private void openPopupCouverture(View v) {

        // Gravity 0 and the listPopupWindowStyle attribute select the default placement and popup
        // style for the anchor view.
        PopupMenu popup = new PopupMenu(this, v, 0, R.attr.listPopupWindowStyle, 0);

        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.couverturephoto:
                        FLAG = 2;

                        openCamera();
                        break;

                    case R.id.couverturegallery:
                        FLAG = 2;
                        initGalleryPermission();
                        break;

                    case R.id.voir_couverture_photo:
                        FLAG = 2;

                        alertDialog();
                        break;


                }


                // Returning true marks the click as consumed, including for ids that match no
                // case.
                return true;

            }
        });


        popup.show();


    }

    /**
     * Mirrors the cover menu, with FLAG set to 1 so the later steps act on the avatar.
     */
    private void openPopup(View v) {

        PopupMenu popup = new PopupMenu(this, v, 0, R.attr.listPopupWindowStyle, 0);

        popup.getMenuInflater().inflate(R.menu.popup_menu_profil, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cameraprofil:
                        FLAG = 1;
                        openCamera();
                        break;
                    case R.id.galleryprofil:
                        FLAG = 1;
                        initGalleryPermission();
                        break;

                    case R.id.voir_profil_photo:
                        FLAG = 1;
                        alertDialog();
                        break;


                }
                return true;
            }
        });
        popup.show();

    }

    /**
     * Opens a full-screen, untitled dialog showing the current avatar or cover according to FLAG.
     * It uses the same URLs, "default" test and fallbacks as initEvent. The window size is applied
     * only after show().
     */
    private void alertDialog() {

        Dialog settingsDialog = new Dialog(this);

        // Android requires requestFeature before any content is added, so this call has to come
        // before setContentView.
        settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        settingsDialog.setContentView(getLayoutInflater().inflate(R.layout.image_layout, null));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(settingsDialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The field is reassigned for each dialog, so the Glide callbacks below draw into the most
        // recently opened dialog's view.
        imageView = (ImageView) settingsDialog.findViewById(R.id.profilshow);

        if (FLAG == 1) {
            if (avatarUrl.contains("default")) {
                imageView.setImageResource(R.drawable.photo_couverture);
            } else {
                String sexe;
                if (user == null) {
                    sexe = String.valueOf(session.getValueInt("sexe"));
                } else {
                    sexe = user.getSexe();
                }
                GlideApp.with(this.getApplicationContext())
                        .load(avatarUrl)
                        .thumbnail(0.01f)
                        .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(sexe), null))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imageView.setImageResource(R.drawable.photo_couverture);

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                imageView.setImageDrawable(resource);

                                return false;
                            }

                        })
                        .into(imageView);
            }
        } else {
            if (couverture.contains("default")) {
                imageView.setImageResource(R.drawable.photo_couverture);
            } else {
                GlideApp.with(this.getApplicationContext())
                        .load(couverture)
                        .thumbnail(0.01f)
                        .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, null))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imageView.setImageResource(R.drawable.photo_couverture);

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                        })
                        .into(imageView);


            }

        }
        settingsDialog.show();

        settingsDialog.getWindow().setAttributes(lp);

    }


    @TargetApi(Build.VERSION_CODES.M)
    private void initGalleryPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionUtils.requestIfNeeded(this, PERMISSIONS, REQUEST_CAMERA_PERMISSION);

            }

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
        } else {
            initGalleryIntent();
        }
    }

    private void initGalleryIntent() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose image");
        startActivityForResult(chooserIntent, REQUEST_GALLERY);

    }


    public void openCamera() {
        // A new Camera replaces any earlier one on every call. The timestamp in the name gives
        // each shot its own file. If takePicture throws, the error is only logged and no camera
        // result comes back.
        camera = new Camera.Builder()
                .setDirectory("Valrilin")
                .setName("thalaam_" + System.currentTimeMillis())
                .setImageFormat("jpeg")
                .setCompression(90)
                .setImageHeight(1000)
                .build(FragmentPagerActivity.this);

        try {
            camera.takePicture();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Reacts to one broadcast action. When its "id" extra equals the viewed person's id, the
     * controls switch to the friend state: the messenger button appears and tv_sendInvt shows the
     * friends text. On one's own profile, where user is null, the broadcast is ignored.
     */
    BraodCastReceiverNotification.ListenerReceiver listenerReceiver = new BraodCastReceiverNotification.ListenerReceiver() {
        @Override
        public void updateUI(Intent intent) {
            if (intent.getAction().equals("valrilin.social.network.add_amis_firbase")) {
                Bundle retrieve = intent.getExtras();

                if (FragmentPagerActivity.user != null) {

                    if (FragmentPagerActivity.user.getId().equals(retrieve.getString("id"))) {

                        tv_sendInvt.setVisibility(View.VISIBLE);
                        actualiser.setVisibility(View.GONE);
                        friends3.setVisibility(View.GONE);
                        messengerbtn.setVisibility(View.VISIBLE);

                        tv_sendInvt.setText(getResources().getString(R.string.friends));

                    }
                }

            }
        }

        @Override
        public String getId() {
            return FragmentPagerActivity.class.getSimpleName();
        }

    };

    @Override
    protected void onResume() {
        // Registered on every resume. Removal is done in onDestroy and onBackPressed, not in
        // onPause.
        BraodCastReceiverNotification.registerReceivers(listenerReceiver);
        // The shared static profile may have been replaced by another instance; restore this one's.
        user = (Amis) getIntent().getExtras().getSerializable("user");
        super.onResume();
    }

    private void sendLu() {
        // Marks notifications as read on the server with the Utils.crypt tag, the session id and
        // code_pays. The response body is ignored and errors are only logged, so the local reset
        // done before this call stays in place either way.
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String tag_string_req = Utils.crypt("setonetolu");
                params.put("tag", tag_string_req);
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("code_pays", session.getValue("code_pays").toString());
                return params;
            }

        };

        // Queued under the tag "setOneToLu".
        AppController.getInstance().addToRequestQueue(postRequest, "setOneToLu");
    }

    void transitionTo(Intent i) {
        // Shared-element pairs come from TransitionHelper. The unchecked suppression covers
        // passing the generic Pair array to makeSceneTransitionAnimation.
        Pair<View, String>[] pairs = TransitionHelper.createSafeTransitionParticipants(this, true);
        @SuppressWarnings("unchecked")
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pairs);
        startActivity(i, transitionActivityOptions.toBundle());
    }

    private void getInfoProfil() {
        // Fetches the three profile counters. The tag is sent as plain text, unlike the other
        // requests in this class. When "error" is false, cptpara, cptpost and cptamis fill the
        // three text views. Any parse error is logged, and the counters keep their layout text.
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.duke_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject person = new JSONObject(response);
                            boolean error = person.getBoolean("error");

                            if (!error) {
                                tvNbPara.setText(person.getString("cptpara"));
                                tvNbPost.setText(person.getString("cptpost"));
                                tvNbFriend.setText(person.getString("cptamis"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "getinfonbrprofil");
                if (FragmentPagerActivity.user == null) {
                    params.put("id_user", session.getValue("id_utilisateur").toString());
                    params.put("code_pays", session.getValue("code_pays").toString());
                } else {
                    params.put("id_user", FragmentPagerActivity.user.getId());
                    params.put("code_pays", FragmentPagerActivity.user.getCode_pays());
                }
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(postRequest, "ddd");
    }


    /**
     * Keeps pages and titles in two parallel lists that share each index. getItem returns the
     * pre-built instances, so FragmentPagerAdapter attaches exactly those objects under its own
     * tag.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    private interface CurrentFragment {

        @Nullable
        FragmentPagerFragment currentFragment();

    }

    /**
     * Static, so it holds no reference to the activity. The adapter is read once in the
     * constructor, so the pager's adapter must already be set when this is built.
     */
    private static class CurrentFragmentImpl implements CurrentFragment {

        private final ViewPager mViewPager;

        private final FragmentManager mFragmentManager;

        private final ViewPagerAdapter mAdapter;

        CurrentFragmentImpl(ViewPager viewPager, FragmentManager fragmentManager) {
            mViewPager = viewPager;
            mFragmentManager = fragmentManager;
            mAdapter = (ViewPagerAdapter) viewPager.getAdapter();
        }

        @Nullable
        @Override
        public FragmentPagerFragment currentFragment() {
            final int position = mViewPager.getCurrentItem();
            // Returns null for an empty adapter, where count 0 fails the check, or for any
            // position outside the page range.
            if (position < 0 || position >= mAdapter.getCount()) {
                return null;
            }
            // Rebuilds the tag FragmentPagerAdapter gives each page it attaches. getItemId is not
            // overridden, so the id equals the position. Example: pager id 7 at position 2 gives
            // "android:switcher:7:2".
            final String name = makeFragmentName(mViewPager.getId(), mAdapter.getItemId(position));
            final Fragment fragment = mFragmentManager.findFragmentByTag(name);
            return fragment != null ? ((FragmentPagerFragment) fragment) : null;
        }


        private static String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;

        }

    }

    @Override
    public void onBackPressed() {
        // The listener is removed before the default back handling finishes the activity.
        // onDestroy removes it again.
        BraodCastReceiverNotification.unregisterReceivers(listenerReceiver);
        super.onBackPressed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
