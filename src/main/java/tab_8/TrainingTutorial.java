package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

/**
 * Training ground tutorial state machine. Guides the player through basic
 * controls: movement, aiming, firing, HP items, and camera.
 * Supports both touch (compact) and keyboard interaction modes.
 */
public final class TrainingTutorial implements TutorialListener {

    /** Guide character sprite. */
    private static Image bantayImage = GameCore.loadImage("/gui2/bantay.png");

    /**
     * Indexed by step. Step 5 reads this array in both input modes, so index 5 must match
     * messagesKeys.
     */
    private static String[] messagesTouch = {
        "Chào mừng bạn đến với trại huấn luyện Mobi Army 3",
        "Bạn hãy bấm phím mũi tên trái phải để di chuyển nhân vật.",
        "Thanh lực màu vàng bên dưới cho biết quãng đường bạn có thể đi.",
        "Kéo nòng nhắm để chỉnh hướng bắn. ",
        "Nhấn và giữ cò súng để canh lực bắn. Thanh lực phía trên hiển thị góc gió và lực của gió",
        "Hãy cố gắng bắn trúng đối thủ của bạn.",
        "Dùng vật phẩm bơm máu để chữa trị các vết thương và tiếp tục cuộc chiến.",
        "Nắm kéo màn hình để quan sát trận địa.",
        "Vũ khí của bạn sẽ có tốc độ nạp đạn, chỉ số này được hiển thị bên góc phải màn hình",
        "chỉ số này sẽ tăng lên sau khi bắn và giảm xuống sau khi chuyển lượt, lượt tiếp theo sẽ thuộc về người có chỉ số tốc độ nạp đạn thấp nhất",
    };

    /**
     * Used when GameCore.compact is false. It must keep the same order as messagesTouch, since
     * both are indexed by step.
     */
    private static String[] messagesKeys = {
        "Chào mừng bạn đến với trại huấn luyện Mobi Army 3",
        "Bạn hãy bấm phím mũi tên trái phải để di chuyển nhân vật.",
        "Thanh lực màu vàng bên dưới cho biết quãng đường bạn có thể đi.",
        "Dùng các phím mũi tên lên xuống để nhắm.",
        "Nhấn và giữ phím giữa để canh lực và bắn.",
        "Hãy cố gắng bắn trúng đối thủ của bạn.",
        "Dùng vật phẩm bơm máu để chữa trị các vết thương và tiếp tục cuộc chiến.",
        "Hãy dùng camera để quan sát địa hình.",
        "Vũ khí của bạn sẽ có tốc độ nạp đạn, chỉ số này được hiển thị bên góc phải màn hình",
        "chỉ số này sẽ tăng lên sau khi bắn và giảm xuống sau khi chuyển lượt, lượt tiếp theo sẽ thuộc về người có chỉ số tốc độ nạp đạn thấp nhất",
    };

    /** Steps that show a tutorial message popup and the guide indicator. */
    private static int[] stepHasMessage = new int[] {
        0, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1
    };

    /** Current tutorial step index. */
    public int step;

    /** Per-step boolean progress flags. */
    private boolean[] stepFlags = new boolean[2];

    /** Overlay draw position. */
    private int offsetX, offsetY;

    /** Whether the tutorial is skipped or done. */
    public boolean finished;

    /** Set externally; checked while waiting in steps 4 and 7. */
    public static boolean aiming;

    /** Whether paused waiting for the player to perform an action. */
    private boolean waiting;

    /** Frame counter cycling from 0 to 5. */
    private int tickCounter;

    /**
     * Initialize the tutorial. It is marked finished when MyMidlet.fullGame is
     * set or when training was already completed earlier.
     */
    public TrainingTutorial() {
        step = 0;
        // finished ends true only with fullGame or a stored record of exactly 1. The -1 branch
        // leaves the default false.
        if (!MyMidlet.fullGame) {
            int record;
            if ((record = Formatter.readRecord("trainarm3")) == -1) {
                finished = false;
            }
            if (record != 1) {
                return;
            }
        }
        finished = true;
    }

