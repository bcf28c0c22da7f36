/*
 * Builds the /user/register request for one of three sign-up paths: Facebook token, Google token,
 * or email and password with profile details. onRequestCreate chooses the path from which fields
 * the constructor filled. The tester flag, orientation, optional field and tracking client id must
 * be set before the request is created to take effect. Every path also sends the app version,
 * bundle id, os, device ids and tracking client id.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Date;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.Gender;

public class RegistrationAction extends AuthAction {

    private String login;

    private String password;

    private Date birthDay;

    private Gender gender;

    private String location;

    private String screenName;

    private String optionalField;

    private String msisdn;

    private String fbToken;

    private long fbExpiration;

    private String gPlusToken;

    private String gPlusBirthday;

    private boolean isTester;

    private String orientation;

    private String clientId;

    /**
     * login is sent as UserForm[email] and screenName as UserForm[login]; birthDay must be
     * non-null, since the plain path reads it into a Calendar.
     */
    public RegistrationAction(String login, String password, String optionalField, Date birthDay, Gender gender, String location, String screenName, String msisdn) {
        this.login = login;
        this.password = password;
        this.birthDay = birthDay;
        this.gender = gender;
        this.location = location;
        this.screenName = screenName;
        this.optionalField = optionalField;
        this.msisdn = msisdn;
    }

    /**
     * Facebook path; it is chosen only when the token is non-empty and fbExpiration is positive.
     */
    public RegistrationAction(String fbToken, long fbExpiration) {
        this.fbToken = fbToken;
        this.fbExpiration = fbExpiration;
    }

    /**
     * Each remaining constructor stores its token in gPlusToken, which selects the Google path
     * when that token is non-empty.
     */
    public RegistrationAction(String gPlusToken) {
        this.gPlusToken = gPlusToken;
    }

    public RegistrationAction(String token, String birthday) {
        this.gPlusToken = token;
        this.gPlusBirthday = birthday;
    }

    /**
     * A null gender leaves the field at its default null, so the result matches the two-argument
     * constructor.
     */
    public RegistrationAction(String token, String birthday, Gender gender) {
        this(token, birthday);
        if (gender != null) {
            this.gender = gender;
        }
    }

    public RegistrationAction(String token, Gender gender) {
        this.gPlusToken = token;
        this.gender = gender;
    }

    public void setIsTester(boolean isTester) {
        this.isTester = isTester;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    @Override
    public String getUrl() {
        return "/user/register";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        // appVersion and bundleId are skipped when the session has none. os, udid,
        // migratedDeviceId and gtmClientId are put unconditionally, with gtmClientId null unless
        // setTrackingClientId was called.
        if (!TextUtils.isEmpty(session.getAppVersion())) {
            params.put("appVersion", session.getAppVersion());
        }
        if (!TextUtils.isEmpty(session.getBundleId())) {
            params.put("bundleId", session.getBundleId());
        }
        params.put("os", "android");
        params.put("udid", session.getDeviceId());
        params.put("migratedDeviceId", session.getDeviceIDMultisite());
        params.put("gtmClientId", clientId);
        // Facebook takes precedence over Google. With fbToken set but fbExpiration 0 this check
        // fails, and a non-empty gPlusToken then picks the Google path, otherwise the plain one.
        if (!TextUtils.isEmpty(fbToken) && fbExpiration > 0) {
            params.put("UserForm[scenario]", "fbRegister");
            params.put("UserForm[fbUserAccessToken]", fbToken);
            params.put("UserForm[fbUserAccessTokenExpiresIn]", String.valueOf(fbExpiration));
        } else if (!TextUtils.isEmpty(gPlusToken)) {
            params.put("UserForm[scenario]", "googleRegister");
            params.put("UserForm[googleUserAccessToken]", gPlusToken);
            if (!TextUtils.isEmpty(gPlusBirthday)) {
                params.put("UserForm[birthday]", gPlusBirthday);
            }
            if (gender != null) {
                params.put("UserForm[gender]", gender.getName());
            }
        } else {
            params.put("UserForm[login]", screenName);
            params.put("UserForm[scenario]", "register");
            params.put("UserForm[email]", login);
            params.put("UserForm[password]", password);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthDay);
            params.put("UserForm[year]", String.valueOf(calendar.get(Calendar.YEAR)));
            // Calendar months are zero-based: a March birthday gives 2, sent as "3".
            params.put("UserForm[month]", String.valueOf(calendar.get(Calendar.MONTH) + 1));
            params.put("UserForm[day]", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

            // optionalField goes out as msisdn while the msisdn field goes out as
            // msisdnOnRegister; each is skipped when empty.
            if (!TextUtils.isEmpty(optionalField)) {
                params.put("UserForm[msisdn]", optionalField);
            }

            if (!TextUtils.isEmpty(msisdn)) {
                params.put("UserForm[msisdnOnRegister]", msisdn);
            }

            if (gender != null) {
                params.put("UserForm[gender]", gender.getName());
            }
            // Orientation, location and the tester flag are sent only on the plain path.
            if (orientation != null) {
                params.put("UserForm[sexual_orientation]", orientation);
            }

            params.put("UserForm[location]", location);
            if (isTester) {
                params.put("UserForm[isTester]", "1");
            }
        }
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public Gender getGender() {
        return gender;
    }

    public String getLocation() {
        return location;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getOptionalField() {
        return optionalField;
    }

    public void setOptionalField(String optionalField) {
        this.optionalField = optionalField;
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    public void setTrackingClientId(String trackingClientId) {
        clientId = trackingClientId;
    }
}
