/*
 * Stands in for the dating service the app talks to, which these machines can't reach. It keeps its
 * members and their likes, mails, rooms, settings and payment state in memory and answers the
 * client's requests by computing from what it stores. It is a billing service
 * too: every user is unpaid until a test marks them paid with setPaid.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DatingServer {

    /** Answers one request with the reply's data; throws Failure for an ERROR reply. */
    public interface Handler {
        Object handle(Request request);
    }

    /** An ERROR reply; the message goes to meta.error and is shown to the user. */
    public static class Failure extends RuntimeException {
        public Failure(String message) {
            super(message);
        }
    }

    public class Request {

        final Map<String, String> params;

        final String session;

        Request(Map<String, String> params, String session) {
            this.params = params;
            this.session = session;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        /** The session's user; a request without a live session fails. */
        public User user() {
            User user = session == null ? null : users.get(sessions.get(session));
            if (user == null) {
                throw new Failure("Please log in");
            }
            return user;
        }
    }

    static final String[] ZONES = {"mysettings_upstatus", "sidebar_communbanner", "userprofile_communbanner",
            "userprofile_bigphoto", "userprofile_morephoto", "userprofile_lookingfor", "userprofile_uptoread",
            "userprofile_uptowrite", "safe_mode_full", "search", "who_liked_me", "like_or_not", "full_member",
            "top_in_like_gallery", "special_delivery", "disable_adds", "show_sexy_photos", "my_liked_users"};

    /** Property name, then its values; a value's id is its 1-based position. */
    static final String[][] DICTIONARY = {
            {"build", "Slim", "Average", "Athletic", "A few extra pounds"},
            {"children", "None", "Living with me", "Not living with me"},
            {"drink", "Never", "Socially", "Often"},
            {"education", "High school", "College", "University", "Postgraduate"},
            {"eyeColor", "Blue", "Brown", "Green", "Grey", "Hazel"},
            {"hairColor", "Black", "Blond", "Brown", "Red", "Grey", "Bald"},
            {"height", "Under 160 cm", "160-170 cm", "170-180 cm", "180-190 cm", "Over 190 cm"},
            {"income", "Under $25,000", "$25,000-$50,000", "$50,000-$100,000", "Over $100,000"},
            {"living", "Alone", "With children", "With roommates", "With family"},
            {"maritalStatus", "Single", "Divorced", "Widowed", "Separated"},
            {"pierced", "No", "Ears", "Other"},
            {"race", "Asian", "Black", "Hispanic", "Mixed", "White", "Other"},
            {"religion", "Buddhist", "Christian", "Hindu", "Jewish", "Muslim", "None", "Other"},
            {"sexualOrientation", "Straight", "Gay", "Bisexual"},
            {"smoke", "Never", "Sometimes", "Often"},
            {"tattoo", "No", "Small", "Large"},
            {"weight", "Under 60 kg", "60-75 kg", "75-90 kg", "Over 90 kg"},
            {"naughtyMode", "Off", "Flirty", "Naughty"}};

    final Gson gson = new Gson();

    final Map<String, Handler> handlers = new HashMap<>();

    final Map<String, User> users = new LinkedHashMap<>();

    /** Session id -> user id. */
    final Map<String, String> sessions = new HashMap<>();

    /** Private messages: {"id", "from", "to", "body", "time", "read"}. */
    final List<JsonObject> mails = new ArrayList<>();

    /** Chat room id -> the room (Chats.Room: title, users in it, messages). */
    final Map<String, Chats.Room> rooms = new LinkedHashMap<>();

    /** Socket RPC method name (e.g. "chatrooms.joinRoom") -> its answer. */
    final Map<String, Sockets.Method> rpcs = new HashMap<>();

    private Sockets sockets;

    final Map<String, byte[]> photoFiles = new HashMap<>();

    /** Remarketing placement -> its banners {imageUrl, url} (addBanner). */
    final Map<String, List<JsonObject>> banners = new HashMap<>();

    /** The oldest Android app version served. */
    String minVersion = "1.0";

    /** While set, every request is answered {"status":"MAINTENANCE"} without data. */
    private boolean maintenance;

    private HttpServer http;

    private byte[] placeholder;

    private int nextId = 1;

    public DatingServer() {
        on("/user/register", this::register);
        on("/user/login", this::login);
        on("/user/restorePassword", this::restorePassword);
        on("/user/logout", this::logout);
        on("/graph", this::graph);
        on("/userLikes/getUsersYouLiked", this::usersYouLiked);
        on("/flirtcast/send", this::sendFlirtcast);
        on("/geo/updateLocation", r -> location(r.user()));
        Search.register(this);
        Matches.register(this);
        OwnProfile.register(this);
        Chats.register(this);
        LikeOrNot.register(this);
        Lists.register(this);
        Auth.register(this);
        Settings.register(this);
        Payment.register(this);
    }

    /** Adds (or replaces) the handler of a path; query string and form parameters reach it merged. */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public DatingServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        sockets = new Sockets(this, port == 0 ? 0 : port + 1);
        sockets.open();
        return this;
    }

    public void stop() {
        http.stop(0);
        sockets.shut();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The socket server's URL (port = the HTTP port + 1, or a free one when started on port 0). */
    public String getSocketUrl() {
        return "ws://127.0.0.1:" + sockets.getPort();
    }

    // region test and seed calls

    /** Adds a member; fields are name/value pairs of the profile (dictionary properties by title). */
    public synchronized String addUser(String email, String password, Object... fields) {
        User user = new User(String.valueOf(nextId++), email, password);
        for (int i = 0; i < fields.length; i += 2) {
            setField(user, (String) fields[i], fields[i + 1]);
        }
        users.put(user.id, user);
        return user.id;
    }

    public synchronized void addLike(String fromId, String toId) {
        users.get(fromId).likes.put(toId, System.currentTimeMillis());
    }

    public synchronized void addLike(String fromId, String toId, long time) {
        users.get(fromId).likes.put(toId, time);
    }

    /** Puts the user in an A/B split (a SplitType name). */
    public synchronized void addSplit(String userId, String split) {
        if (!users.get(userId).profile.has("splits")) {
            users.get(userId).profile.add("splits", new JsonArray());
        }
        users.get(userId).profile.getAsJsonArray("splits").add(split);
    }

    /** fromId blocks toId (puts them on fromId's black list). */
    public synchronized void block(String fromId, String toId) {
        users.get(fromId).blackList.add(toId);
    }

    public synchronized void setMinVersion(String version) {
        minVersion = version;
    }

    public synchronized void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** Adds a remarketing banner to a placement (search, view_profile, menu, profile). */
    public synchronized void addBanner(String placement, String imageUrl, String url) {
        JsonObject banner = new JsonObject();
        banner.addProperty("imageUrl", imageUrl);
        banner.addProperty("url", url);
        banners.computeIfAbsent(placement, p -> new ArrayList<>()).add(banner);
    }

    public synchronized void setPaid(String userId, boolean paid) {
        users.get(userId).paid = paid;
    }

    public synchronized void setOneClick(String userId, boolean oneClick) {
        users.get(userId).oneClick = oneClick;
    }

    /** Ids of the user's favourites, then of the users they winked at. */
    public synchronized List<List<String>> favouritesAndWinks(String userId) {
        return List.of(new ArrayList<>(users.get(userId).favourites), new ArrayList<>(users.get(userId).winks));
    }

    /** Bodies of the mails the user received, oldest first. */
    public synchronized List<String> mailsTo(String userId) {
        List<String> bodies = new ArrayList<>();
        for (JsonObject mail : mails) {
            if (mail.get("to").getAsString().equals(userId)) {
                bodies.add(mail.get("body").getAsString());
            }
        }
        return bodies;
    }

    /** Gives the user a photo (the placeholder image) of the given level (NORMAL, SEXY, HARD); returns its id. */
    public synchronized String addPhoto(String userId, String level) {
        if (placeholder == null) {
            try (InputStream in = DatingServer.class.getResourceAsStream("placeholder.png")) {
                placeholder = in.readAllBytes();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String photoId = UUID.randomUUID().toString();
        photoFiles.put(photoId, placeholder);
        JsonObject photo = new JsonObject();
        photo.addProperty("photoId", photoId);
        photo.addProperty("level", level);
        users.get(userId).photos.add(photo);
        return photoId;
    }

    // endregion

    // region handlers

    private Object register(Request r) {
        String scenario = r.param("UserForm[scenario]");
        if ("fbRegister".equals(scenario) || "googleRegister".equals(scenario)) {
            // The token is the member's key: it names a member by e-mail address, or a new member is made
            // with the gender that the request sends.
            String token = r.param(scenario.equals("fbRegister") ? "UserForm[fbUserAccessToken]" : "UserForm[googleUserAccessToken]");
            User user = findByEmail(token);
            if (user == null && r.param("UserForm[gender]") == null) {
                throw new Failure("A gender is needed to register");
            }
            return openSession(user != null ? user
                    : users.get(addUser(token, UUID.randomUUID().toString(), "gender", r.param("UserForm[gender]"))));
        }
        if (!"register".equals(scenario)) {
            throw new Failure("This way of registering is not offered");
        }
        String email = r.param("UserForm[email]");
        String password = r.param("UserForm[password]");
        if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
            throw new Failure("Please enter an e-mail address and a password");
        }
        if (findByEmail(email) != null) {
            throw new Failure("This e-mail address is already registered");
        }
        String id = addUser(email, password, "screenName", r.param("UserForm[login]"),
                "gender", r.param("UserForm[gender]"), "city", r.param("UserForm[location]"),
                "locationString", r.param("UserForm[location]"));
        User user = users.get(id);
        LocalDate birthday = LocalDate.of(r.intParam("UserForm[year]", 1960), r.intParam("UserForm[month]", 1),
                r.intParam("UserForm[day]", 1));
        user.profile.addProperty("birthday", birthday.toString());
        user.profile.addProperty("age", Period.between(birthday, LocalDate.now()).getYears());
        if (r.param("UserForm[sexual_orientation]") != null) {
            setField(user, "sexualOrientation", r.param("UserForm[sexual_orientation]"));
        }
        user.profile.addProperty("registrationDate", LocalDate.now().toString());
        return openSession(user);
    }

    private Object login(Request r) {
        User user = findByEmail(r.param("email"));
        if (user == null || !user.password.equals(r.param("password"))) {
            throw new Failure("Wrong e-mail address or password");
        }
        return openSession(user);
    }

    private Object restorePassword(Request r) {
        if (findByEmail(r.param("email")) == null) {
            throw new Failure("No account uses this e-mail address");
        }
        return new JsonObject();
    }

    private Object logout(Request r) {
        sessions.remove(r.session);
        return new JsonObject();
    }

    /** The requested keys of a user (the session's own user when no uid is given). */
    private Object graph(Request r) {
        User viewer = r.user();
        User user = r.param("uid") == null ? viewer : users.get(r.param("uid"));
        if (user == null) {
            throw new Failure("This user does not exist");
        }
        if (user != viewer) {
            addActivity(user.id, "VISITOR", viewer.id);
        }
        JsonObject all = profile(user, viewer);
        all.add("user_attributes_dictionaries", dictionaries());
        all.add("analyticsData", analytics(user));
        all.add("splits", user.profile.has("splits") ? user.profile.get("splits") : new JsonArray());
        all.addProperty("isCommunicationAllowed", user != viewer && !viewer.blackList.contains(user.id)
                && !user.blackList.contains(viewer.id));
        // Payment zones are the viewer's: they gate what the viewer may do.
        all.addProperty("payment_status", viewer.paid ? "paid" : "unpaid");
        JsonObject zones = new JsonObject();
        for (String zone : ZONES) {
            JsonObject banner = new JsonObject();
            banner.addProperty("action", viewer.paid ? "" : "/pay/membership?zone=" + zone);
            zones.add(zone, banner);
        }
        all.add("behaviour_banner", zones);
        return pick(all, JsonParser.parseString(r.param("graph")));
    }

    private Object usersYouLiked(Request r) {
        User user = r.user();
        List<Map.Entry<String, Long>> likes = new ArrayList<>(user.likes.entrySet());
        // Newest like first; of likes stored in the same millisecond, the last stored first.
        Collections.reverse(likes);
        likes.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        int offset = r.intParam("offset", 0);
        int end = Math.min(likes.size(), offset + r.intParam("limit", 16));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> like : likes.subList(Math.min(offset, end), end)) {
            JsonObject item = new JsonObject();
            item.add("user", profile(users.get(like.getKey())));
            item.addProperty("time", like.getValue());
            list.add(item);
        }
        return data("users", list);
    }

    /** Mails the message to every user of the sender's target gender, or to those in the sender's activities. */
    private Object sendFlirtcast(Request r) {
        User sender = r.user();
        JsonObject form = JsonParser.parseString(r.param("data")).getAsJsonObject();
        if (!form.has("message") || form.get("message").getAsString().trim().isEmpty()) {
            throw new Failure("Please write a message");
        }
        Set<String> recipients = new LinkedHashSet<>();
        if (form.has("type") && "byActivities".equals(form.get("type").getAsString())) {
            for (JsonObject activity : sender.activities) {
                recipients.add(activity.get("from").getAsString());
            }
        } else {
            for (User user : users.values()) {
                if (string(user.profile, "gender").equals(string(sender.profile, "targetGender"))) {
                    recipients.add(user.id);
                }
            }
        }
        recipients.remove(sender.id);
        recipients.removeIf(id -> sender.blackList.contains(id) || users.get(id).blackList.contains(sender.id));
        for (String id : recipients) {
            sendMail(sender.id, id, form.get("message").getAsString());
        }
        return new JsonObject();
    }

    // endregion

    // region helpers shared by handlers

    User findByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(String.valueOf(email))) {
                return user;
            }
        }
        return null;
    }

    /** {key: value}, the data of most replies. */
    JsonObject data(String key, Object value) {
        JsonObject data = new JsonObject();
        data.add(key, gson.toJsonTree(value));
        return data;
    }

    JsonObject openSession(User user) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.id);
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", session);
        return data;
    }

    /** Stores a mail and pushes it to the recipient's open sockets; returns the stored mail. */
    public synchronized JsonObject sendMail(String fromId, String toId, String body) {
        JsonObject mail = new JsonObject();
        mail.addProperty("id", String.valueOf(mails.size() + 1));
        mail.addProperty("from", fromId);
        mail.addProperty("to", toId);
        mail.addProperty("body", body);
        mail.addProperty("time", System.currentTimeMillis());
        mail.addProperty("read", false);
        mails.add(mail);
        push(toId, "notifications.newMail", Chats.mailFor(this, mail, users.get(toId)));
        return mail;
    }

    /** Sends {"message": name, "data": data} over the user's open sockets. */
    void push(String userId, String name, JsonElement data) {
        if (sockets != null) {
            sockets.push(userId, name, data);
        }
    }

    /** Records an activity (WINK, VISITOR, ASK_FOR_PHOTO...) of fromId towards toId and pushes it to toId. */
    public synchronized void addActivity(String toId, String type, String fromId) {
        JsonObject activity = new JsonObject();
        activity.addProperty("id", UUID.randomUUID().toString());
        activity.addProperty("type", type);
        activity.addProperty("from", fromId);
        activity.addProperty("time", System.currentTimeMillis());
        activity.addProperty("unread", true);
        users.get(toId).activities.add(activity);
        JsonObject pushed = activity.deepCopy();
        pushed.add("user", profile(users.get(fromId)));
        push(toId, "notifications.newActivity", pushed);
    }

    /** Puts the user in the chat room, as if they had joined it. */
    public synchronized void enterRoom(String userId, String roomId) {
        rooms.get(roomId).users.add(userId);
    }

    /** Closes the chat room: its users are pushed chatrooms.closeRoom and leave it. */
    public synchronized void closeRoom(String roomId) {
        for (String userId : rooms.get(roomId).users) {
            push(userId, "chatrooms.closeRoom", new JsonObject());
        }
        rooms.get(roomId).users.clear();
    }

    /** The user as the client's Profile reads them, without the graph-only keys. */
    JsonObject profile(User user) {
        JsonObject profile = user.profile.deepCopy();
        profile.addProperty("id", user.id);
        JsonArray photos = new JsonArray();
        for (JsonObject stored : user.photos) {
            String url = getUrl() + "/photos/" + stored.get("photoId").getAsString() + ".png";
            JsonObject photo = new JsonObject();
            photo.add("photoId", stored.get("photoId"));
            photo.addProperty("avatarUrl", url);
            photo.addProperty("previewUrl", url);
            photo.addProperty("fullSizeUrl", url);
            JsonObject attributes = new JsonObject();
            attributes.add("level", stored.get("level"));
            photo.add("attributes", attributes);
            photos.add(photo);
        }
        profile.add("photos", photos);
        profile.addProperty("photoCount", photos.size());
        profile.add("photo", photos.size() > 0 ? photos.get(0) : JsonNull.INSTANCE);
        profile.addProperty("isPaid", user.paid);
        JsonObject safeMode = new JsonObject();
        // A member added with "safeModeAvailable", false is not offered safe mode.
        safeMode.addProperty("available", !profile.has("safeModeAvailable") || profile.remove("safeModeAvailable").getAsBoolean());
        safeMode.addProperty("mode", user.safeMode);
        profile.add("safeModeSettings", safeMode);
        JsonObject smsChat = new JsonObject();
        smsChat.addProperty("smsChatAvailable", user.profile.has("msisdn"));
        smsChat.addProperty("oneClickAvailable", user.oneClick);
        profile.add("smsChatData", smsChat);
        return profile;
    }

    /** The user as the viewer sees them: whether the viewer favourited or winked at them, and the miles between them. */
    JsonObject profile(User user, User viewer) {
        JsonObject profile = profile(user);
        profile.addProperty("isFavorite", viewer.favourites.contains(user.id));
        profile.addProperty("isWinked", viewer.winks.contains(user.id));
        profile.remove("distance");
        if (user.profile.has("latitude") && viewer.profile.has("latitude")) {
            double lat1 = Math.toRadians(viewer.profile.get("latitude").getAsDouble());
            double lat2 = Math.toRadians(user.profile.get("latitude").getAsDouble());
            double dLon = Math.toRadians(user.profile.get("longitude").getAsDouble() - viewer.profile.get("longitude").getAsDouble());
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            profile.addProperty("distance", Math.round(3958.8 * 2 * Math.asin(Math.sqrt(h)) * 10) / 10.0);
        }
        return profile;
    }

    JsonObject location(User user) {
        JsonObject location = new JsonObject();
        for (String key : new String[]{"city", "country", "countryCode", "locationString", "latitude", "longitude"}) {
            if (user.profile.has(key)) {
                location.add(key, user.profile.get(key));
            }
        }
        return location;
    }

    private JsonObject analytics(User user) {
        JsonObject analytics = new JsonObject();
        analytics.addProperty("userId", user.id);
        analytics.addProperty("gender", string(user.profile, "gender"));
        analytics.addProperty("paidStatus", user.paid ? "paid" : "free");
        analytics.addProperty("everPaid", user.paid ? "yes" : "no");
        analytics.addProperty("regPlatform", "android");
        analytics.addProperty("registrationDate", string(user.profile, "registrationDate"));
        return analytics;
    }

    private static JsonObject dictionaries() {
        JsonObject fields = new JsonObject();
        for (String[] property : DICTIONARY) {
            JsonArray values = new JsonArray();
            for (int i = 1; i < property.length; i++) {
                JsonObject value = new JsonObject();
                value.addProperty("id", String.valueOf(i));
                value.addProperty("title", property[i]);
                values.add(value);
            }
            fields.add(property[0], values);
        }
        JsonObject dictionaries = new JsonObject();
        dictionaries.add("fields", fields);
        return dictionaries;
    }

    private static boolean isDictionaryProperty(String name) {
        for (String[] property : DICTIONARY) {
            if (property[0].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Sets a profile field; a dictionary property is kept as {"id": title}, as the client expects. */
    static void setField(User user, String name, Object value) {
        if (value == null) {
            return;
        }
        if (isDictionaryProperty(name)) {
            JsonObject property = new JsonObject();
            property.addProperty("id", value.toString());
            user.profile.add(name, property);
        } else if (value instanceof Number) {
            user.profile.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            user.profile.addProperty(name, (Boolean) value);
        } else {
            user.profile.addProperty(name, value.toString());
        }
        if (name.equals("gender") && !user.profile.has("targetGender")) {
            String target = value.equals("male") ? "female" : "male";
            user.profile.addProperty("targetGender", target);
            JsonObject looking = new JsonObject();
            looking.addProperty("gender", target);
            looking.addProperty("distance", 50);
            user.profile.add("looking", looking);
        }
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The keys of the graph found in all; a nested graph object picks inside the value too. */
    static JsonElement pick(JsonElement all, JsonElement graph) {
        if (!graph.isJsonObject() || !all.isJsonObject()) {
            return all;
        }
        JsonObject picked = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : graph.getAsJsonObject().entrySet()) {
            JsonElement value = all.getAsJsonObject().get(entry.getKey());
            if (value != null) {
                picked.add(entry.getKey(), pick(value, entry.getValue()));
            }
        }
        return picked;
    }

    // endregion

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/photos/")) {
            byte[] image = photoFiles.get(path.substring(8).replace(".png", ""));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(new String(body, StandardCharsets.ISO_8859_1),
                        "--" + type.substring(type.indexOf("boundary=") + 9), params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        if (path.startsWith("/pay/")) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, 200, Payment.page(path, params).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = new JsonObject();
        Handler handler = handlers.get(path);
        int code = 200;
        try {
            if (handler == null) {
                code = 404;
                throw new Failure("Unknown request " + path);
            }
            if (maintenance) {
                reply.addProperty("status", "MAINTENANCE");
            } else {
                reply.add("data", gson.toJsonTree(handler.handle(new Request(params, exchange.getRequestHeaders().getFirst("X-Session")))));
                reply.addProperty("status", "SUCCESS");
            }
        } catch (Failure failure) {
            JsonObject meta = new JsonObject();
            meta.addProperty("error", failure.getMessage());
            reply.addProperty("status", "ERROR");
            reply.add("meta", meta);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Multipart form parts by name; a file's bytes are kept one char per byte (ISO-8859-1). */
    private static void parseMultipart(String body, String boundary, Map<String, String> params) {
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (start > 0 && name > 0 && name < start && part.endsWith("\r\n")) {
                String value = part.substring(start + 4, part.length() - 2);
                params.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(0, start).contains("filename=")
                        ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the service on its own: java standin.DatingServer [http port], seeded with a few members. */
    public static void main(String[] args) throws IOException {
        DatingServer server = new DatingServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String demo = server.addUser("demo@example.com", "demo", "screenName", "Robert", "age", 62, "gender", "male",
                "city", "Bristol", "country", "United Kingdom", "countryCode", "GBR", "locationString", "Bristol, United Kingdom",
                "description", "Retired teacher, fond of walks and jazz.", "religion", "Christian", "isOnline", true);
        String[][] seeds = {{"margaret", "Margaret", "59", "Bath"}, {"susan", "Susan", "64", "Bristol"},
                {"helen", "Helen", "57", "Cardiff"}};
        for (String[] seed : seeds) {
            String id = server.addUser(seed[0] + "@example.com", "demo", "screenName", seed[1], "age", Integer.parseInt(seed[2]),
                    "gender", "female", "city", seed[3], "country", "United Kingdom", "countryCode", "GBR",
                    "locationString", seed[3] + ", United Kingdom", "isOnline", true, "race", "White", "drink", "Socially");
            server.addPhoto(id, "NORMAL");
        }
        server.addPhoto(demo, "NORMAL");
        server.addLike(demo, "2");
        System.out.println("Stand-in dating service on " + server.getUrl() + "; log in as demo@example.com / demo");
    }
}
