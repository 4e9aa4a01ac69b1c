package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.json.JSONObject;

import valrilin.social.network.utils.MCrypt;

/**
 * Stand-in for the app's PHP server, on this machine: the POST endpoints under ConfigURL.URL_REGISTER
 * (tag encrypted with the key the app's MCrypt shares) and ConfigURL.duke_URL (tag in plain text), the
 * multipart uploads (*.php, fields as the app sends them), the activation link a mail would carry
 * (GET /android/android/activate.php?id=N), a reply's deletion (GET /android/commentsuppression_bd.php?col1=N)
 * and the image folders (GET /images/...). It keeps its data
 * in a Store loaded from stubs/data/valrilin.json and answers from it and from what clients send.
 * Starting it starts the chat server (ChatServer) on its port + 10, as ConfigURL finds it.
 * The tests start it in-process; alone it runs with the README's command.
 */
public class StubServer {
    public static final int PORT = 18089;
    private final HttpServer http;
    private final ChatServer chat;
    public final Store store;
    private final Path folder;
    private boolean stopped;

    public StubServer(int port, String dataFile) throws Exception {
        store = new Store(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        folder = Paths.get(dataFile).toAbsolutePath().getParent();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/android/", this::answer);
        http.createContext("/images/", this::image);
        http.createContext("/pages/", this::page);
        http.start();
        chat = new ChatServer(store, port + 10);
    }

    /** Once only: a test that takes the server away stops it before the end. */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        http.stop(0);
        chat.stop();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        Object reply;
        try {
            String page = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (exchange.getRequestURI().getRawQuery() != null) {
                params.putAll(readForm(exchange.getRequestURI().getRawQuery()));
            }
            if (type != null && type.startsWith("multipart/")) {
                readMultipart(exchange, type, params, files);
            } else {
                params.putAll(readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (page.equals("publicationsphoto.php")) {
                reply = store.photos(params.get("id"));
            } else if (page.endsWith(".php") && !page.matches("index(dev)?\\.php")) {
                reply = store.upload(page, params, files);
            } else {
                String tag = params.get("tag");
                // The blog endpoint's tags are plain, as is the one of "checkresponseandpin" (not hex).
                boolean plain = path.startsWith("/android/blog/") || !tag.matches("([0-9a-f]{2})+");
                reply = store.act(plain ? tag : decrypt(tag), params);
            }
        } catch (Exception e) {
            reply = Store.refusal(String.valueOf(e.getMessage()));
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] data = store.file(path);
        // Else the data file's folder: stubs/data/images/... (the posts' files).
        Path file = folder.resolve(path.substring(1)).normalize();
        if (data == null && file.startsWith(folder.resolve("images")) && Files.isRegularFile(file)) {
            data = Files.readAllBytes(file);
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", data);
        }
    }

    /** The web pages (POST /pages/..., bank and tree) that the app shows in a WebView, posting its member's data. */
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String html;
        try {
            html = store.page(path.substring(path.lastIndexOf('/') + 1),
                    readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            html = null;
        }
        if (html == null) {
            send(exchange, 403, "text/html; charset=utf-8", "<html><body>Access denied</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    static Map<String, String> readForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void readMultipart(HttpExchange exchange, String type, Map<String, String> params, Map<String, byte[]> files) throws Exception {
        byte[] body = readAll(exchange.getRequestBody());
        RequestContext request = new RequestContext() {
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            public String getContentType() {
                return type;
            }

            public int getContentLength() {
                return body.length;
            }

            public InputStream getInputStream() {
                return new java.io.ByteArrayInputStream(body);
            }
        };
        for (FileItemIterator items = new FileUpload().getItemIterator(request); items.hasNext(); ) {
            FileItemStream item = items.next();
            byte[] data = readAll(item.openStream());
            if (item.isFormField()) {
                params.put(item.getFieldName(), new String(data, StandardCharsets.UTF_8));
            } else {
                files.put(item.getFieldName(), data);
                // The file's own name, as PHP's $_FILES gives it.
                params.put(item.getFieldName(), item.getName());
            }
        }
    }

    /** Reads a tag that the app's MCrypt encrypted. */
    static String decrypt(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MCrypt.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(MCrypt.IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new StubServer(port, "stubs/data/valrilin.json");
        System.out.println("Stub server on http://127.0.0.1:" + port + ", chat on port " + (port + 10) + " (start the app with -Dvalrilin.host=http://127.0.0.1:" + port + ")");
    }
}
