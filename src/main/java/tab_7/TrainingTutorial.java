/*
 * Step-by-step training tutorial. update runs the current step: it watches player and input state,
 * places a pointer at offsetX/offsetY and calls onResult(1000) to advance, while render blinks
 * that pointer. onResult also handles the dialog buttons, whose codes close the hint (1001), start
 * waiting after the healing hint (1004), or finish training and save the trainarm3 record (1003).
 * Hints come from tutorialHints in compact mode and from tutorialHintsAlt otherwise, indexed by
 * step. hintFlags[step] decides both whether a hint dialog opens on entering a step and whether
 * the pointer is drawn.
 */
package tab_7;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

public final class TrainingTutorial implements TutorialListener
{
	private int offsetX, offsetY;
	public int step;
	
	private static Image guardImage;
	private static String[] tutorialHints;
	private static String[] tutorialHintsAlt;
	/**
	 * One flag per step: a nonzero value means the step's hint is shown on entry and the pointer
	 * is drawn.
	 */
	private static int[] hintFlags;
	public boolean completed;
	private boolean waitingForAction;
	private int tick;
	public static boolean fireReady;
	
	static 
	{
		guardImage = GameCore.loadImage("/gui2/bantay.png");
		
		tutorialHints = new String[] 
				{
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
		tutorialHintsAlt = new String[] 
		      			{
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
		hintFlags = new int[] {0, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1};
	}

	/**
	 * Two-stage progress for the current step: index 0 marks the first action seen and index 1 the
	 * second; both are reset on every advance.
	 */
	private boolean[] stepDone = new boolean[2];
	
	public TrainingTutorial()
	{
		this.step = 0;
		
		// When not ready, the saved record decides: -1 leaves the tutorial uncompleted, 1 marks it
		// completed, and any other value leaves completed at false.
		if(!MyMidlet.ready)
		{
			int recordId = Storage.findRecord("trainarm3");
			if(recordId == -1)
			{
				this.completed = false;
			}
			else 
			{
				if(recordId == 1)
				{
					this.completed = true;
				}
			}
		}
		else
		{
			this.completed = true;
		}
	}
	
	public final void update() 
	{
		if(this.completed)
		{
			return;
		}
		
		if(this.step == -1) 
		{
			return;
		}
		
		this.tick++;
		if(this.tick > 5)
		{
			this.tick = 0;
		}
		
		// While waiting, only the step's completion condition is checked: steps 4 and 7 wait for
		// fireReady, and step 5 waits for the player's fuel to drop below its maximum.
		if(this.waitingForAction)
		{
			switch(this.step)
			{
				case 4:
				case 7:
					if(fireReady)
					{
						waitingForAction = false;
						onResult(1000, null);
						return;
					}
					break;
				case 5:
					if(PlayerManager.getCurrentPlayer().fuel < PlayerManager.getCurrentPlayer().maxFuel)
					{
						waitingForAction = false;
						onResult(1000, null);
						return;
					}
					break;
			}
			return;
		}
		
		switch(this.step)
		{
			case 1:
				if(GameCore.compactMode)
				{
					offsetX = 0;
					offsetY = GameCore.screenHeight - 34;
					
					if(!this.stepDone[0])
					{
						offsetX += 17;
						offsetY += 17;
					}
					else if(!this.stepDone[1])
					{
						offsetX += 17 + 32;
						offsetY += 17;
					}
				}
				
				// Step 1 needs aimMode 1 with weaponIndex first reaching 2 and only afterwards 0;
				// it then advances once the action key is released.
				if(PlayerManager.getCurrentPlayer().aimMode == 1)
				{
					if(PlayerManager.getCurrentPlayer().weaponIndex == 2)
					{
						this.stepDone[0] = true;
					}
					
					if(this.stepDone[0])
					{
						if(PlayerManager.getCurrentPlayer().weaponIndex == 0)
						{
							this.stepDone[1] = true;
						}
					}
				}
				
				if(this.stepDone[0] && this.stepDone[1])
				{
					if(!GameCore.actionHeld)
					{
						onResult(1000, null);
						return;
					}
				}
				break;
			case 3:
				if(GameCore.compactMode)
				{
					// The pointer follows the aim point: the player position is turned into screen
					// coordinates by subtracting the camera, then shifted by the aim offset and 11
					// px up.
					offsetX = PlayerManager.getCurrentPlayer().x - Camera.cameraX + PlayerManager.getCurrentPlayer().aimOffsetX;
					offsetY = PlayerManager.getCurrentPlayer().y - Camera.cameraY - PlayerManager.getCurrentPlayer().aimOffsetY - 11;
				}
				
				if(PlayerManager.getCurrentPlayer().fired)
				{
					this.stepDone[1] = true;
				}
				if(GameCore.keysDown[2] || GameCore.keysDown[8])
				{
					this.stepDone[0] = true;
				}
				if(this.stepDone[0] && (!GameCore.keysDown[2] || !GameCore.keysDown[8]))
				{
					this.stepDone[1] = true;
				}
				if(this.stepDone[1])
				{
					if(!GameCore.actionHeld)
					{
						onResult(1000, null);
						return;
					}
				}
				break;
			case 4:
				if(GameCore.compactMode)
				{
					offsetX = GameCore.screenWidth - 20;
					offsetY = GameCore.screenHeight - 17;
				}
				
				if(PlayerManager.getCurrentPlayer().charging || GameCore.keysDown[5])
				{
					this.stepDone[0] = true;
				}
				if(this.stepDone[0])
				{
					if(!PlayerManager.getCurrentPlayer().charging || !GameCore.keysDown[5])
					{
						this.stepDone[1] = true;
					}
				}
				// After charging starts and then stops, the step hands over to the waiting branch
				// and clears fireReady, so only a later signal can complete it.
				if(this.stepDone[0] && this.stepDone[1])
				{
					waitingForAction = true;
					fireReady = false;
					return;
				}
				break;
			case 5:
				if(GameCore.currentDialog == null)
				{
					// Button code 1004 closes this hint and starts waiting for the player to use
					// fuel, instead of advancing directly.
					GameCore.showMessage(tutorialHints[this.step], new Button("", this, 1004, null));
					return;
				}
				break;
			case 6:
				if(GameCore.compactMode)
				{
					offsetX = 13;
					offsetY = 9;
				}
				else
				{
					offsetX = 13;
					offsetY = GameCore.screenHeight - 9;
				}
				
				if(GameCore.dialogPanel.open)
				{
					this.stepDone[0] = true;
				}
				if(this.stepDone[0] && !GameCore.dialogPanel.open)
				{
					onResult(1000, null);
					return;
				}
				break;
			case 7:
				if(GameCore.compactMode)
				{
					offsetX = 0;
					offsetY = 0;
				}
				else
				{
					if(GameCore.infoPanel.open)
					{
						offsetX = 0;
						offsetY = 0;
					}
					else
					{
						offsetX = GameCore.screenWidth - 12;
						offsetY = GameCore.screenHeight - 12;
					}
				}
				
				// Step 7 keeps pointing until Camera.mode is 0 or 9; then the pointer is hidden,
				// movement is unlocked and the step waits for fireReady.
				if(Camera.mode != 0 && Camera.mode != 9)
				{
					break;
				}
				
				offsetX = 0;
				offsetY = 0;
				this.waitingForAction = true;
				fireReady = false;
				PlayerManager.getCurrentPlayer().moveLocked = false;
				return;
			case 8:
				if(GameCore.compactMode)
				{
					offsetX = GameCore.screenWidth - 10;
					offsetY = 60;
				}
				else
				{
					offsetX = GameCore.screenWidth - 10;
					offsetY = 25;
				}
				
				if(GameCore.currentDialog == null)
				{
					onResult(1000, null);
					return;
				}
				break;
			case 9:
				if(GameCore.compactMode)
				{
					offsetX = GameCore.screenWidth - 10;
					offsetY = 60;
				}
				else
				{
					offsetX = GameCore.screenWidth - 10;
					offsetY = 25;
				}
				
				if(GameCore.currentDialog == null)
				{
					// Code 1003 ends training and stores the finished record, so the constructor
					// marks later runs as completed.
					GameCore.showMessage("Hãy tiêu diệt kẻ thù để vượt qua nhiệm vụ đầu tiên nhé...", new Button(Strings.getContinueLabel(), this, 1003, null));
					return;
				}
				break;
			default:
				if(GameCore.currentDialog == null)
				{
					// Steps 0 and 2, and any step without its own case, advance only through the
					// dialog's 1000 button.
					GameCore.showMessage(GameCore.compactMode ? tutorialHints[this.step] : tutorialHintsAlt[this.step], new Button("", this, 1000, null));
				}
				break;
		}
	}

	public final void render(ScaledGraphics g) 
	{
		if(this.completed)
		{
			return;
		}
		
		if(this.step == -1)
		{
			return;
		}
		
		// No pointer is drawn for steps without a hint flag or once the second stage is done;
		// outside the player's turn it is also hidden, except on steps 8 and 9. An offset of 0,0
		// hides it too.
		if(hintFlags[this.step] == 0 || this.stepDone[1])
		{
			return;
		}
		
		if(!TrainingScene.battleField.isCurrentTurn())
		{
			if(this.step != 8
				&& this.step != 9)
			{
				return;
			}
		}
		
		if(this.offsetX == 0 && this.offsetY == 0)
		{
			return;
		}
		
		int x = g.getOffsetX() + this.offsetX;
		int y = g.getOffsetY() + this.offsetY;
		// The pointer blinks on a 6-frame cycle: for 4 frames it shows the focus ring and the
		// guard, and for 2 frames only the guard, shifted 2 px up and left.
		if(GameCore.frameCounter % 6 < 4)
		{
			g.drawImage(TrainingScene.focusImage, x, y, Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(guardImage, x - 12, y, 0);
		}
		else
		{
			g.drawImage(guardImage, x - 14, y - 2, 0);
		}
	}

	public final void onResult(int result, Object tag) 
	{
		if(result == 1000)
		{
			// Advancing closes any dialog, resets both stages and moves to the next step, then
			// shows that step's hint with a close-only 1001 button when it is flagged.
			GameCore.currentDialog = null;
			this.stepDone[1] = this.stepDone[0] = false;
			this.step++;
			if(hintFlags[this.step] != 0)
			{
				GameCore.showMessage(GameCore.compactMode ? tutorialHints[this.step] : tutorialHintsAlt[this.step], new Button("", this, 1001, null));
			}
		}
		
		if(result == 1001)
		{
			GameCore.currentDialog = null;
		}
		
		if(result == 1002)
		{
			TrainingScene.inTrainingMode = false;
		}

		if(result == 1003)
		{
			GameCore.currentDialog = null;
			this.step = -1;
			TrainingScene.inTrainingMode = false;
			Storage.save("trainarm3", 1);
		}
		
		if(result == 1004)
		{
			GameCore.currentDialog = null;
			waitingForAction = true;
		}
	}
}
