/*
 * Sends any number of images plus text fields as one multipart HTTP POST on a background thread,
 * reporting start, percent progress and the server's reply to an OnExecute listener. The staged
 * builder fixes the order as with(context), then key(...), then url(...), after which the Build
 * stage accepts the optional fields, the listener and build(). The constructor copies the
 * builder's values into fields. doInBackground runs uploadFile, which reads those fields plus
 * values from session storage, and the UI-thread callbacks forward to the listener.
 */
package valrilin.social.network.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.volley.AppController;

public class UploadFileToServer extends AsyncTask<Void, Integer, String> {

    protected SessionManager session;
    /**
     * Holds the entity's content length, written just before execute; it stays 0 until then.
     */
    private long totalSize = 0;
    private Context mContext;
    private String url;
    /**
     * A ';'-separated list of local file paths, split in uploadFile. It must be non-null because
     * split is called on it directly, and a NullPointerException there is not caught by the
     * IOException handler.
     */
    private String realPath;
    private String id;
    private String description;
    private String humeur;
    private String key;
    private String list;
    private String position;
    private String delai;
    private String type;
    private String permissions;
    private String background;

    private OnExecute listener;

    private UploadFileToServer(UploadFileToServerBuilder builder) {


        mContext = builder.mContext;

        session = new SessionManager(mContext);

        url = builder.url;
        realPath = builder.realPath;
        key = builder.key;
        id = builder.id;
        description = builder.description;
        humeur = builder.humeur;
        list = builder.list;
        position = builder.position;
        delai = builder.delai;
        type = builder.type;
        permissions = builder.permissions;
        listener = builder.listener;

    }

    public static Contexed builder() {
        return new UploadFileToServerBuilder();
    }

    @Override
    protected void onPreExecute() {

        // No null check is made: a Build without listener() throws NullPointerException here
        // before any upload starts.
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
                            // Percent sent is num divided by totalSize, times 100, truncated to
                            // int; for example 1500 of 6000 gives 25.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

            // paths of the images to send, separated by ';'
            String[] list = realPath.split(";");

            // Image parts are numbered from 1, so "a.jpg;b.jpg" yields image1 and image2.
            int i = 1;

            for (String s : list) {


                // The loop stops at the first empty element rather than skipping it, so ";b.jpg"
                // sends no image and "a.jpg;;c.jpg" sends only image1. String.split drops trailing
                // empty strings, so a final ';' adds nothing.
                if (s.equals(""))
                    break;

                File sourceFile = new File(s);
                entity.addPart("image" + (i), new FileBody(sourceFile));
                i++;


            }


            Charset chars = Charset.forName("UTF-8");
            entity.addPart("key", new StringBody(key));
            // The id part comes from the application-wide session's id_utilisateur value through
            // AppController, not from a builder field.
            entity.addPart("id", new StringBody(AppController.getInstance().getSession().getValue("id_utilisateur").toString()));
            // length counts every element of the split, including an empty one that stopped the
            // loop, so it can exceed the number of image parts: ";b.jpg" sends length 2 with no
            // images.
            entity.addPart("length", new StringBody(String.valueOf(list.length)));

            // A null description or humeur is still sent, as an empty part, so the server always
            // gets these fields. delai, type, position and permissions are left out entirely when null.
            if (description == null)
                entity.addPart("description", new StringBody(""));
            else
                entity.addPart("description", new StringBody(description, chars));

            if (humeur == null)
                entity.addPart("humeur", new StringBody(""));
            else
                entity.addPart("humeur", new StringBody(humeur, chars));

            // The text sent as list is the session's listamis value converted with toString.
            if (list == null)
                entity.addPart("list", new StringBody("", chars));

            else
                entity.addPart("list", new StringBody(session.getValue("listamis").toString(), chars));


            if (delai != null)
                entity.addPart("delai", new StringBody(delai, chars));

            if (type != null)
                entity.addPart("type", new StringBody(type, chars));

            if (position != null)
                entity.addPart("position", new StringBody(position, chars));

            if (permissions != null)
                entity.addPart("permissions", new StringBody(permissions, chars));


            // Measured after every part is added and before execute, so the progress callback
            // divides by the full body size.
            totalSize = entity.getContentLength();

            httppost.setEntity(entity);

            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 returns the body text. Other statuses and IOExceptions produce message
            // strings, and all three reach onPost as a plain String.
            if (statusCode == 200) {
                // Server response
                responseString = EntityUtils.toString(r_entity);
            } else {
                responseString = "Error occurred! Http Status Code: "
                        + statusCode;
                // Consuming the unread error body releases the response stream before the finally
                // block runs; r_entity can be null when the response carries no body.
                if (r_entity != null)
                    r_entity.consumeContent();
            }

        } catch (IOException e) {
            e.printStackTrace();
            responseString = e.toString();
        } finally {
            // Runs on success and on IOException, closing the connections this one-off client
            // opened.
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
     * Each stage method returns this as the next stage interface, so the compiler enforces the
     * with, key, url order before the Build setters.
     */
    public static class UploadFileToServerBuilder implements UploadFileToServer.Contexed, UploadFileToServer.Url, Keyed, Build {

        private Context mContext;
        private String url;
        private String key;
        private String realPath;
        private String description;
        private String position;
        private String delai;
        private String list;
        private String id;
        private String type;
        private String permissions;
        private String background;
        private String humeur;

        private OnExecute listener;

        private List<String> realPathList = new ArrayList<>();


        public Keyed with(Context context) {
            mContext = context;
            return this;
        }

        public Build url(String url) {
            this.url = url;
            return this;
        }

        public Url key(String key) {
            this.key = key;
            return this;
        }

        public Build realPath(String realPath) {
            this.realPath = realPath;
            return this;
        }

        public Build idutilisateur(String id) {
            this.id = id;
            return this;
        }

        public Build description(String description) {
            this.description = description;
            return this;
        }

        public Build humeur(String humeur) {
            this.humeur = humeur;
            return this;
        }


        public Build background(String background) {
            this.background = background;
            return this;
        }

        public Build listAmis(String list) {
            this.list = list;
            return this;
        }

        public Build position(String position) {
            this.position = position;
            return this;
        }

        public Build delai(String delai) {
            this.delai = delai;
            return this;
        }


        public Build type(String type) {
            this.type = type;
            return this;
        }


        public Build permission(String permissions) {
            this.permissions = permissions;
            return this;
        }


        public Build listener(OnExecute listener) {
            this.listener = listener;
            return this;
        }

        public UploadFileToServer build() {
            return new UploadFileToServer(this);
        }

    }

    public interface Url {
        Build url(String url);
    }

    /**
     * Contexed repeats the with method of Builder, so a builder() result can be held under either
     * type.
     */
    public interface Contexed extends Builder {
        Keyed with(Context context);
    }

    /** The first stage of builder(), as FragmentPagerActivity names it. */
    public interface Builder {
        Keyed with(Context context);
    }

    public interface Keyed {
        Url key(String key);
    }


    public interface Build {

        Build realPath(String realPath);

        Build idutilisateur(String id);

        Build description(String description);

        Build humeur(String humeur);

        Build type(String type);

        Build delai(String delai);

        Build position(String position);

        Build listAmis(String listAmis);

        Build permission(String permissions);

        Build background(String background);

        UploadFileToServer build();

        Build listener(OnExecute listener);


    }

}
