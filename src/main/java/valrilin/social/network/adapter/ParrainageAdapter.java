/*
 * Lists Parrainage records in a RecyclerView, each row showing an avatar, the person's name and a
 * relative date, and loads further pages as the user scrolls near the end. Rows whose etat is "0"
 * show two buttons, and each opens a dialog asking for the PIN and secret answer kept in the
 * SessionManager. On a match, the accept path opens ActivityArbreParrain with the record, and the
 * refuse path posts a Volley delete request whose reply hides or restores the row's buttons. The
 * checkpin field links the two steps: the dialog builders store it, and the check methods read the
 * typed PIN and answer from its custom view.
 */
package valrilin.social.network.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityArbreParrain;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Parrainage;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class ParrainageAdapter extends RecyclerView.Adapter<ParrainageAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied; getItemCount and every bind read it directly, so the caller
     * must notify the adapter after changing it.
     */
    ArrayList<Parrainage> parrainages;
    private Context context;
    private Activity act;
    private MaterialDialog method;
    MaterialDialog sendCredit;
    /**
     * The PIN dialog built most recently. checkPIN and checkPINForDelete both overwrite it, and
     * checkQuestioPIN and checkQuestioPINForDelete read the typed values from its custom view, so
     * each check reads whichever dialog was built last.
     */
    MaterialDialog checkpin;
    /**
     * Kept so the OK handler in showMessage can dismiss its own dialog.
     */
    MaterialDialog messageDialog;
    /**
     * These three views are looked up again from checkpin's custom view on each show or check, so
     * they always point at the current dialog.
     */
    TextView questionsecretTV;
    EditText questionsecretET;
    EditText pinET;
    private SessionManager session;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView recyclerView;
    /**
     * Set to true once the end-of-list trigger fires and cleared only by setLoaded; while it is
     * true, further scrolling does not trigger another load.
     */
    private boolean loading;
    /**
     * Number of rows from the end at which a load starts. With 20 items and the last visible
     * position at 15, 20 <= 15 + 5 holds and a load fires; at position 14, 20 <= 19 is false and
     * nothing happens.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Caches the row views of parrainage_item, so binding does not repeat findViewById. Every view
     * type uses the same holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatarupline;

        public TextView nompline;
        public TextView dateupline;
        public TextView descriptionuplined;
        public Button uplined;
        public Button notuplined;
        public ProgressBar progressuplined;

        public ViewHolder(View v) {
            super(v);
            avatarupline = (CircleImageView) v.findViewById(R.id.avatarupline);
            nompline = (TextView) v.findViewById(R.id.nompline);
            dateupline = (TextView) v.findViewById(R.id.dateupline);
            descriptionuplined = (TextView) v.findViewById(R.id.descriptionuplined);
            uplined = (Button) v.findViewById(R.id.uplined);
            notuplined = (Button) v.findViewById(R.id.notuplined);
            progressuplined = (ProgressBar) v.findViewById(R.id.progressuplined);
        }
    }
    /**
     * Returned by getItemViewType: VIEW_ITEM for a non-null entry and VIEW_PROG for a null one.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    public ParrainageAdapter(ArrayList<Parrainage> parrainages, Context context, Activity activity, RecyclerView recyclerView){
        this.parrainages =  parrainages;
        this.context = context;
        this.act = activity;
        this.recyclerView = recyclerView;
        this.session = new SessionManager(context);
        // Load-more works only with a LinearLayoutManager, because it needs
        // findLastVisibleItemPosition; with any other layout manager no scroll listener is added
        // and onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Both values are read fresh on every scroll event and stored in
                            // fields, so they reflect the list size at that moment.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // End has been reached
                                if (onLoadMoreListener != null) {
                                    // The listener may be unset; even then, loading still becomes
                                    // true below, and nothing triggers again until setLoaded is
                                    // called.
                                    onLoadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        }
                    });
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Decides the type only from whether the entry is null; onCreateViewHolder inflates
        // parrainage_item whatever the type.
        return parrainages.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Call this after a requested page has been appended, so the next approach to the end can fire
     * onLoadMore again.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parrainage_item, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // getEtat and getDate must be non-null, since equals and Long.parseLong are called on them
        // directly.
        final Parrainage parrainage = parrainages.get(position);
        Resources res = holder.itemView.getContext().getResources();
        // "0" selects the pending layout with accept and refuse buttons; any other etat value
        // selects the settled layout, where both buttons are hidden.
        if (parrainage.getEtat().equals("0")) {
            // A substring match: an avatar name containing "defaul" anywhere uses the bundled
            // drawable and makes no network load.
            if (parrainage.getAvatar().contains("defaul")){
                holder.avatarupline.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_homme_square));
            }
            else{
                // The URL is built as URL_USER_FOLDER + user id + "/profil/130x130/" + avatar file
                // name, with ic_homme_square passed to Options.fetchImage.
                GlideApp.with(context)
                        .load(ConfigURL.URL_USER_FOLDER + parrainage.getId_utilisateur() + "/profil/130x130/" + parrainage.getAvatar())
                        .apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_homme_square, null))
                        .into(holder.avatarupline);
            }

            // The stored date is a count of seconds, so it is multiplied by 1000 to get
            // milliseconds; 90 seconds before now is shown as a relative span of about one minute.
            // Non-numeric text makes parseLong throw.
            CharSequence sequence = DateUtils.getRelativeTimeSpanString(
                    Long.parseLong(parrainage.getDate()) * 1000L,
                    System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS);


            holder.dateupline.setText(sequence);

            // The name is bold black and the sent_you_upline_request text follows in gray,
            // rendered through Utils.fromHtml.
            holder.nompline.setText(Utils.fromHtml("<b><font color=\"black\" >" + parrainage.getNom() +" " + parrainage.getPrenom()+ "</font></b>"+
                    "<font color=\"gray\" > "+res.getString(R.string.sent_you_upline_request)+"</font>"));
            // Holders are recycled between the two branches, and the settled branch hides the
            // buttons, so every property is reset here: visible, enabled, primary-colored and
            // progress hidden.
            holder.descriptionuplined.setVisibility(View.GONE);
            holder.uplined.setVisibility(View.VISIBLE);
            holder.notuplined.setVisibility(View.VISIBLE);
            holder.uplined.setEnabled(true);
            holder.uplined.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.uplined.setTextColor(context.getResources().getColor(R.color.white));
            holder.notuplined.setEnabled(true);
            holder.progressuplined.setVisibility(View.GONE);
            // Accepting first asks for the PIN and secret answer; the row does not change until
            // checkQuestioPIN succeeds.
            holder.uplined.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPIN(parrainage);
                }
            });
            // Refusing disables both buttons, greys the accept button and shows the spinner before
            // the dialog opens. The dialog's cancel, negative and failed-check paths each undo
            // exactly these five changes.
            holder.notuplined.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.uplined.setEnabled(false);
                    holder.uplined.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.uplined.setTextColor(context.getResources().getColor(R.color.black));
                    holder.progressuplined.setVisibility(View.VISIBLE);
                    holder.notuplined.setEnabled(false);
                    checkPINForDelete(holder.uplined, holder.notuplined, holder.progressuplined, parrainage);
                }
            });
        }else{
            // Same seconds-to-milliseconds conversion as the pending branch.
            CharSequence sequence = DateUtils.getRelativeTimeSpanString(
                    Long.parseLong(parrainage.getDate()) * 1000L,
                    System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS);

            holder.dateupline.setText(sequence);

            // In this branch the avatar is always loaded from the server, with no check for a
            // "defaul" name.
            GlideApp.with(context)
                    .load(ConfigURL.URL_USER_FOLDER + parrainage.getId_utilisateur() + "/profil/130x130/" + parrainage.getAvatar())
                    .apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_homme_square, null))
                    .into(holder.avatarupline);
            holder.nompline.setText(Html.fromHtml("<b><font color=\"black\" >" + parrainage.getNom() +" " + parrainage.getPrenom()+ "</font></b>"+
            "<font color=\"gray\" > "+res.getString(R.string.uplined)+"</font>"));
            // All three controls are hidden, so a recycled pending row does not keep its buttons
            // here.
            holder.descriptionuplined.setVisibility(View.GONE);
            holder.uplined.setVisibility(View.GONE);
            holder.notuplined.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return parrainages.size();
    }

    /**
     * Shows the session's secret question above inputs for the answer and the PIN. Done runs
     * checkQuestioPIN, and Cancel only dismisses the dialog.
     */
    public void checkPIN(final Parrainage parrainage){
        checkpin = new MaterialDialog.Builder(act)
                .title("Check PIN")
                .customView(R.layout.checking_pin_secrete_question, true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        LinearLayout view = (LinearLayout) checkpin.getCustomView();
                        questionsecretTV = (TextView) view.findViewById(R.id.questionsecrettv);
                        // session.getValue must return non-null for "question_secrete", since
                        // toString is called on the result.
                        questionsecretTV.setText(session.getValue("question_secrete").toString());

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
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        checkQuestioPIN(parrainage);
                    }
                })
                .show();

    }
    /**
     * Receives the row's own buttons and spinner, so every exit path can restore that row after
     * onClick disabled it.
     */
    public void checkPINForDelete(final Button uplined, final Button notuplined, final ProgressBar progressuplined, final Parrainage parrainage){
        checkpin = new MaterialDialog.Builder(act)
                .title("Confirmation")
                .customView(R.layout.checking_pin_secrete_question, true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        LinearLayout view = (LinearLayout) checkpin.getCustomView();
                        questionsecretTV = (TextView) view.findViewById(R.id.questionsecrettv);
                        questionsecretTV.setText(session.getValue("question_secrete").toString());

                    }
                })
                .negativeText(R.string.crop__cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                        // Restores the row to the state onBindViewHolder sets for a pending entry.
                        uplined.setEnabled(true);
                        uplined.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        uplined.setTextColor(context.getResources().getColor(R.color.white));
                        progressuplined.setVisibility(View.GONE);
                        notuplined.setEnabled(true);
                        dialog.dismiss();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        uplined.setEnabled(true);
                        uplined.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        uplined.setTextColor(context.getResources().getColor(R.color.white));
                        progressuplined.setVisibility(View.GONE);
                        notuplined.setEnabled(true);
                    }
                })
                .positiveText(R.string.crop__done)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        checkQuestioPINForDelete(uplined, notuplined, progressuplined, parrainage);
                    }
                })
                .show();

    }
    /**
     * Both checks must pass: the typed PIN must equal session "code_PIN" and the typed answer must
     * equal "reponse_secrete", as exact string matches. Only then is the dialog dismissed and the
     * activity started.
     */
    public void checkQuestioPIN(Parrainage parrainage){
        LinearLayout view = (LinearLayout) checkpin.getCustomView();
        questionsecretET = (EditText) view.findViewById(R.id.questionsecreteedt);
        pinET = (EditText) view.findViewById(R.id.codepinedt);

        if (session.getValue("code_PIN").toString().equals(pinET.getText().toString()) &&
                session.getValue("reponse_secrete").toString().equals(questionsecretET.getText().toString())){
            checkpin.dismiss();
            Intent intent = new Intent(act, ActivityArbreParrain.class);
            // Passing the record as an extra requires Parrainage to be Serializable or Parcelable,
            // as putExtra accepts no other object type.
            intent.putExtra("par", parrainage);

            act.startActivity(intent);
        }else{
            // A null follow-up dialog means nothing reopens after OK is pressed on the error
            // message.
            showMessage("Error",  context.getResources().getString(R.string.crop__done),
                    "Incorrect information", null);

        }
    }

    /**
     * Makes the same two exact matches as checkQuestioPIN. On success, the row stays disabled with
     * its spinner running until the delete reply arrives.
     */
    public void checkQuestioPINForDelete(Button uplined, Button notuplined, ProgressBar progressuplined, Parrainage pa){
        LinearLayout view = (LinearLayout) checkpin.getCustomView();
        questionsecretET = (EditText) view.findViewById(R.id.questionsecreteedt);
        pinET = (EditText) view.findViewById(R.id.codepinedt);

        if (session.getValue("code_PIN").toString().equals(pinET.getText().toString()) &&
                session.getValue("reponse_secrete").toString().equals(questionsecretET.getText().toString())){
            checkpin.dismiss();
            delete(uplined, notuplined, progressuplined, pa);
        }else{
            // On a mismatch the row is re-enabled before the error shows, because the PIN dialog's
            // own cancel handlers do not run on this path.
            uplined.setEnabled(true);
            uplined.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            uplined.setTextColor(context.getResources().getColor(R.color.white));
            progressuplined.setVisibility(View.GONE);
            notuplined.setEnabled(true);
            showMessage("Error",  context.getResources().getString(R.string.crop__done),
                    "Incorrect information", null);

        }
    }
    /**
     * Shows a one-button message. After OK, the optional dialog passed in is shown again, which
     * lets a caller return the user to an earlier dialog.
     */
    public void showMessage(String title, String ok, String message, final MaterialDialog dialog){
        messageDialog = new MaterialDialog.Builder(act)
                .title(title)
                .content(message)
                .positiveText(ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dd, @NonNull DialogAction which) {
                        if (dialog != null){
                            dialog.show();
                        }
                        messageDialog.dismiss();
                    }
                })
                .show();
    }
    public void delete(final Button uplined, final Button notuplined, final ProgressBar progressuplined, final Parrainage pa){
        // The delete is sent as a POST to ConfigURL.URL_REGISTER; the tag parameter carries the
        // action name.
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A missing or non-boolean "error" key, or a body that is not JSON,
                            // throws here and ends in the catch block below, which restores the
                            // buttons.
                            Boolean error = jObj.getBoolean("error");

                            if (!error){
                                // Success only hides this row's controls. The list and the
                                // Parrainage are not changed, so a later rebind of this position
                                // follows its etat again.
                                uplined.setVisibility(View.GONE);
                                notuplined.setVisibility(View.GONE);
                                progressuplined.setVisibility(View.GONE);
                            }else{
                                uplined.setEnabled(true);
                                uplined.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                                uplined.setTextColor(context.getResources().getColor(R.color.white));
                                progressuplined.setVisibility(View.GONE);
                                notuplined.setEnabled(true);
                            }


                        } catch (Exception e) {
                            uplined.setEnabled(true);
                            uplined.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                            uplined.setTextColor(context.getResources().getColor(R.color.white));
                            progressuplined.setVisibility(View.GONE);
                            notuplined.setEnabled(true);

                        }
                    }
                },
                new Response.ErrorListener() {
                    // Transport or HTTP failures land here, restore the row and show a short
                    // no-connection toast.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        uplined.setEnabled(true);
                        progressuplined.setVisibility(View.GONE);
                        uplined.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        uplined.setTextColor(context.getResources().getColor(R.color.white));
                        notuplined.setEnabled(true);

                        Toast.makeText(ParrainageAdapter.this.context,
                                ParrainageAdapter.this.context.getResources().getString(R.string.no_connection_found),
                                Toast.LENGTH_SHORT).show();
                    }
                }
        ){

            // Volley calls this when it builds the request body, so the values are read from pa
            // only at send time.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:

                MCrypt mcrypt = new MCrypt();
                String tag = "";
                try {
                    // The tag is the hex form of mcrypt.encrypt applied to "deleteparrainage". If
                    // encryption throws, the exception is ignored and the request is still sent
                    // with tag left at its initial value.
                    tag = MCrypt.bytesToHex(mcrypt.encrypt("deleteparrainage"));

                }catch (Exception e){

                }

                params.put("tag", tag);
                // The record is identified by its id together with its code_pays_to and
                // code_pays_from values.
                params.put("id", pa.getId());
                params.put("code_pays_to", pa.getCode_pays_to());
                params.put("code_pays_from", pa.getCode_pays_from());


                return params;
            }
        };
                /* Add your Requests to the RequestQueue to execute */

        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

}
