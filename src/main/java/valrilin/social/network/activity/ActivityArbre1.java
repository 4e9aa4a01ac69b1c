/*
 * Shows the signed-in user's account tree three levels deep and runs the credit, transfer and
 * under-account dialogs around it. A POST fetches the tree into a flat list of Amis. The nested
 * Noeud view then finds each node's left and right child by id, draws the connecting lines and
 * moves seven avatar images onto fixed slots. A touch handler hit-tests the same slot geometry,
 * and an empty slot can start under-account creation once a credit check has set a flag. Every
 * request goes to the same endpoint, picked by a "tag" value that onCreate builds, and shared
 * fields such as credit, comission and the dialog references carry results between the
 * asynchronous Volley callbacks and the dialogs.
 */
package valrilin.social.network.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.cache.VolleyHelper;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.underaccount.ActivitySSCompte;
import valrilin.social.network.underaccount.data.UnderAccount;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Holds the screen state that the Volley callbacks, the MaterialDialog callbacks and the drawing
 * view all share. Each request callback writes into these fields, and later clicks or draws read
 * whatever the latest response left there.
 */
public class ActivityArbre1 extends AppCompatActivity {
	
	
	/**
	 * Density-independent length that Noeud turns into a pixel threshold at construction time.
	 */
	private static final float GESTURE_THRESHOLD_DIP = 16.0f;
	
	/**
	 * Set on every Noeud.onDraw from the display metrics and read by the touch handler, so
	 * hit-testing always uses the geometry of the last draw.
	 */
	float   level1Y,level2Y,level3Y,nodeRadius,column1X,column2X,column3X;
	
	private MaterialDialog sendCredit,transfercredit;
	
	Noeud treeView;
	
	private Noeud drawView;
	
	/**
	 * The dialogs are kept in fields because helper methods reach into their custom views through
	 * getCustomView() after the dialogs are shown.
	 */
	private MaterialDialog messageDialog,checkpin,checkPinCreateSCompte,checkPinRecharge,method;
	
	DisplayMetrics displayMetrics = new DisplayMetrics();
	
	/**
	 * Of these flags, only addsscompte is read by the shown code: it starts false, becomes true
	 * when checkToCreate finds at least 10 credit, and every failure or success in under-account
	 * creation sets it back to false. While it is false, tapping a tree slot does nothing beyond
	 * the parent toast.
	 */
	Boolean clickP=false,clickG=false,clickD=false,clickDG=false,clickDD=false,clickGD=false,clickGB=false,addsscompte=false;
	
	/**
	 * Filled by getUnderAccount after each successful tree load and handed to ActivitySSCompte as
	 * the "id" extra.
	 */
	private ArrayList<UnderAccount> listsscompte;
	
	ImageLoader  imageLoader;
	
	int height,width;
	
	private CircleImageView parentImg,gaucheImg,droiteImg,ggImg,dgImg,ddImg,gdImg;
	
	/**
	 * parent comes from index 0 of list when the tree loads; the six descendants are resolved
	 * again by id in every onDraw, and the touch handler uses their null or non-null state to tell
	 * occupied slots from empty ones.
	 */
	Amis parent=null,rightChild=null,leftChild=null,rightRightChild=null,rightLeftChild=null,leftRightChild=null,leftLeftChild=null;
	
	/**
	 * Flat node list from the tree response: index 0 is always the parent object, followed by the
	 * "valeurs" entries in response order; child lookups scan it by id.
	 */
	private ArrayList<Amis> list = new ArrayList<Amis>();
	
	private ProgressDialog pDialog;
	
	private LinearLayout mControls,seemore;
	
	private Button reloadbtn;
	
	private EditText questionsecretET,pinET,toSendET,receiverET,transfercreditedt,transfercreditedt1,totransferdt;
	
	private SessionManager session;
	
	private ImageView menu,rechargeBtn,sscompteBtn,transferBtn,gsscompteBtn,paypal,visa,master,ecard;
	private TextView questionsecretTV,creditTV,transfercredittv,credittransfertv,votrecredit;
	/**
	 * Hex strings of the encrypted action names, sent as the "tag" parameter of each request;
	 * onCreate sets all of them, or all to empty if encryption throws.
	 */
	private String getcredit,setcredit,createcredit,gettree,getunderaccount,checktreepinquestion,transfer,createsscompte,getcommission;
	
	/**
	 * Last credit balance returned by any credit request, and last commission value; checks such
	 * as checkToSend and checkCommissions compare user input against these cached numbers rather
	 * than asking the server again.
	 */
	private int credit,comission=0;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arbre1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The session must exist before any request below, because every getParams reads user
		// values from it.
		session = new SessionManager(getApplicationContext());
		
		MCrypt mCrypt =new MCrypt();
		
