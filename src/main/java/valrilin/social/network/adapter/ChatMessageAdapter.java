/*
 * Renders a conversation with one friend as a RecyclerView of messages, where each row's layout
 * depends on the message type (text, voice, photo, voice or photo in progress, or a typing marker)
 * and on whether the friend or the logged-in user is on the sending side. getItemViewType maps
 * each Message to a number from 1 to 9, onCreateViewHolder inflates the layout and holder for that
 * number, and onBindViewHolder hands the friend and the message to the holder it finds by class.
 * The session supplies the current user id for text rows, while the friend object is shared by
 * every row. The message list is held by reference, so changes to it appear only after the caller
 * notifies the adapter.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.modelholder.ChatMessageWritingModelHolder;
import valrilin.social.network.modelholder.MessageModelHolder;
import valrilin.social.network.modelholder.MessageModelHolderSender;
import valrilin.social.network.modelholder.PictureItemModelHolder;
import valrilin.social.network.modelholder.PictureItemToModelHolder;
import valrilin.social.network.modelholder.PictureItemToProgressModelHolder;
import valrilin.social.network.modelholder.VoiceItemModelHolder;
import valrilin.social.network.modelholder.VoiceItemToModelHolder;
import valrilin.social.network.modelholder.VoiceItemToProgressModelHolder;

          /*************************************************************************************************************
          ****************************** Adapter Chat Message *********************************************************
           *************************************************************************************************************/

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

     private Context mContext ; // Context Object
     private ArrayList<Message> listMessage ; // Message Object

      /**
       * The friend on the other side; its id is compared with message senders and recipients to
       * decide direction.
       */
      private Amis amis ; // Amis Object Contact
      /**
       * Read during type checks of text rows to get the stored "id_utilisateur" value.
       */
      private SessionManager session ; // Session Manager Object User

   public ChatMessageAdapter( Context mContext , ArrayList<Message> listMessage , Amis amis ) {

       this.mContext = mContext ;
       this.listMessage = listMessage;
     session = new SessionManager( this.mContext );
       this.amis = amis ;
   }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                RecyclerView.ViewHolder viewHolder = null;

                // Any value outside 1 to 9 leaves viewHolder null and returns it.
                if ( viewType == 1 ){
                        View view = LayoutInflater.from( mContext ).inflate( R.layout.message_chat_item_to, parent, false );
                        viewHolder = new MessageModelHolderSender( view );
                } else if ( viewType == 2 ){
                            View view = LayoutInflater.from( mContext ).inflate( R.layout.message_chat_item, parent, false );
                            viewHolder = new MessageModelHolder( view );
                } else if ( viewType == 3 ){
                            View view = LayoutInflater.from( mContext ).inflate( R.layout.message_chat_writing, parent, false );
                            viewHolder = new ChatMessageWritingModelHolder( view );
                } else if ( viewType == 4 ){
                            // Types 4 and 8 inflate the same layout, and so do 6 and 9; each pair
                            // differs only in the holder class that fills it.
                            View view = LayoutInflater.from( mContext ).inflate( R.layout.message_voice_item_to, parent, false );
                            viewHolder = new VoiceItemModelHolder( view );
                } else if ( viewType == 5 ){
                            View view = LayoutInflater.from( mContext ).inflate( R.layout.message_photo_item , parent, false );
                            viewHolder = new PictureItemModelHolder( view );
                } else if ( viewType == 6 ){
                            View view = LayoutInflater.from( mContext ).inflate( R.layout.message_photo_item_to , parent, false );
                            viewHolder = new PictureItemToModelHolder( view );
                } else if ( viewType == 7 ){
                        View view = LayoutInflater.from( mContext ).inflate( R.layout.message_voice_item , parent, false );
                        viewHolder = new VoiceItemToModelHolder( view );
                } else if( viewType == 8 ){
                            // Same layout as type 4, but the in-progress holder binds it.
                            View view = LayoutInflater.from( mContext ).inflate( R.layout.message_voice_item_to, parent, false );
                            viewHolder = new VoiceItemToProgressModelHolder( view );
                } else if( viewType == 9 ){
                        // Same layout as type 6, bound by the in-progress holder.
                        View view = LayoutInflater.from( mContext ).inflate( R.layout.message_photo_item_to , parent, false );
                        viewHolder = new PictureItemToProgressModelHolder( view );
               }

             return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // Each view type creates its own holder class, so this chain of class checks
                // reaches exactly one bind per row.
                if ( holder instanceof MessageModelHolder ){
                        MessageModelHolder mMessageItemHolder = (MessageModelHolder) holder;

                        mMessageItemHolder.bind( amis ,  listMessage.get( position ) );
                } else if ( holder instanceof MessageModelHolderSender ){
                            MessageModelHolderSender messageModelHolderSender = (MessageModelHolderSender)holder;
                            messageModelHolderSender.bind( amis ,  listMessage.get( position ) );

                        } else if ( holder instanceof ChatMessageWritingModelHolder ){
                                        ChatMessageWritingModelHolder chatMessageWritingModelHolder = (ChatMessageWritingModelHolder)holder;
                                        // The typing row binds only the friend; the message at
                                        // this position is not passed.
                                        chatMessageWritingModelHolder.bind( amis );
                        } else if ( holder instanceof VoiceItemModelHolder ){
                                        VoiceItemModelHolder voiceItemModelHolder = (VoiceItemModelHolder)holder;
                                        voiceItemModelHolder.bind( amis, listMessage.get( position ) );
                                   } else if ( holder instanceof PictureItemModelHolder ){
                                                    PictureItemModelHolder pictureItemModelHolder = (PictureItemModelHolder)holder;
                                                    pictureItemModelHolder.bind( amis, listMessage.get( position ) );
                } else if ( holder instanceof PictureItemToModelHolder ){
                        PictureItemToModelHolder pictureItemToModelHolder = (PictureItemToModelHolder)holder;
                        pictureItemToModelHolder.bind( amis, listMessage.get( position ) );
                } else if ( holder instanceof VoiceItemToModelHolder ){
                        VoiceItemToModelHolder voiceItemToModelHolder = (VoiceItemToModelHolder)holder;
                        voiceItemToModelHolder.bind( amis, listMessage.get( position ) );
                } else if( holder instanceof VoiceItemToProgressModelHolder ){
                            VoiceItemToProgressModelHolder voiceItemToProgressHolder = (VoiceItemToProgressModelHolder)holder;
                        voiceItemToProgressHolder.bind( amis, listMessage.get( position ) );
                        }  else if( holder instanceof PictureItemToProgressModelHolder ){
                        PictureItemToProgressModelHolder pictureItemToProgressHolder = (PictureItemToProgressModelHolder)holder;
                        pictureItemToProgressHolder.bind( amis, listMessage.get( position ) );
                            }
    }

    @Override
     public int getItemViewType(int position){

                 // onCreateViewHolder and onBindViewHolder depend on these view type numbers, so
                 // all three must change together. In-progress uploads (TYPE_VOCAL_FILE and
                 // TYPE_PHOTO_FILE) are checked first, so they never reach the voice or photo
                 // direction checks.
                 if ( listMessage.get( position ) != null ) {

                     // An in-progress voice upload returns 8 whatever its sender or recipient.
                     if (listMessage.get(position).getType() == Message.TYPE_VOCAL_FILE) {
                         return 8; // Voice Message in progress
                     } else if (listMessage.get(position).getType() == Message.TYPE_PHOTO_FILE) {
                                    return 9; // Photo Message in progress
                               } else if (listMessage.get(position).getType() == Message.TYPE_VOCAL) {

                                               // Voice direction is decided by the sender: a voice
                                               // message whose user_from equals the friend's id
                                               // gets 7, and any other sender gets 4.
                                               if (listMessage.get(position).getUser_from().equals(amis.getId())) {
                                                   return 7; // Voice Message from friend
                                               } else {
                                                   return 4; // Voice Message not from friend
                                               }
                         } else if (listMessage.get(position).getType() == Message.TYPE_PHOTO) {

                                       // Photo direction is decided by the recipient instead: a
                                       // photo whose user_to equals the friend's id gets 6
                                       // (message_photo_item_to), and any other recipient gets 5.
                                       if (listMessage.get(position).getUser_to().equals(amis.getId())) {
                                           return 6; // Photo Message to friend
                                       } else {
                                           return 5; // Photo Message not to friend
                                       }
                          } else {
                                 // Verify who is sent message otherwise receive
                                   if (listMessage.get(position).getUser_from().equals(session.getValue("id_utilisateur").toString()))
                                         return 1;
                                          else {

                                            // Text sent by the logged-in user has already returned
                                            // 1; from here, a friend's message gives 2 and a
                                            // sender of "typing" gives the typing row, 3.
                                            if (listMessage.get(position).getUser_from().equals(amis.getId()))
                                                   return 2 ;
                                                 else if ( listMessage.get(position).getUser_from().equals("typing"))
                                                               return 3 ;
                           }

                    }

                }
                  // Null entries and text messages from any other sender fall through to type 1,
                  // the sent-message layout.
                  return 1 ;

     }


    @Override
    public int getItemCount() {
        // The count includes null entries and the typing marker, since each one occupies a row.
        return listMessage.size(); // Return List Message Size
    }
}
