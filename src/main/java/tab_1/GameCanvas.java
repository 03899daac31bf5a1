/*
 * Base class for the game screen: a full-screen canvas whose pointer events are divided by
 * ScaledGraphics.scale before they reach the abstract onDrag, onPress and onRelease, so subclasses
 * work in logical units. Its run method is a frame loop that calls update, repaint and
 * serviceRepaints about every 40 ms while the static running flag is set. Two static helpers
 * rotate an image into a same-sized pixel buffer and tint an image toward a colour.
 */
package tab_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import veltania.microedition.lcdui.Canvas;
import veltania.microedition.lcdui.Display;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

public  abstract class GameCanvas extends Canvas implements Runnable {
    /**
     * Static, so it is one flag for every GameCanvas; run sets it to true only after its first 100
     * ms sleep.
     */
    protected static boolean running;
     
    public static void showScreen(MyMidlet core){
        
        // Goes through the shared veltania Display, which puts the canvas in the active tab's slot.
        Display.getDisplay(core).setCurrent(Game.instance);
    }
    //abstract
    public abstract void update();
    public abstract void onDrag(int x, int y);
    public abstract void onPress(int x, int y);
    public abstract void onRelease(int x, int y);
    
    public GameCanvas(){
        super();
        setFullScreenMode(true);
    }
    public final void pointerDragged(int x, int y) {
        // Integer division truncates: at scale 2 a drag at (101, 60) reaches onDrag as (50, 30).
        onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale);
    }
    public final void pointerPressed(int x, int y) {
        onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale);
    }
    public final void pointerReleased(int x, int y) {
        onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale);
    }

    // updates and repaints roughly every 40 ms
    public void run(){
        try {
            Thread.sleep(100);
        }
        catch (Exception e) {
        }
        // looping
        running = true;
        // Pacing example: a frame that took 15 ms is followed by a 25 ms sleep, and the inner loop
        // sleeps again whenever the clock shows a shorter pause; a frame of 40 ms or more gets
        // only a 1 ms sleep.
        while (running) {
            long currentTime = System.currentTimeMillis();
            update();
            repaint();
            serviceRepaints();
            long threadingTime = System.currentTimeMillis() - currentTime;
            try {
                if (threadingTime < 40) {
                    long tmp;
                    do {
                        tmp = System.currentTimeMillis();
                        Thread.sleep(40 - threadingTime);
                    } while (System.currentTimeMillis() - tmp < 40 - threadingTime);
                    continue;
                }
                Thread.sleep(1);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Rotates the image and draws it centered on the given point
    public static int U = 24;
    /**
     * Rotates by inverse mapping: for each output pixel it walks a source position in 8.8 fixed
     * point, adding cos and subtracting sin per column. Source positions outside the image are
     * clamped to the nearest edge pixel, and the output keeps the input's size, so rotated corners
     * are cut off.
     */
    public static Image drawRotated(Image image, int angle, Graphics g, int pointX, int pointY) {
        // Paint Rotate
        int ImageWidth = image.getWidth();
        int ImageHeight = image.getHeight();
        int RealWidth = ImageWidth;
        int RealHeight = ImageHeight;
        int[] OldRGB = new int[RealWidth * RealHeight];
        image.getRGB(OldRGB, 0, RealWidth, 0, 0, RealWidth, RealHeight);
        int[] RawRGB = new int[OldRGB.length];
        float SIN_UNIT = MathUtil.sin(angle);
        float COS_UNIT = MathUtil.cos(angle);
        // The division by 1000 reads MathUtil's results as thousandths: a result of 500 gives 256
        // * 500 / 1000 = 128, which is 0.5 in 8.8 fixed point.
        int sin = (int) (256F * SIN_UNIT) / 1000;
        int cos = (int) (256F * COS_UNIT) / 1000;
        int rel_y = -(RealHeight >> 1);// top div 2
        for (int RowY = 0; RowY < RealHeight; RowY++) {
            int row = RowY * RealWidth;// i * Width
            // source position in 8.8 fixed point
            int tmp_1 = (rel_y * sin) - ((RealWidth >> 1) * cos) + ((RealWidth >> 1) << 8);
            int tmp_2 = (rel_y * cos) + ((RealWidth >> 1) * sin) + ((RealHeight >> 1) << 8);

            for (int ColumnX = 0; ColumnX < RealWidth; ColumnX++) {
                
                // The shift drops the fraction; an arithmetic shift rounds negative positions
                // down, and the clamps below then pull them back to 0.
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
        g.drawRGB(RawRGB, 0, RealWidth, pointX - (RealWidth >> 1), pointY - (RealWidth >> 1), RealWidth, RealHeight, true);
        // The result is drawn straight onto g, and the method returns null.
        return null;
    }

    /**
     * Tint the source image with the given RGB color. 0 <= rgb <= 0xFFFFFF
     */
    public static Image tintImage(Image source, int rgb) {
        // Moves each colour channel 60% of the way toward the target colour, e.g. a red of 100
        // with a target red of 200 becomes 100 + 0.6 * 100 = 160. A pixel equal to 0xFFFFFF (white
        // with zero alpha in the ARGB values getRGB returns) is left as it is.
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
            float r = ((color >> 16) & 0xFF) + 0.6f * (tr - ((color >> 16) & 0xFF));
            float g = ((color >> 8) & 0xFF) + 0.6f * (tg - ((color >> 8) & 0xFF));
            float b = (color & 0xFF) + 0.6f * (tb - (color & 0xFF));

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

            //repack the pixel as opaque ARGB
            c[i] = 0xFF000000 | ((int) r << 16) | ((int) g << 8) | ((int) b & 0xFF);
        }
        //Ending tinting

        return Image.createRGBImage(c, source.getWidth(), source.getHeight(), true);
    }
}
