// Stand-in for ML Kit face detection's Face (com.google.mlkit:face-detection is not served here): a detected face,
// holding the bounding box it is given.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;

    public Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
