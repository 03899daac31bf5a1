/*
 * Counts a turn down one second at a time. setSeconds stores the start value, reset copies it into
 * seconds and restarts counting, and tick, called every frame, decrements once at least 1000 ms
 * have passed. pause ends the local player's turn over the network and stops counting, and render
 * draws the remaining seconds near the top centre of the view.
 */
package tab_1;

import tab_1.coreLG.Game;

public final class CountdownTimer {
   public int seconds;
   private int pendingSeconds;
   private long lastTick;
   private long now;
   private boolean running = true;

   public CountdownTimer() {
      long start = System.currentTimeMillis();
      this.lastTick = start;
      this.now = start;
   }

   public final void setSeconds(byte seconds) {
      this.pendingSeconds = seconds;
   }

   /**
    * A value given to setSeconds takes effect only here, so it is not shown until the next reset.
    */
   public final void reset() {
      this.seconds = this.pendingSeconds;
      new StringBuffer("second= ").append(this.seconds);
      MathUtil.init();
      this.running = true;
   }

   public final void pause() {
      if(PlayerManager.isLocalTurn()) {
         PlayerManager.getLocalPlayer().readyToAct = false;
         NetworkClient.getInstance().endTurn();
         this.running = false;
      }
   }

   public final void tick() {
      if(this.running && !TrainingScreen.trainingMode) {
         this.now = System.currentTimeMillis();
         if(this.now - this.lastTick >= 1000L) {
            --this.seconds;
            if(this.seconds <= -10 && this.seconds % 10 == 0) {
               --this.seconds;
               if(this.seconds < 0) {
                  this.seconds = 0;
               }

               SysUtil.notifyAllLock();
            }

            if(this.seconds < 0) {
               this.seconds = 0;
            }

            // At zero on the play screen lastTick is not advanced, so every later tick passes the
            // 1000 ms check again and keeps clearing the current player's itemCode.
            if(Game.currentScreen == Game.playScreen && this.seconds == 0) {
               if(PlayerManager.getCurrentPlayer() != null && PlayerManager.getCurrentPlayer().itemCode != -1) {
                  PlayerManager.getCurrentPlayer().itemCode = -1;
               }
               return;
            }

            this.lastTick = this.now;
         }

      }
   }

   public final void render(ScaledGraphics g) {
      if(this.running && Game.currentScreen == Game.playScreen) {
         if(this.seconds <= 10) {
            // During the local player's last ten seconds the number is drawn in the small font
            // only when Game.tick % 10 is 6 to 9, which is four frames in ten.
            if(PlayerManager.isLocalTurn()) {
               // blink the last seconds of the local player's turn
               if(Game.tick % 10 > 5) {
                  Fonts.smallFont.drawString(g, Integer.toString(this.seconds), Camera.camX + Game.centerX, Camera.camY + 40, 2, Fonts.font);
               }
               return;
            }
         }

         Fonts.mediumFont.drawString(g, Integer.toString(this.seconds), Camera.camX + Game.centerX, Camera.camY + 40, 2, Fonts.font);
      }
   }

   public final void stop() {
      this.running = false;
   }
}
