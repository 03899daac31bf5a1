/*
 * Mixes two or three packed ARGB colors with fixed integer weights that add up to a power of two,
 * dividing by a right shift, and converts an RGB value to packed YCbCr. Each blend works on three
 * lanes at once (green, red with blue, and alpha) and ORs the lanes back together. The two-input
 * blends return the first color unchanged when both inputs are equal. All methods are static and
 * keep no state.
 */
package tab_1;

/**
 * Blends packed ARGB ints with several channels per operation. Green is masked alone, while red
 * and blue share 0xff00ff, whose 8-bit gap holds weighted sums up to 16*255 without carrying.
 * Alpha is pre-shifted right by the divisor's bits so the sum fits 32 bits. The unsigned shift
 * >>> keeps the sign bit out of the sum.
 */
public class ColorBlend {

    /**
     * Weights 3:1 over 4. Green 0x80 with 0x00 gives (0x18000 + 0) >> 2 = 0x6000, a green of 0x60
     * (96). Alpha 0xff with 0xff gives 0x3fc00000 * 3 + 0x3fc00000 = 0xff000000, which just fits
     * in 32 bits.
     */
    static final int averageColors(int color1, int color2) {
        if(color1 == color2) {
            return color1;
        } else {
            // Bits that a shift moves below a channel's own slot are masked off, so every result
            // is truncated toward zero, never rounded.
            return (color1 & 0xff00) * 3 + (color2 & 0xff00) >> 2 & 0xff00
                    | (color1 & 0xff00ff) * 3 + (color2 & 0xff00ff) >> 2 & 0xff00ff
                    | ((color1 & 0xff000000) >>> 2) * 3 + ((color2 & 0xff000000) >>> 2) & 0xff000000;
        }
    }

    /**
     * Weights 2:1:1 over 4, with the first color doubled by a left shift instead of a multiply.
     */
    static final int averageThree(int color1, int color2, int color3) {
        return ((color1 & 0xff00) << 1) + (color2 & 0xff00) + (color3 & 0xff00) >> 2 & 0xff00
                | ((color1 & 0xff00ff) << 1) + (color2 & 0xff00ff) + (color3 & 0xff00ff) >> 2 & 0xff00ff
                | ((color1 & 0xff000000) >>> 2 << 1) + ((color2 & 0xff000000) >>> 2) + ((color3 & 0xff000000) >>> 2) & 0xff000000;
    }

    /**
     * Weights 7:1 over 8; alpha is pre-shifted by 3 bits so that eight times its top value still
     * fits.
     */
    static final int blendSevenEighths(int color1, int color2) {
        if(color1 == color2) {
            return color1;
        } else {
            return (color1 & 0xff00) * 7 + (color2 & 0xff00) >> 3 & 0xff00
                    | (color1 & 0xff00ff) * 7 + (color2 & 0xff00ff) >> 3 & 0xff00ff
                    | ((color1 & 0xff000000) >>> 3) * 7 + ((color2 & 0xff000000) >>> 3) & 0xff000000;
        }
    }

    /**
     * Weights 2:7:7 over 16, the largest total here. 16*255 = 4080 needs 12 bits, so the blue sum
     * reaches into the 8-bit gap but stops short of red at bit 16.
     */
    static final int blendWeighted(int color1, int color2, int color3) {
        return (((color1 & 0xff00) << 1) + (color2 & 0xff00) * 7 + (color3 & 0xff00) * 7 >> 4) & 0xff00
                | (((color1 & 0xff00ff) << 1) + (color2 & 0xff00ff) * 7 + (color3 & 0xff00ff) * 7 >> 4) & 0xff00ff
                | ((((color1 & 0xff000000) >>> 4 << 1) + ((color2 & 0xff000000) >>> 4) * 7 + ((color3 & 0xff000000) >>> 4) * 7) & 0xff000000);
    }

