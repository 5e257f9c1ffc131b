/*
 * Empty final class with no members, so it adds no behavior by itself.
 */
package com.fenrovex.cebm.miniprint.android.us;

public final class PhotoPrinterApplication_ComponentTreeDeps {
}
