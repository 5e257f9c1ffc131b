/*
 * Holds the indexes that pick out one face in one frame, plus its width-based size and pose
 * arrays, and remaps the tracker's face position to fit the orientation in source. getPosition
 * passes frameIndex, faceIndex and the given width and height to FaceTracker.shared, then swaps
 * and flips the first two values according to source. Both indexes and source should therefore be
 * set before it is called.
 */
package com.fenrovex.cebm.miniprint.android.us.facedetection

class FaceInfo {
    private var faceIndex:Int = 0
    private var frameIndex:Int = 0
    private var sizebyWidth:Float = 0f // Size by width of face
    var orientation: Int = 0 //optional, orientation of the face, default: 0
    var source: ImageSource = ImageSource.PHOTO_EDIT // optional, image source used in this face, default: PHOTO_EDIT
    var scale: Int = 0 // optional, scale of the image used in this face, default: 0
    /**
     * Both pose arrays start as three zeros.
     */
    var rotation: FloatArray = FloatArray(3)
    var translation: FloatArray = FloatArray(3)

    fun getFaceIndex() : Int {
       return faceIndex
    }

    fun setFaceIndex(index : Int) {
        faceIndex = index
    }

    fun getFrameIndex() : Int {
        return frameIndex
    }

    fun setFrameIndex(index : Int) {
        frameIndex = index
    }

    fun getSizebyWidth() : Float {
        return sizebyWidth
    }

    fun setSizebyWidth(sizebyWidth : Float) {
        this.sizebyWidth = sizebyWidth
    }

    fun getPosition(width : Int, height : Int) : FloatArray {
        // Elements 0 and 1 of this array are overwritten below, and this same array is returned,
        // so any further elements pass through untouched.
        var facePosition = FaceTracker.shared.getFacePosition(frameIndex, faceIndex, width, height)
        val changedX: Float
        val changedY: Float
        when (source) {
            ImageSource.ORIENTATION_0 -> {
                changedX = facePosition[0]
                changedY = 1 - facePosition[1]
            }
            // Sideways sources swap the axes as well as flip them: a tracker position of (0.2,
            // 0.7) gives x = 1 - 0.7 = 0.3 and y = 1 - 0.2 = 0.8.
            ImageSource.ORIENTATION_90 -> {
                changedX = 1 - facePosition[1]
                changedY = 1 - facePosition[0]
            }
            ImageSource.ORIENTATION_180 -> {
                changedX = 1 - facePosition[0]
                changedY = facePosition[1]
            }
            ImageSource.ORIENTATION_270 -> {
                changedX = facePosition[1]
                changedY = facePosition[0]
            }

            ImageSource.ORIENTATION_0_FRONT -> {
                changedX = 1 - facePosition[0]
                changedY = 1 - facePosition[1]
            }
            ImageSource.ORIENTATION_90_FRONT -> {
                changedX = facePosition[1]
                changedY = 1 - facePosition[0]
            }
            ImageSource.ORIENTATION_180_FRONT -> {
                changedX = facePosition[0]
                changedY = facePosition[1]
            }
            ImageSource.ORIENTATION_270_FRONT -> {
                changedX = 1 - facePosition[1]
                changedY = facePosition[0]
            }
            else -> {
                changedX = 0f
                changedY = 0f
            }
        }
        facePosition[0] = changedX
        facePosition[1] = changedY
        return facePosition
    }
}
