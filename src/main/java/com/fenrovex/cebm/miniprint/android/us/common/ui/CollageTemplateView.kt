/*
 * Draws a collage template as cell outlines. Each cell's position and size, given in percent of
 * the view, are scaled to pixels, and only the edges inside the view are stroked.
 * setTemplateConfig and isSelected each change the drawing state and then call invalidate.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo

import kotlin.math.abs

class CollageTemplateView
@JvmOverloads
constructor(context: Context?,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

	private var templateConfig: TemplateInfo? = null
	private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
	// Tolerance in pixels (1dp) for skipping edges that lie on the view border
	private var error = 1

	init {
		context?.let { ctx ->
			paint.color = ContextCompat.getColor(ctx, R.color.border_button_allow_stroke_color)
			paint.strokeWidth = ctx.resources.getDimension(R.dimen.collage_template_item_stroke)
			// Scales the 1dp tolerance to pixels with truncation, so density 3.0 gives 3 and
			// density 1.5 gives 1.
			error = (error.toFloat() * ctx.resources.displayMetrics.density).toInt()
		}
	}

	fun setTemplateConfig(template: TemplateInfo) {
		this.templateConfig = template
		invalidate()
	}

	fun isSelected(isSelected: Boolean) {
		context?.let { ctx ->
			if (isSelected) paint.color = ContextCompat.getColor(ctx, R.color.color_basic_new_ui)
			else paint.color = ContextCompat.getColor(ctx, R.color.border_button_allow_stroke_color)
		}
		invalidate()
	}

	override fun onDraw(canvas: Canvas) {
		// Inside apply, a bare width or height can resolve to the cell's own fields, so the view's
		// size is captured here first.
		val pxWidth = width
		val pxHeight = height
		templateConfig?.let { template ->
			for (i in 0 until template.mListTemplate!!.size) {
				template.mListTemplate!![i].apply {
					val startX: Float = x / 100.0f * pxWidth
					val startY: Float = y / 100.0f * pxHeight
					// For example, a 400 px wide view with cell x 50 and width 50 gives startX 200
					// and stopX 400, which skips the right edge as border.
					val stopX: Float = startX + pxWidth * (width / 100.0f)
					val stopY: Float = startY + height / 100.0f * pxHeight

					// Left and top edges are skipped only at exactly zero; right and bottom use
					// the tolerance because scaled floats can miss the view size slightly.
					if (startX != 0F) canvas.drawLine(startX, startY, startX, stopY, paint)
					if (abs(stopX - pxWidth) > error) canvas.drawLine(stopX, startY, stopX, stopY, paint)
					if (startY != 0F) canvas.drawLine(startX, startY, stopX, startY, paint)
					if (abs(stopY - pxHeight) > error) canvas.drawLine(startX, stopY, stopX, stopY, paint)
				}
			}
		}
	}
}
