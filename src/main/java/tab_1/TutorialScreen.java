/*
 * Drives a step-by-step training tutorial over the play screen and, when finished, stores a flag
 * so later runs skip it. update runs each frame: for each step it shows a tip dialog, moves an
 * on-screen pointer and watches player, key, panel or camera state for the step's goal. Goals are
 * reported through onResult, which the tip dialogs' menu items also call with result codes: 1000
 * advances, 1001 and 1004 close the dialog, and 1003 finishes. paint draws the blinking pointer at
 * offsetX/offsetY. Steps 4, 5 and 7 pause and wait for a later condition before advancing.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

public final class TutorialScreen
implements ResultListener
{
    // Steps whose tip is shown again after advancing and which draw the pointer hint
    private static int[] stepHasTip = {
        0, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1
    };
    private static Image guardImage;
    private static String[] touchTips;
    private static String[] keyTips;
    /**
     * Current step index; -1 after finishing, which turns update and paint off.
     */
    public int step;
    /**
     * Two progress flags for the current step, both cleared whenever the step advances.
     */
    private boolean[] stepDone;
    /**
     * When true, update and paint do nothing.
     */
    public boolean completed;
    /**
     * Pointer position relative to the graphics offset; (0, 0) hides the pointer.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Set while a step waits in update's paused branch.
     */
    private boolean paused;
    /**
     * Counts 0 to 5, wrapping after 5.
     */
    private int blinkTick;
    /**
     * Cleared when steps 4 and 7 pause; once it becomes true they advance.
     */
    public static boolean aimLocked;
    
    /**
     * Logged-in players always get completed = true. Otherwise the stored "trainarm3" value
     * decides: 1 marks the tutorial completed, while -1 or any other value returns early with
     * completed false.
     */
    public TutorialScreen() {
        this.stepDone = new boolean[2];
        this.step = 0;
        if (!MyMidlet.loggedIn) {
            final int n;
            if ((n = Format.readInt("trainarm3")) == -1) {
                this.completed = false;
            }
            if (n != 1) {
                return;
            }
        }
        this.completed = true;
    }
    
    public final void update() {
        if (this.completed) {
            return;
        }
        if (this.step == -1) {
            return;
        }
        if (++this.blinkTick > 5) {
            this.blinkTick = 0;
        }
        // While paused, only the waiting check runs and then the method returns. Steps 4 and 7
        // resume once aimLocked is true, step 5 once the current player's hp is below maxHp, and
        // other steps stay paused.
        if (this.paused) {
            switch (this.step) {
                case 4:
                case 7: {
                    if (TutorialScreen.aimLocked) {
                        this.paused = false;
                        this.onResult(1000, null);
                        return;
                    }
                    break;
                }
                case 5: {
                    if (PlayerManager.getCurrentPlayer().hp < PlayerManager.getCurrentPlayer().maxHp) {
                        this.paused = false;
                        this.onResult(1000, null);
                        return;
                    }
                    break;
                }
            }
            return;
        }
        switch (this.step) {
            case 1: {
                // The touch pointer starts at (17, screenHeight - 17) and moves 32 pixels right
                // after the first goal. After both goals it rests at (0, screenHeight - 34).
                if (Game.touchMode) {
                    this.offsetX = 0;
                    this.offsetY = Game.screenHeight - 34;
                    if (!this.stepDone[0]) {
                        this.offsetX += 17;
                        this.offsetY += 17;
                    }
                    else if (!this.stepDone[1]) {
                        this.offsetX += 49;
                        this.offsetY += 17;
                    }
                }
                // While the player's state is 1, a move with facing 2 sets the first flag, and a
                // later move with facing 0 sets the second.
                if (PlayerManager.getCurrentPlayer().state == 1) {
                    if (PlayerManager.getCurrentPlayer().facing == 2) {
                        this.stepDone[0] = true;
                    }
                    if (this.stepDone[0] && PlayerManager.getCurrentPlayer().facing == 0) {
                        this.stepDone[1] = true;
                    }
                }
                // Advancing waits until Game.dialogOpen is false, so the step does not change
                // mid-transition.
                if (this.stepDone[0] && this.stepDone[1] && !Game.dialogOpen) {
                    this.onResult(1000, null);
                    return;
                }
                break;
            }
            case 3: {
                if (Game.touchMode) {
                    // The touch pointer follows the aim point: player position minus camera,
                    // shifted by the aim offsets and 11 pixels up.
                    this.offsetX = PlayerManager.getCurrentPlayer().posX - Camera.camX + PlayerManager.getCurrentPlayer().aimDx;
                    this.offsetY = PlayerManager.getCurrentPlayer().posY - Camera.camY - PlayerManager.getCurrentPlayer().aimDy - 11;
                }
                // The goal flag comes from the player shooting or from the aim-key checks below;
                // advancing also waits for no open dialog.
                if (PlayerManager.getCurrentPlayer().shooting) {
                    this.stepDone[1] = true;
                }
                if (Game.keyHeld[2] || Game.keyHeld[8]) {
                    this.stepDone[0] = true;
                }
                if (this.stepDone[0] && (!Game.keyHeld[2] || !Game.keyHeld[8])) {
                    this.stepDone[1] = true;
                }
                if (this.stepDone[1] && !Game.dialogOpen) {
                    this.onResult(1000, null);
                    return;
                }
                break;
            }
            case 4: {
                // The touch pointer sits near the bottom-right corner.
                if (Game.touchMode) {
                    this.offsetX = Game.screenWidth - 20;
                    this.offsetY = Game.screenHeight - 17;
                }
                if (PlayerManager.getCurrentPlayer().charging || Game.keyHeld[5]) {
                    this.stepDone[0] = true;
                }
                if (this.stepDone[0] && (!PlayerManager.getCurrentPlayer().charging || !Game.keyHeld[5])) {
                    this.stepDone[1] = true;
                }
                // Once both flags are set, the step pauses with aimLocked cleared, so the paused
                // branch waits for aimLocked before advancing.
                if (this.stepDone[0] && this.stepDone[1]) {
                    this.paused = true;
                    TutorialScreen.aimLocked = false;
                    return;
                }
                break;
            }
            case 5: {
                // Shows the step 5 tip, which is the same text in both arrays, with code 1004. Its
                // handler pauses, and the paused branch then waits for the player to lose hp.
                if (Game.activeDialog == null) {
                    Game.showMessage(TutorialScreen.touchTips[this.step], new MenuItem("", this, 1004, null));
                    return;
                }
                break;
            }
            case 6: {
                // The pointer is top-left in touch mode and bottom-left otherwise.
                if (Game.touchMode) {
                    this.offsetX = 13;
                    this.offsetY = 9;
                }
                else {
                    this.offsetX = 13;
                    this.offsetY = Game.screenHeight - 9;
                }
                // Advances after panel.active3 has been seen on and then off again.
                if (Game.panel.active3) {
                    this.stepDone[0] = true;
                }
                if (this.stepDone[0] && !Game.panel.active3) {
                    this.onResult(1000, null);
                    return;
                }
                break;
            }
            case 7: {
                if (Game.touchMode) {
                    this.offsetX = 0;
                    this.offsetY = 0;
                }
                else if (Game.panel.active3) {
                    this.offsetX = 0;
                    this.offsetY = 0;
                }
                else {
                    this.offsetX = Game.screenWidth - 12;
                    this.offsetY = Game.screenHeight - 12;
                }
                // The step waits until the camera mode is 0 or 9. Then it hides the pointer, stops
                // player movement and pauses on aimLocked like step 4.
                if (Camera.mode != 0 && Camera.mode != 9) {
                    break;
                }
                this.offsetX = 0;
                this.offsetY = 0;
                this.paused = true;
                TutorialScreen.aimLocked = false;
                PlayerManager.getCurrentPlayer().canMove = false;
                return;
            }
            case 8: {
                if (Game.touchMode) {
                    this.offsetX = Game.screenWidth - 10;
                    this.offsetY = 60;
                }
                else {
                    this.offsetX = Game.screenWidth - 10;
                    this.offsetY = 25;
                }
                // Advances as soon as no dialog is open, which is once the tip shown by onResult
                // has been dismissed.
                if (Game.activeDialog == null) {
                    this.onResult(1000, null);
                    return;
                }
                break;
            }
            case 9: {
                if (Game.touchMode) {
                    this.offsetX = Game.screenWidth - 10;
                    this.offsetY = 60;
                }
                else {
                    this.offsetX = Game.screenWidth - 10;
                    this.offsetY = 25;
                }
                // Shows the closing message with code 1003, which ends the tutorial.
                if (Game.activeDialog == null) {
                    Game.showMessage("H\u00e3y ti\u00eau di\u1ec7t k\u1ebb th\u00f9 \u0111\u1ec3 v\u01b0\u1ee3t qua nhi\u1ec7m v\u1ee5 \u0111\u1ea7u ti\u00ean nh\u00e9...", new MenuItem(Strings.getConfirmText(), this, 1003, null));
                    return;
                }
                break;
            }
            default: {
                // Steps 0 and 2, which have no case of their own, show their tip with code 1000,
                // so dismissing it advances.
                if (Game.activeDialog == null) {
                    Game.showMessage(Game.touchMode ? TutorialScreen.touchTips[this.step] : TutorialScreen.keyTips[this.step], new MenuItem("", this, 1000, null));
                    break;
                }
                break;
            }
        }
    }
    
    public final void paint(final ScaledGraphics scaledGraphics) {
        if (this.completed) {
            return;
        }
        if (this.step == -1) {
            return;
        }
        // The pointer draws only on tip steps whose goal flag is still unset, and only on the
        // local turn except in steps 8 and 9.
        if (TutorialScreen.stepHasTip[this.step] != 0 && !this.stepDone[1]) {
            PlayerManager playerManager = TrainingScreen.playerManager;
            if (PlayerManager.isLocalTurn() || this.step == 8 || this.step == 9) {
                if (this.offsetX == 0 && this.offsetY == 0) {
                    return;
                }
                final int n = this.offsetX + scaledGraphics.getOffsetX();
                final int n2 = this.offsetY + scaledGraphics.getOffsetY();
                // Blinks over a 6-tick cycle: for 4 ticks the focus image is drawn plus the second
                // image 12 left; for 2 ticks only the second image, 14 left and 2 up.
                if (Game.tick % 6 < 4) {
                    scaledGraphics.drawImage(TrainingScreen.focusImage, n, n2, 3);
                    scaledGraphics.drawImage(TutorialScreen.guardImage, n - 12, n2, 0);
                    return;
                }
                scaledGraphics.drawImage(TutorialScreen.guardImage, n - 14, n2 - 2, 0);
            }
        }
    }
    
    /**
     * Example flow: step 0's tip is dismissed with 1000, giving step 1. stepHasTip[1] is 1, so
     * step 1's tip shows with 1001, and dismissing it only closes the dialog while case 1 tracks
     * movement.
     */
    public final void onResult(final int n, final Object o) {
        if (n == 1000) {
            Game.activeDialog = null;
            this.stepDone[1] = false;
            this.stepDone[0] = false;
            ++this.step;
            // stepHasTip decides which new steps get their tip at once, with code 1001.
            if (TutorialScreen.stepHasTip[this.step] != 0) {
                Game.showMessage(Game.touchMode ? TutorialScreen.touchTips[this.step] : TutorialScreen.keyTips[this.step], new MenuItem("", this, 1001, null));
            }
        }
        if (n == 1001) {
            Game.activeDialog = null;
        }
        // Code 1002 only clears TrainingScreen.trainingMode.
        if (n == 1002) {
            TrainingScreen.trainingMode = false;
        }
        // Finishing stores "trainarm3" = 1, which the constructor reads to mark the tutorial
        // completed next time; step -1 stops update and paint at once.
        if (n == 1003) {
            Game.activeDialog = null;
            this.step = -1;
            TrainingScreen.trainingMode = false;
            Format.storeInt("trainarm3", 1);
        }
        // Code 1004 closes the dialog and pauses; step 5 uses it.
        if (n == 1004) {
            Game.activeDialog = null;
            this.paused = true;
        }
    }
    
    static {
        // Tip arrays are indexed by step; the touch and key versions differ only at steps 3, 4 and
        // 7.
        TutorialScreen.guardImage = Game.loadImage("/gui2/bantay.png");
        TutorialScreen.touchTips = new String[] { "Chào mừng bạn đến với trại huấn luyện Mobi Army 3", "Bạn hãy bấm phím mũi tên trái phải để di chuyển nhân vật.", "Thanh lực màu vàng bên dưới cho biết quãng đường bạn có thể đi.", "Kéo nòng nhắm để chỉnh hướng bắn. ", "Nhấn và giữ cò súng để canh lực bắn. Thanh lực phía trên hiển thị góc gió và lực của gió", "Hãy cố gắng bắn trúng đối thủ của bạn.", "Dùng vật phẩm bơm máu để chữa trị các vết thương và tiếp tục cuộc chiến.", "Nắm kéo màn hình để quan sát trận địa.", "Vũ khí của bạn sẽ có tốc độ nạp đạn, chỉ số này được hiển thị bên góc phải màn hình", "chỉ số này sẽ tăng lên sau khi bắn và giảm xuống sau khi chuyển lượt, lượt tiếp theo sẽ thuộc về người có chỉ số tốc độ nạp đạn thấp nhất" };
        TutorialScreen.keyTips = new String[] { "Chào mừng bạn đến với trại huấn luyện Mobi Army 3", "Bạn hãy bấm phím mũi tên trái phải để di chuyển nhân vật.", "Thanh lực màu vàng bên dưới cho biết quãng đường bạn có thể đi.", "Dùng các phím mũi tên lên xuống để nhắm.", "Nhấn và giữ phím giữa để canh lực và bắn.", "Hãy cố gắng bắn trúng đối thủ của bạn.", "Dùng vật phẩm bơm máu để chữa trị các vết thương và tiếp tục cuộc chiến.", "Hãy dùng camera để quan sát địa hình.", "Vũ khí của bạn sẽ có tốc độ nạp đạn, chỉ số này được hiển thị bên góc phải màn hình", "chỉ số này sẽ tăng lên sau khi bắn và giảm xuống sau khi chuyển lượt, lượt tiếp theo sẽ thuộc về người có chỉ số tốc độ nạp đạn thấp nhất" };
    }
}
