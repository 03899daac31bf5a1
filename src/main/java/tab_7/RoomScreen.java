/*
 * Runs the pre-game room lobby. It lays out eight player stands, draws each occupied entry of the
 * shared BattleField.players array with ready or host tags and a team score bar, and turns taps,
 * keys and chat submits into Button actions that come back through onResult. Static helpers such
 * as updateScores, setReady, clearPlayer and findPlayerIndex read or edit that shared array, and
 * paint and update then show the result; an entry whose isConfirmed is -1 counts as an empty slot.
 * Each update picks the left, center and right commands from whether the local player is host and
 * whether they are ready. Menu actions open nested ItemLists whose buttons call onResult again
 * with new codes, or send requests through Session.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.GameCanvas;
import tab_7.coreLG.MyMidlet;

/**
 * Every Button created here passes this screen as its listener, so its action code comes back to
 * onResult.
 */
public final class RoomScreen extends BaseScreen implements TutorialListener {
   /**
    * Sizes slotX, slotY and teamOf, but the loops in update, paint, updateScores and enter use a
    * literal 8, so the two must agree.
    */
   private static byte slotCount = 8;
   public static byte roomType;
   /**
    * Checked as 7 to choose the start command over the ready command, as 5 for the map preview,
    * and as 0 to 3 to choose the bet list in action 1026.
    */
   public static byte gameMode;
   private int[] slotX;
   private int[] slotY;
   private int price;
   private int hostId;
   /**
    * Map index passed to MapLoader.getMap and terrain.load; actions 1014 and 1015 cycle it within
    * 0 to slotLimit - 1.
    */
   public static byte selectedSlot = 0;
   /**
    * Set to 3 by the constructor, and used as the wrap-around bound for selectedSlot.
    */
   private byte slotLimit;
   /**
    * Wrap-around bound for cursor, which keys 4 and 6 move within 0 to cardCount - 1.
    */
   public static byte cardCount = 8;
   private static int[] teamOf;
   public boolean rebuildPending;
   private boolean closed;
   private int cursor;
   private int scrollOffset;
   /**
    * Centre of the first item-slot frame drawn by drawSlots; update recomputes it each frame from
    * the number of item slots.
    */
   private int panelX;
   private int panelY;
   private Button exitCommand;
   private Button startGameCommand;
   private Button startCommand;
   private Button menuCommand;
   private Button inviteCommand;
   private Button fireCommand;
   private Button balanceCommand;
   private Button kickCommand;
   private static Image randomMapImage;
   public static boolean exitRequested = false;
   public static Image chatIcon;
   /**
    * Set to 30 after each chat send and counted down once per update.
    */
   private int cooldown;
   /**
    * Set to 30 when a ready request is sent. While it is above zero, action 1007 does nothing and
    * update leaves the unready command off the center key.
    */
   public int actionDelay;
   public int lossCount;
   public int winCount;
   /**
    * Summed over the players in even and odd slots during each paint; the byte cast wraps if the
    * total passes 127.
    */
   private byte teamAWeight;
   private byte teamBWeight;
   public static boolean running = false;
   /**
    * Sum of smCount over occupied slots, which updateScores divides by to get the two team
    * percentages shown on the score bar.
    */
   private static int totalCount;
   private static int teamAPercent;
   private static int teamBPercent;

