/*
 * Login screen singleton with two text fields, user name and password, prefilled from the stored
 * keys armyUser and armyPass. The constructor builds the fields and buttons and turns on autoLogin
 * when a non-empty userAo is stored. update runs a countdown that fires doLogin at zero, locks the
 * fields during auto-login and swaps the soft buttons by alternateMode. render places and paints
 * the panel, fields and dialogs. Every button, menu entry and dialog reports back through onResult
 * with an integer action id, which starts login, register, code submit, server switch or logout
 * through Session and EffectLoader.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

public final class LoginScreen extends Screen2 implements ResultHandler {
	
	public NameBox userField;
	public NameBox passField;
	/**
	 * Which field has input: 0 is the user field, 1 the password field, 2 neither (only
	 * updateFieldFocus handles 2).
	 */
	private int focus;
	private int marginX;
	private int fieldWidth;
	private int baseY;
	private int buttonY;
	private int buttonRowY;
	private static int frameCounter = 0;
	/**
	 * When alternateMode is true, update shows the confirm/cancel soft buttons instead of
	 * remember/recover and keeps the fields editable even with autoLogin on.
	 */
	private boolean loading;
	private boolean closing;
	private boolean navEnabled;
	private String phoneNumber = "";
	private int panelX;
	private int panelY;
	/**
	 * Starts far above the view and is set to 0 by the end of the constructor; update keeps it at
	 * or below 0, and render translates by its negation.
	 */
	private int scrollY = -1500;
	private MenuItem confirmButton;
	private MenuItem cancelButton;
	public static LoginScreen instance;
	private MenuItem submitButton;
	private MenuItem menuButton;
	private MenuItem rememberButton;
	private MenuItem secondaryButton;
	public boolean autoLogin;
	private boolean alternateMode;
	private int[] buttonXs;
        
	/**
	 * Seconds left before update fires doLogin; whoever sets it must also set lastTick, or the
	 * first tick fires at once.
	 */
	public static short countdown;
	public static long lastTick;
	public static long currentTick;
	public static String statusText = "";
	private static int soundVolume = 50;
	
	public static int state;

	/**
	 * Singleton instance
	 */
	public static LoginScreen getInstance() {
		if (instance == null) {
			instance = new LoginScreen();
		}
		return instance;
	}
	

	@Override
	public void enter() {
		// layoutFields resets focus to the user field each time the screen is entered.
		ImageLoader.lastScreen = null;
		layoutFields();
		super.enter();
	}
	
	public LoginScreen(){
               ImageLoader.cacheImage("/gui/remember.png");
                
                                                Image hihihi=null;
						hihihi=ImageStore.sharedImage;
                   autoLogin = false;
                                buttonXs = new int[2];
							buttonXs[0] = (int) (ImageLoader.screenWidth + 15);
							buttonXs[1] = (int) (ImageLoader.screenWidth + 15);
                    // Early layout values are computed from scrollY -1500 and are reassigned
                    // further down; only the last buttonY is used by render.
                    soundVolume = (int)(EffectData.loadByte("sound"));
                    loading = false;
                    if (TrainingScene.effectManager == null) {
			TrainingScene.effectManager = new EffectManager2();
		}
                    TrainingScene.effectManager.addEffect(-100.0F, -100.0F, (byte)19);
                    TrainingScene.exList = new ObjectList("GameScr.exs");
                    new EffectItem(-100, -100, (byte)0);
                    
                    panelY = ImageLoader.screenHeight - 30;
                    baseY = scrollY + 60;
                    buttonY = baseY + 120;
                    buttonXs[0] = buttonY - 39;
                    buttonXs[1] = -1450;
                    
                    int screenHeight = ImageLoader.screenHeight;
                    MapManager.mapHeight = ImageLoader.mapHeight;
                    // Narrow screens get 140-pixel fields. Example: width 240 gives fieldWidth 160
                    // and marginX (80 >> 1) + 29 = 69.
                    if(ImageLoader.screenWidth >= 200) {
			    		fieldWidth = 160;
			} else {
			    		fieldWidth = 140;
			}
     	
			marginX = ((ImageLoader.screenWidth - fieldWidth) >> 1) + 29;
			cancelButton = new MenuItem(Strings.backLabel(), this,10021, null);
			confirmButton = new MenuItem(Strings.registerLabel(), this,1002, null);
                        
                        // Login fields
			userField = new NameBox();
			userField.y = ImageLoader.screenHeight - Screen2.contentY - 9;
			userField.width = fieldWidth;
			userField.height = Screen2.contentY + 2;
			userField.focused = true;
			userField.inputMode = 0; userField.hint = Strings.idLabel() + "/" + Strings.altIdLabel();
			passField = new NameBox();
			passField.y = ImageLoader.screenHeight - 4;
			passField.width = fieldWidth;
			passField.height = Screen2.contentY + 2;
			passField.focused = false;
			
                      
			passField.inputMode =2;
passField.hint =Strings.passwordHint();
// Prefills the fields from the credentials saved by action 2008.
userField.setText(MathUtil.loadString("armyUser"));
			passField.setText(MathUtil.loadString("armyPass"));
                        
			// Initial state
			state=1;
                       
			layoutFields();
                        
                        // Example: screen height 320, width at least 200 gives panelY 290 and
                        // buttonRowY 260.
                        buttonRowY = ImageLoader.screenWidth >= 200 ?panelY-30:userField.y - 20;
                        
                        focus = 0; // Username focused initially
						submitButton = new MenuItem(Strings.loginLabel(), this,1000, null);
                		menuButton = new MenuItem("Menu", this,1001, null);
                		// On touch screens the buttons sit side by side about the centre, and, on
                		// screens at least 200 high, 110 pixels below panelY.
                		if(ImageLoader.isTouch){
                			submitButton.left = ImageLoader.screenWidth/2 + 8;
                			menuButton.left = ImageLoader.screenWidth/2 - Screen2.buttonWidth - 8;
                			if(Screen2.screenHeight>=200){
                				submitButton.top = panelY+110;
                				menuButton.top = panelY+110;
                			}
                			cancelButton.left = ImageLoader.screenWidth/2 + 3;
                			cancelButton.top = panelY+110;
                			confirmButton.left = ImageLoader.screenWidth/2 - 84;
                			confirmButton.top = menuButton.top;
                		}
				// These MenuItems are created without being kept; the leftButton set just below is
				// replaced by rememberButton further on.
				new MenuItem(Strings.exitLabel(), this,1009, null);
				if(!ImageLoader.isTouch && Graphics2.scale==1) {
					leftButton = new MenuItem(Strings.moreLabel(), this,1010, null);
				}
				new MenuItem(Strings.optionsLabel(), this,1011, null);
				new MenuItem(Strings.helpLabel(), this,1012, null);
				new MenuItem(Strings.aboutLabel(), this,1013, null);
                      loading = false;
			navEnabled = true;
                        buttonY = buttonRowY + 2;
                        scrollY = 0;
                        // Set button at center bottom
			if(!ImageLoader.isTouch)
				super.centerButton = userField.actionButton;
			else
				super.centerButton = null;
			
			rememberButton = new MenuItem(Strings.rememberLabel(), this,2008, null);
		      rememberButton.left = ImageLoader.screenWidth/2 - 84;
		      rememberButton.top = submitButton.top;
		      
		      secondaryButton = new MenuItem(Strings.recoverLabel(), this,1003, null);
		      secondaryButton.left = ImageLoader.screenWidth/2 + 3;
		      secondaryButton.top = submitButton.top;
		      // Default soft buttons; update switches them with alternateMode every frame.
		      leftButton = rememberButton;
		      rightButton = secondaryButton;

                                buttonY = ImageLoader.screenWidth >= 200 ?panelY-30:userField.y - 30;
                        
                        // A stored non-empty userAo makes doLogin use it instead of the typed
                        // fields.
                        if(EffectData.loadString("userAo") != null && !EffectData.loadString("userAo").equals("")){
                            autoLogin = true;
                        }else{
                            autoLogin = false;
                        }
    }
	
	public static void connectIfNeeded() {
		Session s = Session.getInstance();
		if (!s.connected) {
			Session.getInstance().connect(MyMidlet.serverIp, MyMidlet.serverPort);
		}
	}
	
	private void showError(String error) {
		this.onResult(1014, error);
	}
	
	/**
	 * Logs in with the typed user name (lower-cased and trimmed) and the trimmed password, or with
	 * the stored userAo and a fixed password when autoLogin is on. An empty user name returns
	 * silently; an empty password moves focus to the password field and returns without sending
	 * anything.
	 */
	public final void doLogin() {
                new StringBuffer("user ao= ").append(EffectData.loadString("userAo"));
                MathUtil.clearState();
                // autoLogin is re-read from storage on every call, so clearing userAo (action
                // 2008) turns it off here too.
                if(EffectData.loadString("userAo") != null && !EffectData.loadString("userAo").equals("")){
                    autoLogin = true;
                }else{
                    autoLogin = false;
                }
		String u = userField.getText().toLowerCase().trim();
		String _p = passField.getText().trim();	

                if(autoLogin){
                    u = EffectData.loadString("userAo");
                    _p = "a";
                }
                new StringBuffer("user = ").append(u).append(" pass= ").append(_p);
                MathUtil.clearState();
                
                if (u == null || _p == null || u.equals("")) return;
		if (_p.equals("")) {
			
			focus = 1;
			userField.focused=false;
			passField.focused=true;

				if (!ImageLoader.isTouch)
					super.centerButton = passField.actionButton;
			return;
		}

		// The session must be open before EffectLoader sends the request; the last byte tells the
		// server whether this is an auto-login.
		connectIfNeeded();
		EffectLoader.getInstance().login(u, _p, "9.9.9" , (autoLogin) ? (byte)1 : (byte)0);
                
                new StringBuffer("dang nhap user=").append(u);
                MathUtil.clearState();
                
		ImageLoader.showStatus(Strings.pleaseWaitText());
		focus = 0;
		
                // Resets focus to the user field after a manual login; with autoLogin on it is
                // skipped, which also keeps handleBack from calling doLogin again.
                if(!autoLogin)
                    handleBack();
	}

	/**
	 * With autoLogin on this starts a login instead of going back; otherwise it leaves
	 * alternateMode and puts focus back on the user field.
	 */
	private void handleBack() {

		if (autoLogin) {
			doLogin();
			return;
		}
		alternateMode = false;
		passField.focused=false;
		userField.focused=true;
	}
	
	@Override
	public final void update() {
            // Counts down once per 1000 ms or more of wall-clock time, shows the remaining seconds
            // as status, and logs in on reaching zero.
            if (countdown > 0) {
                String time = String.valueOf(countdown);
                ImageLoader.showStatus(time);
                currentTick = System.currentTimeMillis();
                if (currentTick - lastTick >= 1000L) {
                    countdown--;
                    if(countdown == 0){
                        getInstance().doLogin();
                    }
                    lastTick = currentTick;
                }
            }

            // When training has finished, reports it, clears the three tutorial flags and skips
            // the rest of this frame, super.update included.
            if (TrainingScene.hasFinishedTraining()) {
                EffectLoader.getInstance().sendTrainingDone();
                TrainingScene.tutorialDone = false;
                TrainingScene.tutorialShown = false;
                TrainingScene.tutorialActive = false;
                return;
            }
		if(scrollY > 0)
			scrollY = 0;
		// Handle auto-login mode
		if (autoLogin && !alternateMode) {
			userField.editable = false;
			passField.editable =false;
		} else {
			userField.editable = true;
			passField.editable = true;
		}
		
		// Update input fields
		userField.update();
		passField.update();
		
			if (ImageLoader.isTouch) {
				// Show different buttons based on mode
				if (alternateMode) {
					
					leftButton = confirmButton;
					rightButton = cancelButton;
				} else {
					leftButton = rememberButton;
					rightButton = secondaryButton;
				}
			} else {
				// Show different buttons based on mode
				if (alternateMode) {
					
					leftButton = confirmButton;
					rightButton = cancelButton;
				} else {
					leftButton = rememberButton;
					rightButton = secondaryButton;
				}
			}
			super.update();
	}
	
	@Override
	public final void onSelect(int buttonId) {
		// Keys go to the focused field only while no dialog is open; any focus other than 0 goes
		// to the password field.
		if (ImageLoader.currentDialog == null) {
			// Handle keyboard input
			if (focus == 0) {
				userField.handleKey(buttonId);
			} else {
				passField.handleKey(buttonId);
			}
		}

		super.onSelect(buttonId);
	}
	
	@Override
	public final void render(Graphics2 g) {
		// Calculate layout dimensions
		int panelWidth = 184;
		if (panelWidth >= ImageLoader.screenWidth) {
			panelWidth = 152;
		}
		
		panelX = ImageLoader.screenWidth / 2 - panelWidth / 2;
		int row1Y = panelY;
		
		// Update field positions
		userField.x = panelX + 10;
		userField.y = row1Y + 20;
		passField.x = panelX + 10;
		passField.y = row1Y + 55;
		
		Camera.cameraX += 1;
		g.translate(0, -scrollY);
		
		// Draw background
		Config.drawBackground(g);
		
		// Draw login panel
			if(ImageLoader.screenWidth >= 200) {
			    panelWidth = 180;
			} else {
			    panelWidth = 160;
			}

		
		if (ImageLoader.currentDialog == null) {
			// Draw main panel
			Screen2.drawFrame(g, panelX, panelY - 10, panelWidth, 105);
			
			// Draw title bar
			g.drawImage(TrainingScene.logoImage, ImageLoader.screenWidth / 2, buttonY, 3);
			// Draw input fields
			userField.paint(g);
			passField.paint(g);
		}
		TextUtil.TextWrapper.drawString(g, statusText, ImageLoader.screenWidth - 5, 5, 1);
		TextUtil.TextWrapper.drawString(g, "9.9.9", 5, 5, 0);
		
			// Draw screen content
			ImageLoader.paintDialogs(g);
		
		
		super.render(g);
	}
	
	private void updateFieldFocus() {
		    if (focus == 0) {
		    	
		    	userField.focused=true;
		    	passField.focused=false;
		    }
		    if (focus == 1) {
		    	userField.focused=false;
		   	
		      passField.focused=true;
		    }
		    
		    if (focus == 2) {
			    	userField.focused=false;
			   
			      passField.focused=false;
			    }
		  }

	@Override
	public final void handleInput() {
		if (!ImageLoader.isTouch){
			if(userField.focused)
				super.centerButton = userField.actionButton;
			else 
				super.centerButton = passField.actionButton;
		}
		
		// Handle navigation between fields
	        if (navEnabled) {
			
	        	// Key slots 2 and 8 move focus backward and forward and wrap between the two
	        	// fields.
	        	if (ImageLoader.keysPressed[2]) {
					focus--;
					if (focus < 0) {
						focus = 1;
					}
					updateFieldFocus();
					clearInput();
					
	        	}
	        	if (ImageLoader.keysPressed[8]) {
					focus++;
					if (focus > 1) {
						focus = 0;
					}
					clearInput();
					updateFieldFocus();
	               
	            } 
	            
	        }
	        // Once action 1009 has set closing, the base class no longer gets input.
	        if(closing) return;
	        super.handleInput();
	}
	
	/**
	 * alternateMode makes update show the confirm/cancel soft buttons.
	 */
	public final void onShow() {
		ImageLoader.closeDialog();
		alternateMode = true;
		passField.focused=false;
		userField.focused=true;
		
	}

	private void layoutFields() {
		// Puts the fields outside the screen on each side; render moves them back on the next
		// frame, so the lasting effect is the focus reset.
		userField.x = -marginX;
		passField.x = ImageLoader.screenWidth + marginX;
		userField.focused = true;
		passField.focused = false;
		
	}

	@Override
	public void onResult(int actionId, Object result) {
		// The checks below are separate ifs, not else-ifs; each id matches at most one of them.
		if (actionId == 10020) {
			ImageLoader.closeDialog();
		}
		if (actionId == 10019) {
			ImageLoader.closeDialog();
			Session.getInstance().close();
			alternateMode = false;
		    passField.focused=false;
		    userField.focused=true;
			enter();
		}
		// Auto-login with the stored userAo and an empty password; without a stored userAo an
		// auto-login request is sent with an empty string.
		if(actionId == 2002){
                        connectIfNeeded();
			ImageLoader.showStatus(Strings.pleaseWaitText());
			String user = EffectData.loadString("userAo");
			if(user!=null && !user.equals("")){
				getInstance().autoLogin = true;
				EffectLoader.getInstance().login(user,"","9.9.9",(byte)1);
				ImageLoader.showStatus(Strings.pleaseWaitText());
			}else {
				EffectLoader.getInstance().sendAutoLogin("");
			}
		}
		if(actionId == 2001){
                    ImageLoader.closeDialog();
		}
		// Handle submit action
		if (actionId == 1000) {
			doLogin();
		}
		
		// Ask for confirmation before registering
		if (actionId == 1002) {
			if (userField.getText().equals("")) {
				ImageLoader.showAlert(Strings.emptyUserText());
			} else {
				userField.getText().toCharArray();
				if (passField.getText().equals("")) {
					ImageLoader.showAlert(Strings.emptyPasswordText());
				} else {
					ImageLoader.confirmDialog.show(new StringBuffer(String.valueOf(Strings.registerConfirmText())).append(Strings.usernameLabel()).append(": ")
							.append(userField.getText()).append("\n").append(Strings.passwordLabel()).append(": ").append(passField.getText())
							.toString(), new MenuItem(Strings.acceptLabel(), this, 4000, null), null,
							new MenuItem(Strings.declineLabel(), ImageLoader.instance, 8882, null));
					ImageLoader.currentDialog = ImageLoader.confirmDialog;
				}
			}
		}
		
		// Show the input prompt
		if (actionId == 1003) {
			if(ImageLoader.currentScreen ==instance){
				ImageLoader.promptDialog.showPromptWithType(new StringBuffer(String.valueOf(Strings.altIdLabel())).append("/")
                                            .append(Strings.idLabel()).toString(), 
                                new MenuItem("", this, 1004, null), 
                                        new MenuItem(Strings.cancelLabel(), this, 1005, null), 
                                            3);
				ImageLoader.promptDialog.activate();
					if(ImageLoader.isTouch&&Graphics2.scale>1) {
						ImageLoader.promptDialog.cardField.openTextBox();
					}
			} else  showError(MyMidlet.profile.accountInfo);
				
		}
		
		// Handle card input
		if (actionId == 1004) {
			// A non-empty entry is forwarded through showError, which is action 1014 and ends in
			// submitCode.
			String cardNumber = ImageLoader.promptDialog.cardField.getText();
			
			if (cardNumber.equals("")) return;			
			
			showError(cardNumber);
		}
		
		// Close the prompt
		if (actionId == 1005) {
			ImageLoader.closeDialog();
		}
		
		// Handle call button
		if (actionId == 1006) {
			// phoneNumber starts empty, so a dial request with a tel: URI is made only once it
			// holds a number; otherwise command 5 is sent, after connecting if needed.
			if(!phoneNumber.equals("")){
				try {
					MyMidlet.instance.platformRequest("tel:" + phoneNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (!Session.getInstance().connected){
					ImageLoader.showMessage(Strings.connectingText());
					connectIfNeeded();
				} else {
					ImageLoader.showMessage(Strings.pleaseWaitText());
				}
				EffectLoader.getInstance().sendCommand((byte)5,null);
			}				
		}
		
		// Handle clear records action
		if (actionId == 1007) {
			EffectData.clearRecords();			
		}
		
		// Handle switch server action
		if (actionId == 1008) {
			if (ServerSelectScreen.compactLayout) {
				ImageLoader.serverScreen.openCompact();
			} else {
				ImageLoader.serverScreen.openDefault();
			}
		}
		if(actionId == 2008){
                    // Clearing userAo turns off auto-login for later doLogin calls; the saved
                    // credentials become the prefill for the next constructor.
                    EffectData.saveString("userAo", "");
			EffectData.saveString("armyUser",userField.getText().trim());
			EffectData.saveString("armyPass",passField.getText().trim());
	
			if (ServerSelectScreen.compactLayout) {
				ImageLoader.serverScreen.openCompact();
			} else {
				ImageLoader.serverScreen.openDefault();
			}
		}

		// Handle show menu action
		if (actionId == 1001) {
			ObjectList items = new ObjectList("menu");
			items.addElement(new MenuItem(Strings.registerLabel(), this,1002, null));
			items.addElement(new MenuItem(Strings.clearDataLabel(), this,1007, null));
			// The server switch entry appears only when more than one server is known.
			if (ServerSelectScreen.serverNames.length > 1) {
				items.addElement(new MenuItem(Strings.serverLabel(), this,1008, null));
			}
			ImageLoader.menuPopup.open(items);
		}

		if (actionId == 1009) {
			closing = true;
		}
		
                if (actionId == 1014) {
                    // Action 1014 carries its code as the String result; the cast fails if another
                    // type arrives.
                    String message = (String) result;
                    if(!Session.getInstance().connected)
                        connectIfNeeded();
							ImageLoader.showMessage(Strings.pleaseWaitText());
							EffectLoader.getInstance().submitCode(message);
							
    	  }
                if(actionId == 1015){
                    ImageLoader.showAlert(Strings.noticeText());
		}
                if (actionId == 1016) {
			focus = 1;
			 
			userField.focused=false;
			passField.focused=true;

				if (!ImageLoader.isTouch)
					super.centerButton = passField.actionButton;
				else
					super.centerButton = null;
			ImageLoader.closeDialog();
		}
                // Like 1016 and 1019 this focuses the password field, and it also clears it.
                if(actionId == 1018){
                    ImageLoader.closeDialog();
			focus = 1;
			passField.setText("");
			userField.focused=false;
			 
			passField.focused=true;

			if (!ImageLoader.isTouch)
				super.centerButton = passField.actionButton;
			else
				super.centerButton = null;
                }
                if(actionId == 1019){
                   ImageLoader.closeDialog();
			focus = 1;
			userField.focused=false;
			 
			passField.focused=true;

			if (!ImageLoader.isTouch)
				super.centerButton = passField.actionButton;
			else
				super.centerButton = null;
		}
		if(actionId == 8882) {
	      		ImageLoader.closeDialog();
	      	}
		
		if (actionId == 4000) {
			final String u = this.userField.getText();
                        
                        ImageLoader.showMessage(Strings.connectingText());
                        connectIfNeeded();
                        ImageLoader.showMessage(Strings.pleaseWaitText());
                        // Registration sends the untrimmed field text and the stored userAo, and
                        // saves the pair under user and pass, not under the armyUser and armyPass
                        // keys that prefill the fields.
                        EffectLoader.getInstance().register(u, this.passField.getText(), EffectData.loadString("userAo"));
                        EffectData.saveString("user", u);
                        EffectData.saveString("pass", this.passField.getText());
                        
		}
		if(actionId == 10021){
			handleBack();
		}
		// Logout confirmation: yes comes back as 10019, which closes the session and re-enters,
		// and no as 10020, which only closes the dialog.
		if(actionId == 3000) {
			ImageLoader.showConfirm(Strings.logoutConfirmText(), new MenuItem(Strings.yesLabel(), this, 10019, null), new MenuItem(Strings.noLabel(), this, 10020, null));
		}
		if(actionId == 3001) {
			Session.getInstance().close();
			// onShow leaves alternateMode on, and enter then resets focus to the user field.
			onShow();
			enter();
		}
		
		if (actionId == 3002) {
			MainMenu mainMenu = MainMenu.getInstance();
			// A fresh prompt whose buttons report to MainMenu with ids 1007 and 1012, so its
			// answers are handled there, not here.
			ImageLoader.promptDialog = new PromptDialog();
			ImageLoader.promptDialog.showPromptWithType(mainMenu.accountLabels[0], new MenuItem("", mainMenu, 1007, null), new MenuItem(Strings.cancelLabel(), mainMenu, 1012, null), 2);
			ImageLoader.promptDialog.activate();
			if(ImageLoader.isTouch&&Graphics2.scale>1) {
				ImageLoader.promptDialog.cardField.openTextBox();
			}
		}
		if (actionId == 3003) {
			EffectLoader.getInstance().sendLogout();	
			enter();
		}
	}

}
