package valrilin.social.network.profil;

import android.support.v4.app.Fragment;

/**
 *         Base of the fragments shown as pages under a ScrollableLayout header (see
 *         FragmentPagerFragment); the fragment-side twin of BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
}
