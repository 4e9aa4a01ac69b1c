/*
 * Lists moods, each an emoticon image with its text, as a picker. Tapping one hands its id,
 * emoticon and text back to the calling activity as a RESULT_OK result and finishes that activity.
 * The context must therefore be an Activity, because the click handler casts it.
 */
package valrilin.social.network.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.activity.Upload;
import valrilin.social.network.model.Humeur;
import valrilin.social.network.modelholder.HumeurViewHolder;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.GlideApp;

public class HumeurAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Humeur> humeurs;
    private Context mContext;

    public HumeurAdapter(ArrayList<Humeur> humeurs, Context mContext) {
        this.humeurs = humeurs;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.humeur_items, parent, false);
        return new HumeurViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bind_humeur((HumeurViewHolder) holder, position);
    }

    private void bind_humeur(HumeurViewHolder holder, final int position) {
        final Humeur item = humeurs.get(position);
        // The emoticon is an int, also sent with putInt below, so Glide loads it as a resource id.
        GlideApp.with(mContext).load(item.getEmoticons()).apply(Options.fetchImage(Options.NOSIZE, -1, null)).into(holder.emoticons);
        holder.txt_humeur.setText(item.getTxt_humeur());
        // The Intent names Upload but is never started here. It only carries the extras id_humeur,
        // emoticone and humeur back through setResult. setResult must come before finish so the
        // caller receives the choice in onActivityResult.
        holder.layouthumeur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, Upload.class);
                Bundle bundle = new Bundle();
                bundle.putString("id_humeur", item.getId());
                bundle.putInt("emoticone", item.getEmoticons());
                bundle.putString("humeur", item.getTxt_humeur());
                intent.putExtras(bundle);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; no null check is made here.
        return humeurs.size();
    }

}
