package valrilin.social.network.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import valrilin.social.network.R;
import valrilin.social.network.adapter.ChatContactAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.volley.AppController;

/**
 * Messages tab of ActivityMessageContact: the friends stored in SQLite, newest conversation first.
 * Each row (ChatContactAdapter / ChatUserHolder) shows the latest cached message, in bold while it
 * is unread. The hub's search replaces the list through setListAmisS, and a received message moves
 * its sender to the top through updateMessage.
 */
public class MessagesFragmentChat extends Fragment {
    private SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    private RecyclerView recycler_message;
    private TextView no_items_message;
    private ChatContactAdapter mAdapter;
    private ArrayList<Amis> listAmis;

    public MessagesFragmentChat() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_message_list, container, false);
        recycler_message = (RecyclerView) view.findViewById(R.id.recycler_message);
        no_items_message = (TextView) view.findViewById(R.id.no_items_message);

        if (listAmis == null)
            listAmis = getListFromCache();
        mAdapter = new ChatContactAdapter(getActivity(), new ArrayList<Amis>());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_message.setLayoutManager(mLayoutManager);
        recycler_message.setAdapter(mAdapter);
        showList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a chat: the latest messages and their read state may have changed.
        if (mAdapter != null) {
            sortList(listAmis);
            showList();
        }
    }

    /**
     * Friends from the local store, sorted by their latest cached message.
     */
    private ArrayList<Amis> getListFromCache() {
        ArrayList<Amis> l = sqLiteHandler.getListAmis();
        if (l == null)
            l = new ArrayList<>();
        sortList(l);
        return l;
    }

    /**
     * Newest conversation first; friends without any cached message keep their order at the end.
     * Dates are "yyyy-MM-dd'T'HH:mm:ss.SSS" strings, so they compare as text.
     */
    private void sortList(ArrayList<Amis> l) {
        if (l == null)
            return;
        Collections.sort(l, new Comparator<Amis>() {
            @Override
            public int compare(Amis o1, Amis o2) {
                String d1 = getLastDate(o1);
                String d2 = getLastDate(o2);
                if (d1 == null && d2 == null)
                    return 0;
                if (d1 == null)
                    return 1;
                if (d2 == null)
                    return -1;
                return d2.compareTo(d1);
            }
        });
    }

    private String getLastDate(Amis amis) {
        if (amis == null || amis.getId() == null)
            return null;
        Message message = sqLiteHandler.getMessageFromCache(amis.getId());
        return message == null ? null : message.getDate_message();
    }

    /**
     * Gives the adapter the rows to show. A search without result arrives as a single placeholder
     * friend with fonction "no_items_for_list"; it is shown as the empty text, not as a row.
     */
    private void showList() {
        ArrayList<Amis> rows = new ArrayList<>();
        if (listAmis != null) {
            for (Amis amis : listAmis) {
                if (amis != null && !"no_items_for_list".equals(amis.getFonction()))
                    rows.add(amis);
            }
        }
        no_items_message.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.setListAmis(rows);
        mAdapter.notifyDataSetChanged();
    }

    public ArrayList<Amis> getListAmis() {
        return listAmis;
    }

    /**
     * Shows a search result. Null (search cleared before any search) reloads the full list.
     */
    public void setListAmisS(ArrayList<Amis> l) {
        this.listAmis = (l == null) ? getListFromCache() : l;
        if (mAdapter != null)
            showList();
    }

    /**
     * A message arrived from amis: that friend moves to the top. An unknown sender (null) reloads
     * the list from the local store.
     */
    public void updateMessage(Amis amis) {
        if (amis == null || listAmis == null) {
            listAmis = getListFromCache();
        } else {
            int index = listAmis.indexOf(amis);
            if (index != -1)
                amis = listAmis.remove(index);
            listAmis.add(0, amis);
        }
        if (mAdapter != null)
            showList();
    }
}
