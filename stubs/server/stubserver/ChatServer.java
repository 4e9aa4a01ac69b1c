/*
 * Serves chat over one netty-socketio server whose event handlers, registered in the constructor
 * through on(), all run under this object's lock, and whose exceptions are printed and dropped.
 * Auth1 links a socket to a member's code in online and codes; an unknown code gets result_auth
 * false and stays unlinked, so events sent to it reach no one. send() fans an event out to every
 * socket of a code. When a member's last socket drops, left() tells each member he was writing to
 * remove_typing and each online friend hors_ligne. Files sits ahead of socket.io's authorize
 * handler and answers the plain HTTP paths.
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's chat server (socket.io's 1.x protocol, which socket.io-client 0.8.3 speaks,
 * served by netty-socketio), on the port StubServer gives it. Members authenticate with their md5 code
 * (Auth1) and are routed by it: messages, typing, seen, online and offline, likes, comments and blog
 * invitations. The same port answers POST /getMessage from the Store's messages, takes the chat's
 * pictures and voice messages (POST /upload, the file as image1 under key "images" or "voice") and
 * serves them back at GET /images/..., /voice/....
 */
public class ChatServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final Store store;
    private final SocketIOServer io;
    private final Channel channel;
    /** Each member's sockets by code, and each socket's code. */
    private final Map<String, Set<SocketIOClient>> online = new HashMap<>();
    private final Map<UUID, String> codes = new HashMap<>();
    /** Whom each member is writing to, told remove_typing when the writer leaves. */
    private final Map<String, Set<String>> writingTo = new HashMap<>();

    private interface Handler {
        void handle(SocketIOClient client, String data) throws Exception;
    }

    ChatServer(Store store, int port) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setMaxHttpContentLength(10 << 20);
        // Long polling only: no upgrade to a websocket, during which a packet could be held back.
        config.setTransports(Transport.POLLING);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(AUTHORIZE_HANDLER, "files", new Files());
            }
        });
        on("Auth1", (client, data) -> auth(client, new JSONArray(data).getString(0)));
        on("friends_online", (client, data) -> {
            JSONArray codes = new JSONArray();
            for (String friend : onlineFriends(data)) {
                codes.put(new JSONObject().put("code", friend));
            }
            client.sendEvent("result_friends", new JSONObject().put("success", true).put("subjet", codes).toString());
        });
        on("send_msg", (client, data) -> {
            JSONObject m = new JSONObject(data);
            String from = m.getString("from");
            store.addMessage(from, m.getString("to"), m.getString("message"), m.optInt("type", 3), m.optString("media"));
            stopWriting(from, m.getString("to"));
            send(m.getString("to"), "received_msg", new JSONObject().put("success", true).put("info_response",
                    new JSONObject(data).put("message", utf8(m.getString("message")))));
            client.sendEvent("ack_msg", new JSONObject().put("id", m.getString("id")).toString());
            for (SocketIOClient other : sockets(from)) {
                if (other != client) {
                    other.sendEvent("msg_for_me", new JSONObject().put("success", true).put("info_response",
                            new JSONObject().put("to", m.getString("to")).put("message", m.getString("message"))).toString());
                }
            }
        });
        on("writing", (client, data) -> {
            JSONObject m = new JSONObject(data);
            writingTo.computeIfAbsent(m.getString("from"), k -> new HashSet<>()).add(m.getString("to"));
            send(m.getString("to"), "is_writing", new JSONObject().put("success", true)
                    .put("info_response", new JSONObject().put("from", m.getString("from"))));
        });
        on("vu", (client, data) -> {
            JSONObject m = new JSONObject(data);
            send(m.getString("to"), "c_un_vu", new JSONObject().put("code", m.getString("from")));
        });
        on("jaime", (client, data) -> relay(data, "code", "liked"));
        on("commentaire", (client, data) -> relay(data, "code", "commented"));
        on("invitation_sub", (client, data) -> invite(data, "invitation_blog", "received_invite_to_sub"));
        on("invitation_admin", (client, data) -> invite(data, "admin_to_blog", "received_invite_to_admin"));
        io.addDisconnectListener(this::left);
        channel = ((ChannelFuture) io.startAsync()).syncUninterruptibly().channel();
    }

    /** Frees the port at once; the server's threads end in the background. */
    void stop() {
        for (SocketIOClient client : io.getAllClients()) {
            client.disconnect();
        }
        channel.close().syncUninterruptibly();
        new Thread(io::stop).start();
    }

    /** Text as a UTF-8 byte string, as the app's UTF8.decode reads it. */
    static String utf8(String text) {
        return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }

    private void on(String event, Handler handler) {
        io.addEventListener(event, Object.class, (client, data, ack) -> {
            synchronized (this) {
                try {
                    handler.handle(client, data instanceof String ? (String) data : JSON.writeValueAsString(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Set<SocketIOClient> sockets(String code) {
        return online.getOrDefault(code, new HashSet<>());
    }

    private void send(String code, String event, JSONObject data) {
        for (SocketIOClient client : sockets(code)) {
            client.sendEvent(event, data.toString());
        }
    }

    private List<String> onlineFriends(String code) throws JSONException {
        List<String> friends = new ArrayList<>();
        JSONObject user = store.userByCode(code);
        for (int id : user == null ? new ArrayList<Integer>() : store.friendIds(user.getInt("id_utilisateur"))) {
            String friend = Store.code(store.user("id_utilisateur", "" + id));
            if (online.containsKey(friend)) {
                friends.add(friend);
            }
        }
        return friends;
    }

    private void auth(SocketIOClient client, String code) throws JSONException {
        boolean known = store.userByCode(code) != null;
        if (known) {
            codes.put(client.getSessionId(), code);
            if (!online.containsKey(code)) {
                for (String friend : onlineFriends(code)) {
                    send(friend, "notif_user_online", new JSONObject().put("success", true)
                            .put("informations", new JSONObject().put("code", code)));
                }
            }
            online.computeIfAbsent(code, k -> new HashSet<>()).add(client);
        }
        client.sendEvent("result_auth", new JSONObject().put("success", known).toString());
    }

    private void stopWriting(String from, String to) {
        if (writingTo.containsKey(from)) {
            writingTo.get(from).remove(to);
        }
    }

    private synchronized void left(SocketIOClient client) {
        String code = codes.remove(client.getSessionId());
        if (code == null || !sockets(code).remove(client) || !sockets(code).isEmpty()) {
            return;
        }
        online.remove(code);
        try {
            for (String to : writingTo.getOrDefault(code, new HashSet<>())) {
                send(to, "remove_typing", new JSONObject().put("success", true)
                        .put("info_response", new JSONObject().put("from", code)));
            }
            writingTo.remove(code);
            for (String friend : onlineFriends(code)) {
                send(friend, "hors_ligne", new JSONObject().put("code", code));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A like, comment or blog invitation, to the member whose id the key holds (for a blog comment the
     * key holds the blog's id: its owner), with the sender's id as id_amis.
     */
    private void relay(String data, String key, String event) throws JSONException {
        JSONObject m = new JSONObject(data);
        String to = m.getString(key);
        if ("comment_blog".equals(m.optString("tag"))) {
            to = store.blog(to).getString("id_user");
        }
        JSONObject user = store.user("id_utilisateur", to);
        if (user != null) {
            send(Store.code(user), event, new JSONObject().put("id_amis", m.has("id_user") ? m.get("id_user") : m.get("id_from"))
                    .put("notif_type", m.optString("tag", m.optString("type2"))).put("json", m.get("json")));
        }
    }

    /**
     * A blog invitation, kept by the Store (from the blog's owner or an admin only) with the notification
     * it makes, then relayed.
     */
    private void invite(String data, String type, String event) throws JSONException {
        JSONObject m = new JSONObject(data);
        if (!store.inviteToBlog(m.getString("id_from"), m.getString("id_to"), m.getString("id_publication"), type).getBoolean("error")) {
            store.notifyMember(m.get("id_from"), m.get("id_to"), m.getString("type2"), m.get("id_publication"));
            relay(data, "id_to", event);
        }
    }

    /** POST /getMessage and the chat's pictures and voice messages; anything else goes on to socket.io. */
    private class Files extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            String path = msg instanceof FullHttpRequest ? new QueryStringDecoder(((FullHttpRequest) msg).uri()).path() : "";
            byte[] body;
            if (path.equals("/getMessage")) {
                Map<String, String> p = StubServer.readForm(((FullHttpRequest) msg).content().toString(StandardCharsets.UTF_8));
                body = store.conversation(p.get("from"), p.get("to")).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/upload")) {
                HttpPostRequestDecoder form = new HttpPostRequestDecoder((FullHttpRequest) msg);
                String key = ((Attribute) form.getBodyHttpData("key")).getValue();
                String name = UUID.randomUUID() + (key.equals("voice") ? ".wav" : ".jpg");
                store.putFile("/" + key + "/" + name, ((FileUpload) form.getBodyHttpData("image1")).get());
                form.destroy();
                body = new JSONObject().put("error", false).put("media", name).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/images/") || path.startsWith("/voice/")) {
                body = store.file(path);
            } else {
                ctx.fireChannelRead(msg);
                return;
            }
            ((FullHttpRequest) msg).release();
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    body == null ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.OK,
                    Unpooled.wrappedBuffer(body == null ? new byte[0] : body));
            response.headers().set("Content-Type", !path.startsWith("/images/") && !path.startsWith("/voice/") ? "application/json; charset=utf-8"
                    : path.startsWith("/voice/") ? "audio/wav" : "image/jpeg");
            response.headers().set("Content-Length", response.content().readableBytes());
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
