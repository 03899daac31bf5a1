/*
 * Upscales an ARGB pixel array by 2 or 3 with the Scale2x and Scale3x rules. Each source pixel
 * becomes a 2x2 or 3x3 block written straight into dst. Each output pixel is either the centre
 * pixel or one of its neighbours, read through at(), chosen by which neighbours differs() finds
 * alike. Both methods only read src and write every pixel of dst exactly once, so dst needs no
 * clearing beforehand.
 */
package tab_1;

/**
 * Scale2x and Scale3x pixel-art upscaling. Two pixels count as equal unless Scaler.differs finds
 * them apart by more than the Y, U, V and alpha thresholds. At the image edges a neighbour wraps
 * to the opposite side when wrapX or wrapY is set, otherwise the edge pixel repeats.
 */
public final class PixelScaler extends Scaler {

    /**
     * A negative coordinate becomes the first index, or the last when wrapping, and one past the
     * end becomes the last, or the first when wrapping. The scalers step at most one past an edge:
     * x = -1 with w = 8 reads column 0, or column 7 with wrapX.
     */
    private static int at(int[] src, int w, int h, int x, int y, boolean wrapX, boolean wrapY) {
        if (x < 0) {
            x = wrapX ? w - 1 : 0;
        } else if (x >= w) {
            x = wrapX ? 0 : w - 1;
        }
        if (y < 0) {
            y = wrapY ? h - 1 : 0;
        } else if (y >= h) {
            y = wrapY ? 0 : h - 1;
        }
        return src[y * w + x];
    }

    /**
     * dst must hold w * 2 by h * 2 pixels.
     */
    public static void scale2x(int[] src, int[] dst, int w, int h, int trY, int trU, int trV, int trA, boolean wrapX, boolean wrapY) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int e = src[y * w + x];
                int b = at(src, w, h, x, y - 1, wrapX, wrapY);
                int d = at(src, w, h, x - 1, y, wrapX, wrapY);
                int f = at(src, w, h, x + 1, y, wrapX, wrapY);
                int hh = at(src, w, h, x, y + 1, wrapX, wrapY);
                // The neighbours are b above, d left, f right and hh below e. A corner copies a
                // neighbour only when the two sides meeting there match and the other two sides do
                // not: top-left takes d when d matches b, b differs from f and d differs from hh.
                boolean db = !differs(d, b, trY, trU, trV, trA);
                boolean bf = !differs(b, f, trY, trU, trV, trA);
                boolean dh = !differs(d, hh, trY, trU, trV, trA);
                boolean hf = !differs(hh, f, trY, trU, trV, trA);
                // The output stride is 2w. For w = 4, x = 1, y = 2 the top-left index is 2*2*4*2 +
                // 2 = 34, which is output row 4, column 2.
                int row = y * 2 * w * 2 + x * 2;
                dst[row] = db && !bf && !dh ? d : e;
                dst[row + 1] = bf && !db && !hf ? f : e;
                // Adding 2w moves down one output row in the same column.
                dst[row + w * 2] = dh && !db && !hf ? d : e;
                dst[row + w * 2 + 1] = hf && !dh && !bf ? f : e;
            }
        }
    }

    /**
     * dst must hold w * 3 by h * 3 pixels.
     */
    public static void scale3x(int[] src, int[] dst, int w, int h, int trY, int trU, int trV, int trA, boolean wrapX, boolean wrapY) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int e = src[y * w + x];
                // a to i are the 3x3 neighbourhood in reading order, with e at the centre.
                int a = at(src, w, h, x - 1, y - 1, wrapX, wrapY);
                int b = at(src, w, h, x, y - 1, wrapX, wrapY);
                int c = at(src, w, h, x + 1, y - 1, wrapX, wrapY);
                int d = at(src, w, h, x - 1, y, wrapX, wrapY);
                int f = at(src, w, h, x + 1, y, wrapX, wrapY);
                int g = at(src, w, h, x - 1, y + 1, wrapX, wrapY);
                int hh = at(src, w, h, x, y + 1, wrapX, wrapY);
                int i = at(src, w, h, x + 1, y + 1, wrapX, wrapY);
                boolean db = !differs(d, b, trY, trU, trV, trA);
                boolean bf = !differs(b, f, trY, trU, trV, trA);
                boolean dh = !differs(d, hh, trY, trU, trV, trA);
                boolean hf = !differs(hh, f, trY, trU, trV, trA);
                boolean ea = !differs(e, a, trY, trU, trV, trA);
                boolean ec = !differs(e, c, trY, trU, trV, trA);
                boolean eg = !differs(e, g, trY, trU, trV, trA);
                boolean ei = !differs(e, i, trY, trU, trV, trA);
                // The corner tests are the Scale2x ones, reused for the 3x3 block.
                boolean topLeft = db && !bf && !dh;
                boolean topRight = bf && !db && !hf;
                boolean bottomLeft = dh && !db && !hf;
                boolean bottomRight = hf && !dh && !bf;
                int stride = w * 3;
                // For w = 4, x = 1, y = 2: stride is 12 and row = 2*3*12 + 3 = 75, which is output
                // row 6, column 3.
                int row = y * 3 * stride + x * 3;
                dst[row] = topLeft ? d : e;
                // An edge-middle pixel takes the neighbour only when a corner rule fires there and
                // the centre differs from the diagonal at the far end of that edge. For example,
                // the top middle uses b when topLeft holds and e differs from c.
                dst[row + 1] = (topLeft && !ec) || (topRight && !ea) ? b : e;
                dst[row + 2] = topRight ? f : e;
                dst[row + stride] = (topLeft && !eg) || (bottomLeft && !ea) ? d : e;
                // The centre of the block is always the source pixel.
                dst[row + stride + 1] = e;
                dst[row + stride + 2] = (topRight && !ei) || (bottomRight && !ec) ? f : e;
                dst[row + stride * 2] = bottomLeft ? d : e;
                dst[row + stride * 2 + 1] = (bottomLeft && !ei) || (bottomRight && !eg) ? hh : e;
                dst[row + stride * 2 + 2] = bottomRight ? f : e;
            }
        }
    }
}
