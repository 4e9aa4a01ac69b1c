/*
 * An empty activity that adds nothing to AppCompatActivity.
 */
package valrilin.social.network.activity;

import android.support.v7.app.AppCompatActivity;

public class Upload1 extends AppCompatActivity {
}
