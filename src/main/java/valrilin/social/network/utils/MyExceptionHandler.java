/*
 * Handles an uncaught exception by scheduling, through AlarmManager, a relaunch of
 * ActivityPrincipale about 100 ms later with crash and stacktrace extras. It then finishes the
 * activity given to the constructor and ends the process with status 2.
 */
package valrilin.social.network.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import valrilin.social.network.activity.ActivityPrincipale;
import valrilin.social.network.volley.AppController;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public MyExceptionHandler(Activity a) {
        this.activity = a;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // schedule a restart of the main activity, then kill the process
        Intent intent = new Intent(activity, ActivityPrincipale.class);
        intent.putExtra("crash", true);
        // getMessage() can be null, and then this extra is null; it carries only the message, not
        // the stack trace.
        intent.putExtra("stacktrace", exception.getMessage());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(AppController.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager mgr = (AlarmManager) AppController.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time and does not wake a sleeping device; the alarm is held by the
        // system, so it outlives the process ended below.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        activity.finish();
        System.exit(2);
    }
}
