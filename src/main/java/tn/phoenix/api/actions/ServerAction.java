/*
 * The base of every request. A subclass gives the endpoint through getUrl and may add form
 * parameters in onRequestCreate. After the call, parseResponse stores the reply and any error,
 * which getResponse, getException and isSuccess then report. The reply class is taken from the
 * subclass's type argument.
 */
package tn.phoenix.api.actions;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * One request to the server. T is the reply type, read from the subclass's type argument.
 */
public abstract class ServerAction<T extends ServerResponse> {

    /**
     * Null until parseResponse runs, and never null after it.
     */
    private T response;

    /**
     * Holds the request's own failure, or the parse error when the request reported none.
     */
    private Throwable exception;

    public abstract String getUrl();

    /**
     * The default adds nothing, so actions without parameters need not override it; the session
     * supplies values such as the device id.
     */
    public void onRequestCreate(RequestParams params, ServerSession session) {
    }

    public boolean isSecure() {
        return false;
    }

    /**
     * Called at the end of parseResponse with a status that is never null.
     */
    public void onResponseReceived(ServerResponse.Status responseStatus) {
    }

    public T getResponse() {
        return response;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * False before any reply is parsed and for every status except SUCCESS, including the ERROR
     * built for failed requests.
     */
    public boolean isSuccess() {
        return response != null && response.getStatus() == ServerResponse.Status.SUCCESS;
    }

    /**
     * Parses the reply body. A failed request (no body, or one that is not a reply envelope) gets
     * an ERROR response whose meta.error tells why, so getResponse() is never null afterwards.
     * Ends with onResponseReceived.
     */
    public void parseResponse(Gson gson, String body, Throwable exception) {
        this.exception = exception;
        // Resolves T against the concrete subclass, giving for example
        // ServerResponse<ActivitiesData> for ActivitiesAction, so Gson builds the right data
        // class.
        Type type = $Gson$Types.resolve(getClass(), getClass(), ServerAction.class.getTypeParameters()[0]);
        // Cleared first so that parsing the same action a second time never keeps an older reply.
        response = null;
        try {
            response = body == null ? null : gson.fromJson(body, type);
        } catch (JsonParseException e) {
            // Keeps the request's own exception if there was one, and otherwise records the parse
            // error.
            this.exception = exception != null ? exception : e;
        }
        // Covers a null body, a failed parse and a reply without a status. An envelope such as
        // {"status":"ERROR","meta":{"error":"timeout"}} is built and parsed with the same type, so
        // callers always get a typed ERROR reply.
        if (response == null || response.getStatus() == null) {
            JsonObject meta = new JsonObject();
            meta.addProperty("error", this.exception != null ? this.exception.getMessage() : "Unreadable server reply");
            JsonObject error = new JsonObject();
            error.addProperty("status", ServerResponse.Status.ERROR.name());
            error.add("meta", meta);
            response = gson.fromJson(error, type);
        }
        onResponseReceived(response.getStatus());
    }
}
