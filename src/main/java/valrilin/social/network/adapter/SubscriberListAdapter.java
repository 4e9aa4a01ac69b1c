/*
 * Lists subscribers in a RecyclerView, each row showing the full name, the last name, the
 * subscription date and an avatar. Binding fills a MyHolder from the Subscriber at that position.
 * A tap looks the subscriber's id up through SQLiteHandler.getAmisWithPermission and opens
 * FragmentPagerActivity only when that lookup returns a record. The session, inflater and database
 * handler come from the AppController singleton, while the passed Context is kept for Glide and
 * for starting activities.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Subscriber;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Custom adapter for displaying a list of Subscriber objects.
 */
public class SubscriberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty and is replaced by the constructor's list, which the adapter reads but never
     * changes.
     */
    List<Subscriber> data = Collections.emptyList();
    int currentPos = 0;

    private LayoutInflater inflater;
    private Context context;
    private SessionManager session;
    private Intent intentblogprofil = null;

    private SQLiteHandler sqLiteHandler;

    /**
     * Builds the inflater from the application instance rather than from c; c is used only for
     * Glide and startActivity.
     */
    public SubscriberListAdapter(Context c, List<Subscriber> data) {
        this.context = c;
        this.session = AppController.getInstance().getSession();
        this.inflater = LayoutInflater.from(AppController.getInstance());
        this.data = data;
        sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, as RecyclerView
        // requires.
        View view = inflater.inflate(R.layout.container_tosubscrib_fish, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myHolder, final int position) {

        // Only MyHolder rows are filled, though the click listener below is set on every holder.
        if (myHolder instanceof MyHolder) {


            ((MyHolder) myHolder).textFishName.setText(data.get(position).getNom() + " " + data.get(position).getPrenom());
            ((MyHolder) myHolder).textFishName.setTextColor(Color.rgb(0, 0, 0));
            ((MyHolder) myHolder).textFishName.setTextSize(20.0F);
            ((MyHolder) myHolder).textSize.setText(data.get(position).getNom());
            ((MyHolder) myHolder).textCategory.setText(data.get(position).getDate_abonnement());

            // The avatar is fetched only for a real file name; "default.jpg", "default.jpeg" and
            // an empty name all fall back to ic_user. Example: id 12 with photo a.png loads
            // URL_USER_Blog + "12/profil/130x130/a.png".
            if(!data.get(position).getAvatar().equals("default.jpg") && !data.get(position).getAvatar().equals("default.jpeg")
                    && !data.get(position).getAvatar().equals("")) {
                GlideApp.with(context)
                        .load(ConfigURL.URL_USER_Blog + data.get(position).getId_abonne() + "/profil/130x130/" + data.get(position).getAvatar())
                        .apply(Options.fetchImage( 40, 40,  -1, null))
                        .into(((MyHolder) myHolder).img);
            }
            else   ((MyHolder) myHolder).img.setImageResource(R.drawable.ic_user);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the subscriber matches the row's
                // current place even after the list shifts; taps on ids the lookup does not return
                // do nothing.
                if (SubscriberListAdapter.this.sqLiteHandler.getAmisWithPermission(data.get(myHolder.getAdapterPosition()).getId_abonne()) != null)
                    SubscriberListAdapter.this.showProfil(data.get(myHolder.getAdapterPosition()).getId_abonne());
            }
        };
        myHolder.itemView.setOnClickListener(clickListener);
    }

    /**
     * Looks the id up again; for another user the record goes into the extras as "user", while the
     * signed-in user's own id opens the activity with an empty bundle.
     */
    private void showProfil(String id){
        Amis amis = SubscriberListAdapter.this.sqLiteHandler.getAmisWithPermission(id);
        Intent inte = new Intent(context, FragmentPagerActivity.class);
        if (amis != null) {
            SessionManager session = AppController.getInstance().getSession();
            if (!amis.getId().equals(session.getValue("id_utilisateur").toString())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", amis);
                inte.putExtras(bundle);
                context.startActivity(inte);
            } else {
                Bundle bundle = new Bundle();
                inte.putExtras(bundle);
                context.startActivity(inte);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Views of one row; the invitation checkbox is in the shared layout but hidden here.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView textFishName;
        TextView textSize;
        TextView textCategory;
        CheckBox cbaddinvitation;
        CircleImageView img;

        MyHolder(View itemView) {
            super(itemView);
            textFishName = itemView.findViewById(R.id.textFishName);
            textSize = itemView.findViewById(R.id.textSize);
            textCategory = itemView.findViewById(R.id.textFishtheme);
            img = itemView.findViewById(R.id.imagesearch);
            cbaddinvitation = itemView.findViewById(R.id.cbaddinvitation);
            cbaddinvitation.setVisibility(View.GONE);
        }
    }
}
