/*
 * Shows a three-level binary sponsorship tree fetched from the server: a root, two children and
 * four grandchildren. It draws the connecting lines on a custom view and places seven circular
 * images over the node positions. getThreeLevel loads the nodes into list, then a fresh Noeud view
 * is built and init attaches it; its onDraw resolves children by matching each node's gauche and
 * droite values against code_pays entries. The touch listener reads the layout values and node
 * fields that onDraw writes. It either re-roots the tree through parcoursArbre or, when a
 * Parrainage was passed in, starts the chain createMethodPayment, getCreditToCreate, checkCredit,
 * createConfirmation, parrainer at an empty slot.
 */
package valrilin.social.network.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.toolbox.StringRequest;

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
import valrilin.social.network.model.Parrainage;
import valrilin.social.network.underaccount.data.UnderAccount;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Holds the tree state shared between the network callbacks, the drawing pass and the touch
 * handler; Volley delivers its callbacks on the main thread, the same thread that draws and
 * handles touches.
 */
public class ActivityArbreParrain extends AppCompatActivity  {


    /**
     * Seven node slots. parentImg is the root at half width, and droiteImg and gaucheImg are the
     * right and left children at 75% and 25%. In the two-letter views the first letter names the
     * child side and the second the grandchild side, so dg sits at 62.5%, dd at 87.5%, gg at 12.5%
     * and gd at 37.5% of the width.
     */
    private CircleImageView  parentImg, droiteImg, gaucheImg, gdImg, ggImg, ddImg, dgImg;
    private ImageView  menu;
    private ProgressDialog pDialog;
    /**
     * Refilled by each onDraw from the display, so width and height are screen pixels rather than
     * this view's own size.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    int height;
    int width;
   /**
    * r is the node radius in pixels and h1, h2, h3 are the y centers of the three levels; onDraw
    * writes them and the touch listener reads them for hit testing, so taps are resolved against
    * the values of the latest draw pass.
    */
   float r;
   float h1;
   float h2;
   float h3;
   float w1;
   float w2;
   float w3;
    String id;
    /**
     * Starts false and is set in onCreate once a Parrainage is known.
     */
    Boolean addsscompte=false;
    /**
     * Current root and its resolved descendants, named like the image slots, with null marking an
     * empty slot. onDraw rewrites the six descendants on every pass, and the touch listener uses
     * them to choose between navigating and adding.
     */
    Amis parent=null, d=null, g=null, dd=null, dg=null, gd=null, gg=null;
    private static final float GESTURE_THRESHOLD_DIP =16.0f;
    private LinearLayout layout1;
    private String tag;
    private String encrypted;
    Noeud treeView;
    private LinearLayout mControls;
    /**
     * Nodes of the last successful gettree response: the root first at index 0, followed by the
     * valeurs entries in server order. Cleared and refilled on each success.
     */
    private ArrayList<Amis> list=  new ArrayList<>();
    /**
     * Breadcrumb of roots left behind by navigation, shown as small images in layout1; tapping one
     * removes it and reloads that node's tree.
     */
    ArrayList<Amis> listparcours = new ArrayList<>();

    /**
     * Canvas over a 25x25 bitmap created in init, used to run one offscreen draw of the tree view.
     */
    private Canvas canvas;
    /**
     * Sponsorship record from the intent or saved state; passed unchanged down the payment chain
     * to parrainer.
     */
    private Parrainage par;
    /**
     * Last dialog built by showMessage; its positive callback dismisses it through this field.
     */
    private MaterialDialog messageDialog;
    private SessionManager session;
    private ArrayList<UnderAccount> listsscompte;
    private EditText codepincreateedt;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView ecard, visa,paypal, master;
    private TextView votrecredit, qtv;
    private EditText qedt;
    /**
     * Balance parsed by getCreditToCreate and checked by checkCredit; reset to 0 whenever the
     * credit request fails.
     */
    private int credit;
    /**
     * Payment-method dialog, kept so initmethodpayement can reach its custom view and the ecard
     * listener can dismiss it.
     */
    private MaterialDialog method;

