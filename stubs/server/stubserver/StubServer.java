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
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import valrilin.social.network.utils.MCrypt;

/**
 * Stand-in for the app's PHP server, on this machine: the POST endpoints under ConfigURL.URL_REGISTER
 * (tag encrypted with the key the app's MCrypt shares) and ConfigURL.duke_URL (tag in plain text).
 * It keeps its data in a Store loaded from stubs/data/valrilin.json and answers from it and from what
 * clients send. The tests start it in-process; alone it runs with the README's command.
 */
public class StubServer {
    public static final int PORT = 18089;
    private final HttpServer http;
    public final Store store;

    public StubServer(int port, String dataFile) throws Exception {
        store = new Store(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/android/android/", exchange -> answer(exchange, true));
        http.createContext("/android/blog/", exchange -> answer(exchange, false));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange, boolean encryptedTag) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> params = readForm(exchange.getRequestBody());
            String tag = params.get("tag");
            String action = encryptedTag ? decrypt(tag) : tag;
            reply = store.act(action, params);
        } catch (Exception e) {
            reply = Store.refusal(String.valueOf(e.getMessage()));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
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
        System.out.println("Stub server on http://127.0.0.1:" + port + " (start the app with -Dvalrilin.host=http://127.0.0.1:" + port + ")");
    }
}
