/*
 * Shows a three-level binary tree of accounts rooted at the session's account or at a chosen node,
 * and runs the credit, commission and under-account dialogs around it. Each server call is a
 * Volley POST whose JSON reply carries an "error" flag, and replies land in shared fields such as
 * list, parent, credit, comission and addsscompte. getThreeLevel fills list, and a fresh Noeud
 * view then draws the tree, places the avatar views and resolves the child fields that its touch
 * handler reads. Tapping a node rewrites the activity intent and detaches and reattaches the
 * fragment, which reloads the tree on that node.
 */
package valrilin.social.network.fragments;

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
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * All state lives in instance fields. Navigation detaches and reattaches this same instance, so
 * fields such as listparcours, credit and addsscompte keep their values while onCreateView
 * rebuilds the views and rebinds every widget field.
 */
public class FragmentArbre extends Fragment {

    /**
     * Touch slop in density-independent pixels. Noeud converts it to pixels: on a density-2.0
     * screen, 16 × 2.0 + 0.5 = 32.5, which the int cast truncates to 32 px.
     */
    private static final float GESTURE_THRESHOLD_DIP = 16.0f;
    /**
     * Screen size in pixels. Noeud.onDraw writes width and height on every draw, and the touch
     * handler reads width. Both are zero until the first draw.
     */
    private int width;
    private int height;
    /**
     * Vertical centres of the root, second and third levels. onDraw derives them from height, and
     * the touch handler uses them for hit tests.
     */
    private float h1;
    private float h2;
    private float h3;
    /**
     * Node radius in pixels. It sizes the empty placeholder circles and is also the hit radius for
     * touches.
     */
    private float r;
    /**
     * Under-accounts of the session's account. getUnderAccount refills this list after each tree
     * load, and the whole list is handed to ActivitySSCompte.
     */
    private ArrayList<UnderAccount> listsscompte;
    private SessionManager session;
    /**
     * Dialogs that are currently or were last shown. Show listeners and init methods find their
     * custom views through these fields, so each field must hold its dialog before that code runs.
     */
    private MaterialDialog messageDialog, checkpin, method, checkPinRecharge, sendCredit, transfercredit, checkPinCreateSCompte;
    /**
     * Request tags, encrypted and hex-encoded in onCreateView. getcredit is shared by every
     * balance lookup.
     */
    private String getcredit, setcredit, createcredit;
    private TextView questionsecretTV;
    private TextView creditTV;
    private EditText questionsecretET;
    private EditText pinET;
    private EditText codepincreateedt;
    private ImageView ecard, visa, paypal, master;
    private TextView votrecredit, transfercredittv, credittransfertv, qtv;
    private EditText transfercreditedt, transfercreditedt1, qedt;
    private EditText receiverET;
    /**
     * Last fetched balance. Each failed lookup resets it to 0. checkToSend and checkToCreate
     * compare against it, and transfer replies are judged by whether the returned balance differs
     * from it.
     */
    private int credit;
    private EditText toSendET;
    private EditText totransferdt;
    /**
     * More encrypted request tags. checktreepinquestion and transfer are used as the "tag" POST
     * parameter.
     */
    private String getcommission, transfer, checktreepinquestion, createsscompte;
    private LinearLayout seemore;
    private TextView commissioncredit, numberunderAccount, creditarbre;
    private Button reloadbtn;
    private String getcountunderaccount, getunderaccount;
    /**
     * Commission available for the recharge flow. It is set by getCommisionsToTransfer, and
     * checkCommissions treats 0 as nothing to transfer.
     */
    private int comission = 0;
    /**
     * Under-account creation mode. It turns true only in checkToCreate, when credit is at least
     * 10. While true, a tap on an empty slot opens the payment dialog and a tap on a filled slot
     * shows a refusal instead of navigating. Every failure, cancel or success on the creation path
     * turns it back to false.
     */
    private Boolean addsscompte = false;
    private HorizontalScrollView scrollview;
    private String id;
    private CircleImageView immm;
    private ImageView menu;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CircleImageView parentImg;
    private CircleImageView droiteImg;
    private CircleImageView gaucheImg;
    private CircleImageView dgImg;
    private CircleImageView ddImg;
    private CircleImageView gdImg;
    private CircleImageView ggImg;
    private LinearLayout mControls;
    /**
     * The tree drawing currently inside mControls. Each successful getThreeLevel replaces it with
     * a new instance.
     */
    private Noeud pcc;
    /**
     * The drawn nodes: d and g are the root's right and left children, dd and dg are the right and
     * left children of d, and gd and gg are those of g. Noeud.onDraw assigns them and the touch
     * handler reads them.
     */
    private Amis parent = null, d = null, g = null, dd = null, dg = null, gd = null, gg = null;
    /**
     * Nodes from the last tree reply. Index 0 is the root from "parent" and the rest come from
     * "valeurs". Children are found in it by code_pays.
     */
    private ArrayList<Amis> list = new ArrayList<>();
    private ProgressDialog pDialog;
    private LinearLayout layout1;
    /**
     * Reused by every onDraw to read the display size without allocating.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Ancestors of the node shown, from the first root down to, but excluding, the current root.
     * It travels as the "list1" extra and is drawn as the breadcrumb row.
     */
    ArrayList<Amis> listparcours = new ArrayList<>();
    ArrayList<String> listbitmap = new ArrayList<>();
    private Canvas canvas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, binds widgets, starts the header requests, then loads a tree. With no
     * "id" extra it loads the session's own account. Otherwise it first draws the "list1" path as
     * a row of tappable avatars and then loads the node named by "id".
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_arbre1, container, false);
        session = new SessionManager(getActivity());
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.d_blue);
        listsscompte = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the node being shown, or the session's own code_pays when no
                // node was chosen. hideDialog stops the spinner when the reply arrives.
                String current = getActivity().getIntent().getStringExtra("id");
                getThreeLevel(current == null ? session.getValue("code_pays").toString() : current);
            }
        });

        // Each tag string is encrypted and hex-encoded once per view creation. If any step throws,
        // every tag falls back to an empty string, not only the ones after the failure.
        MCrypt mCrypt = new MCrypt();
        try {
            getunderaccount = MCrypt.bytesToHex(mCrypt.encrypt("getunderaccount"));
            getcredit = MCrypt.bytesToHex(mCrypt.encrypt("getcredit"));
            setcredit = MCrypt.bytesToHex(mCrypt.encrypt("setcredit"));
            getcountunderaccount = MCrypt.bytesToHex(mCrypt.encrypt("getcountunderaccount"));
            transfer = MCrypt.bytesToHex(mCrypt.encrypt("transfer"));
            getcommission = MCrypt.bytesToHex(mCrypt.encrypt("getcommission"));
            createsscompte = MCrypt.bytesToHex(mCrypt.encrypt("createsscompte"));
            getcredit = MCrypt.bytesToHex(mCrypt.encrypt("getcredit"));
            checktreepinquestion = MCrypt.bytesToHex(mCrypt.encrypt("checktreepinquestion"));
            createcredit = MCrypt.bytesToHex(mCrypt.encrypt("createcredit"));

        } catch (Exception e) {
            getcredit = "";
            setcredit = "";
            getunderaccount = "";
            getcountunderaccount = "";
            transfer = "";
            getcommission = "";
            createsscompte = "";
            getcredit = "";
            createcredit = "";
            checktreepinquestion = "";
        }
        mControls = (LinearLayout) view.findViewById(R.id.draw);
        reloadbtn = (Button) view.findViewById(R.id.noconarbrebtn);
        commissioncredit = (TextView) view.findViewById(R.id.commissioncredit);
        creditarbre = (TextView) view.findViewById(R.id.creditarbre);
        numberunderAccount = (TextView) view.findViewById(R.id.numberunderAccount);
        seemore = (LinearLayout) view.findViewById(R.id.seemore);
        menu = (ImageView) view.findViewById(R.id.menu);
        parentImg = (CircleImageView) view.findViewById(R.id.parentimg);
        droiteImg = (CircleImageView) view.findViewById(R.id.droiteimg);
        gaucheImg = (CircleImageView) view.findViewById(R.id.gaucheimg);
        dgImg = (CircleImageView) view.findViewById(R.id.dgimg);
        ddImg = (CircleImageView) view.findViewById(R.id.ddimg);
        gdImg = (CircleImageView) view.findViewById(R.id.gdimg);
        ggImg = (CircleImageView) view.findViewById(R.id.ggimg);
        layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        // Cancelable progress dialog. Only hideDialog closes it, and only getThreeLevel's
        // callbacks call hideDialog.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(true);
        pDialog.setMessage("Loading ...");
        reloadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload always goes back to the session's own account, whichever node was shown.
                showDialog();
                getThreeLevel(session.getValue("code_pays").toString());
            }
        });
        // The menu listener is attached before any dialog can be needed. The three header requests
        // fill their labels independently, and the tree request started below is the one that
        // closes the progress dialog.
        eventHandle();
        showDialog();
        getCommission();
        getCredit();
        getCount();

        String id;
        if (savedInstanceState == null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras == null) {
                id = null;
            } else {
                id = extras.getString("id");
            }
        } else {
            id = (String) savedInstanceState.getSerializable("id");
        }
        // A missing "id" extra means the first visit, so the session account's own tree is shown.
        if (getActivity().getIntent().getStringExtra("id") == null) {
            getThreeLevel(session.getValue("code_pays").toString());
        } else {
            // The same fragment instance survives detach and attach, so node references left from
            // the previous root are cleared before the new one loads.
            parent = null;
            d = null;
            g = null;
            dd = null;
            dg = null;
            gd = null;
            gg = null;
            @SuppressWarnings("unchecked")
            final ArrayList<Amis> l = (ArrayList<Amis>) getActivity().getIntent().getExtras().getSerializable("list1");

            for (int i = 0; i < l.size(); i++) {
                final Amis amis = l.get(i);
                CircleImageView im = new CircleImageView(getActivity());
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                im.setLayoutParams(ll);
                im.setPadding(5, 0, 5, 4);
                // Entries named "$$" get the fixed under-account picture instead of a downloaded
                // avatar.
                if (amis.getNom().equals("$$")) {
                    im.setImageResource(R.drawable.soucompte);
                } else {
                    // The thumbnail URL is the user folder, the user id, "/profil/miniatures/" and
                    // the avatar file name, with a sex-based placeholder while loading or on
                    // failure.
                    GlideApp
                            .with(getActivity())
                            .load(ConfigURL.URL_USER_FOLDER + amis.
                                    getId() + "/profil/miniatures/" + amis.getAvatar())
                            .apply(Options.fetchImage(Options.PROFIL,
                                    PictureUtils.getImageAvatar(amis.getSexe()), null))
                            .into(im);
                }
                layout1.addView(im);
                im.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Jumping back keeps only the entries before the tapped one. For a path
                        // [A, B, C], tapping B leaves [A] and shows B as root. indexOf returns the
                        // first equal entry.
                        listparcours = new ArrayList<>(l.subList(0, l.indexOf(amis)));
                        getActivity().getIntent().putExtra("id", amis.getCode_pays());
                        getActivity().getIntent().putExtra("list1", listparcours);
                        // Detaching and reattaching the same fragment reruns onCreateView, which
                        // reads the extras just written. Every navigation in this class reloads
                        // this way.
                        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(getTag());
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.detach(fragment);
                        ft.attach(fragment);
                        ft.commit();
                    }
                });
            }
            id = getActivity().getIntent().getExtras().getString("id");
            // Load the subtree rooted at the node from the extras. The breadcrumb above stays as
            // built.
            getThreeLevel(id);
        }
        return view;

    }

    /**
     * Must run after pcc is created and list and parent are set. Drawing pcc into a small
     * off-screen bitmap runs onDraw once, which fills width, h1 to h3, r and the child fields
     * before the view takes touches. It then adds pcc to mControls, shows the seven avatar views
     * and installs the hit-testing touch handler.
     */
    private void init() {

        VolleyHelper.init(getActivity());
        Bitmap bmp = Bitmap.createBitmap(25, 25, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmp);
        pcc.draw(canvas);
        pcc.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mControls.addView(pcc);
        mControls.refreshDrawableState();
        // The seven avatar views are made visible only after a tree has loaded.
        ggImg.setVisibility(View.VISIBLE);
        gdImg.setVisibility(View.VISIBLE);
        dgImg.setVisibility(View.VISIBLE);
        ddImg.setVisibility(View.VISIBLE);
        gaucheImg.setVisibility(View.VISIBLE);
        droiteImg.setVisibility(View.VISIBLE);
        parentImg.setVisibility(View.VISIBLE);

        // Each bringToFront moves that view to the top of its parent's drawing order. The calls
        // run from the bottom level up, so parentImg ends up on top and all avatars sit above the
        // canvas view added just before.
        ggImg.bringToFront();
        gdImg.bringToFront();
        dgImg.bringToFront();
        ddImg.bringToFront();
        gaucheImg.bringToFront();
        droiteImg.bringToFront();
        parentImg.bringToFront();
        // Hit-tests a press against the seven node circles: a point is inside when its distance to
        // a centre is below r. The root is at (width/2, h1), level two at 0.25 and 0.75 of width
        // on h2, and level three at 0.125, 0.375, 0.625 and 0.875 of width on h3. On a 1080×1920
        // portrait screen, r is 86.4 and d is at (810, 537.6). A press at (800, 550) is about 16
        // px away, so it hits d.
        pcc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Only ACTION_DOWN is acted on. Returning true for every event keeps the rest of
                // the gesture coming to this view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (Math.sqrt(Math.pow(x - width / 2, 2) + Math.pow(y - h1, 2)) < r) {
                            // a touch on the root node does nothing
                        } else if (Math.sqrt(Math.pow(x - width * 0.75, 2) + Math.pow(y - h2, 2)) < r) {
                            // Filled right slot: navigate into d, unless creation mode is on.
                            // Empty right slot: act only in creation mode, opening the payment
                            // dialog to create an account on the right of the root.
                            if (d != null) {
                                if (addsscompte) {
                                    Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                } else
                                    parcoursArbre(d.getCode_pays());
                            } else {
                                if (addsscompte) {
                                    // Creation needs the node above the empty slot. Its code_pays
                                    // and the side are what the server receives.
                                    if (parent != null) {
                                        createMethodPayment("droite", parent.getCode_pays());
                                    } else
                                        Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (Math.sqrt(Math.pow(x - width * 0.25, 2) + Math.pow(y - h2, 2)) < r) {
                            // Left slot, mirrored: navigate into g, or in creation mode create on
                            // the left of the root.
                            if (g != null) {
                                if (addsscompte) {
                                    Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                } else
                                    parcoursArbre(g.getCode_pays());
                            } else {
                                if (addsscompte) {
                                    if (parent != null) {
                                        createMethodPayment("gauche", parent.getCode_pays());
                                    } else
                                        Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (Math.sqrt(Math.pow(x - width * 0.625, 2) + Math.pow(y - h3, 2)) < r) {
                            // dg hangs under d, so an empty dg creates on d's left side and
                            // requires d to exist.
                            if (dg != null) {
                                if (addsscompte) {
                                    Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                } else
                                    parcoursArbre(dg.getCode_pays());
                            } else {
                                if (addsscompte) {
                                    if (d != null) {
                                        createMethodPayment("gauche", d.getCode_pays());
                                    } else
                                        Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (Math.sqrt(Math.pow(x - width * 0.875, 2) + Math.pow(y - h3, 2)) < r) {
                            // dd hangs under d, so an empty dd creates on d's right side and
                            // requires d to exist.
                            if (dd != null) {
                                if (addsscompte) {
                                    Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                } else
                                    parcoursArbre(dd.getCode_pays());
                            } else {
                                if (addsscompte) {
                                    if (d != null) {
                                        createMethodPayment("droite", d.getCode_pays());
                                    } else
                                        Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (Math.sqrt(Math.pow(x - width * 0.125, 2) + Math.pow(y - h3, 2)) < r) {
                            // gg hangs under g, so an empty gg creates on g's left side and
                            // requires g to exist.
                            if (gg != null) {
                                if (addsscompte) {
                                    Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                } else
                                    parcoursArbre(gg.getCode_pays());
                            } else {
                                if (addsscompte) {
                                    if (g != null) {
                                        createMethodPayment("gauche", g.getCode_pays());
                                    } else
                                        Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (Math.sqrt(Math.pow(x - width * 0.375, 2) + Math.pow(y - h3, 2)) < r) {
                            // gd hangs under g, so an empty gd creates on g's right side and
                            // requires g to exist.
                            if (gd != null) {
                                if (addsscompte) {
                                    Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                } else
                                    parcoursArbre(gd.getCode_pays());
                            } else {
                                if (addsscompte) {
                                    if (g != null) {
                                        createMethodPayment("droite", g.getCode_pays());
                                    } else
                                        Toast.makeText(getActivity(), "You don't have a permission", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Pushes the current root onto the path, points the "id" extra at the tapped node's code_pays,
     * and reattaches the fragment so onCreateView rebuilds the breadcrumb and loads the new
     * subtree. Example: at root A, tapping child B gives path [A] with B shown as root, and
     * tapping B's child C next gives [A, B].
     */
    public void parcoursArbre(String id) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(getTag());
        listparcours.add(parent);
        getActivity().getIntent().putExtra("id", id);
        getActivity().getIntent().putExtra("list1", listparcours);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.detach(fragment);
        ft.attach(fragment);
        ft.commit();
    }

    public void checkPINQuestion(final String response, final String pin) {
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", checktreepinquestion);
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("reponse", response);
                params.put("pin", pin);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    /**
     * Wires the menu icon to four items. The first three open a PIN and secret-answer dialog: one
     * leads to a commission transfer, one to a credit transfer to another code, and one to a
     * credit check that can turn on creation mode. The fourth lists the under-accounts.
     */
    public void eventHandle() {
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v, 0 , R.attr.listPopupWindowStyle,0);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_arbe, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.rechargeBtn:
                                // The recharge dialog's show listener binds its fields through
                                // initTransfer, and Done validates them in checkPINForTransfer,
                                // which opens the next dialog on a match.
                                checkPinRecharge = new MaterialDialog.Builder(getActivity()).title("Recharge my bank")
                                        .customView(R.layout.checking_pin_for_transfer_secrete_question, true)
                                        .showListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                initTransfer();
                                            }
                                        })
                                        .negativeText(R.string.crop__cancel)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                dialog.dismiss();
                                            }
                                        })
                                        .positiveText(R.string.crop__done)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                checkPINForTransfer();
                                            }
                                        })
                                        .show();
                                break;
                            case R.id.transferBtn:
                                // The send-credit dialog shows the secret question through
                                // ssCompte, and Done checks the inputs in checkQuestioPIN.
                                checkpin = new MaterialDialog.Builder(getActivity()).title("Send Credit")
                                        .customView(R.layout.checking_pin_secrete_question, true)
                                        .showListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                ssCompte();
                                            }
                                        })
                                        .negativeText(R.string.crop__cancel)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                dialog.dismiss();
                                            }
                                        })
                                        .positiveText(R.string.crop__done)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                checkQuestioPIN();
                                            }
                                        })
                                        .show();
                                break;
                            case R.id.sscompteBtn:
                                // The create-account dialog binds its inputs through initcreate,
                                // and Done checks them in checkcreate.
                                checkPinCreateSCompte = new MaterialDialog.Builder(getActivity()).title("Create Account")
                                        .customView(R.layout.checking_pin_secrete_for_create, true)
                                        .showListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                initcreate();
                                            }
                                        })
                                        .negativeText(R.string.crop__cancel)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .positiveText(R.string.crop__done)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                checkcreate();
                                            }
                                        })
                                        .show();
                                break;
                            case R.id.gsscompteBtn:
                                // Passes the under-accounts read by the last getUnderAccount.
                                // Until that reply arrives, the list passed is empty.
                                Intent intent = new Intent(getActivity(), ActivitySSCompte.class);
                                intent.putExtra("id", listsscompte);
                                startActivity(intent);
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Binds the create dialog's answer and PIN inputs. It runs from the show listener, so the
     * fields are set before checkcreate reads them.
     */
    public void initcreate() {
        LinearLayout v = ((LinearLayout) checkPinCreateSCompte.getCustomView());
        qtv = (TextView) v.findViewById(R.id.qtv);
        qedt = (EditText) v.findViewById(R.id.qedt);
        codepincreateedt = (EditText) v.findViewById(R.id.codepincreateedt);
    }

    /**
     * The typed PIN and secret answer must equal the session's stored values exactly, including
     * case and spaces. Only then does the balance lookup run that may turn on creation mode.
     */
    public void checkcreate() {
        if (session.getValue("code_PIN").toString().equals(codepincreateedt.getText().toString()) && session.getValue("reponse_secrete").toString().equals(qedt.getText().toString())) {
            getCreditToCreate(session.getValue("code_pays").toString());
        } else {
            showMessage("Error", getString(R.string.crop__done), "Incorrect information", null);
        }
    }

    /**
     * Looks the inputs up again in the dialog's custom view and compares them with the session
     * values. On a match it opens the send dialog and then dismisses the PIN dialog.
     */
    public void checkQuestioPIN() {
        LinearLayout v = ((LinearLayout) checkpin.getCustomView());
        questionsecretET = (EditText) v.findViewById(R.id.questionsecreteedt);
        pinET = (EditText) v.findViewById(R.id.codepinedt);
        if (session.getValue("code_PIN").toString().equals(pinET.getText().toString()) && session.getValue("reponse_secrete").toString().equals(questionsecretET.getText().toString())) {
            // The show listener binds the send dialog's fields before fetching the balance, so
            // getCredit(String) has creditTV to write into when its reply arrives.
            sendCredit = new MaterialDialog.Builder(getActivity()).title(getString(R.string.send_credit))
                    .customView(R.layout.send_credit, false)
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            credit_send();
                            getCredit(session.getValue("code_pays").toString());
                        }
                    })
                    .negativeText(R.string.crop__cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.crop__done)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            String send = toSendET.getText().toString();
                            String receiver = receiverET.getText().toString();
                            checkToSend(send, receiver);
                        }
                    })
                    .show();
            checkpin.dismiss();
        } else {
            showMessage("Error", getString(R.string.crop__done), "Incorrect information", null);
        }
    }

    /**
     * Creating an under-account costs 10 credit. Below 10, the create dialog reopens behind the
     * error and creation mode stays off. At 10 or more, creation mode turns on and an information
     * message is shown.
     */
    public void checkToCreate() {
        if (credit < 10) {
            showMessage("Response", getString(R.string.crop__done), getString(R.string.not_enough_credit), checkPinCreateSCompte);
            addsscompte = false;
        } else {
            addsscompte = true;
            showMessage("Information", getString(R.string.crop__done), getString(R.string.under_account_where), null);
        }
    }

    /**
     * Rejects empty fields, then compares the amount with the last fetched balance. Example: with
     * credit 50, an amount of 60 reopens the send dialog with not-enough-credit, and an amount of
     * 20 posts the transfer.
     */
    public void checkToSend(String send, String receiver) {
        if (send.isEmpty() || receiver.isEmpty()) {
            showMessage("Error", getString(R.string.crop__done), getString(R.string.insert_right_value), sendCredit);
        } else {
            if (credit < Integer.parseInt(toSendET.getText().toString())) {
                showMessage("Response", getString(R.string.crop__done), getString(R.string.not_enough_credit), sendCredit);
            } else {
                transferCredit(session.getValue("code_pays").toString(), receiverET.getText().toString(), toSendET.getText().toString());
            }

        }
    }

    /**
     * Shows a one-button message. If a dialog is given, pressing the button reopens it, so a
     * failed step returns the user to the form it came from. messageDialog holds the latest
     * message so the callback can dismiss it.
     */
    public void showMessage(String title, String ok, String message, final MaterialDialog dialog) {
        messageDialog = new MaterialDialog.Builder(getActivity()).title(title)
                .content(message)
                .positiveText(ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                        if (dialog != null) {
                            dialog.show();
                        }
                        messageDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Puts the session's secret question into the send-credit PIN dialog.
     */
    public void ssCompte() {
        LinearLayout v = ((LinearLayout) checkpin.getCustomView());
        questionsecretTV = (TextView) v.findViewById(R.id.questionsecrettv);
        questionsecretTV.setText(session.getValue("question_secrete").toString());
    }

    public void createSSCompte() {
        LinearLayout v = ((LinearLayout) checkPinCreateSCompte.getCustomView());
        questionsecretTV = (TextView) v.findViewById(R.id.questionsecrettv);
        questionsecretTV.setText(session.getValue("question_secrete").toString());
    }

    /**
     * Binds the send dialog's widgets into fields read by getCredit(String) and by the Done
     * handler.
     */
    public void credit_send() {
        LinearLayout v = (LinearLayout) sendCredit.getCustomView();
        creditTV = (TextView) v.findViewById(R.id.credittv);
        toSendET = (EditText) v.findViewById(R.id.tosendedt);
        receiverET = (EditText) v.findViewById(R.id.receiveredt);
    }

    /**
     * Fetches the balance of id into credit and shows it in creditTV, which credit_send must have
     * bound. An error reply, a parse failure or a network failure resets credit to 0, so
     * checkToSend then refuses every positive amount.
     */
    public void getCredit(final String id) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                credit = Integer.parseInt(person.getString("credit"));
                                creditTV.setText(getString(R.string.credit_available) + " " + credit + " credit");
                            } else {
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getcredit);
                params.put("id", id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    /**
     * Posts a transfer of cred from id to idto and judges the outcome by the returned balance: an
     * unchanged balance counts as failure. Example: with credit 50, a reply of 30 shows the
     * success message and sets credit to 30, while a reply of 50 shows an error and reopens the
     * send dialog.
     */
    public void transferCredit(final String id, final String idto, final String cred) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                if (credit == Integer.parseInt(person.getString("credit"))) {
                                    showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), sendCredit);
                                } else {
                                    showMessage("Info", getString(R.string.crop__done), getString(R.string.credit_transfred_to) + " " + idto, null);
                                    credit = Integer.parseInt(person.getString("credit"));
                                }
                            } else {
                                showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), sendCredit);
                            }
                        } catch (Exception e) {
                            showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), sendCredit);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", setcredit);
                params.put("id", id);
                params.put("idto", idto);
                params.put("credit", cred);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    public void createSScompte(final String id) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                if (credit == Integer.parseInt(person.getString("credit"))) {
                                    showMessage("Error", getResources().getString(R.string.crop__done),
                                            getResources().getString(R.string.an_error_was_occured), checkPinCreateSCompte);
                                } else {
                                    showMessage("Error", getResources().getString(R.string.crop__done),
                                            getResources().getString(R.string.under_account_created) + person.getString("credit"), null);
                                    credit = Integer.parseInt(person.getString("credit"));
                                }
                            } else {
                                showMessage("Error", getResources().getString(R.string.crop__done),
                                        getResources().getString(R.string.an_error_was_occured), checkPinCreateSCompte);
                            }
                        } catch (Exception e) {
                            showMessage("Error", getResources().getString(R.string.crop__done),
                                    getResources().getString(R.string.an_error_was_occured), checkPinCreateSCompte);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", createcredit);
                params.put("id", id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    /**
     * Balance lookup for the create flow. Only a successful reply reaches checkToCreate. Failures
     * set credit to 0 and leave creation mode as it was.
     */
    public void getCreditToCreate(final String id) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                credit = Integer.parseInt(person.getString("credit"));
                                checkToCreate();
                            } else {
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getcredit);
                params.put("id", id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    /**
     * Loads the node named by id and its descendants. Unlike the other requests, it posts to
     * gettree.php with the literal tag "gettree". On success it rebuilds list with the root first,
     * swaps in a new Noeud through init, then refreshes the under-account list. Every failure path
     * closes the progress UI and sets parent to null.
     */
    public void getThreeLevel(final String id) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER + "gettree.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                JSONArray ja = person.getJSONArray("valeurs");
                                JSONObject par = person.getJSONObject("parent");
                                // Clearing first stops nodes from a previous root from being
                                // matched by getGauche and getDroite.
                                list.clear();
                                list.add(getAmis(par));
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jobj = ja.getJSONObject(i);
                                    list.add(getAmis(jobj));
                                }
                                parent = list.get(0);
                                hideDialog();
                                // Removing the previous drawing keeps a single tree view in
                                // mControls.
                                if (pcc != null) {
                                    mControls.removeView(pcc);
                                }
                                pcc = new Noeud(getActivity());
                                init();
                                // Runs after init, so the under-account list is refreshed on every
                                // successful tree load, including refreshes and navigation.
                                getUnderAccount();
                            } else {
                                hideDialog();
                                parent = null;
                            }
                        } catch (JSONException e) {
                            hideDialog();
                            parent = null;
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        parent = null;
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "gettree");
                params.put("id", id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "gettree");
    }

    /**
     * Maps one node object to Amis. Every key is read with getString, so a missing key throws
     * JSONException, which getThreeLevel handles as a failed load.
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

    /**
     * The guard avoids showing the same progress dialog twice when a reload starts while one is
     * still up.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * A load can start from the swipe gesture or from the progress dialog, so both indicators are
     * stopped here.
     */
    private void hideDialog() {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        if (pDialog.isShowing())
            pDialog.dismiss();

    }

    /**
     * Reads the session account's under-accounts into listsscompte, each with compte, sscompte and
     * an int credit. The list is cleared only on a successful reply, so failures keep the previous
     * list. A parse error partway through the loop keeps the entries read so far.
     */
    public void getUnderAccount() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                JSONArray ja = person.getJSONArray("valeurs");
                                listsscompte.clear();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jobj = ja.getJSONObject(i);
                                    int n = jobj.getInt("credit");
                                    UnderAccount u = new UnderAccount(jobj.getString("compte"), jobj.getString("sscompte"), n);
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getunderaccount);
                params.put("id", session.getValue("code_pays").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "getacc");
    }


    /**
     * Opens the payment dialog for creating an under-account on side direction of the node
     * code_pays_parent. Its show listener binds the views and fetches the balance.
     */
    private void createMethodPayment(final String direction, final String code_pays_parent) {
        method = new MaterialDialog.Builder(getActivity()).title("Create under account")
                .customView(R.layout.checking_method, true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        initmethodpayement(direction, code_pays_parent);
                    }
                })
                .negativeText(R.string.crop__cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Binds the payment dialog's balance label and method images, then fetches the balance with
     * the same direction and parent.
     */
    public void initmethodpayement(final String direction, final String code_pays_parent) {
        LinearLayout v = ((LinearLayout) method.getCustomView());
        votrecredit = (TextView) v.findViewById(R.id.votrecredit);
        ecard = (ImageView) v.findViewById(R.id.ecard);
        visa = (ImageView) v.findViewById(R.id.visa);
        paypal = (ImageView) v.findViewById(R.id.paypal);
        master = (ImageView) v.findViewById(R.id.master);
        getCreditToCreate(direction, code_pays_parent);
    }

    /**
     * The same balance lookup as the one-argument version, but for the payment dialog. On success
     * it shows the balance and makes the ecard image close the dialog and continue to checkCredit
     * with the same direction and parent. Any failure sets credit to 0, turns creation mode off
     * and shows an error.
     */
    public void getCreditToCreate(final String direction, final String code_pays_parent) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                credit = Integer.parseInt(person.getString("credit"));
                                votrecredit.setText("Your credit is " + credit + " $");
                                ecard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        method.dismiss();
                                        checkCredit(direction, code_pays_parent);
                                    }
                                });
                            } else {
                                credit = 0;
                                addsscompte = false;
                                showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                            }
                        } catch (Exception e) {
                            credit = 0;
                            addsscompte = false;
                            showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        credit = 0;
                        addsscompte = false;
                        showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getcredit);
                params.put("id", session.getValue("code_pays").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    /**
     * Repeats the 10-credit rule on the balance just fetched. Below 10, creation mode is turned
     * off. Otherwise the user is asked to confirm the debit.
     */
    public void checkCredit(String direction, String code_pays_parent) {
        if (credit < 10) {
            showMessage("Error", getString(R.string.crop__done), getString(R.string.not_enough_credit), null);
            addsscompte = false;
        } else {
            createConfirmation(direction, code_pays_parent);
        }
    }

    /**
     * Cancel turns creation mode off. Done posts the creation and then closes the dialog.
     */
    public void createConfirmation(final String direction, final String code_pays_parent) {
        new MaterialDialog.Builder(getActivity()).title("Confirmation")
                .content("Your account will be debited from 10 $")
                .negativeText(getString(R.string.crop__cancel))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        addsscompte = false;
                    }
                })
                .positiveText(getString(R.string.crop__done))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        createSSCompteFromPHP(direction, code_pays_parent);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Posts the creation with the session password and code, the side and the parent's code_pays.
     * On success creation mode is turned off, and the activity finishes and restarts with its
     * current intent, so the tree reloads on the node that was shown. Every failure turns creation
     * mode off and shows an error.
     */
    public void createSSCompteFromPHP(final String direction, final String code_pays_parent) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                Toast.makeText(getActivity().getApplicationContext(), "Under Account created \n succeffuly", Toast.LENGTH_LONG).show();
                                addsscompte = false;
                                Intent intent = getActivity().getIntent();
                                getActivity().finish();
                                startActivity(intent);
                            } else {
                                addsscompte = false;
                                showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                            }
                        } catch (Exception e) {
                            addsscompte = false;
                            showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        addsscompte = false;
                        showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", createsscompte);
                params.put("mdp", session.getValue("mdp_utilisateur").toString());
                params.put("code", session.getValue("code_pays").toString());
                params.put("direction", direction);
                params.put("codparent", code_pays_parent);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "checkccct");
    }

    /**
     * Binds the recharge dialog's PIN and answer inputs and shows the session's secret question.
     */
    public void initTransfer() {
        LinearLayout v = ((LinearLayout) checkPinRecharge.getCustomView());
        transfercredittv = (TextView) v.findViewById(R.id.transfercredittv);
        transfercreditedt1 = (EditText) v.findViewById(R.id.transfercreditedt1);
        transfercreditedt = (EditText) v.findViewById(R.id.transfercreditedt);
        transfercredittv.setText(session.getValue("question_secrete").toString());
    }

    /**
     * Applies the same exact match of PIN and secret answer against the session values. On a match
     * it opens the commission transfer dialog; otherwise it shows a wrong-password message.
     */
    public void checkPINForTransfer() {
        if (transfercreditedt1.getText().toString().equals(session.getValue("code_PIN").toString()) && transfercreditedt.getText().toString().equals(session.getValue("reponse_secrete").toString())) {
            transfercredit = new MaterialDialog.Builder(getActivity()).title("Create Account")
                    .customView(R.layout.transfer_credit, true)
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            initTransfersuccess();
                        }
                    })
                    .negativeText(R.string.crop__cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.crop__done)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            checkCommissions();
                        }
                    })
                    .show();

        } else {
            showMessage("Error", getString(R.string.crop__done), "Wrong password", null);
        }
    }


    /**
     * Binds the transfer dialog's fields before getCommisionsToTransfer writes its reply into
     * credittransfertv.
     */
    public void initTransfersuccess() {
        LinearLayout v = (LinearLayout) transfercredit.getCustomView();
        credittransfertv = (TextView) v.findViewById(R.id.credittransfertv);
        totransferdt = (EditText) v.findViewById(R.id.totransferdt);
        getCommisionsToTransfer();
    }

    /**
     * Fetches the commission for the session's code_pays into comission, which checkCommissions
     * reads. A parse failure or network failure sets comission to 0 and shows an error.
     */
    public void getCommisionsToTransfer() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean success = person.getBoolean("error");
                            if (success) {
                                comission = Integer.parseInt(person.getString("commission"));
                                credittransfertv.setText("Your commission is " + comission + "  $");
                            } else {
                                comission = 0;
                                showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                            }
                        } catch (Exception e) {
                            comission = 0;
                            showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        comission = 0;
                        showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getcommission);
                params.put("code_pays", session.getValue("code_pays").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    /**
     * The amount must parse as an int and be at most comission, and comission must be non-zero.
     * Example: with comission 40, typing 25 calls transfer(25), while typing 50, or any amount
     * when comission is 0, shows not-enough-credit. Text that is not a number reopens the transfer
     * dialog behind the error.
     */
    public void checkCommissions() {
        int cr;
        try {
            cr = Integer.parseInt(totransferdt.getText().toString());
        } catch (NumberFormatException e) {
            showMessage("Error", getString(R.string.crop__done), getString(R.string.insert_right_value), transfercredit);
            return;
        }
        if (comission != 0) {
            if (cr <= comission) {
                transfer(cr);
            } else {
                showMessage("Error", getString(R.string.crop__done), getString(R.string.not_enough_credit), null);
            }
        } else {
            showMessage("Error", getString(R.string.crop__done), getString(R.string.not_enough_credit), null);
        }
    }

    /**
     * Posts the amount under the session's code with the transfer tag. The outcome is only
     * reported in a message; no local balance is updated.
     */
    public void transfer(final int cr) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean success = person.getBoolean("error");
                            if (success) {
                                showMessage("Info", getString(R.string.crop__done), "Commission Transfred succeffuly", null);
                            } else {
                                showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                            }
                        } catch (Exception e) {
                            showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", transfer);
                params.put("code", session.getValue("code_pays").toString());
                params.put("credit", "" + cr);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "checkccct");
    }

    /**
     * Fills the header commission label for the session's code_pays. "LOADING..." stays on any
     * parse or network failure.
     */
    public void getCommission() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean success = person.getBoolean("error");
                            if (success) {
                                commissioncredit.setText(person.getString("commission") + " $");
                            } else {
                                commissioncredit.setText("LOADING...");
                            }
                        } catch (Exception e) {
                            commissioncredit.setText("LOADING...");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        commissioncredit.setText("LOADING...");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getcommission);
                params.put("code_pays", session.getValue("code_pays").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "chec");
    }

    /**
     * Fills the header balance label for the session's code_pays. Unlike getCredit(String), it
     * never touches the credit field.
     */
    public void getCredit() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                creditarbre.setText(person.getString("credit") + " $");
                            } else {
                                creditarbre.setText("LOADING...");
                            }
                        } catch (Exception e) {
                            creditarbre.setText("LOADING...");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        creditarbre.setText("LOADING...");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getcredit);
                params.put("id", session.getValue("code_pays").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "chec");
    }

    /**
     * Shows the number of under-accounts in the header. A server error shows the incorrect email
     * or password message resource, and malformed JSON or no reply shows the no-connection
     * message.
     */
    private void getCount() {
        final String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        String underCount = jObj.getString("under");
                        numberunderAccount.setText(underCount);
                    } else {
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(getActivity(),
                                R.string.error_msg_incorrect_email_password, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.no_connection_found, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.no_connection_found, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getcountunderaccount);
                params.put("id", session.getValue("code_pays").toString());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Canvas view for the tree. onDraw computes geometry from the display size, resolves the six
     * child fields from list, positions and fills the avatar image views, and draws placeholder
     * circles and connecting lines. It reads and writes the fragment's fields directly.
     */
    private class Noeud extends View {
        Paint paint = new Paint();
        private int mGestureThreshold;
        /**
         * Display density, used to turn GESTURE_THRESHOLD_DIP into pixels.
         */
        final float scale = getActivity().getResources().getDisplayMetrics().density;

        public Noeud(Context context) {
            super(context);
            mGestureThreshold = (int) (GESTURE_THRESHOLD_DIP * scale + 0.5f);
            this.paint.setColor(Color.WHITE);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Geometry is recomputed on every draw, so a rotation moves the nodes on the next
            // frame and the touch handler follows, since it reads the same fields.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
            // Portrait places the levels at 11%, 28% and 45% of the height, and landscape at 5%,
            // 15% and 30%. Example for a 1920-wide by 1080-high landscape screen: h1 = 54, h2 =
            // 162, h3 = 324.
            if (width < height) {
                h1 = (float) (height * 0.11);
                h2 = (float) (height * 0.28);
                h3 = (float) (height * 0.45);
            } else {
                h1 = (float) (height * 0.05);
                h2 = (float) (height * 0.15);
                h3 = (float) (height * 0.3);
            }
            // The radius is 8% of the shorter side. A 1080×1920 screen gives r = 86.4 in either
            // orientation.
            if (width < height) {
                r = (float) (width * 0.08);
            } else {
                r = (float) (height * 0.08);
            }

            // With no nodes there is nothing to draw, so the hosting activity is finished.
            if (list.isEmpty() || list.size() == 0) {
                getActivity().finish();
            }
            for (Amis amis : list) {
            }
            if (parent == null) {
                getActivity().finish();
            } else {
                paint.setColor(Color.GRAY);
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(6);
                paint.setStrokeWidth(1);
                // Avatars are centred on their node by subtracting half the view's own size. The
                // root sits at (width/2, h1).
                int centX = parentImg.getWidth();
                int centY = parentImg.getHeight();
                parentImg.setY(h1 - centY / 2);
                parentImg.setX(width / 2 - centX / 2);
                // The fixed under-account picture is used when the avatar is default.jpg and the
                // name is "55". Otherwise Glide loads the remote thumbnail into the view.
                if (parent.getAvatar().equals("default.jpg") && parent.getNom().equals("55")) {
                    parentImg.setImageResource(R.drawable.soucompte);
                } else {
                    GlideApp
                            .with(getActivity())
                            .load(ConfigURL.URL_USER_FOLDER + parent.getId() + "/profil/miniatures/" + parent.getAvatar())
                            .apply(Options.fetchImage(Options.PROFIL,
                                    PictureUtils.getImageAvatar(parent.getSexe()), null))
                            .into(parentImg);
                }
            }
            if (list.size() < 1 || parent == null) {
                paint.setColor(Color.BLACK);
                paint.setColor(Color.WHITE);
            } else {
                // The assignment inside the test stores the right child in d for the touch
                // handler. Lookup is by the root's droite code.
                if ((d = getDroite(parent.getDroite())) != null) {
                    paint.setColor(Color.GRAY);
                    paint.setStrokeWidth(6);
                    paint.setStrokeWidth(1);
                    paint.setColor(Color.GRAY);
                    paint.setStrokeWidth(6);
                    int centX = droiteImg.getWidth();
                    int centY = droiteImg.getHeight();
                    droiteImg.setY(h2 - (centY / 2));
                    droiteImg.setX((float) (width * 0.75 - (centX / 2)));
                    paint.setStrokeWidth(1);
                    if (d.getAvatar().equals("default.jpg") && d.getNom().equals("55")) {
                        droiteImg.setImageResource(R.drawable.soucompte);
                    } else {
                        GlideApp
                                .with(getActivity())
                                .load(ConfigURL.URL_USER_FOLDER + d.getId() + "/profil/miniatures/" + d.getAvatar())
                                .apply(Options.fetchImage(Options.PROFIL,
                                        PictureUtils.getImageAvatar(d.getSexe()), null))
                                .into(droiteImg);
                    }
                } else {
                    // No right child: draw an empty circle there and show add icons on that slot
                    // and on both slots below it.
                    canvas.drawCircle((float) (width * 0.75), h2, r, paint);
                    int centX = droiteImg.getWidth();
                    int centY = droiteImg.getHeight();
                    droiteImg.setY(h2 - (centY / 2));
                    droiteImg.setX((float) (width * 0.75 - (centX / 2)));
                    droiteImg.setImageResource(R.drawable.ic_add_tree);
                    int centX1 = ddImg.getWidth();
                    int centY1 = ddImg.getHeight();
                    ddImg.setY(h3 - (centY1 / 2));
                    ddImg.setX((float) (width * 0.875 - (centX1 / 2)));
                    ddImg.setImageResource(R.drawable.ic_add_tree);
                    int centX2 = dgImg.getWidth();
                    int centY2 = dgImg.getHeight();
                    dgImg.setY(h3 - (centY2 / 2));
                    dgImg.setX((float) (width * 0.625 - (centX2 / 2)));
                    dgImg.setImageResource(R.drawable.ic_add_tree);
                }
                // Stores the left child in g. For g and every third-level node, default.jpg alone
                // selects the under-account picture.
                if ((g = getGauche(parent.getGauche())) != null) {
                    paint.setColor(Color.GRAY);
                    paint.setStrokeWidth(6);
                    paint.setStrokeWidth(1);
                    int centX = gaucheImg.getWidth();
                    int centY = gaucheImg.getHeight();
                    gaucheImg.setY(h2 - (centY / 2));
                    gaucheImg.setX((float) (width * 0.25 - (centX / 2)));
                    if (g.getAvatar().equals("default.jpg")) {
                        gaucheImg.setImageResource(R.drawable.soucompte);
                    } else {
                        GlideApp
                                .with(getActivity())
                                .load(ConfigURL.URL_USER_FOLDER + g.getId() + "/profil/miniatures/" + g.getAvatar())
                                .apply(Options.fetchImage(Options.PROFIL,
                                        PictureUtils.getImageAvatar(g.getSexe()), null))
                                .into(gaucheImg);
                    }
                } else {
                    // No left child: draw a black circle at the left slot, restore gray for later
                    // drawing, and show add icons on the left slot and both slots below it.
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle((float) (width * 0.25), h2, r, paint);
                    paint.setColor(Color.GRAY);
                    int centX = gaucheImg.getWidth();
                    int centY = gaucheImg.getHeight();
                    gaucheImg.setY(h2 - (centY / 2));
                    gaucheImg.setX((float) (width * 0.25 - (centX / 2)));
                    gaucheImg.setImageResource(R.drawable.ic_add_tree);
                    int centX1 = gdImg.getWidth();
                    int centY1 = gdImg.getHeight();
                    gdImg.setY(h3 - (centY1 / 2));
                    gdImg.setX((float) (width * 0.375 - (centX1 / 2)));
                    gdImg.setImageResource(R.drawable.ic_add_tree);
                    int centX2 = ggImg.getWidth();
                    int centY2 = ggImg.getHeight();
                    ggImg.setY(h3 - (centY2 / 2));
                    ggImg.setX((float) (width * 0.125 - (centX2 / 2)));
                    ggImg.setImageResource(R.drawable.ic_add_tree);
                }
                // g's children come from its own droite and gauche codes and are stored in gd and
                // gg.
                if (g != null) {
                    gd = getDroite(g.getDroite());
                    gg = getGauche(g.getGauche());
                    if (gd != null) {
                        paint.setColor(Color.GRAY);
                        int centX = gdImg.getWidth();
                        int centY = gdImg.getHeight();
                        gdImg.setY(h3 - (centY / 2));
                        gdImg.setX((float) (width * 0.375 - (centX / 2)));
                        if (gd.getAvatar().equals("default.jpg")) {
                            gdImg.setImageResource(R.drawable.soucompte);
                        } else {
                            GlideApp
                                    .with(getActivity())
                                    .load(ConfigURL.URL_USER_FOLDER + gd.getId() + "/profil/miniatures/" + gd.getAvatar())
                                    .apply(Options.fetchImage(Options.PROFIL,
                                            PictureUtils.getImageAvatar(gd.getSexe()), null))
                                    .into(gdImg);
                        }
                    } else {
                        int centX = gdImg.getWidth();
                        int centY = gdImg.getHeight();
                        gdImg.setY(h3 - (centY / 2));
                        gdImg.setX((float) (width * 0.375 - (centX / 2)));
                        gdImg.setImageResource(R.drawable.ic_add_tree);
                    }
                    if (gg != null) {
                        paint.setColor(Color.GRAY);
                        paint.setColor(Color.GREEN);
                        int centX = ggImg.getWidth();
                        int centY = ggImg.getHeight();
                        ggImg.setY(h3 - (centY / 2));
                        ggImg.setX((float) (width * 0.125 - (centX / 2)));
                        if (gg.getAvatar().equals("default.jpg")) {
                            ggImg.setImageResource(R.drawable.soucompte);
                        } else {
                            GlideApp
                                    .with(getActivity())
                                    .load(ConfigURL.URL_USER_FOLDER + gg.getId() + "/profil/miniatures/" + gg.getAvatar())
                                    .apply(Options.fetchImage(Options.PROFIL,
                                            PictureUtils.getImageAvatar(gg.getSexe()), null))
                                    .into(ggImg);
                        }
                    } else {
                        int centX = ggImg.getWidth();
                        int centY = ggImg.getHeight();
                        ggImg.setY(h3 - (centY / 2));
                        ggImg.setX((float) (width * 0.125 - (centX / 2)));
                        ggImg.setImageResource(R.drawable.ic_add_tree);
                        paint.setColor(Color.BLACK);
                        paint.setColor(Color.GRAY);
                    }
                } else {
                    // Without a left child, all three left-side slots show add icons.
                    gaucheImg.setImageResource(R.drawable.ic_add_tree);
                    gdImg.setImageResource(R.drawable.ic_add_tree);
                    ggImg.setImageResource(R.drawable.ic_add_tree);
                }
                // d's children come from its own droite and gauche codes and are stored in dd and
                // dg.
                if (d != null) {
                    dd = getDroite(d.getDroite());
                    dg = getGauche(d.getGauche());
                    if (dd != null) {
                        int centX = ddImg.getWidth();
                        int centY = ddImg.getHeight();
                        ddImg.setY(h3 - (centY / 2));
                        ddImg.setX((float) (width * 0.875 - (centX / 2)));
                        if (dd.getAvatar().equals("default.jpg")) {
                            ddImg.setImageResource(R.drawable.soucompte);
                        } else {
                            GlideApp
                                    .with(getActivity())
                                    .load(ConfigURL.URL_USER_FOLDER + dd.getId() + "/profil/miniatures/" + dd.getAvatar())
                                    .apply(Options.fetchImage(Options.PROFIL,
                                            PictureUtils.getImageAvatar(dd.getSexe()), null))
                                    .into(ddImg);
                        }
                    } else {
                        int centX = ddImg.getWidth();
                        int centY = ddImg.getHeight();
                        ddImg.setY(h3 - (centY / 2));
                        ddImg.setX((float) (width * 0.875 - (centX / 2)));
                        ddImg.setImageResource(R.drawable.ic_add_tree);
                        paint.setColor(Color.BLACK);
                        paint.setColor(Color.GRAY);
                    }
                    if (dg != null) {
                        int centX = dgImg.getWidth();
                        int centY = dgImg.getHeight();
                        dgImg.setY(h3 - (centY / 2));
                        dgImg.setX((float) (width * 0.625 - (centX / 2)));
                        if (dg.getAvatar().equals("default.jpg")) {
                            dgImg.setImageResource(R.drawable.soucompte);
                        } else {
                            GlideApp
                                    .with(getActivity())
                                    .load(ConfigURL.URL_USER_FOLDER + dg.getId() + "/profil/miniatures/" + dg.getAvatar())
                                    .apply(Options.fetchImage(Options.PROFIL,
                                            PictureUtils.getImageAvatar(dg.getSexe()), null))
                                    .into(dgImg);
                        }
                        paint.setColor(Color.GRAY);
                    } else {
                        int centX = dgImg.getWidth();
                        int centY = dgImg.getHeight();
                        dgImg.setY(h3 - (centY / 2));
                        dgImg.setX((float) (width * 0.625 - (centX / 2)));
                        dgImg.setImageResource(R.drawable.ic_add_tree);
                    }
                } else {
                    // Without a right child, all three right-side slots show add icons, and the
                    // two left third-level views are re-centred on their slots.
                    droiteImg.setImageResource(R.drawable.ic_add_tree);
                    int centX1 = ddImg.getWidth();
                    int centY1 = ddImg.getHeight();
                    ddImg.setY(h3 - (centY1 / 2));
                    ddImg.setX((float) (width * 0.875 - (centX1 / 2)));
                    ddImg.setImageResource(R.drawable.ic_add_tree);
                    int centX2 = dgImg.getWidth();
                    int centY2 = dgImg.getHeight();
                    dgImg.setY(h3 - (centY2 / 2));
                    dgImg.setX((float) (width * 0.625 - (centX2 / 2)));
                    dgImg.setImageResource(R.drawable.ic_add_tree);
                    int centX3 = gdImg.getWidth();
                    int centY3 = gdImg.getHeight();
                    gdImg.setY(h3 - (centY3 / 2));
                    gdImg.setX((float) (width * 0.375 - (centX3 / 2)));
                    int centX4 = ggImg.getWidth();
                    int centY4 = ggImg.getHeight();
                    ggImg.setY(h3 - (centY4 / 2));
                    ggImg.setX((float) (width * 0.125 - (centX4 / 2)));
                }
            }
            // Edges are drawn last in gray, 4 px wide: root to each level-two centre, and each
            // level-two centre to its two children. They use the same centres as the touch
            // handler.
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(4);
            canvas.drawLine(width / 2, h1, (float) (width * 0.25), h2, paint);
            canvas.drawLine(width / 2, h1, (float) (width * 0.75), h2, paint);
            canvas.drawLine((float) (width * 0.25), h2, (float) (width * 0.125), h3, paint);
            canvas.drawLine((float) (width * 0.25), h2, (float) (width * 0.375), h3, paint);
            canvas.drawLine((float) (width * 0.75), h2, (float) (width * 0.625), h3, paint);
            canvas.drawLine((float) (width * 0.75), h2, (float) (width * 0.875), h3, paint);
            // Keeps the seemore row above the tree drawing and the avatars.
            seemore.bringToFront();
        }

        /**
         * Returns the first node in list whose code_pays equals g, or null when none does. g must
         * not be null.
         */
        public Amis getGauche(String g) {
            for (Amis n : list) {
                if (g.equals(n.getCode_pays())) {
                    return n;
                }
            }
            return null;
        }

        /**
         * Same lookup as getGauche: the first node in list whose code_pays equals d, or null when
         * none does.
         */
        public Amis getDroite(String d) {
            for (Amis n : list) {
                if (d.equals(n.getCode_pays())) {
                    return n;
                }
            }
            return null;
        }

        private Bitmap getCircleBitmap(Bitmap bitmap) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(output);
            final int color = 0xffff0000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, (int) r * 2, (int) r * 2);
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawOval(rectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }
    }

    private class DownloadImagesTask extends AsyncTask<String, Void, Bitmap> {

        Bitmap bitmap = null;

        @Override
        protected Bitmap doInBackground(String... params) {
            return download_Image(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bitmap = result;
        }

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

}
