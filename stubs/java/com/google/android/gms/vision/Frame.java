// Stand-in for com.google.android.gms.vision.Frame (Google Play services vision, not served for the
// support library): one camera image for a detector, as the camera's NV21 data and its size.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    private ByteBuffer imageData;
    private final Metadata metadata = new Metadata();

    private Frame() {
    }

    /** The grey image: an NV21 frame starts with its width * height luminance bytes. */
    public ByteBuffer getGrayscaleImageData() {
        return imageData;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static class Metadata {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        /** format: android.graphics.ImageFormat.NV21, the camera preview's format. */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.metadata.width = width;
            frame.metadata.height = height;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
