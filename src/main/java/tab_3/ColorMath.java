/*
 * Blends packed ARGB colours by fixed weighted averages and converts RGB to packed YCbCr. Each
 * blend splits a pixel into three masked groups (green alone, red and blue together, and alpha in
 * the top byte), weights and sums each group, divides by a power of two with a right shift, and
 * masks each group back before OR-ing them together. The weights in every blend add up to that
 * power of two, so each colour channel comes out as a weighted mean of the inputs.
 */
package tab_3;

public class ColorMath
{
	/**
	 * Weights A:B as 3:1 and divides by 4; equal inputs are returned unchanged. Red and blue can
	 * share one sum because the blue total, at most 4·255=1020, stays below bit 16 and never
	 * carries into red. With green 0x80 in A and 0x00 in B, (0x8000·3+0)>>2 is 0x6000, so the
	 * result's green is 0x60 (96).
	 */
	final static int blendThreeToOne(int colorA, int colorB)
	{
		return colorA == colorB ? colorA : (colorA & 0xff00) * 3 + (colorB & 0xff00) >> 2 & 0xff00
						| (colorA & 0xff00ff) * 3 + (colorB & 0xff00ff) >> 2 & 0xff00ff
						| ((colorA & ~0xffffff) >> 2) * 3 + ((colorB & ~0xffffff) >> 2) & ~0xffffff;
	}

	/**
	 * Weights 2:1:1 over 4, with no shortcut for equal inputs.
	 */
	final static int blendTwoOneOne(int colorA, int colorB, int colorC)
	{
		return ((colorA & 0xff00) << 1) + (colorB & 0xff00) + (colorC & 0xff00) >> 2 & 0xff00
						| ((colorA & 0xff00ff) << 1) + (colorB & 0xff00ff) + (colorC & 0xff00ff) >> 2 & 0xff00ff
						| ((colorA & ~0xffffff) >> 2 << 1) + ((colorB & ~0xffffff) >> 2) + ((colorC & ~0xffffff) >> 2) & ~0xffffff;
	}

	final static int blendSevenToOne(int colorA, int colorB)
	{
		return colorA == colorB ? colorA : (colorA & 0xff00) * 7 + (colorB & 0xff00) >> 3 & 0xff00
						| (colorA & 0xff00ff) * 7 + (colorB & 0xff00ff) >> 3 & 0xff00ff
						| ((colorA & ~0xffffff) >> 3) * 7 + ((colorB & ~0xffffff) >> 3) & ~0xffffff;
	}

	/**
	 * Weights 2:7:7 over 16, so the alpha byte is shifted down by 4 before weighting to match the
	 * divisor.
	 */
	final static int blendTwoSevenSeven(int colorA, int colorB, int colorC)
	{
		return ((colorA & 0xff00) << 1) + (colorB & 0xff00) * 7 + (colorC & 0xff00) * 7 >> 4 & 0xff00
						| ((colorA & 0xff00ff) << 1) + (colorB & 0xff00ff) * 7 + (colorC & 0xff00ff) * 7 >> 4 & 0xff00ff
						| ((colorA & ~0xffffff) >> 4 << 1) + ((colorB & ~0xffffff) >> 4) * 7 + ((colorC & ~0xffffff) >> 4) * 7 & ~0xffffff;
	}

	final static int blendAverage(int colorA, int colorB)
	{
		return colorA == colorB ? colorA : (colorA & 0xff00) + (colorB & 0xff00) >> 1 & 0xff00
						| (colorA & 0xff00ff) + (colorB & 0xff00ff) >> 1 & 0xff00ff
						| ((colorA & ~0xffffff) >> 1) + ((colorB & ~0xffffff) >> 1) & ~0xffffff;
	}

	final static int blendFiveTwoOne(int colorA, int colorB, int colorC)
	{
		return (colorA & 0xff00) * 5 + ((colorB & 0xff00) << 1) + (colorC & 0xff00) >> 3 & 0xff00
						| (colorA & 0xff00ff) * 5 + ((colorB & 0xff00ff) << 1) + (colorC & 0xff00ff) >> 3 & 0xff00ff
						| ((colorA & ~0xffffff) >> 3) * 5 + ((colorB & ~0xffffff) >> 3 << 1) + ((colorC & ~0xffffff) >> 3) & ~0xffffff;
	}

	final static int blendSixOneOne(int colorA, int colorB, int colorC)
	{
		return (colorA & 0xff00) * 6 + (colorB & 0xff00) + (colorC & 0xff00) >> 3 & 0xff00
						| (colorA & 0xff00ff) * 6 + (colorB & 0xff00ff) + (colorC & 0xff00ff) >> 3 & 0xff00ff
						| ((colorA & ~0xffffff) >> 3) * 6 + ((colorB & ~0xffffff) >> 3) + ((colorC & ~0xffffff) >> 3) & ~0xffffff;
	}

	final static int blendTwoThreeThree(int colorA, int colorB, int colorC)
	{
		return ((colorA & 0xff00) << 1) + (colorB & 0xff00) * 3 + (colorC & 0xff00) * 3 >> 3 & 0xff00
						| ((colorA & 0xff00ff) << 1) + (colorB & 0xff00ff) * 3 + (colorC & 0xff00ff) * 3 >> 3 & 0xff00ff
						| ((colorA & ~0xffffff) >> 3 << 1) + ((colorB & ~0xffffff) >> 3) * 3 + ((colorC & ~0xffffff) >> 3) * 3 & ~0xffffff;
	}

	final static int blendFourteenOneOne(int colorA, int colorB, int colorC)
	{
		return (colorA & 0xff00) * 14 + (colorB & 0xff00) + (colorC & 0xff00) >> 4 & 0xff00
						| (colorA & 0xff00ff) * 14 + (colorB & 0xff00ff) + (colorC & 0xff00ff) >> 4 & 0xff00ff
						| ((colorA & ~0xffffff) >> 4) * 14 + ((colorB & ~0xffffff) >> 4) + ((colorC & ~0xffffff) >> 4) & ~0xffffff;
	}

	/**
	 * Packs Y into bits 16–23, Cb into bits 8–15 and Cr into bits 0–7, and ignores alpha. The
	 * chroma offsets of 128 and the truncating casts keep each part in 0..255, so black gives
	 * 0x008080.
	 */
	static int toYCbCr(int rgb)
	{
		int redComp = (rgb >> 16) & 0xFF;
		int greenComp = (rgb >> 8) & 0xFF;
		int blueComp = rgb & 0xFF;

		int y = (int) (0.299 * redComp + 0.587 * greenComp + 0.114 * blueComp);
		int cb = (int) (-0.169 * redComp - 0.331 * greenComp + 0.5 * blueComp + 128.0D);
		int cr = (int) (0.5 * redComp - 0.419 * greenComp - 0.081 * blueComp + 128.0D);

		return (y << 16) | (cb << 8) | cr;
	}
}
