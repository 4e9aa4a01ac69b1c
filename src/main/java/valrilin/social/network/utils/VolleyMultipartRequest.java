/*
 * Builds the whole multipart body in memory. Each getParams entry becomes a text part and each
 * getByteData entry a file part, and one closing delimiter ends the body. getBodyContentType
 * announces the same boundary. The response is passed through unparsed, with a cache entry taken
 * from its headers, and handed to the listener on delivery. Subclasses supply the content by
 * overriding getParams and getByteData.
 */
package valrilin.social.network.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * Volley request sending a multipart/form-data body: the text fields of getParams() and the files
 * of getByteData() (field name to DataPart). The listener gets the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";
    /**
     * The boundary is fixed per request at construction. The header and every part delimiter must
     * come from this one field, or the server can't split the parts.
     */
    private final String boundary = "valrilin-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Parts are written in the map's iteration order.
                    writeText(dos, entry.getKey(), entry.getValue());
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    writeFile(dos, entry.getKey(), entry.getValue());
                }
            }
            // The closing delimiter "--boundary--" ends the last part. A body with one param a=b
            // reads "--B", then its Content-Disposition and Content-Type lines, a blank line, "b",
            // then "--B--", each followed by CRLF.
            dos.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            return bos.toByteArray();
        } catch (IOException e) {
            // An IOException while writing is only printed, and the request then has a null body.
            e.printStackTrace();
        }
        return null;
    }

    /** The files to send, by field name; none unless overridden. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The response is delivered unchanged; only its cache headers are read.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    private void writeText(DataOutputStream dos, String name, String value) throws IOException {
        dos.writeBytes(TWO_HYPHENS + boundary + LINE_END);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        dos.writeBytes("Content-Type: text/plain; charset=" + getParamsEncoding() + LINE_END);
        dos.writeBytes(LINE_END);
        // The value is encoded with getParamsEncoding, the charset named in this part's
        // Content-Type line; a null value is sent as an empty part.
        dos.write((value == null ? "" : value).getBytes(getParamsEncoding()));
        dos.writeBytes(LINE_END);
    }

    private void writeFile(DataOutputStream dos, String name, DataPart part) throws IOException {
        dos.writeBytes(TWO_HYPHENS + boundary + LINE_END);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + part.getFileName() + "\"" + LINE_END);
        dos.writeBytes("Content-Type: " + part.getType() + LINE_END);
        dos.writeBytes(LINE_END);
        // The file bytes are written as they are, with no encoding, between the blank line and the
        // closing CRLF.
        dos.write(part.getContent());
        dos.writeBytes(LINE_END);
    }

    /** One file of the form: its name, its bytes and a type guessed from the name. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            // The type is guessed from the file name's extension, for example "photo.jpg" gives
            // "image/jpeg". An unknown or missing extension gives application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(fileName);
            return type != null ? type : "application/octet-stream";
        }
    }
}
