/*
 * Runs the training tutorial as a numbered sequence of steps. update is polled each frame: it
 * watches player, key, camera and HUD state for the current step, places the pointer, and opens
 * messages through GameCore.showMessage whose menu items call back into onEvent by id. onEvent
 * with id 1000 is the step advance: it clears the dialog and stepDone, increments step and opens
 * the new step's message where hasMessage says so. paint draws the blinking pointer and guard
 * image, and finishing stores "trainarm3" = 1 so the tutorial is skipped on later runs.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

public final class TrainingTutorial implements ResultListener {
	private int arrowX, arrowY;
	public int step;
	private static Image guardImage = GameCore.loadImage("/gui2/bantay.png");
	private static String[] messagesVi = {
	"Chào mừng bạn đến với trại huấn luyện Mobi Army 3",
	"Bạn hãy bấm phím mũi tên trái phải để di chuyển nhân vật.",
	"Thanh lực màu vàng bên dưới cho biết quãng đường bạn có thể đi.",
	"Kéo nòng nhắm để chỉnh hướng bắn. ",
	"Nhấn và giữ cò súng để canh lực bắn. Thanh lực phía trên hiển thị góc gió và lực của gió",
		"Hãy cố gắng bắn trúng đối thủ của bạn.",
			"Dùng vật phẩm bơm máu để chữa trị các vết thương và tiếp tục cuộc chiến.",
			"Nắm kéo màn hình để quan sát trận địa.",
			"Vũ khí của bạn sẽ có tốc độ nạp đạn, chỉ số này được hiển thị bên góc phải màn hình",
			"chỉ số này sẽ tăng lên sau khi bắn và giảm xuống sau khi chuyển lượt, lượt tiếp theo sẽ thuộc về người có chỉ số tốc độ nạp đạn thấp nhất"};
	private static String[] messagesAlt = {
	"Chào mừng bạn đến với trại huấn luyện Mobi Army 3",
	"Bạn hãy bấm phím mũi tên trái phải để di chuyển nhân vật.",
	"Thanh lực màu vàng bên dưới cho biết quãng đường bạn có thể đi.",
	"Dùng các phím mũi tên lên xuống để nhắm.",
	"Nhấn và giữ phím giữa để canh lực và bắn.",
	"Hãy cố gắng bắn trúng đối thủ của bạn.",
	"Dùng vật phẩm bơm máu để chữa trị các vết thương và tiếp tục cuộc chiến.",
	"Hãy dùng camera để quan sát địa hình.",
	"Vũ khí của bạn sẽ có tốc độ nạp đạn, chỉ số này được hiển thị bên góc phải màn hình",
	"chỉ số này sẽ tăng lên sau khi bắn và giảm xuống sau khi chuyển lượt, lượt tiếp theo sẽ thuộc về người có chỉ số tốc độ nạp đạn thấp nhất"};

	// Non-zero for steps that open a message when entered and draw the pointer
	private static int[] hasMessage = { 0,1,0,1,1,0,1,1,1,1,1};

	public boolean finished;
	/**
	 * Per-step pair: the first flag records that the player began the action, the second that it
	 * is complete; both reset on every advance.
	 */
	private boolean[] stepDone = new boolean[2];
	/**
	 * While true, update only polls the waiting condition of the current step.
	 */
	private boolean waiting;
	private int tick;
	/**
	 * Static flag cleared by steps 4 and 7 before they wait; the step advances once it becomes
	 * true again.
	 */
	public static boolean fired;

	public TrainingTutorial() {
		// Demo builds always skip the tutorial; otherwise it counts as finished only when the
		// stored "trainarm3" value is 1.
		if (!MyMidlet.demo) {
			int user = -1;
			if ((user = Config.read("trainarm3")) == -1)
				finished = false;
			if (user == 1)
				finished = true;
			else
				finished = false;
		} else {
			finished = true;
		}
	}

	public final void update() {
		if (finished)
			return;
		if (step == -1) {
			return;
		}
		tick++;
		if (tick>5){
			tick = 0;
		}
		// Steps 4 and 7 wait for fired to become true again; step 5 waits until the current
		// player's hp is below maxHp. The return keeps the step logic below from running
		// meanwhile.
		if (waiting) {
			switch (step) {
				case 4:
				case 7:
					if (fired) {
						waiting = false;
						onEvent(1000, null);
					}
					break;
				case 5:
					if (PlayerManager.getCurrentPlayer().hp <PlayerManager.getCurrentPlayer().maxHp) {
						waiting = false;
						onEvent(1000, null);
					}
					break;
			}
			return;
		}

		switch (step) {
			case 1:
				// The pointer starts at (17, screenHeight minus 17) and moves to x 49 once
				// stepDone[0] is set; paint hides it after stepDone[1].
				if (GameCore.touchMode) {
					arrowX = 0;
					arrowY = GameCore.screenHeight - 34;
					if (!stepDone[0]) {
						arrowX += 17;
						arrowY += 17;
					} else if (!stepDone[1]) {
						arrowX += 49;
						arrowY += 17;
					}
				}
				// Completion needs stage 2 and then a return to stage 0, both seen while state is
				// 1.
				if (PlayerManager.getCurrentPlayer().state == 1) {
					if (PlayerManager.getCurrentPlayer().stage == 2)
						stepDone[0] = true;
					if (stepDone[0] && PlayerManager.getCurrentPlayer().stage == 0)
						stepDone[1] = true;
				}
				if (stepDone[0] && stepDone[1] && !GameCore.busy)
					onEvent(1000, null);
				break;
			case 3:
				if (GameCore.touchMode) {
					// The pointer sits over the current player, turned from world to screen
					// position by subtracting the camera, and 11 pixels up.
					arrowX = PlayerManager.getCurrentPlayer().x - Camera.x + PlayerManager.getCurrentPlayer().shiftX ;
					arrowY = PlayerManager.getCurrentPlayer().y - Camera.y - PlayerManager.getCurrentPlayer().shiftY - 11;
				}
				if (PlayerManager.getCurrentPlayer().hitTarget)
					stepDone[1] = true;
				if (GameCore.keyDown[2] || GameCore.keyDown[8])
					stepDone[0] = true;
				if (stepDone[0] && (!GameCore.keyDown[2] || !GameCore.keyDown[8]))
					stepDone[1] = true;
				if (stepDone[1] && !GameCore.busy)
					onEvent(1000, null);
				break;
			case 4:
				if (GameCore.touchMode) {
					arrowX = GameCore.screenWidth - 20;
					arrowY = GameCore.screenHeight - 17;
				}
				if (PlayerManager.getCurrentPlayer().charging || GameCore.keyDown[5])
					stepDone[0] = true;
				if (stepDone[0]	&& (!PlayerManager.getCurrentPlayer().charging || !GameCore.keyDown[5])) {
					stepDone[1] = true;
				}
				// The step does not advance here but waits for the next shot; clearing fired keeps
				// an earlier shot from counting.
				if (stepDone[0] && stepDone[1]) {
					waiting = true;
					fired = false;
				}
				break;
			case 5:
				if (GameCore.currentDialog == null) {
					// Item id 1004 closes the message and starts waiting, so the step ends only
					// when hp drops below maxHp. messagesVi is used in both input modes.
					GameCore.showMessage(messagesVi[step], new MenuItem("", this,
							1004, null));
				}
				break;
			case 6:
				if (GameCore.touchMode) {
					arrowX = 13;
					arrowY = 9;
				} else {
					arrowX = 13;
					arrowY = GameCore.screenHeight - 9;
				}
				// Advances once the HUD has been opened and then closed again.
				if (GameCore.hud.visible)
					stepDone[0] = true;
				if (stepDone[0] && !GameCore.hud.visible) {
					onEvent(1000, null);
				}
				break;
			case 7:
				if (GameCore.touchMode) {
					arrowX = 00;
					arrowY = 0;
				} else if (GameCore.aimPanel.visible) {
					arrowX = 0;
					arrowY = 0;
				} else {
					arrowX = GameCore.screenWidth - 12;
					arrowY = GameCore.screenHeight - 12;
				}
				// In camera mode 0 or 9 the pointer is hidden, the player can no longer move and
				// the step waits for the next shot.
				if (Camera.mode == 0 || Camera.mode == 9) {
					arrowX = 0;
					arrowY = 0;
					waiting = true;
					fired = false;
					PlayerManager.getCurrentPlayer().canMove = false;
				}
				break;
			case 8:
				if (GameCore.touchMode) {
					arrowX = GameCore.screenWidth - 10;
					arrowY = 60;
				} else {
					arrowX = GameCore.screenWidth - 10;
					arrowY = 25;
				}
				// Step 8 advances as soon as the message that onEvent opened for it is dismissed.
				if (GameCore.currentDialog == null) {
					onEvent(1000, null);
				}
				break;
			case 9:
				if (GameCore.touchMode) {
					arrowX = GameCore.screenWidth - 10;
					arrowY = 60;
				} else {
					arrowX = GameCore.screenWidth - 10;
					arrowY = 25;
				}
				if (GameCore.currentDialog == null) {
					// Item id 1003 ends the tutorial when this last message is dismissed.
					GameCore.showMessage(
							"Hãy tiêu diệt kẻ thù để vượt qua nhiệm vụ đầu tiên nhé...",
							new MenuItem(Strings.getNextLabel(), this,
									1003, null));
				}
				break;
			default:
				// Reached by steps 0 and 2, whose hasMessage entries are 0, so onEvent opens
				// nothing for them; the id 1000 item advances when this message is dismissed.
				if (GameCore.currentDialog == null) {
					GameCore.showMessage(GameCore.touchMode ? messagesVi[step]
							: messagesAlt[step], new MenuItem("", this,
							1000, null));
				}
				break;
		}
	}

	public final void paint(Graphics2 g) {
		if (finished)
			return;
		if (step == -1)
			return;

		// No pointer is drawn for steps without a message, or once the step's action is complete.
		if (hasMessage[step] ==0 || stepDone[1] ) {
			return;
		}
		if (TrainingScreen.battleField.isCurrentPlayerActive() || step == 8 || step == 9) {
			// (0, 0) is the hidden-pointer value, set by step 7 and left in place by steps that
			// give no position.
			if (arrowX == 0 && arrowY == 0) {
				return;
			}
			int x = g.getTranslateX() + arrowX;
			int y = g.getTranslateY() + arrowY;
			// Six-frame blink: for four frames the focus image and the guard at x minus 12 are
			// drawn, and for two the guard alone, shifted 2 pixels left and up.
			if (GameCore.frameCount %6 <4) {
				g.drawImage(TrainingScreen.focusImage, x , y , 3);
				g.drawImage(guardImage, x- 12 , y, 0);
			} else {
				g.drawImage(guardImage, x-14  , y-2 , 0);
			}
		}
	}

	// 1000: next step, 1001: close message, 1002: leave chat mode,
	// 1003: finish training, 1004: wait for the step's condition
	public final void onEvent(int byID, Object source) {
		// The advance opens the next message with id 1001, so dismissing it only closes the dialog
		// and the step's own condition in update does the rest.
		if (byID == 1000) {
			GameCore.currentDialog = null;
			stepDone[0] = false;
			stepDone[1] = false;
			step++;
			if (hasMessage [step] != 0) {
				GameCore.showMessage(GameCore.touchMode ? messagesVi[step]
						: messagesAlt[step], new MenuItem("", this,
						1001, null));
			}
		}
		if (byID == 1001) {
			GameCore.currentDialog = null;
		}
		if (byID == 1002) {
			TrainingScreen.inChatMode = false;
		}

		if (byID == 1003) {
			GameCore.currentDialog = null;
			step = -1;
			TrainingScreen.inChatMode = false;
			// Storing 1 makes later constructions start finished; step -1 already stops update and
			// paint.
			Config.save("trainarm3", 1);
		}
		if (byID == 1004) {
			GameCore.currentDialog = null;
			waiting = true;
		}
	}
}
