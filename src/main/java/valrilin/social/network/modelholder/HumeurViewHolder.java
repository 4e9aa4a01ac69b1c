/*
 * Keeps references to one mood row's circular icon, its label and the enclosing layout, found once
 * by id. The adapter can then set them on every bind without searching the view tree again.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.utils.CircleImageView;

public class HumeurViewHolder extends RecyclerView.ViewHolder {


    public CircleImageView emoticons;
    public TextView txt_humeur;
    public LinearLayout layouthumeur;

    public HumeurViewHolder(View itemView) {
        super(itemView);
        layouthumeur = (LinearLayout) itemView.findViewById(R.id.layouthumeur);
        txt_humeur = (TextView) itemView.findViewById(R.id.txt_humeur);
        emoticons = (CircleImageView) itemView.findViewById(R.id.emoticons);
    }
}
