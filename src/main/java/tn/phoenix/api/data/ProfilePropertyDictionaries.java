/*
 * Holds, under a fields object, the option lists for every Property-valued trait. Each list's name
 * matches a Property field of Profile, and naughtyMode matches the one in LookingFor, so a chosen
 * value and its options share a name.
 */
package tn.phoenix.api.data;

import java.util.List;

/**
 * Lists of {id, title} for each profile property, sent as "user_attributes_dictionaries".
 */
public class ProfilePropertyDictionaries {

    /**
     * Null when the reply has no fields object, in which case getFields().getRace() and the other
     * getters throw.
     */
    private Fields fields;

    public Fields getFields() {
        return fields;
    }

    /**
     * One List<Property> per trait, each kept in the order of the reply's array and null when its
     * key is absent.
     */
    public static class Fields {

        /**
         * Adding a trait takes a list here and a Property field of the same name on Profile, each
         * with a getter, so that the two names keep matching.
         */
        private List<Property> build;

        private List<Property> children;

        private List<Property> drink;

        private List<Property> education;

        private List<Property> eyeColor;

        private List<Property> hairColor;

        private List<Property> height;

        private List<Property> income;

        private List<Property> living;

        private List<Property> maritalStatus;

        private List<Property> pierced;

        private List<Property> race;

        private List<Property> religion;

        private List<Property> sexualOrientation;

        private List<Property> smoke;

        private List<Property> tattoo;

        private List<Property> weight;

        /**
         * Profile has no field of this name; LookingFor does.
         */
        private List<Property> naughtyMode;

        public List<Property> getBuild() {
            return build;
        }

        public List<Property> getChildren() {
            return children;
        }

        public List<Property> getDrink() {
            return drink;
        }

        public List<Property> getEducation() {
            return education;
        }

        public List<Property> getEyeColor() {
            return eyeColor;
        }

        public List<Property> getHairColor() {
            return hairColor;
        }

        public List<Property> getHeight() {
            return height;
        }

        public List<Property> getIncome() {
            return income;
        }

        public List<Property> getLiving() {
            return living;
        }

        public List<Property> getMaritalStatus() {
            return maritalStatus;
        }

        public List<Property> getPierced() {
            return pierced;
        }

        public List<Property> getRace() {
            return race;
        }

        public List<Property> getReligion() {
            return religion;
        }

        public List<Property> getSexualOrientation() {
            return sexualOrientation;
        }

        public List<Property> getSmoke() {
            return smoke;
        }

        public List<Property> getTattoo() {
            return tattoo;
        }

        public List<Property> getWeight() {
            return weight;
        }

        public List<Property> getNaughtyMode() {
            return naughtyMode;
        }
    }
}
