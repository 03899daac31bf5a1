package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

/**
 * Scrolling message banner overlay shown during gameplay.
 * Renders an animated character moving across the screen
 * while displaying marquee text messages.
 */
public final class MessageBanner extends Effect {

    /** Flag/banner decorative images: [0]=banner, [1]=repeating flag, [2] and [3]=blinking end frames. */
    public static Image[] flagImages = new Image[4];
    static {
        for (int i = 0; i < 4; i++) {
            // Loads flag0.png to flag3.png in index order.
            flagImages[i] = GameCore.loadImage(new StringBuffer("/gui2/flag").append(i).append(".png").toString());
        }
    }

    /** Message queue. */
    private ItemList messages = new ItemList("list");

    /** Current horizontal scroll position. */
    private int scrollX;

    /** Stop position for scrolling. */
    private int scrollLimit;

    /** Text width of the current message. */
    private int textWidth;

    /** Number of times the repeating flag graphic is tiled. */
    private int repeatCount;

    /** Current scroll speed. */
    private int speed;

    /** Animated character drawn at the banner's left end. */
    private EntityEffect entityEffect = new EntityEffect((byte) 1, (byte) 0);

    /**
     * Register this effect to the popup list only if no other MessageBanner exists.
     * Prevents stacking multiple message banners.
     */
    public final void register() {
        boolean found = false;
        // Only one banner is registered at a time. A second instance is not added to the popup
        // list.
        for (int i = 0; i < GameCore.popups.size(); i++) {
            Effect e;
            if ((e = (Effect) GameCore.popups.elementAt(i)) instanceof MessageBanner) {
                found = true;
                break;
            }
        }
        if (!found) {
            super.register();
        }
    }

    /**
     * Queue a message for display. When the first message is added,
     * the scroll position is reset to the right edge of the screen.
     */
    public final void addMessage(String s) {
        messages.addElement(s);
        // Geometry is reset only for the first queued message, so later additions don't disturb
        // the one scrolling. Example: screen 240 and text width 100 give scrollX 240, scrollLimit
        // -248, textWidth 80, repeatCount 2.
        if (messages.size() == 1) {
            scrollX = GameCore.screenWidth;
            scrollLimit = -Fonts.font.stringWidth(s) - 148;
            textWidth = Fonts.font.stringWidth((String) messages.elementAt(0)) - 20;
            repeatCount = textWidth / 40;
        }
        // Speed is shared by all queued messages; the last message added sets it.
        if (s.equals(Strings.nextLabel())) {
            if (BaseScreen.isLowLevel()) {
                speed = 3;
            } else {
                speed = 5;
            }
        } else {
            speed = 2;
        }
        entityEffect.speed = speed;
    }

    /**
     * Per-frame update. Scrolls the banner, advances the animation,
     * and removes itself from the popup list when all messages are consumed.
     */
    public final void reset() {
        entityEffect.update();
        scrollX -= speed;
        // A message is done once it has scrolled past its width plus 148 px. At speed 2, the
        // example above takes 244 frames.
        if (scrollX < scrollLimit) {
            scrollX = GameCore.screenWidth;
            messages.removeElementAt(0);
            if (messages.size() <= 0) {
                // The banner removes itself when the queue empties, so paint never reads an empty
                // list.
                GameCore.popups.removeElement(this);
            } else {
                scrollLimit = -Fonts.font.stringWidth((String) messages.elementAt(0)) - 148;
                textWidth = Fonts.font.stringWidth((String) messages.elementAt(0)) - 20;
                repeatCount = textWidth / 40;
            }
        }
    }

    /**
     * Render the message banner: background strip, animated character, text, and a
     * blinking end marker.
     */
    public final void paint(Graphics2 g) {
        // Cancels any translation so the banner draws in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int y = 2;
        if (GameCore.scrollTarget == GameCore.viewState) {
            y = 20;
        }
        // This check runs last, so 27 overrides 20.
        if (GameCore.setup.skipSetup || GameCore.scrollTarget == GameCore.pageIndex) {
            y = 27;
        }
        String text = (String) messages.elementAt(0);

        int x = scrollX + 60;
        g.drawImage(flagImages[0], x, y, 0); // banner left edge

        entityEffect.paint(g, scrollX + 5, y - 6);

        // Repeat flag graphic to create banner body
        g.clipRect(x + 40, y, textWidth, 30);
        // Tiles start at scrollX+100 and are drawn repeatCount+1 times. The clip trims the last
        // tile to textWidth.
        for (int i = 0; i <= repeatCount; i++) {
            x += 40;
            g.drawImage(flagImages[1], x, y, 0);
        }
        g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);

        // Blinking end marker after the text
        if (GameCore.frameCounter % 8 < 4) {
            // The end marker sits just past the clipped body. Its alternate frame is 1 px higher.
            g.drawImage(flagImages[2], scrollX + 100 + textWidth, y + 1, 0);
        } else {
            g.drawImage(flagImages[3], scrollX + 100 + textWidth, y, 0);
        }

        // Draw message text
        Fonts.font.drawString(g, text, scrollX + 88, y + 9, 0);
    }
}
