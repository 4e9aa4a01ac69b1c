/*
 * Lets an implementation decide where and how a given Runnable runs.
 */
package valrilin.social.network.audio;

interface ThreadAction {

    void execute(Runnable task);

}