    /**
     * Main tutorial logic. Polls game state each frame to determine when the
     * player has performed each instructed action, then advances the step.
     */
    public final void update() {
        if (finished) {
            return;
        }

        // Step -1 = completed
        if (step == -1) {
            return;
        }

        // Wraps after 5, so it takes six values, 0 to 5.
        tickCounter++;
        if (tickCounter > 5) {
            tickCounter = 0;
        }

        // If waiting for player action, check specific conditions
        if (waiting) {
            // While waiting, only these conditions can end the step. Other steps stay paused until
            // onResult changes state.
            switch (step) {
                case 4:
                case 7:
                    // aiming was cleared when the wait began, so only a set after that point ends
                    // the wait.
                    if (aiming) {
                        waiting = false;
                        onResult(1000, null);
                        return;
                    }
                    break;
                case 5:
                    // Step 5 ends once the current player has lost some HP.
                    if (PlayerManager.getCurrentPlayer().hp < PlayerManager.getCurrentPlayer().maxHp) {
                        waiting = false;
                        onResult(1000, null);
                    }
                    break;
            }
            return;
        }

        // Steps with flag-based progression (0 → 1 → done)
        switch (step) {
            case 1: { // Move
                if (GameCore.compact) {
                    offsetX = 0;
                    offsetY = GameCore.screenHeight - 34;
                    // In compact mode the guide points at the first control until it is used, then
                    // at the second. After both, it stays at the base corner.
                    if (!stepFlags[0]) {
                        offsetX += 17;
                        offsetY += 17;
                    } else if (!stepFlags[1]) {
                        offsetX += 49;
                        offsetY += 17;
                    }
                }
                // Counted only during turnState 1. aimLevel must reach 2 and then return to 0, in
                // that order.
                if (PlayerManager.getCurrentPlayer().turnState == 1) {
                    if (PlayerManager.getCurrentPlayer().aimLevel == 2)
                        stepFlags[0] = true;
                    if (stepFlags[0] && PlayerManager.getCurrentPlayer().aimLevel == 0)
                        stepFlags[1] = true;
                }
                // Advancing waits for GameCore.busy to clear.
                if (stepFlags[0] && stepFlags[1] && !GameCore.busy) {
                    onResult(1000, null);
                    return;
                }
                break;
            }
            case 3: { // Adjust aim
                if (GameCore.compact) {
                    offsetX = PlayerManager.getCurrentPlayer().posX - Camera.camX
                            + PlayerManager.getCurrentPlayer().drawOffsetX;
                    offsetY = PlayerManager.getCurrentPlayer().posY - Camera.camY
                            - PlayerManager.getCurrentPlayer().drawOffsetY - 11;
                }
                // Firing completes the step even without the aim keys.
                if (PlayerManager.getCurrentPlayer().hasFired) {
                    stepFlags[1] = true;
                }
                if (GameCore.keyHeld[2] || GameCore.keyHeld[8]) {
                    stepFlags[0] = true;
                }
                if (stepFlags[0] && (!GameCore.keyHeld[2] || !GameCore.keyHeld[8])) {
                    stepFlags[1] = true;
                }
                if (stepFlags[1] && !GameCore.busy) {
                    onResult(1000, null);
                    return;
                }
                break;
            }
            case 4: { // Hold to charge power, then wait
                if (GameCore.compact) {
                    offsetX = GameCore.screenWidth - 20;
                    offsetY = GameCore.screenHeight - 17;
                }
                // A press (hasMoved or key 5) followed by a release sets both flags. That starts
                // the wait for aiming.
                if (PlayerManager.getCurrentPlayer().hasMoved || GameCore.keyHeld[5]) {
                    stepFlags[0] = true;
                }
                if (stepFlags[0] && (!PlayerManager.getCurrentPlayer().hasMoved || !GameCore.keyHeld[5])) {
                    stepFlags[1] = true;
                }
                if (stepFlags[0] && stepFlags[1]) {
                    waiting = true;
                    // Cleared so that an earlier aiming value cannot end the wait at once.
                    aiming = false;
                    return;
                }
                break;
            }
            case 5: { // Show message, then wait for the condition
                // stepHasMessage[5] is 0, so this message is opened here rather than by onResult.
                // Its command 1004 starts the HP wait.
                if (GameCore.popup == null) {
                    GameCore.showMessage(messagesTouch[step],
                            new MenuItem("", this, 1004, null));
                    return;
                }
                break;
            }
            case 6: { // HP item indicator
                if (GameCore.compact) {
                    offsetX = 13;
                    offsetY = 9;
                } else {
                    offsetX = 13;
                    offsetY = GameCore.screenHeight - 9;
                }
                // skipSetup must turn on and then off again before the step advances.
                if (GameCore.setup.skipSetup) {
                    stepFlags[0] = true;
                }
                if (stepFlags[0] && !GameCore.setup.skipSetup) {
                    onResult(1000, null);
                    return;
                }
                break;
            }
            case 7: { // Camera/aim indicator
                if (GameCore.compact) {
                    offsetX = 0;
                    offsetY = 0;
                } else if (GameCore.intro.skipSetup) {
                    offsetX = 0;
                    offsetY = 0;
                } else {
                    offsetX = GameCore.screenWidth - 12;
                    offsetY = GameCore.screenHeight - 12;
                }
                // Camera mode 0 or 9 starts the wait. Zero offsets hide the guide, and the
                // player's aiming is turned off.
                if (Camera.mode == 0 || Camera.mode == 9) {
                    offsetX = 0;
                    offsetY = 0;
                    waiting = true;
                    aiming = false;
                    PlayerManager.getCurrentPlayer().canAim = false;
                    return;
                }
                break;
            }
            case 8: { // Right-corner indicator
                if (GameCore.compact) {
                    offsetX = GameCore.screenWidth - 10;
                    offsetY = 60;
                } else {
                    offsetX = GameCore.screenWidth - 10;
                    offsetY = 25;
                }
                // Step 8's message was opened on entry by onResult, so closing it advances.
                if (GameCore.popup == null) {
                    onResult(1000, null);
                    return;
                }
                break;
            }
            case 9: { // Final message
                if (GameCore.compact) {
                    offsetX = GameCore.screenWidth - 10;
                    offsetY = 60;
                } else {
                    offsetX = GameCore.screenWidth - 10;
                    offsetY = 25;
                }
                // Command 1003 ends the tutorial instead of advancing to another step.
                if (GameCore.popup == null) {
                    GameCore.showMessage(
                            "Hãy tiêu diệt kẻ thù để vượt qua nhiệm vụ đầu tiên nhé...",
                            new MenuItem(Strings.enemyHint(), this, 1003, null));
                    return;
                }
                break;
            }
            // Reached by steps 0 and 2, whose stepHasMessage entry is 0. Their message is opened
            // here with 1000, so closing it advances.
            default: { // Generic step — just show message
                if (GameCore.popup == null) {
                    GameCore.showMessage(
                            GameCore.compact ? messagesTouch[step] : messagesKeys[step],
                            new MenuItem("", this, 1000, null));
                }
                break;
            }
        }
    }

