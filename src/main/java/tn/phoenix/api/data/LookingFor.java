/*
 * Holds the search preferences nested in a profile: gender, place, distance, an age range and
 * three Property choices. There are only getters, so values come from parsing, and an unset age
 * range reads as 0 to 0.
 */
package tn.phoenix.api.data;

/**
 * Whom a user is looking for; sent as "looking" in the profile graph.
 */
public class LookingFor {

    private Gender gender;

    private String location;

    private int distance;

    private int ageFrom;

    private int ageTo;

    private Property race;

    private Property religion;

    /**
     * Profile has no field of this name; it matches the naughtyMode list in
     * ProfilePropertyDictionaries.Fields.
     */
    private Property naughtyMode;

    public Gender getGender() {
        return gender;
    }

    public String getLocation() {
        return location;
    }

    public int getDistance() {
        return distance;
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public Property getRace() {
        return race;
    }

    public Property getReligion() {
        return religion;
    }

    public Property getNaughtyMode() {
        return naughtyMode;
    }
}
