// Stand-in for ML Kit face detection's FaceDetection entry point (not served here): makes detectors and holds the
// faces they report, which a test sets.
package com.google.mlkit.vision.face;

import java.util.ArrayList;
import java.util.List;

public class FaceDetection {
    private static volatile List<Face> faces = new ArrayList<>();

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }

    public static void setFaces(List<Face> detected) {
        faces = new ArrayList<>(detected);
    }

    static List<Face> getFaces() {
        return faces;
    }
}
