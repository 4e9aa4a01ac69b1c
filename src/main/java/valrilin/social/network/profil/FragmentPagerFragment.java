/*
 * Abstract base for pager page fragments that report vertical scrollability and fling overflow,
 * keeping an Amis user that subclasses read after setUser.
 */
package valrilin.social.network.profil;

import valrilin.social.network.inter.CanScrollVerticallyDelegate;
import valrilin.social.network.inter.OnFlingOverListener;
import valrilin.social.network.model.Amis;

public abstract class FragmentPagerFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener{

    protected Amis user;
    public void setUser(Amis user){this.user=user;}
}
