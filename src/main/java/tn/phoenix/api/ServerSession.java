package tn.phoenix.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;
import tn.phoenix.api.actions.AuthAction;
import tn.phoenix.api.actions.LogoutAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.data.AuthData;

/**
 * Sends actions to the server over HTTP and keeps the session an auth action opened. The server
 * address is the system property phoenix.url (phoenix.secure.url for secure actions), else the
 * string resource phoenix_url (phoenix_secure_url).
 */
public class ServerSession {

    public interface Callback {
        void onActionCompleted(ServerAction<?> action);
    }

    private static final String PREFERENCES = "phoenix_session";

    private static final String KEY_SESSION = "session";

    private static final String KEY_DEVICE_ID = "device_id";

    private final Context context;

    private final SharedPreferences preferences;

    private final AsyncHttpClient client = new AsyncHttpClient();

    private final Gson gson = GsonConfig.createGson();

    private String session;

    public ServerSession(Context context) {
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        session = preferences.getString(KEY_SESSION, null);
    }

    /**
     * Posts the action; on the main thread the reply is parsed into it, an auth action's session
     * is kept (a logout's forgotten), and then the callback gets the action.
     */
    public void send(final ServerAction<?> action, final Callback callback) {
        RequestParams params = new RequestParams();
        action.onRequestCreate(params, this);
        Header[] headers = session == null ? null : new Header[]{new BasicHeader("X-Session", session)};
        String url = (action.isSecure() ? getSecureUrl() : getBaseUrl()) + action.getUrl();
        client.post(context, url, headers, params, null, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                complete(action, body, null, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                complete(action, body, error, callback);
            }
        });
    }

    private void complete(ServerAction<?> action, byte[] body, Throwable error, Callback callback) {
        action.parseResponse(gson, body == null ? null : new String(body, StandardCharsets.UTF_8), error);
        if (action instanceof AuthAction && action.isSuccess()) {
            AuthData data = ((AuthAction) action).getResponse().getData();
            session = data.getSessionId();
            preferences.edit().putString(KEY_SESSION, session).apply();
        } else if (action instanceof LogoutAction) {
            logout();
        }
        callback.onActionCompleted(action);
    }

    public boolean isAlive() {
        return session != null;
    }

    public String getSessionId() {
        return session;
    }

    /**
     * Forgets the session here only; a LogoutAction also ends it on the server.
     */
    public void logout() {
        session = null;
        preferences.edit().remove(KEY_SESSION).apply();
    }

    public String getBaseUrl() {
        return setting("phoenix.url", "phoenix_url");
    }

    public String getSecureUrl() {
        return setting("phoenix.secure.url", "phoenix_secure_url");
    }

    public String getSocketUrl() {
        return setting("phoenix.socket.url", "phoenix_socket_url");
    }

    private String setting(String property, String resource) {
        String value = System.getProperty(property);
        if (value == null) {
            int id = context.getResources().getIdentifier(resource, "string", context.getPackageName());
            value = id != 0 ? context.getString(id) : null;
        }
        return value;
    }

    /**
     * A random id made on first use and kept in the preferences.
     */
    public String getDeviceId() {
        String id = preferences.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The same for every app on the device: derived from ANDROID_ID (the own device id when the
     * system gives none).
     */
    public String getDeviceIDMultisite() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? getDeviceId() : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getBundleId() {
        return context.getPackageName();
    }
}
