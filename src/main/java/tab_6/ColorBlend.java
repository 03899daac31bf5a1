/*
 * Mixes packed 32-bit ARGB colours in fixed integer ratios and converts RGB to a packed YUV
 * triple, using only masks, shifts and small multiplies. Each blend splits a colour into a green
 * lane (0xff00), a red-and-blue lane (0xff00ff) and an alpha lane. It weights and sums each lane,
 * divides by the power of two the weights add up to, and masks the lane back into place. The zero
 * bits beside each channel in its lane absorb the carries of the weighted sum, so channels do not
 * bleed into each other.
 */
package tab_6;

public class ColorBlend {
	/**
	 * c1 -> 3/4, c2 -> 1/4
	 */
	static final int blend3to1(int c1, int c2) {
		// Equal colours blend to themselves, so the arithmetic is skipped.
		if(c1==c2) return c1;
		// Alpha is pre-shifted right by 2 with >>> before the multiply so the weighted sum stays
		// within 32 bits, and the mask drops what falls below the alpha byte. For one channel, a
		// c1 blue of 64 and a c2 blue of 128 give (64*3 + 128) >> 2 = 320 >> 2 = 80.
		return ((c1 & 0xff00) * 3 + (c2 & 0xff00) >> 2 & 0xff00) | ((c1 & 0xff00ff) * 3 + (c2 & 0xff00ff) >> 2 & 0xff00ff) | (((c1 & 0xff000000) >>> 2) * 3 + ((c2 & 0xff000000) >>> 2) & 0xff000000);
	}
	/**
	 * c1 -> 1/2, c2 -> 1/4, c3 -> 1/4
	 */
	static final int blend2to1to1(int c1, int c2, int c3) {
		// The half weight for c1 is a left shift by 1, so the weights total 4 and each lane is
		// shifted right by 2; no equal-input shortcut is taken.
		return ((c1 & 0xff00) << 1) + (c2 & 0xff00) + (c3 & 0xff00) >> 2 & 0xff00 | ((c1 & 0xff00ff) << 1) + (c2 & 0xff00ff) + (c3 & 0xff00ff) >> 2 & 0xff00ff | ((((c1 & 0xff000000) >>> 2) << 1) + ((c2 & 0xff000000) >>> 2) + ((c3 & 0xff000000) >>> 2) & 0xff000000);			
	}
	/**
	 * c1 -> 7/8, c2 -> 1/8
	 */
	static final int blend7to1(int c1, int c2) {
		if(c1==c2) return c1;
		return ((c1 & 0xff00) * 7 + (c2 & 0xff00) >> 3 & 0xff00) | ((c1 & 0xff00ff) * 7 + (c2 & 0xff00ff) >> 3 & 0xff00ff) | (((c1 & 0xff000000) >>> 3) * 7 + ((c2 & 0xff000000) >>> 3) & 0xff000000);
	}
	/**
	 * c1 -> 1/8, c2 -> 7/16, c3 -> 7/16
	 */
	static final int blend1to7to7(int c1, int c2, int c3) {
		// Weights are out of 16: c1's 2 is a left shift by 1 and c2 and c3 take 7 each, so each
		// lane is shifted right by 4 and alpha is pre-shifted by 4.
		return ((c1 & 0xff00) << 1) + (c2 & 0xff00) * 7 + (c3 & 0xff00) * 7 >> 4 & 0xff00 | ((c1 & 0xff00ff) << 1) + (c2 & 0xff00ff) * 7 + (c3 & 0xff00ff) * 7 >> 4 & 0xff00ff | ((((c1 & 0xff000000) >>> 4) << 1) + ((c2 & 0xff000000) >>> 4) * 7 + ((c3 & 0xff000000) >>> 4 ) * 7& 0xff000000);
	}
	/**
	 * c1 -> 1/2, c2 -> 1/2
	 */
	static final int blendAverage(int c1, int c2) {
		if(c1==c2) return c1;
		return (c1 & 0xff00) + (c2 & 0xff00) >> 1 & 0xff00 | (c1 & 0xff00ff) + (c2 & 0xff00ff) >> 1 & 0xff00ff | ((c1 & 0xff000000) >>> 1) + ((c2 & 0xff000000) >>> 1) & 0xff000000;
	}
	/**
	 * c1 -> 5/8, c2 -> 2/8, c3 -> 1/8				
	 */
	static final int blend5to2to1(int c1, int c2, int c3) {
		return (c1 & 0xff00) * 5 + ((c2 & 0xff00) << 1)+ (c3 & 0xff00) >> 3 & 0xff00 | (c1 & 0xff00ff) * 5 + ((c2 & 0xff00ff) << 1)+ (c3 & 0xff00ff) >> 3 & 0xff00ff | 
		(((c1 & 0xff000000) >>> 3) * 5 + (((c2 & 0xff000000) >>> 3) << 1) + ((c3 & 0xff000000) >>> 3) & 0xff000000 );
	}
	/**
	 * c1 -> 6/8, c2 -> 1/8, c3 -> 1/8
	 */
	static final int blend6to1to1(int c1, int c2, int c3) {
		return (c1 & 0xff00) * 6 + (c2 & 0xff00) + (c3 & 0xff00) >> 3 & 0xff00 | (c1 & 0xff00ff) * 6 + (c2 & 0xff00ff) + (c3 & 0xff00ff) >> 3 & 0xff00ff | (((c1 & 0xff000000) >>> 3) * 6 + ((c2 & 0xff000000) >>> 3) + ((c3 & 0xff000000) >>> 3) & 0xff000000);
	}				
	/**
	 * c1 -> 2/8, c2 -> 3/8, c3 -> 3/8
	 */
	static final int blend2to3to3(int c1, int c2, int c3) {
		return ((c1 & 0xff00) << 1 ) + (c2 & 0xff00) * 3 + (c3 & 0xff00) * 3 >> 3 & 0xff00 | ((c1 & 0xff00ff) << 1 ) + (c2 & 0xff00ff) * 3 + (c3 & 0xff00ff) * 3 >> 3 & 0xff00ff | ((((c1 & 0xff000000) >>> 3) << 1) + ((c2 & 0xff000000) >>> 3) * 3 + ((c3 & 0xff000000) >>> 3) * 3  & 0xff000000);
	}
	/**
	 * c1 -> 14/16, c2 -> 1/16, c3 -> 1/16
	 */
	static final int blend14to1to1(int c1, int c2, int c3) {
		// The weights add to 16, the largest total here: a blue sum peaks at 16*255 = 4080, which
		// still stays below the red byte of the same lane.
		return (c1 & 0xff00) * 14 + (c2 & 0xff00) + (c3 & 0xff00) >> 4 & 0xff00 | (c1 & 0xff00ff) * 14 + (c2 & 0xff00ff) + (c3 & 0xff00ff) >> 4 & 0xff00ff | ((c1 & 0xff000000) >>> 4) * 14 + ((c2 & 0xff000000) >>> 4) + ((c3 & 0xff000000) >>> 4) & 0xff000000;
	}
	
	static int toYuv(int rgb) {
		// Channels are read as unsigned values from 0 to 255 before the weights apply. U
		// and V get an offset of 128, and each result is narrowed to an unsigned byte before packing.
		int r = ( rgb >> 16 & 0xff );
		int g = ( rgb >> 8 & 0xff );
		int b = ( rgb &0xff );
		// Y goes to bits 16-23, U to 8-15 and V to 0-7; black (0, 0, 0) gives Y 0, U 128 and V
		// 128, packed as 0x008080.
		return ((byte)(0.299 * r + 0.587 * g + 0.114 * b) & 0xff) << 16 | 
		((byte)(-0.169 * r - 0.331 * g + 0.5 * b + 128) & 0xff) << 8 | ((byte)(0.5 * r - 0.419 * g - 0.081 * b + 128) & 0xff);
	}
}
