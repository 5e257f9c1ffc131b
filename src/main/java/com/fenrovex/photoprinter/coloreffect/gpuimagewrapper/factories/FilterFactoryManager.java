/*
 * Splits an effects string on "@" and each effect on whitespace, builds a supporter for each
 * effect it recognises and merges the results into one. Adjustments go to DefaultFilterFactory;
 * blends load their texture through the caller's TextureLoader, choose a two-input filter by mode
 * and wrap it in an Adjuster that sets its strength. Effects that cannot be built are skipped
 * without error, and several results become one group chained in format order.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories;

import android.graphics.Bitmap;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Builds the filter of an effects format: effects each start with "@", their parts are separated
 * by spaces. "@adjust TYPE LEVEL..." is an adjustment (see DefaultFilterFactory);
 * "@blend MODE TEXTURE [LEVEL]" blends the texture the loader returns for the name TEXTURE, "lut"
 * as a colour lookup table. Levels are slider percentages.
 */
public class FilterFactoryManager {

    /**
     * Supplies the texture bitmap for a blend's name; returning null skips that blend, as does
     * passing no loader at all.
     */
    public interface TextureLoader {
        Bitmap load(String name);
    }

    /**
     * One supporter for the whole format (a group when it holds several effects), or null when it
     * holds no effect that can be built.
     */
    public static ColorFilterSupporter createFilterSupported(String format, TextureLoader loader) {
        List<ColorFilterSupporter> supporters = new ArrayList<>();
        // The piece before the first "@" is parsed too: for a format starting with "@" it is empty
        // and falls out at the length check, but text before the first "@" would be read as an
        // effect.
        for (String effect : format.split("@")) {
            // Trimming first keeps leading spaces from giving an empty first part: " blend lut
            // film 80 " becomes blend, lut, film, 80; a bare "@adjust" has one part and is
            // skipped.
            String[] parts = effect.trim().split("\\s+");
            if (parts.length < 2) {
                continue;
            }
            ColorFilterSupporter supporter = null;
            if (parts[0].equals("adjust")) {
                float[] levels = levels(parts, 2);
                Adjuster<? extends GPUImageFilter> adjuster = DefaultFilterFactory.createAdjuster(parts[1], levels);
                if (adjuster != null) {
                    // The wrapper is given the first level, or 50 without one, as its default
                    // value.
                    supporter = new FilterWrapper(adjuster, defaultValue(levels));
                }
            } else if (parts[0].equals("blend") && parts.length >= 3) {
                // Reached only with both a mode and a texture name, so "@blend lut" alone is
                // skipped; levels start after the texture name.
                supporter = createBlend(parts[1], parts[2], levels(parts, 3), loader);
            }
            if (supporter != null) {
                supporters.add(supporter);
            }
        }
        if (supporters.isEmpty()) {
            return null;
        }
        // A single effect is returned as it is, without a group around it.
        if (supporters.size() == 1) {
            return supporters.get(0);
        }
        // Several effects are chained in the order they appear in the format; the group factory
        // does not use its params argument.
        return new GroupFilterFactory(supporters).createFilterSupporter(null);
    }

    private static float[] levels(String[] parts, int from) {
        // Every part after index from is a level; with no parts there the array is empty.
        float[] levels = new float[Math.max(0, parts.length - from)];
        for (int i = 0; i < levels.length; i++) {
            // A part that is not a number makes parseFloat throw NumberFormatException, which
            // leaves createFilterSupported without a result.
            levels[i] = Float.parseFloat(parts[from + i]);
        }
        return levels;
    }

    private static int defaultValue(float[] levels) {
        return levels.length > 0 ? (int) levels[0] : DefaultFilterFactory.FILTER_DEFAULT_VALUE;
    }

    private static ColorFilterSupporter createBlend(String mode, String texture, float[] levels,
                                                    TextureLoader loader) {
        // The texture is loaded before the mode is checked; a missing loader, a null bitmap or an
        // unknown mode drops the effect.
        Bitmap bitmap = loader == null ? null : loader.load(texture);
        GPUImageTwoInputFilter filter = blendFilter(mode);
        if (bitmap == null || filter == null) {
            return null;
        }
        filter.setBitmap(bitmap);
        Adjuster<GPUImageTwoInputFilter> adjuster = new Adjuster<GPUImageTwoInputFilter>(filter) {
            @Override
            public void adjust(int percentage) {
                // Only lookup and mix-blend filters have a strength; both run from 0 to 1, so 80
                // gives 0.8. Other blend modes keep their fixed effect, and canAdjust reports
                // false for them.
                if (getFilter() instanceof GPUImageLookupFilter) {
                    ((GPUImageLookupFilter) getFilter()).setIntensity(range(percentage, 0f, 1f));
                } else if (getFilter() instanceof GPUImageMixBlendFilter) {
                    ((GPUImageMixBlendFilter) getFilter()).setMix(range(percentage, 0f, 1f));
                }
            }

            @Override
            public boolean canAdjust() {
                return getFilter() instanceof GPUImageLookupFilter || getFilter() instanceof GPUImageMixBlendFilter;
            }
        };
        // Blends default to full strength, 100, where adjustments default to 50: "@blend lut film"
        // gives intensity 1.0 and "@blend lut film 40" gives 0.4.
        int level = levels.length > 0 ? (int) levels[0] : 100;
        adjuster.adjust(level);
        return new FilterWrapper(adjuster, level);
    }

    /**
     * Maps a mode name to a new two-input filter; "mix" and "alpha" give the same filter, and an
     * unknown mode gives null.
     */
    private static GPUImageTwoInputFilter blendFilter(String mode) {
        switch (mode) {
            case "lut":
                return new GPUImageLookupFilter();
            case "mix":
            case "alpha":
                return new GPUImageAlphaBlendFilter();
            case "dissolve":
                return new GPUImageDissolveBlendFilter();
            case "normal":
                return new GPUImageNormalBlendFilter();
            case "multiply":
                return new GPUImageMultiplyBlendFilter();
            case "screen":
                return new GPUImageScreenBlendFilter();
            case "overlay":
                return new GPUImageOverlayBlendFilter();
            case "softlight":
                return new GPUImageSoftLightBlendFilter();
            case "hardlight":
                return new GPUImageHardLightBlendFilter();
            case "add":
                return new GPUImageAddBlendFilter();
            case "darken":
                return new GPUImageDarkenBlendFilter();
            case "lighten":
                return new GPUImageLightenBlendFilter();
            case "colorburn":
                return new GPUImageColorBurnBlendFilter();
            case "colordodge":
                return new GPUImageColorDodgeBlendFilter();
            case "difference":
                return new GPUImageDifferenceBlendFilter();
            case "exclusion":
                return new GPUImageExclusionBlendFilter();
            default:
                return null;
        }
    }
}
