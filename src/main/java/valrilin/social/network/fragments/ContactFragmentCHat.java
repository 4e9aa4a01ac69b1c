/*
 * Lists the user's friends for chat and keeps their online state current from broadcasts.
 * onCreateView loads friends from SQLite, asks the socket which friends are online, and binds the
 * list to a ChatContactlistAdapter that shares the same ArrayList, so later edits appear after a
 * notify call. Replies arrive through listenerReceiver, which onAttach registers and onDetach
 * removes. A friends reply runs moveJoined, an online notice moves that friend near the top, and
 * an offline notice marks that friend offline. Friends are found by their "code" through
 * SQLiteHandler.getAmisWithMD5, then matched in the list with indexOf, which relies on
 * Amis.equals.
 */
package valrilin.social.network.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.ChatContactlistAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;

public class ContactFragmentCHat extends Fragment {
    /**
     * The session, socket and database handler are read from AppController when the fragment
     * object is constructed, before onCreate runs.
     */
    private SessionManager session = AppController.getInstance().getSession();
    private Socket mSocket = AppController.getInstance().getmSocket();
    private RecyclerView recycler_contact;
    private ChatContactlistAdapter mAdapter;
    private ArrayList<Amis> listAmis;
    private SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    /**
     * Guard that keeps the "online" header row to at most one insertion per fragment instance,
     * even across several friends replies.
     */
    private boolean onlineb = false;

    public ContactFragmentCHat() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chat_contact, container, false);

        // Loaded before the adapter exists, so the adapter is built with the filled list.
        listAmis = sqLiteHandler.getListAmis();
        if (mSocket != null) {
            // The request carries the session's MD5 from Utils; the answer comes back as a
            // "result_friends" broadcast, which moveJoined handles. With a null socket no request
            // is sent, and each friend keeps the status stored in the database.
            mSocket.emit("friends_online", Utils.getMD5(session));
            sortList();

        }
        recycler_contact = (RecyclerView) view.findViewById(R.id.recycler_contact);
        mAdapter = new ChatContactlistAdapter(getActivity(), listAmis);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_contact.setLayoutManager(mLayoutManager);
        recycler_contact.setAdapter(mAdapter);
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    BraodCastReceiverNotification.ListenerReceiver listenerReceiver = new BraodCastReceiverNotification.ListenerReceiver() {
        @Override
        public void updateUI(Intent intent) {


            // The friends reply is handed to the UI thread because moveJoined changes the list and
            // notifies the adapter.
            if (intent.getAction().equals("valrilin.social.network.result_friends")) {

                final  String json = intent.getExtras().getString("arg1");
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        moveJoined(json);
                    }
                });


            } else if (intent.getAction().equals("valrilin.social.network.notif_user_online")) {

                String json = intent.getExtras().getString("arg1");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jsonObject1 =jsonObject.getJSONObject("informations");
                        try {
                            Amis amis = sqLiteHandler.getAmisWithMD5(jsonObject1.getString("code"));
                            if (amis != null) {

                                    amis.setStatus("1");
                                    // A friend missing from the on-screen list is ignored here;
                                    // only the database copy gets status "1", and it is not shown.
                                    if (listAmis.indexOf(amis) != -1){

                                        listAmis.remove(listAmis.indexOf(amis));
                                        // This moves the friend just below index 0. If no other
                                        // entry is left after the removal, it goes back at index 0.
                                        listAmis.add(Math.min(1, listAmis.size()),amis);
                                        mAdapter.notifyDataSetChanged();
                                    }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals(("valrilin.social.network.hors_ligne"))) {
                try {
                    // If the friend is not found or is not in the list, indexOf returns -1 and
                    // get(-1) throws; the catch below prints the trace and the list stays
                    // unchanged.
                    Amis amis = sqLiteHandler.getAmisWithMD5(new JSONObject(intent.getExtras().getString("arg1")).getString("code"));
                    listAmis.get(listAmis.indexOf(amis)).setStatus("0");
                    mAdapter.notifyItemChanged(listAmis.indexOf(amis));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public String getId() {
            // Identifies this listener by the fragment's simple class name, "ContactFragmentCHat".
            return ContactFragmentCHat.class.getSimpleName();
        }
    };

    /**
     * Parses a friends reply. When "success" is true, each "code" in "subjet" that maps to a
     * listed friend marks that friend online with status "1". The first such match inserts a
     * header row at index 0 with fonction "online", status "2" and md5 set to the number of codes,
     * so 3 codes give "3". Malformed JSON is dropped silently.
     */
    public void moveJoined(final String json) throws NullPointerException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean  success =  jsonObject.getBoolean("success");
            if (success){
                JSONArray jsonArray =  jsonObject.getJSONArray("subjet");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String md5 = jsonArray.getJSONObject(i).getString("code");
                    Amis amis = sqLiteHandler.getAmisWithMD5(md5);
                    if (amis != null) {
                            amis.setStatus("1");
                            if (listAmis.indexOf(amis) != -1) {
                                // The status is set on the list's own element because the database
                                // copy from getAmisWithMD5 can be a different object.
                                listAmis.get(listAmis.indexOf(amis)).setStatus("1");
                                    if (onlineb == false) {
                                        onlineb = true;
                                        Amis head = new Amis();
                                        head.setFonction("online");
                                        // The count covers every code in the reply, including
                                        // codes that matched no listed friend.
                                        head.setMd5("" + jsonArray.length());
                                        head.setStatus("2");
                                        listAmis.add(0, head);
                                        mAdapter.notifyItemInserted(0);
                                    }

                            }

                    }
                }
                sortList();
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {

        }



    }
    /**
     * The comparator orders by numeric status, highest first: the header (2), then online (1),
     * then offline (0). For o1 "0" and o2 "2" it returns 2, which places o1 after o2. A null on
     * either side returns 1, and a non-numeric status would throw NumberFormatException.
     */
    public void sortList(){
        // The sorting runnable is built here but never run.
        final    Runnable  runnable = new Runnable() {
            public void run() {
                Collections.sort(listAmis, new Comparator<Amis>() {

                    @Override
                    public int compare(Amis o1, Amis o2) {

                        int i;
                        if ((o1 != null) && (o2 != null)) {
                            int i1 = Integer.parseInt(o1.getStatus());
                            int i2 = Integer.parseInt(o2.getStatus());
                            i = ((i1 == i2) ? 0 : ((i2 - i1)));

                        } else {
                            i = 1;
                        }
                        return i;
                    }
                });

            }
        };

    }


    public ArrayList<Amis> getListAmis() {
        return listAmis;
    }

    /**
     * Replaces the list and hands it to the adapter. mAdapter is set only in onCreateView, so this
     * must not be called before the view exists.
     */
    public void setListAmis(ArrayList<Amis> l) {
        this.listAmis = l;
        mAdapter.setListAmis(listAmis);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        // Paired with the removal in onDetach, so broadcasts reach this fragment only while it is
        // attached.
        BraodCastReceiverNotification.registerReceivers(listenerReceiver);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        BraodCastReceiverNotification.unregisterReceivers(listenerReceiver);
        super.onDetach();
    }
}
