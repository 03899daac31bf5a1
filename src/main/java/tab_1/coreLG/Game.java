/*
 * Runs the tab's frame loop and input in one canvas. update, called every 40 ms, advances the
 * current screen, the queued overlays and the panels, then hands input to exactly one receiver;
 * paint draws the same layers from the bottom up. Key and pointer callbacks only set static flags,
 * which the screens read and clear. The dialog helpers fill the shared MessagePopup and clear
 * input so the press that opened a dialog is not reused. The panels, dialogs and menu strip exist
 * only once loadResources has run; the part and level blobs are decoded into CellArray and Boss
 * tables.
 */
package tab_1.coreLG;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import veltania.microedition.lcdui.Display;

import tab_1.Boss;
import tab_1.CardInputDialog;
import tab_1.CellArray;
import tab_1.CellRecord;
import tab_1.Config;
import tab_1.ConnectionManager;
import tab_1.DrawableTask;
import tab_1.FontRenderer;
import tab_1.Fonts;
import tab_1.Format;
import tab_1.GameCanvas;
import tab_1.HoleSprite;
import tab_1.ImageLoader;
import tab_1.InventoryScreen;
import tab_1.Item;
import tab_1.LoadoutScreen;
import tab_1.MathUtil;
import tab_1.MenuItem;
import tab_1.MenuScroller;
import tab_1.MessageHandler;
import tab_1.MessagePopup;
import tab_1.NetworkClient;
import tab_1.Notice;
import tab_1.NoticeBanner;
import tab_1.Popup;
import tab_1.ResultListener;
import tab_1.RoomScreen;
import tab_1.ScaledGraphics;
import tab_1.SoftKeyBar;
import tab_1.SplashScreen;
import tab_1.Stage;
import tab_1.Strings;
import tab_1.SysUtil;
import tab_1.TrainingScreen;

/**
 * The main canvas of one tab. Everything the screens share lives here as statics: the screen size,
 * the key and pointer state, the current screen, the panels, the dialog and the frame tick. The
 * 40 ms loop of GameCanvas calls update; the host display calls paint.
 */
public final class Game extends GameCanvas implements ResultListener {
    /**
     * Set to the newest Game by the constructor; static code reaches the canvas through it.
     */
    public static Game instance;

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /** True on a device with pointer events; the screens then lay out touch buttons. */
    public static boolean touchMode;
    /**
     * True while the last input was a touch (at start: the device has pointer events); a key press
     * clears it, a pointer press sets it. The panel and the main menu then keep no key focus.
     */
    public static boolean isTouch;

    /** Key slots: 0-9 digits, 10 '*', 11 '#', 12 left soft key, 13 right soft key; 2/8/4/6/5 also take the arrows and fire. */
    public static boolean[] keyHeld = new boolean[14];
    /** Set on a key press and kept until a screen takes it or clears the keys. */
    public static boolean[] keyPressed = new boolean[14];
    /** Set on any key or pointer release; the battle code takes it. */
    public static boolean touchReleased;

    public static int pointerX;
    public static int pointerY;
    /** Pointer x at the last press. */
    public static int touchStartX;
    /**
     * Pointer y at the last press; only onRelease reads it, for the tap test.
     */
    private static int touchStartY;
    /** True while the pointer is down. */
    public static boolean pointerHeld;
    /** Set on a press, kept until taken or cleared. */
    public static boolean pointerPressed;
    /** Set on a release, kept until taken or cleared; a new press drops it. */
    public static boolean pointerReleased;
    /** Set with pointerReleased when the pointer moved less than 20 px since the press: a tap, not a drag. */
    public static boolean pointerClick;
    /** Set by the battle code when it has ended a touch itself; the real release is then ignored. */
    public static boolean touchHandled;

    /** Frame counter, one step per update. */
    public static int tick;
    /** Tick at which the last waiting message was shown. */
    public static int lastTime;
    /** Screen shake: on while repaintNeeded, lastTick counts up to shakeTime; its end lets the message reader, held meanwhile, read on. */
    public static boolean repaintNeeded;
    /**
     * Counts shake ticks, and update raises it only while repaintNeeded is on. Nothing in this
     * class sets it back, so a shake lasts shakeTime ticks only if lastTick starts below that.
     */
    public static int lastTick;
    public static int shakeTime = 20;
    /** Set when a boss drops in (-63); nothing in tab_1 reads it. */
    public static int effectTimer;
    /** True while a dialog is up; kept in step by update. */
    public static boolean dialogOpen;
    /** Set when the player logs out; the next update closes the connection. */
    public static boolean logoutRequested;

