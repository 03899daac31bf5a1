/*
 * Mixes packed 32-bit ARGB colours in fixed weight ratios using only integer arithmetic, and
 * converts ARGB to a packed YUV value. Each blend masks red and blue together (0x00FF00FF), green
 * alone (0xFF00) and alpha alone (0xFF000000). It then weights and sums each group, shifts right
 * by log2 of the weight total and masks again, so four channels are mixed with three sums. Weight
 * totals of 4, 8 or 16 keep each partial sum below the next channel's bits, so no carry crosses
 * channels, and results round down.
 */
package tab_4;

public class ColorBlend
{
    /**
     * Weights A by three and B by one, over 4, and returns A directly when the inputs match. Alpha
     * is shifted down before it is multiplied because 0xFF000000 times 3 would overflow an int,
     * and the bits shifted out are zero, so no precision is lost.
     */
    static final int blend3to1(int colorA, int colorB)
    {
        return colorA == colorB ? colorA : (((colorA & '\uff00') * 3 + (colorB & '\uff00') >> 2) & '\uff00') | (((colorA & 16711935) * 3 + (colorB & 16711935) >> 2) & 16711935) | (((colorA & -16777216) >>> 2) * 3 + ((colorB & -16777216) >>> 2) & -16777216);
    }

    static final int blend2to1to1(int colorA, int colorB, int colorC)
    {
        return ((((colorA & '\uff00') << 1) + (colorB & '\uff00') + (colorC & '\uff00') >> 2) & '\uff00') | ((((colorA & 16711935) << 1) + (colorB & 16711935) + (colorC & 16711935) >> 2) & 16711935) | (((((colorA & -16777216) >>> 2) << 1) + ((colorB & -16777216) >>> 2) + ((colorC & -16777216) >>> 2)) & -16777216);
    }

    static final int blend7to1(int colorA, int colorB)
    {
        return colorA == colorB ? colorA : (((colorA & '\uff00') * 7 + (colorB & '\uff00') >> 3) & '\uff00') | (((colorA & 16711935) * 7 + (colorB & 16711935) >> 3) & 16711935) | (((colorA & -16777216) >>> 3) * 7 + ((colorB & -16777216) >>> 3) & -16777216);
    }

    /**
     * Weights are 2:7:7 over 16, and the largest blue partial sum, 255 * 16 = 4080, stays below
     * bit 16 where red starts.
     */
    static final int blend2to7to7(int colorA, int colorB, int colorC)
    {
        return ((((colorA & '\uff00') << 1) + (colorB & '\uff00') * 7 + (colorC & '\uff00') * 7 >> 4) & '\uff00') | ((((colorA & 16711935) << 1) + (colorB & 16711935) * 7 + (colorC & 16711935) * 7 >> 4) & 16711935) | (((((colorA & -16777216) >>> 4) << 1) + ((colorB & -16777216) >>> 4) * 7 + ((colorC & -16777216) >>> 4) * 7) & -16777216);
    }

    /**
     * Example: 0xFF000000 and 0xFF0000FF give green 0, red/blue (0 + 0xFF) >> 1 = 0x7F and alpha
     * 0x7F800000 + 0x7F800000 = 0xFF000000, so the result is 0xFF00007F.
     */
    static final int blendEven(int colorA, int colorB)
    {
        return colorA == colorB ? colorA : ((((colorA & '\uff00') + (colorB & '\uff00')) >> 1) & '\uff00') | (((((colorA & 16711935) + (colorB & 16711935)) >> 1)) & 16711935) | (((((colorA & -16777216) >>> 1) + ((colorB & -16777216) >>> 1))) & -16777216);
    }

    static final int blend5to2to1(int colorA, int colorB, int colorC)
    {
        return ((((colorA & '\uff00') * 5 + ((colorB & '\uff00') << 1) + (colorC & '\uff00')) >> 3) & '\uff00') | ((((colorA & 16711935) * 5 + ((colorB & 16711935) << 1) + (colorC & 16711935)) >> 3) & 16711935) | (((((colorA & -16777216) >>> 3) * 5 + (((colorB & -16777216) >>> 3) << 1) + ((colorC & -16777216) >>> 3))) & -16777216);
    }

    static final int blend6to1to1(int colorA, int colorB, int colorC)
    {
        return ((((colorA & '\uff00') * 6 + (colorB & '\uff00') + (colorC & '\uff00')) >> 3) & '\uff00') | ((((colorA & 16711935) * 6 + (colorB & 16711935) + (colorC & 16711935)) >> 3) & 16711935) | (((((colorA & -16777216) >>> 3) * 6 + ((colorB & -16777216) >>> 3) + ((colorC & -16777216) >>> 3))) & -16777216);
    }

    static final int blend2to3to3(int colorA, int colorB, int colorC)
    {
        return ((((colorA & '\uff00') << 1) + (colorB & '\uff00') * 3 + (colorC & '\uff00') * 3 >> 3) & '\uff00') | ((((colorA & 16711935) << 1) + (colorB & 16711935) * 3 + (colorC & 16711935) * 3 >> 3) & 16711935) | (((((colorA & -16777216) >>> 3) << 1) + ((colorB & -16777216) >>> 3) * 3 + ((colorC & -16777216) >>> 3) * 3) & -16777216);
    }

    static final int blend14to1to1(int colorA, int colorB, int colorC)
    {
        return ((((colorA & '\uff00') * 14 + (colorB & '\uff00') + (colorC & '\uff00')) >> 4) & '\uff00') | ((((colorA & 16711935) * 14 + (colorB & 16711935) + (colorC & 16711935)) >> 4) & 16711935) | (((((colorA & -16777216) >>> 4) * 14 + ((colorB & -16777216) >>> 4) + ((colorC & -16777216) >>> 4))) & -16777216);
    }

    /**
     * Uses the BT.601 coefficients on 0-255 components, ignores alpha, and packs Y in bits 16-23,
     * U in 8-15 and V in 0-7.
     */
    static int toYuv(int argb)
    {
        int red = argb >> 16 & 255;
        int green = argb >> 8 & 255;
        int blue = argb & 255;
        // Casts truncate toward zero, and U and V are offset by 128 to centre them before & 255
        // keeps each in one byte.
        return (((int) (0.299 * (double) red + 0.587 * (double) green + 0.114 * (double) blue) & 255) << 16) | (((int) (-0.169 * (double) red + -0.331 * (double) green + 0.5 * (double) blue + 128.0) & 255) << 8) | ((int) (0.5 * (double) red + -0.419 * (double) green + -0.081 * (double) blue + 128.0) & 255);
    }
}
