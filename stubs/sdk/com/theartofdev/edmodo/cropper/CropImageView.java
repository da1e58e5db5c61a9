// Stand-in for the image cropper library's CropImageView (com.theartofdev.edmodo.cropper), which no served repository holds.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /** When crop guidelines are drawn; ON: always. */
    public enum Guidelines {
        ON
    }
}
