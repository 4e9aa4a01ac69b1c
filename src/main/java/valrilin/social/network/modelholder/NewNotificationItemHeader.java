/*
 * Binds a section header row in the notification list: an icon and a title, both given as resource
 * ids by the caller.
 */
package valrilin.social.network.modelholder;

import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valrilin.social.network.R;

public class NewNotificationItemHeader extends RecyclerView.ViewHolder {
    private ImageView icon_invitation;
    private TextView title_invitation;

    public NewNotificationItemHeader(View itemView) {
        super(itemView);
        icon_invitation = itemView.findViewById(R.id.icon_invitation);
        title_invitation = itemView.findViewById(R.id.title_invitation);
    }

    /**
     * Both arguments are resource ids; setText(int) resolves the string from resources. The font
     * is reloaded from assets on every bind.
     */
    public void onBind( @DrawableRes int res, @StringRes int string) {
        Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_normal.ttf");
        title_invitation.setTypeface(face);
        icon_invitation.setImageResource(res);
        title_invitation.setText(string);
    }
}
