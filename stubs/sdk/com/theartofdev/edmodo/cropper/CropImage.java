// Stand-in for the image cropper library's CropImage (com.theartofdev.edmodo.cropper), which no served repository holds.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Gets an image from the device: CropImage.activity(..).start(activity) asks for one with
 * startActivityForResult(.., CROP_IMAGE_ACTIVITY_REQUEST_CODE), and getActivityResult reads the answer.
 * The image is taken as the device returns it; the device does any cropping.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    /** With no image given, the device is asked to pick one; with one, to edit it. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result of the request, or null when the device returned no data. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? new ActivityResult(data.getData()) : null;
    }

    public static final class ActivityBuilder {
        private final Intent intent;

        private ActivityBuilder(Uri source) {
            intent = source == null
                    ? new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    : new Intent(Intent.ACTION_EDIT).setDataAndType(source, "image/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        /** Passed on in the request as the extra "guidelines", for a device that draws crop guidelines. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra("guidelines", guidelines.name());
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The image the device returned. */
        public Uri getUri() {
            return uri;
        }

        /** Why there is no image, or null when there is one. */
        public Exception getError() {
            return uri == null ? new IllegalStateException("No image was returned") : null;
        }
    }
}
