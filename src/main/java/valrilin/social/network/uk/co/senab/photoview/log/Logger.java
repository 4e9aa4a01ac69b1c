/*
 * Declares a logging contract of ten methods under five names, each name overloaded with and
 * without a trailing Throwable, all taking a tag and a message and returning an int.
 */
package valrilin.social.network.uk.co.senab.photoview.log;

/**
 * Interface used for logging.
 */
public interface Logger {

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);
}
