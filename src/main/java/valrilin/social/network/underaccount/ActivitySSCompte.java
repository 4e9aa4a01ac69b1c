/*
 * Shows a sortable table of under-accounts and lets the user move an under-account's commission
 * into their own account. The rows come from the launching Intent or, after a reload tap, from a
 * POST request; with no rows a no-connection panel is shown instead. Tapping a row with credit
 * opens a PIN and secret-answer dialog. On a match, a second dialog fetches that row's commission
 * and sends the entered amount, and the row's credit is updated from the response. The chosen row,
 * its index and the commission are held in fields so that the dialog callbacks and the Volley
 * responses can read them later.
 */
package valrilin.social.network.underaccount;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.de.codecrafters.tableview.listeners.SwipeToRefreshListener;
import valrilin.social.network.de.codecrafters.tableview.listeners.TableDataClickListener;
import valrilin.social.network.de.codecrafters.tableview.listeners.TableDataLongClickListener;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.underaccount.data.UnderAccount;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ActivitySSCompte extends AppCompatActivity {

    private SessionManager session;
    /**
     * Rows backing the table adapter, from the Intent extra "id" or built by getUnderAccount;
     * changing an entry's credit and then calling notifyDataSetChanged redraws it.
     */
    ArrayList<UnderAccount> list;
    private ProgressDialog pDialog;
    /**
     * Request "tag" values, each the hex form of an encrypted action name, set once in onCreate;
     * if encryption throws they stay null.
     */
    private String getunderaccount,transferunderaccount,getcommission;
    private Button reloadbtn;
    private TextView connectiontxt,transferunderaccounttv,questionsecretTV;
    private LinearLayout noconnection;
    private SortableCarTableView carTableView;
    UnderAccountDataAdapter underAccountDataAdapter;
    /**
     * messageDialog holds the latest message so its own button can dismiss it; the other two are
     * read by createSSCompte and initTransfersuccess to reach their custom views.
     */
    MaterialDialog messageDialog,transfercredit,checkPinCreateSCompte;
    /**
     * Bound from the dialogs' custom views when those dialogs show, so they stay null until then.
     */
    private EditText questionsecreteedt,transferunderaccountedt,codepinedt;
    /**
     * Index into list of the row whose credit is overwritten after a transfer; set together with
     * clickeddata when the PIN dialog is confirmed.
     */
    int row;
    private UnderAccount clickeddata;
    /**
     * Commission returned for the chosen row, reset to 0 whenever the lookup fails, and
     * checkCommissions refuses every amount while it is 0.
     */
    private int comission;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sortable_ss_compte);

        session = new SessionManager(getApplicationContext());

        MCrypt mCrypt = new MCrypt();
        // Computes the encrypted tag strings before any request can be built, because every
        // getParams reads them.
        try {
            transferunderaccount = MCrypt.bytesToHex( mCrypt.encrypt("transferunderaccount"));
            getcommission= MCrypt.bytesToHex( mCrypt.encrypt("getcommission"));
            getunderaccount= MCrypt.bytesToHex( mCrypt.encrypt("getunderaccount"));
        } catch (Exception e) {
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        reloadbtn =  findViewById(R.id.noconarbrebtn);
        connectiontxt = findViewById(R.id.noconarbretxt);
        noconnection =  findViewById(R.id.noconarbre);

        // Not cancelable, so it stays up until hideDialog runs from a getUnderAccount response.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading ...");

        // The reload button starts a fresh fetch of the under-accounts for the session's code_pays
        // value.
        reloadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                getUnderAccount();
            }
        });





        carTableView =  findViewById(R.id.tableView);
       // Unchecked cast of the serialized extra; a missing or empty list falls through to the
       // no-connection panel.
       list= (ArrayList<UnderAccount>) getIntent().getSerializableExtra("id");
       if(list != null && ! list.isEmpty()) {

            // The adapter shares list itself, so later credit updates on its entries show up in
            // the table.
            if (carTableView != null) {
                underAccountDataAdapter = new UnderAccountDataAdapter(this, list, carTableView);
                carTableView.setDataAdapter(underAccountDataAdapter);
                carTableView.addDataClickListener(new CarClickListener());
                carTableView.addDataLongClickListener(new CarLongClickListener());
                carTableView.setSwipeToRefreshEnabled(true);
                carTableView.setSwipeToRefreshListener(new SwipeToRefreshListener() {


                    @Override
                    public void onRefresh(RefreshIndicator refreshIndicator) {

                    }
                });
            }
        }else{
           // With no rows to show, the table is hidden in favour of the reload panel.
           setNoconnection();
           hideDialog();

       }
    }

    /**
     * Opens the transfer flow for a tapped row.
     */
    private class CarClickListener implements TableDataClickListener<UnderAccount>
    {

        @Override
        public void onDataClicked(final int rowIndex, final UnderAccount clickedData) {

            // A row with zero credit only gets an info message, and no PIN dialog opens.
            if(clickedData.getCredit() == 0){
                showMessage("Info",getString(R.string.crop__done),"No Credit on this \nunder Account",null);
            }else {

                // The show listener binds the PIN and secret-answer fields once the custom view
                // exists.
                checkPinCreateSCompte = new MaterialDialog.Builder(ActivitySSCompte.this).title("Transfer to My Account")
                        .customView(R.layout.checking_pin_secrete_question, true).showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {

                                createSSCompte();
                            }
                        }).negativeText(R.string.crop__cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).positiveText(R.string.crop__done).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Stored before checkPINForTransfer because the commission request
                                // that follows reads clickeddata in its getParams.
                                clickeddata = clickedData;
                                row = rowIndex;
                                checkPINForTransfer();

                            }
                        }).show();
            }
        }


    }


    private class CarLongClickListener implements TableDataLongClickListener<UnderAccount>
    {

        @Override
        public boolean onDataLongClicked(final int rowIndex, final UnderAccount clickedData) {
            String s = "Long Click: " + clickedData.getCompte() + " " + clickedData.getSscompte();
            return true;
        }
    }


    /**
     * Reveals the table and hides the reload panel, the reverse of setNoconnection.
     */
    private void connection(){

        carTableView.setVisibility(View.VISIBLE);
        noconnection.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the table and shows the reload panel.
     */
    private void setNoconnection(){
       carTableView.setVisibility(View.GONE);

        noconnection.setVisibility(View.VISIBLE);

    }

    /**
     * Runs from the PIN dialog's show listener. It finds the input fields in that dialog's custom
     * view and shows the secret question stored in the session.
     */
    public void createSSCompte(){

        LinearLayout view = (LinearLayout) checkPinCreateSCompte.getCustomView();
        questionsecretTV = view.findViewById(R.id.questionsecrettv);
        questionsecreteedt = view.findViewById(R.id.questionsecreteedt);
        codepinedt = view.findViewById(R.id.codepinedt);

        questionsecretTV.setText(session.getValue("question_secrete").toString());
    }

    /**
     * The PIN and the answer must both equal the session's stored strings exactly (String.equals,
     * case-sensitive). On a match, the PIN dialog closes and the transfer dialog opens, and that
     * dialog starts the commission lookup as it shows. A mismatch only shows an error and leaves
     * the PIN dialog open.
     */
    public void checkPINForTransfer(){
        if (codepinedt.getText().toString().equals(session.getValue("code_PIN").toString()) && questionsecreteedt.getText().toString().equals(session.getValue("reponse_secrete").toString())){
            checkPinCreateSCompte.dismiss();
            transfercredit = new MaterialDialog.Builder(ActivitySSCompte.this).title("Transfer to my account")
                    .customView(R.layout.transfer_credit_sscompte, true).showListener(new DialogInterface.OnShowListener() {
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
        }else{

            showMessage("Error",getString(R.string.crop__done),"Wrong password",null);
        }

    }

    /**
     * Validates the entered amount against the fetched commission. For example, with a commission
     * of 50, entering 30 calls transfer(30), 60 gives not_enough_credit and "abc" gives
     * insert_right_value. With a commission of 0, any number is refused.
     */
    public void checkCommissions(){
        int cr;
        try {
            cr = Integer.parseInt(transferunderaccountedt.getText().toString());
        } catch (NumberFormatException e) {
            showMessage("Error",getString(R.string.crop__done),getString(R.string.insert_right_value),null);
            return;
        }
        if (comission!=0){
            if(cr<=comission){
                transfer(cr);
            }else{
                showMessage("Error",getString(R.string.crop__done),getString(R.string.not_enough_credit),null);
            }

        }else{
            showMessage("Error",getString(R.string.crop__done),getString(R.string.not_enough_credit),null);
        }

    }
    /**
     * Posts the transfer using the chosen sub-account code, the session's code_pays as "idto" and
     * the amount. It reads the new balance from the response's "credit" field into the entry at
     * row, then clears the selection and redraws the table. A network failure or a parse exception
     * only shows an error message.
     */
    public void transfer(final int cr){
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject person = new JSONObject(response);
                    Boolean success = person.getBoolean("error");
                    if(success) {
                        showMessage("Info",getString(R.string.crop__done),"Commission Transfred succeffuly",null);
                        String ss= person.getString("credit");
                        // Only the entry whose index equals row is changed.
                        for (int i = 0; i < list.size(); i++) {
                            if (row ==i) {
                                list.get(i).setCredit(Integer.parseInt(ss));
                            }
                        }
                        // Clears the selection so a later transfer must pick a row again through
                        // the click listener.
                        row =0;
                        clickeddata = null;
                        underAccountDataAdapter.notifyDataSetChanged();

                    }else{
                        showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
                    }




                } catch (Exception e) {
                    showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
            }
        }) {

            // Volley calls this when it builds the body, so clickeddata must still hold the chosen
            // row at that point.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", transferunderaccount);
                params.put("code", clickeddata.getSscompte());
                params.put("idto", session.getValue("code_pays").toString());
                params.put("credit", cr+"");
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(postRequest,"checkccct");

    }

    /**
     * Runs from the transfer dialog's show listener: it binds the amount views and then fetches
     * the commission that will be displayed in them.
     */
    public void initTransfersuccess(){
        LinearLayout view = (LinearLayout) transfercredit.getCustomView();
        transferunderaccounttv = view.findViewById(R.id.transferunderaccounttv);
        transferunderaccountedt = view.findViewById(R.id.transferunderaccountedt);

        getCommisionsToTransfer();

    }

    /**
     * Requests the commission for the chosen sub-account, sending its code under "code_pays". The
     * "commission" string is parsed with Integer.parseInt, and a non-numeric value lands in the
     * catch. Every failure path sets comission to 0, which makes checkCommissions refuse the
     * transfer.
     */
    public void getCommisionsToTransfer(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject person = new JSONObject(response);
                    Boolean success = person.getBoolean("error");
                    if(success) {
                        comission = Integer.parseInt(person.getString("commission"));
                        transferunderaccounttv.setText("Your commission is "+comission+" $");

                    }else{
                        comission = 0;
                        showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
                    }
                } catch (Exception e) {
                    comission = 0;
                    showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                comission = 0;
                showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
            }
        }) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", getcommission);
                params.put("code_pays", clickeddata.getSscompte());
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(postRequest,"checkt");
    }

    /**
     * Shows a one-button dialog labelled ok. Pressing it shows the optional follow-up dialog, if
     * one was given, and then dismisses the message.
     */
    public void showMessage(String title,String ok,String message,final  MaterialDialog dialog){


        messageDialog = new MaterialDialog.Builder(ActivitySSCompte.this)
                .title(title)
                .content(message)
                .positiveText(ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        if(dialog != null)
                        dialog.show();
                        messageDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Fetches the session user's under-accounts. When "error" is false, each entry of the
     * "valeurs" array becomes an UnderAccount (compte, sscompte, credit) and is appended to list,
     * and the adapter is rebuilt over list. A credit that is not an integer string throws and ends
     * in an error message. A network error only hides the progress dialog, so the reload panel
     * stays visible.
     */
    public void getUnderAccount(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                // Hidden before parsing, so the progress dialog never stays up when the parse
                // fails.
                hideDialog();
                try {
                    JSONObject person = new JSONObject(response);
                    Boolean error = person.getBoolean("error");
                    if(!error) {
                        JSONArray ja = person.getJSONArray("valeurs");
                        // list is null when the Intent carried no rows.
                        if (list == null) {
                            list = new ArrayList<UnderAccount>();
                        }
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);
                            UnderAccount u = new UnderAccount(jobj.getString("compte"), jobj.getString("sscompte"), Integer.parseInt(jobj.getString("credit")));
                            list.add(u);

                        }
                        if (carTableView != null) {
                            underAccountDataAdapter = new UnderAccountDataAdapter(ActivitySSCompte.this, list, carTableView);
                            carTableView.setDataAdapter(underAccountDataAdapter);
                            carTableView.addDataClickListener(new CarClickListener());
                            carTableView.addDataLongClickListener(new CarLongClickListener());
                            carTableView.setSwipeToRefreshEnabled(true);
                            carTableView.setSwipeToRefreshListener(new SwipeToRefreshListener() {


                                @Override
                                public void onRefresh(RefreshIndicator refreshIndicator) {

                                }
                            });
                            // The table is shown only after a successful parse with a table view
                            // present.
                            connection();
                        }
                    }
                } catch (Exception e) {
                    showMessage("Error",getString(R.string.crop__done),getString(R.string.an_error_was_occured),null);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
               params.put("tag", getunderaccount);
                params.put("id", session.getValue("code_pays").toString());
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(postRequest,"getacc");
    }


    /**
     * The isShowing checks make repeated show or hide calls harmless.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
