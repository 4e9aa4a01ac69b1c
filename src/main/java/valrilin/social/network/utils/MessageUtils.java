/*
 * Turns one message JSON object into a Message; getString throws JSONException if any of id_from,
 * id_to, msg, date_envoie or lu is absent, and difference is always set to "".
 */
package valrilin.social.network.utils;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.model.Message;

public class MessageUtils {

    public static Message getMessageFromJson(JSONObject object1) throws JSONException {
        Message msg = new Message();
        msg.setUser_from(object1.getString("id_from"));
        msg.setUser_to(object1.getString("id_to"));
        msg.setMessage(object1.getString("msg"));
        msg.setDate_message(object1.getString("date_envoie"));
        msg.setStatus(object1.getString("lu"));
        msg.setDifference("");
        return msg;
    }

}
