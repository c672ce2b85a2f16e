// Stand-in for com.google.android.gms.cast.framework.media.ImagePicker (Google Cast SDK, not served
// for the support library): the class the app's picker extends. By itself it picks no image.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

public class ImagePicker {

    public WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints imageHints) {
        return null;
    }
}
