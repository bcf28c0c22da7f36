/*
 * Posts the chosen SafeMode to the server as one parameter; the reply holds only a status.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.SafeMode;
import tn.phoenix.api.data.ServerResponse;

/**
 * Sets the own safe mode.
 */
public class ChangeSafeModeAction extends ServerAction<ServerResponse> {

    private final SafeMode mode;

    public ChangeSafeModeAction(SafeMode mode) {
        this.mode = mode;
    }

    @Override
    public String getUrl() {
        return "/user/safeMode";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        // The enum constant's Java name is sent as is, so renaming a SafeMode constant changes
        // what the server receives; a null mode throws here.
        params.put("mode", mode.name());
    }
}
