/*
 * ListView adapter that shows each Amis as a row with the full name and a circular Glide-loaded
 * avatar. Rows are recycled through a ViewHolder stored as the view's tag. Tapping a row looks the
 * user up in the local SQLite store with their permission, then opens FragmentPagerActivity for
 * them. Nothing opens when the tapped entry is the signed-in user or the user is not found
 * locally.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class AmisjaimeAdapter extends BaseAdapter {
    /**
     * Each instance holds its own list, set by the constructor.
     */
    private ArrayList<Amis> UserList= new ArrayList<>();

    private LayoutInflater mInflater;
    private SQLiteHandler sqLiteHandler;
    private Context context;

    public AmisjaimeAdapter(Context ctx,ArrayList<Amis> results) {
        UserList = results;
        mInflater = LayoutInflater.from(ctx);
        context = ctx;
        // One SQLiteHandler per adapter serves every click lookup.
        sqLiteHandler = new SQLiteHandler(context);

    }

    @Override
    public int getCount() {
        return UserList.size();
    }

    @Override
    public Amis getItem(int position) {
        return UserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AmisjaimeAdapter.ViewHolder holder;

        if (convertView == null) {

            // Inflating with a null parent means the layout params on the root of
            // amisaimeressource are ignored.
            convertView = mInflater.inflate(R.layout.amisaimeressource, null);
            holder = new AmisjaimeAdapter.ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.textView12);
            holder.imgPhoto = (CircleImageView) convertView.findViewById(R.id.imageView7);
            // Keeping the holder as a tag lets recycled rows skip the findViewById calls.
            convertView.setTag(holder);

        } else {
            holder = (AmisjaimeAdapter.ViewHolder) convertView.getTag();
        }

        // Nom and prenom are joined with two spaces.
        holder.txtName.setText(UserList.get(position).getNom()+"  " +UserList.get(position).getPrenom());

        GlideApp.with(context)
                .load(ConfigURL.URL_USER_FOLDER + UserList.get(position).getId()+"/profil/130x130/"+UserList.get(position).getAvatar())
                .apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(UserList.get(position).getSexe()),null))
                .into(holder.imgPhoto);

        // The listener is replaced on every bind, and position is final, so a click on a recycled
        // row always refers to the entry it currently shows.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showProfil(UserList.get(position).getId());
            }
        });
        return convertView;
    }
    private void showProfil(String userId){
        if(userId!=null){
            SessionManager session = AppController.getInstance().getSession();
            Intent inte = new Intent(context, FragmentPagerActivity.class);
            // Tapping the signed-in user's own entry, matched against the session's
            // "id_utilisateur", does nothing.
            if(!userId.equals(session.getValue("id_utilisateur").toString())){
                inte.putExtra("identifiant",userId);
                // When the lookup succeeds, the "identifiant" put just above is overwritten with
                // amis.getId(). When it returns null, no activity is started.
                Amis amis = sqLiteHandler.getAmisWithPermission(userId);
                if(amis!=null){
                    inte.putExtra("identifiant",amis.getId());
                    inte.putExtra("code_pays",amis.getCode_pays());
                    inte.putExtra("user",amis);
                    inte.putExtra("perm",amis.getPermission());
                    // No FLAG_ACTIVITY_NEW_TASK is set here, so the constructor's context has to
                    // be one that can start activities directly, such as an Activity.
                    context.startActivity(inte);
                }
            }
        }
    }
    /**
     * The fields are filled once per inflated row and reused on every rebind.
     */
    static class ViewHolder {
        TextView txtName;
        CircleImageView imgPhoto;
    }
}
