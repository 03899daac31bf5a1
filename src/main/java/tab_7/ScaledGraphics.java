/*
 * Wraps an LCDUI Graphics so that callers draw in logical units. Each drawing call multiplies
 * positions and sizes by the static scale before delegating, and the offset and image-size getters
 * divide by it. The scale is shared by every instance and by GameCanvas, which divides touch
 * coordinates by it, so changing it changes the mapping for all of them at once. Two static
 * helpers rotate and tint image pixels.
 */
package tab_7;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    /**
     * The wrapped target; it must be assigned before any instance method is called, since none of
     * them checks it.
     */
    public Graphics graphics;
    /**
     * Device pixels per logical unit; at 1, every call passes coordinates through unchanged.
     */
    public static int scale = 1;

    /**
     * Rotation and clamping work like GameCanvas.drawRotated. The rotated pixels are drawn at the
     * scaled position but at their unscaled width and height, and null is returned.
     */
    public static Image drawRotated(Image image, int angle, ScaledGraphics target, int centerX, int centerY, boolean alpha) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] source = new int[width * height];
        image.getRGB(source, 0, width, 0, 0, width, height);
        int[] rotated = new int[width * height];
        float sin = MathUtil.sin(angle);
        float cos = MathUtil.cos(angle);
        // 8.8 fixed point step values
        int sinStep = (int) (256.0F * sin) / 1000;
        int cosStep = (int) (256.0F * cos) / 1000;
        int rowOffset = -(height >> 1);

        for (int row = 0; row < height; ++row) {
            int index = row * width;
            int srcX = rowOffset * sinStep - (width >> 1) * cosStep + (width >> 1 << 8);
            int srcY = rowOffset * cosStep + (width >> 1) * sinStep + (height >> 1 << 8);

            for (int col = 0; col < width; ++col) {
                int x = srcX >> 8;
                int y = srcY >> 8;
                // Clamping repeats edge pixels wherever the rotated image leaves the source.
                if (x < 0) {
                    x = 0;
                }

                if (y < 0) {
                    y = 0;
                }

                if (x > width - 1) {
                    x = width - 1;
                }

                if (y > height - 1) {
                    y = height - 1;
                }

                rotated[index++] = source[x + y * width];
                srcX += cosStep;
                srcY -= sinStep;
            }

            ++rowOffset;
        }

        int left = centerX - width / 2;
        int top = centerY - width / 2;
        int processAlpha = 1;
        int regionHeight = height;
        int regionWidth = width;
        int drawY = top;
        int drawX = left;
        int scanLength = width;
        int offset = 0;
        int[] pixels = rotated;
        ScaledGraphics canvas = target;
        int scaledX = drawX * scale;
        int scaledY = drawY * scale;
        int scaledWidth = regionWidth * scale;
        int scaledHeight = regionHeight * scale;
        int scaledScan = scanLength * scale;
        canvas.graphics.drawRGB(pixels, 0, scanLength, scaledX, scaledY, regionWidth, regionHeight, true);

        return null;
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        // Example: at scale 2, (10, 7) becomes (20, 14); the anchor is passed through as is.
        int scaledX = x * scale;
        int scaledY = y * scale;
        this.graphics.drawImage(image, scaledX, scaledY, anchor);
    }

    public final void drawImageF(Image image, float x, float y, int anchor) {
        // Scaling happens before truncation: 2.6 at scale 2 becomes 5.2 and then 5.
        float scaledX = x * scale;
        float scaledY = y * scale;
        this.graphics.drawImage(image, (int) scaledX, (int) scaledY, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        int scaledX1 = x1 * scale;
        int scaledY1 = y1 * scale;
        int scaledX2 = x2 * scale;
        int scaledY2 = y2 * scale;
        this.graphics.drawLine(scaledX1, scaledY1, scaledX2, scaledY2);
    }

    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        int scaledX = x * scale;
        int scaledY = y * scale;
        // The source rectangle is scaled too, since the image is held at device resolution. At
        // scale 2, a 16 by 16 region at (16, 0) reads 32 by 32 pixels starting at (32, 0).
        int scaledSrcX = srcX * scale;
        int scaledSrcY = srcY * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        this.graphics.drawRegion(image, scaledSrcX, scaledSrcY, scaledWidth, scaledHeight, transform, scaledX, scaledY, anchor);
    }

    public final void drawRegionF(Image image, int srcX, int srcY, int width, int height, int transform, float x, float y, int anchor) {
        float scaledX = x * scale;
        float scaledY = y * scale;
        int scaledSrcX = srcX * scale;
        int scaledSrcY = srcY * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        this.graphics.drawRegion(image, scaledSrcX, scaledSrcY, scaledWidth, scaledHeight, transform, (int) scaledX, (int) scaledY, anchor);
    }

    /**
     * Same 60 percent blend toward the color as GameCanvas.tint, returning a new image.
     */
    public static Image tint(Image image, float amount, int color) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        float tintRed = color >> 16 & 255;
        float tintGreen = color >> 8 & 255;
        float tintBlue = color & 255;
        int i = 0;

        while (i < pixels.length) {
            int pixel;
            // pure white pixels are left untouched
            if ((pixel = pixels[i]) != 16777215) {
                float red = tintRed - (pixel >> 16 & 255);
                float green = tintGreen - (pixel >> 8 & 255);
                float blue = tintBlue - (pixel & 255);
                red *= 0.6F;
                green *= 0.6F;
                blue *= 0.6F;
                red += pixel >> 16 & 255;
                green += pixel >> 8 & 255;
                blue += pixel & 255;
                if (red > 255.0F) {
                    red = 255.0F;
                }

                if (red < 0.0F) {
                    red = 0.0F;
                }

                if (green > 255.0F) {
                    green = 255.0F;
                }

                if (green < 0.0F) {
                    green = 0.0F;
                }

                if (blue < 0.0F) {
                    blue = 0.0F;
                }

                if (blue > 255.0F) {
                    blue = 255.0F;
                }

                int redValue = (int) red;
                int greenValue = (int) green;
                int blueValue = (int) blue;
                // Tinted pixels come out fully opaque.
                pixels[i] = 255 << 24 | redValue << 16 | greenValue << 8 | blueValue & 255;
            }

            ++i;
        }

        return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
    }

    public final void fillRect(int x, int y, int width, int height) {
        // Example: at scale 2, fillRect(10, 5, 20, 10) fills a 40 by 20 device-pixel area at (20,
        // 10).
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        this.graphics.fillRect(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    public final int getOffsetX() {
        // Integer division truncates, so a device translation of 5 at scale 2 reads back as 2;
        // translating by logical amounts keeps round trips exact.
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        return this.graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int width, int height) {
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        this.graphics.setClip(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void setColorRGB(int red, int green, int blue) {
        this.graphics.setColor(red, green, blue);
    }

    /**
     * Adds to the current translation rather than setting it; Effects.resetTranslate uses this by
     * translating by minus the current offset.
     */
    public final void translate(int x, int y) {
        int scaledX = x * scale;
        int scaledY = y * scale;
        this.graphics.translate(scaledX, scaledY);
    }

    public static int getScaledWidth(Image image) {
        // Logical width of an image stored at device resolution: 48 pixels at scale 2 give 24.
        return image.getWidth() / scale;
    }

    public static int getScaledHeight(Image image) {
        return image.getHeight() / scale;
    }

    /**
     * The raw sizes skip the division, for code that works in device pixels.
     */
    public static int getRawWidth(Image image) {
        return image.getWidth();
    }

    public static int getRawHeight(Image image) {
        return image.getHeight();
    }

    public final void clipRect(int x, int y, int width, int height) {
        // Intersects with the current clip rather than replacing it, unlike setClip.
        this.graphics.clipRect(x * scale, y * scale, width * scale, height * scale);
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        this.graphics.fillArc(scaledX, scaledY, scaledWidth, scaledHeight, startAngle, arcAngle);
    }

    /**
     * Passes the differences x1 - x2 and y1 - y2 to MathUtil.atan2 and returns its result
     * unchanged; the parameter order puts both x values first.
     */
    public static int distance(int x1, int x2, int y1, int y2) {
        return MathUtil.atan2(x1 - x2, y1 - y2);
    }

    public final void drawArc(int x, int y, int startAngle, int arcAngle) {
        // Only the position is scaled. The box is always 100 by 100 device pixels, and the color
        // is set to white, overwriting the caller's color.
        int scaledX = x * scale;
        int scaledY = y * scale;
        this.graphics.setColor(16777215);
        // The start angle is turned half a circle and the arc is negated, so it sweeps opposite to
        // the standard counterclockwise direction.
        this.graphics.drawArc(scaledX, scaledY, 100, 100, startAngle + 180, -arcAngle);
    }

    public final void drawLineF(float x1, float y1, float x2, float y2, boolean flag) {
        // Truncates each coordinate toward zero before drawLine scales it.
        this.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
    }
}
