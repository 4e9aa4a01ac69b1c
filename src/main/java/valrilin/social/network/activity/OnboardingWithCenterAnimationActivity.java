/*
 * Shows a full-screen onboarding layout. The first time the window gains focus, it schedules a
 * switch to ActivityPrincipale after ANIM_ITEM_DURATION (1000 ms) and finishes itself. The pending
 * switch is kept in handler and task so that onDestroy can cancel it.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import valrilin.social.network.R;

public class OnboardingWithCenterAnimationActivity extends AppCompatActivity {
  public static final int STARTUP_DELAY = 300;
  public static final int ANIM_ITEM_DURATION = 1000;
  public static final int ITEM_DELAY = 300;
  Runnable task=null;
  private Handler handler;
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The flags are set before super.onCreate so the content is laid out behind the system bars.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_onboarding_center);
  }
  private boolean animationStarted = false;
  /**
   * animationStarted stops a later focus gain from scheduling a second switch.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus){
    if(hasFocus && !animationStarted) {
      animationStarted = true;
      animate();
      super.onWindowFocusChanged(hasFocus);
    }
  }

  private void animate() {
    Intent intent = new Intent(this, ActivityPrincipale.class);
    handler = new Handler();
    task =
        new Runnable() {
          @Override
          public void run() {
            startActivity(intent);
            finish();
          }
        };
      handler.postDelayed(task, ANIM_ITEM_DURATION);
  }

  @Override protected void onDestroy() {
    // Cancelling the pending task stops a destroyed activity from launching the next screen.
    if (handler != null && task != null) {
      handler.removeCallbacks(task);
    }
    super.onDestroy();
  }
}
