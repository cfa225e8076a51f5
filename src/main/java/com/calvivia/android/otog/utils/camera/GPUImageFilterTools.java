/*
 * Builds the GPUImage filter for each FilterType of the filter screen, and lets a FilterAdjuster
 * turn a slider value from 0 to 100 into that filter's own parameter. createFilterForType makes a
 * fresh filter on each call; a FilterAdjuster wraps one such filter and changes it in place.
 */
package com.calvivia.android.otog.utils.camera;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The picture filters of the filter screen: one GPUImage filter per FilterType, and FilterAdjuster
 * to set a filter's strength from 0 to 100.
 */
public class GPUImageFilterTools {

	public enum FilterType {
		BRIGHTNESS, CONTRAST, GAMMA, GRAYSCALE, INVERT, SEPIA, TONE_CURVE, VIGNETTE
	}

	/**
	 * Brightness 0, contrast 1 and gamma 1 leave the picture unchanged, and the vignette fades to
	 * black from start 0.3 to end 0.75 around the centre point. A null type throws
	 * NullPointerException at the switch.
	 */
	public static GPUImageFilter createFilterForType(Context context, FilterType type) {
		switch (type) {
		case BRIGHTNESS:
			return new GPUImageBrightnessFilter(0.0f);
		case CONTRAST:
			return new GPUImageContrastFilter(1.0f);
		case GAMMA:
			return new GPUImageGammaFilter(1.0f);
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case INVERT:
			return new GPUImageColorInvertFilter();
		case SEPIA:
			return new GPUImageSepiaFilter();
		case TONE_CURVE:
			GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
			// A gentle S curve: darker shadows, brighter highlights.
			toneCurve.setRgbCompositeControlPoints(new PointF[] { new PointF(0f, 0f), new PointF(0.25f, 0.18f),
					new PointF(0.75f, 0.85f), new PointF(1f, 1f) });
			return toneCurve;
		case VIGNETTE:
			PointF centerPoint = new PointF(0.5f, 0.5f);
			return new GPUImageVignetteFilter(centerPoint, new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
		default:
			// Reached only by a FilterType without its own case; the plain filter passes the
			// picture through unchanged.
			return new GPUImageFilter();
		}
	}

	/**
	 * Maps 0..100 onto the wrapped filter's own parameter; filters without one are left alone.
	 */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		/**
		 * Matches the branches of adjust: grayscale, invert and tone curve have no strength, so
		 * adjust leaves them untouched.
		 */
		public boolean canAdjust() {
			return filter instanceof GPUImageBrightnessFilter || filter instanceof GPUImageContrastFilter
					|| filter instanceof GPUImageGammaFilter || filter instanceof GPUImageSepiaFilter
					|| filter instanceof GPUImageVignetteFilter;
		}

		/**
		 * Values outside 0 to 100 are not clamped and go past the ends of the range. For the
		 * vignette only the start moves; its end stays as created.
		 */
		public void adjust(int percentage) {
			if (filter instanceof GPUImageBrightnessFilter) {
				((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
			} else if (filter instanceof GPUImageContrastFilter) {
				((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
			} else if (filter instanceof GPUImageGammaFilter) {
				((GPUImageGammaFilter) filter).setGamma(range(percentage, 0.0f, 3.0f));
			} else if (filter instanceof GPUImageSepiaFilter) {
				((GPUImageSepiaFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
			} else if (filter instanceof GPUImageVignetteFilter) {
				((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
			}
		}

		/**
		 * Maps 0..100 linearly onto start..end. For example, range(50, -1, 1) = 2 * 50 / 100 - 1 =
		 * 0, so a centred slider gives neutral brightness, while range(50, 0, 3) gives gamma 1.5.
		 */
		private static float range(int percentage, float start, float end) {
			return (end - start) * percentage / 100.0f + start;
		}
	}
}
