/*
 * Shared base for the game's screens: it holds static layout sizes, the common popup, panel and
 * button images and global key flags, and supplies drawing helpers for tiled bordered panels plus
 * the soft-key logic. A screen becomes current through activate, which clears key and pointer
 * state first. paint resets the graphics origin and clip and draws the bottom command bar when no
 * dialog is open. handleSoftKeys turns key flags, or a tap in one of three bottom zones, into
 * MenuItem.activate calls. loadImages must run before any draw helper, since the image fields stay
 * null until then.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;

/**
 * Base class cho tất cả các screen trong game.
 * Cung cấp các phương thức chung: vẽ panel, xử lý soft key, kích hoạt screen.
 */
public abstract class BaseScreen {

    // ===== Kích thước màn hình =====
    public static int buttonWidth = 76, buttonHeight = 25;
    /**
     * These are set outside this class, and subclasses read them while they are being constructed,
     * so they must hold the real screen size before a screen is built.
     */
    public static int screenWidth, screenHeight, panelTop;

    // ===== Soft key =====
    public MenuItem softKeyLeft, softKeyMid, softKeyRight;

    // ===== Các hình ảnh dùng chung =====
    private static Image imgCmd;
    private static Image imgPopupTL, imgPopupTop, imgPopupTR, imgPopupLeft, imgPopupRight, imgPopupBR, imgPopupBottom, imgPopupBL;
    private static Image imgAltTL, imgAltTop, imgAltTR, imgAltLeft, imgAltRight, imgAltBR, imgAltBottom, imgAltBL;
    /**
     * Left, middle and right pieces of the button bar in a normal set and a focused set, which
     * screens pass to MenuItem.drawBar.
     */
    public static Image imgBtnLeft, imgBtnRight, imgBtnMid, imgBtnSelLeft, imgBtnSelRight, imgBtnSelMid;

    // ===== Trạng thái phím điều khiển =====
    public static boolean selectPressed, backPressed, upPressed, downPressed;
    /**
     * Tells which bottom soft-key zone the pointer is over: 0 is left, 1 is middle, 2 is right and
     * -1 is none; isSoftKeyPressed writes it and it is cleared whenever a soft key fires.
     */
    public static int selectedIndex = -1;

