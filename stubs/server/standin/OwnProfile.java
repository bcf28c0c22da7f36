// Part of the stand-in dating service: own profile updates and photos.
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The own profile's edits: the description and dictionary properties, and the own photos
 * (upload, set as main, delete).
 */
class OwnProfile {

    static void register(DatingServer server) {
        server.on("/user/update", r -> {
            User user = r.user();
            if (r.param("description") != null) {
                user.profile.addProperty("description", r.param("description"));
            }
            for (String[] property : DatingServer.DICTIONARY) {
                String value = r.param(property[0]);
                if (value != null) {
                    DatingServer.setField(user, property[0], title(property, value));
                }
            }
            return new JsonObject();
        });
        server.on("/photo/upload", r -> {
            String file = r.param("file");
            if (file == null || file.isEmpty()) {
                throw new DatingServer.Failure("Please choose a photo");
            }
            String photoId = UUID.randomUUID().toString();
            server.photoFiles.put(photoId, file.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject photo = new JsonObject();
            photo.addProperty("photoId", photoId);
            photo.addProperty("level", "NORMAL");
            r.user().photos.add(photo);
            return new JsonObject();
        });
        server.on("/photo/setMain", r -> {
            JsonObject photo = photo(r);
            r.user().photos.remove(photo);
            r.user().photos.add(0, photo);
            return new JsonObject();
        });
        server.on("/photo/delete", r -> {
            r.user().photos.remove(photo(r));
            return new JsonObject();
        });
    }

    /** The title of a dictionary value given by its id. */
    private static String title(String[] property, String value) {
        for (int i = 1; i < property.length; i++) {
            if (value.equals(String.valueOf(i))) {
                return property[i];
            }
        }
        throw new DatingServer.Failure("Unknown value of " + property[0]);
    }

    private static JsonObject photo(DatingServer.Request r) {
        for (JsonObject photo : r.user().photos) {
            if (photo.get("photoId").getAsString().equals(r.param("photoId"))) {
                return photo;
            }
        }
        throw new DatingServer.Failure("This photo does not exist");
    }
}
