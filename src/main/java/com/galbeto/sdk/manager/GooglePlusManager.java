/*
 * Runs Google+ sign-in and turns it into a stored OAuth token. signIn builds the GoogleApiClient
 * on first use; if the client is not connected yet, the request is parked in pendingLoginRequested
 * and onConnected resumes it. Once connected, GetAuthTokenTask fetches the token off the main
 * thread, saves it in preferences and asks the network manager for the connected user. Connection
 * failures with a resolution, and recoverable token errors, open screens from the weakly held
 * activity, and onActivityResult resumes the flow. Dim-layer events on the event bus bracket the
 * flow, and a logout event clears the stored token.
 */
package com.galbeto.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventChangeAuthDimLayerVisibility;
import com.galbeto.sdk.events.BusEventChangeProgressVisibility;
import com.galbeto.sdk.events.BusEventLogout;
import com.galbeto.sdk.events.BusEventSomethingWentWrong;
import com.galbeto.sdk.util.Debug;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.lang.ref.WeakReference;

import tn.phoenix.api.actions.RegistrationAction;

public class GooglePlusManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created by the first getInstance call; a context passed to later calls is ignored.
     */
    private static GooglePlusManager instance;
    private final static String TAG = "GooglePlusManager";
    /**
     * The two request codes let onActivityResult tell the connection-resolution screen from the
     * token-consent screen and ignore results of other requests.
     */
    private static final int REQUEST_CODE_GPLUS_AUTH_RESOLUTION = 9000;
    private static final int REQUEST_CODE_USER_ACCOUNT_AUTH = 9001;

    private DatingApplication application;
    /**
     * Held weakly; once the activity is gone, getActivity returns null and the resolution and
     * consent screens are not started.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set true by connect and by the token task, and cleared by onConnected,
     * onConnectionSuspended, onConnectionFailed and onPostExecute.
     */
    private boolean isAuthInProgress;
    /**
     * Marks a sign-in waiting on a connection or on the consent screen; onConnected consumes it,
     * and onPostExecute uses it to hold back the error event.
     */
    private boolean pendingLoginRequested;
    private GoogleApiClient plusClient;


    private GooglePlusManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        application.getEventBus().register(this, BusEventLogout.class);
    }

    public static GooglePlusManager getInstance(Context context) {
        if(instance == null) {
            instance = new GooglePlusManager(context);
        }
        return instance;
    }

    public void initActivity(Activity activity) {
        // The reference is replaced when none exists yet or a different non-null activity arrives;
        // passing null keeps the existing activity.
        if(activityRef == null || (activity != null && !activity.equals(getActivity()))) {
            activityRef = new WeakReference<Activity>(activity);
        }  
    }
    
    private void initPlusClient() {
        plusClient = new GoogleApiClient.Builder(application)
                              .addApi(Plus.API)
                              .addScope(Plus.SCOPE_PLUS_LOGIN)
                              .addConnectionCallbacks(this)
                              .addOnConnectionFailedListener(this)
                              .build();
        // The client connects right after it is built, so signIn then finds it connecting and only
        // sets the pending flag instead of calling connect a second time.
        connect();
    }

    public boolean isLoggedInByGPlus() {
        // An empty token counts as logged out, which is why the logout handler stores an empty
        // string.
        return !TextUtils.isEmpty(application.getPreferenceManager().getGooglePlusAuthToken());
    }

    /**
     * A RESULT_OK for either code reconnects, or resumes at once on a connected client.
     * pendingLoginRequested, set before the screen was launched, makes onConnected call signIn()
     * again. Any other result hides the dim layer.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == REQUEST_CODE_GPLUS_AUTH_RESOLUTION
                || requestCode == REQUEST_CODE_USER_ACCOUNT_AUTH) {
            if (responseCode == Activity.RESULT_OK) {
                if (plusClient == null) {
                    initPlusClient();
                } else if (plusClient.isConnected()) {
                    // A connected client reports no new onConnected, so the parked sign-in resumes here.
                    onConnected(null);
                } else {
                    connect();
                }
            } else {
                sendGPlusProgressVisibilityEvent(false);
            }
        } else {
            sendGPlusProgressVisibilityEvent(false);
        }
    }

    public void setAuthInProgress(boolean isAuthInProgress) {
        this.isAuthInProgress = isAuthInProgress;
    }

    private void connect() {
        Debug.logD(TAG, "connect()");
        plusClient.connect();
        // Marks the flow busy until onConnected, onConnectionSuspended or onConnectionFailed
        // clears the flag.
        setAuthInProgress(true);
    }

    public void disconnect() {
        Debug.logD(TAG, "disconnect()");
        // Does nothing for a client that was never built or is not connected.
        if(plusClient != null && plusClient.isConnected()) {
            plusClient.disconnect();
        }
    }
    
    public void signIn() {
        if(plusClient == null) {
            initPlusClient();
        }
        Debug.logD(TAG, "signIn()");
        if (plusClient.isConnected()) {
            Debug.logD(TAG, "request authToken");
            // The token is requested on a background thread because GoogleAuthUtil.getToken
            // blocks.
            new GetAuthTokenTask().execute();
        } else {
            Debug.logD(TAG, "wait for plusClient connection...");
            // onConnected sees this flag and calls signIn again once the connection is up.
            pendingLoginRequested = true;
            // A client already connecting will report back through onConnected, so connect is
            // skipped.
            if(!plusClient.isConnecting()) {
                connect();  
            }
        }
    }

    public boolean isAuthInProgress() {
        return isAuthInProgress;
    }
    
    public void onEvent(BusEventLogout logout) {
        Debug.logD(TAG, "signOut()");
        // Only the stored token is cleared; the client is left connected.
        application.getPreferenceManager().setGooglePlusAuthToken("");
    }
    
    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }
    
    public void restoreGPlusLogin() {
        Debug.logD(TAG, "restoreGPlusLogin()");
        // re-register so this listener is registered exactly once
        application.getNetworkManager().unregisterServerAction(this, RegistrationAction.class);
        // The registration result arrives in onServerAction, which removes this listener again
        // after one result.
        application.getNetworkManager().registerServerAction(this, RegistrationAction.class);
        signIn();
    }
    
    public void onServerAction(RegistrationAction registrationAction) {
        application.getNetworkManager().unregisterServerAction(this, RegistrationAction.class);
        if(registrationAction.isSuccess()) {
            // Only a successful registration refreshes the current user's info.
            application.getNetworkManager().requestCurrentUserInfo(true);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Debug.logD(TAG, "onConnected");
        if (pendingLoginRequested) {
            // The client is connected at this point, so signIn goes straight to the token task.
            signIn();
        }
        // Cleared after signIn, which on a connected client never sets the flag again.
        pendingLoginRequested = false;
        setAuthInProgress(false);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Debug.logD(TAG, "onDisconnected");
        // Only the busy flag is reset; no reconnect is attempted here.
        setAuthInProgress(false);
    }

    /**
     * Starts the resolution flow when the failure has one, reconnecting if it can't be started;
     * otherwise hides the dim layer.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Debug.logD(TAG, "onConnectionFailed " + connectionResult.toString());
        setAuthInProgress(false);
        if (connectionResult.hasResolution()) {
            // The dim layer is shown before the resolution screen opens and is hidden again when
            // there is no activity to start it from.
            sendGPlusProgressVisibilityEvent(true);
            try {
                if(getActivity() != null) {
                    connectionResult.startResolutionForResult(getActivity(), REQUEST_CODE_GPLUS_AUTH_RESOLUTION);
                } else {
                    sendGPlusProgressVisibilityEvent(false);
                }
            } catch (IntentSender.SendIntentException e) {
                // The resolution could not be started, so a fresh connection attempt is made
                // instead.
                connect();
            }
        } else {
            sendGPlusProgressVisibilityEvent(false);
        }
    }

    private void sendGPlusProgressVisibilityEvent(boolean isShow) {
        application.getEventBus().post(new BusEventChangeAuthDimLayerVisibility(isShow));
    }
    
    private class GetAuthTokenTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI());
        }

        @Override
        protected String doInBackground(Void... params) {
            Debug.logD(TAG, "GetAuthTokenTask doInBackground");
            setAuthInProgress(true);
            try {
                // The account name comes from the connected client, so the task must run only
                // after a connection.
                final String account = Plus.AccountApi.getAccountName(plusClient);
                return GoogleAuthUtil.getToken(application, account, 
                             "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email");
            } catch(UserRecoverableAuthException userAuthEx) {
                userAuthEx.printStackTrace();
                if(getActivity() != null) {
                    // Set before the consent screen starts, so a RESULT_OK in onActivityResult
                    // leads back through onConnected into signIn, and onPostExecute does not post
                    // an error for this null result.
                    pendingLoginRequested = true;
                    getActivity().startActivityForResult(userAuthEx.getIntent(), REQUEST_CODE_USER_ACCOUNT_AUTH);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Every failure path returns null; onPostExecute treats null and empty alike.
            return null;
        }
        
        @Override
        protected void onPostExecute(String authToken) {
            if (!TextUtils.isEmpty(authToken)) {
                Debug.logD(TAG, "Auth token received");
                application.getPreferenceManager().setGooglePlusAuthToken(authToken);
                application.getNetworkManager().requestGooglePlusConnectedUser();
            } else if (!pendingLoginRequested) {
                application.getEventBus().post(new BusEventSomethingWentWrong());
            }
            setAuthInProgress(false);
            // Runs on success and on failure, so the dim layer is always hidden at the end of the
            // task.
            sendGPlusProgressVisibilityEvent(false);
        }
    };

}
