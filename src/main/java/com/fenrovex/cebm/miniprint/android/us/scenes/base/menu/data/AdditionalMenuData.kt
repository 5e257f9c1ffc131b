/*
 * Holds the fixed menu definitions for the editing screens. Each property is a read-only list of
 * ControlEffect entries, and each entry pairs a drawable resource with a ControlEffectType. Every
 * list is built on its first access through lazy and the same instance is returned after that. The
 * horizontal lists start with UN_TICK and end with TICK, and some put UNDO or a text alignment
 * entry between them. The vertical lists hold per-object actions such as delete, bring to front,
 * rotate, flip and frame aspect choices. List order is the only ordering these definitions carry,
 * so code that picks entries by position depends on it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.data

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlRotateEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType

/**
 * As an object, this is a single process-wide holder. Kotlin's default lazy is synchronized, so if
 * two threads read a property for the first time at once, its list is still built only once.
 */
object AdditionalMenuData {
    /**
     * Two entries: UN_TICK at index 0 and TICK at index 1. Most of the two-entry horizontal lists
     * below repeat this exact content.
     */
    val defaultAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick,
                type = ControlEffectType.UN_TICK
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick,
                type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Same content as the default list but a separate lazy instance, so editing it here changes
     * only the adjust menu.
     */
    val adjustAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Two-entry UN_TICK/TICK list kept apart from the default so the frame menu can change without
     * affecting other menus.
     */
    val frameAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Same two entries as the default list, defined separately so the filter menu can diverge on
     * its own.
     */
    val filterAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Horizontal UN_TICK/TICK pair for rotation. The rotate and flip actions are defined in
     * rotateAdditionalVerticalMenuItems.
     */
    val rotateAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Two entries, UN_TICK then TICK, matching the default list.
     */
    val borderCollageAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Two entries, UN_TICK then TICK. Its vertical partners are the frame color lists at the end
     * of this object.
     */
    val frameColorAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Three entries: UNDO sits at index 1, which moves TICK to index 2. Any code that looks up
     * TICK by position must allow for this shift between the two- and three-entry lists.
     */
    val brushAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_undo, type = ControlEffectType.UNDO
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Same three-entry layout as the brush list: UN_TICK, UNDO, TICK.
     */
    val stickerAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_undo, type = ControlEffectType.UNDO
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Three entries with UNDO in the middle, the same as the sticker list.
     */
    val customStickerAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_undo, type = ControlEffectType.UNDO
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * The camera variant of the custom sticker menu leaves out UNDO, so it has two entries and
     * TICK is back at index 1.
     */
    val customStickerCameraAdditionalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Three entries with UNDO at index 1, the same as the brush and sticker lists.
     */
    val textAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_undo, type = ControlEffectType.UNDO
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * The first and last entries use the text_compose tick drawables, not the selected_icon ones
     * used above. The three text alignment lists differ only in their middle entry at index 1,
     * here TEXT_ALIGHT_CENTER.
     */
    val textAlightCenterAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_text_compose_icon_un_tick,
                type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_text_alight_center,
                type = ControlEffectType.TEXT_ALIGHT_CENTER
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_text_compose_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Same layout as the center list. Only index 1 changes, here to TEXT_ALIGHT_RIGHT with its own
     * drawable.
     */
    val textAlightRightAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_text_compose_icon_un_tick,
                type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_text_alight_right,
                type = ControlEffectType.TEXT_ALIGHT_RIGHT
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_text_compose_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Same layout as the center list. Only index 1 changes, here to TEXT_ALIGHT_LEFT.
     */
    val textAlightLeftAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_text_compose_icon_un_tick,
                type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_text_alight_left,
                type = ControlEffectType.TEXT_ALIGHT_LEFT
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_text_compose_icon_tick, type = ControlEffectType.TICK
            )
        )
    }
    /**
     * Two entries, UN_TICK then TICK, matching the default list.
     */
    val precutShapeAdditionHorizontalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_un_tick, type = ControlEffectType.UN_TICK
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_tick, type = ControlEffectType.TICK
            )
        )
    }

    /**
     * Vertical list with a single DELETE entry, so arc text offers no bring-to-front action.
     */
    val textArcAdditionalVerticalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_delete, type = ControlEffectType.DELETE
            )
        )
    }
    /**
     * Two vertical entries: BRING_FRONT at index 0, then DELETE at index 1.
     */
    val brushAdditionalVerticalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_bringtotop, type = ControlEffectType.BRING_FRONT
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_delete, type = ControlEffectType.DELETE
            )
        )
    }
    /**
     * The first entry is a ControlRotateEffect built with no arguments. Its drawable and type come
     * from that class's own defaults, not from this file. It fits in a List<ControlEffect>, so it
     * must be a ControlEffect subtype. FLIP_HORIZONTAL and FLIP_VERTICAL follow at indices 1 and
     * 2.
     */
    val rotateAdditionalVerticalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlRotateEffect(
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_flip_horizontal,
                type = ControlEffectType.FLIP_HORIZONTAL
            ), ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_flip_vertical, type = ControlEffectType.FLIP_VERTICAL
            )
        )
    }


    /**
     * A single BRING_FRONT entry. Unlike the frame color lists, it has no dropdown and no aspect
     * choices.
     */
    val frameBringToFontAdditionVerticalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_bringtotop,
                type = ControlEffectType.BRING_FRONT
            )
        )
    }

    /**
     * Seven entries: FRAME_COLOR_DROPDOWN at index 0 and BRING_FRONT at index 1, then five frame
     * shape entries from index 2 to 6 (FRAME_FREE, FRAME_1_1, FRAME_3_5, FRAME_3_4, FRAME_2_3).
     * The shape drawables use the selection_icon prefix instead of selected_icon.
     */
    val frameColorBringToFontAdditionVerticalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_downblack_collage,
                type = ControlEffectType.FRAME_COLOR_DROPDOWN
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_bringtotop,
                type = ControlEffectType.BRING_FRONT
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_free_frame,
                type = ControlEffectType.FRAME_FREE
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selection_icon_1_1_frame,
                type = ControlEffectType.FRAME_1_1
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selection_icon_3_5_frame,
                type = ControlEffectType.FRAME_3_5
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selection_icon_3_4_frame,
                type = ControlEffectType.FRAME_3_4
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selection_icon_2_3_frame,
                type = ControlEffectType.FRAME_2_3
            )

        )
    }
    /**
     * The camera variant drops BRING_FRONT and has six entries. As a result, every frame shape
     * entry sits one index lower than in the list above; for example, FRAME_FREE is at index 1
     * instead of 2 and FRAME_2_3 is at index 5 instead of 6.
     */
    val frameColorCameraAdditionVerticalMenuItems: List<ControlEffect> by lazy {
        listOf(
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_downblack_collage,
                type = ControlEffectType.FRAME_COLOR_DROPDOWN
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selected_icon_free_frame,
                type = ControlEffectType.FRAME_FREE
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selection_icon_1_1_frame,
                type = ControlEffectType.FRAME_1_1
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selection_icon_3_5_frame,
                type = ControlEffectType.FRAME_3_5
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selection_icon_3_4_frame,
                type = ControlEffectType.FRAME_3_4
            ),
            ControlEffect(
                thumbnailDrawable = R.drawable.selection_icon_2_3_frame,
                type = ControlEffectType.FRAME_2_3
            )

        )
    }
}
