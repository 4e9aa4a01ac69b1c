package valrilin.social.network.activity;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.badge.BadgeView;
import me.leolin.shortcutbadger.ShortcutBadger;
import valrilin.social.network.fragments.FeedViewFragment1;
import valrilin.social.network.fragments.OnFragmentInteractionListener;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Home screen. It hosts the feed fragment, the navigation drawer, the search and messages tab bar,
 * and the unread-message badge.
 */
@SuppressWarnings("ALL")

public class Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnFragmentInteractionListener {
	private DrawerLayout drawer;
	private FragmentManager fragmentManager;
	// UI references.
	private SQLiteHandler sqLiteHandler;
	private MenuItem item_home;
	private MenuItem item_settings;
	private SessionManager session;
	private ImageView menuBtn;
	private ImageView notificationBtn;
	private ImageView editbtn;
	private ImageView badgeAsImage;
	private BadgeView badge=null;

	private MenuItem item_tree;
	static int tt=0;
	private TextView nav_user;
	private ImageView iv;
	private TextView money;
	private String getcredit;
	private NavigationView navi;
	private String authToken = null;
	private AccountManager mAccountManager;
	private String getlistfriends;
	private String logout;
	@Override
	public void sendBroadcast(Intent intent) {
		super.sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		authToken = null;
		session = new SessionManager(getApplicationContext());
		mAccountManager = AccountManager.get(this);
		////Tracking Screen
		Utils.sendEvents("connection","Acceuil",session.getValue("id_utilisateur").toString());
		Utils.sendScreen("Main");

		navi = findViewById(R.id.nav_left_view);
		navi.setNavigationItemSelectedListener(this);
		sqLiteHandler = new SQLiteHandler(getApplicationContext());
		// With no stored friend list, the loading screen is started and this activity is finished.
		// finish() only schedules the close, so the rest of onCreate still runs.
		if(session.getValue("listamis")==null  || session.getValue("listamis").toString().equals("")){
			startActivity(new Intent(Main.this, ValrilinLoading.class));
			finish();
		}
		Menu drawerMenu = navi.getMenu();
		navi.setItemIconTintList(null);
		navi.setCheckedItem(R.id.nav_home);
		item_home=drawerMenu.findItem(R.id.nav_home);
		item_home.setIcon(R.mipmap.ic_journal_over);

		// The request tags are hex strings of encrypted action names. If encryption throws, all
		// three fall back to empty strings, so getParams never puts a null value.
		MCrypt mCrypt = new MCrypt();
		try {
			 getcredit       = MCrypt.bytesToHex( mCrypt.encrypt( "getcredit" ) );
			 logout       = MCrypt.bytesToHex( mCrypt.encrypt( "logout" ) );
			 getlistfriends       = MCrypt.bytesToHex( mCrypt.encrypt( "getlistfriends" ) );
		}catch (Exception e){
			 getlistfriends="";
			 logout="";
			 getcredit="";
		}
		Toolbar toolbar = findViewById(R.id.tabs);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		if (findViewById(android.R.id.home) != null)
			findViewById(android.R.id.home).setVisibility(View.GONE);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflator != null) {
			View view = inflator.inflate(R.layout.custom_tab, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT,
					Gravity.CENTER);
			// The toolbar was made the action bar above, so the custom tab view fills it, centred.
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(view, params);
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			EditText txt_search = view.findViewById(R.id.txt_search);
			Typeface helvetica = Typeface.createFromAsset(getApplicationContext().getAssets(),
					"fonts/helvetica_neue.ttf");
			txt_search.setTypeface(helvetica);

			ImageView home_page = view.findViewById(R.id.ic2);

			// Looked up in the activity layout, not in the custom tab view. It stays hidden until
			// the message receiver finds unread messages.
			badgeAsImage                     = (ImageView) findViewById(R.id.badge2);
			badgeAsImage.setVisibility(View.GONE);
			txt_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(getApplicationContext(),SearchAmisActivity.class);
					startActivity(i);
				}
			});

			home_page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					homeFragment();
				}
			});

			ImageView messenger2                   = view.findViewById(R.id.messenger);
			RelativeLayout messenger_layout                   = view.findViewById(R.id.messenger_layout);

			messenger_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening the messages screen hides the unread badge.
					if(badgeAsImage.getVisibility()==View.VISIBLE)
					badgeAsImage.setVisibility(View.GONE);
					Intent i=new Intent(getApplicationContext(),ActivityMessageContact.class);
					startActivity(i);
				}
			});

		}
		// Hidden again after the custom view is installed.
		if (findViewById(android.R.id.home) != null)
			findViewById(android.R.id.home).setVisibility(View.GONE);


		// A session that is not logged in clears the local database and runs the full logout,
		// which opens ActivityPrincipale and finishes this activity.
		if (!session.isLoggedIn()) {
			sqLiteHandler.logOut();
			logoutUser();
		}

		drawer = findViewById(R.id.drawer_layout);
		// The launcher badge is applied first, then the stored notification count is reset to "0".
		ShortcutBadger.applyCount(this, Utils.getNumberBadge(session));
			session.setValue("countnotification", "0");

		View hView =  navi.getHeaderView(0);
		nav_user         = (TextView) hView.findViewById(R.id.fullname);
		money         = hView.findViewById(R.id.money);
		TextView thala_id         = hView.findViewById(R.id.thala_id);
		iv=hView.findViewById(R.id.img_nav);

		// Example: code_pays "tn5" is shown as the Valrilin ID label followed by " TN5".
		String thal=session.getValue("code_pays").toString().toUpperCase();



		nav_user.setText(Utils.getName(session.getValue("prenom").toString(),session.getValue("nom").toString()));
		String idLabel="";
		idLabel+=getResources().getString(R.string.Valrilin_ID);
		idLabel+=" ";
		idLabel+=thal;
	 	thala_id.setText(idLabel);



		// Example: id 42 and avatar "a.jpg" give URL_USER_FOLDER + "42/profil/130x130/a.jpg".
		String image_url =ConfigURL.URL_USER_FOLDER+session.getValue("id_utilisateur").toString()+"/profil/130x130/"+session.getValue("avatar").toString();



		// The placeholder is chosen from the stored sexe value. The listener returns false, so
		// Glide still delivers the image into iv as well.
		GlideApp.with(getApplicationContext()).load(image_url)
				.apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar( session.getValueInt("sexe")) , null))
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						iv.setImageDrawable(resource);

						return false;
					}
				})
				.into(iv);




		 homeFragment();
		// Free accounts skip the credit request and show the free label. Other accounts request
		// credit with the country code, which is sent as the id parameter.
		if(!session.getValue("type_compte").equals("gratuit")) {
			if (session.getValue("code_pays") != null) {
			    getcredit(session.getValue("code_pays").toString());
			}
		}else {
			money.setText(getResources().getString(R.string.free));
			money.setTextSize(12);
		}




	}

	@Override
	public void onBackPressed() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		}else if (drawer.isDrawerOpen(GravityCompat.END)) {
			drawer.closeDrawer(GravityCompat.END);
		}else {
			// homeFragment commits through the support fragment manager.
			int count = getSupportFragmentManager().getBackStackEntryCount();
			if (count > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				super.onBackPressed();
			}

		}
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			homeFragment();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
	 	Bundle args = new Bundle();
		Menu drawerMenu = navi.getMenu();
		item_home=drawerMenu.findItem(R.id.nav_home);
		MenuItem item_profil=drawerMenu.findItem(R.id.nav_profil);
		MenuItem item_messages=drawerMenu.findItem(R.id.nav_messages);
		MenuItem item_blog=drawerMenu.findItem(R.id.nav_blog);
		item_settings=drawerMenu.findItem(R.id.nav_settings);
		item_tree=drawerMenu.findItem(R.id.nav_tree);

		// Each branch marks its own item with the "_over" icon and resets the other items to their
		// menu icons.
		switch (id) {


			case R.id.nav_home:
				item_home.setIcon(R.mipmap.ic_journal_over);
				homeFragment();
				item_profil.setIcon(R.mipmap.ic_profil_menu);
				item_messages.setIcon(R.mipmap.ic_messenging_menu);
				item_settings.setIcon(R.mipmap.ic_settings_menu);
				item_tree.setIcon(R.mipmap.ic_tree_menu);
				break;

			case R.id.nav_profil:

				item.setIcon(R.mipmap.ic_profil_over);
				Intent i = new Intent(this, FragmentPagerActivity.class);
				Bundle bundle = new Bundle();
				i.putExtras(bundle);
				startActivity(i);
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
				Intent intent=new Intent(getApplicationContext(),ActivityMessageContact.class);

				startActivity(intent);

				break;



			// For free accounts the item is disabled instead of opening the blog screen. The tree
			// item below follows the same rule.
			case R.id.nav_blog:if(!session.getValue("type_compte").equals("gratuit")){
				item_tree.setIcon(R.mipmap.ic_tree_menu);
				item_home.setIcon(R.mipmap.ic_journal_menu);
				item_messages.setIcon(R.mipmap.ic_messenging_menu);
				item_settings.setIcon(R.mipmap.ic_settings_menu);
				item_profil.setIcon(R.mipmap.ic_profil_menu);
				Intent intent1=new Intent(getApplicationContext(),CreationBlogActivity.class);
				startActivity(intent1);
			}else{
				item.setEnabled(false);
			}

				break;

			case R.id.nav_tree:

				if(!session.getValue("type_compte").equals("gratuit")) {
					item.setIcon(R.mipmap.ic_tree_over);
					treeFragment();

					item_home.setIcon(R.mipmap.ic_journal_menu);
					item_messages.setIcon(R.mipmap.ic_messenging_menu);
					item_settings.setIcon(R.mipmap.ic_settings_menu);
					item_profil.setIcon(R.mipmap.ic_profil_menu);
				}else{
					item.setEnabled(false);
				}
				break;

			case R.id.nav_settings:

				item.setIcon(R.mipmap.ic_settings_over);

				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				item_home.setIcon(R.mipmap.ic_journal_menu);
				item_messages.setIcon(R.mipmap.ic_messenging_menu);
				item_profil.setIcon(R.mipmap.ic_profil_menu);
				item_tree.setIcon(R.mipmap.ic_tree_menu);
				Intent i_settings=new Intent(this,ActivitySettings.class);
				i_settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i_settings);

				break;

			// logoutUser finishes the activity. The local database and the launcher badge are
			// cleared after it returns.
			case R.id.nav_logout:
				logoutUser();
				sqLiteHandler.logOut();
				ShortcutBadger.applyCount(this, 0);
				session.setValue("countnotification", "0");
				break;

		}

		// Returning true keeps the tapped item shown as selected.
		drawer.closeDrawer(GravityCompat.END);
		return true;
	}



	/**
	 * Each call replaces the feed with a new FeedViewFragment1, with fragment_c set to "Welcome"
	 * and no back stack entry. Reflection failures are logged, and the drawer is closed either
	 * way.
	 */
	public void homeFragment(){


		try {
		Bundle args = new Bundle();
			Class fragmentClass=null;


				fragmentClass = FeedViewFragment1.class;
		args.putString("fragment_c", "Welcome");
		Fragment fragment=null;


			fragment = (Fragment) fragmentClass.newInstance();

		fragment.setArguments(args);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.container_main, fragment).commit();
	}catch (Exception e){
			e.printStackTrace();
		}
		drawer.closeDrawer(GravityCompat.END);

	}




	/**
	 * Opens the tree as its own activity. The drawer is closed even if starting it throws.
	 */
	public void treeFragment(){
		try {

			Intent i=new Intent(this,TreeWebViewActivity.class);
			startActivity(i);

		}catch (Exception e){
			e.printStackTrace();
		}
		drawer.closeDrawer(GravityCompat.END);

	}


	@Override
	public void onFragmentMessage(int TAG, String data) {
	}

	BraodCastReceiverNotification.ListenerReceiver listenerReceiver=new BraodCastReceiverNotification.ListenerReceiver() {
		@Override
		public void updateUI(Intent intent) {
			try {
				// Only the received-message action is handled. An unparsable count is treated as
				// 0, which hides the badge.
				if (intent.getAction()!= null && intent.getAction().equals("valrilin.social.network.received_msg")) {
					Bundle bundle = intent.getExtras();
					int unreadCount = 0;
					SQLiteHandler db = null;
						try {
							db = new SQLiteHandler(getApplicationContext());
							String nbr = db.getMessageCount();

							unreadCount=0;
							try{
								unreadCount=Integer.parseInt(nbr);
							}catch (Exception e){}
							if(unreadCount>0)
								badgeAsImage.setVisibility(View.VISIBLE);
							else
								badgeAsImage.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}

				}

			} catch (ClassCastException cce) {
				cce.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}

		@Override
		
		public String getId() {
			return Main.class.getSimpleName();
		}
	};




	/**
	 * Logging out the user. Will set isLoggedIn flag to false in shared
	 * preferences
	 * */
	private void logoutUser() {
		// Teardown runs in this order: login flag, socket (a disconnect event, then the disconnect
		// itself), Facebook login, cached auth token, stored credentials, then the server session.
		session.setLogin(false);

		if (AppController.getInstance().getmSocket()!=null) {
			AppController.getInstance().getmSocket().emit("disconnect");
			AppController.getInstance().getmSocket().disconnect();
			AppController.getInstance().setmSocket(null);
		}
		LoginManager.getInstance().logOut();
		mAccountManager.invalidateAuthToken("valrilin.com", authToken);
		session.setAuthToken(null);
		session.setUsername(null);
		// The user id is still read from the session here, after the token and username were
		// cleared. The server logout ignores both its response and its errors.
		logout(session.getValue("id_utilisateur").toString());
		// This local SessionManager shadows the field. Clearing the friend list here means the
		// next start of this screen goes to the loading screen again.
		SessionManager session = new SessionManager(getApplicationContext());
		session.setValue("listamis","");
		session.setLogin(false);
		Intent intent = new Intent(Main.this, ActivityPrincipale.class);
		startActivity(intent);
		finish();
	}


	private void ReadFromDB() {
		StringRequest strReq = new StringRequest(Request.Method.POST,
				ConfigURL.URL_REGISTER, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jj = new JSONObject(response);
					// The server's "error" field is false on success.
					Boolean error = jj.getBoolean("error");
					if (!error) {
						JSONArray ja = jj.getJSONArray("valeurs");
						String listamis = "";
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jobj = ja.getJSONObject(i);
							listamis += jobj.getString("id_utilisateur");
							if (i != ja.length() - 1)
								listamis += ",";
						}

						// Ids are joined with commas and the user's own id is appended. Example:
						// friends 3 and 7 with own id 42 give "3,7,42"; an empty array gives
						// ",42". An error flag or bad JSON stores an empty list; a network error
						// leaves the list unchanged.
						listamis += "," + session.getValue("id_utilisateur").toString();
						session.setValue("listamis", listamis);
					} else {
						session.setValue("listamis", "");
					}
				} catch (JSONException e) {
					// JSON error
					session.setValue("listamis", "");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {

			@Override
			protected Map<String, String> getParams() {
 				Map<String, String> params = new HashMap<>();
				params.put("tag", getlistfriends);
				params.put("code_pays", session.getValue("code_pays").toString());
				return params;
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq);
	}

	public void getcredit(final String id){


        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

							try {
								JSONObject person = new JSONObject(response);
								Boolean error = person.getBoolean("error");
								if (!error) {
									// Credit must parse as an int; for example, 12 is shown as "$
									// 12". Any failure leaves the previous text in place.
									int credit = Integer.parseInt(person.getString("credit"));

									money.setText("$ " + credit);
								}

							}catch (Exception e){}
						}
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams()
                {
					Map<String, String> params = new HashMap<>();
					params.put("tag", getcredit);
					params.put("id", id);
					return params;
                }
            };
	  // Queued under the tag "checkt", the same tag the logout request uses.
	  AppController.getInstance().addToRequestQueue(postRequest,"checkt");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5690) {

			SearchItem result =  ( (SearchItem) data.getSerializableExtra("isliked"));

		}
	}

	public void logout(final String id){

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
				protected Map<String, String> getParams()
				{
					Map<String, String> params = new HashMap<>();
					params.put("tag", logout);
					params.put("id", id);
					return params;
				}
			};
 		AppController.getInstance().addToRequestQueue(postRequest,"checkt");
		}

	@Override
	protected void onPause() {
		AppController.getInstance().setPaused(true);
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppController.getInstance().setPaused(false);
		// The receiver is registered on every resume but unregistered only in onDestroy. Incoming
		// messages therefore still update the badge while the screen is paused.
		BraodCastReceiverNotification.registerReceivers(listenerReceiver);
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
	BraodCastReceiverNotification.unregisterReceivers(listenerReceiver);
		
		super.onDestroy();
	}
}