    /**
     * Draw the tutorial overlay on top of other training elements.
     * Shows the guide character at step-specific positions during gameplay.
     */
    public final void render(Graphics2 g) {
        if (finished) {
            return;
        }
        if (step == -1) {
            return;
        }
        // Hidden on steps without a message, and once the step's second action is done.
        if (stepHasMessage[step] == 0 || stepFlags[1]) {
            return;
        }

        // Hide if it's not local player's turn (except steps 8 and 9)
        if (!PlayerManager.isLocalTurn()) {
            if (step != 8 && step != 9) {
                return;
            }
        }

        // Draw guide character at tutorial position
        if (offsetX != 0 || offsetY != 0) {
            int drawX = offsetX + g.getTranslateX();
            int drawY = offsetY + g.getTranslateY();
            // Blinks: focus image plus guide for 4 of every 6 frames, then the guide alone,
            // shifted 2 px left and up.
            if (GameCore.frameCounter % 6 < 4) {
                g.drawImage(TrainingScreen.focusImage, drawX, drawY, 3);
                g.drawImage(bantayImage, drawX - 12, drawY, 0);
            } else {
                g.drawImage(bantayImage, drawX - 14, drawY - 2, 0);
            }
        }
    }

    /**
     * Handle tutorial callbacks. Each case corresponds to a MenuItem
     * command constant used by the tutorial message popups.
     */
    public final void onResult(int action, Object data) {
        switch (action) {
            // Flags are reset for each new step. The new step's message uses 1001, which only
            // closes it, so advancing still depends on update().
            case 1000: { // Advance to next step
                GameCore.popup = null;
                stepFlags[0] = false;
                stepFlags[1] = false;
                step++;
                if (stepHasMessage[step] != 0) {
                    GameCore.showMessage(
                            GameCore.compact ? messagesTouch[step] : messagesKeys[step],
                            new MenuItem("", this, 1001, null));
                }
                break;
            }
            case 1001: { // Close tutorial message
                GameCore.popup = null;
                break;
            }
            case 1002: { // Unlock input
                TrainingScreen.inputLocked = false;
                break;
            }
            // Storing 1 makes the constructor mark the tutorial finished next time.
            case 1003: { // Complete tutorial
                GameCore.popup = null;
                step = -1;
                TrainingScreen.inputLocked = false;
                Formatter.writeRecord("trainarm3", 1);
                break;
            }
            case 1004: { // Close message and wait for player action
                GameCore.popup = null;
                // The step's condition is then polled in update() until it holds.
                waiting = true;
                break;
            }
        }
    }
}
