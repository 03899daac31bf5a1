package tab_8;

/**
 * Plain holder for one message: id, title, text, and its on-screen position and width.
 */
public final class MessageInfo {
    /**
     * Message id
     */
    public int id;
    /**
     * Message title
     */
    public String title;
    /**
     * Message text
     */
    public String text;
    /**
     * X position in pixels
     */
    public int x;
    /**
     * Y position in pixels
     */
    public int y;
    /**
     * Width in pixels
     */
    public int width;
}