    @Override


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arbre_add);
         // Pulling down reloads the tree of the session user's code_pays, not the root currently
         // shown; hideDialog stops the spinner when any response path finishes.
         mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorAccent,
                R.color.d_blue);
        listsscompte=new ArrayList<>();
        session = new SessionManager(getApplicationContext());

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getThreeLevel(session.getValue("code_pays").toString());

            }




        });
        // Both values are hex strings of encrypted text; if encryption throws, both fall back to
        // empty strings.
        MCrypt mCrypt= new MCrypt();
        try {
            encrypted= MCrypt.bytesToHex( mCrypt.encrypt("") );
            tag= MCrypt.bytesToHex( mCrypt.encrypt("gettree") );
        }
        catch (Exception e){encrypted="";tag="";}
        mControls = (LinearLayout) findViewById(R.id.draw);
        parentImg = (CircleImageView) findViewById(R.id.parentimg);
        droiteImg = (CircleImageView) findViewById(R.id.droiteimg);
        gaucheImg = (CircleImageView) findViewById(R.id.gaucheimg);
        dgImg = (CircleImageView) findViewById(R.id.dgimg);
        ddImg=(CircleImageView) findViewById(R.id.ddimg);
        gdImg=(CircleImageView) findViewById(R.id.gdimg);
        ggImg=(CircleImageView) findViewById(R.id.ggimg);
        layout1= (LinearLayout) findViewById(R.id.layout1);

        // Cancelable loading dialog shown until the first gettree response; every response path of
        // getThreeLevel calls hideDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        pDialog.setMessage("Loading ...");
        showDialog();

        // Both branches load the session user's tree; the extras branch only clears the root and
        // descendant fields first.
        if (getIntent().getExtras() == null) {
            getThreeLevel(session.getValue("code_pays").toString());
        }
        else{
            parent=null;
            d=null;
            g=null;
            dd=null;
            dg=null;
            gd=null;
            gg=null;
            getThreeLevel(session.getValue("code_pays").toString());
        }
        // On recreation the saved Parrainage takes precedence over the intent extras, and
        // onSaveInstanceState stores it back, so add mode survives a configuration change.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                par= null;
            } else {
                par= (Parrainage) extras.getSerializable("par");
            }
        } else {
            par= (Parrainage) savedInstanceState.getSerializable("par");
        }
        // addsscompte is true only when a Parrainage arrived in the extras or saved state. It
        // switches taps from opening existing nodes to adding accounts at empty slots.
        if(par!=null){addsscompte=true;}

    }

    /**
     * Writes par under the same key onCreate reads, keeping addsscompte consistent after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("par", par);
    }

    /**
     * Attaches the freshly built tree view and wires hit testing on it. getThreeLevel calls it
     * after each successful load, once the previous tree view has been removed from mControls.
     */
    private void init() {
        VolleyHelper.init(ActivityArbreParrain.this);

        // Calling draw on an offscreen 25x25 bitmap runs onDraw once before the view is attached,
        // which fills width, h1 to h3, r and the node fields the touch listener depends on.
        Bitmap result=Bitmap.createBitmap(25,25,Bitmap.Config.ARGB_8888);
        canvas=new Canvas(result);
        treeView.draw(canvas);
        // Matches the parent's width and wraps its content height before being added to the draw
        // container.
        treeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mControls.addView(treeView);
        mControls.refreshDrawableState();
        // All seven slots are made visible and raised in their parent's drawing order, with the
        // root raised last so it ends on top.
        ggImg.setVisibility(View.VISIBLE);
        gdImg.setVisibility(View.VISIBLE);
        dgImg.setVisibility(View.VISIBLE);
        ddImg.setVisibility(View.VISIBLE);
        gaucheImg.setVisibility(View.VISIBLE);
        droiteImg.setVisibility(View.VISIBLE);
        parentImg.setVisibility(View.VISIBLE);
        ggImg.bringToFront();
        gdImg.bringToFront();
        dgImg.bringToFront();
        ddImg.bringToFront();
        gaucheImg.bringToFront();
        droiteImg.bringToFront();
        parentImg.bringToFront();

        // Only ACTION_DOWN is examined, and every event is consumed by returning true. The tap is
        // tested against node centers in a fixed order: root, right child, left child, dg, dd, gg,
        // gd. The first circle containing it wins.
        treeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch(event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Euclidean distance from the tap to the root center (width/2, h1).
                        // Example on a 1080x1920 portrait screen: h1 = 211.2 and r = 86.4, so a
                        // tap at (540, 250) is 38.8 away and lands on the root.
                        double tempRadius = Math.sqrt(Math.pow(x - ((width/2)) , 2)+Math.pow(y - (h1), 2));  // calculate where the finger touched
                        if (tempRadius < r){ // calculate if the finger touched the point
                            // touching the root node does nothing
                        }
                        else { // otherwise check the other nodes
                            // The right child center is (0.75*width, h2). On the same screen a tap
                            // at (810, 540) lies 2.4 from (810, 537.6), well inside r = 86.4,
                            // while it is more than 270 from the root.
                            double tempRadius1 = Math.sqrt(Math.pow(x - (width*0.75) , 2)+Math.pow(y - (h2), 2));  // calculate where the finger touched
                            if (tempRadius1 < r) {
                                // An occupied slot navigates to that node unless the activity is
                                // in add mode, where only the permission toast is shown.
                                if(d!=null){
                                    if(addsscompte)
                                        Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                    else {
                                        parcoursArbre(d, true);

                                    }
                                }
                                else  {
                                    // An empty slot does nothing outside add mode. In add mode the
                                    // account is placed on the droite side of the root, whose
                                    // code_pays identifies the parent to the server; without a
                                    // loaded root a toast is shown instead.
                                    if(addsscompte){
                                    if(parent!=null) {
                                        createMethodPayment(par, "droite", parent.getCode_pays());

                                    }
                                    else   Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }else {
                                // The left child center is (0.25*width, h2); an empty left slot
                                // under a known root adds on the gauche side.
                                double tempRadius2 = Math.sqrt(Math.pow(x - ((width*0.25)) , 2) +Math.pow(y - (h2), 2));  // calculate where the finger touched
                                if (tempRadius2 < r) {
                                    if(g!=null){
                                            if(addsscompte)
                                                Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                            else {
                                                parcoursArbre(g, true);

                                            }
                                        }
                                        else  {
                                        if(addsscompte){
                                            if(parent!=null) {
                                                createMethodPayment(par, "gauche", parent.getCode_pays());
                                            }
                                            else   Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                        }
                                        }
                                }else {
                                    // Grandchild row at h3. dg is the left child of the right
                                    // child, so an empty dg adds on the gauche side of d and needs
                                    // d to exist.
                                    double tempRadius3 = Math.sqrt(Math.pow(x - (width*0.625) , 2)+Math.pow(y - (h3), 2));  // calculate where the finger touched
                                    if (tempRadius3 < r) {
                                        if (dg != null) {
                                            if(addsscompte)
                                                Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                            else {
                                                parcoursArbre(dg, true);

                                            }
                                    }
                                        else  {
                                            if(addsscompte){
                                                if(d!=null) {
                                                    createMethodPayment(par, "gauche", d.getCode_pays());
                                                }
                                                else   Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                }else {
                                        // dd is the right child of d, so an empty dd adds on the
                                        // droite side of d.
                                        double tempRadius4 = Math.sqrt(Math.pow(x - (width*0.875) , 2)+Math.pow(y - (h3), 2));  // calculate where the finger touched
                                        if (tempRadius4 < r) {
                                            if (dd != null) {
                                                if(addsscompte)
                                                    Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                                else {
                                                    parcoursArbre(dd, true);

                                                }
                                            }
                                            else  {
                                                if(addsscompte){
                                                    if(d!=null) {
                                                        createMethodPayment(par, "droite", d.getCode_pays());
                                                    }
                                                    else   Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                    }else {
                                            // gg is the left child of g, so an empty gg adds on
                                            // the gauche side of g.
                                            double tempRadius5 = Math.sqrt(Math.pow(x - (width*0.125) , 2)+Math.pow(y - (h3), 2));  // calculate where the finger touched
                                            if (tempRadius5 < r) {
                                                if (gg != null) {
                                                    if(addsscompte)
                                                        Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                                    else {
                                                        parcoursArbre(gg, true);

                                                    }
                                            }
                                                else  {
                                                    if(addsscompte){
                                                        if(g!=null) {
                                                            createMethodPayment(par, "gauche", g.getCode_pays());
                                                        }
                                                        else   Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                    }else {
                                                // gd is the right child of g, so an empty gd adds on
                                                // the droite side of g. A tap outside all seven
                                                // circles falls through without action.
                                                double tempRadius6 = Math.sqrt(Math.pow(x - (width*0.375) , 2)+ Math.pow(y - (h3), 2));  // calculate where the finger touched
                                                if (tempRadius6 < r) {
                                                    if (gd != null) {
                                                        if(addsscompte)
                                                            Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                                else {
                                                            parcoursArbre(gd, true);

                                                        }
                                                    }
                                                    else  {
                                                        if(addsscompte){
                                                            if(g!=null) {
                                                                createMethodPayment(par, "droite", g.getCode_pays());
                                                            }
                                                            else   Toast.makeText(ActivityArbreParrain.this, "You don't have a permission", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                   }
                                 }
                                }
                            }
                        }
                            }
                        }
                        break;


                } return true;
            }
        });

    }


    /**
     * Re-roots the view at clicked. With t true the current root is appended to the breadcrumb
     * first. The breadcrumb row is then rebuilt from listparcours, and a gettree request is sent
     * for clicked's code_pays; the tree is replaced when that request answers.
     */
    public void parcoursArbre(Amis clicked, boolean t) {

        if(t){listparcours.add(parent);}
        // listparcours is created with the activity; when it is empty the session user's tree is
        // requested here, in addition to the request for clicked below.
        if (listparcours == null  |listparcours.isEmpty()) {
            getThreeLevel(session.getValue("code_pays").toString());
        } else {
            // The row is rebuilt from scratch so it mirrors listparcours in insertion order.
            layout1.removeAllViews();

                for (final Amis amis : listparcours){
                    final CircleImageView im=new CircleImageView(this);
                    // Each crumb is a fixed 125x125 pixel circle.
                    LinearLayout.LayoutParams ll= new LinearLayout.LayoutParams(125,125);

                    im.setLayoutParams(ll);
                    im.setPadding(5,0,5,4);
                    // The same image rule as the tree slots. A name of "$$" shows the sub-account
                    // drawable, a custom avatar is loaded from the user's miniature folder with a
                    // gender placeholder, and anything else uses the gender drawable directly.
                    if (amis.getNom().equals("$$")) im.setImageResource(R.drawable.soucompte);
                    else {
                        // Only avatars other than default.jpeg and default.jpg are fetched.
                        if (! (amis.getAvatar().equals("default.jpeg") || amis.getAvatar().equals("default.jpg")) ){
                            GlideApp.with(getApplicationContext())
                                    .load(ConfigURL.URL_USER_FOLDER + amis.getId() + "/profil/miniatures/" + amis.getAvatar())
                                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(amis.getSexe()),null))
                                    .into(im);
                        } else          im.setImageResource(PictureUtils.getImageAvatar(amis.getSexe()));


                    }
                    // Tapping a crumb removes that crumb's view and calls listparcours.remove on
                    // its entry, then loads its tree; crumb views added after it stay in the row.
                    im.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout1.removeView( im);
                            listparcours.remove(amis);
                            pDialog.show();
                            getThreeLevel(amis.getCode_pays());
                        }
                    });
                    layout1.addView(im);}}

        // The loading dialog stays up until the request for clicked answers and hideDialog runs.
        pDialog.show();
        getThreeLevel( clicked.getCode_pays());

    }

    /**
     * Builds and shows a one-button dialog with the given title, button text and message. Each
     * call overwrites messageDialog, which the positive callback then dismisses; the callback's
     * dialog argument is that same dialog.
     */
    public void showMessage(String title, String ok, String message, MaterialDialog m){
        messageDialog=new MaterialDialog.Builder(ActivityArbreParrain.this).title(title).content(message).positiveText(ok).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if(dialog!=null)
                    dialog.show();
                messageDialog.dismiss();
            }
        }).show();
    }
    /**
     * Requests the three-level tree rooted at the user whose code_pays is id. On success list is
     * rebuilt, the old tree view is detached, and a new one is built and initialised. On an error
     * flag, a network failure or malformed JSON, the dialog is hidden and parent is set to null;
     * the tree view already on screen is left in place.
     */
    public void getThreeLevel(final String id) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER+ "gettree.php",

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            // getBoolean throws if error is missing, and the JSONException catch
                            // handles that like a server error.
                            Boolean error = person.getBoolean("error");



                            if (!error) {

                                JSONArray ja = person.getJSONArray("valeurs");
                                JSONObject par = person.getJSONObject("parent");
                                // Cleared only after both the array and the parent object have
                                // been read, so a response missing either key leaves the previous
                                // nodes intact.
                                list.clear();

                                list.add(getAmis(par));
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jobj = ja.getJSONObject(i);
                                    list.add(getAmis(jobj));
                                }
                                // Index 0 is the parent object, so after a successful load parent
                                // refers to the requested root.
                                parent=list.get(0);

                                // The previous tree view is removed before a new Noeud replaces
                                // it, so the container holds one tree at a time.
                                if (treeView != null) mControls.removeView(treeView);
                                treeView=new Noeud(ActivityArbreParrain.this);
                                init();
                                hideDialog();

                            } else {
                                // A server-side error leaves list and the current tree view
                                // unchanged.
                                hideDialog();
                                parent=null;

                            }
                        } catch (JSONException e) {
                            hideDialog();
                            parent=null;

                            e.printStackTrace();
                        }
                    }

                },




                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                         hideDialog();
                        // A network failure is handled the same way as a server error.
                        parent=null;

                    }
                }
        ) {
            // Sends the command tag in plain text together with the requested code_pays as id.
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String>  params = new HashMap<>();
                params.put("tag", "gettree");

                params.put("id", id);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest, "gettree");
    }



    /**
     * Copies a fixed set of string fields from one node object into a new Amis. Every key is read
     * with getString, so a missing key throws JSONException and aborts the whole response in
     * getThreeLevel.
     */
    public Amis getAmis(JSONObject  jobj) throws JSONException {
        Amis ami=new Amis();

        ami.setId(jobj.getString("id_utilisateur"));
        ami.setNom(jobj.getString("nom"));
        ami.setEmail( jobj.getString("email"));
        ami.setPrenom( jobj.getString("prenom"));
        ami.setTelephone( jobj.getString("telephone"));
        ami.setFonction(jobj.getString("fonction"));
        ami.setDescription( jobj.getString("description"));
        ami.setApropos( jobj.getString("apropos"));
        ami.setSexe( jobj.getString("sexe"));
        ami.setPays( jobj.getString("pays"));
        ami.setAdresse( jobj.getString("adresse"));
        ami.setDate_inscription( jobj.getString("date_inscription"));
        ami.setCode_pays( jobj.getString("code_pays"));
        ami.setDate_naissance( jobj.getString("date_naissance"));
        ami.setAvatar( jobj.getString("avatar"));
        ami.setGauche( jobj.getString("gauche"));
        ami.setDroite( jobj.getString("droite"));
        ami.setPhoto_couverture( jobj.getString("photo_couverture"));
        return ami;
    }
    /**
     * Shows the loading dialog only if it is not already visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }


    /**
     * Ends any pull-to-refresh spinner as well as the loading dialog, so every response path can
     * call it regardless of how the load started.
     */
    private void hideDialog() {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        if (pDialog.isShowing())
            pDialog.dismiss();
    }



    /**
     * Custom view that paints the tree edges and the empty-slot circles. As a side effect of
     * drawing, it positions and fills the seven image slots and resolves the descendant fields
     * from list.
     */
    private class Noeud extends View {

        /**
         * Shared paint whose color and stroke width are changed in place throughout onDraw, so
         * each drawing call uses whatever was set last.
         */
        Paint p=new Paint();
        public Noeud(Context context) {
            super(context);
            p.setColor(Color.WHITE);

        }


        @Override
        public void onDraw(Canvas canvas) {


            // Reads the full display metrics on each pass, so a rotation changes the layout on the
            // next draw.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;


            // Portrait puts the levels at 11%, 28% and 45% of the screen height; landscape
            // compresses them to 5%, 15% and 30%. Example: 1080x1920 portrait gives h1 = 211.2, h2
            // = 537.6 and h3 = 864, while 1920x1080 landscape gives 54, 162 and 324.
            if(width<height) {
                h1 = (float) (height*0.11);
                h2 = (float) (height*0.28);
                h3 = (float) (height*0.45);

            } else {

                h1 = (float) (height*0.05);
                h2 = (float) (height*0.15);
                h3 = (float) (height*0.30);
            }
            // The radius is 8% of the smaller screen side: 86.4 pixels for either orientation of a
            // 1080x1920 screen.
            if(width<height) {
                r=(float) (width*0.08);
            }else r=(float) (height*0.08);

            // An empty node list finishes the activity.
            if(list.isEmpty()||list.size()==0)finish();


            VolleyHelper.getImageLoader();

            for (Amis ami:list){

            }

            // Without a root the activity is finished; otherwise the root image is centered on
            // (width/2, h1).
            if(parent==null)  finish();
            else{

                p.setColor(Color.GRAY);
                p.setColor(Color.GRAY);
                p.setStrokeWidth(6);
                p.setStrokeWidth(1);

                // Slot views are positioned by their top-left corner, so half the view size is
                // subtracted to center each one on its node point.
                int imageWidth= parentImg.getWidth();
                int imageHeight= parentImg.getHeight();
                parentImg.setY(h1 - imageHeight/2);
                parentImg.setX((width/2 - imageWidth/2));

                // A name of "$$" selects the sub-account drawable. Otherwise a custom avatar is
                // loaded with Glide from the user folder path id/profil/miniatures/avatar, with
                // the gender drawable as placeholder. The two default file names use the gender
                // drawable directly.
                if (parent.getNom().equals("$$"))   parentImg.setImageResource(R.drawable.soucompte);
                else {
                    if (! (parent.getAvatar().equals("default.jpeg") || parent.getAvatar().equals("default.jpg")) ){
                        GlideApp.with(getApplicationContext())
                                .load(ConfigURL.URL_USER_FOLDER + parent.getId() + "/profil/miniatures/" + parent.getAvatar())
                                .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(parent.getSexe()),null))
                                .into(parentImg);
                    } else          parentImg.setImageResource(PictureUtils.getImageAvatar(parent.getSexe()));


                }
            }
            // Children are looked up from the root's droite and gauche values; each lookup returns
            // the first list entry whose code_pays matches, or null for an empty slot.
            if(list.size()>=1 && parent!=null){
                d=getDroite(parent.getDroite());
                g=getGauche(parent.getGauche());
                if(d!=null){

                    p.setColor(Color.GRAY);
                    p.setStrokeWidth(6);
                    p.setStrokeWidth(1);
                    p.setColor(Color.GRAY);
                    p.setStrokeWidth(6);
                    int imageWidth= droiteImg.getWidth();
                    int imageHeight= droiteImg.getHeight();
                    droiteImg.setY(h2 - imageHeight/2);
                    droiteImg.setX((float) (width*0.75 - imageWidth/2));
                    p.setStrokeWidth(1);


                    if (d.getNom().equals("$$")) droiteImg.setImageResource(R.drawable.soucompte);
                    else {
                        if (! (d.getAvatar().equals("default.jpeg") || d.getAvatar().equals("default.jpg")) ){
                            GlideApp.with(getApplicationContext())
                                    .load(ConfigURL.URL_USER_FOLDER + d.getId() + "/profil/miniatures/" + d.getAvatar())
                                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(d.getSexe()),null))
                                    .into(droiteImg);
                        } else          droiteImg.setImageResource(PictureUtils.getImageAvatar(d.getSexe()));


                    }
                }
                else {
                    // Empty right child. The canvas parameter shadows the field here, so the
                    // circle is painted on this pass's canvas at the right child's center. The
                    // right child and both its grandchild slots then show the add icon.
                    canvas.drawCircle((float) (width*0.75) , h2 , r, p);

                    int droiteWidth= droiteImg.getWidth();
                    int droiteHeight= droiteImg.getHeight();
                    droiteImg.setY(h2 - droiteHeight/2);
                    droiteImg.setX((float) (width*0.75 - droiteWidth/2));

                    droiteImg.setImageResource(R.drawable.ic_add_tree);

                    int ddWidth= ddImg.getWidth();
                    int ddHeight= ddImg.getHeight();
                    ddImg.setY(h3 - ddHeight/2);
                    ddImg.setX((float) ((width*0.875) - ddWidth/2));
                    ddImg.setImageResource(R.drawable.ic_add_tree);

                    int dgWidth= dgImg.getWidth();
                    int dgHeight= dgImg.getHeight();
                    dgImg.setY(h3 - dgHeight/2);
                    dgImg.setX((float) ((width*0.625) - dgWidth/2));
                    dgImg.setImageResource(R.drawable.ic_add_tree);
                }

                // Left child present: the same image rule applies, centered at (0.25*width, h2).
                if(g!=null){


                    p.setColor(Color.GRAY);
                    p.setStrokeWidth(6);
                    p.setStrokeWidth(1);
                    int imageWidth= gaucheImg.getWidth();
                    int imageHeight= gaucheImg.getHeight();

                    gaucheImg.setY(h2 - imageHeight/2);
                    gaucheImg.setX((float) ((width*0.25) - imageWidth/2));



                    if (g.getNom().equals("$$")) gaucheImg.setImageResource(R.drawable.soucompte);
                    else {
                        if (! (g.getAvatar().equals("default.jpeg") || g.getAvatar().equals("default.jpg")) ){
                            GlideApp.with(getApplicationContext())
                                    .load(ConfigURL.URL_USER_FOLDER + g.getId() + "/profil/miniatures/" + g.getAvatar())
                                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(g.getSexe()),null))
                                    .into(gaucheImg);
                        } else          gaucheImg.setImageResource(PictureUtils.getImageAvatar(g.getSexe()));


                    }
                }
                else    {

                    // Empty left child: a black circle is drawn at its center and the paint is set
                    // back to gray. The left child and its two grandchild slots get the add icon.
                    p.setColor(Color.BLACK);
                    canvas.drawCircle((float) (width*0.25) , h2 , r, p);
                    p.setColor(Color.GRAY);


                    int gaucheWidth= gaucheImg.getWidth();
                    int gaucheHeight= gaucheImg.getHeight();

                    gaucheImg.setY(h2 - gaucheHeight/2);
                    gaucheImg.setX((float) ((width*0.25) - gaucheWidth/2));

                    gaucheImg.setImageResource(R.drawable.ic_add_tree);


                    int gdWidth=gdImg.getWidth();
                    int gdHeight=gdImg.getHeight();
                    gdImg.setY(h3 - gdHeight/2);
                    gdImg.setX((float) ((width*0.375) - gdWidth/2));
                    gdImg.setImageResource(R.drawable.ic_add_tree);

                    int ggWidth=ggImg.getWidth();
                    int ggHeight=ggImg.getHeight();
                    ggImg.setY(h3 - ggHeight/2);
                    ggImg.setX((float) ((width*0.125) - ggWidth/2));
                    ggImg.setImageResource(R.drawable.ic_add_tree);


                }
                // Grandchildren of the left child are resolved from g's own droite and gauche
                // values, placing gd at 37.5% and gg at 12.5% of the width on row h3.
                if(g!=null) {

                    gd = getDroite(g.getDroite());
                    gg = getGauche(g.getGauche());
                    if (gd != null) {



                        p.setColor(Color.GRAY);
                        int imageWidth = gdImg.getWidth();
                        int imageHeight = gdImg.getHeight();

                        gdImg.setY(h3 - imageHeight / 2);
                        gdImg.setX((float) ((width * 0.375) - imageWidth / 2));

                        if (gd.getNom().equals("$$")) gdImg.setImageResource(R.drawable.soucompte);
                        else {
                            if (!(gd.getAvatar().equals("default.jpeg") || gd.getAvatar().equals("default.jpg"))) {
                                GlideApp.with(getApplicationContext())
                                        .load(ConfigURL.URL_USER_FOLDER + gd.getId() + "/profil/miniatures/" + gd.getAvatar())
                                        .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(gd.getSexe()), null))
                                        .into(gdImg);
                            } else gdImg.setImageResource(PictureUtils.getImageAvatar(gd.getSexe()));


                        }

                    } else {
                        int imageWidth = gdImg.getWidth();
                        int imageHeight = gdImg.getHeight();

                        gdImg.setY(h3 - imageHeight / 2);
                        gdImg.setX((float) ((width * 0.375) - imageWidth / 2));

                        gdImg.setImageResource(R.drawable.ic_add_tree);

                    }
                    if (gg != null) {


                        p.setColor(Color.GRAY);
                        p.setColor(Color.GREEN);
                        int imageWidth = ggImg.getWidth();
                        int imageHeight = ggImg.getHeight();

                        ggImg.setY(h3 - imageHeight / 2);
                        ggImg.setX((float) ((width * 0.125) - imageWidth / 2));

                        if (gg.getNom().equals("$$")) ggImg.setImageResource(R.drawable.soucompte);
                        else {
                            if (!(gg.getAvatar().equals("default.jpeg") || gg.getAvatar().equals("default.jpg"))) {
                                GlideApp.with(getApplicationContext())
                                        .load(ConfigURL.URL_USER_FOLDER + gg.getId() + "/profil/miniatures/" + gg.getAvatar())
                                        .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(gg.getSexe()), null))
                                        .into(ggImg);
                            } else ggImg.setImageResource(PictureUtils.getImageAvatar(gg.getSexe()));


                        }

                    } else {
                        int imageWidth = ggImg.getWidth();
                        int imageHeight = ggImg.getHeight();

                        ggImg.setY(h3 - imageHeight / 2);
                        ggImg.setX((float) ((width * 0.125) - imageWidth / 2));

                        ggImg.setImageResource(R.drawable.ic_add_tree);

                        p.setColor(Color.BLACK);
                        p.setColor(Color.GRAY);
                    }

                }
                else  {


                    // Without g, the left-side slots keep the positions set earlier in this pass
                    // and only switch to the add icon.
                    gaucheImg.setImageResource(R.drawable.ic_add_tree);
                    gdImg.setImageResource(R.drawable.ic_add_tree);
                    ggImg.setImageResource(R.drawable.ic_add_tree);

                }
                // Grandchildren under d are resolved the same way. When d is missing, all three
                // right-side slots show the add icon.
                if (d!=null) {

                    // The right child's grandchildren come from d's own values, with dd at 87.5%
                    // and dg at 62.5% of the width on row h3.
                    dd=getDroite(d.getDroite());
                    dg=getGauche(d.getGauche());
                    if (dd!=null){
                    int imageWidth= ddImg.getWidth();
                    int imageHeight= ddImg.getHeight();

                    ddImg.setY(h3 - imageHeight/2);
                    ddImg.setX((float) ((width*0.875) - imageWidth/2));



                        if (dd.getNom().equals("$$")) ddImg.setImageResource(R.drawable.soucompte);
                        else {
                            if (! (dd.getAvatar().equals("default.jpeg") || dd.getAvatar().equals("default.jpg")) ){
                                GlideApp.with(getApplicationContext())
                                        .load(ConfigURL.URL_USER_FOLDER + dd.getId() + "/profil/miniatures/" + dd.getAvatar())
                                        .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(dd.getSexe()),null))
                                        .into(ddImg);
                            } else          ddImg.setImageResource(PictureUtils.getImageAvatar(dd.getSexe()));


                        }
                    }
                    else {
                        int imageWidth= ddImg.getWidth();
                        int imageHeight= ddImg.getHeight();

                        ddImg.setY(h3 - imageHeight/2);
                        ddImg.setX((float) ((width*0.875) - imageWidth/2));

                        ddImg.setImageResource(R.drawable.ic_add_tree);
                         p.setColor(Color.BLACK);
                    p.setColor(Color.GRAY);}



                     if (dg != null) {

                    int imageWidth = dgImg.getWidth();
                    int imageHeight = dgImg.getHeight();

                    dgImg.setY(h3 - imageHeight / 2);
                    dgImg.setX((float) ((width * 0.625) - imageWidth / 2));

                    if (dg.getNom().equals("$$")) dgImg.setImageResource(R.drawable.soucompte);
                    else {
                        if (!(dg.getAvatar().equals("default.jpeg") || dg.getAvatar().equals("default.jpg"))) {
                            GlideApp.with(getApplicationContext())
                                    .load(ConfigURL.URL_USER_FOLDER + dg.getId() + "/profil/miniatures/" + dg.getAvatar())
                                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(dg.getSexe()), null))
                                    .into(dgImg);
                        } else dgImg.setImageResource(PictureUtils.getImageAvatar(dg.getSexe()));


                    }
                    p.setColor(Color.GRAY);

                     }
                     else {
                    int imageWidth = dgImg.getWidth();
                    int imageHeight = dgImg.getHeight();

                    dgImg.setY(h3 - imageHeight / 2);
                    dgImg.setX((float) ((width * 0.625) - imageWidth / 2));

                    dgImg.setImageResource(R.drawable.ic_add_tree);


                     }

                }
                else  {

                    // d is null here, so the right slot and its grandchildren show the add icon;
                    // the left grandchild slots are repositioned again without changing their
                    // images.
                    droiteImg.setImageResource(R.drawable.ic_add_tree);

                    int ddWidth= ddImg.getWidth();
                    int ddHeight= ddImg.getHeight();

                    ddImg.setY(h3 - ddHeight/2);
                    ddImg.setX((float) ((width*0.875) - ddWidth/2));

                    ddImg.setImageResource(R.drawable.ic_add_tree);

                    int dgWidth= dgImg.getWidth();
                    int dgHeight= dgImg.getHeight();

                    dgImg.setY(h3 - dgHeight/2);
                    dgImg.setX((float) ((width*0.625) - dgWidth/2));

                    dgImg.setImageResource(R.drawable.ic_add_tree);


                    int gdWidth=gdImg.getWidth();
                    int gdHeight=gdImg.getHeight();
                    gdImg.setY(h3 - gdHeight/2);
                    gdImg.setX((float) ((width*0.375) - gdWidth/2));

                    int ggWidth=ggImg.getWidth();
                    int ggHeight=ggImg.getHeight();
                    ggImg.setY(h3 - ggHeight/2);
                    ggImg.setX((float) ((width*0.125) - ggWidth/2));

                }
            }
            else {

                // Reached when list is empty or parent is null; only the paint color changes.
                p.setColor(Color.BLACK);
                p.setColor(Color.WHITE);


                            }

            // Edges are drawn after the slots are placed: two from the root to the children and
            // four from the children to the grandchildren. They use fixed positions whether or not
            // those nodes exist.
            p.setColor(Color.GRAY);
            p.setStrokeWidth(4);



                canvas.drawLine(width/2, h1, (float) (width*0.25), h2, p);
                canvas.drawLine(width/2, h1, (float) (width*0.75), h2, p);


                canvas.drawLine((float) (width*0.25), h2, (float) (width*0.125), h3, p);
                canvas.drawLine((float) (width*0.25), h2, (float) (width*0.375), h3, p);

                canvas.drawLine((float) (width*0.75), h2, (float) (width*0.625), h3, p);
                canvas.drawLine((float) (width*0.75), h2, (float) (width*0.875), h3, p);

            }

        /**
         * Returns the first node in list whose code_pays equals g, or null. Example: if the root's
         * gauche value is "abc" and some entry has code_pays "abc", that entry becomes the left
         * child.
         */
        public Amis getGauche(String g) {
            for ( Amis a:list)
            {if (g.equals(a.getCode_pays())){
                return a;
            }
            }
            return null;
        }

        /**
         * The same lookup as getGauche under another name; the side is decided only by which value
         * the caller passes in.
         */
        public Amis getDroite(String d) {
            for ( Amis a:list)
            {if (d.equals(a.getCode_pays()))return a;}
            return null;
        }





    }

    /**
     * Opens the payment dialog for placing an account at an empty slot. The dialog is kept in
     * method, which initmethodpayement reads from the show listener to reach the custom view.
     * direction and code_pays_parent travel unchanged to parrainer.
     */
    private void createMethodPayment(final Parrainage parrainage, final String direction, final String code_pays_parent) {

        method = new MaterialDialog.Builder(ActivityArbreParrain.this)
                .title("Add Account here")
                .customView(R.layout.checking_method, true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        initmethodpayement(parrainage, direction, code_pays_parent);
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
     * Binds the credit label and the four payment images from the dialog's custom view, then
     * requests the user's credit; the images get behaviour only once that request succeeds.
     */
    public void initmethodpayement(final Parrainage parrainage, final String direction, final String code_pays_parent){

        LinearLayout view= (LinearLayout) method.getCustomView();
        votrecredit=(TextView) view.findViewById(R.id.votrecredit);
        ecard=(ImageView) view.findViewById(R.id.ecard);
        visa=(ImageView) view.findViewById(R.id.visa);
        paypal=(ImageView) view.findViewById(R.id.paypal);
        master=(ImageView) view.findViewById(R.id.master);
        getCreditToCreate(parrainage,direction,code_pays_parent);


    }


    /**
     * Fetches the session user's credit. On success the balance is shown, and only the ecard image
     * gets a click handler, which closes the payment dialog and runs checkCredit. An error flag,
     * an unparsable body, a non-integer credit or a network failure sets credit to 0 and shows the
     * generic error message.
     */
    public void getCreditToCreate(final Parrainage parrainage, final String direction, final String code_pays_parent) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {


                        try {

                            JSONObject person = new JSONObject(response);

                            Boolean error = person.getBoolean("error");

                            if (!error) {

                                // credit arrives as a string and is parsed as an int; a
                                // non-numeric value throws and lands in the catch below.
                                credit = Integer.parseInt(  person.getString("credit"));
                                votrecredit.setText("Your credit is "+credit+" $");
                                ecard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        method.dismiss();
                                        checkCredit(parrainage, direction, code_pays_parent);


                                    }
                                });

                            } else {
                                credit=0;
                                showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);


                            }

                        } catch (Exception e) {
                            credit=0;
                                   showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);



                        }
                    }

                },




                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                            credit=0;
                                   showMessage("Error", getString(R.string.crop__done), getString(R.string.an_error_was_occured), null);



                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                // The tag is the hex of the encrypted command name; if encryption throws, it is
                // sent as an empty string.
                String getcredit="";
                MCrypt mCrypt = new MCrypt();

                try {
                    getcredit = MCrypt.bytesToHex( mCrypt.encrypt("getcredit"));


                } catch (Exception e) {

                }
                params.put("tag", getcredit);
                // Credit is requested for the session user, not for the node being extended.
                params.put("id", session.getValue("code_pays").toString());


                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }


    /**
     * Requires a credit of at least 10, the amount named in the confirmation dialog. Example: a
     * balance of 9 shows the not-enough-credit message, while 10 opens the confirmation.
     */
    public void checkCredit(final Parrainage parrainage, final String direction, final String code_pays_parent) {


        if (credit < 10) {
                       showMessage("Error", getString(R.string.crop__done), getString(R.string.not_enough_credit), null);




        } else createConfirmation( parrainage, direction, code_pays_parent);}


    /**
     * Asks the user to accept the 10 $ debit. Only the positive button calls parrainer, passing
     * the parent's code_pays before the direction to match parrainer's parameter order.
     */
    public void createConfirmation(final Parrainage parrainage, final String direction, final String code_pays_parent) {

        new MaterialDialog.Builder(ActivityArbreParrain.this)
                .title("Confirmation")
                .content("Your account will be debited from 10 $")


                .negativeText(getString(R.string.crop__cancel))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                    }
                })
                .positiveText(getString(R.string.crop__done))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                        parrainer(parrainage, code_pays_parent, direction);
                      dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Sends the request that places the sponsored account on the given side of the node identified
     * by code. A network failure shows a no-connection toast.
     */
    public void parrainer(final Parrainage parrainage, final String code, final String direction) {     // parrainage


        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,




                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");




                        } catch (Exception e) {


                        }
                    }

                },




                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                       Toast.makeText(ActivityArbreParrain.this, getResources().getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();



                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {

                // code_pays carries the Parrainage's code_pays_to, id and code_pays_from joined by
                // underscores, written twice around a fixed separator, then encrypted and hex
                // encoded. direction and code go in plain text.
                Map<String, String>  params = new HashMap<>();
                String code_pays="",p="";
                MCrypt mCrypt = new MCrypt();
                try {
                    code_pays = MCrypt.bytesToHex(mCrypt.encrypt(parrainage.getCode_pays_to()+"_"+parrainage.getId()+"_"+parrainage.getCode_pays_from()+"_alice_"+parrainage.getCode_pays_to()+"_"+parrainage.getId()+"_"+parrainage.getCode_pays_from() ));
                    p= MCrypt.bytesToHex( mCrypt.encrypt("parrainer") );
                }
                catch (Exception e){}
                params.put("tag", p);
                params.put("code_pays",code_pays);
                params.put("direction", direction);
                params.put("code", code);
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

}
