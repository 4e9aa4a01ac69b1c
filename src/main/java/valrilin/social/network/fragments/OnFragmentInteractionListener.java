package valrilin.social.network.fragments;

/**
 * Implemented by the activities hosting the app's fragments (Main, BaseAllActivity,
 * ActivityMessageContact): a fragment passes a message code and its data up to its host.
 */
public interface OnFragmentInteractionListener {
    void onFragmentMessage(int TAG, String data);
}
