package valrilin.social.network.profil;

import android.support.v4.app.FragmentActivity;

/**
 *         An activity that aims at making your life easier
 */

public class BaseActivity extends FragmentActivity{
  
  protected <V> V findView(int id){
    return findViewById(id);
  }
}
