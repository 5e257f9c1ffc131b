// Stand-in for ML Kit face detection's FaceDetector (the model is not served here): it finds no faces in the image
// itself; it reports the faces set with FaceDetection.setFaces for every image it is handed, until it is closed.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector implements Closeable {
    private boolean closed;

    FaceDetector() {
    }

    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("detector is closed"));
        }
        return Tasks.forResult(new ArrayList<>(FaceDetection.getFaces()));
    }

    @Override
    public void close() {
        closed = true;
    }
}
