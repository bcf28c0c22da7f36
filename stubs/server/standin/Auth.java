// Part of the stand-in dating service: the minimum app version it requires.
package standin;

import com.google.gson.JsonObject;

/**
 * The oldest app version the service still serves.
 */
class Auth {

    static void register(DatingServer server) {
        server.on("/app/minVersion", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("minVersion", server.minVersion);
            return data;
        });
    }
}