    /** Top-up information (reply of the charge request), read by the top-up screen. */
    public static int chargeScroll;
    /**
     * Lines and target of the first top-up entry (0); openPlayMode shows chargeLinesA for it.
     */
    public static String[] chargeLinesA;
    public static String chargeTargetA;
    /**
     * The same for the second entry; any mode other than 0 shows chargeLinesB.
     */
    public static String[] chargeLinesB;
    public static String chargeTargetB;
    public static boolean chargeInfoReady;
    /** The top-up entry whose money panel is open (openPlayMode). */
    private static byte playMode;

    /**
     * The screen updated and painted first; refreshAll and onResult compare it by reference.
     */
    public static Popup currentScreen;
    /** The dialog drawn over the screen; it takes the input while it is up. */
    public static Stage activeDialog;
    /**
     * Replaced by a fresh instance on each card top-up.
     */
    public static CardInputDialog inputDialog;
    /** The message dialog that showMessage, showConfirm and showStatus fill. */
    public static MessagePopup linkDialog;
    /** Scrolling banner for chat lines. */
    public static NoticeBanner chatBox;
    /** The big tabbed panel, and a second one shown beside it on wide screens. */
    public static InventoryScreen panel;
    public static InventoryScreen sidePanel;
    /** The server select / start screen. */
    public static Config labelTable;
    public static MenuScroller menuScroller;
    public static TrainingScreen playScreen;
    public static RoomScreen room;
    public static LoadoutScreen loadout;
    public static Item selectedItem;
    public static SoftKeyBar softKeyBar;
    /** Queued overlays (speech bubbles, banners); each removes itself when done. */
    public static Vector drawTasks = new Vector();
    /** Body-part frame sets from the "dataPart" blob, indexed as the items name them. */
    public static CellArray[] parts;

    /**
     * One wrapper reused by every paint call; paint binds it to that call's host Graphics before
     * drawing.
     */
    private static final ScaledGraphics graphics = new ScaledGraphics();

    public Game() {
        super();
        instance = this;
        Display display = Display.d;
        // Sizes are in logical pixels: the display size divided by ScaledGraphics.scale, with the
        // remainder dropped. A 481 by 640 display at scale 2 gives 240 by 320 and a centre of 120,
        // 160.
        screenWidth = display.getWidth() / ScaledGraphics.scale;
        screenHeight = display.getHeight() / ScaledGraphics.scale;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        // the text fields (ListMenu) are sized and placed from the line height of their font
        Popup.baseY = Fonts.textFont.getHeight();
        touchMode = display.hasPointerEvents();
        isTouch = touchMode;
        // Until loadResources runs, the panels, dialogs and menu strip are null, which is why
        // update and paint test them for null.
        new SplashScreen().enter();
    }

    /**
     * Loads the shared images and builds the panels and dialogs. The splash screen calls it on its
     * first tick.
     */
    public static void loadResources() {
        Popup.loadImages();
        ImageLoader.loadBigImages();
        Boss.loadFireImages();
        HoleSprite.loadMasks();
        softKeyBar = new SoftKeyBar();
        linkDialog = new MessagePopup();
        inputDialog = new CardInputDialog();
        chatBox = new NoticeBanner();
        menuScroller = new MenuScroller();
        panel = new InventoryScreen();
        sidePanel = new InventoryScreen();
        labelTable = new Config();
        room = new RoomScreen();
    }

    /**
     * Returns null and logs the path when the image is missing.
     */
    public static Image loadImage(String path) {
        Image image = loadOptionalImage(path);
        if (image == null) {
            System.out.println("missing image " + path);
        }
        return image;
    }