		// Each action name goes through the same MCrypt instance and then bytesToHex, so the tags
		// are ready before the first request is queued at the end of onCreate.
		try {
			checktreepinquestion = MCrypt.bytesToHex(mCrypt.encrypt("checktreepinquestion"));
			getcredit = MCrypt.bytesToHex(mCrypt.encrypt("getcredit"));
			setcredit = MCrypt.bytesToHex(mCrypt.encrypt("setcredit"));
			createcredit = MCrypt.bytesToHex(mCrypt.encrypt("createcredit"));
			gettree = MCrypt.bytesToHex(mCrypt.encrypt("gettree"));
			getunderaccount = MCrypt.bytesToHex(mCrypt.encrypt("getunderaccount"));
			transfer = MCrypt.bytesToHex(mCrypt.encrypt("transfer"));
			createsscompte = MCrypt.bytesToHex(mCrypt.encrypt("createsscompte"));
			getcommission = MCrypt.bytesToHex(mCrypt.encrypt("getcommission"));
			
		} catch(Exception e1) {
			// If any single encryption throws, every tag is reset to the empty string, including
			// those already computed, and requests still go out with that empty tag.
			checktreepinquestion = "";
			getcredit = "";
			setcredit = "";
			createcredit = "";
			gettree = "";
			getunderaccount = "";
			transfer = "";
			createsscompte = "";
			getcommission = "";
		}
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorAccent,R.color.d_blue);

		listsscompte = new ArrayList<>();
		
		
		// Pull-to-refresh reloads the tree; hideDialog stops the spinner again when the reload's
		// response or error arrives.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getThreeLevel(ActivityArbre1.this.session.getValue("id_utilisateur").toString());
			}
		});
		
		mControls = (LinearLayout) findViewById(R.id.draw);
		reloadbtn = (Button) findViewById(R.id.noconarbrebtn);
		seemore =  (LinearLayout) findViewById(R.id.seemore);
		
		
		menu = (ImageView) findViewById(R.id.menu);
		
		
		parentImg    	= (CircleImageView) findViewById(R.id.parentimg);
		droiteImg   	= (CircleImageView) findViewById(R.id.droiteimg);
		gaucheImg      	= (CircleImageView) findViewById(R.id.gaucheimg);
		dgImg 			= (CircleImageView) findViewById(R.id.dgimg);
		ddImg			= (CircleImageView) findViewById(R.id.ddimg);
		gdImg 			= (CircleImageView) findViewById(R.id.gdimg);
		ggImg			= (CircleImageView) findViewById(R.id.ggimg);
		
		
		// Non-cancelable so the user cannot interact with the screen while the tree request is
		// pending; hideDialog is the only place it is dismissed.
		pDialog = new ProgressDialog(this);
		
		pDialog.setCancelable(false);
		
		pDialog.setMessage("Loading ...");
		
		rechargeBtn = (ImageView) findViewById(R.id.rechargeBtn);
		transferBtn = (ImageView) findViewById(R.id.transferBtn);
		sscompteBtn = (ImageView) findViewById(R.id.sscompteBtn);
		gsscompteBtn = (ImageView) findViewById(R.id.gsscompteBtn);
		
		imageLoader = VolleyHelper.getImageLoader();
		
		
		// The reload button shows the progress dialog and repeats the same tree request as the
		// first load.
		reloadbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                showDialog();
				getThreeLevel(ActivityArbre1.this.session.getValue("id_utilisateur").toString());
			}
		});
		// The first tree load; its success path builds the Noeud view and then requests the
		// under-account list.
		showDialog();
		getThreeLevel(session.getValue("id_utilisateur").toString());
		
		
		// Button listeners are attached here and do not depend on the tree having loaded.
		eventHandle();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				returnValue = true;
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
	}
	
	/**
	 * Runs after each successful tree load, once getThreeLevel has created a fresh Noeud in
	 * treeView; it renders the view once, adds it to the layout, reveals the avatar images and
	 * attaches the slot touch handler.
	 */
	private void init() {
		
		VolleyHelper.init(this);
		
		// Drawing into a throwaway 25x25 bitmap calls Noeud.onDraw immediately, which fills width,
		// height, the level fields and nodeRadius and positions the images before the view is
		// attached or laid out.
		Bitmap result=Bitmap.createBitmap(25, 25, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(result);
		
		treeView.draw(canvas);
		
		treeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// Adding the view to mControls gives it a real layout; its own onDraw then runs again on
		// every frame it is drawn.
		mControls.addView(treeView);
		
		ggImg.setVisibility(View.VISIBLE);
		gdImg.setVisibility(View.VISIBLE);
		dgImg.setVisibility(View.VISIBLE);
		ddImg.setVisibility(View.VISIBLE);
		gaucheImg.setVisibility(View.VISIBLE);
		droiteImg.setVisibility(View.VISIBLE);
		parentImg.setVisibility(View.VISIBLE);
		
		// Each call moves that image to the end of its parent's drawing order, so parentImg,
		// called last, ends up drawn above the others in the same parent.
		ggImg.bringToFront();
		gdImg.bringToFront();
		dgImg.bringToFront();
		ddImg.bringToFront();
		gaucheImg.bringToFront();
		droiteImg.bringToFront();
		parentImg.bringToFront();
		// Set a touch listener on the view.

        treeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Parent slot centre is (width/2, level1Y), with width/2 in integer
						// division. For a 1080x1920 portrait screen that is (540, 211.2) with
						// radius 86.4, so a touch at (560, 230) is about 27.4 px away and counts
						// as the parent.
						double distanceP = Math.sqrt(Math.pow(x - width/2, 2)
								+ Math.pow(y - level1Y, 2));
						if (distanceP < nodeRadius) {
							
							try {
								Uri notification = RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								Ringtone r = RingtoneManager.getRingtone(
										getApplicationContext(), notification);
								r.play();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							
							Toast.makeText(getApplicationContext(), "parent touched", Toast.LENGTH_SHORT).show();
						} else {
							
							
							// Right child slot centred at 0.75 of the width on level 2; for
							// 1080x1920 that is (810, 748.8), so a touch at (800, 760) lands about
							// 15 px from the centre.
							double distanceR2 = Math.sqrt(Math.pow((x - (width * 0.75)),
									2) + Math.pow(y - level2Y, 2));
							if (distanceR2 < nodeRadius) {
								
								// An occupied slot never opens creation: when addsscompte is on it
								// only shows the permission toast, and when it is off nothing
								// happens.
								if(rightChild != null) {
									if (addsscompte) {
										Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
									}
								}else {
									
									// An empty slot opens the payment dialog with the side of the
									// slot ("droite" here) and the country code of the node that
									// would own it, here the parent; with no parent loaded it only
									// shows a toast.
									if (addsscompte) {
										if (parent != null) {
											createMethodPayment("droite", parent.getCode_pays());
										
										}  else {
												Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
											}
									}
								}
							} else {
								
								
								double distanceL2 = Math.sqrt(Math.pow(
										(x - (width * 0.25)), 2)
										+ Math.pow(y - level2Y, 2));
								if (distanceL2 < nodeRadius) {
									
									if(leftChild != null) {
										if (addsscompte) {
											Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
										}
									}else {
										
										
										if (addsscompte) {
											if (parent != null) {
												createMethodPayment("gauche", parent.getCode_pays());
												
											}  else {
												Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
											}
										}
									}

								} else {
									
									
									// Level-3 slots sit at 0.625 and 0.875 of the width under the
									// right child and at 0.125 and 0.375 under the left child; on
									// a 1080-wide screen the centres are 675, 945, 135 and 405 at
									// level3Y 1248.
									double distance3R1 = Math.sqrt(Math.pow((x - (width * 0.625)),2)+ Math.pow(y - level3Y, 2));
									
									
									if (distance3R1 < nodeRadius) {
										
										if(rightLeftChild != null){
											
											
											if (addsscompte) {
												Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
											}
										}else {
											
											
											if (addsscompte) {
												if (rightChild != null) {
													// An empty grandchild slot attaches to its level-2
													// owner, so the owner's country code is sent, and
													// the slot's side relative to that owner picks
													// "gauche" or "droite".
													createMethodPayment("gauche", rightChild.getCode_pays());
													
												}  else {
													Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
												}
											}
										}
										
										
									} else {
										
										double distance3R2 = Math
												.sqrt(Math.pow(
														(x - (width * 0.875)), 2)
														+ Math.pow(y - level3Y, 2));
										
										
										if (distance3R2 < nodeRadius) {
											
											if (rightRightChild != null) {
												
												if (addsscompte) {
													Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
												}
											}else {
												if (addsscompte) {
													if (rightChild != null) {
														createMethodPayment("droite", rightChild.getCode_pays());
														
													} else {
														Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
													}
												}
											}
											
											
										} else {
											
											double distance4L1 = Math
													.sqrt(Math
															.pow((x - (width * 0.125)),
																	2)
															+ Math.pow(
																	y - level3Y,
																	2));
											
											
											if (distance4L1 < nodeRadius) {
												
												if (leftLeftChild != null) {
													
													if (addsscompte) {
														Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
													}
												}else {
													if (addsscompte) {
														if (leftChild != null) {
															createMethodPayment("gauche", leftChild.getCode_pays());
															
														} else {
															Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
														}
													}
												}
												
												
											} else {
												
												double distance4L2 = Math
														.sqrt(Math
																.pow((x - (width * 0.375)),
																		2)
																+ Math.pow(
																		y - level3Y,
																		2));
												if (distance4L2 < nodeRadius) {
													
													if (leftRightChild != null) {
														
														if (addsscompte) {
															Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
														}
													}else {
														if (addsscompte) {
															if (leftChild != null) {
																createMethodPayment("droite", leftChild.getCode_pays());
																
															} else {
																Toast.makeText(getApplicationContext(), "You don't have a permission", Toast.LENGTH_SHORT).show();
															}
														}
													}
													
													
												}
											}
										}
									}
								}
								
							}
						}
						// A touch outside every circle falls through all the else branches and
						// does nothing.
						break;
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
				}


                // Returning true for every action keeps the view receiving the rest of the
                // gesture, so later presses still reach ACTION_DOWN handling.
                return true;
            }
        });
	}
	
	
	/**
	 * Posts the user id, the secret answer passed as response and the PIN under the check tag.
	 */
	public void checkPINQuestion(final String response,final String pin) {
		
		
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean error = person.getBoolean("error");
						} catch (Exception e) {

						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", checktreepinquestion);
				params.put("id", session.getValue("id_utilisateur").toString());
				params.put("reponse", response);
				params.put("pin",pin);
				
				
				return params;
			}
			
		};
		
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "checkt");
		
	}
	
	
	/**
	 * Attaches the four action buttons. Each dialog's show listener binds its custom views before
	 * the user can press the positive button, because the positive callbacks read those views
	 * through the fields they set.
	 */
	public void eventHandle() {
		rechargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recharge dialog: initTransfer binds the PIN and answer fields when it is shown,
				// and the done button checks them in checkPINForTransfer.
				checkPinRecharge = new MaterialDialog.Builder(ActivityArbre1.this).title("Recharge my bank").customView(R.layout.checking_pin_for_transfer_secrete_question, true).showListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						initTransfer();
						
					}
				}).negativeText(R.string.crop__cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				}).positiveText(R.string.crop__done).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						checkPINForTransfer();
					}
				}).show();
			}
		});
		
		
		transferBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send-credit dialog: ssCompte fills in the secret question, and done checks PIN
				// and answer in checkQuestioPIN, which stores the dialog in checkpin so it can be
				// closed there.
				checkpin = new MaterialDialog.Builder(ActivityArbre1.this).title("Send Credit").customView(R.layout.checking_pin_secrete_question, true).showListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						ssCompte();
						
					}
				}).negativeText(R.string.crop__cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				}).positiveText(R.string.crop__done).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						checkQuestioPIN();
					}
				}).show();
			}
		});
		
		sscompteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the under-account screen with the list last loaded by getUnderAccount,
				// which is empty until that request succeeds.
				Intent intent = new Intent(ActivityArbre1.this, ActivitySSCompte.class);
				intent.putExtra("id",listsscompte);
				startActivity(intent);
				
			}
		});
		
		gsscompteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				
				// The create dialog's done button asks for the current credit; the single-argument
				// getCreditToCreate then runs checkToCreate, which turns slot taps into creation
				// requests when enough credit is available.
				checkPinCreateSCompte = new MaterialDialog.Builder(ActivityArbre1.this).title("Create Account").customView(R.layout.checking_pin_secrete_for_create, true).showListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
					}
				}).negativeText(R.string.crop__cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				}).positiveText(R.string.crop__done).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						getCreditToCreate(session.getValue("code_pays").toString());
						
						
					}
				}).show();
			}
		});
	}
	
	/**
	 * Reads the PIN and answer from the checkpin dialog and compares both with the values stored
	 * in the session; both must match exactly. When they do, it opens the send-credit dialog and
	 * closes checkpin; otherwise it does nothing further.
	 */
	public void checkQuestioPIN() {
		
		LinearLayout view = (LinearLayout)checkpin.getCustomView();
		questionsecretET = (EditText)view.findViewById(R.id.questionsecreteedt);
		pinET = (EditText)view.findViewById(R.id.codepinedt);
		
		if(session.getValue("code_PIN").toString().equals(pinET.getText().toString()) && session.getValue("reponse_secrete").toString().equals(questionsecretET.getText().toString())) {
			// The show listener binds the amount and receiver fields first, then requests the
			// balance, so creditTV is bound before getCredit's response writes into it.
			sendCredit = new MaterialDialog.Builder(ActivityArbre1.this).title(getString(R.string.send_credit)).customView(R.layout.send_credit, false).showListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					credit_send();
					getCredit(session.getValue("code_pays").toString());
					
				}
			}).negativeText(R.string.crop__cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					dialog.dismiss();
				}
			}).positiveText(R.string.crop__done).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					
					String send = toSendET.getText().toString();
					String receiver = receiverET.getText().toString();
					
					checkToSend(send,receiver);
				}
			}).show();
			
			// The PIN dialog is closed only after the send dialog has been built and shown.
			checkpin.dismiss();
		}
	}
	
	/**
	 * Decides from the cached credit whether tapping empty tree slots may create under accounts;
	 * it runs from the single-argument getCreditToCreate response.
	 */
	public void checkToCreate() {
		
		
		// The cut-off is 10 credit: a balance of 9 shows the not-enough message and reopens the
		// create dialog on OK, while 10 or more sets addsscompte and explains where to tap.
		if(credit < 10){
		
			showMessage("Response",getString(R.string.crop__done),getString(R.string.not_enough_credit),checkPinCreateSCompte);
			addsscompte = false;
		}else {
			addsscompte = true;
			showMessage("Information",getString(R.string.crop__done),getString(R.string.under_account_where),null);
		}
	}
	
	/**
	 * Validates the send form before any transfer request: both fields must be non-empty, and the
	 * amount, read again from toSendET, must not exceed the cached credit. For example, with
	 * credit 50 an amount of 60 is refused and 50 is sent.
	 */
	public void checkToSend(String send,String receiver) {
		
		// On empty input the error message's OK button reopens sendCredit, so the user returns to
		// the form.
		if(send.isEmpty() || receiver.isEmpty()){
				showMessage("Error",getString(R.string.crop__done),getString(R.string.insert_right_value),sendCredit);
		}else {
			if(credit < Integer.parseInt(toSendET.getText().toString())){
				
				showMessage("Response",getString(R.string.crop__done),getString(R.string.not_enough_credit),sendCredit);
			}else {
				transferCredit(session.getValue("code_pays").toString(),receiverET.getText().toString(),toSendET.getText().toString());
			}
		}
	}
	
	/**
	 * Shows a one-button message dialog. Its OK button first reopens the dialog passed in, if any,
	 * then closes the message. Passing null just closes it, which callers use for final outcomes.
	 */
	public void showMessage(String title,String ok,String message,final MaterialDialog dialog) {
		
		messageDialog = new MaterialDialog.Builder(ActivityArbre1.this).title(title).content(message).positiveText(ok).onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog1, @NonNull DialogAction which) {
				// Reopen the dialog the message was shown for
				if(dialog != null){
					dialog.show();
				}
				messageDialog.dismiss();
			}
		}).show();
	}
	
	
	/**
	 * Binds the checkpin dialog's question label and shows the stored secret question; checkpin
	 * must already be built, which is true inside its own show listener.
	 */
	public void ssCompte() {
		LinearLayout view = (LinearLayout)checkpin.getCustomView();
		questionsecretTV = (TextView)view.findViewById(R.id.questionsecrettv);
		
		questionsecretTV.setText(session.getValue("question_secrete").toString());
		
	}
	
	/**
	 * Same as ssCompte but for the create-account dialog's view, so checkPinCreateSCompte must
	 * already be assigned when it runs.
	 */
	public void createSSCompte() {
		LinearLayout view = (LinearLayout)checkPinCreateSCompte.getCustomView();
		questionsecretTV = (TextView)view.findViewById(R.id.questionsecrettv);
		
		questionsecretTV.setText(session.getValue("question_secrete").toString());
		
	}
	
	
	/**
	 * Binds the balance label and the amount and receiver fields of sendCredit; checkToSend and
	 * getCredit's response depend on these fields being set first.
	 */
	public void credit_send() {
		LinearLayout view = (LinearLayout)sendCredit.getCustomView();
		creditTV = (TextView)view.findViewById(R.id.credittv);
		
		toSendET = (EditText)view.findViewById(R.id.tosendedt);
		receiverET = (EditText)view.findViewById(R.id.receiveredt);
		
	}
	
	/**
	 * Ends the activity and then runs the back action; onDraw calls this when there is no tree to
	 * show.
	 */
	public void ret(){
		finish();
		onBackPressed();
	}
	
	
	/**
	 * Fetches the balance for the given id into credit and shows it in the send dialog. Any error
	 * flag, parse failure or network error sets credit to 0, which makes checkToSend refuse every
	 * positive amount.
	 */
	public void getCredit(final String id) {
		
		
		// Creating volley request
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean error = person.getBoolean("error");
							if(!error){
								credit = Integer.parseInt(person.getString("credit"));
								creditTV.setText(getString(R.string.credit_available)+" "+credit+" credit");
							}else {
								credit = 0;
							}
						} catch (Exception e) {
							
							credit = 0;
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						credit = 0;
					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", getcredit);
				params.put("id", id);
				
				return params;
			}
			
		};
		
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "checkt");
		
	}
	
	/**
	 * Asks the server to move cred credit from id to idto and uses the returned balance to judge
	 * the result.
	 */
	public void transferCredit(final String id,final String idto,final String cred) {
		
		
		// Creating volley request
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean error = person.getBoolean("error");
							if(!error){
								
								// A balance equal to the cached one counts as failure and reopens
								// the send form on OK. Otherwise it is success: with credit 50 and
								// 20 sent, a returned 30 shows the transferred message and caches
								// 30.
								if(credit == Integer.parseInt(person.getString("credit"))){
									
									showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),sendCredit);
								}else {
									showMessage("Info",getString(R.string.crop__done),getString(R.string.credit_transfred_to)+" "+idto,null);
									credit = Integer.parseInt(person.getString("credit"));
								}
								
							}else {
								
								showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),sendCredit);
							}
						} catch (Exception e) {
							
							showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),sendCredit);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only shows a toast, so the cached credit and the closed
						// send form stay as they were.
						Toast.makeText(getApplicationContext(), getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", setcredit);
				params.put("id", id);
				params.put("idto", idto);
				params.put("credit", cred);
				
				return params;
			}
			
		};
		
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "checkt");
		
	}
	
	/**
	 * Requests creation under the create tag for the given id and reads the new balance back; as
	 * in transferCredit, an unchanged balance is treated as failure and reopens the create dialog.
	 */
	public void createSScompte(final String id) {
		
		
		// Creating volley request
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean error = person.getBoolean("error");
							if(!error){
								
								if(credit == Integer.parseInt(person.getString("credit"))){
									showMessage("Error",getResources().getString(R.string.crop__done),getResources().getString(R.string.an_error_was_occured),checkPinCreateSCompte);
								}else {
									showMessage("Error",getResources().getString(R.string.crop__done),getResources().getString(R.string.under_account_created)+person.getString("credit"),null);
									credit = Integer.parseInt(person.getString("credit"));
								}
								
							}else {
								
								showMessage("Error",getResources().getString(R.string.crop__done),getResources().getString(R.string.an_error_was_occured),checkPinCreateSCompte);
							}
						} catch (Exception e) {
							
							showMessage("Error",getResources().getString(R.string.crop__done),getResources().getString(R.string.an_error_was_occured),checkPinCreateSCompte);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", createcredit);
				params.put("id", id);
				return params;
			}
			
			
		};
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "checkt");
		
	}
	
	
	
	/**
	 * Credit check for the create dialog: a successful reply caches the balance and immediately
	 * runs checkToCreate. On any failure credit becomes 0 and no message is shown, so addsscompte
	 * keeps its previous value.
	 */
	public void getCreditToCreate(final String id) {
		
		
		// Creating volley request
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean error = person.getBoolean("error");
							if(!error){
								credit = Integer.parseInt(person.getString("credit"));
								checkToCreate();
							}else {
								credit = 0;

							}
						} catch (Exception e) {
							
							credit = 0;
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						credit = 0;
						
					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", getcredit);
				params.put("id", id);
				
				return params;
			}
			
		};
		
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "checkt");
		
	}
	
	/**
	 * Loads the tree from the gettree.php path under the tree tag. A successful reply rebuilds
	 * list with the parent first, replaces the Noeud view, closes the loading UI, then loads the
	 * under-account list. Every failure path closes the loading UI and clears parent.
	 */
	public void getThreeLevel(final String id) {
		
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER+"gettree.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean error = person.getBoolean("error");
							if(!error){
								
								JSONArray ja = person.getJSONArray("valeurs");
								
								JSONObject par = person.getJSONObject("parent");
								// Clearing before adding keeps index 0 as this response's parent
								// even after a refresh.
								list.clear();
								list.add(getAmis(par));
								
								// If any entry lacks a field, getAmis throws and the catch block
								// runs, leaving list with only the entries added so far and parent
								// set to null.
								for(int i=0;i<ja.length();i++){
									JSONObject jobj = ja.getJSONObject(i);
									list.add(getAmis(jobj));
								}
								
								
								
								parent = list.get(0);
								
								
								// The previous view is removed before its replacement is created,
								// so a refresh never shows two trees stacked in mControls.
								if(treeView != null) mControls.removeView(treeView);
								treeView = new Noeud(ActivityArbre1.this);
								
								// The dialog is hidden before init, which synchronously draws the
								// new view once and may call ret when list or parent is empty.
								hideDialog();
								init();
								
								// Under accounts are only requested after a tree has loaded, so a
								// failed tree load leaves listsscompte unchanged.
								getUnderAccount();
								
							}else {
								
								hideDialog();
								parent = null;
							}
						} catch (Exception e) {
							hideDialog();
							parent = null;
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						hideDialog();
						parent = null;
					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", gettree);
				params.put("id", id);
				
				return params;
			}
			
		};
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "gettree");
		
		
	}
	
	/**
	 * Copies every listed string field from one JSON node into an Amis; getString throws
	 * JSONException when any key is missing, so a node is either complete or rejected.
	 */
	public Amis getAmis(JSONObject jobj) throws JSONException {
		
		Amis ami = new Amis();
		ami.setId(jobj.getString("id_utilisateur"));
		ami.setNom(jobj.getString("nom"));
		ami.setEmail(jobj.getString("email"));
		ami.setPrenom(jobj.getString("prenom"));
		ami.setTelephone(jobj.getString("telephone"));
		ami.setFonction(jobj.getString("fonction"));
		ami.setDescription(jobj.getString("description"));
		ami.setApropos(jobj.getString("apropos"));
		ami.setSexe(jobj.getString("sexe"));
		ami.setPays(jobj.getString("pays"));
		ami.setAdresse(jobj.getString("adresse"));
		ami.setDate_inscription(jobj.getString("date_inscription"));
		ami.setCode_pays(jobj.getString("code_pays"));
		ami.setDate_naissance(jobj.getString("date_naissance"));
		ami.setAvatar(jobj.getString("avatar"));
		ami.setGauche(jobj.getString("gauche"));
		ami.setDroite(jobj.getString("droite"));
		ami.setPhoto_couverture(jobj.getString("photo_couverture"));
		
		return ami;
	}
	
	private class DownloadImagesTask extends AsyncTask<String, Void, Bitmap> {
		
		Bitmap imageView = null;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			return download_Image(params[0]);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			
			
			imageView = result;
			
		}
		
		/**
		 * Fetching the image from a URL
		 */
		private Bitmap download_Image(String url) {
			Bitmap bm = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {
				
			}
			return bm;
		}
		
	}
	
	/**
	 * Shows the progress dialog only when it is not already visible, so a reload while loading
	 * does not show it twice.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}
	
	/**
	 * Ends both loading indicators, the swipe spinner and the progress dialog, whichever was used
	 * to start the load.
	 */
	private void hideDialog() {
		
		if(mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
			
		}
			if (pDialog.isShowing())
			pDialog.dismiss();
	}
	
	
	/**
	 * Loads the under-account list for the session's country code, sent as "id", into
	 * listsscompte. An error flag or network error leaves the list as it was.
	 */
	public void getUnderAccount() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean error = person.getBoolean("error");
							if(!error){
								
								JSONArray ja = person.getJSONArray("valeurs");
								// Clearing happens before parsing, so a bad entry partway through
								// leaves only the entries read before it.
								listsscompte.clear();
								for(int i=0;i<ja.length();i++){
									JSONObject jobj = ja.getJSONObject(i);
									
									int n = jobj.getInt("credit");
									String c = jobj.getString("compte");
									String s = jobj.getString("sscompte");
									
									// Each entry supplies account, under account and credit, read
									// as an int with getInt, in the constructor's order.
									UnderAccount u = new UnderAccount(c,s,n);
									
									listsscompte.add(u);
								}
							}
						} catch (Exception e) {

						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", getunderaccount);
				params.put("id", session.getValue("code_pays").toString());
				
				return params;
			}
			
		};
		
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "getacc");
	}
	
	
	/**
	 * View that lays out the tree on each draw. onDraw sizes the three levels from the display,
	 * resolves the children of the parent and of each child from list, positions the seven avatar
	 * images over fixed slots, loads their pictures and draws the six connecting lines.
	 */
	private class Noeud extends View {
		
		Paint paint = new Paint();
		
		/**
		 * Display density from the application context, used to convert the dip constant to
		 * pixels.
		 */
		final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		/**
		 * Converts 16 dip to whole pixels with rounding: at density 2.625, 16 × 2.625 + 0.5 =
		 * 42.5, cast to 42.
		 */
		int mGestureThreshold = (int) (GESTURE_THRESHOLD_DIP * scale + 0.5f);
		
		public Noeud(Context context) {
			super(context);
			paint.setColor(Color.WHITE);
			
		}
		
		
		/**
		 * Recomputes the geometry on every draw, so the touch handler always matches the current
		 * screen and orientation.
		 */
		@Override
		public void onDraw(final Canvas canvas) {
			
			
			// Uses the full display size, not the view's own size, so slot positions follow the
			// screen dimensions.
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			height = displayMetrics.heightPixels;
			width = displayMetrics.widthPixels;
			
			// Portrait puts the levels at 11%, 39% and 65% of the height; landscape at 11%, 32%
			// and 55%. On a 1920x1080 landscape screen, level2Y is 345.6 and level3Y is 594.
			if(width < height){
				level1Y        	= (float) (height*0.11);
				level2Y        	= (float) (height*0.39);
				level3Y        	= (float) (height*0.65);
			}
			
			else {
				level1Y        	= (float) (height*0.11);
				level2Y        	= (float) (height*0.32);
				level3Y        	= (float) (height*0.55);
			}
			
			// The radius is 8% of the smaller screen side, 86.4 px on both 1080x1920 and
			// 1920x1080.
			if(width < height){
				nodeRadius     	= (float) (width*0.08);
			}else {
				nodeRadius     	= (float) (height*0.08);
				
			}
			
			// With no nodes loaded the screen closes via ret instead of showing an empty tree.
			if(list.isEmpty() || list.size() == 0){
				ret();
			}
			
			
			if(parent == null) {
				
				ret();
				
			}else {
				
				paint.setColor(Color.GRAY);
				paint.setStrokeWidth(1);
				
				// Image sizes come from the current layout, so they are 0 before the images are
				// measured and the centring offset only applies after the first layout.
				int imageWidth = parentImg.getWidth();
				int imageHeight = parentImg.getHeight();
				
				parentImg.setY(level1Y  - imageHeight / 2);
				parentImg.setX(width/2  - imageWidth / 2);
				
				// The avatar name "default.jpg" selects the bundled image; any other name is
				// loaded from the user's profil/miniatures folder on the server.
				if (parent.getAvatar().equals("default.jpg")) {
					
					parentImg.setImageResource(R.drawable.soucompte);
				}else {
					
					GlideApp.with(getApplicationContext())
							.load(ConfigURL.URL_USER_FOLDER + parent.getId() + "/" + "profil" + "/" + "miniatures/" + parent.getAvatar())
							.apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(parent.getSexe()), null))
							.into(parentImg);
				}
				
			}
			
			// Place the children nodes
			if(list.size() >1 && parent != null){
				
				// Children are found by matching the ids stored in the parent's droite and gauche
				// fields against list; an id missing from list yields null, which marks the slot
				// as empty both here and in the touch handler.
				rightChild = getDroite(parent.getDroite());
				leftChild = getGauche(parent.getGauche());
				
				
				if(rightChild != null){
					
					paint.setColor(Color.GRAY);
					paint.setStrokeWidth(6);
					paint.setStrokeWidth(1);
					
					
					paint.setColor(Color.GRAY);
					paint.setStrokeWidth(6);
					
					int imageWidth = droiteImg.getWidth();
					int imageHeight = droiteImg.getHeight();
					
					droiteImg.setY(level2Y  - imageHeight / 2);
					droiteImg.setX((float) (width*0.75  - imageWidth / 2));
					
					paint.setStrokeWidth(1);
					if (rightChild.getAvatar().equals("default.jpg")) {
						
						droiteImg.setImageResource(R.drawable.soucompte);
					}else {
						
						GlideApp.with(getApplicationContext())
								.load(ConfigURL.URL_USER_FOLDER + rightChild.getId() + "/" + "profil" + "/" + "miniatures/" + rightChild.getAvatar())
								.apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(rightChild.getSexe()), null))
								.into(droiteImg);
					}
					
				}else{
					
					// Empty slots are still positioned, so their images stay at the slot a tap
					// would target.
					int imageWidth = droiteImg.getWidth();
					int imageHeight = droiteImg.getHeight();
					
					droiteImg.setY(level2Y  - imageHeight / 2);
					droiteImg.setX((float) (width*0.75  - imageWidth / 2));
				}
				
				if(leftChild != null){
					
					paint.setColor(Color.GRAY);
					paint.setStrokeWidth(1);
					
					
					int imageWidth = gaucheImg.getWidth();
					int imageHeight = gaucheImg.getHeight();
					
					gaucheImg.setY(level2Y  - imageHeight / 2);
					gaucheImg.setX((float) (width*0.25  - imageWidth / 2));
					
					if (leftChild.getAvatar().equals("default.jpg")) {
						
						gaucheImg.setImageResource(R.drawable.soucompte);
					}else {
						
						GlideApp.with(getApplicationContext())
								.load(ConfigURL.URL_USER_FOLDER + leftChild.getId() + "/" + "profil" + "/" + "miniatures/" + leftChild.getAvatar())
								.apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(leftChild.getSexe()), null))
								.into(gaucheImg);
					}
					
				}else{
					
					paint.setColor(Color.GRAY);
					
					
					int imageWidth = gaucheImg.getWidth();
					int imageHeight = gaucheImg.getHeight();
					
					gaucheImg.setY(level2Y  - imageHeight / 2);
					gaucheImg.setX((float) (width*0.25  - imageWidth / 2));
					
				}
				
				// Grandchildren under the left child are resolved only when that child exists; the
				// same applies under the right child below.
				if(leftChild != null){
					leftRightChild = getDroite(leftChild.getDroite());
					leftLeftChild = getGauche(leftChild.getGauche());
					
					if(leftRightChild != null) {
						
						
						paint.setColor(Color.GRAY);
						
						int imageWidth = gdImg.getWidth();
						int imageHeight = gdImg.getHeight();
						
						gdImg.setY(level3Y  - imageHeight / 2);
						// Left child's right child sits at 0.375 of the width, between the left
						// child and the centre.
						gdImg.setX((float) (width*0.375  - imageWidth / 2));
						
						
						if (leftRightChild.getAvatar().equals("default.jpg")) {
							
							gdImg.setImageResource(R.drawable.soucompte);
						}else {
							
							GlideApp.with(getApplicationContext())
									.load(ConfigURL.URL_USER_FOLDER + leftRightChild.getId() + "/" + "profil" + "/" + "miniatures/" + leftRightChild.getAvatar())
									.apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(leftRightChild.getSexe()), null))
									.into(gdImg);
						}
						
					}else{
						
						int imageWidth = gdImg.getWidth();
						int imageHeight = gdImg.getHeight();
						
						gdImg.setY(level3Y  - imageHeight / 2);
						gdImg.setX((float) (width*0.375  - imageWidth / 2));
					}
					
					if(leftLeftChild != null) {
						
						
						paint.setColor(Color.GREEN);
						
						int imageWidth = ggImg.getWidth();
						int imageHeight = ggImg.getHeight();
						
						ggImg.setY(level3Y  - imageHeight / 2);
						// Left child's left child takes the outermost left slot at 0.125 of the
						// width.
						ggImg.setX((float) (width*0.125  - imageWidth / 2));
						
						if (leftLeftChild.getAvatar().equals("default.jpg")) {
							
							ggImg.setImageResource(R.drawable.soucompte);
						}else {
							
							GlideApp.with(getApplicationContext())
									.load(ConfigURL.URL_USER_FOLDER + leftLeftChild.getId() + "/" + "profil" + "/" + "miniatures/" + leftLeftChild.getAvatar())
									.apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(leftLeftChild.getSexe()), null))
									.into(ggImg);
						}
						
						
					}else{
						
						int imageWidth = ggImg.getWidth();
						int imageHeight = ggImg.getHeight();
						
						ggImg.setY(level3Y  - imageHeight / 2);
						ggImg.setX((float) (width*0.125  - imageWidth / 2));
						
						paint.setColor(Color.BLACK);
						
						
						
						paint.setColor(Color.GRAY);
					}
				}
				
				if(rightChild != null){
					rightRightChild = getDroite(rightChild.getDroite());
					rightLeftChild = getGauche(rightChild.getGauche());
					
					if(rightRightChild != null) {
						
						int imageWidth = ddImg.getWidth();
						int imageHeight = ddImg.getHeight();
						
						ddImg.setY(level3Y  - imageHeight / 2);
						// Right child's right child takes the outermost right slot at 0.875 of the
						// width.
						ddImg.setX((float) (width*0.875  - imageWidth / 2));
						
						if (rightRightChild.getAvatar().equals("default.jpg")) {
							
							ddImg.setImageResource(R.drawable.soucompte);
						}else {
							
							GlideApp.with(getApplicationContext())
									.load(ConfigURL.URL_USER_FOLDER + rightRightChild.getId() + "/" + "profil" + "/" + "miniatures/" + rightRightChild.getAvatar())
									.apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(rightRightChild.getSexe()), null))
									.into(ddImg);
						}
					}else{
						
						int imageWidth = ddImg.getWidth();
						int imageHeight = ddImg.getHeight();
						
						ddImg.setY(level3Y  - imageHeight / 2);
						ddImg.setX((float) (width*0.875  - imageWidth / 2));
						
						paint.setColor(Color.BLACK);
						
						
						
						paint.setColor(Color.GRAY);
					}
					
					
					if(rightLeftChild != null) {
						
						
						int imageWidth = dgImg.getWidth();
						int imageHeight = dgImg.getHeight();
						
						dgImg.setY(level3Y  - imageHeight / 2);
						// Right child's left child sits at 0.625 of the width, just right of the
						// centre.
						dgImg.setX((float) (width*0.625  - imageWidth / 2));
						
						if (rightLeftChild.getAvatar().equals("default.jpg")) {
							
							dgImg.setImageResource(R.drawable.soucompte);
						}else {
							
							GlideApp.with(getApplicationContext())
									.load(ConfigURL.URL_USER_FOLDER + rightLeftChild.getId() + "/" + "profil" + "/" + "miniatures/" + rightLeftChild.getAvatar())
									.apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(rightLeftChild.getSexe()), null))
									.into(dgImg);
						}
						
						
						
						paint.setColor(Color.GRAY);
					}else{
						
						int imageWidth = dgImg.getWidth();
						int imageHeight = dgImg.getHeight();
						
						dgImg.setY(level3Y  - imageHeight / 2);
						dgImg.setX((float) (width*0.625  - imageWidth / 2));
					}
					
				}
				
				
			}else{
				paint.setColor(Color.BLACK);
				paint.setColor(Color.WHITE);
			}
			// The six edges are drawn whether or not their nodes exist, so the tree outline is
			// always complete; the color and 4 px width set here are what the lines use.
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(4);
			canvas.drawLine(width/2, level1Y, (float) (width*0.25), level2Y, paint);
			canvas.drawLine(width/2, level1Y, (float) (width*0.75), level2Y, paint);
			canvas.drawLine((float) (width*0.25), level2Y, (float) (width*0.125),level3Y, paint);
			canvas.drawLine((float) (width*0.25), level2Y, (float) (width*0.375), level3Y, paint);
			canvas.drawLine((float) (width*0.75), level2Y, (float) (width*0.625), level3Y, paint);
			canvas.drawLine((float) (width*0.75), level2Y, (float) (width*0.875), level3Y, paint);
			
			
			// Keeps the seemore layout above the other children of its parent on each draw.
			seemore.bringToFront();
			
		}
		
		/**
		 * Linear scan of list returning the first node whose id equals g, or null when none
		 * matches; getDroite does the same search.
		 */
		public Amis getGauche(String g) {
			
			for(Amis amis : list) {
				
				if(g.equals(amis.getId())) {
					
					return amis;
				}
			}
			return null;
		}
		
		public Amis getDroite(String d) {
			
			for(Amis amis : list) {
				
				if(d.equals(amis.getId())) {
					
					return amis;
				}
			}
			return null;
		}
		
		private Bitmap getCircleBitmap(Bitmap bitmap) {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);
			
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, (int) nodeRadius * 2, (int) nodeRadius * 2);
			final RectF rectF = new RectF(rect);
			
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.RED);
			canvas.drawOval(rectF, paint);
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			
			return output;
		}
		
	}
	
	
	/**
	 * Credit request used by the payment dialog: a successful reply shows the balance in
	 * votrecredit and sets the ecard image to close the dialog and run the 10-credit check for
	 * this slot. Any failure sets credit to 0, clears addsscompte and shows an error.
	 */
	public void getCreditToCreate(final String direction,final String code_pays_parent) {
		
		
		// Creating volley request
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean error = person.getBoolean("error");
							if(!error){
								credit = Integer.parseInt(person.getString("credit"));

								// votrecredit must already be bound, which initmethodpayement does
								// before sending this request.
								votrecredit.setText("Your credit is "+credit+" $");

								// Until this reply arrives ecard has no listener from this code,
								// so tapping it early does nothing.
								ecard.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								method.dismiss();
								checkCredit(direction,code_pays_parent);
								}
								});
							}else {
								credit = 0;
								addsscompte =false;
								showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
							}
						} catch (Exception e) {
							
							credit = 0;
							addsscompte =false;
							
							showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						credit = 0;
						addsscompte =false;
						showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
						
					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", getcredit);
				// The balance is always read for the session's own country code, not for the
				// code_pays_parent argument.
				params.put("id", session.getValue("code_pays").toString());
				
				return params;
			}
			
		};
		
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "checkt");
		
	}
	
	
	/**
	 * Same 10-credit cut-off as checkToCreate, applied to the balance just fetched; below it the
	 * creation flag is cleared and no request is sent.
	 */
	public void checkCredit(String direction,String code_pays_parent) {
		
		
		if(credit < 10){
			
			
			showMessage("Error",getString(R.string.crop__done),getString(R.string.not_enough_credit),null);
			addsscompte =  false;
		}else {
			
			createSSCompteFromPHP(direction,code_pays_parent);
		}
	}
	
	/**
	 * Sends the creation request with the user's stored password and code, the slot side and the
	 * owner's country code. Every outcome clears addsscompte, so each new under account needs
	 * another credit check first.
	 */
	public void createSSCompteFromPHP(final String direction,final String code_pays_parent) {
		
		
		// Creating volley request
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean error = person.getBoolean("error");
							if(!error){
								Toast.makeText(getApplicationContext(), "Under Account created \n succeffuly", Toast.LENGTH_LONG).show();
								addsscompte =  false;
								
								// On success the activity restarts with its original intent, which
								// reloads the tree showing the new node.
								Intent intent = getIntent();
								ActivityArbre1.this.finish();
								startActivity(intent);
								
							}else {
								addsscompte =  false;
								
								showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
							}
						} catch (Exception e) {
							
							addsscompte =  false;
							
							showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						addsscompte =  false;
						showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
						
						
					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", createsscompte);
				params.put("mdp", session.getValue("mdp_utilisateur").toString());
				params.put("code", session.getValue("code_pays").toString());
				params.put("direction", direction);
				params.put("codparent", code_pays_parent);
				
				return params;
			}
			
		};
		
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest,"checkccct");
		
	}
	
	
	/**
	 * Binds the payment dialog's views before requesting the balance, because that request's
	 * response writes votrecredit and attaches the ecard listener.
	 */
	public void initmethodpayement(String direction,String code_pays_parent) {
		
		
		LinearLayout view = (LinearLayout)method.getCustomView();
		votrecredit = (TextView)view.findViewById(R.id.votrecredit);
		
		ecard = (ImageView) view.findViewById(R.id.ecard);
		visa = (ImageView) view.findViewById(R.id.visa);
		paypal = (ImageView) view.findViewById(R.id.paypal);
		master = (ImageView) view.findViewById(R.id.master);
		
		getCreditToCreate(direction,code_pays_parent);
	}
	
	
	
	/**
	 * Binds the recharge dialog's PIN and answer fields and shows the stored secret question; it
	 * runs from that dialog's show listener, after checkPinRecharge is assigned.
	 */
	public void initTransfer() {
		LinearLayout view = (LinearLayout)checkPinRecharge.getCustomView();
		transfercreditedt1 = (EditText)view.findViewById(R.id.transfercreditedt1);
		transfercreditedt = (EditText)view.findViewById(R.id.transfercreditedt);
		transfercredittv = (TextView)view.findViewById(R.id.transfercredittv);
		
		transfercredittv.setText(session.getValue("question_secrete").toString());
		
	}
	
	
	
	/**
	 * Builds the payment-method dialog for one empty slot; its show listener continues the flow
	 * through initmethodpayement with the same side and country code.
	 */
	private void createMethodPayment(final String direction,final String code_pays_parent) {
		 method = new MaterialDialog.Builder(ActivityArbre1.this).title("Create under account").customView(R.layout.checking_method, true).showListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				initmethodpayement(direction,code_pays_parent);
				
			}
		}).negativeText(R.string.crop__cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	
	/**
	 * Compares the recharge dialog's PIN field and answer field with the session values; only an
	 * exact match of both opens the transfer dialog, otherwise a message says the password is
	 * wrong.
	 */
	public void checkPINForTransfer() {
		
		if(transfercreditedt1.getText().toString().equals(session.getValue("code_PIN").toString()) && transfercreditedt.getText().toString().equals(session.getValue("reponse_secrete").toString())) {
			
			transfercredit = new MaterialDialog.Builder(ActivityArbre1.this).title("Create Account").customView(R.layout.transfer_credit, true).showListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					
					initTransfersuccess();
					
				}
			}).negativeText(R.string.crop__cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					dialog.dismiss();
				}
			}).positiveText(R.string.crop__done).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					
					checkCommissions();
				}
			}).show();
		}else {
			
			showMessage("Error",getString(R.string.crop__done),"Wrong password",null);
		}
	}
	
	
	/**
	 * Binds the transfer dialog's label and amount field, then requests the commission so the
	 * reply can write the label.
	 */
	public void initTransfersuccess() {
		LinearLayout view = (LinearLayout)transfercredit.getCustomView();
		credittransfertv = (TextView)view.findViewById(R.id.credittransfertv);
		totransferdt = (EditText)view.findViewById(R.id.totransferdt);
		
		getCommisionsToTransfer();
	}
	
	/**
	 * Requests the commission for the session's country code into comission and shows it in the
	 * transfer dialog; errors and parse failures set comission to 0 and show an error message.
	 */
	public void getCommisionsToTransfer() {
		
		
		// Creating volley request
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean success = person.getBoolean("error");
							if(success){
								comission = Integer.parseInt(person.getString("commission"));
								credittransfertv.setText("Your commission is "+comission+"  $");
							}else {
								comission = 0;
								showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
							}
						} catch (Exception e) {
							
							comission = 0;
							showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						comission = 0;
						showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", getcommission);
				params.put("code_pays", session.getValue("code_pays").toString());
				
				return params;
			}
			
		};
		
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "checkt");
		
	}
	
	
	/**
	 * Validates the amount typed in the transfer dialog against the cached commission before any
	 * request is sent.
	 */
	public void checkCommissions() {
		
		if(totransferdt.getText().toString().isEmpty()){
			showMessage("Error",getString(R.string.crop__done),getString(R.string.insert_right_value),null);
			return;
		}
		int cr = Integer.parseInt(totransferdt.getText().toString());
		
		// A commission of 0, including the value left by a failed request, blocks every transfer.
		// Otherwise the amount may be at most the commission: with comission 15, entering 10 sends
		// a transfer and entering 20 is refused.
		if (comission != 0) {
			
			if(cr <= comission){
				transfer(cr);
				
			}else {
				showMessage("Error",getString(R.string.crop__done),getString(R.string.not_enough_credit),null);
			}
		}else {
			showMessage("Error",getString(R.string.crop__done),getString(R.string.not_enough_credit),null);
		}
	}
	
	
	
	/**
	 * Posts the amount with the session's country code under the transfer tag and reports the
	 * outcome in a message dialog; a network error shows the generic error message.
	 */
	public void transfer(final int cr) {
		
		// Creating volley request
		StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject person = new JSONObject(response);
							Boolean success = person.getBoolean("error");
							if(success){
								showMessage("Info",getString(R.string.crop__done),"Commission Transfred succeffuly",null);
							}else {
								showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
							}
						} catch (Exception e) {
							
							showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						
						showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
					}
				}
		) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("tag", transfer);
				params.put("code", session.getValue("code_pays").toString());
				params.put("credit", cr+"");
				
				return params;
			}
			
		};
		
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "checkccct");
	}
}
