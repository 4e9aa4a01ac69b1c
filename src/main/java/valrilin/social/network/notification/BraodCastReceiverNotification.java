/*
 * Passes each broadcast it receives to every listener in one static list that all instances share.
 * Listeners join and leave through the static methods and are matched by their string id, so a
 * second registration with an id already present is ignored. Because the list is static, a
 * listener stays registered until it is removed by id.
 */
package valrilin.social.network.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class BraodCastReceiverNotification extends BroadcastReceiver {

    /**
     * Shared by every receiver instance and every caller of the static methods; order of
     * registration is the order of delivery.
     */
    public static ArrayList<ListenerReceiver> listenerReceivers = new ArrayList<>();


    public BraodCastReceiverNotification(){
        if(listenerReceivers == null)
            listenerReceivers = new ArrayList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for(ListenerReceiver l : listenerReceivers)
            l.updateUI(intent);

    }


    /**
     * Adds the listener only if no registered listener has an equal id; when the id is taken, the
     * earlier object stays and the new one is dropped.
     */
    public static void  registerReceivers(ListenerReceiver listenerReceiver  ){
        if(!listenerReceivers.isEmpty()){
            boolean reg = false ;
            for(ListenerReceiver l :listenerReceivers){
                if(l.getId().equals(listenerReceiver.getId())){
                    reg = true;
                    break;
                }
            }
            if(!reg)
                listenerReceivers.add(listenerReceiver);
        }else
            listenerReceivers.add(listenerReceiver);
    }


    /**
     * Removes only the first listener whose id matches; nothing happens if none matches.
     */
    public static void unregisterReceivers(ListenerReceiver listenerReceiver) {
        for(int i=0;i<listenerReceivers.size();i++) {
            if (listenerReceivers.get(i).getId().equals(listenerReceiver.getId())) {
                listenerReceivers.remove(i);
                break;
            }
        }
    }

    public interface ListenerReceiver{
        void updateUI(Intent intent);
        String getId();
    }


}
