/*
 * Mixes packed 32-bit ARGB colors channel by channel using fixed integer weights that sum to a
 * power of two, so each division is a right shift. Green is blended on its own, red and blue
 * together in one int, and alpha separately after an unsigned pre-shift. toLuma converts RGB to
 * packed YUV for the tolerance test in ImageFilter.
 */
package tab_5;

public class ColorBlend {
	/**
	 * Returns 7/8 of color1 plus 1/8 of color2 per channel, rounding down; for green values 0x10
	 * and 0x80 it gives (16*7+128)/8 = 30.
	 */
	static final int blendSevenEighths(final int color1, final int color2) {
		// Equal inputs blend to themselves, so the arithmetic is skipped.
		if (color1 == color2) {
			return color1;
		}
		final int green = ((color1 & 0xFF00) * 7 + (color2 & 0xFF00) >> 3) & 0xFF00;
		// Red and blue share one multiply because a channel times 8 needs at most 11 bits, so blue
		// never carries into red at bit 16.
		final int redBlue = (((color1 & 0xFF00FF) * 7 + (color2 & 0xFF00FF)) >> 3) & 0xFF00FF;
		final int alphaMask = -16777216;
		// Alpha is shifted down before weighting so the sum stays within 32 bits; for alpha 255
		// and 0, 0x1FE00000*7 masks to 0xDF, which is 223.
		return green | redBlue | ((alphaMask & color1) >>> 3) * 7 + ((alphaMask & color2) >>> 3) & alphaMask;
	}

	/**
	 * Weights are 2/16 for color1 and 7/16 each for color2 and color3.
	 */
	static final int blendWeighted16(final int color1, final int color2, final int color3) {
		final int green = ((((color1 & 0xFF00) << 1) + (color2 & 0xFF00) * 7 + (color3 & 0xFF00) * 7) >> 4) & 0xFF00;
		final int redBlue = ((((color1 & 0xFF00FF) << 1) + (color2 & 0xFF00FF) * 7 + (color3 & 0xFF00FF) * 7) >> 4) & 0xFF00FF;
		final int alphaMask = -16777216;
		return green | redBlue | (((alphaMask & color1) >>> 4 << 1) + ((alphaMask & color2) >>> 4) * 7 + ((alphaMask & color3) >>> 4) * 7) & alphaMask;
	}

	static final int blendAverage(final int color1, final int color2) {
		if (color1 == color2) {
			return color1;
		}
		final int green = ((color1 & 0xFF00) + (color2 & 0xFF00) >> 1) & 0xFF00;
		final int redBlue = (((color1 & 0xFF00FF) + (color2 & 0xFF00FF)) >> 1) & 0xFF00FF;
		final int alphaMask = -16777216;
		return green | redBlue | ((alphaMask & color1) >>> 1) + ((alphaMask & color2) >>> 1) & alphaMask;
	}

	/**
	 * Weights are 5/8, 2/8 and 1/8, with the doubling done as a left shift.
	 */
	static final int blendWeighted8(final int color1, final int color2, final int color3) {
		final int green = (((color1 & 0xFF00) * 5 + ((color2 & 0xFF00) << 1) + (color3 & 0xFF00)) >> 3) & 0xFF00;
		final int redBlue = (((color1 & 0xFF00FF) * 5 + ((color2 & 0xFF00FF) << 1) + (color3 & 0xFF00FF)) >> 3) & 0xFF00FF;
		final int alphaMask = -16777216;
		return green | redBlue | (((alphaMask & color1) >>> 3) * 5 + ((alphaMask & color2) >>> 3 << 1) + ((alphaMask & color3) >>> 3)) & alphaMask;
	}

	/**
	 * Weights are 6/8 for color1 and 1/8 each for the other two, divided by a shift of 3.
	 */
	static final int blendSixteenths(final int color1, final int color2, final int color3) {
		final int green = (((color1 & 0xFF00) * 6 + (color2 & 0xFF00) + (color3 & 0xFF00)) >> 3) & 0xFF00;
		final int redBlue = (((color1 & 0xFF00FF) * 6 + (color2 & 0xFF00FF) + (color3 & 0xFF00FF)) >> 3) & 0xFF00FF;
		final int alphaMask = -16777216;
		return green | redBlue | ((alphaMask & color1) >>> 3) * 6 + ((alphaMask & color2) >>> 3) + ((alphaMask & color3) >>> 3) & alphaMask;
	}

