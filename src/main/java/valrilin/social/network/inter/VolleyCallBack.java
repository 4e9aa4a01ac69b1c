/*
 * Result callback: a string on success, or one of two distinct failure kinds.
 */
package valrilin.social.network.inter;

public interface VolleyCallBack {
    void onSuccess(String result);
    void onError();
    void onJSONCastError();
}