   static {
      String[] characterNames = new String[]{
         "GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"
      };
      // One entry per slot, sized from slotCount.
      teamOf = new int[slotCount];

      // A failed image load is printed and leaves that image null.
      try {
         randomMapImage = GameCanvas.loadImage("/randomMap.png");
         chatIcon = GameCanvas.loadImage("/iconChat.png");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Lists every occupied slot except the local player as a button with action 1000, carrying the
    * Boss as its data.
    */
   private void showViewMenu() {
      ItemList list = new ItemList("do view mess");

      // Skips empty entries, the local player and freed slots (isConfirmed -1).
      for (int index = 0; index < BattleField.players.length; index++) {
         Boss player;
         if ((player = BattleField.players[index]) != null && player.isConfirmed != MyMidlet.localPlayer.isConfirmed && player.isConfirmed != -1) {
            list.addElement(new Button(player.playerName, this, 1000, player));
         }
      }

      GameCanvas.scrollMenu.show(list);
   }

   /**
    * Places even slots on the left and odd slots on the mirrored right, which matches the team
    * split by slot % 2 in paint. Slots 0, 1, 4 and 5 sit on the row at baseY and slots 2, 3, 6 and
    * 7 sit 70 px lower. Example with width 240: step 48 and shift 24 give slot 0 x 24, slot 1 x
    * 216, slot 2 x 72, slot 3 x 168.
    */
   private void layoutSlots() {
      this.slotX = new int[slotCount];
      this.slotY = new int[slotCount];
      int step = BaseScreen.screenWidth / 5;
      int baseY = GameCanvas.bottomY - 20;
      // Short screens raise the rows by a further 25 px so the lower row and the item panel still
      // fit.
      if (BaseScreen.screenHeight < 200) {
         baseY = GameCanvas.bottomY - 45;
      }

      int shift = BaseScreen.screenWidth / 10;
      this.slotX[0] = step - shift;
      this.slotY[0] = baseY;
      this.slotX[1] = GameCanvas.screenWidth - step + shift;
      this.slotY[1] = baseY;
      this.slotX[2] = (step << 1) - shift;
      this.slotY[2] = baseY + 70;
      this.slotX[3] = GameCanvas.screenWidth - (step << 1) + shift;
      this.slotY[3] = baseY + 70;
      this.slotX[4] = (step << 1) - shift;
      this.slotY[4] = baseY;
      this.slotX[5] = GameCanvas.screenWidth - (step << 1) + shift;
      this.slotY[5] = baseY;
      this.slotX[6] = step - shift;
      this.slotY[6] = baseY + 70;
      this.slotX[7] = GameCanvas.screenWidth - step + shift;
      this.slotY[7] = baseY + 70;
   }

   public RoomScreen() {
      new ItemList("boss info");
      this.slotLimit = 3;
      this.rebuildPending = false;
      this.closed = false;
      this.scrollOffset = 0;
      this.panelX = 0;
      this.panelY = 0;
      new MessageBox2();
      this.cooldown = 0;
      this.layoutSlots();

      for (int index = 0; index < teamOf.length; index++) {
         teamOf[index] = -2;
      }

      teamOf[0] = 0;
      teamOf[1] = 0;
      teamOf[2] = 1;
      teamOf[3] = 1;
      boolean touchView = GameCanvas.isEmptyView;
      // Centres a 181 px wide panel; update later replaces this with a value based on the
      // item-slot count.
      this.panelX = GameCanvas.screenWidth - 181 >> 1;
      // Puts the item panel just above the command bar, with less margin on short screens.
      if (BaseScreen.screenHeight < 200) {
         this.panelY = GameCanvas.screenHeight - (BaseScreen.commandBarHeight + 18);
      } else {
         this.panelY = GameCanvas.screenHeight - (BaseScreen.commandBarHeight + 42) + 5;
      }

      int width = GameCanvas.screenWidth;
      int height = GameCanvas.screenHeight;

      // Pushes the panel down until it is at least 55 px below the lower slot row. For example, if
      // slotY[7] is 250, panelY ends at no less than 305.
      while (this.panelY < this.slotY[7] + 55) {
         this.panelY++;
      }

      // This clamp runs after the push above, so keeping the panel 30 px inside the screen bottom
      // wins over clearing the slot row.
      if (this.panelY > GameCanvas.screenHeight - 30) {
         this.panelY = GameCanvas.screenHeight - 30;
      }

      int widthAgain = GameCanvas.screenWidth;
      // Each code given here is dispatched by onResult; 1001 is the menu key and 1009 is exit.
      this.menuCommand = new Button("Menu", this, 1001, null);
      new Button("Chat", this, 1002, null);
      this.inviteCommand = new Button(Strings.invite(), this, 1003, null);
      this.fireCommand = new Button(Strings.fireFriend(), this, 1004, null);
      this.kickCommand = new Button(Strings.kick(), this, 1005, null);
      new Button(Strings.quickJoin(), this, 1006, null);
      this.startCommand = new Button(Strings.ready(), this, 1007, null);
      this.startGameCommand = new Button(Strings.start(), this, 1008, null);
      this.exitCommand = new Button(Strings.exit(), this, 1009, null);
      new Button(Strings.next(), this, 1010, null);
      new Button(Strings.inviteFriends(), this, 1011, null);
      new Button(Strings.shop(), this, 1012, null);
      this.balanceCommand = new Button("Balô", this, 1013, null);
      new Button("Left", this, 1014, null);
      new Button(Strings.next(), this, 1015, null);
      // Initial soft keys; update reassigns them on every frame.
      leftCommand = this.menuCommand;
      rightCommand = this.exitCommand;
      // On the touch layout the exit command becomes a back icon placed 44 px in from the right
      // edge and 10 px from the top.
      if (GameCanvas.isEmptyView) {
         this.exitCommand.icon = Button.backIcon;
         this.exitCommand.x = BaseScreen.screenWidth - 44;
         this.exitCommand.y = 10;
      }
   }

   /**
    * Builds the kick list from every other occupied slot; choosing an entry sends action 1017 with
    * that Boss as data.
    */
   private void openKickList() {
      ItemList list = new ItemList("do kick");

      for (int index = 0; index < BattleField.players.length; index++) {
         Boss player;
         if ((player = BattleField.players[index]) != null && player.isConfirmed != MyMidlet.localPlayer.isConfirmed && player.isConfirmed != -1) {
            list.addElement(new Button(player.playerName, this, 1017, player));
         }
      }

      GameCanvas.scrollMenu.show(list);
   }

   /**
    * Empty text is not sent, but the cooldown is still set and the dialog is still closed. The
    * speech bubble is shown at once over the local player's own slot.
    */
   private void sendChat() {
      String message;
      if (!(message = GameCanvas.inputDialog.cardField.text()).equals("")) {
         Session.get().sendChat(message);
         this.showBubble(MyMidlet.localPlayer.isConfirmed, GameCanvas.inputDialog.cardField.text(), 90);
      }

      this.cooldown = 30;
      GameCanvas.closeDialog();
   }

   /**
    * Returns the first slot whose isConfirmed equals the id, or -1. Because clearPlayer marks
    * freed slots with -1, passing -1 matches the first freed slot. Callers use the result as an
    * index into slotX and slotY.
    */
   public static int findPlayerIndex(int playerId) {
      for (int index = 0; index < BattleField.players.length; index++) {
         Boss player;
         if ((player = BattleField.players[index]) != null && player.isConfirmed == playerId) {
            return index;
         }
      }

      return -1;
   }

   public final void handleInput() {
      // While the battle scene is skipping setup, this screen takes no input at all, including
      // super.handleInput.
      if (GameCanvas.battleScene.skipSetup) {
         return;
      }

      if (GameCanvas.pointerDown) {
         // The hit box starts 15 px left of and above panelX and panelY because drawSlots centres
         // each 30 px frame on those coordinates.
         if (GameCanvas.isTapped(this.panelX - 15, this.panelY - 15, Boss.itemSlots.length * 30, 30)) {
            this.balanceCommand.fire();
         }

         // Only the host on the touch layout can tap the 100 by 90 box at top centre, which fires
         // the kick command (action 1005).
         if (this.hostId == MyMidlet.localPlayer.isConfirmed && GameCanvas.isEmptyView && GameCanvas.isTapped(GameCanvas.centerX - 50, 10, 100, 90) && GameCanvas.isEmptyView) {
            this.kickCommand.fire();
         }
      }

      // Left and right keys move cursor and wrap at both ends.
      if (GameCanvas.keys[4]) {
         this.cursor--;
         if (this.cursor < 0) {
            this.cursor = cardCount - 1;
         }
      } else if (GameCanvas.keys[6]) {
         this.cursor++;
         if (this.cursor > cardCount - 1) {
            this.cursor = 0;
         }
      }

      // tapping the top-left corner opens the chat input
      if (GameCanvas.tapped && GameCanvas.isTapped(0, 0, 50, 50)) {
         // Consumes the tap so that it is not handled a second time later in the frame.
         GameCanvas.tapped = false;
         // A new dialog is built only when none is open. Its send button maps to action 1 and its
         // cancel button to action 2.
         if (GameCanvas.activeDialog == null) {
            (GameCanvas.inputDialog = new CardInputDialog())
               .setupWithType("Chat", new Button(Strings.send(), this, 1, null), new Button(Strings.cancel(), this, 2, null), 0);
            GameCanvas.inputDialog.activate();
            if (GameCanvas.isEmptyView && ScaledGraphics.scale > 1) {
               GameCanvas.inputDialog.cardField.focus();
            }
         }
      }

      // The flag is cleared before sending, so one submit sends once; it stays pending while the
      // battle scene is waiting.
      if (GameCanvas.inputDialog.cardField.submitRequested && !GameCanvas.battleScene.waiting) {
         GameCanvas.inputDialog.cardField.submitRequested = false;
         this.sendChat();
      }

      // On touch, with at least two entries in the battle scene's player list, a tap on the 30 px
      // box at the right edge opens the battle scene.
      if (GameCanvas.isEmptyView
         && GameCanvas.battleScene.players.size() >= 2
         && !GameCanvas.battleScene.skipSetup
         && GameCanvas.isTapped(GameCanvas.screenWidth - 30, 40, 30, 30)
         && GameCanvas.pointerDown) {
         // Clears pointerDown so that the same press does not also reach super.handleInput.
         GameCanvas.pointerDown = false;
         GameCanvas.battleScene.clearSelections();
         GameCanvas.battleScene.show();
      }

      super.handleInput();
      // Input is reset only after super has seen it, so both this screen and the base class act on
      // the same frame's input.
      BaseScreen.resetInput();
   }

   public final void update() {
      // Runs once per frame: it ticks chat and players, counts down the two delays, and then
      // chooses the soft-key commands.
      TrainingScene.tickChatTimer();

      for (int index = 0; index < 8; index++) {
         Boss player;
         if ((player = BattleField.players[index]) != null && player.isConfirmed != -1) {
            player.update();
         }
      }

      if (this.actionDelay > 0) {
         this.actionDelay--;
      }

      if (this.cooldown > 0) {
         this.cooldown--;
      }

      // Centres the item row. Example: width 240 and 4 slots give 120 - 60 + 15 = 75, so frames
      // centre at 75, 105, 135 and 165.
      this.panelX = GameCanvas.screenWidth / 2 - Boss.itemSlots.length * 30 / 2 + 15;
      if (GameCanvas.isEmptyView) {
         centerCommand = this.exitCommand;
      } else {
         centerCommand = null;
      }

      leftCommand = this.menuCommand;
      // A non-host gets the ready command on the right key, or the start command when gameMode is
      // 7.
      if (this.hostId != MyMidlet.localPlayer.isConfirmed) {
         if (gameMode != 7) {
            rightCommand = this.startCommand;
         } else {
            rightCommand = this.startGameCommand;
         }

         // Resets the label each frame, then switches it to unready when the local player's entry
         // is ready, offering it on the center key only once actionDelay has reached zero.
         this.startCommand.textValue = Strings.ready();

         for (int index = 0; index < BattleField.players.length; index++) {
            Boss player;
            if ((player = BattleField.players[index]) != null && player.isConfirmed == MyMidlet.localPlayer.isConfirmed && player.isReady) {
               this.startCommand.textValue = Strings.unready();
               if (this.actionDelay == 0) {
                  centerCommand = this.startCommand;
               } else {
                  centerCommand = null;
               }
            }
         }
      } else {
         // The host always has the start command on the right key.
         rightCommand = this.startGameCommand;
         this.startGameCommand.textValue = Strings.start();
      }

      // These checks run last and override the center command set above. The host on a non-touch
      // layout gets the backpack command. For a non-host whose entry at TrainingScene.localIndex
      // is ready, the center key is cleared.
      if (this.hostId == MyMidlet.localPlayer.isConfirmed) {
         if (!GameCanvas.isEmptyView) {
            centerCommand = this.balanceCommand;
            return;
         }
      } else {
         if (BattleField.players[TrainingScene.localIndex].isReady) {
            centerCommand = null;
            return;
         }

         if (!GameCanvas.isEmptyView) {
            centerCommand = this.balanceCommand;
         }
      }
   }

   public final void paint(ScaledGraphics g) {
      Background.draw(g);

      for (int slot = 0; slot < 8; slot++) {
         g.drawImage(MainMenu.stoneImage, this.slotX[slot], this.slotY[slot], 17);
      }

      // Reset on every paint because the loop below adds to them again.
      this.teamAWeight = 0;
      this.teamBWeight = 0;

      for (int slot = 0; slot < 8; slot++) {
         Boss player;
         if ((player = BattleField.players[slot]) != null && player.isConfirmed != -1) {
            // Even slots are team A and face direction 0; odd slots are team B and face direction
            // 2.
            if (slot % 2 == 0) {
               this.teamAWeight = (byte) (this.teamAWeight + player.weight);
            } else {
               this.teamBWeight = (byte) (this.teamBWeight + player.weight);
            }

            int facing = slot % 2 == 0 ? 0 : 2;
            player.facing = facing;
            player.lastFacing = -1;
            player.drawAt(g, this.slotX[slot], this.slotY[slot]);
            // Equipment and rank offsets flip with the facing, so the icons stay on the same side
            // relative to the character on either team.
            player.drawEquipment(g, this.slotX[slot] + (facing == 2 ? 15 : -14), this.slotY[slot] - 27);
            player.drawRank(g, this.slotX[slot] + (facing == 2 ? 25 : -5), this.slotY[slot] - 53);
            // Ready non-hosts get an "ok" tag; the host gets the host label in the same spot,
            // since setHostId and updateReadyFlags always mark the host ready.
            if (player.isReady && player.isConfirmed != this.hostId) {
               FontRenderer.textFont.drawString(g, "ok", this.slotX[slot] + (facing == 2 ? -5 : 5), this.slotY[slot] - 48, 2, FontRenderer.labelFont);
            }

            if (player.isConfirmed == this.hostId) {
               FontRenderer.textFont.drawString(g, Strings.host(), this.slotX[slot] + (facing == 2 ? -5 : 5), this.slotY[slot] - 48, 2, FontRenderer.labelFont);
            }

            // Text is placed 16 px toward the outer screen edge, left-anchored for even slots and
            // right-anchored for odd slots.
            FontRenderer nameFont = slot % 2 == 0 ? FontRenderer.accentFont : FontRenderer.highlightFont;
            int column = slot % 2;
            FontRenderer outline = FontRenderer.outlineFont;
            // alternate between the player name and the SM count
            if (GameCanvas.tick % 60 > 30) {
               nameFont.drawString(g, player.playerName, slot % 2 == 0 ? this.slotX[slot] - 16 : this.slotX[slot] + 16, this.slotY[slot] + 5, slot % 2 == 0 ? 0 : 1, outline);
            } else if (player.smCount != 0) {
               nameFont.drawString(g, new StringBuffer("SM: ").append(player.smCount).toString(), slot % 2 == 0 ? this.slotX[slot] - 16 : this.slotX[slot] + 16, this.slotY[slot] + 5, slot % 2 == 0 ? 0 : 1, outline);
            }
         }
      }

      // The map preview is drawn only on screens taller than 220 and only in mode 5. Any exception
      // is swallowed so that the rest of paint still runs.
      if (GameCanvas.screenHeight > 220) {
         try {
            if (gameMode == 5) {
               Boss.drawPreview(((byte[]) null)[((Object[]) null).length - (MapLoader.mapCount - selectedSlot)], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 81 - 14 - (!GameCanvas.isEmptyView ? 0 : 4), g);
            }
         } catch (Exception e) {
         }
      }

      // Undoes the vertical offset so that the overlay and the header below are drawn in screen
      // coordinates.
      int offsetY = g.getOffsetY();
      g.translate(0, -offsetY);
      if (!GameCanvas.battleScene.skipSetup) {
         GameCanvas.paintOverlay(g);
      }

      try {
         // The header starts at y 10. On screens at least 210 tall it moves down by the map icon's
         // height divided by the scale. Example: an 80 px icon at scale 2 gives top 50, the name
         // at 60, the score at 75 and the bar at 105.
         int top = 10;
         if (GameCanvas.screenHeight >= 210) {
            if (ImageCache.entries[MapLoader.getMap(selectedSlot).iconId] != null && ImageCache.entries[MapLoader.getMap(selectedSlot).iconId].image != null) {
               top = 10 + ImageCache.entries[MapLoader.getMap(selectedSlot).iconId].image.getHeight() / ScaledGraphics.scale;
            }

            try {
               // If the map lookup or the drawing throws, a random-map image and "Unknown" are
               // drawn instead.
               ImageCache.drawSmall(g, MapLoader.getMap(selectedSlot).iconId, GameCanvas.centerX, 10.0F, 0, 17, false);
               FontRenderer.textFont.drawString(g, MapLoader.getMap(selectedSlot).name, GameCanvas.centerX, top + 10, 2, FontRenderer.labelFont);
            } catch (Exception e) {
               g.drawImage(randomMapImage, GameCanvas.centerX, 36, 3);
               FontRenderer.textFont.drawString(g, "Unknown", GameCanvas.centerX, top + 10, 2, FontRenderer.labelFont);
            }
         }

         // Shown as winCount-lossCount, for example "3-1".
         FontRenderer.textFont.drawString(g,
            new StringBuffer(String.valueOf(Strings.score())).append(" ").append(this.winCount).append("-").append(this.lossCount).toString(),
            GameCanvas.centerX, top + 25, 2, FontRenderer.labelFont);
         // The coin and price appear only when a nonzero price has been set through setPrice.
         if (this.price != 0) {
            g.drawImage(ListPanel.coinIcon, GameCanvas.centerX - 26, top + 37, 0);
            FontRenderer.smallFont.drawString(g, new StringBuffer(String.valueOf(this.price)).toString(), GameCanvas.centerX - 8, top + 40, 0, FontRenderer.labelFont);
         }

         TrainingScene.drawBarFrame(TrainingScene.barFrameLeft, TrainingScene.barFrameMiddle, TrainingScene.barFrameRight, GameCanvas.centerX - 25, top + 55, 50, g);
         // The bar is 50 px wide and the fill is half of team A's percentage, so 70% fills 35 px.
         TrainingScene.drawBarFill(TrainingScene.barFillLeft, TrainingScene.barFillMiddle, TrainingScene.barFillRight, GameCanvas.centerX - 25, top + 55, 50, teamAPercent >> 1, g);
         // Two device classes get the plain drawString without the shadow font.
         if (Device.current != Device.lowEnd && Device.current != Device.noOutline) {
            FontRenderer.highlightFont.drawString(g, new StringBuffer(String.valueOf(teamAPercent)).toString(), GameCanvas.centerX - 27, top + 52, 1, FontRenderer.shadowFont);
            FontRenderer.alternateFont.drawString(g, new StringBuffer(String.valueOf(teamBPercent)).toString(), GameCanvas.centerX + 27, top + 52, 0, FontRenderer.shadowFont);
         } else {
            FontRenderer.highlightFont.drawString(g, new StringBuffer(String.valueOf(teamAPercent)).toString(), GameCanvas.centerX - 27, top + 52, 1);
            FontRenderer.alternateFont.drawString(g, new StringBuffer(String.valueOf(teamBPercent)).toString(), GameCanvas.centerX + 27, top + 52, 0);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.drawSlots(g, this.panelX, this.panelY);
      // Drops any remaining translation and resets the clip so that the chat log and icons are
      // placed in full-screen coordinates.
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      TrainingScene.drawChatLog(g);
      if (GameCanvas.isEmptyView) {
         g.drawImage(chatIcon, 10, 10, 0);
      }

      // Draws a count badge near the top-right corner whenever the battle scene reports pending
      // items and is not skipping setup.
      if (GameCanvas.battleScene.pendingCount > 0 && !GameCanvas.battleScene.skipSetup) {
         g.drawImage(chatIcon, GameCanvas.screenWidth - 5, 45, 24);
         FontRenderer.textFont.drawString(g, new StringBuffer(String.valueOf(GameCanvas.battleScene.pendingCount)).toString(), GameCanvas.screenWidth - 28, 47, 1, FontRenderer.labelFont);
      }

      // Called last so that the base class draws its command bar over the room.
      super.paint(g);
   }

   /**
    * Both percentages are first reset to 0, so a total of zero leaves the bar empty; a null player
    * array leaves the previous values in place. Integer division truncates: A 1 and B 2 give 33
    * and 66, which together make 99.
    */
   public static void updateScores() {
      if (BattleField.players == null) {
         return;
      }

      totalCount = 0;
      teamAPercent = 0;
      teamBPercent = 0;

      int slot;
      for (slot = 0; slot < 8; slot++) {
         Boss player;
         if ((player = BattleField.players[slot]) != null && (player == null || player.isConfirmed != -1)) {
            totalCount += player.smCount;
         }
      }

      if (totalCount == 0) {
         return;
      } else {
         for (slot = 0; slot < 8; slot++) {
            Boss player;
            if ((player = BattleField.players[slot]) != null && (player == null || player.isConfirmed != -1)) {
               if (slot % 2 == 0) {
                  teamAPercent += player.smCount;
               } else {
                  teamBPercent += player.smCount;
               }
            }
         }

         teamAPercent = teamAPercent * 100 / totalCount;
         teamBPercent = teamBPercent * 100 / totalCount;
      }
   }

   public static void resetRoom() {
      // Clears the loaded map caches and then reloads terrain for the currently selected map.
      MapLoader.mapImages.removeAllElements();
      MapLoader.maps.removeAllElements();
      TrainingScene.terrain.load(selectedSlot);
      MathUtil.reset();
   }

   /**
    * Prepares the room whenever it becomes the current screen. It resets the camera and any open
    * dialogs, loads the background for selectedSlot, resets the battle scene and per-player state,
    * and lays the slots out again before super.enter.
    */
   public final void enter() {
      Camera.cameraY = 0;
      Camera.cameraX = 0;
      MainMenu.instance = null;
      TrainingScene.inTrainingMode = false;
      // The chat log is cleared only when the pending task is the object returned by
      // MainMenu.getInstance().
      if (GameCanvas.pendingTask == MainMenu.getInstance()) {
         TrainingScene.chatLog.removeAllElements();
      }

      GameCanvas.closeDialog();
      MessageBox.hide();
      Boss.inBattle = false;
      if (GameCanvas.trainingScene != null) {
         TrainingScene scene = GameCanvas.trainingScene;
         TrainingScene.releaseCaches();
      }

      Background.load(MapLoader.getMap(selectedSlot).backgroundId);
      MathUtil.reset();
      GameCanvas.battleScene.reset();

      for (int index = 0; index < BattleField.players.length; index++) {
         if (BattleField.players[index] != null) {
            BattleField.players[index].turnCounter = 0;
         }
      }

      // In mode 7 the players' finished flags carry over; in every other mode they are cleared.
      if (gameMode != 7) {
         for (int slot = 0; slot < 8; slot++) {
            Boss player;
            if ((player = BattleField.players[slot]) != null && player.isConfirmed != -1) {
               player.finished = false;
            }
         }
      }

      // Recomputed here because screen metrics read by layoutSlots may differ from those at
      // construction.
      this.layoutSlots();

      // Per-match statistics are zeroed for every occupied slot.
      for (int slot = 0; slot < 8; slot++) {
         Boss player;
         if ((player = BattleField.players[slot]) != null && player.isConfirmed != -1) {
            player.damageTotal = 0;
            player.shotCount = 0;
            player.hitCount = 0;
         }
      }

      super.enter();
      MainMenu.getInstance();
      MainMenu.prepare();
   }

   /**
    * Draws one frame per item slot, 30 px apart and centred on each point. Each icon is clipped to
    * the 22 by 22 box inside its frame, and the clip is restored after each icon. Type 5 items are
    * drawn 11 px to the right with anchor 10, all others centred.
    */
   private void drawSlots(ScaledGraphics g, int x, int y) {
      for (int slot = 0; slot < Boss.itemSlots.length; slot++) {
         g.drawImage(TrainingScene.slotImage, x + slot * 30, y, 3);
         if (Boss.itemSlots[slot] != null) {
            g.setClip(x + slot * 30 - 11, y - 11, 22, 22);
            if (Boss.itemSlots[slot].info.type == 5) {
               ImageCache.drawSmall(g, Boss.itemIcons[slot], x + slot * 30 + 11, y, 0, 10, true);
            } else {
               ImageCache.drawSmall(g, Boss.itemIcons[slot], x + slot * 30, y, 0, 3, true);
            }

            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         }
      }
   }

   /**
    * Also marks the host's entry ready, which update and paint rely on to show the host label and
    * start command.
    */
   public final void setHostId(int playerId) {
      this.hostId = playerId;

      for (int index = 0; index < BattleField.players.length; index++) {
         Boss player;
         if ((player = BattleField.players[index]) != null && player.isConfirmed == this.hostId) {
            player.isReady = true;
         }
      }
   }

   /**
    * Ids not found in any slot are ignored. The bubble is placed 40 px above the speaker's slot,
    * and MessageBox2.show receives 90 as its first argument.
    */
   public final void showBubble(int playerId, String text, int duration) {
      int index;
      if ((index = findPlayerIndex(playerId)) == -1) {
         return;
      }

      MessageBox2 bubble;
      (bubble = new MessageBox2()).show(90, this.slotX[index], this.slotY[index] - 40, text);
   }

   /**
    * Frees every slot holding the id, not only the first, by setting isConfirmed to -1, the name
    * to empty and the ready flag to false.
    */
   public static void clearPlayer(int playerId) {
      for (int index = 0; index < BattleField.players.length; index++) {
         Boss player;
         if ((player = BattleField.players[index]) != null && player.isConfirmed == playerId) {
            player.isConfirmed = -1;
            player.playerName = "";
            player.isReady = false;
         }
      }
   }

   /**
    * Resets the room so that only the host counts as ready.
    */
   public final void updateReadyFlags() {
      for (int index = 0; index < BattleField.players.length; index++) {
         Boss player;
         if ((player = BattleField.players[index]) != null) {
            if (player.isConfirmed == this.hostId) {
               player.isReady = true;
            } else {
               player.isReady = false;
            }
         }
      }
   }

   /**
    * Applies to every slot holding the id.
    */
   public static void setReady(int playerId, boolean ready) {
      for (int index = 0; index < BattleField.players.length; index++) {
         Boss player;
         if ((player = BattleField.players[index]) != null && player.isConfirmed == playerId) {
            player.isReady = ready;
         }
      }
   }

   /**
    * Any price change unreadies every entry, including the host, so players must confirm again
    * under the new price. action 1007 then compares money against it.
    */
   public final void setPrice(int value) {
      this.price = value;

      for (int index = 0; index < BattleField.players.length; index++) {
         if (BattleField.players[index] != null) {
            BattleField.players[index].isReady = false;
         }
      }
   }

   public static void onInit() {
   }

   /**
    * Codes -1 to -7 are treated as soft or navigation keys and never open the chat dialog.
    */
   public static boolean isSoftKey(int keyCode) {
      return keyCode == -1
         || keyCode == -2
         || keyCode == -3
         || keyCode == -4
         || keyCode == -5
         || keyCode == -6
         || keyCode == -7;
   }

   public final void keyPressed(int keyCode) {
      // Any other key opens the chat dialog and passes the key on, so the first character typed is
      // not lost. Key 10 is excluded, as is any key pressed while a menu or dialog is open or
      // setup is skipped. This path reuses the existing inputDialog rather than creating a new
      // one.
      if (!GameCanvas.scrollMenu.visible && !GameCanvas.battleScene.skipSetup && keyCode != 10 && GameCanvas.activeDialog == null && !isSoftKey(keyCode)) {
         GameCanvas.inputDialog.setupWithType("Chat", new Button(Strings.send(), this, 1, null), new Button(Strings.cancel(), this, 2, null), 0);
         GameCanvas.inputDialog.activate();
         GameCanvas.inputDialog.cardField.keyPressed(keyCode);
         if (GameCanvas.isEmptyView && ScaledGraphics.scale > 1) {
            GameCanvas.inputDialog.cardField.focus();
         }
      }

      super.keyPressed(keyCode);
   }

   /**
    * Each code is tested by its own if, not else-if, and returns happen only in a few refusal
    * cases. Several codes chain: 1001 opens the menu, 1027 leads to 1026, 1028 and 1029, 1026
    * leads to 2001 to 2011, and 1029 leads to 1022 to 1025. The dialogs from 1028 and 1030 confirm
    * with 1020 or 1021 and cancel with 1019.
    */
   public final void onResult(int action, Object data) {
      ItemList list;
      if (action == 1) {
         this.sendChat();
      }

      if (action == 2) {
         GameCanvas.closeDialog();
      }

      if (action == 1001) {
         list = new ItemList("do show menu pre");
         // The host on a non-touch layout gets the kick command here; on touch the same command
         // comes from tapping the top-centre box.
         if (this.hostId == MyMidlet.localPlayer.isConfirmed && !GameCanvas.isEmptyView) {
            list.addElement(this.kickCommand);
         }

         Button settingsButton = new Button(Strings.settings(), this, 1027, null);
         Button kickButton = new Button("Kick..", this, 1031, null);
         // Invite is offered to the host at any time, and to others only while not ready.
         if (!BattleField.players[TrainingScene.localIndex].isReady || this.hostId == MyMidlet.localPlayer.isConfirmed) {
            list.addElement(this.inviteCommand);
         }

         if (this.hostId == MyMidlet.localPlayer.isConfirmed) {
            list.addElement(settingsButton);
         }

         // Stops at the first other occupied slot; fire friend and the kick list are offered only
         // when one exists.
         boolean hasOthers = false;
         for (int index = 0; index < BattleField.players.length; index++) {
            Boss player;
            if ((player = BattleField.players[index]) != null && player.isConfirmed != MyMidlet.localPlayer.isConfirmed && player.isConfirmed != -1) {
               hasOthers = true;
               break;
            }
         }

         if (hasOthers) {
            list.addElement(this.fireCommand);
         }

         if (!GameCanvas.isEmptyView) {
            list.addElement(new Button(Strings.shop(), this, 2000, null));
         }

         if (hasOthers && this.hostId == MyMidlet.localPlayer.isConfirmed) {
            list.addElement(kickButton);
         }

         if (!GameCanvas.isEmptyView) {
            list.addElement(this.exitCommand);
         }

         (GameCanvas.scrollMenu = new ScrollMenu()).show(list);
      }

      if (action == 1002) {
         this.sendChat();
      }

      if (action == 1003) {
         Session.get().requestInviteList();
         MessageBox.showWaiting();
      }

      // Lists every other occupied player; picking one sends action 1016 with that Boss.
      if (action == 1004) {
         ItemList friends = new ItemList("do fire friend");

         for (int index = 0; index < BattleField.players.length; index++) {
            Boss player;
            if ((player = BattleField.players[index]) != null && player.isConfirmed != MyMidlet.localPlayer.isConfirmed && player.isConfirmed != -1) {
               friends.addElement(new Button(player.playerName, this, 1016, player));
            }
         }

         GameCanvas.scrollMenu.show(friends);
      }

      if (action == 1005) {
         GameCanvas.battleScene.openControlPanel();
         GameCanvas.battleScene.show();
      }

      if (action == 1006) {
         Session.get().requestJoin(true, -1);
         GameCanvas.showMessage(Strings.searching());
      }

      // Ignored while actionDelay is running. Becoming ready requires money of at least the price:
      // with price 500 and money 300, only a message is shown and nothing is sent. Only the
      // become-ready path starts the 30-frame delay; unready is sent at once.
      if (action == 1007) {
         if (this.actionDelay == 0) {
            boolean becomeReady;
            if (becomeReady = !BattleField.players[TrainingScene.localIndex].isReady) {
               if (MyMidlet.localPlayer.money < this.price) {
                  GameCanvas.showMessage(Strings.notEnoughMoney());
               } else {
                  this.actionDelay = 30;
                  MessageBox.showWaiting();
                  Session.get().sendReady(becomeReady);
               }
            } else {
               MessageBox.showWaiting();
               Session.get().sendReady(becomeReady);
            }
         }
      }

      if (action == 1008) {
         for (int index = 0; index < BattleField.players.length; index++) {
            Boss player;
            if ((player = BattleField.players[index]) != null && player.isConfirmed != MyMidlet.localPlayer.isConfirmed && player.isConfirmed != -1) {
               boolean ready = player.isReady;
            }

            if (player != null) {
               int playerId = player.isConfirmed;
            }
         }

         // Shows the waiting box before asking the session to start the game.
         MessageBox.showWaiting();
         Session.get().startGame();
      }

      if (action == 1009) {
         Boss self;
         // A non-host who is ready cannot leave; the host can leave at any time.
         if ((self = BattleField.players[TrainingScene.localIndex]).isReady && self.isConfirmed != this.hostId) {
            GameCanvas.showMessage(Strings.cannotExitWhileReady());
            return;
         }

         // Sets the static flag, leaves the room through the session, then returns to the main
         // menu and clears the map caches.
         exitRequested = true;
         Session.get().leaveRoom();
         MainMenu.getInstance().enter();
         MapLoader.mapImages.removeAllElements();
         MapLoader.maps.removeAllElements();
         MathUtil.reset();
      }

      if (action == 1011) {
         Session.get().sendInvite((byte)0, -1);
         MessageBox.showWaiting();
      }

      if (action == 1012) {
         GameCanvas.battleScene.clearSelections();
         GameCanvas.battleScene.show();
      }

      if (action == 1013) {
         // Screens wider than two list cells get the full backpack together with a new ListPanel;
         // narrower screens get the compact view.
         if (GameCanvas.screenWidth > 2 * ListPanel.cellWidth) {
            GameCanvas.battleScene.openBackpack();
            GameCanvas.battleScene.show();
            (GameCanvas.listPanel = new ListPanel()).loadItems();
            GameCanvas.listPanel.show();
         } else {
            GameCanvas.battleScene.openBackpackCompact();
            GameCanvas.battleScene.show();
         }
      }

      if (action == 1014) {
         // Wraps the map index: with slotLimit 3, index 0 goes to 2.
         if (selectedSlot > 0) {
            selectedSlot--;
         } else {
            selectedSlot = (byte)(this.slotLimit - 1);
         }
      }

      if (action == 1015) {
         // Wraps the other way: with slotLimit 3, index 2 goes to 0.
         if (selectedSlot < this.slotLimit - 1) {
            selectedSlot++;
         } else {
            selectedSlot = 0;
         }
      }

      if (action == 1016) {
         Boss target = (Boss)data;
         Session.get().sendInvite((byte)1, target.isConfirmed);
         MessageBox.showWaiting();
      }

      if (action == 1017) {
         Boss target;
         // Ready players cannot be kicked; only a message is shown and nothing is sent.
         if ((target = (Boss)data).isReady) {
            GameCanvas.showMessage(Strings.cannotKickReady());
            return;
         }

         Session.get().kickPlayer(target.isConfirmed);
      }

      if (action == 1018) {
         try {
            int bet;
            // A negative amount returns early with the dialog still open. Non-numeric text throws
            // NumberFormatException, which the catch below swallows.
            if ((bet = Integer.parseInt(GameCanvas.inputDialog.cardField.text())) < 0) {
               return;
            }

            GameCanvas.closeDialog();
            // Amounts over the player's money show the limit and send nothing.
            if (bet > MyMidlet.localPlayer.money) {
               GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.moneyLimit())).append(MyMidlet.localPlayer.money).toString());
               return;
            }

            Session.get().setBet(bet);

            // After a bet change everyone must ready up again, as in setPrice.
            for (int index = 0; index < BattleField.players.length; index++) {
               if (BattleField.players[index] != null) {
                  BattleField.players[index].isReady = false;
               }
            }
         } catch (Exception e) {
         }
      }

      if (action == 1019) {
         GameCanvas.closeDialog();
      }

      if (action == 1020) {
         Session.get().setPassword(GameCanvas.inputDialog.cardField.text());
         GameCanvas.showMessage(Strings.passwordSet());
      }

      if (action == 1021) {
         // An empty name is ignored and the dialog stays open.
         if (GameCanvas.inputDialog.cardField.text().equals("")) {
            return;
         }

         String roomName = GameCanvas.inputDialog.cardField.text();
         Session.get().setRoomName(roomName);
         ListPanel.activeTitle = roomName;
         GameCanvas.showMessage(Strings.roomNameSet());
      }

      // Codes 1022 to 1025 set 8, 6, 4 and 2 players, matching the "4 vs 4" to "1 vs 1" labels
      // built in action 1029.
      if (action == 1022) {
         Session.get().setMaxPlayers(8);
      }

      if (action == 1023) {
         Session.get().setMaxPlayers(6);
      }

      if (action == 1024) {
         Session.get().setMaxPlayers(4);
      }

      if (action == 1025) {
         Session.get().setMaxPlayers(2);
      }

      // Bet choices depend on gameMode. Modes 2 and 3 share codes 2009 to 2011, and any other mode
      // shows an empty list.
      if (action == 1026) {
         list = new ItemList("menu");
         if (gameMode == 0) {
            list.addElement(new Button(new StringBuffer("100\n").append(Strings.currency()).toString(), this, 2001, null));
            list.addElement(new Button(new StringBuffer("200\n").append(Strings.currency()).toString(), this, 2002, null));
            list.addElement(new Button(new StringBuffer("500\n").append(Strings.currency()).toString(), this, 2003, null));
            list.addElement(new Button(new StringBuffer("1000\n").append(Strings.currency()).toString(), this, 2004, null));
         }

         if (gameMode == 1) {
            list.addElement(new Button(new StringBuffer("1000\n").append(Strings.currency()).toString(), this, 2005, null));
            list.addElement(new Button(new StringBuffer("2000\n").append(Strings.currency()).toString(), this, 2006, null));
            list.addElement(new Button(new StringBuffer("5000\n").append(Strings.currency()).toString(), this, 2007, null));
            list.addElement(new Button(new StringBuffer("10000\n").append(Strings.currency()).toString(), this, 2008, null));
         }

         if (gameMode == 2) {
            list.addElement(new Button(new StringBuffer("10000\n").append(Strings.currency()).toString(), this, 2009, null));
            list.addElement(new Button(new StringBuffer("20000\n").append(Strings.currency()).toString(), this, 2010, null));
            list.addElement(new Button(new StringBuffer("50000\n").append(Strings.currency()).toString(), this, 2011, null));
         }

         if (gameMode == 3) {
            list.addElement(new Button(new StringBuffer("10000\n").append(Strings.currency()).toString(), this, 2009, null));
            list.addElement(new Button(new StringBuffer("20000\n").append(Strings.currency()).toString(), this, 2010, null));
            list.addElement(new Button(new StringBuffer("50000\n").append(Strings.currency()).toString(), this, 2011, null));
         }

         GameCanvas.scrollMenu.show(list);
      }

      // Opens a new dialog of type 3; confirming sends 1020 and cancelling sends 1019.
      if (action == 1028) {
         (GameCanvas.inputDialog = new CardInputDialog()).setupWithType(Strings.password(), new Button("", this, 1020, null), new Button("", this, 1019, null), 3);
         GameCanvas.inputDialog.activate();
         if (GameCanvas.isEmptyView && ScaledGraphics.scale > 1) {
            GameCanvas.inputDialog.cardField.focus();
         }
      }

      if (action == 1029) {
         list = new ItemList(" do set max player");
         list.addElement(new Button("4 vs 4", this, 1022, null));
         list.addElement(new Button("3 vs 3", this, 1023, null));
         list.addElement(new Button("2 vs 2", this, 1024, null));
         list.addElement(new Button("1 vs 1", this, 1025, null));
         GameCanvas.scrollMenu.show(list);
      }

      if (action == 1030) {
         // Reuses the existing inputDialog; confirming sends 1021 and cancelling sends 1019.
         GameCanvas.inputDialog.setupWithType(Strings.roomName(), new Button("", this, 1021, null), new Button("", this, 1019, null), 0);
         GameCanvas.inputDialog.activate();
         if (GameCanvas.isEmptyView && ScaledGraphics.scale > 1) {
            GameCanvas.inputDialog.cardField.focus();
         }
      }

      // Settings menu, which only the host reaches through action 1001.
      if (action == 1027) {
         list = new ItemList("action 1027");
         list.addElement(new Button(Strings.bet(), this, 1026, null));
         list.addElement(new Button(Strings.password(), this, 1028, null));
         list.addElement(new Button(Strings.maxPlayers(), this, 1029, null));
         GameCanvas.scrollMenu.show(list);
      }

      if (action == 1031) {
         this.openKickList();
      }

      if (action == 1032) {
         this.showViewMenu();
      }

      if (action == 1033) {
         Session.get().refreshRoom();
      }

      // Behaves the same as action 1012: it clears the battle scene's selections and shows it.
      if (action == 2000) {
         GameCanvas.battleScene.clearSelections();
         GameCanvas.battleScene.show();
      }

      // Fixed bets. Codes 2004 and 2005 both send 1000, and 2008 and 2009 both send 10000, because
      // the same amounts appear in two modes' lists.
      if (action == 2001) {
         Session.get().setBet(100);
      }

      if (action == 2002) {
         Session.get().setBet(200);
      }

      if (action == 2003) {
         Session.get().setBet(500);
      }

      if (action == 2004) {
         Session.get().setBet(1000);
      }

      if (action == 2005) {
         Session.get().setBet(1000);
      }

      if (action == 2006) {
         Session.get().setBet(2000);
      }

      if (action == 2007) {
         Session.get().setBet(5000);
      }

      if (action == 2008) {
         Session.get().setBet(10000);
      }

      if (action == 2009) {
         Session.get().setBet(10000);
      }

      if (action == 2010) {
         Session.get().setBet(20000);
      }

      if (action == 2011) {
         Session.get().setBet(50000);
      }
   }
}
