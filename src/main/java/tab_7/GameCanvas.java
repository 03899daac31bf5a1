/*
 * Base full-screen canvas that converts touch input from device pixels to logical units and runs a
 * fixed-rate frame loop on whatever thread calls run. Each frame calls the subclass update, then
 * repaints and waits for painting to finish, then sleeps to pad the frame to 40 ms. Two static
 * pixel helpers are also provided: one draws a rotated copy of an image around a centre, and one
 * returns a tinted copy.
 */
package tab_7;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import veltania.microedition.lcdui.Canvas;
import veltania.microedition.lcdui.Display;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

public abstract class GameCanvas extends Canvas implements Runnable {
    /**
     * Static, so it is shared by every instance; the loop in run continues only while it is true.
     */
    private static boolean running = false;
    public static int cellSize = 24;

    public static void showScreen(MyMidlet midlet) {
        // Shows the shared GameCore.canvas, not a canvas chosen by the caller.
        Display.getDisplay(midlet).setCurrent(GameCore.canvas);
    }

    public GameCanvas() {
        this.setFullScreenMode(true);
    }

    public final void pointerDragged(int x, int y) {
        // Integer division by ScaledGraphics.scale turns device pixels into logical units: at
        // scale 2 a drag at (101, 50) arrives as (50, 25).
        this.onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale);
    }

    public final void pointerPressed(int x, int y) {
        this.onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale);
    }

    public final void pointerReleased(int x, int y) {
        this.onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale);
    }

    public abstract void onDrag(int x, int y);

    public abstract void onPress(int x, int y);

    public abstract void onRelease(int x, int y);

    public abstract void update();

    public void run() {
        try {
            Thread.sleep(100L);
        } catch (Exception ignored) {
        }

        running = true;

        while (running) {
            long frameStart = System.currentTimeMillis();
            this.update();
            this.repaint();
            // serviceRepaints blocks until the queued paint is done, so the measured frame time
            // includes drawing.
            this.serviceRepaints();
            long elapsed = System.currentTimeMillis() - frameStart;

            try {
                // keep a frame length of 40 ms
                if (elapsed < 40L) {
                    long sleepStart;
                    do {
                        sleepStart = System.currentTimeMillis();
                        // Same padding as FrameTicker: if a sleep returns early, the whole
                        // remaining time is slept again.
                        Thread.sleep(40L - elapsed);
                    } while (System.currentTimeMillis() - sleepStart < 40L - elapsed);
                } else {
                    // A frame that took 40 ms or longer still yields for 1 ms before the next one.
                    Thread.sleep(1L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Samples by inverse mapping: each destination pixel walks through the source in 8.8 fixed
     * point, so the result has no holes. It draws straight onto graphics with alpha processing and
     * returns null, not a new image.
     */
    public static Image drawRotated(Image image, int angle, Graphics graphics, int centerX, int centerY) {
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
            // Row start in source space, measured from the image centre; with the steps above srcX
            // begins at 0 and srcY at row << 8, so the copy comes out unchanged.
            int srcX = rowOffset * sinStep - (width >> 1) * cosStep + (width >> 1 << 8);
            int srcY = rowOffset * cosStep + (width >> 1) * sinStep + (height >> 1 << 8);

            for (int col = 0; col < width; ++col) {
                int x = srcX >> 8;
                int y = srcY >> 8;
                // Coordinates that leave the image are clamped, so corners not covered by the
                // rotation repeat edge pixels instead of turning transparent.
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

        // The top-left corner is derived from the centre, so the result stays centred on (centerX,
        // centerY) at the original width and height.
        graphics.drawRGB(rotated, 0, width, centerX - width / 2, centerY - height / 2, width, height, true);

        return null;
    }

    /**
     * Returns a new image in which every non-white pixel moves 60 percent of the way toward the
     * tint color, channel by channel.
     */
    public static Image tint(Image image, int color) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        float tintRed = color >> 16 & 255;
        float tintGreen = color >> 8 & 255;
        float tintBlue = color & 255;
        int i = 0;

        while (i < pixels.length) {
            int pixel;
            // pure white pixels are left untouched
            if (((pixel = pixels[i]) & 16777215) != 16777215) {
                float red = tintRed - (pixel >> 16 & 255);
                float green = tintGreen - (pixel >> 8 & 255);
                float blue = tintBlue - (pixel & 255);
                // Example: pixel red 100 and tint red 200 give a difference of 100, which is
                // scaled to 60 and added back for 160; a darker tint gives a negative difference
                // and darkens the channel.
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

                pixel = (int) red;
                int greenValue = (int) green;
                int blueValue = (int) blue;
                // Tinted pixels are written fully opaque, discarding their original alpha; skipped
                // pixels keep theirs.
                pixels[i] = 255 << 24 | pixel << 16 | greenValue << 8 | blueValue & 255;
            }

            ++i;
        }

        // The final true keeps per-pixel alpha in the created image.
        return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
    }
}
