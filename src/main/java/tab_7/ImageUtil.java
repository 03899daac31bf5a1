/*
 * Enlarges pixel buffers through PixelScaler and tests whether two colours differ beyond
 * per-channel limits after converting them with ColorBlend.rgbToYuv.
 */
package tab_7;

public abstract class ImageUtil {

	/**
	 * Factors 2 and 3 allocate width × height × factor² pixels (10×10 at factor 3 gives 900) and
	 * fill that buffer from the input. A factor with no case returns the input array itself.
	 */
	public static int[] scalePixels(int scaleFactor, int[] inputPixels, int scaleWidth,
			int scaleHeight) {
		int[] pixels = inputPixels;
		switch (scaleFactor) {
			case 2: {
				pixels = new int[scaleWidth * scaleHeight * scaleFactor * scaleFactor];
				PixelScaler.scale2x(inputPixels, pixels, scaleWidth, scaleHeight, 0x30, 0x7, 0x6, 0x0, false, false);
				break;
			}
			case 3: {
				pixels = new int[scaleWidth * scaleHeight * scaleFactor * scaleFactor];
				PixelScaler.scale3x(inputPixels, pixels, scaleWidth, scaleHeight, 0x30, 0x7, 0x6, 0x0, false, false);
				break;
			}
			case 4: {
				pixels = new int[scaleWidth * scaleHeight * scaleFactor * scaleFactor];
				break;
			}
		}
		return pixels;
	}

	// Compares the colours in YUV space, alpha on the raw values
	protected static boolean isColorDifferent(int colorA, int colorB, int redDiff,
			int greenDiff, int blueDiff, int alphaDiff) {
		int yuvA = ColorBlend.rgbToYuv(colorA);
		int yuvB = ColorBlend.rgbToYuv(colorB);
		// Any one channel beyond its limit makes the result true.
		if (Math.abs((yuvA & 0xff0000) - (yuvB & 0xff0000)) > redDiff ||
				Math.abs((yuvA & 0xff00) - (yuvB & 0xff00)) > greenDiff ||
				Math.abs((yuvA & 0xff) - (yuvB & 0xff)) > blueDiff ||
				Math.abs((colorA >> 24) - (colorB >> 24)) > alphaDiff) {
			return true;
		}
		return false;
	}
}
