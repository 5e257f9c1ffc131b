// Stand-in for ML Kit face detection's FaceDetectorOptions (not served here): the builder calls the app makes. The
// stand-in detector reports the faces a test sets whatever the options, so the settings are not kept.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int PERFORMANCE_MODE_FAST = 1;

    private FaceDetectorOptions() {
    }

    public static class Builder {
        public Builder setLandmarkMode(int mode) { return this; }
        public Builder setContourMode(int mode) { return this; }
        public Builder setClassificationMode(int mode) { return this; }
        public Builder setPerformanceMode(int mode) { return this; }
        public Builder setMinFaceSize(float size) { return this; }
        public Builder enableTracking() { return this; }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