	/**
	 * Weights are 2/8, 3/8 and 3/8.
	 */
	static final int blendTwoThreeThreeEighths(final int color1, final int color2, final int color3) {
		final int green = ((((color1 & 0xFF00) << 1) + (color2 & 0xFF00) * 3 + (color3 & 0xFF00) * 3) >> 3) & 0xFF00;
		final int redBlue = ((((color1 & 0xFF00FF) << 1) + (color2 & 0xFF00FF) * 3 + (color3 & 0xFF00FF) * 3) >> 3) & 0xFF00FF;
		final int alphaMask = -16777216;
		return green | redBlue | (((alphaMask & color1) >>> 3 << 1) + ((alphaMask & color2) >>> 3) * 3 + ((alphaMask & color3) >>> 3) * 3) & alphaMask;
	}

	/**
	 * Weights are 3/4 for color1 and 1/4 for color2, divided by a shift of 2.
	 */
	static final int blendHalf(final int color1, final int color2) {
		if (color1 == color2) {
			return color1;
		}
		final int green = (((color1 & 0xFF00) * 3 + (color2 & 0xFF00)) >> 2) & 0xFF00;
		final int redBlue = ((((color1 & 0xFF00FF) * 3 + (color2 & 0xFF00FF)) >> 2) & 0xFF00FF);
		final int alphaMask = -16777216;
		return green | redBlue | (((alphaMask & color1) >>> 2) * 3 + ((alphaMask & color2) >>> 2)) & alphaMask;
	}

	/**
	 * Weights are 2/4, 1/4 and 1/4.
	 */
	static final int blendThirds(final int color1, final int color2, final int color3) {
		final int green = (((((color1 & 0xFF00) << 1) + (color2 & 0xFF00) + (color3 & 0xFF00)) >> 2) & 0xFF00);
		final int redBlue = (((((color1 & 0xFF00FF) << 1) + (color2 & 0xFF00FF) + (color3 & 0xFF00FF)) >> 2) & 0xFF00FF);
		final int alphaMask = -16777216;
		return green | redBlue | ((((alphaMask & color1) >>> 2) << 1) + ((alphaMask & color2) >>> 2) + ((alphaMask & color3) >>> 2)) & alphaMask;
	}

	/**
	 * Weights are 14/16 for color1 and 1/16 each for the other two.
	 */
	static final int blendFourteenSixteenths(final int color1, final int color2,
			final int color3) {
		final int green = ((((color1 & 0xFF00) * 14 + (color2 & 0xFF00) + (color3 & 0xFF00)) >> 4) & 0xFF00);
		final int redBlue = ((((color1 & 0xFF00FF) * 14 + (color2 & 0xFF00FF) + (color3 & 0xFF00FF)) >> 4) & 0xFF00FF);
		final int alphaMask = -16777216;
		return green | redBlue | (((alphaMask & color1) >>> 4) * 14 + ((alphaMask & color2) >>> 4) + ((alphaMask & color3) >>> 4)) & alphaMask;
	}

	// Packs the Y, U and V components of an RGB color into one int
	static int toLuma(final int color) {
		final int red = color >> 16 & 0xFF;
		final int green = color >> 8 & 0xFF;
		final int blue = color >> 0 & 0xFF;
		// Y is read from bits 16-23, U from 8-15 and V from 0-7. U and V are offset by 128, so a
		// gray such as 128,128,128 gives U = V = 128. Each cast truncates the fraction.
		return ((byte) (0.299 * red + 0.587 * green + 0.114 * blue) << 16
				| ((byte) (-0.169 * red + -0.331 * green + 0.5 * blue + 128.0) & 0xFF) << 8 | ((byte) (0.5 * red
				+ -0.419 * green + -0.081 * blue + 128.0) & 0xFF));
	}
}
