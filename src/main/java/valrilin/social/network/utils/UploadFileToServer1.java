/*
 * Posts the images named in a ';'-separated path string, together with key, id, length and text
 * fields, as one multipart HTTP POST on a background thread. A staged builder takes context, key
 * and URL in that order, then optional fields and a listener. Progress is reported as a percentage
 * of the body size. The reply body, or an error string, goes to the listener's onPost on the UI
 * thread. The id part takes the builder's idutilisateur value.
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

public class UploadFileToServer1 extends AsyncTask<Void, Integer, String> {

    protected SessionManager session;
    /**
     * Written from the entity's content length right before execute; the progress callback divides
     * by it.
     */
    private long totalSize = 0;
    private Context mContext;
    private String url;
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

    private String idblog;

    private OnExecute listener;

    /**
     * Counter for numbering image parts. It is incremented before each element is checked, and
     * because an AsyncTask executes only once, it starts at 0 for the only upload.
     */
    private int imageNumber = 0;

    private UploadFileToServer1(UploadFileToServerBuilder builder) {


        mContext = builder.mContext;

        // SessionManager is built here from the builder's context, so with() must have been given
        // a usable context before build().
        session = new SessionManager(mContext);

        url = builder.url;
        realPath = builder.realPath;
        key = builder.key;
        id = builder.id;
        idblog = builder.idblog;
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

        // Called with no null check, so listener() must be set before build().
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
                            // Percent is num over totalSize times 100, truncated: 300 of 1200
                            // gives 25.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

            // paths of the images to send, separated by ';'
            String[] list = realPath.split(";");

            // An empty element ends the loop, so "a.jpg;;c.jpg" sends only image1 and ";b.jpg"
            // sends none. A trailing ';' has no effect because split drops trailing empty strings.
            for (String s : list) {


                // The increment comes before the empty check, so image numbers start at 1 and
                // equal each sent element's position plus one.
                imageNumber++;
                if (s.equals(""))
                    break;

                File sourceFile = new File(s);
                entity.addPart("image" + imageNumber, new FileBody(sourceFile));



            }


            Charset chars = Charset.forName("UTF-8");
            entity.addPart("key", new StringBody(key));
            // This id is the value passed to idutilisateur() on the builder.
            entity.addPart("id", new StringBody(id));
            // length is the number of split elements and counts an empty element that stopped the
            // loop: ";b.jpg" gives length 2 with no image parts.
            entity.addPart("length", new StringBody(String.valueOf(list.length)));

            if (description == null)
                entity.addPart("description", new StringBody(""));
            else
                entity.addPart("description", new StringBody(description, chars));

            if (humeur == null)
                entity.addPart("humeur", new StringBody(""));
            else
                entity.addPart("humeur", new StringBody(humeur, chars));

            // The list text comes from the session's listamis value and is sent as UTF-8.
            if (list == null)
                entity.addPart("list", new StringBody("", chars));

            else
                entity.addPart("list", new StringBody(session.getValue("listamis").toString(), chars));


            if (delai != null)
                entity.addPart("delai", new StringBody(delai, chars));

            if (type != null)
                entity.addPart("type", new StringBody(type, chars));

            if (permissions != null)
                entity.addPart("permissions", new StringBody(permissions, chars));


            // Set after every part is added and before execute, so the percentage is taken over
            // the full body.
            totalSize = entity.getContentLength();

            httppost.setEntity(entity);

            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // A 200 yields the body text, other statuses yield a message naming the code, and an
            // IOException yields its toString; onPost gets one String in every case.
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
            // The finally block frees the client's connections on success and on IOException.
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
     * Implements every stage, so each setter returns this under the next stage type, enforcing
     * with, key, url before the Build setters.
     */
    public static class UploadFileToServerBuilder implements UploadFileToServer1.Contexed, UploadFileToServer1.Url, Keyed, Build {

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

        private String idblog;


        private OnExecute listener;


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

        public Build idblog(String id) {
            this.idblog = id;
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

        public UploadFileToServer1 build() {
            return new UploadFileToServer1(this);
        }

    }

    public interface Url {
        Build url(String url);
    }

    public interface Contexed {
        Keyed with(Context context);
    }

    public interface Keyed {
        Url key(String key);
    }


    public interface Build {

        Build realPath(String realPath);

        Build idutilisateur(String id);

        Build idblog(String id);

        Build description(String description);

        Build humeur(String humeur);

        Build type(String type);

        Build delai(String delai);

        Build position(String position);

        Build listAmis(String listAmis);

        Build permission(String permissions);

        Build background(String background);

        UploadFileToServer1 build();

        Build listener(OnExecute listener);


    }

}
