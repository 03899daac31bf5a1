/*
 * Builds the single current message box, sized from the screen and the text, and adds it to the
 * shared actors list; as a ResultListener it handles opening a link and closing.
 */
package tab_1;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

public final class InfoDialog extends Actor implements ResultListener {
   public String[] lines;
   public int displayTime;
   public int scrollstep;
   public int boxWidth = 100;
   public int offsetX;
   public int offsetY;
   public int boxHeight;
   public static InfoDialog current;
   private static ScrollController scroller;
   public static int selected;
   public static int focusIndex;
   public int state;

   public static void show(String text, int type) {
      current = new InfoDialog();
      scroller = null;
      // Screen width minus 30 and any active side panel, capped at 320; short text forces 60 and a
      // 128-wide screen forces 128. E.g. a 240-wide screen with no panel gives 210.
      current.boxWidth = Game.screenWidth - 30 - (Game.sidePanel.active3?Game.sidePanel.viewWidth:0);
      if(current.boxWidth > 320) {
         current.boxWidth = 320;
      }

      if(text.length() < 10) {
         current.boxWidth = 60;
      }

      if(Game.screenWidth == 128) {
         current.boxWidth = 128;
      }

      current.lines = Fonts.wrapper.wrapText(text, current.boxWidth - (7 + 3));
      current.displayTime = 100000;
      // scrollstep is 0 on a new dialog, so height is 25 plus 12 for each line, e.g. 3 lines give
      // 61.
      current.boxHeight = 15 - current.scrollstep + current.lines.length * 12 + 10;
      actors.addElement(current);
      focusIndex = -1;
   }

   // 1000: open the given link and exit, 1001: close the dialog
   public final void onResult(int code, Object data) {
      if(code == 1000) {
         try {
            MyMidlet.instance.platformRequest((String)data);
         } catch (Exception e2) {
            e2.printStackTrace();
         }

         // Exits even when the platform request throws.
         MyMidlet.instance.notifyDestroyed();
         Game.quit();
      }

      if(code == 1001) {
         scroller = null;
         current = null;
      }

   }
}
