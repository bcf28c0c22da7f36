/*
 * Uploads raw JPEG bytes as a multipart file part.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Uploads a JPEG as a new photo of the own profile (multipart field "file").
 */
public class PhotoUploadAction extends ServerAction<ServerResponse> {

    private final byte[] jpeg;

    public PhotoUploadAction(byte[] jpeg) {
        this.jpeg = jpeg;
    }

    @Override
    public String getUrl() {
        return "/photo/upload";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        // A new stream over the array is made each time the params are built, so every build reads
        // the bytes from the start; the file name and content type stay the same whatever the
        // bytes hold.
        params.put("file", new ByteArrayInputStream(jpeg), "photo.jpg", "image/jpeg");
    }
}
