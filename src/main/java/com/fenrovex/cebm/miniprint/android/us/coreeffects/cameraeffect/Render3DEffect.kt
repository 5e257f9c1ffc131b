/*
 * Draws a 3D model on each tracked face with libGDX, along with a nearly transparent mask model
 * for the same faces. loadEffect queues the effect's first model and a fixed mask.obj in an
 * AssetManager and sets a loading flag. render polls the manager each frame, and once loading
 * completes, loadAssetFinished builds MAX_FACES instances of each model. On later frames render
 * places the first instances on the faces in faceDatas through renderModelToFace, using
 * orientation and currentCamera, and moves the unused slots behind the camera. When isSnapshot is
 * set, the drawn frame is read back, encoded as PNG and passed to the listener as a Bitmap.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.cameraeffect

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.graphics.g3d.Environment
import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.ModelBatch
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.environment.PointLight
import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.GdxRuntimeException
import com.badlogic.gdx.utils.ScreenUtils
import com.badlogic.gdx.utils.StreamUtils
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.AREffect
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import java.io.ByteArrayOutputStream

class Render3DEffect : ApplicationAdapter() {

    companion object {
        /**
         * Passed to PerspectiveCamera as its vertical field of view in degrees.
         */
        private const val FACE_SCALE = 46.968f
        /**
         * Number of model and mask slots built per effect; render draws only when instances holds
         * exactly this many.
         */
        private const val MAX_FACES = 4
        /**
         * The camera sits at the origin looking toward +z, so a node placed at z -0.4 is behind it
         * and is not seen.
         */
        private const val zTranslation = -0.4f
        private const val ENV_COLOR_VALUE = 0.5039f
        private const val POINT_COLOR_VALUE = 0.627f
    }

    //  rendering function
    private lateinit var modelBatch: ModelBatch
    /**
     * Kept so the next loadEffect can find and unload the path of this effect's first model.
     */
    private var effect: AREffect? = null

    //  data
    private val assets = AssetManager(AbsoluteFileHandleResolver())
    /**
     * Set by a caller to request one capture; takeSnapshot clears it, so each request yields one
     * frame.
     */
    var isSnapshot = false
    /**
     * Parallel to maskInstances: index i in both lists belongs to the i-th face in faceDatas.
     */
    private val instances = com.badlogic.gdx.utils.Array<ModelInstance>()
    private val maskInstances = com.badlogic.gdx.utils.Array<ModelInstance>()
    private lateinit var environment: Environment
    /**
     * True from loadEffect until loadAssetFinished runs; while set, render polls the asset
     * manager.
     */
    private var loading = false
    private lateinit var camera: PerspectiveCamera
    /**
     * Read on every frame; while null, nothing is drawn, although the screen is still cleared.
     */
    var faceDatas: List<FaceInfo>? = null
    /**
     * In degrees; 90, 180 and 270 each remap the face pose, and any other value uses the pose
     * unchanged.
     */
    var orientation = 0
    /**
     * Only read when orientation is 180, where 0 and any other value mirror the X translation and
     * Z rotation in opposite ways.
     */
    var currentCamera = 0

    private val maskPath = ILocalFileManager.localRootPath + "/Effect/" + "AR"
    /**
     * Captured once in create and used as the snapshot read-back region; resize does not change
     * it.
     */
    private var width = 0
    private var height = 0
    private var render3DEffectListener: Render3DEffectListener? = null

    override fun create() {
        modelBatch = ModelBatch()
        environment = Environment()
        environment.set(ColorAttribute(ColorAttribute.AmbientLight, ENV_COLOR_VALUE, ENV_COLOR_VALUE, ENV_COLOR_VALUE, 1f))
        val light = PointLight().set(POINT_COLOR_VALUE, POINT_COLOR_VALUE, POINT_COLOR_VALUE, Vector3(0f, 0f, 0f), 1f)
        environment.add(light)
        width = Gdx.graphics.width
        height = Gdx.graphics.height
        // The viewport size comes from the surface at create time, so the aspect ratio follows the
        // screen.
        camera = PerspectiveCamera(FACE_SCALE, width.toFloat(), height.toFloat())
        camera.near = .01f
        camera.far = 1000f
        // Kotlin's indexed set calls Vector3.set(x, y, z), which puts the camera at the origin.
        camera.position[0f, 0f] = 0f
        camera.lookAt(0f, 0f, 1f)
        camera.update()
    }

    /**
     * Clearing the slots first means render draws nothing until the new assets finish loading. A
     * null effect only clears the slots and leaves the previous effect and its assets in place.
     */
    fun loadEffect(effect: AREffect?) {
        instances.clear()
        maskInstances.clear()
        if (effect != null) {
            // Only what the manager still holds or queues is unloaded: a model that failed to load
            // is not held, and unloading it would throw.
            val previous = this.effect?.models?.getOrNull(0)?.actualPath
            if (previous != null && assets.contains(previous)) assets.unload(previous)
            // The mask is unloaded and queued again on each load, so its material is rebuilt fresh
            // with every effect.
            if (assets.contains("$maskPath/mask.obj")) assets.unload("$maskPath/mask.obj")
            this.effect = effect
            val model = effect.models!![0]
            assets.load(model.actualPath, Model::class.java)
            assets.load("$maskPath/mask.obj", Model::class.java)
            // Loading happens one step at a time through AssetManager.update calls in render, not
            // here.
            loading = true
        }
    }

    fun setRender3DEffectListener(listener: Render3DEffectListener) {
        render3DEffectListener = listener
    }

    /**
     * Called once all queued assets are loaded. Each pass creates one instance of the model and
     * one of the mask from their first node, so every face slot gets its own node transform.
     */
    private fun loadAssetFinished() {
        if (effect != null) {
            if (effect!!.models != null) {
                val model = effect!!.models!![0]
                for (i in 0 until MAX_FACES) {
                    val faceModel = assets[model.actualPath, Model::class.java]
                    var nodeId: String? = null
                    if (faceModel != null) {
                        nodeId = faceModel.nodes[0].id
                    }
                    val newInstance = ModelInstance(faceModel, nodeId)
                    instances.add(newInstance)
                    //Render Mask
                    val maskModel = assets["$maskPath/mask.obj", Model::class.java]
                    // The blending attribute goes on the shared mask Model before the instance is
                    // built, so every mask instance carries it; repeating it on each pass just
                    // sets it again.
                    if (maskModel != null) {
                        val maskNode = maskModel.nodes[0]
                        val maskBlendingAttribute = BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
                        // An opacity of 0.01 leaves the mask almost invisible in the color output.
                        maskBlendingAttribute.opacity = 0.01f
                        maskBlendingAttribute.blended = true
                        maskNode.parts[0].material.set(maskBlendingAttribute)
                    }
                    var maskNodeId: String? = null
                    if (maskModel != null) {
                        maskNodeId = maskModel.nodes[0].id
                    }
                    val newInstanceMask = ModelInstance(maskModel, maskNodeId)
                    maskInstances.add(newInstanceMask)
                }
            } else {
                instances.clear()
                maskInstances.clear()
            }
        } else {
            instances.clear()
            maskInstances.clear()
        }
        loading = false
        DebugLog.e("Models load successfully")
    }

    override fun render() {
        try {
            // update() returns true only after every queued asset has loaded, and the loading flag
            // makes the instances get built only once per loadEffect.
            if (loading && assets.update()) {
                loadAssetFinished()
            }
            Gdx.gl.glViewport(0, 0, Gdx.graphics.width, Gdx.graphics.height)
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)
            // The depth buffer is cleared to 1, the far end, so with GL_LESS any drawn fragment
            // closer than earlier ones passes the test.
            Gdx.gl.glClearDepthf(1f)
            Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT)
            Gdx.gl.glDepthFunc(GL20.GL_LESS)
            Gdx.gl.glEnable(GL20.GL_BLEND)
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
            Gdx.gl.glDepthMask(true)
            Gdx.gl.glColorMask(true, true, true, true)
            //No effect loaded -> nothing to render
            if (effect == null) {
                return
            }
            if (MAX_FACES == instances.size) {
                if (faceDatas != null) {
                    //Render effect
                    val count = Math.min(faceDatas!!.size, MAX_FACES)
                    for (i in 0 until count) {
                        // The try is per face, so an exception while placing one face skips that
                        // face and leaves the others drawn.
                        try {
                            val faceData = faceDatas!![i]
                            if (i < instances.size) {
                                val node = instances[i].nodes[0]
                                renderModelToFace(faceData, node)
                                instances[i].calculateTransforms()
                            }
                            //Render mask
                            if (i < maskInstances.size) {
                                val maskNode = maskInstances[i].nodes[0]
                                renderModelToFace(faceData, maskNode)
                                maskInstances[i].calculateTransforms()
                            }
                        } catch (e: Exception) {
                            DebugLog.d("Error " + e.message)
                        }
                    }
                    //Clear un-used models
                    for (j in count until MAX_FACES) {
                        if (j < instances.size) {
                            val node = instances[j].nodes[0]
                            // This moves the unused slot to (0, 0, -0.4), behind the camera,
                            // instead of removing it from the render lists.
                            node.translation[0f, 0f] = zTranslation
                            instances[j].calculateTransforms()
                        }
                        if (j < maskInstances.size) {
                            val maskNode = maskInstances[j].nodes[0]
                            maskNode.translation[0f, 0f] = zTranslation
                            maskInstances[j].calculateTransforms()
                        }
                    }
                    //Render mask
                    modelBatch.begin(camera)
                    modelBatch.render(maskInstances, environment)
                    modelBatch.end()
                    //Render model
                    modelBatch.begin(camera)
                    modelBatch.render(instances, environment)
                    modelBatch.end()
                    //Capture the frame if requested
                    if (isSnapshot) {
                        takeSnapshot()
                    }
                }
            }
        } catch (e: GdxRuntimeException) {
            e.message?.let { DebugLog.e(it) }
        }
    }

    /**
     * Maps the face pose into scene space for the current orientation. For example, at 90 degrees
     * a rotation of (10, 20, 30) becomes X -20, Y 190, Z 120, and a translation of (1, 2, 3)
     * becomes (2, -1, 3).
     */
    private fun renderModelToFace(faceData: FaceInfo, node: Node) {
        val rotationX: Float
        val rotationY: Float
        val rotationZ: Float
        val translationX: Float
        val translationY: Float
        val translationZ: Float
        when (orientation) {
            90 -> {
                rotationX = -faceData.rotation[1]
                rotationY = faceData.rotation[0] + 180f
                rotationZ = faceData.rotation[2] + 90f
                translationX = faceData.translation[1]
                translationY = -faceData.translation[0]
                translationZ = faceData.translation[2]
            }
            180 -> {
                rotationX = faceData.rotation[0] + 180f
                rotationY = -faceData.rotation[1]
                rotationZ = if (currentCamera == 0) {
                    -faceData.rotation[2]
                } else {
                    faceData.rotation[2]
                }
                translationX = if (currentCamera == 0) {
                    faceData.translation[0]
                } else {
                    -faceData.translation[0]
                }
                translationY = -faceData.translation[1]
                translationZ = faceData.translation[2]
            }
            270 -> {
                rotationX = faceData.rotation[1]
                rotationY = -(faceData.rotation[0] + 180)
                rotationZ = faceData.rotation[2] - 90f
                translationX = -faceData.translation[1]
                translationY = faceData.translation[0]
                translationZ = faceData.translation[2]
            }
            else -> {
                rotationX = faceData.rotation[0]
                rotationY = faceData.rotation[1] + 180f
                rotationZ = faceData.rotation[2]
                translationX = faceData.translation[0]
                translationY = faceData.translation[1]
                translationZ = faceData.translation[2]
            }
        }
        // Quaternion.setEulerAngles takes yaw (Y axis), pitch (X axis) and roll (Z axis), so the Y
        // angle goes first.
        node.rotation.setEulerAngles(rotationY, rotationX, rotationZ)
        node.translation[translationX, translationY] = translationZ
    }

    /**
     * Snap shot
     */
    private fun takeSnapshot() {
        // The flag is reset before any work, so a failing capture is not retried on every later
        // frame.
        isSnapshot = false
        val frameBufferPixmap = ScreenUtils.getFrameBufferPixmap(0, 0, width, height)
        // The initial PNG buffer is 1.5 bytes per pixel; for example, 720x1280 gives 1,382,400
        // bytes.
        val sizeExpected = (frameBufferPixmap.width * frameBufferPixmap.height * 1.5f).toInt()
        val png = PixmapIO.PNG(sizeExpected)
        // GL framebuffer rows run bottom to top, so the image is flipped to come out upright.
        png.setFlipY(true)
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            png.write(byteArrayOutputStream, frameBufferPixmap)
            frameBufferPixmap.pixels.clear()
            frameBufferPixmap.setColor(Color.CLEAR)
            frameBufferPixmap.fill()
        } finally {
            StreamUtils.closeQuietly(byteArrayOutputStream)
            png.dispose()
            frameBufferPixmap.dispose()
        }
        // Closing a ByteArrayOutputStream has no effect on its contents, so the bytes can still be
        // read after the finally block.
        val byteArray = byteArrayOutputStream.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        // The listener is called on the render thread, during the render call that took the
        // capture.
        render3DEffectListener?.arCaptured(bitmap)
    }

    override fun resize(width: Int, height: Int) {
    }

    override fun pause() {
    }

    override fun resume() {
    }

    /**
     * Disposing the asset manager releases all loaded models, and the instances made from them are
     * dropped first.
     */
    override fun dispose() {
        modelBatch.dispose()
        instances.clear()
        maskInstances.clear()
        assets.dispose()
    }

    /**
     * Receives each captured frame as a decoded Bitmap, one call for each isSnapshot request that
     * gets drawn.
     */
    interface Render3DEffectListener {
        fun arCaptured(bm: Bitmap)
    }
}
