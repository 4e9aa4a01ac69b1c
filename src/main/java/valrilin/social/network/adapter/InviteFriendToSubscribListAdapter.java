/*
 * Lists a friend (Amis) per row in a RecyclerView, passing each row's binding to MyHolder. Each
 * holder is given a reference to this adapter when it is created. When a row is bound, the holder
 * gets the friend, the shared SessionManager and the row position. What a row shows and does is
 * decided inside the holder.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.modelholder.MyHolder;

public class InviteFriendToSubscribListAdapter extends RecyclerView.Adapter<MyHolder> {
    /**
     * Starts as an immutable empty list; the constructor replaces it with the caller's list, held
     * by reference, so the caller's later changes show after a notify call.
     */
    List<Amis> data = Collections.emptyList();
    private Intent intentblogprofil = null;
    private LayoutInflater inflater;
    private Context context;
    private SQLiteHandler sqLiteHandler;
    private SessionManager session;
    private List<Amis> listtoinvite;
    int currentPos = 0;

    public InviteFriendToSubscribListAdapter(Context c, List<Amis> data) {
        context = c;
        session = new SessionManager(c);
        inflater = LayoutInflater.from(context);
        this.data = data;
        sqLiteHandler = new SQLiteHandler(context);
        listtoinvite = new ArrayList<>();
    }

    // Inflate the layout when viewholder created
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.container_tosubscribinvitation_fish, parent, false);
        return new MyHolder(view, InviteFriendToSubscribListAdapter.this);
    }

    // Bind data
    @Override
    public void onBindViewHolder(MyHolder myHolder, int position) {
        // Get current position of item in recyclerview to bind data and assign values from list
        myHolder.onBind(data.get(position), session, position);
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly.
        return data.size();
    }


}
