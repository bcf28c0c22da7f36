/*
 * Holds user attributes for analytics as Gson reads them. Every field, even the dates and
 * everPaid, is a String with only a getter, so values arrive exactly as the server formats them.
 */
package tn.phoenix.api.data;

public class AnalyticsData {

    private String userId;

    private String landingId;

    private String gender;

    private String loginPlatform;

    private String loginActionWay;

    private String regActionWay;

    private String regSource;

    private String regPlatform;

    /**
     * A String rather than a boolean; Gson's string reading also accepts a JSON true/false or a
     * number and turns it into text.
     */
    private String everPaid;

    private String paidStatus;

    /**
     * Dates are kept as text, so any parsing, and knowing their format, is left to the caller.
     */
    private String registrationDate;

    private String confirmationDate;

    public String getUserId() {
        return userId;
    }

    public String getLandingId() {
        return landingId;
    }

    public String getGender() {
        return gender;
    }

    public String getLoginPlatform() {
        return loginPlatform;
    }

    public String getLoginActionWay() {
        return loginActionWay;
    }

    public String getRegActionWay() {
        return regActionWay;
    }

    public String getRegSource() {
        return regSource;
    }

    public String getRegPlatform() {
        return regPlatform;
    }

    public String getEverPaid() {
        return everPaid;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getConfirmationDate() {
        return confirmationDate;
    }
}
