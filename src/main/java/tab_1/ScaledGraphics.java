/*
 * Wraps a MIDP Graphics and multiplies logical coordinates and sizes by the static scale before
 * each draw call, while getOffsetX and getOffsetY divide the device translation back into logical
 * units. It also carries a rotate helper that draws through the wrapper, a tint helper with an
 * adjustable strength, and helpers that report image sizes in logical or device pixels.
 */
package tab_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Đây thường là lớp bao bọc đồ họa để xử lý tỷ lệ hóa.
 * 
 */
public final class ScaledGraphics{
    /**
     * Shared by every instance and by GameCanvas, which divides pointer coordinates by it; a value
     * of 0 would make those divisions and the offset getters throw.
     */
    public static int scale = 1;
    /**
     * Must be assigned before any instance method is called, since each one draws through it.
     */
    public Graphics graphics;

    // Rotates the image and draws it centered on the given point
    public static Image drawRotated(Image image, int angle, ScaledGraphics ca, int pointX, int pointY, boolean flipX) {
        // Paint Rotate
        int ImageWidth = image.getWidth();
        int ImageHeight = image.getHeight();
        int RealWidth = ImageWidth;
        int RealHeight = ImageHeight;
        int[] OldRGB = new int[RealWidth * RealHeight];
        image.getRGB(OldRGB, 0, RealWidth, 0, 0, RealWidth, RealHeight);// Obtaining RGB
        int[] RawRGB = new int[OldRGB.length];
        float SIN_UNIT = MathUtil.sin(angle);
        float COS_UNIT = MathUtil.cos(angle);
        // Same inverse-mapping rotation as GameCanvas.drawRotated, but the result is drawn as an
        // Image through the wrapper's Graphics.
        int sin = (int) (256F * SIN_UNIT) / 1000;
        int cos = (int) (256F * COS_UNIT) / 1000;
        int rel_y = -(RealHeight >> 1);// top div 2
        for (int RowY = 0; RowY < RealHeight; RowY++) {
            int row = RowY * RealWidth;// i * Width
            // source position in 8.8 fixed point
            int tmp_1 = (rel_y * sin) - ((RealWidth >> 1) * cos) + ((RealWidth >> 1) << 8);
            int tmp_2 = (rel_y * cos) + ((RealWidth >> 1) * sin) + ((RealHeight >> 1) << 8);

            for (int ColumnX = 0; ColumnX < RealWidth; ColumnX++) {
                int P = tmp_1 >> 8;
                int Q = tmp_2 >> 8;
               if (P < 0) {
                    P = 0;
                }
                if (Q < 0) {
                    Q = 0;
                }
                if (P > RealWidth - 1) {
                    P = RealWidth - 1;
                }
                if (Q > RealHeight - 1) {
                    Q = RealHeight - 1;
                }
                RawRGB[row++] = OldRGB[P + (Q * RealWidth)];
                tmp_1 += cos;
                tmp_2 -= sin;
            }
            rel_y++;
        }
          // Centres the unrotated box on the point in logical units and then scales it: a 20x10
          // image at (50, 40) has its top-left at (40, 35), drawn at (80, 70) when scale is 2; the
          // pixels themselves are not scaled.
          int x = pointX - (ImageWidth >> 1);
          int y = pointY - (ImageHeight >> 1);
          // As an image, so that a bullet at the screen's edge is clipped
          ca.graphics.drawImage(Image.createRGBImage(RawRGB, RealWidth, RealHeight, true), (x * scale), (y * scale), 0);
        
        return null;
    }

