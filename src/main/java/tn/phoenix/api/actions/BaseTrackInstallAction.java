/*
 * Base for install-tracking server actions aimed at /track/installAndroid. Subclasses call
 * addBaseRequestParams with their request params and session. It fills in the app's version name
 * and package name from PackageManager, the session's two device ids, the first install time and
 * the Android ID. The Context given to the constructor is kept for these lookups.
 */
package tn.phoenix.api.actions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.loopj.android.http.RequestParams;

import java.io.File;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

public abstract class BaseTrackInstallAction extends ServerAction<ServerResponse> {

    private Context context;

    public BaseTrackInstallAction(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return "/track/installAndroid";
    }

    /**
     * If PackageManager throws NameNotFoundException, the trace is printed and the method returns
     * normally, leaving only the keys put before the failure. When getApplicationInfo fails in the
     * older-platform branch, firstInstallTime and internalDeviceIdentifier are missing.
     */
    protected void addBaseRequestParams(RequestParams params, ServerSession session) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            params.put("appVersion", pInfo.versionName);
            params.put("bundleId", pInfo.packageName);
            params.put("os", "android");
            params.put("deviceType", "android");
            params.put("deviceId", session.getDeviceId());
            params.put("migratedDeviceId", session.getDeviceIDMultisite());
            long installTime;
            // Platforms above FROYO (API 8) read PackageInfo.firstInstallTime, in milliseconds
            // since the epoch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                installTime = pInfo.firstInstallTime;
            } else {
                // older platforms lack firstInstallTime, fall back to the APK's modification time
                ApplicationInfo appInfo = pm.getApplicationInfo(pInfo.packageName, 0);
                String appFile = appInfo.sourceDir;
                installTime = new File(appFile).lastModified();
            }
            params.put("firstInstallTime", installTime);
            params.put("internalDeviceIdentifier", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

}
