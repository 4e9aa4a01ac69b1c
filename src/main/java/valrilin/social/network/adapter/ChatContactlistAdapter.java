/*
 * Shows a chat contact list in a RecyclerView with four row kinds chosen from the Amis entries: a
 * header row when the first entry carries the "online" marker, an on/off-line row for null entries
 * after the first, a placeholder row for an entry marked "no_items_for_list", and ordinary contact
 * rows. getItemViewType picks the kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder binds by holder class, so the three must stay in step. The list is held by
 * reference and can be swapped through the setter.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.model.Amis;
import valrilin.social.network.modelholder.ChatContactHolder;
import valrilin.social.network.modelholder.ChatUserOnOffLineHolder;
import valrilin.social.network.modelholder.NoItemsSearchContact;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;

public class ChatContactlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext; // Context Object
    private ArrayList<Amis> listAmis; // Amis Object Contact List
    /**
     * Created once per adapter and passed to every contact holder at bind time, so all rows share
     * one helper.
     */
    private SQLMessageHelperImpl sqlMessageHelper; // SQLMessage Helper Object

    public ChatContactlistAdapter(Context mContext, ArrayList<Amis> listAmis) {

               // Initialization of variables

        this.listAmis = listAmis ;
        this.mContext = mContext ;
        sqlMessageHelper = new SQLMessageHelperImpl(this.mContext);

    }

    @Override
   public int getItemViewType(int position) {
      // The null test runs first for positions after 0, so a null entry never reaches getFonction;
      // position 0 is tested for the "online" marker before the no-items marker. Example: [online
      // marker, contact A, null, contact B] gives types 0, 2, 1, 2.
      return position != 0 && listAmis.get(position) == null ? 1 : ( position == 0 && listAmis.get(0).getFonction().equals("online"))? 0 : ( listAmis.get(position).getFonction().equals("no_items_for_list"))? 3 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

         RecyclerView.ViewHolder viewHolder = null;

             // Only types 0 to 3 are handled; any other value leaves viewHolder null.
             switch ( viewType ){
                  case 0:{ // First entry flagged "online"
                       View view = LayoutInflater.from( mContext ).inflate( R.layout.user_chat_on_line , parent , false );
                       viewHolder = new ChatUserOnOffLineHolder( view );
                   }
                   break;
                  // Uses the same layout and holder class as case 0, so onBindViewHolder tells the
                  // two apart by position and the marker.
                  case 1:{ // Null entry after the first position
                       View view = LayoutInflater.from( mContext ).inflate( R.layout.user_chat_on_line , parent , false );
                       viewHolder = new ChatUserOnOffLineHolder( view );
                   }
                   break;
                  case 2:{ // Contact entry
                       View view = LayoutInflater.from( mContext ).inflate( R.layout.user_chat_contact_item , parent , false );
                       viewHolder = new ChatContactHolder( view );
                   }
                   break;
                  case 3:{
                       View view = LayoutInflater.from( mContext ).inflate( R.layout.no_item_found_search_amis , parent , false );
                       viewHolder = new NoItemsSearchContact( view );
                   }
                   break;
               }
  return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // Dispatch goes by holder class rather than view type; types 0 and 1 share a
                // class, which is why that branch checks the position again.
                if ( holder instanceof ChatContactHolder ){ // Contact entry
                     ChatContactHolder contactHolder = (ChatContactHolder)holder;
                     contactHolder.onBind( listAmis.get( position ) ,  sqlMessageHelper ); // Bind data to object Contact Model Holder
                } else if( holder instanceof ChatUserOnOffLineHolder  ){
                        ChatUserOnOffLineHolder onOffLineHolder = (ChatUserOnOffLineHolder)holder;

                             if ( position == 0 && listAmis.get( position ).getFonction().equals("online") ){
                                 // The marker entry carries the online count as text in its md5
                                 // field, so "3" binds as onBind(0, 3); a non-numeric value makes
                                 // Integer.parseInt throw NumberFormatException.
                                 int nbOnline = Integer.parseInt(listAmis.get( position ).getMd5()); // Number of online user
                                 onOffLineHolder.onBind( 0 , nbOnline ); // Bind data to object Online Model Holder
                             } else {
                                 // Null rows pass their own position and a zero count.
                                 onOffLineHolder.onBind( position , 0 ); // Bind position to object On/Off Line Model Holder
                             }

                } else if( holder instanceof NoItemsSearchContact ){
                            NoItemsSearchContact noItemsHolder = (NoItemsSearchContact)holder;
                            noItemsHolder.onBind();
               }
    }

    @Override
    public int getItemCount() {
        return listAmis.size(); // Return List Amis Size
    }

    /**
     * Only the reference is replaced; nothing here notifies the RecyclerView, so the caller must
     * trigger the refresh.
     */
    public void setListAmis(ArrayList<Amis> listAmis) {
        this.listAmis = listAmis; // Setter listAmis
    }  public ArrayList<Amis> getListAmis() {
        return listAmis; // Getter listAmis
    }
}