    /**
     * Tint the source image with the given RGB color. 0 <= rgb <= 0xFFFFFF
     */
    public static Image tintImage(Image source, float strength, int rgb) {
        // strength is the blend factor: 0 keeps the colours, 1 replaces them with the target, and
        // 0.25 moves a channel of 100 toward 200 to 125. Unlike GameCanvas.tintImage, each pixel
        // keeps its alpha.
        int[] c = new int[source.getWidth() * source.getHeight()];
        source.getRGB(c, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

        //preparing tinting color
        float tr = (rgb >> 16) & 0xFF;//red
        float tg = (rgb >> 8) & 0xFF;
        float tb = rgb & 0xFF;

        //Beginning tinting
        for (int i = 0; i < c.length; i++) {
            int color = c[i];
            if (color == 0xFFFFFF) {
                continue;
            }
            float r = ((color >> 16) & 0xFF) + strength * (tr - ((color >> 16) & 0xFF));
            float g = ((color >> 8) & 0xFF) + strength * (tg - ((color >> 8) & 0xFF));
            float b = (color & 0xFF) + strength * (tb - (color & 0xFF));

            //clipping
            if (r > 0xFF) {
                r = 0xFF;
            }
            if (r < 0) {
                r = 0;
            }
            if (g > 0xFF) {
                g = 0xFF;
            }
            if (g < 0) {
                g = 0;
            }
            if (b < 0) {
                b = 0;
            }
            if (b > 0xFF) {
                b = 0xFF;
            }

            //repack the pixel as ARGB, keeping its original alpha
            c[i] = (color & 0xFF000000) | ((int) r << 16) | ((int) g << 8) | ((int) b & 0xFF);
        }
        //Ending tinting

        return Image.createRGBImage(c, source.getWidth(), source.getHeight(), true);
    }
     
    public final void drawLine(int x1, int y1, int x2, int y2) {
        x1 *= scale;
        x2 *= scale;
        y1 *= scale;
        y2 *= scale;
        graphics.drawLine(x1, y1, x2, y2);
    }
    public final void drawLine(float x1, float y1, float x2, float y2, boolean value) {
        // The floats are truncated toward zero before scaling, and the boolean is not read.
        drawLine((int)x1, (int)y1, (int)x2, (int)y2);
    }
    /**
     * The source rectangle is scaled too, so the image is read at device resolution: at scale 2 a
     * 16x16 frame at (16, 0) is read as 32x32 from (32, 0).
     */
    public final void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        x_dest *= scale;
        y_dest *= scale;
        x_src *= scale;
        y_src *= scale;            
        width *= scale;
        height *= scale;
        graphics.drawRegion(image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }
    public final void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform, float x_dest, float y_dest, int anchor) {
        // Multiplying before the cast keeps half units: 10.5 at scale 2 gives 21.
        x_dest *= scale;
        y_dest *= scale;
        x_src *= scale;
        y_src *= scale;            
        width *= scale;
        height *= scale;
        graphics.drawRegion(image, x_src, y_src, width, height, transform, (int)x_dest, (int)y_dest, anchor);
    }
    public final void drawImage(Image image, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        graphics.drawImage(image, x,y, anchor);
    }
    public final void drawImage(Image image, float x, float y, int anchor) {
        x *= scale;
        y *= scale;
        graphics.drawImage(image, (int)x,(int)y, anchor);
    }
    /**
     * Colours pass through unchanged; only geometry is scaled.
     */
    public final void setColor(int color) {
        graphics.setColor(color);
    }
    public final void setColor(int red, int green, int blue) {
        graphics.setColor(red, green, blue);
    }
    public final void setClip(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        graphics.setClip(x, y, width, height);
    }
    /**
     * Callers pass device pixels here, while setClip takes logical units.
     */
    public final void clipRect(int x, int y, int w, int h) {
        // nothing is scaled
        graphics.clipRect(x, y, w, h);
    }
    /**
     * Scaled like every drawing call, so getOffsetX and getOffsetY divide the translation by scale
     * to return it.
     */
    public final void translate(int x, int y){
        x *= scale;
        y *= scale;
        graphics.translate(x, y);
    }
    public final void fillRect(int x, int y, int w, int h)                          {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.fillRect(x, y, w, h);
    }
    /**
     * fillArc treats centerX and centerY as the top-left of the bounding box; radius and angle are
     * not read.
     */
    public final void fillCircle(int centerX, int centerY,int width, int height, int radius, int angle){
        centerX *= scale;
        centerY *= scale;
        width *= scale;
        height *= scale;
        graphics.fillArc(centerX, centerY, width, height, 0, 360);
    }
    /**
     * Sets the colour to white, replacing the caller's colour, and draws in a fixed 100x100 box
     * that is not scaled; the arc starts at begin_angle + 180 and sweeps -end_angle degrees.
     */
    public final void drawSector(int x, int y, int begin_angle, int end_angle){
        x *= scale;
        y *= scale;
        graphics.setColor(0xffffff);
        graphics.drawArc(x, y, 100, 100, begin_angle + 180, - end_angle);
    }
    /**
     * Only the box is scaled; angles are in degrees and stay as given.
     */
    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(x * scale, y * scale, width * scale, height * scale, startAngle, arcAngle);
    }
    public final int getOffsetX() {
        // Integer division truncates: a device translation of 7 at scale 2 reads as 3.
        return graphics.getTranslateX() / scale;
    }
    public final int getOffsetY() {
        return graphics.getTranslateY() / scale;
    }
    public static int distance(int dis1, int dis2, int W, int H){
        // Passes the two differences to MathUtil.atan2 and returns its result unchanged.
        return MathUtil.atan2(dis1 - dis2, W - H);
    }
    public static int getScaledWidth(Image img){
        // Size in logical units, e.g. a 48-pixel-wide image at scale 2 gives 24.
        return  img.getWidth() / scale;
    }
    public static int getScaledHeight(Image img){
        return  img.getHeight() / scale;
    }
    public static int getImageWidth(Image img){
        // Raw device pixels, not divided by scale.
        return  img.getWidth();
    }
    public static int getImageHeight(Image img){
        return  img.getHeight();
    }

}
