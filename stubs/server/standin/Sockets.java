// Part of the stand-in dating service: its socket server (room RPCs and pushes to members).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * The stand-in service's socket side: answers RPC calls with the methods in
 * DatingServer.rpcs and pushes messages to the connections of a user. A connection belongs to the
 * session its handshake header X-Session names.
 */
class Sockets extends WebSocketServer {

    /** Answers an RPC call of the user with its result {"status", "data"}. */
    interface Method {
        JsonObject call(User user, JsonObject params);
    }

    private final DatingServer server;

    private final CountDownLatch started = new CountDownLatch(1);

    Sockets(DatingServer server, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.server = server;
        setReuseAddr(true);
    }

    void open() {
        start();
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void shut() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static JsonObject result(String status, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.add("data", data);
        return result;
    }

    /** Sends {"message": name, "data": data} to every connection of the user. */
    void push(String userId, String name, JsonElement data) {
        JsonObject message = new JsonObject();
        message.addProperty("message", name);
        message.add("data", data);
        for (WebSocket connection : getConnections()) {
            if (userId.equals(server.sessions.get(connection.<String>getAttachment()))) {
                connection.send(message.toString());
            }
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        connection.setAttachment(handshake.getFieldValue("X-Session"));
    }

    @Override
    public void onMessage(WebSocket connection, String text) {
        JsonObject call = JsonParser.parseString(text).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.add("id", call.get("id"));
        synchronized (server) {
            User user = server.users.get(server.sessions.get(connection.<String>getAttachment()));
            Method method = server.rpcs.get(call.get("method").getAsString());
            reply.add("result", user == null || method == null ? result("ERROR", null)
                    : method.call(user, call.getAsJsonObject("params")));
        }
        connection.send(reply.toString());
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
    }
}