    /**
     * Plain mean, truncated: channel values 0x01 and 0x02 give 0x01.
     */
    static final int averageHalf(int color1, int color2) {
        if(color1 == color2) {
            return color1;
        } else {
            return (color1 & 0xff00) + (color2 & 0xff00) >> 1 & 0xff00
                    | (color1 & 0xff00ff) + (color2 & 0xff00ff) >> 1 & 0xff00ff
                    | ((color1 & 0xff000000) >>> 1) + ((color2 & 0xff000000) >>> 1) & 0xff000000;
        }
    }

    /**
     * Weights 5:2:1 over 8.
     */
    static final int blendFiveThree(int color1, int color2, int color3) {
        return (color1 & 0xff00) * 5 + ((color2 & 0xff00) << 1) + (color3 & 0xff00) >> 3 & 0xff00
                | (color1 & 0xff00ff) * 5 + ((color2 & 0xff00ff) << 1) + (color3 & 0xff00ff) >> 3 & 0xff00ff
                | ((color1 & 0xff000000) >>> 3) * 5 + (((color2 & 0xff000000) >>> 3) << 1) + ((color3 & 0xff000000) >>> 3) & 0xff000000;
    }

    /**
     * Weights 6:1:1 over 8.
     */
    static final int blendSixThree(int color1, int color2, int color3) {
        return (color1 & 0xff00) * 6 + (color2 & 0xff00) + (color3 & 0xff00) >> 3 & 0xff00
                | (color1 & 0xff00ff) * 6 + (color2 & 0xff00ff) + (color3 & 0xff00ff) >> 3 & 0xff00ff
                | ((color1 & 0xff000000) >>> 3) * 6 + ((color2 & 0xff000000) >>> 3) + ((color3 & 0xff000000) >>> 3) & 0xff000000;
    }

    /**
     * Weights 2:3:3 over 8.
     */
    static final int blendThreeEighths(int color1, int color2, int color3) {
        return (((color1 & 0xff00) << 1) + (color2 & 0xff00) * 3 + (color3 & 0xff00) * 3 >> 3) & 0xff00
                | (((color1 & 0xff00ff) << 1) + (color2 & 0xff00ff) * 3 + (color3 & 0xff00ff) * 3 >> 3) & 0xff00ff
                | (((color1 & 0xff000000) >>> 3 << 1) + ((color2 & 0xff000000) >>> 3) * 3 + ((color3 & 0xff000000) >>> 3) * 3) & 0xff000000;
    }

    /**
     * Weights 14:1:1 over 16, leaving the first color dominant.
     */
    static final int blendFourteen(int color1, int color2, int color3) {
        return (color1 & 0xff00) * 14 + (color2 & 0xff00) + (color3 & 0xff00) >> 4 & 0xff00
                | (color1 & 0xff00ff) * 14 + (color2 & 0xff00ff) + (color3 & 0xff00ff) >> 4 & 0xff00ff
                | ((color1 & 0xff000000) >>> 4) * 14 + ((color2 & 0xff000000) >>> 4) + ((color3 & 0xff000000) >>> 4) & 0xff000000;
    }

    /**
     * Channels are read as values from 0 to 255. Y uses weights 0.299/0.587/0.114, and both
     * chroma values are offset by 128.
     */
    static int rgbToYcc(int rgb) {
        // Alpha in the top byte of the input is ignored.
        int r = rgb >> 16 & 0xff;
        int g = rgb >> 8 & 0xff;
        int b = rgb & 0xff;
        // The cast truncates toward zero, and every value lands in 0..255 (Cb stays between 0.5
        // and 255.5 before truncation), so the byte cast followed by & 0xff gives the value back.
        // Black gives 0x008080, and the top byte of the result is always zero.
        return ((byte) (0.299d * r + 0.587d * g + 0.114d * b) & 0xff) << 16
                | ((byte) (-0.169d * r - 0.331d * g + 0.5d * b + 128.0d) & 0xff) << 8
                | (byte) (0.5d * r - 0.419d * g - 0.081d * b + 128.0d) & 0xff;
    }
}
