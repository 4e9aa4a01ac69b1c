/*
 * Shows a horizontal, snapping strip of people to suggest, or hides the whole section. The
 * constructor sends one POST through the app-wide Volley queue when the holder is created, not on
 * each bind. The response fills suggestionList, and initDiscreteView then attaches a
 * SuggestionAmisAdapter over that list. The raw suggestion array is also written to the local
 * SQLite store. People already known locally as friends or pending are filtered out before
 * display, and a network error, bad JSON or a true error flag hides layoutSuggestion.
 */
package valrilin.social.network.modelholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.adapter.SuggestionAmisAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.utils.GravitySnapHelper;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class SuggestionViewHolder extends RecyclerView.ViewHolder implements GravitySnapHelper.SnapListener {

    private Context mContext;
    private RecyclerView suggestion_recycler;
    private LinearLayout layoutSuggestion;

    /**
     * Passed unchanged to the SuggestionAmisAdapter built in initDiscreteView.
     */
    private PublicationAdapter1 adapter1;

    /**
     * Filled only by the response callback, and the adapter is created over this same list object.
     */
    private ArrayList<Amis> suggestionList;
    private SessionManager session;

    public SuggestionViewHolder(View view, final Context context, PublicationAdapter1 adapter)
    {
        super(view);
        mContext=context;
        adapter1=adapter;
        session =new SessionManager(mContext);

        suggestion_recycler = view.findViewById(R.id.suggestion_recycler);
        layoutSuggestion=view.findViewById(R.id.layoutSuggestion);

        suggestionList=new ArrayList<>();

        // Volley delivers both callbacks on the main thread, so they can change views directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject person   = new JSONObject(response);

                    // The reply must carry a boolean "error" key. If it is missing, getBoolean
                    // throws and the catch below hides the section.
                    Boolean error = person.getBoolean("error");

                    if (!error) {

                        // The section is shown before parsing, so if parsing fails the catch hides
                        // it again. If every entry is filtered out, the section stays visible with
                        // no cards.
                        layoutSuggestion.setVisibility(View.VISIBLE); // Make the view visible


                        JSONArray jsonArray=person.getJSONArray("sug");

                        final SQLiteHandler sqLiteHandler=AppController.getInstance().getSqLiteHandler();

                        // The whole unfiltered array is stored before the friend filter below is
                        // applied.
                        sqLiteHandler.insertSuggest(jsonArray.toString());


                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            Amis model= JSONUtils.fetchAmis(jsonObject);
                            // Entries that fetchAmis turns into null are skipped. A person is kept
                            // only when neither lookup by id finds them, so existing friends and
                            // pending requests are not suggested again.
                            if (model!=null){
                                Amis existe=sqLiteHandler.getAmisWithPermission(model.getId());
                                Amis attente=sqLiteHandler.getAmisAttente(model.getId());

                                if (existe==null && attente==null){
                                    suggestionList.add(model);
                                }
                            }

                        }


                        // Called once, after the loop, so the adapter is built over the complete
                        // filtered list.
                        initDiscreteView();

                    }else {
                        layoutSuggestion.setVisibility(View.GONE); // Make the view gone
                    }

                }catch (Exception e){
                    layoutSuggestion.setVisibility(View.GONE); // Make the view gone
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layoutSuggestion.setVisibility(View.GONE); // Make the view gone
            }
        }){
            @Override
            protected final Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the values come from the
                // session as it is at send time.
                return JSONUtils.getMapForSuggestion(session);
            }
        };

        AppController.getInstance().addToRequestQueue(postRequest,"suggestion");
    }



    /**
     * Builds a horizontal, non-reversed layout manager and an adapter over suggestionList. It then
     * attaches a snap helper that aligns cards to the start edge and reports each snap to onSnap
     * on this holder.
     */
    private void initDiscreteView() {

        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        SuggestionAmisAdapter hsasuggestion = new SuggestionAmisAdapter(suggestionList, mContext,adapter1);


        suggestion_recycler.setLayoutManager(llm);
        // A fixed size lets the RecyclerView skip measuring itself again when its items change.
        suggestion_recycler.setHasFixedSize(true);
        suggestion_recycler.setAdapter(hsasuggestion);

        new GravitySnapHelper(Gravity.START, false, this).attachToRecyclerView(suggestion_recycler);

    }

    @Override
    public void onSnap(int position) {

    }

}