    // ===== Tải hình ảnh =====
    public static void loadImages() {
        // A load failure is only printed, so every field from the failing image onward keeps its
        // previous value, which is null on the first call.
        try {
            GameCore.loadImage("/cup.png");

            // ảnh thanh lệnh dưới
            imgCmd = GameCore.loadImage("/gui2/cmd.png");

            // ảnh popup, nền
            imgPopupTL = GameCore.loadImage("/gui2/popup00.png");
            imgPopupTop = GameCore.loadImage("/gui2/popup01.png");
            imgPopupTR = GameCore.loadImage("/gui2/popup02.png");
            imgPopupLeft = GameCore.loadImage("/gui2/popup03.png");
            imgPopupRight = GameCore.loadImage("/gui2/popup04.png");
            imgPopupBR = GameCore.loadImage("/gui2/popup05.png");
            imgPopupBottom = GameCore.loadImage("/gui2/popup06.png");
            imgPopupBL = GameCore.loadImage("/gui2/popup07.png");

            // ảnh popup phụ
            imgAltTL = GameCore.loadImage("/gui2/popup10.png");
            imgAltTop = GameCore.loadImage("/gui2/popup11.png");
            imgAltTR = GameCore.loadImage("/gui2/popup12.png");
            imgAltLeft = GameCore.loadImage("/gui2/popup13.png");
            imgAltRight = GameCore.loadImage("/gui2/popup14.png");
            imgAltBR = GameCore.loadImage("/gui2/popup15.png");
            imgAltBottom = GameCore.loadImage("/gui2/popup16.png");
            imgAltBL = GameCore.loadImage("/gui2/popup17.png");

            // ảnh button chưa focus
            imgBtnLeft = GameCore.loadImage("/gui2/btn0left.png");
            imgBtnMid = GameCore.loadImage("/gui2/btn0mid.png");
            imgBtnRight = GameCore.loadImage("/gui2/btn0right.png");

            // ảnh button đã focus
            imgBtnSelLeft = GameCore.loadImage("/gui2/btn1left.png");
            imgBtnSelMid = GameCore.loadImage("/gui2/btn1mid.png");
            imgBtnSelRight = GameCore.loadImage("/gui2/btn1right.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vẽ thanh lệnh phía dưới màn hình.
     */
    public static void drawTopBar(Graphics2 g2) {
        // Tiles the 50-pixel command image along a strip 20 pixels above the bottom edge, with one
        // extra tile for the remainder; a width of 240 gives 240/50+1 = 5 tiles, which reach x
        // 250.
        int tileWidth = 50;
        for (int i = 0; i < (screenWidth / tileWidth) + 1; i++) {
            g2.drawImage(imgCmd, i * tileWidth, screenHeight - 20, 0);
        }
    }

    // ===== Phương thức chính =====

    /** Vẽ nội dung chung của screen */
    public void paint(Graphics2 g2) {
        // Undoes any translation left on the shared Graphics2, so the bar is drawn in screen
        // coordinates.
        g2.translate(-g2.getTranslateX(), -g2.getTranslateY());

        g2.setClip(0, 0, screenWidth, screenHeight);

        boolean cond = GameCore.isTouchScreen;
        // The bar is hidden while a dialog is open; subclasses call this after their own drawing
        // so the bar lands on top.
        if (GameCore.currentDialog == null && !GameCore.gameState.skipSetup) {
            CommandBar.drawBottomBar(g2, softKeyLeft, softKeyMid, softKeyRight);
        }
    }

    /** Cập nhật logic màn hình */
    public void update() {}

    public final boolean isActive() {
        // Identity check against the single current screen that activate sets.
        return GameCore.currentScreen == this;
    }

    /** Xử lý nhấn nút mềm trái/giữa/phải */
    public void handleSoftKeys() {
        // Checked in the order middle, left, right, and more than one can fire in a call. Each
        // branch clears its key flag, the highlight and pointerReleased before activating, so one
        // press fires once. The pointer test uses the current screen's items, while activation
        // uses this screen's items.
        if (GameCore.keyPressed[5] || isSoftKeyPressed(GameCore.currentScreen.softKeyMid)) {
            GameCore.keyPressed[5] = false;
            selectedIndex = -1;
            GameCore.pointerReleased = false;
            if (softKeyMid != null) softKeyMid.activate();
        }
        if (GameCore.keyPressed[12] || isSoftKeyPressed(GameCore.currentScreen.softKeyLeft)) {
            GameCore.keyPressed[12] = false;
            selectedIndex = -1;
            GameCore.pointerReleased = false;
            if (softKeyLeft != null) softKeyLeft.activate();
        }
        if (GameCore.keyPressed[13] || isSoftKeyPressed(GameCore.currentScreen.softKeyRight)) {
            GameCore.keyPressed[13] = false;
            selectedIndex = -1;
            GameCore.pointerReleased = false;
            if (softKeyRight != null) softKeyRight.activate();
        }
    }

    /** Xóa trạng thái toàn bộ phím */
    public static void resetKeys() {
        // keyHeld is indexed with the bound of keyPressed, so it must be at least as long.
        for (int i = 0; i < GameCore.keyPressed.length; i++) {
            GameCore.keyHeld[i] = GameCore.keyPressed[i] = false;
        }
        selectPressed = backPressed = upPressed = downPressed = false;
    }

    /** Kích hoạt screen */
    public void activate() {
        // Clearing input before switching keeps a press made on the previous screen from firing on
        // this one.
        resetKeys();
        GameCore.resetPointer();
        GameCore.currentScreen = this;
    }

    /** Sự kiện bàn phím (override ở lớp con) */
    public void onKey(int k) {}

    /** Kiểm tra nhấn nút mềm */
    public static boolean isSoftKeyPressed(MenuItem item) {
        if (item == null) return false;

        // An item with both coordinates non-zero has its own position and does its own hit test; a
        // zero in either coordinate means the item lives in one of the fixed bottom zones below.
        if (item.x != 0 && item.y != 0) {
            return item.isPressed();
        } else if (GameCore.currentDialog != null) {
            // With a dialog open, the zones map to the dialog's commands. Each zone is 76 wide and
            // 35 tall and starts 30 pixels above the canvas bottom; on a 240x320 canvas the middle
            // zone spans x 82 to 158 and y 290 to 325. Hovering sets selectedIndex even when item
            // is not that zone's command, and a true result needs both pointerPressed and
            // pointerReleased.
            if (GameCore.currentDialog.centerCommand != null &&
                GameCore.isPointerOver(
                    (GameCore.canvasWidth - buttonWidth) >> 1,
                    GameCore.canvasHeight - buttonHeight - 5,
                    buttonWidth,
                    buttonHeight + 10)) {

                selectedIndex = 1;
                if (item == GameCore.currentDialog.centerCommand && GameCore.pointerPressed && GameCore.pointerReleased)
                    return true;
            }
            if (GameCore.currentDialog.leftCommand != null &&
                GameCore.isPointerOver(0, GameCore.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {

                selectedIndex = 0;
                if (item == GameCore.currentDialog.leftCommand && GameCore.pointerPressed && GameCore.pointerReleased)
                    return true;
            }
            if (GameCore.currentDialog.rightCommand != null &&
                GameCore.isPointerOver(GameCore.canvasWidth - buttonWidth, GameCore.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                
                selectedIndex = 2;
                if (item == GameCore.currentDialog.rightCommand && GameCore.pointerPressed && GameCore.pointerReleased)
                    return true;
            }
        } else {
            // Without a dialog, item is matched against the current screen's own soft keys, so an
            // item that is none of them returns false.
            if (item == GameCore.currentScreen.softKeyLeft &&
                GameCore.isPointerOver(0, GameCore.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                
                selectedIndex = 0;
                if (GameCore.pointerPressed && GameCore.pointerReleased)
                    return true;
            }
            if (item == GameCore.currentScreen.softKeyRight &&
                GameCore.isPointerOver(GameCore.canvasWidth - buttonWidth, GameCore.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {

                selectedIndex = 2;
                if (GameCore.pointerPressed && GameCore.pointerReleased)
                    return true;
            }
            if (item == GameCore.currentScreen.softKeyMid &&
                GameCore.isPointerOver((GameCore.canvasWidth - buttonWidth) >> 1, GameCore.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {

                selectedIndex = 1;
                if (GameCore.pointerPressed && GameCore.pointerReleased)
                    return true;
            }
        }
        return false;
    }

    // ===== Các hàm vẽ panel =====

    public static void drawPopup(Graphics2 g2, int x, int y, int itemCount) {
        // Draws a popup of fixed 96-pixel width from 22-pixel tiles, 26 pixels tall per item plus
        // 20. With itemCount 2 the height is 72 and centerRows is 72/22-1 = 2, so the side edges
        // sit at y+22 and, for the last row, y+28. The bottom row goes at y+50, and the blue fill
        // covers 52x28 inside the border.
        int contentHeight = itemCount * 26 + 20;
        int centerTileW = 22;
        int centerTileH = 22;
        int panelWidth = 96;

        int centerCols = 3;
        int centerRows = contentHeight / centerTileH - 1;

        g2.drawImage(imgPopupTL, x, y, 0);
        for (int i = 0; i < centerCols; i++) {
            g2.drawImage(imgPopupTop, x + centerTileW + i * centerTileW, y, 0);
            g2.drawImage(imgPopupBottom, x + centerTileW + i * centerTileW, y + contentHeight - centerTileH, 0);
        }
        g2.drawImage(imgPopupTR, x + panelWidth - centerTileW, y, 0);

        // The last edge row is pinned 44 pixels above the bottom so that it meets the bottom
        // corners whatever the height's remainder modulo 22.
        for (int j = 0; j < centerRows; j++) {
            if (j == centerRows - 1) {
                g2.drawImage(imgPopupLeft, x, y + (contentHeight - 44), 0);
                g2.drawImage(imgPopupRight, x + panelWidth - centerTileW, y + (contentHeight - 44), 0);
            } else {
                g2.drawImage(imgPopupLeft, x, y + centerTileH + j * centerTileH, 0);
                g2.drawImage(imgPopupRight, x + panelWidth - centerTileW, y + centerTileH + j * centerTileH, 0);
            }
        }

        g2.drawImage(imgPopupBL, x, y + contentHeight - centerTileH, 0);
        g2.drawImage(imgPopupBR, x + panelWidth - centerTileW, y + contentHeight - centerTileH, 0);

        g2.setColor(0x009DE0);
        g2.fillRect(x + centerTileW, y + centerTileH, panelWidth - 2 * centerTileW, contentHeight - 2 * centerTileH);
    }

    public static void drawPanel(Graphics2 g2, int x, int y, int w, int h) {
        int centerTileW = 22;
        int centerTileH = 22;
        int panelW = w;
        int panelH = h;

        // For 176x176, centerCols is 7, so the loop draws top and bottom tiles from x+22 to x+132,
        // then one more at w-44 = 132, and the right corner at 154. For a width of 100 the tiles
        // go at 22 and 44, plus one at 56 that fills the gap before the corner at 78. Below 44
        // pixels the two corners overlap.
        int centerCols = panelW / centerTileW - 1;
        int centerRows = panelH / centerTileH - 1;

        g2.drawImage(imgPopupTL, x, y, 0);
        for (int i = 0; i < centerCols - 1; i++) {
            g2.drawImage(imgPopupTop, x + centerTileW + i * centerTileW, y, 0);
            g2.drawImage(imgPopupBottom, x + centerTileW + i * centerTileW, y + panelH - centerTileH, 0);
        }
        // This extra tile ends flush against the right corner, covering whatever part of a
        // 22-pixel step the loop could not fill.
        g2.drawImage(imgPopupTop, x + panelW - 44, y, 0);
        g2.drawImage(imgPopupBottom, x + panelW - 44, y + panelH - centerTileH, 0);

        g2.drawImage(imgPopupTR, x + panelW - centerTileW, y, 0);

        for (int j = 0; j < centerRows; j++) {
            if (j == centerRows - 1) {
                g2.drawImage(imgPopupLeft, x, y + (panelH - 44), 0);
                g2.drawImage(imgPopupRight, x + panelW - centerTileW, y + (panelH - 44), 0);
            } else {
                g2.drawImage(imgPopupLeft, x, y + centerTileH + j * centerTileH, 0);
                g2.drawImage(imgPopupRight, x + panelW - centerTileW, y + centerTileH + j * centerTileH, 0);
            }
        }

        g2.drawImage(imgPopupBL, x, y + panelH - centerTileH, 0);
        g2.drawImage(imgPopupBR, x + panelW - centerTileW, y + panelH - centerTileH, 0);

        g2.setColor(0x009DE0);
        g2.fillRect(x + centerTileW, y + centerTileH, panelW - 2 * centerTileW, panelH - 2 * centerTileH);
    }

    /**
     * Uses the same tiling as drawPanel, but with the second border image set and a light fill
     * color.
     */
    public static void drawAltPanel(Graphics2 g2, int x, int y, int w, int h) {
        int centerTileW = 22;
        int centerTileH = 22;
        int panelW = w;
        int panelH = h;

        int centerCols = panelW / centerTileW - 1;
        int centerRows = panelH / centerTileH - 1;

        g2.drawImage(imgAltTL, x, y, 0);
        for (int i = 0; i < centerCols - 1; i++) {
            g2.drawImage(imgAltTop, x + centerTileW + i * centerTileW, y, 0);
            g2.drawImage(imgAltBottom, x + centerTileW + i * centerTileW, y + panelH - centerTileH, 0);
        }
        g2.drawImage(imgAltTop, x + panelW - 44, y, 0);
        g2.drawImage(imgAltBottom, x + panelW - 44, y + panelH - centerTileH, 0);

        g2.drawImage(imgAltTR, x + panelW - centerTileW, y, 0);

        for (int j = 0; j < centerRows; j++) {
            if (j == centerRows - 1) {
                g2.drawImage(imgAltLeft, x, y + (panelH - 44), 0);
                g2.drawImage(imgAltRight, x + panelW - centerTileW, y + (panelH - 44), 0);
            } else {
                g2.drawImage(imgAltLeft, x, y + centerTileH + j * centerTileH, 0);
                g2.drawImage(imgAltRight, x + panelW - centerTileW, y + centerTileH + j * centerTileH, 0);
            }
        }

        g2.drawImage(imgAltBL, x, y + panelH - centerTileH, 0);
        g2.drawImage(imgAltBR, x + panelW - centerTileW, y + panelH - centerTileH, 0);

        g2.setColor(0xFFE1B8);
        g2.fillRect(x + centerTileW, y + centerTileH, panelW - 2 * centerTileW, panelH - 2 * centerTileH);
    }

    public static boolean isHighDetail() {
        return Device.detailLevel >= 48;
    }

    public static boolean isBlinkOn() {
        // Alternates every tick when detail is high and is always false otherwise, so blinking is
        // off on low-detail devices.
        return isHighDetail() && (GameCore.tick % 2 == 0);
    }
}
