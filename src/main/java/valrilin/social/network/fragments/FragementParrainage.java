/*
 * Shows Parrainage rows in a RecyclerView, reading them from the SQLite handler first. Only when
 * the handler returns null or an empty list does it fetch them with one POST to
 * ConfigURL.URL_REGISTER. Fetched rows are appended to the list shared with the adapter and saved
 * with insertParrainage. Every outcome of that request hides the laysearchparr and textsearchparr
 * views. The registered load-more listener does nothing, and "off" is always 0, so at most one
 * batch is fetched per view creation.
 */
package valrilin.social.network.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.adapter.ParrainageAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Parrainage;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class FragementParrainage extends Fragment {

    private LinearLayout laysearchparr;
    private TextView textsearchparr;
    private ProgressDialog pDialog;
    private SessionManager session;
    /**
     * Tag sent with the request: the hex form of the MCrypt output, or the empty initial value if
     * encryption throws.
     */
    private String getlistparrainage;
    private ArrayList<Parrainage> list;
    private LinearLayoutManager layoutManager;
    private RecyclerView listinvitaitons;
    private CircleImageView img_photoProfil;
    private TextView twoname;
    private ParrainageAdapter adapter;
    /**
     * Created in onCreate, so it is ready before onCreateView reads the cached rows.
     */
    SQLiteHandler sqLiteHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sqLiteHandler = new SQLiteHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragement_parrainage, container, false);
        session = new SessionManager(getActivity().getApplicationContext());
        listinvitaitons = (RecyclerView) view.findViewById(R.id.listparrainage);
        laysearchparr = (LinearLayout) view.findViewById(R.id.laysearchparr);
        textsearchparr = (TextView) view.findViewById(R.id.textsearchparr);
        getlistparrainage="";
        MCrypt crypt=new MCrypt();
        try {
            // The result goes through bytesToHex so the tag can be posted as a form string.
            getlistparrainage=MCrypt.bytesToHex(crypt.encrypt("getlistparrainage"));
        } catch (Exception e) {
            getlistparrainage="";
        }

        list = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        listinvitaitons.setHasFixedSize(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter holds this same list, so rows added later show once the adapter is notified.
        adapter = new ParrainageAdapter(list, getContext(), getActivity(), listinvitaitons);
        listinvitaitons.setAdapter(adapter);
        // The listener body is empty, so reaching the end of the list requests nothing.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        listinvitaitons.setLayoutManager(layoutManager);
        // A null result and an empty result both fall through to the network request.
        ArrayList<Parrainage> l=sqLiteHandler.getParrainage();
        if(l!=null) {
            if (l.size() > 0) {
                for (int i = 0; i < l.size(); i++) {
                    Parrainage ap = l.get(i);
                    list.add(ap);
                    // Each cached row is announced on its own, and notifyDataSetChanged then
                    // rebinds the whole list.
                    adapter.notifyItemInserted(list.size() - 1);
                }
                adapter.notifyDataSetChanged();
            } else {
                getlistparrainage(session.getValue("code_pays").toString());
            }
        }else{
            getlistparrainage(session.getValue("code_pays").toString());
        }
        return view;
    }

    /**
     * Posts a single request with offset 0. On success it appends every row of the "status" array
     * to the list and to the cache.
     */
    public void getlistparrainage(final String id) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person= new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            // Success and the error flag both hide the search views; only success
                            // adds rows.
                            if (!error) {
                                laysearchparr.setVisibility(View.GONE);
                                textsearchparr.setVisibility(View.GONE);
                                JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    // Each field is read with getString, so a missing key throws
                                    // at that item. Rows added before it remain in the list and in
                                    // the cache, and the catch then hides the search views.
                                    Parrainage ap = new Parrainage(notif.getString("id_utilisateur"),
                                            notif.getString("nom"), notif.getString("prenom"),
                                            notif.getString("avatar"), notif.getString("code_pays_to"),
                                            notif.getString("code_pays_from"), notif.getString("date"),
                                            notif.getString("id"), notif.getString("etat"),
                                            notif.getString("lu"));
                                    list.add(ap);
                                    // Caching the row means the next view creation reads it from
                                    // SQLite and skips the request.
                                    sqLiteHandler.insertParrainage(ap);
                                    adapter.notifyItemInserted(list.size()-1);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                laysearchparr.setVisibility(View.GONE);
                                textsearchparr.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            laysearchparr.setVisibility(View.GONE);
                            textsearchparr.setVisibility(View.GONE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        laysearchparr.setVisibility(View.GONE);
                        textsearchparr.setVisibility(View.GONE);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getlistparrainage);
                // The country code is read from the session again when the body is built.
                params.put("code_pays", session.getValue("code_pays").toString());
                params.put("off", 0+"");
                return params;
            }
        };
        // No retry policy is set here, so Volley's default timeout and retry count apply.
        AppController.getInstance().addToRequestQueue(postRequest,"checkt");
    }
}
