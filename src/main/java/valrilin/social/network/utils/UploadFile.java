/*
 * Uploads one file with an id as a multipart HTTP POST on a background thread, reporting start,
 * percent progress and the final response text to an OnExecute listener. Callers go through a
 * staged builder: builder() returns Contexed, with(context) returns Url, and url(...) returns
 * Build. The context and URL must therefore be given before the file, id and listener, and build()
 * makes the task, which is started with the usual AsyncTask execute. onPreExecute,
 * onProgressUpdate and onPostExecute run on the UI thread and forward to the listener, while
 * doInBackground makes the network call.
 */
package valrilin.social.network.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import valrilin.social.network.helper.SessionManager;

public class UploadFile extends AsyncTask<Void, Integer, String> {

    protected SessionManager session;
    /**
     * Set from the built entity's content length just before the request is sent; the progress
     * callback divides by it.
     */
    private long totalSize = 0;
    private Context mContext;
    private String url;
    private File realPath;
    private String id;
    private OnExecute listener;

    private UploadFile(UploadFileBuilder builder) {


        mContext = builder.mContext;

        session = new SessionManager(mContext);

        url = builder.url;
        realPath = builder.realPath;
        id = builder.id;
        listener = builder.listener;

    }

    public static Contexed builder() {
        return new UploadFileBuilder();
    }

    @Override
    protected void onPreExecute() {

        // The listener is called without a null check, so listener() must be set before build() or
        // the task throws NullPointerException here.
        listener.onPre();

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // updating percentage value

        listener.onPublish(progress[0]);

    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadFile();
    }

    @SuppressWarnings("deprecation")
    private String uploadFile() {
        String responseString = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        try {
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            // Percent is num over totalSize times 100, truncated: 512 of 2048
                            // gives 25.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

            Charset.forName("UTF-8");

            entity.addPart("source", new FileBody(realPath));
            entity.addPart("id", new StringBody(id));

            // This runs before execute so that the progress callback divides by the real body size
            // rather than the initial 0.
            totalSize = entity.getContentLength();

            httppost.setEntity(entity);

            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // Only status 200 returns the body. Any other status, and any IOException, becomes a
            // text message, so onPost receives a String in all three cases and must tell them
            // apart by content.
            if (statusCode == 200) {
                // Server response
                responseString = EntityUtils.toString(r_entity);
            } else {
                responseString = "Error occurred! Http Status Code: "
                        + statusCode;
            }

        } catch (IOException e) {
            e.printStackTrace();
            responseString = e.toString();
        } finally {
            // Shutting down the connection manager in finally frees the client's connections
            // whether the call succeeded or threw.
            httpclient.getConnectionManager().shutdown();
        }

        return responseString;

    }

    @Override
    protected void onPostExecute(String result) {

        listener.onPost(result);


        super.onPostExecute(result);
    }

    public interface OnExecute {
        void onPre();

        void onPublish(int percentage);

        void onPost(String result);
    }


    /**
     * Implements every stage interface, so each setter can return this typed as the next stage.
     */
    public static class UploadFileBuilder implements UploadFile.Contexed, Url, Build {

        private Context mContext;
        private String url;

        private File realPath;
        private String id;

        private OnExecute listener;


        public Build realPath(File realPath) {
            this.realPath = realPath;
            return this;
        }

        public Build idutilisateur(String id) {
            this.id = id;
            return this;
        }

        public Build listener(OnExecute listener) {
            this.listener = listener;
            return this;
        }

        public UploadFile build() {
            return new UploadFile(this);
        }

        public Build url(String url) {
            this.url = url;
            return this;
        }

        public Url with(Context mContext) {
            this.mContext = mContext;
            return this;
        }

    }

    public interface Contexed {
        Url with(Context context);
    }

    public interface Build {

        Build realPath(File realPath);

        Build idutilisateur(String id);


        UploadFile build();

        Build listener(OnExecute listener);

    }

    public interface Url {
        Build url(String url);
    }


}
