/*
 * Static helpers for fixed-point trigonometry on integer degrees, random numbers, integer
 * rectangle tests, count formatting, string splitting, length-prefixed byte reads from a Packet,
 * and RecordStore2 persistence. The trig values are scaled by 1024. sineTable is filled at class
 * load, but cosineTable and tanTable exist only after initTables runs, so cosDeg and atan2Deg
 * depend on that call. The static initializer also loads an image through GameCore.
 */
package tab_8;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import tab_8.coreLG.GameCore;

public final class MathUtil {
    private static Random random;
    private static short[] sineTable;
    private static int[] tanTable;
    public static int rowHeight;
    public static int colWidth;
    public static int cellSize;
    private static short[] cosineTable;
    public static final int[] colorTable;
    static {
        random = new Random();
        MathUtil.cellSize = 24;
        MathUtil.rowHeight = 36;
        MathUtil.colWidth = 40;
        colorTable = new int[] { 1618168, 1938102, 43488, 16316528, 1628316, 3270903, 3576979,
                6999725, 14594155, 8562616, 16026508, 1052688, 13952747, 15268088, 1628316,
                6269332, 3940431, 3940431 };
        // sine of 0..90 degrees, scaled by 1024
        MathUtil.sineTable = new short[] { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
                178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
                350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
                512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
                658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
                784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
                887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
                962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
                1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
                1024 };
        GameCore.loadImage("/iconmenu.png");
    }

