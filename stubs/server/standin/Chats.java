// Part of the stand-in dating service: mails and chats, chat rooms, SMS chat and phone numbers.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Private chats (mails), chat rooms with their socket RPCs, SMS chats and the phone number they go to.
 */
class Chats {

    static class Room {
        final String title;

        final Set<String> users = new LinkedHashSet<>();

        final List<JsonObject> messages = new ArrayList<>();

        Room(String title) {
            this.title = title;
        }
    }

    static void register(DatingServer server) {
        server.rooms.put("lounge", new Room("Lounge"));
        server.rooms.put("travel", new Room("Travel and holidays"));
        server.on("/mail/chats", r -> chats(server, r.user()));
        server.on("/mail/history", r -> history(server, r));
        server.on("/mail/send", r -> send(server, r));
        server.on("/chatrooms/list", r -> rooms(server));
        server.on("/chatrooms/users", r -> roomUsers(server, r));
        server.on("/chatrooms/messages", r -> roomMessages(server, r));
        server.on("/chatrooms/send", r -> roomSend(server, r));
        server.rpcs.put("chatrooms.joinRoom", (user, params) -> join(server, user, params.get("rid").getAsString()));
        server.rpcs.put("chatrooms.leaveRoom", (user, params) -> {
            Room room = server.rooms.get(params.get("rid").getAsString());
            if (room != null) {
                room.users.remove(user.id);
            }
            return Sockets.result("SUCCESS", new JsonObject());
        });
        server.on("/sms/startChat", r -> {
            r.user();
            if (!other(server, r.param("userId")).profile.has("msisdn")) {
                throw new DatingServer.Failure("This member takes no SMS chats");
            }
            // Carrier billing: only a member with one-click billing (setOneClick) gets the chat paid.
            if (!r.user().oneClick) {
                throw new DatingServer.Failure("The SMS chat was not paid");
            }
            return new JsonObject();
        });
        // The add-phone dialog's profile update; any other profile fields go to the handler already there.
        DatingServer.Handler update = server.handlers.get("/user/update");
        server.on("/user/update", r -> {
            if (r.param("msisdn") != null) {
                r.user().profile.addProperty("msisdn", r.param("msisdn"));
            }
            return update == null ? new JsonObject() : update.handle(r);
        });
    }

    /** The mail as the viewer may see it: mails to an unpaid member can't be read. */
    static JsonObject mailFor(DatingServer server, JsonObject mail, User viewer) {
        JsonObject seen = mail.deepCopy();
        boolean canBeRead = viewer.paid || !viewer.id.equals(mail.get("to").getAsString());
        seen.addProperty("canBeRead", canBeRead);
        if (!canBeRead) {
            seen.addProperty("body", "Upgrade your membership to read this message");
        }
        seen.add("sender", server.profile(server.users.get(mail.get("from").getAsString())));
        return seen;
    }

    private static User other(DatingServer server, String id) {
        User user = id == null ? null : server.users.get(id);
        if (user == null) {
            throw new DatingServer.Failure("This user does not exist");
        }
        return user;
    }

    private static Room room(DatingServer server, String rid) {
        Room room = rid == null ? null : server.rooms.get(rid);
        if (room == null) {
            throw new DatingServer.Failure("This chat room does not exist");
        }
        return room;
    }

    /** A chat per user the member exchanged mails with, latest mail first; unread = their mails not read yet. */
    private static Object chats(DatingServer server, User me) {
        Map<String, JsonObject> chats = new LinkedHashMap<>();
        for (int i = server.mails.size() - 1; i >= 0; i--) {
            JsonObject mail = server.mails.get(i);
            String from = mail.get("from").getAsString();
            String to = mail.get("to").getAsString();
            String mate = from.equals(me.id) ? to : to.equals(me.id) ? from : null;
            if (mate == null) {
                continue;
            }
            JsonObject chat = chats.computeIfAbsent(mate, id -> {
                JsonObject created = new JsonObject();
                created.add("user", server.profile(server.users.get(id)));
                created.addProperty("unread", 0);
                return created;
            });
            if (to.equals(me.id) && !mail.get("read").getAsBoolean()) {
                chat.addProperty("unread", chat.get("unread").getAsInt() + 1);
            }
        }
        return server.data("chats", chats.values());
    }

