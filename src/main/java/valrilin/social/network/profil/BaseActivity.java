package valrilin.social.network.profil;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 *         An activity that aims at making your life easier
 */

public class BaseActivity extends FragmentActivity{
  
  protected <V extends View> V findView(int id){
    return findViewById(id);
  }
}
