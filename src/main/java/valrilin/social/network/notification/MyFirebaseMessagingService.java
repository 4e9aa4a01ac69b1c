/*
 * Handles Firebase data messages by their "tag" value. A "new_publication" message is parsed and
 * rebroadcast inside the app, and handling stops with no system notification. Any other tag loads
 * the session and badge count and defaults the sound and vibrate settings, and
 * "re_accept_invitation" first broadcasts the friend id and moves that pending friend into the
 * friends table. For every tag except new publications, the handler then posts a notification, may
 * vibrate and play a sound, and sends a count broadcast. numberCount serves as the notification
 * id, the pending intent request code and the badge number.
 */
package valrilin.social.network.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.Main;
import valrilin.social.network.activity.NotificationsActivityNew;
import me.leolin.shortcutbadger.ShortcutBadger;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    NotificationCompat.Builder notificationBuilder ;
    /**
     * Set only on the path that goes on to notify; the publication path returns before anything
     * reads it.
     */
    private SessionManager session ;
    SQLiteHandler sqLiteHandler ;
    /**
     * Reloaded from the saved badge number on each notifying message, then incremented after a
     * notification is posted.
     */
    private int numberCount = 1 ;

    public MyFirebaseMessagingService(){

        // The database helper comes from the application singleton when the service is created.
        sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    }




    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The "image" field carries a plain friend id for accepted invitations and a JSON string
        // for publications and friend invitations.
        String tag = remoteMessage.getData().get("tag");
        String msg = remoteMessage.getData().get("msg");
        String img = remoteMessage.getData().get("image");

        // Any exception here, including the one thrown when a message has no tag, ends handling
        // before a notification is built.
        try {

            //Sending broadcast of the accepted invitation to update the UI

            if (tag.equals("re_accept_invitation")) {
                // setPackage limits delivery to receivers inside this app.
                Intent intent = new Intent("valrilin.social.network.add_amis_firbase");
                Bundle bundle = new Bundle();
                bundle.putString("id", img);
                intent.putExtras(bundle);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

                // The pending friend is copied to the friends table only if found, but the pending
                // row is deleted either way.
                Amis amis = sqLiteHandler.getAmisAttente(img);
                if (amis != null) {
                    sqLiteHandler.addAmis(amis);
                }
                sqLiteHandler.deleteAmisAttente(img);

            }


            if(tag.equals("new_publication")){
                Intent intent = new Intent("valrilin.social.network.new_publication_notification");
                try {

                    // The payload must hold id_utilisateur, time and a publication array; only the
                    // array's first element is forwarded, as a JSON string. A missing key throws
                    // JSONException and ends handling quietly.
                    JSONObject params = new JSONObject(img);
                    Bundle bundle = new Bundle();
                    bundle.putString("type","new_pub");
                    bundle.putString("id_utilisateur", params.getString("id_utilisateur"));
                    bundle.putString("time", params.getString("time"));
                    JSONArray array = params.getJSONArray("publication");
                    bundle.putString("publication",array.getJSONObject(0).toString());

                    intent.putExtras(bundle);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    // New publications stop here, so they never produce a system notification,
                    // sound, vibration or count broadcast.
                    return;

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
            }else {

                session = new SessionManager(getApplicationContext());
                this.numberCount = Utils.getNumberBadge(session);

                try {
                    // If getValue returns null for a setting, toString throws, and the catch below
                    // sets both settings to "0".
                    if (session.getValue("appsound").toString() == null)
                        session.setValue("appsound", "0");

                    if (session.getValue("appvibrate").toString() == null)
                        session.setValue("appvibrate", "0");
                } catch (NullPointerException e) {
                    session.setValue("appsound", "0");
                    session.setValue("appvibrate", "0");
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        try {
            // The notification body comes from the "message" field, and getMessage() adds a text
            // chosen by tag after it.
            sendNotification(tag,remoteMessage.getData().get("message"),img);
            // Only the exact value "1" turns a setting on; any other stored value counts as off.
            if(session.getValue("appvibrate").toString().equals("1")) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    // Vibrate for 300 milliseconds
                    v.vibrate(300);
                }
            }
            if(session.getValue("appsound").toString().equals("1")){
                try {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    r.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sent once after every notification.
            sendBroad();
        }
        catch (Exception ignored){}

    }


    /**
     * Builds and posts one notification whose id and pending intent request code are the current
     * numberCount, so each new count gets its own entry and tap target.
     */
    private void sendNotification(final String tag , String messageBody , String img) {

        Intent intent = getIntentNotification(tag,img);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, numberCount , intent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap icon ;

        if(tag.equals("invitation_amis")) {
            // For a friend invitation the sender's avatar becomes the large icon. If the JSON
            // could not be read, the URL is empty, has no "defa", and is still fetched; new
            // URL("") throws a MalformedURLException, an IOException, so the icon ends up null.
            String url = getBitmap(tag, img);
            if (!url.contains("defa")) {
                icon = getBitmapFromURL(url, getApplicationContext());
            } else icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_valrilin);
        }
        else
            icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_valrilin);


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The two builders differ only in the category set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_valrilin_logo)
                    .setContentTitle("Valrilin")
                    .setLargeIcon(icon)
                    .setContentText(messageBody +" " + getMessage(tag) )
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory("social")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_valrilin_logo)
                    .setContentTitle("Valrilin")
                    .setLargeIcon(icon)
                    .setContentText(messageBody +" " + getMessage(tag) )
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        }

        if(session.getValue("appsound").toString().equals("1"))
            notificationBuilder.setSound(defaultSoundUri);

        // The pattern waits 300 ms, vibrates 200 ms, then pauses 200 ms.
        if(session.getValue("appvibrate").toString().equals("1"))
            notificationBuilder.setVibrate(new long[]{300,200,200});

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // The badge shows the current count before numberCount is incremented; the next
            // notifying message reloads the count from the session, replacing that increment.
            notificationManager.notify(numberCount, notificationBuilder.build());
            ShortcutBadger.applyCount(this, numberCount++);
        }



    }




    /**
     * Downloads an image with a blocking HTTP request and crops it to a circle. A crop failure,
     * such as a null decoded bitmap, falls back to the app icon, while an I/O failure returns
     * null. The connection is closed in every case.
     */
    public static Bitmap getBitmapFromURL(final String src, Context context) {
        Bitmap icon = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            try {
                icon = getCroppedBitmap(myBitmap);
            }catch (Exception e){
                icon = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_valrilin)).getBitmap();
            }

        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }

        return icon;
    }


    /**
     * Draws a filled circle with radius half the width at the centre, then uses SRC_IN to keep
     * only the source pixels inside it. For a 130x100 bitmap the radius is 65 centred at (65, 50),
     * so the top and bottom of the circle are cut off by the canvas.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) throws Exception {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the paint's alpha affects the SRC_IN mask, so any opaque colour gives the same
        // result.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);


        return output;

    }


    /**
     * Returns the 130x130 avatar URL for a friend invitation, built from the JSON's id_utilisateur
     * and avatar fields; any other tag, or unreadable JSON, gives an empty string.
     */
    public static String getBitmap(String tag ,String img){
        String url = "";
        switch (tag){
            case "invitation_amis":
                try {
                    JSONObject params = new JSONObject(img);
                    url = ConfigURL.URL_USER_FOLDER + params.getString("id_utilisateur") + "/profil/130x130/" + params.getString("avatar");
                } catch (JSONException ignored) {}
                break;

        }

        return url;
    }

    /**
     * Picks the activity to open.
     */
    public Intent getIntentNotification(String tag ,String img){
        // Both friend invitation tags open the notifications screen; every other tag opens the
        // main activity.
        Intent intent = null ;
        switch (tag) {
            case "invitation_amis":
                intent = new Intent(this, NotificationsActivityNew.class );
                break;
            case "re_accept_invitation":
                intent = new Intent(this, NotificationsActivityNew.class);
                break;
            default:
                intent = new Intent(this, Main.class);
        }
        return intent;

    }

    /**
     * Text appended after the message body; unknown tags fall back to the invitation text.
     */
    public String getMessage(String tag){
        String message = "" ;
        switch (tag) {
            case "invitation_amis":
                message = this.getResources().getString(R.string.send_you_friend_invitation);
                break;
            case "re_accept_invitation":
                message = this.getResources().getString(R.string.accepted_your_friend_invitation);
                break;
            default:
                message = this.getResources().getString(R.string.send_you_friend_invitation);
        }
        return message;
    }
    /**
     * Sent only when every earlier step of notification handling succeeded, and only to receivers
     * inside this app.
     */
    public void sendBroad(){
        Intent intent = new Intent("valrilin.social.network.count_incremente");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

}
