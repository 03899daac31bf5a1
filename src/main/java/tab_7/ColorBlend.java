/*
 * Blends packed ARGB colours with fixed integer weights, and converts RGB to packed YUV. Each
 * blend splits a colour into three lanes: green alone, red together with blue, and alpha shifted
 * right before weighting. The weighted sums in a lane never carry into a neighbouring channel.
 * Each lane is divided by a right shift, masked back to its own bits, and the lanes are then ORed
 * together. Every result truncates toward zero.
 */
package tab_7;

public class ColorBlend {

	/**
	 * Weights 5, 2 and 1 over 8. Red and blue share one lane: blue's largest sum, 255 × 8 = 2040,
	 * needs 11 bits and stays below red at bit 16. Alpha is shifted right by 3 before weighting,
	 * so its sum fits in 32 bits and lands in the top byte.
	 */
	static final int blendFiveTwo(final int one, final int two, final int three) {
		return (one & 0xFF00) * 5 + ((two & 0xFF00) << 1) + (three & 0xFF00) >> 3 & 0xFF00
			| (one & 0xFF00FF) * 5 + ((two & 0xFF00FF) << 1) + (three & 0xFF00FF) >> 3 & 0xFF00FF
			| ((one & 0xFF000000) >>> 3) * 5 + ((two & 0xFF000000) >>> 3 << 1) + ((three & 0xFF000000) >>> 3) & 0xFF000000;
	}

	/**
	 * Weights 2, 7 and 7 over 16; the left shift by one doubles the first colour, and alpha is
	 * pre-shifted by 4 to fit.
	 */
	static final int blendSeven(final int one, final int two, final int three) {
		return (((one & 0xFF00) << 1) + (two & 0xFF00) * 7 + (three & 0xFF00) * 7 >> 4) & 0xFF00
			| (((one & 0xFF00FF) << 1) + (two & 0xFF00FF) * 7 + (three & 0xFF00FF) * 7 >> 4) & 0xFF00FF
			| ((((one & 0xFF000000) >>> 4) << 1) + (((two & 0xFF000000) >>> 4) * 7) + (((three & 0xFF000000) >>> 4) * 7)) & 0xFF000000;
	}

	/**
	 * Weights 6, 1 and 1 over 8.
	 */
	static final int blendSixThree(final int one, final int two, final int three) {
		return (one & 0xFF00) * 6 + (two & 0xFF00) + (three & 0xFF00) >> 3 & 0xFF00
			| (one & 0xFF00FF) * 6 + (two & 0xFF00FF) + (three & 0xFF00FF) >> 3 & 0xFF00FF
			| ((one & 0xFF000000) >>> 3) * 6 + ((two & 0xFF000000) >>> 3) + ((three & 0xFF000000) >>> 3) & 0xFF000000;
	}

	/**
	 * Weights 14, 1 and 1 over 16.
	 */
	static final int blendFourteen(final int one, final int two, final int three) {
		return (one & 0xFF00) * 14 + (two & 0xFF00) + (three & 0xFF00) >> 4 & 0xFF00
			| (one & 0xFF00FF) * 14 + (two & 0xFF00FF) + (three & 0xFF00FF) >> 4 & 0xFF00FF
			| ((one & 0xFF000000) >>> 4) * 14 + ((two & 0xFF000000) >>> 4) + ((three & 0xFF000000) >>> 4) & 0xFF000000;
	}

	/**
	 * Weights 3 and 1 over 4, and equal inputs return at once. For example, with greens 0x40 and
	 * 0x80: (0x4000 × 3 + 0x8000) >> 2 = 0x5000, which is green 0x50.
	 */
	static final int blend3to1(final int colorA, final int colorB) {
		if (colorA == colorB) {
			return colorA;
		}
		return (colorA & 0xFF00) * 3 + (colorB & 0xFF00) >> 2 & 0xFF00
			| (colorA & 0xFF00FF) * 3 + (colorB & 0xFF00FF) >> 2 & 0xFF00FF
			| ((colorA & 0xFF000000) >>> 2) * 3 + ((colorB & 0xFF000000) >>> 2) & 0xFF000000;
	}

	/**
	 * Weights 7 and 1 over 8; equal inputs skip the arithmetic.
	 */
	static final int blend7to1(final int colorA, final int colorB) {
		if (colorA == colorB) {
			return colorA;
		}
		return (colorA & 0xFF00) * 7 + (colorB & 0xFF00) >> 3 & 0xFF00
			| (colorA & 0xFF00FF) * 7 + (colorB & 0xFF00FF) >> 3 & 0xFF00FF
			| ((colorA & 0xFF000000) >>> 3) * 7 + ((colorB & 0xFF000000) >>> 3) & 0xFF000000;
	}

	/**
	 * Weights 2, 3 and 3 over 8.
	 */
	static final int blendTwoThreeThree(final int one, final int two, final int three) {
		return (((one & 0xFF00) << 1) + (two & 0xFF00) * 3 + (three & 0xFF00) * 3 >> 3) & 0xFF00
			| (((one & 0xFF00FF) << 1) + (two & 0xFF00FF) * 3 + (three & 0xFF00FF) * 3 >> 3) & 0xFF00FF
			| ((((one & 0xFF000000) >>> 3) << 1) + (((two & 0xFF000000) >>> 3) * 3) + (((three & 0xFF000000) >>> 3) * 3)) & 0xFF000000;
	}

	/**
	 * Plain average. For alpha 0xFF with 0x00: 0x7F800000 + 0, masked with 0xFF000000, gives alpha
	 * 0x7F.
	 */
	static final int blendHalf(final int colorA, final int colorB) {
		if (colorA == colorB) {
			return colorA;
		}
		return (colorA & 0xFF00) + (colorB & 0xFF00) >> 1 & 0xFF00
			| (colorA & 0xFF00FF) + (colorB & 0xFF00FF) >> 1 & 0xFF00FF
			| ((colorA & 0xFF000000) >>> 1) + ((colorB & 0xFF000000) >>> 1) & 0xFF000000;
	}

	/**
	 * Weights 2, 1 and 1 over 4.
	 */
	static final int blendThree(final int one, final int two, final int three) {
		return (((one & 0xFF00) << 1) + (two & 0xFF00) + (three & 0xFF00) >> 2) & 0xFF00
			| (((one & 0xFF00FF) << 1) + (two & 0xFF00FF) + (three & 0xFF00FF) >> 2) & 0xFF00FF
			| ((((one & 0xFF000000) >>> 2) << 1) + ((two & 0xFF000000) >>> 2) + ((three & 0xFF000000) >>> 2)) & 0xFF000000;
	}

	/**
	 * Input alpha is ignored and the result's top byte is zero. Each double is narrowed to a byte
	 * and masked back to 0..255, so a Y of 255 survives as 255. The +128 offset centres U and V;
	 * pure white gives U = 128.
	 */
	static int rgbToYuv(int rgb) {
            // Rút trích các giá trị RGB
            int r = ((rgb >> 16) & 0xFF);
            int g = ((rgb >> 8) & 0xFF);
            int b = ((rgb) & 0xFF);

            // Công thức chuyển đổi RGB sang YUV
            byte y = (byte) ((0.299 * r) + (0.587 * g) + (0.114 * b));
            byte u = (byte) ((-0.169 * r) - (0.331 * g) + (0.500 * b) + 128);
            byte v = (byte) ((0.500 * r) - (0.419 * g) - (0.081 * b) + 128);

            // Trả về giá trị YUV
            return ((y & 0xFF) << 16) | ((u & 0xFF) << 8) | (v & 0xFF);
        }
    }
