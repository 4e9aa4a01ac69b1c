/*
 * Shows friend suggestions in a RecyclerView and acts on taps from each row. The list passed to
 * the constructor is held, not copied, so removals here change the caller's list too. Every holder
 * gets the same listener. The listener sends an invitation through a Volley POST, opens a profile
 * screen, or dismisses a suggestion. An accepted invitation is stored through SQLiteHandler and
 * its row is dropped. A dismissal either removes one row or, once few remain, asks the parent
 * PublicationAdapter1 to drop the whole suggestion block.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.modelholder.SuggestionItemViewHolder;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class SuggestionAmisAdapter extends RecyclerView.Adapter<SuggestionItemViewHolder>  {


    private Context mContext;

    private ArrayList<Amis> mList;

    private SQLiteHandler sqLiteHandler;

    private SessionManager session;

    /**
     * Parent feed adapter that owns the suggestion block; deleteAmisSuggestion calls back into it
     * when the list gets short.
     */
    private PublicationAdapter1 adapter;


    public SuggestionAmisAdapter(ArrayList<Amis> list, Context context,PublicationAdapter1 adapter) {
        mList = list;
        mContext = context;
        this.adapter=adapter;
        sqLiteHandler = new SQLiteHandler(mContext);
        session = new SessionManager(mContext);
    }

    @Override
    public SuggestionItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suggestion_amis_item, viewGroup, false);
        return new SuggestionItemViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(SuggestionItemViewHolder cellViewHolder,final int position) {
        // Every row gets the shared listener, which uses the position bound here to know which
        // suggestion was tapped.
        cellViewHolder.onBind(mList.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return (null != mList ? mList.size() : 0);
    }

    // click types: 0 = send invitation, 1 = open profile, 2 = dismiss suggestion
    SuggestBlogAdapter.OnClickItemListener listener = new SuggestBlogAdapter.OnClickItemListener<SearchItem>() {
        @Override
        public void OnClick(final int position, SearchItem feed, int type) {

            switch (type) {
                case 0:
                     // The cast holds for rows bound by this adapter, since mList only holds Amis.
                     sendinvit((Amis)feed,position);
                    break;
                case 1:
                    showProfil((Amis)feed);
                    break;
                  case 2:
                    deleteAmisSuggestion(position);
                    break;
                default:
                    break;
            }
        }
    };

    private void sendinvit(final Amis user, final int position){
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response){
                            try {
                                // Any parse failure or missing "success" key lands in the catch
                                // below, so the row stays and the user can tap again.
                                JSONObject jObj = new JSONObject(response);
                                int success = jObj.getInt("success");
                                // Only a success value of 0 stores the user as pending and removes
                                // the row; any other value leaves the list unchanged.
                                if (success == 0) {
                                    //add amis in bdd
                                    sqLiteHandler.addAmisattente(user);
                                    // The suggestion is removed by identity, so the list may have
                                    // shifted while the request was in flight.
                                    mList.remove(user);
                                    notifyDataSetChanged();


                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network and HTTP errors are only printed; no row is removed and no
                            // local record is written.
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    // The POST body is a form map built from the session and the invited user's
                    // id; Volley calls this when the request is sent, not when it is built.
                    return JSONUtils.getMapForSendInvitation(session, user.getId());
                }

            };
            AppController.getInstance().addToRequestQueue(postRequest,"sendinvite");

    }
      private void showProfil(Amis feed) {
        Intent inte = new Intent(mContext, FragmentPagerActivity.class);
          if(feed!=null) {
              SessionManager session = AppController.getInstance().getSession();
              // When the tapped suggestion is the logged-in user, the intent carries an empty
              // bundle with no "user" extra; otherwise it carries the suggestion under "user". A
              // null suggestion opens nothing.
              if (!feed.getId().equals(session.getValue("id_utilisateur").toString())) {
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("user", feed);
                  inte.putExtras(bundle);
                  mContext.startActivity(inte);
              } else {
                  Bundle bundle = new Bundle();
                  inte.putExtras(bundle);
                  mContext.startActivity(inte);
              }
          }
    }
    private void deleteAmisSuggestion(int position){
        // With 4 suggestions, a dismiss removes one row and 3 remain. With 3 or fewer, the parent
        // adapter is asked to remove the whole block instead, and this list is left untouched.
        if(mList.size()>3){
            mList.remove(position);
        }else
        {
            adapter.deleteSuggestionAmis();
        }
        // A full refresh is used because either branch can change the row count.
        notifyDataSetChanged();

    }

}