    public static Image loadOptionalImage(String path) {
        try {
            // Any exception, including the IOException of a missing resource, becomes null.
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Part blob: a short count, then per part a kind byte (0..5, which sets the slot count of the
     * CellArray) and per slot a short frame id and two byte offsets. Null reads the stored
     * "dataPart" record.
     */
    public static void loadParts(byte[] data) {
        try {
            if (data == null) {
                // Format.loadBytes supplies the stored record when no fresh blob is given.
                data = Format.loadBytes("dataPart");
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // parts is replaced before the read finishes. A blob that ends early leaves the later
            // entries null, or the last one with null slots: count 3 with data for one part leaves
            // parts[1] and parts[2] null.
            parts = new CellArray[in.readShort()];
            for (int i = 0; i < parts.length; i++) {
                // The kind byte alone decides how many slots are read for this part.
                parts[i] = new CellArray(in.readByte());
                for (int j = 0; j < parts[i].slots.length; j++) {
                    CellRecord cell = new CellRecord();
                    cell.id = in.readShort();
                    cell.offsetX = in.readByte();
                    cell.offsetY = in.readByte();
                    parts[i].slots[j] = cell;
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Level blob: a short count, then per level its name (UTF), the experience it starts at (int,
     * ascending) and its icon id (short). Null reads the stored "dataLevel" record.
     */
    public static void loadLevels(byte[] data) {
        try {
            if (data == null) {
                data = Format.loadBytes("dataLevel");
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The tables are built in locals and published to Boss only after every level is read,
            // so a truncated blob leaves the previous tables in place.
            int count = in.readShort();
            String[] names = new String[count];
            int[] thresholds = new int[count];
            short[] icons = new short[count];
            for (int i = 0; i < count; i++) {
                names[i] = in.readUTF();
                thresholds[i] = in.readInt();
                icons[i] = in.readShort();
            }
            Boss.levelNames = names;
            Boss.levelThresholds = thresholds;
            Boss.levelIconTable = icons;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One frame: the current screen, the queued overlays and the panels move; the dialog, else the
     * open menu or panel, else the screen takes the input.
     */
    public final void update() {
        tick++;
        // The flag is cleared before the disconnect, so one request disconnects once.
        if (logoutRequested) {
            logoutRequested = false;
            ConnectionManager.getInstance().disconnect();
        }
        // lastTick advances only while repaintNeeded is on, because of the short-circuit. Starting
        // from 0 it reaches shakeTime 20 on the 20th tick, which ends the shake and wakes the held
        // message reader.
        if (repaintNeeded && ++lastTick >= shakeTime) {
            repaintNeeded = false;
            SysUtil.notifyLock();
        }
        // Taken before the screens run: a dialog opened during this update shows in dialogOpen
        // only from the next tick.
        dialogOpen = activeDialog != null;
        try {
            if (currentScreen != null) {
                currentScreen.update();
            }
            // Walking backwards lets a task remove itself without another being skipped; the size
            // check covers an update that removed more than one entry.
            for (int i = drawTasks.size() - 1; i >= 0; i--) {
                if (i < drawTasks.size()) {
                    ((DrawableTask) drawTasks.elementAt(i)).update();
                }
            }
            // Panels animate every tick, even while another layer owns the input.
            if (panel != null && panel.active3) {
                panel.update2();
            }
            if (sidePanel != null && sidePanel.active3) {
                sidePanel.update2();
            }
            // Exactly one layer takes input per tick, in this order of priority: dialog, menu
            // strip, side panel, main panel, screen.
            if (activeDialog != null) {
                activeDialog.updateParts();
            } else if (menuScroller != null && menuScroller.opened) {
                menuScroller.update();
                menuScroller.animate();
            } else if (sidePanel != null && sidePanel.active3) {
                sidePanel.update();
            } else if (panel != null && panel.active3) {
                panel.update();
            } else if (currentScreen != null) {
                currentScreen.handleInput();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        graphics.graphics = g;
        // Translating by the negative current offset puts the origin back at 0, 0, whatever the
        // last frame left.
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        resetClip(graphics);
        if (repaintNeeded) {
            // Bit 0 of lastTick picks the x shift and bit 1 the y shift, so ticks 0, 1, 2, 3 shake
            // to (2,2), (-2,2), (2,-2), (-2,-2). Only the screen layer shakes, because the origin
            // is reset before the panels are drawn.
            graphics.translate((lastTick & 1) == 0 ? 2 : -2, (lastTick & 2) == 0 ? 2 : -2);
        }
        try {
            if (currentScreen != null) {
                currentScreen.paint(graphics);
            }
            graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
            resetClip(graphics);
            if (panel != null && panel.active3) {
                panel.paint(graphics);
            }
            if (sidePanel != null && sidePanel.active3) {
                sidePanel.paint(graphics);
            }
            graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
            resetClip(graphics);
            if (menuScroller != null && menuScroller.opened) {
                drawMenuScroller(graphics);
            }
            // The dialog and the notice are drawn last, so they sit on top of everything.
            if (activeDialog != null) {
                activeDialog.draw(graphics);
            }
            Notice.draw(graphics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The open menu strip: each item at its sliding y and its place less the scroll, in the popup
     * frame with its wrapped text centred (the selected one in the alt frame and yellow); an arrow
     * at an edge beyond which items lie; then the strip's soft keys.
     */
    private static void drawMenuScroller(ScaledGraphics g) {
        MenuScroller strip = menuScroller;
        int lineHeight = Fonts.font.getHeight();
        for (int i = 0; i < strip.items.size(); i++) {
            // Item i lies i item widths right of startX, less the scroll: startX 10, itemWidth 60
            // and scrollTarget 40 put item 2 at x 90.
            int x = strip.startX + i * strip.itemWidth - MenuScroller.scrollTarget;
            // The y comes from itemPositions, so each item can slide in on its own.
            int y = MenuScroller.itemPositions[i];
            if (i == strip.selectedIndex) {
                Popup.drawPopupAlt(g, x, y, strip.itemWidth, strip.itemHeight);
            } else {
                Popup.drawPopupSized(g, x, y, strip.itemWidth, strip.itemHeight);
            }
            String[] lines = ((MenuItem) strip.items.elementAt(i)).lines;
            FontRenderer font = i == strip.selectedIndex ? Fonts.selected : Fonts.font;
            // Centres the text block: an itemHeight of 40 with two lines of height 12 moves the
            // first line down 8.
            y += (strip.itemHeight - lines.length * lineHeight) / 2;
            for (int j = 0; j < lines.length; j++) {
                font.drawString(g, lines[j], x + strip.itemWidth / 2, y + j * lineHeight, 2);
            }
        }
        // Both arrows sit at the vertical middle of item 0.
        int arrowY = MenuScroller.itemPositions[0] + strip.itemHeight / 2;
        // The left arrow shows once the strip is scrolled past its start, the right one while
        // scrollTarget is below maxScroll.
        if (MenuScroller.scrollTarget > 0) {
            g.drawImage(MenuScroller.arrowImageLeft, 0, arrowY, 6);
        }
        if (MenuScroller.scrollTarget < MenuScroller.maxScroll) {
            g.drawImage(MenuScroller.arrowImageRight, screenWidth, arrowY, 10);
        }
        SoftKeyBar.drawSoftKeys(g, strip.leftButton, null, strip.rightButton);
    }

    protected final void keyPressed(int keyCode) {
        isTouch = false;
        // Unmapped codes give -1: they set no slot but still reach onKey below.
        int key = keyIndex(keyCode);
        if (key >= 0) {
            keyHeld[key] = true;
            keyPressed[key] = true;
        }
        // Text fields need the raw code, so the dialog or the screen gets it as well.
        if (activeDialog != null) {
            activeDialog.onKey(keyCode);
        } else if (currentScreen != null) {
            currentScreen.onKey(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        int key = keyIndex(keyCode);
        if (key >= 0) {
            keyHeld[key] = false;
        }
        // Set on every release, whether the key is mapped or not.
        touchReleased = true;
    }

    private static int keyIndex(int keyCode) {
        // KEY_NUM0 to KEY_NUM9 are consecutive codes in Canvas, so KEY_NUM7 maps to slot 7.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        switch (keyCode) {
        case KEY_STAR:
            return 10;
        case KEY_POUND:
            return 11;
        // Several codes may share one slot; a code matching no case returns -1.
        case -1:
        case -38:
            return 2;
        case -2:
        case -39:
            return 8;
        case -3:
            return 4;
        case -4:
            return 6;
        case -5:
        case 10:
            return 5;
        case -6:
        case -21:
            return 12;
        case -7:
        case -22:
            return 13;
        }
        return -1;
    }

    public final void onPress(int x, int y) {
        isTouch = true;
        pointerX = x;
        pointerY = y;
        touchStartX = x;
        touchStartY = y;
        // A new press clears touchHandled and any earlier release or tap, so stale events never
        // pair with it.
        touchHandled = false;
        pointerReleased = false;
        pointerClick = false;
        pointerHeld = true;
        pointerPressed = true;
    }

    public final void onDrag(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    public final void onRelease(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerHeld = false;
        touchReleased = true;
        // When the battle code has ended the touch itself, only pointerHeld and touchReleased
        // change; pointerReleased and pointerClick stay false.
        if (touchHandled) {
            touchHandled = false;
            return;
        }
        pointerReleased = true;
        // Both distances must be under 20: a press at (100, 100) released at (115, 95) is a tap,
        // released at (120, 100) it is a drag.
        pointerClick = Math.abs(x - touchStartX) < 20 && Math.abs(y - touchStartY) < 20;
    }

    /**
     * True when the pointer lies in the rectangle, edges included.
     */
    public static boolean isPressedIn(int x, int y, int width, int height) {
        return MathUtil.pointInRect(pointerX, pointerY, x, y, width + 1, height + 1);
    }

    public static void clearKeys() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
    }

    public static void clearKeyHold() {
        for (int i = 0; i < keyHeld.length; i++) {
            keyHeld[i] = false;
        }
    }

    /** Drops the press, release and tap of the pointer; a held pointer stays held. */
    public static void clearPointer() {
        pointerPressed = false;
        pointerReleased = false;
        pointerClick = false;
    }

    /**
     * Unlike clearPointer, also drops a held pointer and the touchReleased flag.
     */
    public static void clearInput() {
        clearKeys();
        clearKeyHold();
        clearPointer();
        pointerHeld = false;
        touchReleased = false;
    }

    /**
     * Each consume helper drops one flag, so a screen can take one event without clearing the
     * others.
     */
    public static void consumeTap() {
        pointerPressed = false;
    }

    public static void consumeRelease() {
        pointerReleased = false;
    }

    public static void consumeHold() {
        pointerHeld = false;
    }

    /** Closes the dialog and drops the input that closed it. */
    public static void hideDialog() {
        activeDialog = null;
        clearInput();
    }

    /** A message with one OK button that only closes it. */
    public static void showMessage(String text) {
        showMessage(text, new MenuItem(Strings.okLabel(), 0));
    }

    /** A message with one button in the middle. */
    public static void showMessage(String text, MenuItem button) {
        linkDialog.setup(text, null, button, null);
        linkDialog.show();
        // Clearing input after show keeps the key or tap that led here from acting on the new
        // dialog; showConfirm and showStatus do the same.
        clearInput();
    }

    /** A question with a left (yes) and a right (no) button. */
    public static void showConfirm(String text, MenuItem yes, MenuItem no) {
        linkDialog.setup(text, yes, null, no);
        linkDialog.show();
        clearInput();
    }

    /**
     * A waiting message with no button; the reply that ends the wait hides it. It is drawn only
     * 20 ticks after this call, except on the login screen.
     */
    public static void showStatus(String text) {
        linkDialog.setup(text, null, null, null);
        // lastTime marks the tick the wait began, from which the drawing delay is counted.
        linkDialog.expanded = true;
        lastTime = tick;
        linkDialog.show();
        clearInput();
    }

    /**
     * The top-up entries that the top-up information (-62) adds to the menu, 0 ("Nạp vàng") and 1
     * ("Nạp ngọc"), open the money panel on the lines of their text of -62 (the first, the second).
     */
    public static void openPlayMode(byte mode) {
        playMode = mode;
        // Mode 0 shows the first text of -62, any other mode the second.
        panel.showMoney(mode == 0 ? chargeLinesA : chargeLinesB);
        panel.show();
    }

    /**
     * A row's button of the money panel (1084): gold by card, with the row over the serial and code
     * fields; gems by SMS, whose message the server offers (63).
     */
    public static void topUp(String row) {
        if (playMode == 0) {
            // Each card top-up makes a new dialog that replaces the shared inputDialog. Its
            // confirm item has an empty label and sends code 1008, its cancel item sends 1001,
            // both to MessageHandler.
            inputDialog = new CardInputDialog();
            inputDialog.showConfirm(row, new MenuItem("", MessageHandler.getInstance(), 1008, null),
                    new MenuItem(Strings.cancelLabel(), MessageHandler.getInstance(), 1001, null));
            inputDialog.activate();
            return;
        }
        // Every mode other than 0 sends the top-up with empty fields, then shows the waiting text
        // until the reply hides it.
        NetworkClient.getInstance().sendTopUp(playMode, "", "");
        showStatus(Strings.getConnectingText());
    }

    /** The server list changed: the start screen, when shown, rebuilds its server label. */
    public static void refreshAll() {
        // Only the start screen is rebuilt, and only while it is the current screen.
        if (labelTable != null && currentScreen == labelTable) {
            labelTable.enter();
        }
    }

    public static void openLink(String url) {
        try {
            // Failures, such as a request the platform cannot serve, are printed and dropped.
            MyMidlet.instance.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Ends the 40 ms loop. */
    public static void quit() {
        // running is a static field of GameCanvas, since this static method sets it without an
        // instance.
        running = false;
    }

    public static void resetClip(ScaledGraphics g) {
        // The full logical screen, matching the size set in the constructor.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * A spinner of eight dots centred on x, y; the bright dot moves one step every two ticks.
     */
    public static void drawLoading(int x, int y, ScaledGraphics g) {
        // (tick >> 1) & 7 keeps each dot lit for two ticks and wraps after eight: tick 13 lights
        // dot 6.
        int lit = (tick >> 1) & 7;
        for (int i = 0; i < 8; i++) {
            g.setColor(i == lit ? 0xFFFFFF : 0x707070);
            // Dot i sits at DOT_X[i], DOT_X[i + 2] on a 10 px circle, clockwise from the top.
            g.fillRect(x + DOT_X[i] - 2, y - DOT_X[(i + 2) & 7] - 2, 4, 4);
        }
    }

    private static final int[] DOT_X = {0, 7, 10, 7, 0, -7, -10, -7};

    /** Paints the scrolling banners in screen coordinates. */
    public static void drawHeader(ScaledGraphics g) {
        // drawHeader and drawOverlay split drawTasks by type, so together they paint every task
        // exactly once, on two different layers.
        for (int i = 0; i < drawTasks.size(); i++) {
            DrawableTask task = (DrawableTask) drawTasks.elementAt(i);
            if (task instanceof NoticeBanner) {
                task.paint(g);
            }
        }
    }

    /** Paints the queued overlays other than the banners. */
    public static void drawOverlay(ScaledGraphics g) {
        for (int i = 0; i < drawTasks.size(); i++) {
            DrawableTask task = (DrawableTask) drawTasks.elementAt(i);
            if (!(task instanceof NoticeBanner)) {
                task.paint(g);
            }
        }
    }

    /**
     * The battle's touch buttons along the bottom 34 px: walk left (35 px), walk right (35 px) and
     * fire (the right 40 px).
     */
    public static void drawTouchControls(ScaledGraphics g) {
        // The bar is 34 px high, and mid is its vertical centre.
        int top = screenHeight - 34;
        g.setColor(0xFFFFFF);
        drawBox(g, 0, top, 35, 34);
        drawBox(g, 35, top, 35, 34);
        drawBox(g, screenWidth - 40, top, 40, 34);
        int mid = top + 17;
        // Each arrow is a chevron of two lines: the left one points left from x 10, the right one
        // points right to x 60. The fire button is a filled 12 px square centred 20 px from the
        // right edge.
        g.drawLine(10, mid, 25, mid - 8);
        g.drawLine(10, mid, 25, mid + 8);
        g.drawLine(60, mid, 45, mid - 8);
        g.drawLine(60, mid, 45, mid + 8);
        g.fillRect(screenWidth - 26, mid - 6, 12, 12);
    }

    private static void drawBox(ScaledGraphics g, int x, int y, int w, int h) {
        // Ending at w - 1 and h - 1 keeps the outline inside a box exactly w by h pixels.
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x, y, x, y + h - 1);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
    }

    /**
     * Buttons handed the canvas as their listener: the open panels get the code first, then the
     * current screen.
     */
    public final void onResult(int code, Object data) {
        // Every open receiver gets the same code, and none of them can stop it reaching the
        // others.
        if (sidePanel != null && sidePanel.active3) {
            sidePanel.onResult(code, data);
        }
        if (panel != null && panel.active3) {
            panel.onResult(code, data);
        }
        if (currentScreen instanceof ResultListener) {
            ((ResultListener) currentScreen).onResult(code, data);
        }
    }
}
