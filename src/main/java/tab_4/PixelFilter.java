/*
 * Selects an integer upscaler by factor and gives subclasses a YUV-space colour-difference test
 * built on ColorBlend.toYuv.
 */
package tab_4;

public abstract class PixelFilter
{
    // Compares two ARGB colours in YUV space; true when any channel differs by more than its threshold.
    protected static boolean colorDiffers(int argb1, int argb2, int yThreshold, int uThreshold, int vThreshold, int alphaThreshold)
    {
        int yuv1 = ColorBlend.toYuv(argb1);
        int yuv2 = ColorBlend.toYuv(argb2);
        return Math.abs((yuv1 & 16711680) - (yuv2 & 16711680)) > yThreshold || Math.abs((yuv1 & '\uff00') - (yuv2 & '\uff00')) > uThreshold || Math.abs((yuv1 & 255) - (yuv2 & 255)) > vThreshold || Math.abs((argb1 >> 24) - (argb2 >> 24)) > alphaThreshold;
    }

    /**
     * Scales 2 and 3 pass src and a newly allocated output to PixelScaler with fixed threshold and
     * flag arguments, and any factor not listed returns src itself rather than a copy.
     */
    public static int[] resample(int scale, int[] src, int w, int h)
    {
        int[] dst;
        switch (scale)
        {
            case 2:
                // The output holds scale*scale pixels per source pixel, so a 10x10 image at scale
                // 2 needs 400 ints.
                dst = new int[w*h*scale*scale];
                PixelScaler.scale2x(src, dst, w, h, 0x30, 7, 6, 0, false, false);
                break;
            case 3:
                dst = new int[w*h*scale*scale];
                PixelScaler.scale3x(src, dst, w, h, 0x30, 7, 6, 0, false, false);
                break;
            case 4:
                dst = new int[w*h*scale*scale];
                break;
            default:
                dst = src;
                break;
        }

        return dst;
    }
}
