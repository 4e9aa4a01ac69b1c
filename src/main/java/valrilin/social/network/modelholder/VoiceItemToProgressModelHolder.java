/*
 * Binds a voice message to an audio player that reads a file on the device instead of the server.
 * One URLMediaPlayer is built per holder around the item view and is given a new source on each
 * bind.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import valrilin.social.network.audio.URLMediaPlayer;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.GlideApp;

public class VoiceItemToProgressModelHolder extends RecyclerView.ViewHolder{
    private URLMediaPlayer urlMediaPlayer;

    public VoiceItemToProgressModelHolder(View itemView) {
        super(itemView);
        urlMediaPlayer=new URLMediaPlayer(itemView);
    }

    /**
     * msg.getFile() must be non-null because its absolute path is read directly; amis is not used,
     * and no server URL is built here.
     */
    public void bind(final Amis amis,final Message msg){
        urlMediaPlayer.init(msg.getFile().getAbsolutePath());
    }


    private void setImageAvatar(String imageUrl,String sexe,ImageView avatar){
        if (!imageUrl.equals("1")){
            GlideApp.with(itemView.getContext())
                    .load(imageUrl)
                    .apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(sexe),null))
                    .thumbnail(0.05f)
                    .into(avatar);
        }else{
            avatar.setImageResource(PictureUtils.getImageAvatar(sexe));
        }
    }

}
