/*
 * Maps an integer code to one of three resize modes, falling back to TYPE_CENTER when no mode
 * carries that code.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

enum class TypeResize(val value: Int) {
    TYPE_CENTER(0),
    TYPE_LAYOUT_WIDTH(1),
    TYPE_LAYOUT_HEIGHT(2);

    companion object {
        fun getType(value: Int): TypeResize {
            for (type in TypeResize.values()) {
                if (type.value == value)
                    return type
            }
            return TYPE_CENTER
        }
    }
}
