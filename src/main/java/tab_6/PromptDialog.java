/*
 * Bottom-of-screen popup that shows a wrapped message, one or two NameBox text fields, and OK and
 * back menu items. showPrompt builds a two-field form, with serialField 30 pixels above cardField
 * and shown first. showPromptWithType uses cardField alone with a caller-chosen input type and
 * clears serialField. After one of these, activate shows the fields and makes this the current
 * popup. update, onKey and draw then pass frames, keys and painting to whichever fields exist
 * before calling the Screen base.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public final class PromptDialog extends Screen
{
   public NameBox cardField;
   public NameBox serialField;
   private String[] lines;
   private MenuItem okTarget;
   private int offsetY;

   public PromptDialog() {
      // Touch layouts lift the fields, frame and message text by 15 pixels.
      this.offsetY = ImageLoader.isTouchDevice ? 15 : 0;
      this.cardField = new NameBox();
      this.cardField.width = ImageLoader.screenWidth - 70;
      if (this.cardField.width > 300) {
         this.cardField.width = 300;
      }

      // Subtraction binds before the shift, so this centres the field: a 480-wide screen gives
      // width 300 (410 capped) and x (480 - 300) >> 1 = 90.
      this.cardField.x = ImageLoader.screenWidth - this.cardField.width >> 1;
      this.cardField.y = ImageLoader.screenHeight - Layout.contentY - 58 - this.offsetY;
      this.cardField.padding = Layout.contentY + 2;
      this.cardField.visible = true;
      this.cardField.okButton.left = ImageLoader.screenWidth / 2 + 5;
      this.cardField.okButton.top = this.cardField.y + 40;
      if (!ImageLoader.isTouchDevice) {
         // Without touch, the field's own OK button becomes the active soft key; update later
         // swaps it depending on the typed text.
         this.thirdPiece = this.cardField.okButton;
      }

   }

   public final void showPrompt(String message, MenuItem okItem, MenuItem backItem) {
      this.cardField.title = "Mã thẻ";
      this.cardField.setText("");
      this.cardField.inputType = 1;
      this.serialField = new NameBox();
      this.serialField.title = "Số seri";
      this.serialField.inputType = 3;
      this.serialField.width = this.cardField.width;
      this.serialField.padding = this.cardField.padding;
      this.serialField.x = this.cardField.x;
      this.serialField.y = this.cardField.y - 30;
      this.serialField.visible = true;
      // Only one field starts visible; update flips both flags together, so exactly one of the two
      // receives keys.
      this.cardField.visible = false;
      this.serialField.okButton.left = ImageLoader.screenWidth / 2 + 5;
      this.serialField.okButton.top = this.cardField.y + 40;
      if (!ImageLoader.isTouchDevice) {
         this.thirdPiece = this.serialField.okButton;
      }

      // An empty back caption is replaced with the default text before display.
      if (backItem.caption.equals("")) {
         backItem.caption = Strings.getDefaultButtonText();
      }

      this.lines = Fonts.lineFont.wrap(message, ImageLoader.screenWidth - 40);
      if (ImageLoader.isTouchDevice) {
         okItem.left = ImageLoader.screenWidth / 2 - 80;
         okItem.top = this.cardField.y + 40;
         backItem.left = ImageLoader.screenWidth / 2 + 5;
         backItem.top = okItem.top;
      }

      // Kept so update can offer the back item whenever the card field is empty.
      this.okTarget = backItem;
      this.secondPiece = okItem;
      // The OK item's caption is overwritten with "OK" whatever the caller set.
      this.secondPiece.caption = "OK";
   }

   public final void showPromptWithType(String message, MenuItem okItem, MenuItem backItem, int inputType) {
      // A null serialField makes every other method skip the second field and shrinks the drawn
      // frame.
      this.serialField = null;
      this.cardField.visible = true;
      this.cardField.title = "";
      this.cardField.setText("");
      this.cardField.inputType = inputType;
      if (backItem.caption.equals("")) {
         backItem.caption = Strings.getDefaultButtonText();
      }

      this.lines = Fonts.lineFont.wrap(message, ImageLoader.screenWidth - 40);
      if (ImageLoader.isTouchDevice) {
         okItem.left = ImageLoader.screenWidth / 2 - 80;
         okItem.top = this.cardField.y + 40;
         backItem.left = ImageLoader.screenWidth / 2 + 5;
         backItem.top = okItem.top;
      }

      this.okTarget = backItem;
      this.secondPiece = okItem;
      this.secondPiece.caption = "OK";
   }

   public final void draw(Graphics2 g) {
      // The frame grows 30 pixels upward when the serial field exists; e.g. a 320-high non-touch
      // screen with two fields gives top 320 - 105 - 30 = 185 and height 65 + 30 = 95.
      Layout.drawFrameAlt(g, this.cardField.x - 10, ImageLoader.screenHeight - 105 - this.offsetY - (this.serialField != null ? 30 : 0), this.cardField.width + 20, (ImageLoader.isTouchDevice ? 85 : 65) + (this.serialField != null ? 30 : 0));
      // Message lines start half their block above screenHeight - 95; e.g. three lines of height
      // 14 with two fields on a 320-high screen start at 320 - 95 - 14 - 30 = 181.
      int textY = ImageLoader.screenHeight - 45 - 50 - (this.lines.length >> 1) * Fonts.lineFont.getLineHeight() - (this.serialField != null ? 30 : 0);

      for (int i = 0; i < this.lines.length; ++i) {
         Fonts.textDrawer.drawString(g, this.lines[i], ImageLoader.centerX, textY - this.offsetY, 2);
         textY += Fonts.lineFont.getLineHeight();
      }

      if (this.serialField != null) {
         this.serialField.paint(g);
      }

      this.cardField.paint(g);
      super.draw(g);
   }

   public final void onKey(int keyCode) {
      // Keys go only to visible fields, so in two-field mode typing reaches the field currently
      // shown.
      if (this.cardField.visible) {
         this.cardField.onKey(keyCode);
      }

      if (this.serialField != null && this.serialField.visible) {
         this.serialField.onKey(keyCode);
      }

      super.onKey(keyCode);
   }

   public final void update() {
      // Only cardField text is checked, even while the serial field is the one shown.
      if (this.cardField.getText().equals("")) {
         this.thirdPiece = this.okTarget;
      } else {
         this.thirdPiece = this.cardField.okButton;
      }

      if (this.serialField != null) {
         // Key slots 2 and 8 each swap which field is visible; clearing the flag keeps one press
         // from swapping again on the next frame.
         if (ImageLoader.keyPressed[2]) {
            ImageLoader.keyPressed[2] = false;
            this.cardField.visible = !this.cardField.visible;
            this.serialField.visible = !this.serialField.visible;
         } else if (ImageLoader.keyPressed[8]) {
            ImageLoader.keyPressed[8] = false;
            this.cardField.visible = !this.cardField.visible;
            this.serialField.visible = !this.serialField.visible;
         }

         this.serialField.update();
      }

      this.cardField.update();
      super.update();
   }

   public final void activate() {
      this.cardField.show();
      if (this.serialField != null) {
         this.serialField.show();
      }

      ImageLoader.currentPopup = this;
   }
}
