/*
 * Step-by-step tutorial controller for the training screen. A stepIndex counter moves forward as
 * the player completes each shown action. update is polled each frame: for action steps it watches
 * player, camera, key and item-panel state and calls handleCommand(1000) once the goal is met. For
 * other steps it shows the step's hint as a message whose button sends a command id back to this
 * object. handleCommand moves to the next step, closes dialogs, starts waiting, or ends training
 * and saves completion under trainarm3. draw paints a blinking arrow and guard image at
 * hintX/hintY, and steps 4 and 7 wait for the static shotReady flag to become true.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class TrainingGuide implements CommandListener2 {


    /**
     * Starts at step 0. skipTraining marks it finished outright; otherwise a saved -1 means
     * unfinished, 1 means finished, and any other value leaves the default false.
     */
    public TrainingGuide() {
        stepIndex = 0;
        if (MyMidlet.skipTraining) {
            finished = true;
            return;
        }
        int m = SaveData.loadInt("trainarm3");
        if (m == -1) {
            finished = false;
        }
        if (m == 1) {
            finished = true;
        }
    }

    /**
     * Cycles 0 to 5, wrapping to 0 after it passes 5.
     */
    private int tickCounter;
    /**
     * Set to -1 once training is ended with command 1003; update and draw then do nothing.
     */
    public int stepIndex;
    public boolean finished;
    /**
     * While true, update only checks the release condition of steps 4, 5 and 7.
     */
    private boolean waiting;
    private static Image guardImage = GameCanvas.loadImage("/gui2/bantay.png");
    /**
     * Hint texts indexed by stepIndex, parallel to hintsKeypad; only entries 3, 4 and 7 differ
     * between the two.
     */
    private static String[] hintsTouch = {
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
    private static String[] hintsKeypad = {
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
    /**
     * Per-step flag: 0 means advancing shows no hint from handleCommand and draw shows no arrow;
     * steps 0, 2 and 5 are 0.
     */
    private static int[] stepHasHint = {
            0,
            1,
            0,
            1,
            1,
            0,
            1,
            1,
            1,
            1,
            1,};
    /**
     * Screen-space arrow target; (0, 0) hides the arrow.
     */
    private int hintX, hintY;

    public final void update() {
        if (finished) {
            return;
        }
        if (stepIndex == -1) {
            return;
        }
        tickCounter++;
        if (tickCounter > 5) {
            tickCounter = 0;
        }

        // While waiting, steps 4 and 7 resume once shotReady turns true, and step 5 once the
        // current player's hp is below maxHp; other steps just return.
        if (waiting) {
            switch (stepIndex) {
                case 4:
                case 7:
                    if (shotReady) {
                        waiting = false;
                        handleCommand(1000, null);
                    }


                    return;
                case 5:
                    // wait until the player has taken damage
                    if (Player.getCurrentPlayer().hp < Player.getCurrentPlayer().maxHp) {
                        waiting = false;
                        handleCommand(1000, null);
                    }
                    return;
            }
            return;
        }

        switch (stepIndex) {
            // Touch arrow points at the first control (17, H - 17) until that move is seen, then
            // at the second (49, H - 17). Moving in direction 2 completes the first half, and
            // direction 0 after that completes the second.
            case 1:
                //di chuyen
                if (GameCanvas.isTouch) {
                    hintX = 0;
                    hintY = (GameCanvas.screenHeight - 34);
                    if (!stepDone[0]) {
                        hintX += 17;
                        hintY += 17;
                    } else if (!stepDone[1]) {
                        hintX += 49;
                        hintY += 17;
                    }
                }
                if (Player.getCurrentPlayer().moveState == 1) {
                    if (Player.getCurrentPlayer().direction == 2) {
                        stepDone[0] = true;
                    }
                    if (stepDone[0] && Player.getCurrentPlayer().direction == 0) {
                        stepDone[1] = true;
                    }
                }
                // Advancing only after the pointer is released keeps the held touch from acting on
                // the next step.
                if (stepDone[0] && stepDone[1] && !GameCanvas.isPointerDown) {
                    handleCommand(1000, null);
                }
                return;
            case 3:
                if (GameCanvas.isTouch) {
                    // Arrow follows the gun tip, converted from world to screen by subtracting the
                    // camera position.
                    hintX = (Player.getCurrentPlayer().x - Camera.cameraX + Player.getCurrentPlayer().gunOffsetX);
                    hintY = (Player.getCurrentPlayer().y - Camera.cameraY - Player.getCurrentPlayer().gunOffsetY - 11);
                }
                if (Player.getCurrentPlayer().aimChanged) {
                    stepDone[1] = true;
                }
                if (GameCanvas.keyHold[2] || GameCanvas.keyHold[8]) {
                    stepDone[0] = true;
                }
                if (stepDone[0] && (!GameCanvas.keyHold[2] || !GameCanvas.keyHold[8])) {
                    stepDone[1] = true;
                }
                if (stepDone[1] && !GameCanvas.isPointerDown) {
                    handleCommand(1000, null);
                }
                return;
            case 4:
                // Charging or holding key 5 starts the step and releasing it finishes. Waiting
                // then begins with shotReady reset, so only a later shot releases it.
                if (GameCanvas.isTouch) {
                    hintX = (GameCanvas.screenWidth - 20);
                    hintY = (GameCanvas.screenHeight - 17);
                }
                if (Player.getCurrentPlayer().isCharging || GameCanvas.keyHold[5]) {
                    stepDone[0] = true;
                }
                if (stepDone[0] && (!Player.getCurrentPlayer().isCharging || !GameCanvas.keyHold[5])) {
                    stepDone[1] = true;
                }
                if (stepDone[0] && stepDone[1]) {
                    waiting = true;
                    shotReady = false;
                }
                return;
            case 5:
                if (GameCanvas.currentDialog != null) {
                    return;
                }
                // Step 5's text uses button 1004, which closes the dialog and starts waiting for
                // the player to take damage.
                GameCanvas.showMessage(hintsTouch[stepIndex],
                        new Button("", this, 1004, null));
                return;
            case 6:
                // Arrow marks the item control, top-left on touch and bottom-left otherwise;
                // opening and then closing the item panel completes the step.
                if (GameCanvas.isTouch) {
                    hintX = (13);
                    hintY = (9);
                } else {
                    hintX = (13);
                    hintY = (GameCanvas.screenHeight - 9);
                }
                if (GameCanvas.itemPanel.isActive) {
                    stepDone[0] = true;
                }
                if (stepDone[0] && !GameCanvas.itemPanel.isActive) {
                    handleCommand(1000, null);
                }
                return;
            case 7:
                // Arrow is hidden on touch or while the camera button is active, else placed near
                // the bottom-right corner. Camera mode 0 or 9 hides it, starts waiting and turns
                // off the player's auto camera.
                if (GameCanvas.isTouch) {
                    hintX = (0);
                    hintY = (0);
                } else if (GameCanvas.cameraButton.isActive) {
                    hintX = (0);
                    hintY = (0);
                } else {
                    hintX = (GameCanvas.screenWidth - 12);
                    hintY = (GameCanvas.screenHeight - 12);
                }
                if (Camera.mode == 0 || Camera.mode == 9) {
                    hintX = (0);
                    hintY = (0);
                    waiting = true;
                    shotReady = false;
                    Player.getCurrentPlayer().autoCamera = false;
                }
                return;
            case 8:
                if (GameCanvas.isTouch) {
                    hintX = (GameCanvas.screenWidth - 10);
                    hintY = (60);
                } else {
                    hintX = (GameCanvas.screenWidth - 10);
                    hintY = (25);
                }

                // Step 8 shows its hint through the previous advance, then moves on as soon as
                // that dialog is closed.
                if (GameCanvas.currentDialog != null) {
                    return;
                }
                handleCommand(1000, null);
                return;
            case 9:
                if (GameCanvas.isTouch) {
                    hintX = (GameCanvas.screenWidth - 10);
                    hintY = (60);
                } else {
                    hintX = (GameCanvas.screenWidth - 10);
                    hintY = (25);
                }
                if (GameCanvas.currentDialog != null) {
                    return;
                }
                // Final message; its button sends 1003, which ends training and saves completion.
                GameCanvas.showMessage("Hãy tiêu diệt kẻ thù để vượt qua nhiệm vụ đầu tiên nhé...",
                        new Button(Strings.continueLabel(), this, 1003, null));
                return;
        }
        // Steps without a case, 0 and 2, show their hint once no dialog is open, with a button
        // that advances on click.
        if (GameCanvas.currentDialog != null) {
            return;
        }
        GameCanvas.showMessage(GameCanvas.isTouch
                ? hintsTouch[stepIndex] : hintsKeypad[stepIndex],
                new Button("", this, 1000, null));
    }

    /**
     * The two sub-goals of the current step, cleared on every advance.
     */
    private boolean stepDone[] = new boolean[2];

    public final void draw(Graphics2 g) {
        if (finished) {
            return;
        }
        if (stepIndex == -1) {
            return;
        }
        // No arrow for steps without a hint, once the step's second goal is met, or outside the
        // local turn except in steps 8 and 9.
        if (stepHasHint[stepIndex] == 0) {
            return;
        }
        if (stepDone[1]) {
            return;
        }
        if (!TrainingScreen.world.isLocalTurn() && stepIndex != 8 && stepIndex != 9) {
            return;
        }
        if (hintX == 0 && hintY == 0) {
            return;
        }
        // hintX/hintY are screen coordinates, so the current translation is added back.
        int x = hintX + g.getTranslateX();
        int y = hintY + g.getTranslateY();
        // On 4 of every 6 ticks the arrow is drawn with the guard 12 pixels left; on the other 2
        // only the guard, shifted 2 left and 2 up.
        if (GameCanvas.tick % 6 < 4) {
            g.drawImage(TrainingScreen.arrowImage, x, y,
                    3);
            g.drawImage(guardImage, x - 12, y, 0);
            return;
        }
        g.drawImage(guardImage, x - 14, y - 2, 0);

    }

    public final void handleCommand(int actionId, Object data) {
        // Advance: clears sub-goals, moves to the next step, and shows its hint with a close-only
        // button (1001) unless that step's flag is 0.
        if (actionId == 1000) {
            GameCanvas.currentDialog = null;
            stepDone[0] = stepDone[1] = false;
            stepIndex++;
            if (stepHasHint[stepIndex] == 0) {
                return;
            }
            GameCanvas.showMessage(GameCanvas.isTouch
                    ? hintsTouch[stepIndex] : hintsKeypad[stepIndex],
                    new Button("", this, 1001, null));
        }
        if (actionId == 1001) {
            GameCanvas.currentDialog = null;
        }

        // Ends the training flag without saving completion or changing stepIndex.
        if (actionId == 1002) {
            TrainingScreen.trainingActive = false;
        }
        // Ends training for good: stops update and draw via -1 and stores 1 so later runs start
        // finished.
        if (actionId == 1003) {
            GameCanvas.currentDialog = null;
            stepIndex = -1;
            TrainingScreen.trainingActive = false;
            SaveData.saveInt("trainarm3", 1);
        }
        // Closes the hint and puts the current step into its wait state.
        if (actionId == 1004) {
            GameCanvas.currentDialog = null;
            waiting = true;
        }
    }

    /**
     * Static so a shot can be signalled without a reference to this guide; steps 4 and 7 clear it
     * before waiting.
     */
    public static boolean shotReady;

}