    /**
     * Reads an int length, then that many bytes. It returns null on a negative length, on a read
     * that returns no data before the length is reached, or on any exception after printing its
     * trace. A length of 0 gives an empty array.
     */
    public static byte[] readByteArray(final Packet packet) {
        try {
            final int int1;
            new StringBuffer("lent = ").append(
                    int1 = packet.getDataInput().readInt());
            if (int1 < 0) {
                return null;
            }
            // read in bounded chunks so the buffer only grows with data actually received
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int total = 0;
            while (total < int1) {
                // Each chunk is at most 1024 bytes; for example, a length of 2500 asks for 1024,
                // 1024 and 452. A read may return fewer bytes, and the loop asks for the rest on
                // the next pass.
                final byte[] chunk = new byte[Math.min(int1 - total, 1024)];
                final int n = packet.getDataInput().read(chunk);
                if (n <= 0) {
                    return null;
                }
                out.write(chunk, 0, n);
                total += n;
            }
            return out.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * cosineTable[i] mirrors sineTable[90 - i], and tanTable[i] is sin/cos scaled by 1024. For
     * example, at i = 45 the entry is (724 << 10) / 724 = 1024. At i = 90 the cosine is 0, so the
     * entry becomes Integer.MAX_VALUE instead of dividing by zero.
     */
    public static void initTables() {
        MathUtil.cosineTable = new short[91];
        MathUtil.tanTable = new int[91];
        for (int i = 0; i <= 90; ++i) {
            MathUtil.cosineTable[i] = MathUtil.sineTable[90 - i];
            if (MathUtil.cosineTable[i] == 0) {
                MathUtil.tanTable[i] = Integer.MAX_VALUE;
            } else {
                MathUtil.tanTable[i] = (MathUtil.sineTable[i] << 10)
                        / MathUtil.cosineTable[i];
            }
        }
    }

    public static int absValue(final int n) {
        return (n > 0) ? n : (-n);
    }

    /**
     * Stores the string under a fixed record key, which loadLink reads back.
     */
    public static void saveLink(final String s) {
        RecordStore2.saveString("ARMYIPlink", s);
    }

    public static String loadLink() {
        return RecordStore2.loadString("ARMYIPlink");
    }

    /**
     * Folds the angle into the first quadrant and reads sineTable, with the result scaled by 1024.
     * For example, 210 falls in 180 to 269 and returns -sineTable[30] = -512. Because
     * normalizeAngle makes a single correction, results are defined only for inputs from -360 to
     * 719.
     */
    public static final int sinDeg(final int n) {
        final int normalizeAngle;
        if ((normalizeAngle = normalizeAngle(n)) >= 0 && normalizeAngle < 90) {
            return MathUtil.sineTable[normalizeAngle];
        }
        if (normalizeAngle >= 90 && normalizeAngle < 180) {
            return MathUtil.sineTable[180 - normalizeAngle];
        }
        if (normalizeAngle >= 180 && normalizeAngle < 270) {
            return -MathUtil.sineTable[normalizeAngle - 180];
        }
        return -MathUtil.sineTable[360 - normalizeAngle];
    }

    /**
     * Uses the same quadrant folding as sinDeg but reads cosineTable, so initTables must already
     * have run. For example, 120 returns -cosineTable[60] = -sineTable[30] = -512.
     */
    public static final int cosDeg(final int n) {
        final int normalizeAngle;
        if ((normalizeAngle = normalizeAngle(n)) >= 0 && normalizeAngle < 90) {
            return MathUtil.cosineTable[normalizeAngle];
        }
        if (normalizeAngle >= 90 && normalizeAngle < 180) {
            return -MathUtil.cosineTable[180 - normalizeAngle];
        }
        if (normalizeAngle >= 180 && normalizeAngle < 270) {
            return -MathUtil.cosineTable[normalizeAngle - 180];
        }
        return MathUtil.cosineTable[360 - normalizeAngle];
    }

    /**
     * Treats n as x and n2 as y and returns 0 to 359 degrees. It scans tanTable for the first
     * entry at or above |y/x| scaled by 1024, which gives the first-quadrant angle a. It then
     * mirrors by sign: 180 - a for x < 0 and y >= 0, 180 + a when both are negative, and 360 - a
     * for x > 0 and y < 0. For example, (-100, 100) gives ratio 1024, index 45, result 135. When x
     * is 0 the result is 90 for y > 0, otherwise 270.
     */
    public static final int atan2Deg(final int n, final int n2) {
        int n3 = 0;
        int n6;
        if (n != 0) {
            final int absValue = Math.abs((n2 << 10) / n);
            int index = 0;
            int i;
            while (true) {
                if (index > 90) {
                    i = 0;
                    break;
                }
                if (MathUtil.tanTable[index] >= absValue) {
                    i = index;
                    break;
                }
                ++index;
            }
            int n5;
            final int n4 = n5 = i;
            if (n2 >= 0 && n < 0) {
                n5 = 180 - n4;
            }
            if (n2 < 0 && n < 0) {
                n5 = 180 + n5;
            }
            if (n2 >= 0 || n < 0) {
                return n5;
            }
            n6 = 360 - n5;
        } else if (n2 > 0) {
            n6 = 90;
        } else {
            n6 = 270;
        }
        n3 = n6;
        return n3;
    }

    /**
     * Applies at most one correction of 360, so 400 becomes 40 while 800 becomes 440.
     */
    public static final int normalizeAngle(int n) {
        if (n >= 360) {
            n -= 360;
        }
        if (n < 0) {
            n += 360;
        }
        return n;
    }

    /**
     * Counts of a million or more become whole units plus one tenths digit after a comma, then the
     * suffix from Strings. For example, 2500000 gives 2,5 followed by the million suffix, and
     * 3000000 gives 3 with the suffix because a zero tenths digit is left out. Smaller values are
     * returned as plain digits.
     */
    public static String formatCount(final int n) {
        String s;
        if (n >= 1000000000) {
            final String billionSuffix = Strings.billionSuffix();
            final long n2;
            if ((n2 = n % 1000000000 / 100000000) > 0L) {
                s = new StringBuffer(
                        String.valueOf(new StringBuffer(
                                String.valueOf(n / 1000000000)).toString())).append(",")
                        .append(n2).append(billionSuffix).toString();
            } else {
                s = new StringBuffer(
                        String.valueOf(new StringBuffer(
                                String.valueOf(n / 1000000000)).toString())).append(billionSuffix)
                        .toString();
            }
        } else if (n >= 1000000) {
            final String millionSuffix = Strings.millionSuffix();
            final long n3;
            if ((n3 = n % 1000000 / 100000) > 0L) {
                s = new StringBuffer(
                        String.valueOf(new StringBuffer(
                                String.valueOf(n / 1000000)).toString())).append(",").append(n3)
                        .append(millionSuffix).toString();
            } else {
                s = new StringBuffer(
                        String.valueOf(new StringBuffer(
                                String.valueOf(n / 1000000)).toString())).append(millionSuffix)
                        .toString();
            }
        } else {
            s = new StringBuffer(String.valueOf(n)).toString();
        }
        return s;
    }

    /**
     * Redraws until the remainder is nonzero. For positive n the result lies between -(n-1) and
     * n-1 and is never 0.
     */
    public static int randomNonZero(final int n) {
        int randomNonZero;
        for (randomNonZero = 0; randomNonZero == 0; randomNonZero = MathUtil.random.nextInt() % n) {
        }
        return randomNonZero;
    }

    /**
     * Returns a value from n up to n2 - 1; for example, randomRange(-1, 1) gives -1 or 0.
     */
    public static int randomRange(final int n, final int n2) {
        return n + MathUtil.random.nextInt(n2 - n);
    }

    /**
     * Takes the remainder of a full-range random int, so for positive n the result can be
     * negative, from -(n-1) to n-1.
     */
    public static int randomInt(final int n) {
        return MathUtil.random.nextInt() % n;
    }

    /**
     * True when the value is outside 0 to 16777215, including every negative value.
     */
    public static boolean hasHighByte(final int n) {
        return (n >> 24 != 0) ? true : false;
    }

    /**
     * Half-open test of whether point (n, n2) lies in the rectangle at (n3, n4) with width n5 and
     * height n6. The left and top edges count as inside; the right and bottom edges do not.
     */
    public static boolean inRect(final int n, final int n2, final int n3, final int n4,
            final int n5, final int n6) {
        return n >= n3 && n < n3 + n5 && n2 >= n4 && n2 < n4 + n6;
    }

    /**
     * Closed test on two rectangles, each given as x, y, width and height. Touching edges count as
     * overlap; for example, a rectangle ending at x 10 overlaps one starting at x 10.
     */
    public static boolean rectsOverlap(final int n, final int n2, final int n3, final int n4,
            final int n5, final int n6, final int n7, final int n8) {
        return n + n3 >= n5 && n <= n5 + n7 && n2 + n4 >= n6 && n2 <= n6 + n8;
    }

    /**
     * Newton iteration starting from (n + 1) / 2, stopping when two estimates differ by at most 1.
     * For n = 100 the estimates are 50, 26, 14, 10, 10, so it returns 10. Zero or negative input
     * returns 0.
     */
    public static int sqrt(final int n) {
        if (n <= 0) {
            return 0;
        }
        int n2 = (n + 1) / 2;
        int n3;
        do {
            n3 = n2;
            n2 = n2 / 2 + n / (2 * n2);
        } while (Math.abs(n3 - n2) > 1);
        return n2;
    }

    /**
     * Splits s recursively on each occurrence of s2, where n counts the pieces already found, so
     * callers pass 0. The deepest call sizes the array to the total piece count, and each level
     * fills its own slot on the way back. For example, ("a,b", ",", 0) yields {"a", "b"}, and a
     * trailing separator adds a final empty string.
     */
    public static String[] splitString(final String s, final String s2, final int n) {
        final int index = s.indexOf(s2);
        String[] splitString;
        int length;
        if (index >= 0) {
            splitString = splitString(s.substring(index + s2.length()), s2, n + 1);
            length = index;
        } else {
            splitString = new String[n + 1];
            length = s.length();
        }
        splitString[n] = s.substring(0, length);
        return splitString;
    }

    public static void saveInt(final String s, final int n) {
        RecordStore2.saveInt(s, n);
    }

    public static void saveString(final String s, final String s2) {
        RecordStore2.saveString(s, s2);
    }

    public static String loadString(final String s) {
        return RecordStore2.loadString(s);
    }

    /**
     * Combines the bytes at n and n + 1 into an unsigned big-endian value from 0 to 65535; for
     * example, 0x01 then 0x02 gives 258.
     */
    public static final int readShort(final int n, final byte[] array) {
        final byte b;
        return ((b = array[n]) & 0xFF) << 8 | array[n + 1] & 0xFF;
    }

    public static final void clearCache() {
    }
}
