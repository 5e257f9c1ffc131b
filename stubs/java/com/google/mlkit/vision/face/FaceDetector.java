// Stand-in for ML Kit face detection's FaceDetector (the model is not served here): it reports the faces set with
// FaceDetection.setFaces for every image it is handed, and keeps the last image and its options.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector implements Closeable {
    private final FaceDetectorOptions options;
    private InputImage lastImage;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("detector is closed"));
        }
        lastImage = image;
        return Tasks.forResult(new ArrayList<>(FaceDetection.getFaces()));
    }

    @Override
    public void close() {
        closed = true;
    }

    public FaceDetectorOptions getOptions() {
        return options;
    }

    public InputImage getLastImage() {
        return lastImage;
    }
}
