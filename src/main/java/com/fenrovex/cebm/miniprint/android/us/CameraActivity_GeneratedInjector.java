/*
 * Declares the inject method that ActivityC implements to fill CameraActivity's dependencies.
 */
package com.fenrovex.cebm.miniprint.android.us;

public interface CameraActivity_GeneratedInjector {
  void injectCameraActivity(CameraActivity cameraActivity);
}
