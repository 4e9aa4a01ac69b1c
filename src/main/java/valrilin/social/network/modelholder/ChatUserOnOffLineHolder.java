/*
 * Renders a chat-list section header that reads as online, with a count, or as offline.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import valrilin.social.network.R;

public class ChatUserOnOffLineHolder extends RecyclerView.ViewHolder {
    private TextView username_chat;

    public ChatUserOnOffLineHolder(final View itemView) {
        super(itemView);
        username_chat = itemView.findViewById(R.id.username_chat);

    }

    /**
     * Status 0 shows the online string plus the count, so cpt 3 appends "(3)"; every other value
     * shows the offline string with no count.
     */
    public void onBind(final int onlineStatus, int cpt) {
        if (onlineStatus == 0)
            username_chat.setText(itemView.getContext().getString(R.string.online) + "(" + cpt + ")");
        else
            username_chat.setText(itemView.getContext().getString(R.string.offline));

    }
}
