/*
 * Particles fall in one of two styles chosen by type, 1 or 3; other types build particles but
 * neither draw nor update them. Positions are kept in tenths of a pixel and divided by 10 against
 * the camera. update moves each particle by its own speed plus TrainingScene's wind and respawns
 * any that leave the view, and draw paints them from shared SpriteSheets that the constructor
 * builds on first use.
 */
package tab_6;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class ParticleField
  extends Drawable
{
  private static SpriteSheet cobaySprite = null;
  private static SpriteSheet snowSprite = null;
  private static Image snowImage = ImageLoader.loadImage("/tuyet.png");
  private static Image cobayImage = ImageLoader.loadImage("/cobay.png");
  private byte type = 0;
  private int count = 0;
  private Vector particles = new Vector();

  public ParticleField(byte type, int count)
  {
    this.type = type;
    this.count = count;
    switch (type)
    {
    default:
      break;
    case 3:
      if (snowSprite == null)
        snowSprite = new SpriteSheet(snowImage, 5, 5);
      break;
    case 1:
      // This sets both the parameter and this.count, so the loop builds ten particles and draw
      // and update read entries up to this.count.
      this.count = count = 10;
      if (cobaySprite == null)
        cobaySprite = new SpriteSheet(cobayImage, 16, 10);
      break;
    }
    int i = 0;
    while (i < count)
    {
      // randomInt can be negative, so the start x falls on a 5-pixel grid within screenWidth + 40
      // on either side of cameraX - 20.
      Particle particle = new Particle((Camera.cameraX - 20 + MathUtil.randomInt((ImageLoader.screenWidth + 40) / 5) * 5) * 10, (Camera.cameraY - 20 + MathUtil.randomInt(ImageLoader.screenHeight / 5) * 5) * 10);
      if (type == 3)
      {
        if (this == TrainingScene.effectLayerB)
          particle.variant = 0;
        else
          particle.variant = (MathUtil.randomInt(2) + 1);
      }
      else
        particle.variant = MathUtil.randomInt(4);
      // randomInt(3) is -2 to 2, so frameCount is 8, 12, 16, 20 or 24, always divisible by 4 for
      // draw's frame split.
      particle.frameCount = (16 + (MathUtil.randomInt(3) << 2));
      particle.drift = MathUtil.randomRange(-1, 1);
      particle.frame = MathUtil.randomInt(particle.frameCount);
      this.particles.addElement(particle);
      i++;
    }
  }

  public final void draw(Graphics2 g)
  {
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    // The clip reaches 200 pixels above the screen, the height update allows above the camera
    // before it respawns a particle.
    g.setClip(0, -200, ImageLoader.screenWidth, 200 + ImageLoader.screenHeight);
    switch (this.type)
    {
    default:
      return;
    case 1:
      for (int i = 0; i < this.count; i++)
      {
        Particle particle = (Particle)this.particles.elementAt(i);
        // Splits one cycle into four frames: frameCount 20 and frame 13 give 2, while a start
        // frame of -5 or less gives an index that drawFrame skips.
        cobaySprite.drawFrame(particle.frame / (particle.frameCount / 4), particle.x / 10 - Camera.cameraX, particle.y / 10 - Camera.cameraY, 0, 3, g, false);
      }
      return;
    case 3:
      for (int j = 0; j < this.count; j++)
      {
        Particle particle = (Particle)this.particles.elementAt(j);
        if (particle.variant > 0)
        {
          // parallax offset depends on the particle's depth layer
          int k = (2 - particle.variant) * 20 * Camera.cameraX / 120;
          k -= Camera.cameraX;
          snowSprite.drawFrame(particle.variant, particle.x / 10 + k, particle.y / 10 - Camera.cameraY, 2, 0, g, false);
        }
      }
      return;
    }
  }

  public final void update()
  {
    switch (this.type)
    {
    default:
      return;
    case 1:
    {
      // Wind angles strictly between 90 and 270 push left by 15 tenths per update; windPower / 8
      // adds to the fall.
      boolean windLeft = (TrainingScene.windAngle > 90) && (TrainingScene.windAngle < 270);
      int windShift = TrainingScene.windPower >> 3;
      for (int m = 0; m < this.count; m++)
      {
        Particle particle = (Particle)this.particles.elementAt(m);
        particle.y += windShift + 10;
        particle.x += particle.drift * 10 + (windLeft ? -15 : 15);
        particle.frame += 1;
        if (particle.frame >= particle.frameCount)
          particle.frame = 0;
        // The bottom cutoff rises 40 pixels for each variant below 3, so variant 0 leaves 120
        // pixels above the screen bottom.
        if ((particle.y / 10 > Camera.cameraY + ImageLoader.screenHeight - (3 - particle.variant) * 40) || (particle.y / 10 < Camera.cameraY - 200) || (particle.x / 10 < Camera.cameraX - ImageLoader.margin) || (particle.x / 10 > Camera.cameraX + ImageLoader.screenWidth + ImageLoader.margin))
        {
          if (particle.y / 10 > 24)
          {
            int sparkX = particle.x / 10 + Camera.cameraX;
            int sparkY = particle.y / 10 + Camera.cameraY;
            Particle spark = new Particle(sparkX, sparkY);
            spark.frameCount = 200;
            MathUtil.randomInt(4);
            new Spark(this, spark, sparkX, sparkY);
          }
          respawn(particle);
        }
      }
      return;
    }
    case 3:
    {
      boolean windLeft = (TrainingScene.windAngle > 90) && (TrainingScene.windAngle < 270);
      int windShift = TrainingScene.windPower >> 3;
      if (this == TrainingScene.effectLayerA)
        windShift = 0;
      for (int i = 0; i < this.count; i++)
      {
        Particle particle = (Particle)this.particles.elementAt(i);
        // Falls 5, 10 or 15 tenths for variants 0 to 2; effectLayerA ignores wind power.
        particle.y += 5 * (particle.variant + 1) + windShift;
        // Addition binds before the shift, so variant 2 drifts 6 tenths plus the wind's 15.
        particle.x += ((particle.variant + 1 << 1) + (windLeft ? -15 : 15));
        if (particle.y / 10 > Camera.cameraY + ImageLoader.screenHeight - (3 - particle.variant) * 30)
          respawn(particle);
        if (particle.y / 10 < Camera.cameraY - 200)
          respawn(particle);
        int i3 = (2 - particle.variant) * 20 * Camera.cameraX / 120;
        // wrap horizontally around the visible area
        if (particle.x / 10 + i3 < Camera.cameraX - 10)
          particle.x += (ImageLoader.screenWidth + 20) * 10;
        if (particle.x / 10 + i3 > Camera.cameraX + ImageLoader.screenWidth + 10)
          particle.x -= (ImageLoader.screenWidth + 20) * 10;
      }
      return;
    }
    }
  }

  private void respawn(Particle particle)
  {
    // Respawns at cameraY - topOffset and rerolls the variant; for type 3 this gives -2 to 2, and
    // only positive variants are drawn.
    particle.x = (Camera.cameraX - 20 + MathUtil.randomInt((ImageLoader.screenWidth + 40) / 5) * 5) * 10;
    particle.y = (Camera.cameraY - ImageLoader.topOffset + MathUtil.randomInt(ImageLoader.screenHeight / 5) * 5) * 10;
    if (this.type == 3)
    {
      particle.variant = MathUtil.randomInt(3);
      return;
    }
    particle.variant = MathUtil.randomInt(4);
  }
}
