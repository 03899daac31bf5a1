/*
 * Holds shared helpers for pixel-scaling filters: a YUV-based colour difference test, and a
 * dispatcher that allocates an output buffer and runs the matching ScaleFilter pass.
 */
package tab_6;

public abstract class ImageFilter {
	
	protected static boolean isColorDifferent(int colorA, int colorB, int redThreshold, int greenThreshold, int blueThreshold, int alphaThreshold) {
 		int yuvColorA = ColorBlend.toYuv(colorA);
		int yuvColorB = ColorBlend.toYuv(colorB);
		// The Y and U differences are taken on the packed fields without shifting down, so
		// redThreshold is compared in units of 65536 and greenThreshold in units of 256; only the
		// V difference is in plain channel steps.
		if (Math.abs((yuvColorA & 0xff0000) - (yuvColorB & 0xff0000)) > redThreshold || Math.abs((yuvColorA & 0xff00) - (yuvColorB & 0xff00)) > greenThreshold || 
                        Math.abs((yuvColorA & 0xff) - (yuvColorB & 0xff)) > blueThreshold || Math.abs((colorA >> 24) - (colorB >> 24)) > alphaThreshold) {
                        return true;
 		}
 		return false;
 	}
	
	public static int[] applyFilter(int scaleFactor, int[] srcPixels, int srcWidth, int srcHeight) {
		int[] dstPixels;
		switch (scaleFactor) {
 		case 2:
 			// The buffer holds scaleFactor squared pixels per source pixel: a 10x8 source at
 			// factor 3 needs 10*8*9 = 720 entries.
 			dstPixels = new int[srcWidth * srcHeight * scaleFactor * scaleFactor];
 			ScaleFilter.applyScale2(srcPixels, dstPixels, srcWidth, srcHeight, 48, 7, 6, 0, false, false);
 			return dstPixels;
 		case 3:
 			dstPixels = new int[srcWidth * srcHeight * scaleFactor * scaleFactor];
 			ScaleFilter.applyScale3(srcPixels, dstPixels, srcWidth, srcHeight, 48, 7, 6, 0, false, false);
 			return dstPixels; 
 		case 4:
 			dstPixels = new int[srcWidth * srcHeight * scaleFactor * scaleFactor];	
 			return dstPixels;			
 		}
 		// Any factor other than 2, 3 or 4 returns the source array itself, unscaled.
 		return srcPixels;
 	}
}