    /** The mails between the two: skip the offset newest, take limit, oldest first; readable ones to me get read. */
    private static Object history(DatingServer server, DatingServer.Request r) {
        User me = r.user();
        String mate = other(server, r.param("userId")).id;
        List<JsonObject> between = new ArrayList<>();
        for (JsonObject mail : server.mails) {
            String from = mail.get("from").getAsString();
            String to = mail.get("to").getAsString();
            if (from.equals(me.id) && to.equals(mate) || from.equals(mate) && to.equals(me.id)) {
                between.add(mail);
            }
        }
        int end = Math.max(0, between.size() - r.intParam("offset", 0));
        JsonArray messages = new JsonArray();
        for (JsonObject mail : between.subList(Math.max(0, end - r.intParam("limit", 20)), end)) {
            JsonObject seen = mailFor(server, mail, me);
            if (seen.get("canBeRead").getAsBoolean() && mail.get("to").getAsString().equals(me.id)) {
                mail.addProperty("read", true);
            }
            messages.add(seen);
        }
        return server.data("messages", messages);
    }

    private static Object send(DatingServer server, DatingServer.Request r) {
        User me = r.user();
        User to = other(server, r.param("userId"));
        String body = r.param("body") == null ? "" : r.param("body").trim();
        if (body.isEmpty()) {
            throw new DatingServer.Failure("Please write a message");
        }
        if (!me.paid) {
            throw new DatingServer.Failure("Upgrade your membership to write messages");
        }
        if (me.blackList.contains(to.id) || to.blackList.contains(me.id)) {
            throw new DatingServer.Failure("You can't write to this member");
        }
        return mailFor(server, server.sendMail(me.id, to.id, body), me);
    }

    private static Object rooms(DatingServer server) {
        JsonArray rooms = new JsonArray();
        for (Map.Entry<String, Room> entry : server.rooms.entrySet()) {
            JsonObject room = new JsonObject();
            room.addProperty("rid", entry.getKey());
            room.addProperty("title", entry.getValue().title);
            room.addProperty("usersCount", entry.getValue().users.size());
            rooms.add(room);
        }
        return server.data("rooms", rooms);
    }

    private static Object roomUsers(DatingServer server, DatingServer.Request r) {
        List<String> ids = new ArrayList<>(room(server, r.param("rid")).users);
        int offset = Math.min(ids.size(), r.intParam("offset", 0));
        JsonArray users = new JsonArray();
        for (String id : ids.subList(offset, Math.min(ids.size(), offset + r.intParam("limit", 30)))) {
            users.add(server.profile(server.users.get(id)));
        }
        return server.data("users", users);
    }

    /** Messages with time >= since, oldest first; since = 0 gives the last 50. */
    private static Object roomMessages(DatingServer server, DatingServer.Request r) {
        List<JsonObject> all = room(server, r.param("rid")).messages;
        long since = Long.parseLong(r.param("since") == null ? "0" : r.param("since"));
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : since == 0 ? all.subList(Math.max(0, all.size() - 50), all.size()) : all) {
            if (message.get("time").getAsLong() >= since) {
                messages.add(message);
            }
        }
        return server.data("messages", messages);
    }

    private static Object roomSend(DatingServer server, DatingServer.Request r) {
        User me = r.user();
        Room room = room(server, r.param("rid"));
        String body = r.param("body") == null ? "" : r.param("body").trim();
        if (!room.users.contains(me.id)) {
            throw new DatingServer.Failure("Join the room first");
        }
        if (body.isEmpty()) {
            throw new DatingServer.Failure("Please write a message");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", r.param("rid") + "-" + (room.messages.size() + 1));
        message.addProperty("from", me.id);
        message.addProperty("body", body);
        message.addProperty("time", System.currentTimeMillis());
        message.add("sender", server.profile(me));
        room.messages.add(message);
        return message;
    }

    /** Paid members join; others get an ERROR whose data.body is the payment action. */
    private static JsonObject join(DatingServer server, User user, String rid) {
        Room room = server.rooms.get(rid);
        if (room == null) {
            return Sockets.result("ERROR", null);
        }
        if (!user.paid) {
            return Sockets.result("ERROR", server.data("body", "/pay/membership?zone=chat_rooms"));
        }
        room.users.add(user.id);
        return Sockets.result("SUCCESS", new JsonObject());
    }
}
