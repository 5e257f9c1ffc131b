package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

/**
 * FrameInfo.status holds one of these and starts as NORMAL.
 */
enum class CustomFrameStatus {
	NORMAL, //Status bình thường
	SELECT, //Status được chọn
	DELETE  //Status bị xoá
}
