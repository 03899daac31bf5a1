/*
 * Pairs an image id with its image and a 12 by 12 sprite sheet cut from it, for the effect pools
 * searched by id.
 */
package tab_5;

import javax.microedition.lcdui.Image;

public final class ImageSlot {
   public int imageId;
   public Image image;
   public SpriteSheet sprite;

   public ImageSlot(int imageId, Image image) {
      this.imageId = imageId;
      this.image = image;
      this.sprite = new SpriteSheet(image, 12, 12);
   }
}
