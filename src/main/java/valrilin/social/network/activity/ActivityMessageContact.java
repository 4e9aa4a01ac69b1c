package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.badge.BadgeView;
import me.leolin.shortcutbadger.ShortcutBadger;
import valrilin.social.network.fragments.ContactFragmentCHat;
import valrilin.social.network.fragments.MessagesFragmentChat;
import valrilin.social.network.fragments.OnFragmentInteractionListener;
import valrilin.social.network.fragments.ViewPagerAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class ActivityMessageContact extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnFragmentInteractionListener {

    private TabLayout tab_contact_message;
    private DrawerLayout drawer;
    private NavigationView navi;
    private MenuItem item_home;
    private TextView nav_user;
    private ImageView iv;
    private SessionManager session;
    private String logout;

    static int tt = 0;
    private EditText txt_search_friends;
    private BadgeView badgeViewNumber;
    private ContactFragmentCHat fContact;
    private MessagesFragmentChat fMessage;

    private ArrayList<Amis> listsearch = null;
    private ArrayList<Amis> listResult;
    private int listsearchTab = -1;
    private SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    private BadgeView badge = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_contact);

        session = new SessionManager(getApplicationContext());
        ViewPager view_pager_message_contact = (ViewPager)findViewById(R.id.view_pager_message_contact);
        tab_contact_message = (TabLayout)findViewById(R.id.tab_contact_message);
        tab_contact_message.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.black),
                ContextCompat.getColor(getApplicationContext(), R.color.new_primary));

        tab_contact_message.setSelectedTabIndicatorColor(
                ContextCompat.getColor(getApplicationContext(), R.color.new_primary));
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabs_messages);
        toolbar.setBackgroundResource(R.color.white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        if (findViewById(android.R.id.home) != null)
            findViewById(android.R.id.home).setVisibility(View.VISIBLE);

        badgeViewNumber = new BadgeView(getApplicationContext(), tab_contact_message);
        badgeViewNumber.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
        showBadgeNumber();


        LayoutInflater inflator =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if (inflator != null) {
            view = inflator.inflate(R.layout.activity_message_contact_app_bar, null);

            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);


            Typeface helvetica = Typeface.createFromAsset(getAssets(), "fonts/helvetica.ttf");
            logout = Utils.crypt("logout");
            txt_search_friends = (EditText) view.findViewById(R.id.txt_search_friends);
            txt_search_friends.setTypeface(helvetica);

            txt_search_friends.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    search(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(view, params);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

            setupViewPager(view_pager_message_contact);

            tab_contact_message.post(new Runnable() {
                @Override
                public void run() {
                    tab_contact_message.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.black),
                            ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                    tab_contact_message.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));


                }
            });
            tab_contact_message.setupWithViewPager(view_pager_message_contact);

            // Initiate notification button and its listener
            final LinearLayout notification = (LinearLayout) findViewById(R.id.notification_bottom);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            final LinearLayout menuBtn = (LinearLayout) findViewById(R.id.menu_bottom);
            final LinearLayout homeBtn = (LinearLayout) findViewById(R.id.home_bottom);
            navi = (NavigationView) findViewById(R.id.nav_left_view);
            navi.setNavigationItemSelectedListener(this);
            Menu menu = navi.getMenu();
            navi.setItemIconTintList(null);

            navi.setCheckedItem(R.id.nav_messages);
            item_home = menu.findItem(R.id.nav_messages);
            item_home.setIcon(R.mipmap.ic_messenging_over);

            ShortcutBadger.applyCount(this, 0);
            session.setValue("countnotification", "0");


            // Navigation view header
            View hView = navi.getHeaderView(0);
            nav_user = (TextView) hView.findViewById(R.id.fullname);
            TextView view1 = (TextView) hView.findViewById(R.id.money);
            TextView thala_id = (TextView)hView.findViewById(R.id.thala_id);
            iv = (ImageView) hView.findViewById(R.id.img_nav);

            final String thal = session.getValue("code_pays").toString().toUpperCase();
            nav_user.post(new Runnable() {
                @Override
                public void run() {
                    nav_user.setText(Utils.getName(session.getValue("prenom").toString(), session.getValue("nom").toString()));
                }
            });

            thala_id.setText(getResources().getString(R.string.Valrilin_ID) + " " + thal);

            if (session.getValue("avatar").toString().contains("defaul"))
                iv.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
            else {
                String imageUrl = ConfigURL.URL_USER_FOLDER + session.getValue("id_utilisateur").toString() + "/profil/130x130/" + session.getValue("avatar").toString();

                GlideApp
                        .with(getApplicationContext())
                        .load(imageUrl)
                        .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed( @Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                iv.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .into(iv);

            }

            final LinearLayout messagesBtn = (LinearLayout) findViewById(R.id.message_bottom);
            final ImageView edit_img = (ImageView) findViewById(R.id.edit_img);
            final LinearLayout editbtn = (LinearLayout) findViewById(R.id.edit);


            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });



            messagesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityMessageContact.this, ActivityMoney.class);
                    startActivity(intent);

                }
            });

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ActivityMessageContact.this, Upload.class);
                    startActivity(intent);
                }
            };

            edit_img.setOnClickListener(listener);
            editbtn.setOnClickListener(listener);


            badge = new BadgeView(getApplicationContext(), notification);
            notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(badge.isShown())
                        badge.hide(true);
                    tt = 0;
                    ShortcutBadger.applyCount(getApplicationContext(), 0);
                    session.setValue("countnotification", "0");
                    Intent inte = new Intent(ActivityMessageContact.this, NotificationsActivityNew.class);
                    inte.putExtra("id", "3");
                    startActivity(inte);

                }
            });




            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    drawer.openDrawer(Gravity.END);
                }
            });

        }

    }

    private  void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fContact = new ContactFragmentCHat();
        fMessage = new MessagesFragmentChat();

        adapter.addFrag(fMessage, getString(R.string.message));
        adapter.addFrag(fContact, getString(R.string.contact));
        viewPager.setAdapter(adapter);
    }


    //Search ListFriends
    public void search(String s) throws NullPointerException {

        if (tab_contact_message.getSelectedTabPosition() != listsearchTab) {
            if (listsearch != null && listsearchTab == 1)
                fContact.setListAmis(listsearch);
            else if (listsearch != null)
                fMessage.setListAmisS(listsearch);
            listsearch = null;
            listResult = null;
            listsearchTab = tab_contact_message.getSelectedTabPosition();
        }

        if (s.length() == 0) {

            InputMethodManager imm;
            try {
                imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (tab_contact_message.getSelectedTabPosition() == 1) {

                    if (listsearch != null)
                        fContact.setListAmis(listsearch);
                    txt_search_friends.clearFocus();
                    if (imm != null)
                        imm.hideSoftInputFromWindow(txt_search_friends.getWindowToken(), 0);
                } else {

                    txt_search_friends.clearFocus();
                    if (listsearch != null)
                        fMessage.setListAmisS(listsearch);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(txt_search_friends.getWindowToken(), 0);
                }
            } catch (Exception e) {
                txt_search_friends.clearFocus();
                imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(txt_search_friends.getWindowToken(), 0);
            }
            return;
        }

        if (tab_contact_message.getSelectedTabPosition() == 1) {
            if (listsearch == null) {
                listsearch = fContact.getListAmis();
            }
            if (listResult == null) {
                listResult = new ArrayList<>();
            }
            if (listsearch != null) {
                listResult.clear();
                for (Amis amis : listsearch) {
                    if (amis != null && amis.getNom() != null && (amis.getNom().toLowerCase().contains(s.toLowerCase())
                            || amis.getPrenom().toLowerCase().contains(s.toLowerCase())))
                        listResult.add(amis);
                }



                if (listResult.isEmpty()) {
                    Amis emptyItem = new Amis();
                    emptyItem.setFonction("no_items_for_list");
                    listResult.add(emptyItem);
                }

                fContact.setListAmis(listResult);
            }
        } else {

            if (listsearch == null) {
                listsearch = fMessage.getListAmis();
            }
            if (listResult == null) {
                listResult = new ArrayList<>();
            }
            if (listsearch != null) {
                listResult.clear();
                for (Amis amis : listsearch) {
                    if (amis != null && amis.getNom() != null && (amis.getNom().toLowerCase().contains(s.toLowerCase())
                            || amis.getPrenom().toLowerCase().contains(s.toLowerCase())))
                        listResult.add(amis);
                }



                if (listResult.isEmpty()) {
                    Amis emptyItem = new Amis();
                    emptyItem.setFonction("no_items_for_list");
                    listResult.add(emptyItem);
                }
                fMessage.setListAmisS(listResult);
            }
        }
    }



    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }  else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);}
        else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            super.onBackPressed();
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        BraodCastReceiverNotification.registerReceivers(receiver);
        AppController.getInstance().setPaused(false);
        super.onResume();
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_right);
    }


    @Override
    protected void onDestroy() {
        BraodCastReceiverNotification.unregisterReceivers(receiver);
        super.onDestroy();
    }

    BraodCastReceiverNotification.ListenerReceiver receiver = new BraodCastReceiverNotification.ListenerReceiver() {

        @Override
        public void updateUI(Intent intent) {

            if (intent.getAction() != null) {

                if (intent.getAction().equals("valrilin.social.network.received_msg")) {
                    Bundle bundle = intent.getExtras();

                    if (bundle != null)
                        handleMessageReceived(bundle.getString("arg1"));
                }
                else if (intent.getAction().equals("valrilin.social.network.decrem")) {
                    showBadgeNumber();
                }
            }


        }

        @Override
        public String getId() {
            return ActivityMessageContact.class.getSimpleName();
        }

    };



    public void handleMessageReceived(String message) {

        String badgeText = badgeViewNumber.getText().toString();
        int nmbr;

        try {
            nmbr = Integer.parseInt(badgeText);
            nmbr++;
        } catch (Exception e) {
            nmbr = 0;
        }

        if (nmbr > 9)
            badgeViewNumber.setText("+9");
        else
            badgeViewNumber.setText(String.valueOf(nmbr));

        badgeViewNumber.show(true);

        try {
            JSONObject jsonObject = new JSONObject(message);
            Boolean success = jsonObject.getBoolean("success");
            JSONObject info_response = jsonObject.getJSONObject("info_response");

            SQLMessageHelperImpl sqlMessageHelper = new SQLMessageHelperImpl(getApplicationContext());
            Amis amis = sqlMessageHelper.getAmis(info_response.getString("from"));
            fMessage.updateMessage(amis);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        if (i == android.R.id.home) {

            drawer.closeDrawer(Gravity.END);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        MenuItem item_profil, item_messages, item_settings, item_tree;


        Class fragmentClass = null;
        Bundle args = new Bundle();

        Menu menu = navi.getMenu();
        item_home = menu.findItem(R.id.nav_home);
        item_profil = menu.findItem(R.id.nav_profil);
        item_messages = menu.findItem(R.id.nav_messages);
        item_settings = menu.findItem(R.id.nav_settings);
        item_tree = menu.findItem(R.id.nav_tree);

        switch (id) {
            case R.id.nav_home:
                finish();
                break;

            case R.id.nav_profil:

                item.setIcon(R.mipmap.ic_profil_over);
                Intent inte = new Intent(ActivityMessageContact.this, FragmentPagerActivity.class);
                Bundle bundle = new Bundle();
                inte.putExtras(bundle);
                startActivity(inte);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                item_home.setIcon(R.mipmap.ic_journal_menu);
                item_messages.setIcon(R.mipmap.ic_messenging_menu);
                item_settings.setIcon(R.mipmap.ic_settings_menu);
                item_tree.setIcon(R.mipmap.ic_tree_menu);


                break;

            case R.id.nav_messages:
                item.setIcon(R.mipmap.ic_messenging_over);
                item_home.setIcon(R.mipmap.ic_journal_menu);
                item_profil.setIcon(R.mipmap.ic_profil_menu);
                item_settings.setIcon(R.mipmap.ic_settings_menu);
                item_tree.setIcon(R.mipmap.ic_tree_menu);
                Intent intent = new Intent(getApplicationContext(), ActivityMessageContact.class);
                startActivity(intent);

                break;

            case R.id.nav_settings:
                item.setIcon(R.mipmap.ic_settings_over);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                item_home.setIcon(R.mipmap.ic_journal_menu);
                item_messages.setIcon(R.mipmap.ic_messenging_menu);
                item_profil.setIcon(R.mipmap.ic_profil_menu);
                item_tree.setIcon(R.mipmap.ic_tree_menu);
                Intent i = new Intent(this, ActivitySettings.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                break;

            case R.id.nav_logout:
                logoutUser();
                sqLiteHandler.logOut();

                ShortcutBadger.applyCount(this, 0);
                session.setValue("countnotification", "0");
                break;

            default:
                break;

        }

        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(args);
            FragmentManager fragmentManager = getSupportFragmentManager();

            fragmentManager.beginTransaction().replace(R.id.container_main, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }


        drawer.closeDrawer(Gravity.END);
        return true;
    }

    @Override
    public void onFragmentMessage(int TAG, String data) {

    }

    private void logoutUser() {
        session.setLogin(false);

        logout(session.getValue("id_utilisateur").toString());
        new SessionManager(getApplicationContext()).setValue("listamis", "");
        Intent intent = new Intent(ActivityMessageContact.this, ActivityLogin.class);
        startActivity(intent);
        finish();

    }

    public void logout(final String id) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("tag", logout);
                params.put("id", id);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    @Override
    protected void onPause() {
        AppController.getInstance().setPaused(true);
        super.onPause();
    }

    private void showBadgeNumber() {

        SQLiteHandler sqLiteHandler = new SQLiteHandler(getApplicationContext());
        String messageCount = sqLiteHandler.getMessageCount();
        int count = 0;
        try {
            count = Integer.parseInt(messageCount);
        } catch (Exception e) {

        }
        badgeViewNumber.setText(messageCount);
        badgeViewNumber.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        badgeViewNumber.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        if (count > 0)
            badgeViewNumber.show();
        else
            badgeViewNumber.hide();


    }

}
