/*
 * Shows a count in a single text view, capped at two characters.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import valrilin.social.network.R;

public class UsersAvatarPlus extends RecyclerView.ViewHolder {
    private TextView countView;

    public UsersAvatarPlus(View itemView) {
        super(itemView);
        countView=itemView.findViewById(R.id.id_users_like);
    }

    /**
     * Values up to 9, including 0 and negatives, are shown as they are; 10 or more become "9+", so
     * 12 shows "9+".
     */
    public void onBind(int size){
        if (size<=9){
            countView.setText(String.valueOf(size));
        }else{
            countView.setText("9+");
        }
    }

}
