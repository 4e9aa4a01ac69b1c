/*
 * Collects the phone number and gender that finish a sign-up, then posts the whole registration
 * held in the shared User singleton to the register endpoint. onCreate requests the phone-state
 * permission and fills the gender spinner. It also derives the dialing code and country name from
 * the SIM country, prepares the encrypted request tag and wires the listeners through initEvent.
 * Pressing next stores the number in User and calls registerupdated, which disables the button and
 * shows the progress bar until Volley answers. On success the returned user is saved in
 * SessionManager, the session is marked logged in and ActivateEmailActivity opens; every failure
 * path restores the button and shows an animated error.
 */
package valrilin.social.network.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.User;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.DateUtils;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.PermissionUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ActivityRegisterPhoneNumber extends Activity {
	private TextView code_pays;
	private EditText phone_number;
	private TextView error_num;
	private ProgressBar pBar;
	private ImageView next;
	private AppCompatImageButton back;
	private Animation anim1;
	/**
	 * Hex form of the encrypted word sent as the "tag" parameter of the register POST; set by
	 * initCrypt and left empty when encryption throws.
	 */
	private String storeuserupdated;
	private RelativeLayout btn_next;
	private SessionManager session;
	private Spinner spinnergender;
	/**
	 * Passed to PermissionUtils.requestIfNeeded in onCreate together with request code 1930.
	 */
	public final static String[] PERMISSIONS = {
			Manifest.permission.READ_PHONE_STATE,
	};

	@Override
		protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_phonenumber);
		PermissionUtils.requestIfNeeded(this, PERMISSIONS, 1930);
		session = new SessionManager(getApplicationContext());
			code_pays=(TextView) findViewById(R.id.code_pays);
			phone_number=(EditText) findViewById(R.id.phonenumber);
			error_num=(TextView) findViewById(R.id.text_error_id);
			pBar=(ProgressBar) findViewById(R.id.pBar);
			next=(ImageView) findViewById(R.id.imageView9);
		back = (AppCompatImageButton)findViewById(R.id.btn_back);
		btn_next = (RelativeLayout)findViewById(R.id.btnNextreg);
		spinnergender = (Spinner) findViewById(R.id.spinnergender);
		// Index 0 is a prompt rather than a choice, so adapter positions 1 and 2 map to sexe
		// values 1 and 2 in the item listener below.
		String[] genders = {getResources().getString(R.string.select_your_gender), getResources().getString(R.string.men), getResources().getString(R.string.women)};
		ArrayAdapter<CharSequence> genderAdapter = new ArrayAdapter(getApplicationContext(),  R.layout.spinner_text, genders);
		genderAdapter.setDropDownViewResource(R.layout.spinnertextdropdown);
		spinnergender.setAdapter(genderAdapter);
		spinnergender.setSelection(0);
		spinnergender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   // Position 0 is the prompt, so next is disabled; picking men stores sexe 1 and
			   // women stores sexe 2 in the shared User before enabling next.
			   if(position==0){
				  btn_next.setEnabled(false);
			   }else if(position==1){
				   User.getUser().setSexe(1);
				  btn_next.setEnabled(true);
			   }else if(position==2){
				   User.getUser().setSexe(2);
				  btn_next.setEnabled(true);
			   }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
			// Fade-in attached to error_num for every error message; its start listener in
			// initEvent is what makes the label visible.
			anim1= AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.fadein);
			pBar.setVisibility(View.GONE);
			// Runs before the user can tap next, because GetCountryZipCode also writes pays into
			// User, which getParams later posts.
			code_pays.setText(GetCountryZipCode());
			// Prepared before any click so that storeuserupdated is already set when the request
			// parameters are built.
			initCrypt();
			// Any exception while reading the number leaves the field empty instead of aborting
			// onCreate.
			try{
			phone_number.setText(getPhoneNumber());
			}catch(Exception e){
			phone_number.setText("");
			}
			initEvent();
	}

		public void initEvent(){

			// error_num is revealed only when the fade-in starts, so each error path attaches
			// anim1 rather than changing visibility itself.
			anim1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					error_num.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			btn_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String num_tel=phone_number.getText().toString();
					// Accepts any text of seven characters or more; for example "12345" (length 5)
					// is rejected and the error message fades in, while "0612345678" is stored and
					// sent.
					if(!num_tel.isEmpty() && num_tel.length()>=7){
						User.getUser().setTelephone(phone_number.getText().toString());
						pBar.setVisibility(View.VISIBLE);
						next.setVisibility(View.GONE);
						// Disabled during the request so a second tap cannot queue a duplicate
						// registration; every response path re-enables it.
						btn_next.setEnabled(false);
						registerupdated();
					}
					else{
						error_num.setText(getResources().getString(R.string.please_enter_a_valid_phonenumber));
						error_num.setAnimation(anim1);

					}
				}
			});
		}

		/**
		 * Encrypts the fixed word with MCrypt and keeps its hex string; on any failure the tag
		 * becomes an empty string so the request can still be built.
		 */
		public void initCrypt(){

			MCrypt mcrypt = new MCrypt();
			/* Encrypt */
			try {
				storeuserupdated = MCrypt.bytesToHex( mcrypt.encrypt("storeuserupdated") );

			} catch (Exception e) {
				storeuserupdated = "";

			}

		}
		/**
		 * Matches the SIM's ISO country code against the CountryCodes array, whose entries are
		 * split on commas into dialing code (index 0) and ISO code (index 1). For example, with
		 * SIM country "fr" and an entry "33,FR", CountryID becomes "FR", "33" is returned and pays
		 * is set to France. With no match it returns an empty string and pays stays empty, because
		 * pays is reset before the loop; a matched ISO code outside the chain below also leaves
		 * pays empty.
		 */
		public String GetCountryZipCode(){
	        String CountryZipCode="";
			TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	        String CountryID= manager.getSimCountryIso().toUpperCase();
	        String[] rl= this.getResources().getStringArray(R.array.CountryCodes);
			User.getUser().setPays("");
	        for(int i=0;i<rl.length;i++){
	            String[] g=rl[i].split(",");
	            if(g[1].trim().equals(CountryID.trim())){
	            	CountryZipCode=g[0];
					if(CountryID.trim().equals("DZ")) {
						User.getUser().setPays("Algerie");
					}else if(CountryID.trim().equals("TN")){
						User.getUser().setPays("Tunisie");
					}else if(CountryID.trim().equals("MA")){
						User.getUser().setPays("Maroc");
					}else if(CountryID.trim().equals("FR")){
						User.getUser().setPays("France");
					}else if(CountryID.trim().equals("CI")) {
						User.getUser().setPays("Côte d'ivoire");
					}else if(CountryID.trim().equals("EG")) {
						User.getUser().setPays("Egypt");
					}else if(CountryID.trim().equals("AE")) {
						User.getUser().setPays("Dubai");
					}else if(CountryID.trim().equals("UA")) {
						User.getUser().setPays("Ukraine");
					}else if(CountryID.trim().equals("RU")) {
						User.getUser().setPays("Russie");
					}else if(CountryID.trim().equals("TG")) {
						User.getUser().setPays("Togo");
					}else if(CountryID.trim().equals("US")) {
						User.getUser().setPays("Etats unis");
					}else if(CountryID.trim().equals("BF")) {
						User.getUser().setPays("Burkina faso");
					}
	               // Stops at the first entry whose ISO code matches, so any later entry with the
	               // same code is ignored.
	               break;
	            }
	        }
	    return CountryZipCode;
	}

		/**
		 * Always returns an empty string, so the phone field starts blank and the user types the
		 * number.
		 */
		public String getPhoneNumber() {
			TelephonyManager tMgr =(TelephonyManager)this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			return "";
		}



		/**
		 * Builds and queues the registration POST; its listeners run on the main thread and share
		 * the views and session with the rest of the activity.
		 */
		public void registerupdated(){
			StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
					
							try {
                               // Controls are restored before parsing so that a successful,
                               // rejected or unparsable reply all leave the button usable.
                               pBar.setVisibility(View.GONE);
								next.setVisibility(View.VISIBLE);
								btn_next.setEnabled(true);
								
								JSONObject jObj = new JSONObject(response);
								// The server signals failure through the boolean "error"; a
								// missing key throws JSONException and lands in the catch below.
								boolean error = jObj.getBoolean("error");
								if(!error){
									JSONObject user = jObj.getJSONObject("user");
									try {
										
										// If storing the user fails the method returns early, so
										// the session is not marked logged in and no screen change
										// happens.
										session.setUser(user);
	
									} catch (Exception e) {
										
										return;
									}
									session.setLogin(true);
									Intent intent = new Intent(ActivityRegisterPhoneNumber.this, ActivateEmailActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
						
						
				          }
						  else {        
									
									pBar.setVisibility(View.GONE);
									btn_next.setEnabled(true);
									next.setVisibility(View.VISIBLE);
									error_num.setText(getResources().getString(R.string.an_error_was_occured));
						            error_num.setAnimation(anim1);
				          }
								
							} catch (JSONException e) {
				// The error text is not set here, so whatever message error_num last held fades in
				// again.
				e.printStackTrace();
							pBar.setVisibility(View.GONE);
							btn_next.setEnabled(true);
							next.setVisibility(View.VISIBLE);
								error_num.setAnimation(anim1);
			}
						}
						
					}, new Response.ErrorListener() {
@Override
						public void onErrorResponse(VolleyError error) {
							
							error.printStackTrace();
                            pBar.setVisibility(View.GONE);
                            btn_next.setEnabled(true);
							next.setVisibility(View.VISIBLE);
						    // Any Volley failure, including the single timeout allowed by the
						    // retry policy, is shown as a missing connection.
						    error_num.setText(getResources().getString(R.string.no_connection_found));
						    error_num.setAnimation(anim1);
					}
				}
			) {
				
				// Volley reads this when the request is sent, so it posts the User values as they
				// are at that moment.
				@Override
				protected Map<String, String> getParams() {
					// Posting parameters to register url
					Map<String, String> params = new HashMap<String, String>();
					params.put("tag", storeuserupdated);
					// A null code_pays marks a free account with an empty code; any set code marks
					// the account as paid.
					if(User.getUser().getCode_pays()==null){
						params.put("code_pays", "");
						params.put("type_compte", "gratuit");
					}
					else{
						params.put("code_pays", User.getUser().getCode_pays());
						params.put("type_compte", "payant");
					}
					
					params.put("nom", User.getUser().getNom());
					params.put("prenom", User.getUser().getPrenom());
					params.put("email", User.getUser().getEmail());
					params.put("telephone", User.getUser().getTelephone());
					// The password is sent as the MD5 digest computed by ControlString rather than
					// as typed.
					params.put("password", ControlString.md5(User.getUser().getMdp_utilisateur()));
					params.put("sexe", User.getUser().getSexe()+"");
					params.put("pays", User.getUser().getPays());
					params.put("dn",  DateUtils.toStrDate(User.getUser().getDate_naissance()));
					return params;
				}
				
			};
			/* Single attempt with a 60 second timeout */
			postRequest.setRetryPolicy(new RetryPolicy() {
				@Override
				public int getCurrentTimeout() {
					return 60000;
				}
				
				@Override
				public int getCurrentRetryCount() {            
					return 0;
				}
				
				@Override
				public void retry(VolleyError error) throws VolleyError {
			       // Rethrowing ends the request at once, which is how the single attempt is kept;
			       // the error then reaches onErrorResponse.
			       error.printStackTrace();
			       throw error;
				}
			});		
			// Queued under the tag "refresh" through the application-wide Volley queue.
			AppController.getInstance().addToRequestQueue(postRequest,"refresh");

		}

}
