package tn.phoenix.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonConfig {

    /**
     * Nulls are written, so a new data object serializes every one of its keys (graph requests
     * are built that way).
     */
    public static Gson createGson() {
        return new GsonBuilder().serializeNulls().create();
    }
}
