/*
 * One no-argument callback, inUploadFinished, for implementers to act on.
 */
package valrilin.social.network.inter;

public interface onPost {
    void inUploadFinished();
}
