/*
 * Step-driven training guide that watches the current player's state and the input flags each
 * frame, shows hint popups and points a blinking marker at a control. update checks the goals of
 * the current step. It then either advances through handleEvent(1000) or enters a waiting state
 * that a later outcome resolves, such as shotFired or lost hp. Hint popups carry Buttons built
 * with this listener and an event code, so dismissing one re-enters handleEvent. render draws the
 * marker at offsetX/offsetY, which update sets. The final event sets step to -1 and stores 1 under
 * "trainarm3", which the constructor reads back.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

public final class TrainingTutorial implements TutorialListener {
    /**
     * Event codes given to Buttons and handled in handleEvent: 1000 advances a step; 1001 and 1004
     * close the popup, and 1004 also starts waiting; 1002 only clears paintOffset; 1003 ends the
     * tutorial.
     */
    private static final int EVT_CONFIRM_BEACH_SPAWN = 1000;
    private static final int EVT_DISMISS_TRAIN_SCREEN = 1001;
    private static final int EVT_SHOW_JUNGLE_SPAWN_CONFIRM = 1002;
    private static final int EVT_CONFIRM_JUNGLE_SPAWN = 1003;
    private static final int EVT_CONFIRM_TRAIN_SCREEN = 1004;
    private static Image pointerImage = GameCanvas.loadImage("/gui2/bantay.png");
    /**
     * Screen position of the pointer; (0,0) means no pointer is drawn.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Index into the hint and flag tables. It becomes -1 once the tutorial ends, which stops both
     * update and render.
     */
    public int step;
    /**
     * Two sub-goals of the current step. They are cleared whenever the step advances, and render
     * hides the pointer once the second is met.
     */
    private boolean[] stepDone = new boolean[2];
    public boolean completed;
    /**
     * While set, update only checks the outcome the current step waits for.
     */
    private boolean waiting;
    private int tick;
    /**
     * This class only clears the flag; the waits in steps 4 and 7 end once it is true.
     */
    public static boolean shotFired = false;
    /**
     * Hints indexed by step. This table is used on touch screens and hintsAlternate otherwise; the
     * two differ only at steps 3, 4 and 7.
     */
    private static String[] hintsPrimary = new String[]{"Chào mừng bạn đến với trại huấn luyện Mobi Army 3", "Bạn hãy bấm phím mũi tên trái phải để di chuyển nhân vật.", "Thanh lực màu vàng bên dưới cho biết quãng đường bạn có thể đi.", "Kéo nòng nhắm để chỉnh hướng bắn. ", "Nhấn và giữ cò súng để canh lực bắn. Thanh lực phía trên hiển thị góc gió và lực của gió", "Hãy cố gắng bắn trúng đối thủ của bạn.", "Dùng vật phẩm bơm máu để chữa trị các vết thương và tiếp tục cuộc chiến.", "Nắm kéo màn hình để quan sát trận địa.", "Vũ khí của bạn sẽ có tốc độ nạp đạn, chỉ số này được hiển thị bên góc phải màn hình", "chỉ số này sẽ tăng lên sau khi bắn và giảm xuống sau khi chuyển lượt, lượt tiếp theo sẽ thuộc về người có chỉ số tốc độ nạp đạn thấp nhất"};
    private static String[] hintsAlternate = new String[]{"Chào mừng bạn đến với trại huấn luyện Mobi Army 3", "Bạn hãy bấm phím mũi tên trái phải để di chuyển nhân vật.", "Thanh lực màu vàng bên dưới cho biết quãng đường bạn có thể đi.", "Dùng các phím mũi tên lên xuống để nhắm.", "Nhấn và giữ phím giữa để canh lực và bắn.", "Hãy cố gắng bắn trúng đối thủ của bạn.", "Dùng vật phẩm bơm máu để chữa trị các vết thương và tiếp tục cuộc chiến.", "Hãy dùng camera để quan sát địa hình.", "Vũ khí của bạn sẽ có tốc độ nạp đạn, chỉ số này được hiển thị bên góc phải màn hình", "chỉ số này sẽ tăng lên sau khi bắn và giảm xuống sau khi chuyển lượt, lượt tiếp theo sẽ thuộc về người có chỉ số tốc độ nạp đạn thấp nhất"};
    /**
     * Non-zero entries mark steps whose hint handleEvent shows on entry and which may show the
     * pointer. Steps 0, 2 and 5 show their hint from update instead.
     */
    private static int[] stepShowsHint = new int[]{0, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1};

    public TrainingTutorial() {
        this.step = 0;
        // Unless skipping is forced, the tutorial counts as complete only when the stored value is
        // 1; any other value returns early with completed false.
        if (!MyMidlet.skipTutorial) {
            int r;
            if ((r = RecordStore2.loadInt("trainarm3")) == -1) {
                this.completed = false;
            }
            if (r != 1) {
                return;
            }
        }
        this.completed = true;
    }

    public final void update() {
        if (!this.completed && this.step != -1) {
            this.tick++;
            // tick cycles through 0 to 5.
            if (this.tick > 5) {
                this.tick = 0;
            }
            // While waiting, steps 4 and 7 advance once a shot has been fired and step 5 once the
            // player's hp drops below max; any other step just returns.
            if (this.waiting) {
                switch (this.step) {
                    case 4:
                    case 7:
                        if (shotFired) {
                            this.waiting = false;
                            handleEvent(EVT_CONFIRM_BEACH_SPAWN, null);
                            return;
                        }
                        return;
                    case 5:
                        if (PlayerManager.currentPlayerObj().hp < PlayerManager.currentPlayerObj().maxHp) {
                            this.waiting = false;
                            handleEvent(EVT_CONFIRM_BEACH_SPAWN, null);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
            switch (this.step) {
                case 1:
                    // On touch screens the pointer sits at (17, h-17) until the first sub-goal is
                    // met, then at (49, h-17) until the second.
                    if (GameCanvas.touchControls) {
                        this.offsetX = 0;
                        this.offsetY = GameCanvas.screenHeight - 34;
                        if (!this.stepDone[0]) {
                            this.offsetX += 17;
                            this.offsetY += 17;
                        } else if (!this.stepDone[1]) {
                            this.offsetX += 49;
                            this.offsetY += 17;
                        }
                    }
                    // In turn phase 1, aim phase 2 meets the first sub-goal and a later return to
                    // aim phase 0 meets the second. The step advances once no dialog is open.
                    if (PlayerManager.currentPlayerObj().turnPhase == 1) {
                        if (PlayerManager.currentPlayerObj().aimPhase == 2) {
                            this.stepDone[0] = true;
                        }
                        if (this.stepDone[0] && PlayerManager.currentPlayerObj().aimPhase == 0) {
                            this.stepDone[1] = true;
                        }
                    }
                    if (this.stepDone[0] && this.stepDone[1] && !GameCanvas.dialogOpen) {
                        handleEvent(EVT_CONFIRM_BEACH_SPAWN, null);
                        return;
                    }
                    return;
                case 3:
                    if (GameCanvas.touchControls) {
                        // The pointer follows the aim point: world coordinates minus the camera
                        // position give screen coordinates, lifted 11 px.
                        this.offsetX = (PlayerManager.currentPlayerObj().posX - Camera.cameraX) + PlayerManager.currentPlayerObj().aimOffsetX;
                        this.offsetY = ((PlayerManager.currentPlayerObj().posY - Camera.cameraY) - PlayerManager.currentPlayerObj().aimOffsetY) - 11;
                    }
                    if (PlayerManager.currentPlayerObj().shotDone) {
                        this.stepDone[1] = true;
                    }
                    // Key 2 or 8 held meets the first sub-goal. After that, any frame where both
                    // keys are not held, or a finished shot, meets the second.
                    if (GameCanvas.keysDown[2] || GameCanvas.keysDown[8]) {
                        this.stepDone[0] = true;
                    }
                    if (this.stepDone[0] && (!GameCanvas.keysDown[2] || !GameCanvas.keysDown[8])) {
                        this.stepDone[1] = true;
                    }
                    if (this.stepDone[1] && !GameCanvas.dialogOpen) {
                        handleEvent(EVT_CONFIRM_BEACH_SPAWN, null);
                        return;
                    }
                    return;
                case 4:
                    if (GameCanvas.touchControls) {
                        this.offsetX = GameCanvas.screenWidth - 20;
                        this.offsetY = GameCanvas.screenHeight - 17;
                    }
                    // Charging or key 5 meets the first sub-goal, and any later frame where both
                    // are not true meets the second. The step then waits for shotFired instead of
                    // advancing directly.
                    if (PlayerManager.currentPlayerObj().charging || GameCanvas.keysDown[5]) {
                        this.stepDone[0] = true;
                    }
                    if (this.stepDone[0] && (!PlayerManager.currentPlayerObj().charging || !GameCanvas.keysDown[5])) {
                        this.stepDone[1] = true;
                    }
                    if (this.stepDone[0] && this.stepDone[1]) {
                        this.waiting = true;
                        shotFired = false;
                        return;
                    }
                    return;
                case 5:
                    if (GameCanvas.popup == null) {
                        // The hint carries event 1004, so closing it starts the wait for lost hp.
                        GameCanvas.showMessage(hintsPrimary[this.step], new Button("", this, EVT_CONFIRM_TRAIN_SCREEN, null));
                        return;
                    }
                    return;
                case 6:
                    if (GameCanvas.touchControls) {
                        this.offsetX = 13;
                        this.offsetY = 9;
                    } else {
                        this.offsetX = 13;
                        this.offsetY = GameCanvas.screenHeight - 9;
                    }
                    // The step advances only after settings.skipSetup has turned on and then off
                    // again.
                    if (GameCanvas.settings.skipSetup) {
                        this.stepDone[0] = true;
                    }
                    if (this.stepDone[0] && !GameCanvas.settings.skipSetup) {
                        handleEvent(EVT_CONFIRM_BEACH_SPAWN, null);
                        return;
                    }
                    return;
                case 7:
                    if (GameCanvas.touchControls) {
                        this.offsetX = 0;
                        this.offsetY = 0;
                    } else if (GameCanvas.menu.skipSetup) {
                        this.offsetX = 0;
                        this.offsetY = 0;
                    } else {
                        this.offsetX = GameCanvas.screenWidth - 12;
                        this.offsetY = GameCanvas.screenHeight - 12;
                    }
                    // Only when Camera.state is 0 or 9 does the step hide the pointer, stop aiming
                    // and start waiting for the next shot.
                    if (Camera.state != 0 && Camera.state != 9) {
                        return;
                    }
                    this.offsetX = 0;
                    this.offsetY = 0;
                    this.waiting = true;
                    shotFired = false;
                    PlayerManager.currentPlayerObj().aiming = false;
                    return;
                case 8:
                    if (GameCanvas.touchControls) {
                        this.offsetX = GameCanvas.screenWidth - 10;
                        this.offsetY = 60;
                    } else {
                        this.offsetX = GameCanvas.screenWidth - 10;
                        this.offsetY = 25;
                    }
                    // Once the hint shown on entry is closed, step 8 advances straight to step 9.
                    if (GameCanvas.popup == null) {
                        handleEvent(EVT_CONFIRM_BEACH_SPAWN, null);
                        return;
                    }
                    return;
                case 9:
                    if (GameCanvas.touchControls) {
                        this.offsetX = GameCanvas.screenWidth - 10;
                        this.offsetY = 60;
                    } else {
                        this.offsetX = GameCanvas.screenWidth - 10;
                        this.offsetY = 25;
                    }
                    if (GameCanvas.popup == null) {
                        // The final message's button sends 1003, which ends the tutorial.
                        GameCanvas.showMessage("Hãy tiêu diệt kẻ thù để vượt qua nhiệm vụ đầu tiên nhé...", new Button(Strings.finishTrainingLabel(), this, EVT_CONFIRM_JUNGLE_SPAWN, null));
                        return;
                    }
                    return;
                default:
                    // Steps without their own case, such as 0 and 2, show their hint with a button
                    // that advances directly.
                    if (GameCanvas.popup == null) {
                        GameCanvas.showMessage(GameCanvas.touchControls ? hintsPrimary[this.step] : hintsAlternate[this.step], new Button("", this, EVT_CONFIRM_BEACH_SPAWN, null));
                        return;
                    }
                    return;
            }
        }
    }

    public final void render(Graphics2 g) {
        if (this.completed) {
            return;
        }
        if (this.step == -1) {
            return;
        }
        // The pointer needs a flagged step and an unmet second sub-goal. It also needs the local
        // turn, unless the step is 8 or 9.
        if (stepShowsHint[this.step] != 0 && !this.stepDone[1]
                && (GameConstants.rowHeight.isLocalTurn() || this.step == 8 || this.step == 9)) {
            if (this.offsetX != 0 || this.offsetY != 0) {
                int i = this.offsetX + g.getTranslateX();
                int i2 = this.offsetY + g.getTranslateY();
                // The pointer blinks on a 6-frame cycle. For 4 frames it draws the frame image
                // centred on the point (anchor 3) with the pointer 12 px left; for 2 frames it
                // draws only the pointer, 2 px further left and up.
                if (GameCanvas.frameCount % 6 < 4) {
                    g.drawImage(GameConstants.frameImages, i, i2, 3);
                    g.drawImage(pointerImage, i - 12, i2, 0);
                    return;
                }
                g.drawImage(pointerImage, i - 14, i2 - 2, 0);
            }
        }
    }

    public final void handleEvent(int e, Object data) {
        if (e == EVT_CONFIRM_BEACH_SPAWN) {
            // Advancing closes any popup and resets both sub-goals. If the new step is flagged,
            // its hint then appears with a dismiss button.
            GameCanvas.popup = null;
            this.stepDone[1] = false;
            this.stepDone[0] = false;
            this.step++;
            if (stepShowsHint[this.step] != 0) {
                GameCanvas.showMessage(GameCanvas.touchControls ? hintsPrimary[this.step] : hintsAlternate[this.step], new Button("", this, EVT_DISMISS_TRAIN_SCREEN, null));
            }
        } else if (e == EVT_DISMISS_TRAIN_SCREEN) {
            GameCanvas.popup = null;
        } else if (e == EVT_SHOW_JUNGLE_SPAWN_CONFIRM) {
            GameConstants.paintOffset = false;
        } else if (e == EVT_CONFIRM_JUNGLE_SPAWN) {
            GameCanvas.popup = null;
            // Step -1 stops update and render, and the stored 1 makes the constructor mark the
            // tutorial complete on the next run.
            this.step = -1;
            GameConstants.paintOffset = false;
            RecordStore2.saveInt("trainarm3", 1);
        } else if (e == EVT_CONFIRM_TRAIN_SCREEN) {
            GameCanvas.popup = null;
            // Closing step 5's hint starts the wait that update ends once hp is lost.
            this.waiting = true;
        }
    }
}
