/*
 * Provides a color-tolerance test and an upscaler that enlarges an int pixel buffer by a fixed
 * factor of 2, 3 or 4.
 */
package tab_5;

public abstract class ImageFilter {
	/**
	 * Compares two colors as YUV plus alpha. Each YUV difference is taken on its masked field in
	 * place, so one Y step counts as 65536 and one U step as 256 against its tolerance.
	 */
	protected static boolean differsBeyondTolerance(final int color1, final int color2,
			final int yTolerance, final int uTolerance, final int vTolerance, final int alphaTolerance) {
		final int yiq = ColorBlend.toLuma(color1);
		final int yiq2 = ColorBlend.toLuma(color2);
		return Math.abs((yiq & 0xFF0000) - (yiq2 & 0xFF0000)) > yTolerance
				|| Math.abs((yiq & 0xFF00) - (yiq2 & 0xFF00)) > uTolerance
				|| Math.abs((yiq & 0xFF) - (yiq2 & 0xFF)) > vTolerance
				|| Math.abs((color1 >> 24) - (color2 >> 24)) > alphaTolerance;
	}

	public static int[] scaleBuffer(final int scale, final int[] src, final int width, final int height) {
		int[] dst;
		switch (scale) {
		case 2:
			dst = new int[width * height * 2 * 2];
			ImageScaler.scaleBy2(src, dst, width, height, 48, 7, 6, 0, false,
					false);
			break;
		case 3:
			dst = new int[width * height * 3 * 3];
			ImageScaler.scaleBy3(src, dst, width, height, 48, 7, 6, 0, false,
					false);
			break;
		// Scaling by four runs two 2x passes, the second over the doubled size; a 10x10 source
		// yields 400 and then 1600 pixels.
		case 4:
			final int[] half = new int[width * height * 2 * 2];
			ImageScaler.scaleBy2(src, half, width, height, 48, 7, 6, 0, false,
					false);
			dst = new int[width * height * 4 * 4];
			ImageScaler.scaleBy2(half, dst, width * 2, height * 2, 48, 7, 6, 0, false,
					false);
			break;
		default:
			// Any other factor returns src itself, not a copy.
			dst = src;
			break;
		}
		return dst;
	}
}
