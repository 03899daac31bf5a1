/*
 * Base of the pixel-art scalers. differs compares two ARGB pixels through ColorBlend.rgbToYcc and
 * their alpha bytes, and scale picks an upscaler by factor and allocates its output. PixelScaler
 * extends this class to reach differs.
 */
package tab_1;

/**
 * Pixel helpers for upscaling ARGB images.
 */
public abstract  class Scaler {

    /**
     * Returns false only when the Y, U and V fields and the alpha bytes are all within their
     * limits.
     */
    protected static boolean differs(int pix1, int pix2, int yMax, int uMax, int vMax, int aMax) {
        // Each pixel is converted once; the Y, U and V fields are then compared by masking the
        // packed result.
        int ycc1 = ColorBlend.rgbToYcc(pix1);
        int ycc2 = ColorBlend.rgbToYcc(pix2);
        if(Math.abs((ycc1 & 0xff0000) - (ycc2 & 0xff0000)) <= yMax && Math.abs((ycc1 & 0xff00) - (ycc2 & 0xff00)) <= uMax
                && Math.abs((ycc1 & 0xff) - (ycc2 & 0xff)) <= vMax && Math.abs((pix1 >> 24) - (pix2 >> 24)) <= aMax) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * Modes 2 and 3 return a new buffer of w*mode by h*mode, so 10x8 at mode 2 has 320 ints. Modes
     * other than 2 to 4 return the input array itself.
     */
    public static int[] scale(int mode, int[] rgb, int w, int h) {
        int[] xrgb = null;
        switch (mode) {
            case 2:
                xrgb = new int[w * h * mode * mode];
                // Fixed thresholds 48, 7, 6 and 0 for Y, U, V and alpha, with no wrapping, so edge
                // pixels repeat; mode 3 uses the same values.
                PixelScaler.scale2x(rgb, xrgb, w, h, 48, 7, 6, 0, false, false);
                break;
            case 3:
                xrgb = new int[w * h * mode * mode];
                PixelScaler.scale3x(rgb, xrgb, w, h, 48, 7, 6, 0, false, false);
                break;
            case 4:
                xrgb = new int[w * h * mode * mode];
                break;
            default:
                // The caller gets its own array back, not a copy, so writing to the result also
                // changes the input.
                xrgb = rgb;
                break;
        }
        return xrgb;
    }
}
