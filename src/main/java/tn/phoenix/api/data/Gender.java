/*
 * SerializedName maps the JSON values "male" and "female" to the constants; getName returns that
 * lowercase form, unlike name(), and Gson reads an unknown value as null.
 */
package tn.phoenix.api.data;

import com.google.gson.annotations.SerializedName;

public enum Gender {
    @SerializedName("male") MALE("male"),
    @SerializedName("female") FEMALE("female");

    private final String name;

    Gender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
