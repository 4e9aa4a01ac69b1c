/*
 * Lists a user's friends inside a pager, fetched from the server and shown through
 * AmisAdapterListView. onCreateView first decides whether listing is allowed. With no inherited
 * user, the list belongs to the signed-in person and is always fetched. Otherwise the user's
 * voir_mon_contenu code decides, and a refusal hides the list and shows a message instead.
 * getListFreinds posts the request, turns each row of "valeurs" into an Amis carrying its own
 * Permission, and rebinds the list. canScrollVertically and onFlingOver let the pager container
 * query and drive the list's scrolling.
 */
package valrilin.social.network.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.AmisAdapterListView;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Permission;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class FriendsFragment extends FragmentPagerFragment {


    private SessionManager session;
    private AmisAdapterListView adapter;
    private ListView friendsList;
    private List<Amis> amis = new ArrayList<>();
    private ProgressBar progressBar;
    private int page;
    private SQLiteHandler sqLiteHandler;
    private TextView an_error;
    /**
     * Holds the outcome of the visibility check in onCreateView; true means getListFreinds runs.
     */
    private boolean permission = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_friends, container, false);
        friendsList = (ListView) view.findViewById(R.id.list_amis);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        an_error = (TextView) view.findViewById(R.id.an_error);
        session = new SessionManager(getActivity());
        sqLiteHandler = new SQLiteHandler(getActivity());

        friendsList.setTextFilterEnabled(true);

        // Taps only print the position; no screen is opened.
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                System.out.println(arg2 + " --postion");
            }
        });

        page = 0;
        // Code "4" allows anyone, code "3" allows only when the local database returns a friend
        // row for this user's id, and any other code refuses. Example: "3" with no matching local
        // row sets permission to false, so the list is hidden and an_error shows
        // you_dont_have_permission.
        if (user != null) {
            if (user.getPermission().getVoir_mon_contenu().equals(String.valueOf(4))) {
                permission = true;
            } else if (user.getPermission().getVoir_mon_contenu().equals(String.valueOf(3))) {
                // This local amis shadows the friends list field of the same name.
                Amis amis = sqLiteHandler.getAmisWithPermission(user.getId());
                if (amis != null)
                    permission = true;
                else
                    permission = false;
            } else
                permission = false;
        } else
            permission = true;

        if (permission)
            getListFreinds();
        else {
            friendsList.setVisibility(View.GONE);
            an_error.setText(getResources().getString(R.string.you_dont_have_permission));
            an_error.setVisibility(View.VISIBLE);
        }
        return view;
    }


    public void getListFreinds() {
        progressBar.setVisibility(View.VISIBLE);

        // Starting from a new list means a repeated call does not append to rows from an earlier
        // response.
        amis = new ArrayList<Amis>();
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {

                try {
                    JSONObject person = new JSONObject(response);
                    Boolean error = person.getBoolean("error");
                    JSONObject jsonObject;
                    // Rows are read only when the "error" flag is false. When it is true the
                    // progress bar stays visible.
                    if (!error) {
                        // A reply that fails to parse before this point also leaves the progress
                        // bar visible, since it is hidden only here and in the error listener.
                        progressBar.setVisibility(View.GONE);
                        friendsList.setVisibility(View.VISIBLE);
                        JSONArray ja = person.getJSONArray("valeurs");

                        for (int i = 0; i < ja.length(); i++) {
                            jsonObject = ja.getJSONObject(i);
                            Amis ami = new Amis();
                            ami.setId(jsonObject.getString("id_utilisateur"));
                            ami.setNom(jsonObject.getString("nom"));
                            ami.setPrenom(jsonObject.getString("prenom"));
                            ami.setEmail(jsonObject.getString("email"));
                            ami.setTelephone(jsonObject.getString("telephone"));
                            ami.setFonction(jsonObject.getString("fonction"));
                            ami.setApropos(jsonObject.getString("apropos"));
                            ami.setDescription(jsonObject.getString("description"));
                            ami.setSexe(jsonObject.getString("sexe"));
                            ami.setPays(jsonObject.getString("pays"));
                            ami.setAdresse(jsonObject.getString("adresse"));
                            ami.setDate_inscription(jsonObject.getString("date_inscription"));
                            ami.setCode_pays(jsonObject.getString("code_pays"));
                            ami.setDate_naissance(jsonObject.getString("date_naissance"));
                            ami.setAvatar(jsonObject.getString("avatar"));
                            ami.setGauche(jsonObject.getString("gauche"));
                            ami.setDroite(jsonObject.getString("droite"));
                            ami.setPhoto_couverture(jsonObject.getString("photo_couverture"));
                            //Permission
                            Permission permission = new Permission();
                            permission.setId(jsonObject.getString("id"));
                            permission.setId_utilisateur(jsonObject.getString("id_utilisateur"));
                            permission.setVoir_mon_contenu(jsonObject.getString("voir_mon_contenu"));
                            permission.setMe_contacter(jsonObject.getString("me_contacter"));
                            permission.setMe_trouver(jsonObject.getString("me_trouver"));
                            permission.setVoir_mon_journal(jsonObject.getString("voir_mon_journal"));
                            permission.setAfficher_mn_num(jsonObject.getString("afficher_mn_num"));
                            permission.setAfficher_ma_date_naissance(jsonObject.getString("afficher_ma_date"));
                            permission.setAfficher_mes_amis(jsonObject.getString("afficher_mes_amis"));
                            permission.setAfficher_mon_code(jsonObject.getString("afficher_mon_code"));
                            ami.setPermission(permission);
                            amis.add(ami);
                            // The adapter is rebuilt and re-set after each row, so the list
                            // already shows every row added so far. With an empty "valeurs" array
                            // no adapter is set and the list shows nothing.
                            adapter = new AmisAdapterListView(getActivity().getApplicationContext(), R.layout.listheader, amis, true);
                            friendsList.setAdapter(adapter);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            // A network failure hides both the progress bar and the list and shows the generic
            // error text instead.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                friendsList.setVisibility(View.GONE);
                an_error.setText(R.string.an_error_was_occured);
                an_error.setVisibility(View.VISIBLE);
            }


        }) {
            @Override
            protected Map<String, String> getParams() {

                // Request fields come from MapArgsRequest, built from the inherited user and the
                // session. user is null here when listing the signed-in person's friends.
                return MapArgsRequest.getMapForListFriends(user, session);
            }
        };


        AppController.getInstance().addToRequestQueue(postRequest, "getamis");


    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until onCreateView has set friendsList, so the container never tries to
        // scroll a list that does not exist yet.
        return friendsList != null && friendsList.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        // Scrolls the list vertically by y pixels; duration is not used.
        if (friendsList != null) {
            friendsList.smoothScrollBy(0, y);
        }
    }
}
