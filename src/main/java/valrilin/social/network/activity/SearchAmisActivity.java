/*
 * Every text change and every search key press goes through search(). It cancels any pending
 * "searchamis" request, then either sends a new one or clears the list for short text. Responses
 * land in showResult, which rebuilds the shared data list in place and notifies the adapter. The
 * adapter was given that same list object in onCreate, and the code only clears and fills it,
 * never replacing it. The no_rows label serves both as the empty-result message and as the
 * connection-error message.
 */
package valrilin.social.network.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.AmisAdapterSearch;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.model.SearchItemFactory;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Search screen reached from every search field: members, publications and blogs whose name or
 * text matches what is typed (action "searchamis"). Each result is built by SearchItemFactory from
 * its "type1" and shown by AmisAdapterSearch; tapping a row opens that member, post or blog.
 */
public class SearchAmisActivity extends AppCompatActivity {

    /** Shortest text sent to the server. */
    private static final int MIN_LENGTH = 2;

    private RecyclerView mRVResults;
    private TextView no_rows;
    private ProgressBar searchprogress;
    private EditText txt_search;
    private AmisAdapterSearch mAdapter;
    private List<SearchItem> data;
    private SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_amis);
        session = AppController.getInstance().getSession();

        mRVResults = (RecyclerView) findViewById(R.id.fishPriceList);
        no_rows = (TextView) findViewById(R.id.no_rows);
        searchprogress = (ProgressBar) findViewById(R.id.searchprogress);
        txt_search = (EditText) findViewById(R.id.txt_search);
        ImageView back_pressed = (ImageView) findViewById(R.id.back_pressed);

        back_pressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        data = new ArrayList<>();
        mAdapter = new AmisAdapterSearch(this, data);
        mRVResults.setLayoutManager(new LinearLayoutManager(this));
        mRVResults.setAdapter(mAdapter);
        // The spinner and message start hidden until the first search.
        searchprogress.setVisibility(View.GONE);
        no_rows.setVisibility(View.GONE);

        // Each change replaces the pending search, so only the latest text is answered.
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so text made only of spaces counts as empty and clears the
                // results.
                search(s.toString().trim());
            }
        });
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key sends the current text again, cancelling any request already in
                // flight for it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(txt_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // Focus goes straight to the field so the user can type at once.
        txt_search.requestFocus();
    }

    private void search(final String text) {
        // Cancelling by tag before anything else keeps an older, slower response from overwriting
        // results for newer text. It also runs for short text, so no response arrives after the
        // list has been cleared.
        AppController.getInstance().getRequestQueue().cancelAll("searchamis");
        // With MIN_LENGTH 2, "a" clears the list and hides both indicators, while "ab" is sent.
        if (text.length() < MIN_LENGTH) {
            data.clear();
            mAdapter.notifyDataSetChanged();
            searchprogress.setVisibility(View.GONE);
            no_rows.setVisibility(View.GONE);
            return;
        }
        searchprogress.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the previous results stay in the list, and the message switches to
                // the no-connection text.
                searchprogress.setVisibility(View.GONE);
                no_rows.setText(getResources().getString(R.string.no_connection_found));
                no_rows.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Priority getPriority() {
                // IMMEDIATE makes Volley dispatch this request ahead of lower-priority requests
                // waiting in the queue.
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", Utils.crypt("searchamis"));
                params.put("search", text);
                // The request carries the user's id and country code from the session along with
                // the typed text.
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("code", session.getValue("code_pays").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "searchamis");
    }

    /**
     * {"error":false,"valeurs":[{"type1":"users"|"publications"|"blog", ...}]}; items the factory
     * can't build are left out.
     */
    private void showResult(String response) {
        searchprogress.setVisibility(View.GONE);
        // Old results are cleared before parsing, so a malformed response ends with an empty list
        // and the no-items message.
        data.clear();
        try {
            JSONObject jsonResult = new JSONObject(response);
            // When "error" is true, nothing is added and the empty-list message follows.
            if (!jsonResult.getBoolean("error")) {
                JSONArray jArray = jsonResult.getJSONArray("valeurs");
                for (int i = 0; i < jArray.length(); i++) {
                    SearchItem item = SearchItemFactory.getInstance().getItemType(jArray.getJSONObject(i), this);
                    if (item != null)
                        data.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One full notify after the loop, since the whole list content was replaced.
        mAdapter.notifyDataSetChanged();
        // An empty list shows the no-items text, replacing any earlier connection message.
        if (data.isEmpty()) {
            no_rows.setText(getResources().getString(R.string.no_items_found));
            no_rows.setVisibility(View.VISIBLE);
        } else {
            no_rows.setVisibility(View.GONE);
        }
    }
}
