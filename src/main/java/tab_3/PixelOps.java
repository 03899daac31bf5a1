/*
 * Scales pixel arrays by 2, 3 or 4 through PixelScaler. It also tests whether two colours differ
 * beyond per-channel limits, comparing their ColorMath.toYCbCr values and their top bytes.
 */
package tab_3;

public abstract class PixelOps {
	/**
	 * Steps 2, 3 and 4 return a new array of step·step·width·height pixels, so 16x16 at step 2 gives
	 * 1024. Any other step returns src itself.
	 */
	public static int[] scaleImage(int step, int[] src, int width, int height) {
		int[] implementation = null;

		switch (step) {
		case 2:
			implementation = new int[2 * 2 * width * height];
			PixelScaler.scale2x(src, implementation, width, height, 0x30, 0x07, 0x06, 0x00,
					false, false);
			break;
		case 3:
			implementation = new int[3 * 3 * width * height];
			PixelScaler.scale3x(src, implementation, width, height, 0x30, 0x07, 0x06, 0x00,
					false, false);
			break;
		case 4:
			// 4x is two 2x passes
			int[] half = new int[2 * 2 * width * height];
			PixelScaler.scale2x(src, half, width, height, 0x30, 0x07, 0x06, 0x00,
					false, false);
			implementation = new int[4 * 4 * width * height];
			// The second pass reads the 2x result, so its width and height are doubled too.
			PixelScaler.scale2x(half, implementation, 2 * width, 2 * height, 0x30, 0x07, 0x06, 0x00,
					false, false);
			break;
		default:
			implementation = src;
		}

		return implementation;
	}

	/**
	 * Returns true as soon as any one of Y, Cb, Cr or the top byte differs by more than its limit,
	 * and false only when all four are within their limits. With Y values 100 and 110 and usY 8,
	 * the Y test fails and the colours count as different.
	 */
	protected static boolean isColorDifferent(int rgb1, int rgb2, int usY, int usCb, int usCr, int usA) {
		int yuv1 = ColorMath.toYCbCr(rgb1);
		int yuv2 = ColorMath.toYCbCr(rgb2);

		return Math.abs(((yuv1 & 0x00FF0000) >> 16) - ((yuv2 & 0x00FF0000) >> 16)) <= usY
				&& Math.abs(((yuv1 & 0x0000FF00) >> 8) - ((yuv2 & 0x0000FF00) >> 8)) <= usCb
				&& Math.abs((yuv1 & 0x000000FF) - (yuv2 & 0x000000FF)) <= usCr
				&& Math.abs((rgb1 >> 24) - (rgb2 >> 24)) <= usA ? false : true;
	}
}
