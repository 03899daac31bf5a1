/*
 * Simulates and draws falling particles around the camera, in world pixels times 10, so a step of
 * 15 is 1.5 pixels. Kind 1 animates exactly 10 particles from a 16x10 sheet and creates a
 * SplashEffect when one leaves view low enough. Kind 3 uses a 5x5 sheet with parallax layers and
 * horizontal wrapping. update moves particles and calls respawn once they leave their bounds.
 */
package tab_3;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class ParticleGroup extends Component {
	private static SpriteSheet pigSheet;
	private static SpriteSheet snowSheet;
	private static Image snowImage;
	private static Image pigImage;
	private byte kind;
	private int count;
	private Vector particles;

	public ParticleGroup(byte kind, int count) {
		this.particles = new Vector();
		this.kind = 0;
		this.count = 0;
		this.kind = kind;
		this.count = count;
		switch(kind) {
		case 1:
			this.count = count = 10;
			if(pigSheet == null) {
				pigSheet = new SpriteSheet(pigImage, 16, 10);
			}
			break;
		case 3:
			if(snowSheet == null) {
				snowSheet = new SpriteSheet(snowImage, 5, 5);
			}
		}

		for(int i = 0; i < count; ++i) {
			// Spawn x spans the screen plus a margin of about 20 pixels per side and y spans the
			// screen height, both on a 5-pixel grid.
			Particle particle = new Particle((Camera.cameraX - 20 + MathUtil.randomInt((GameCanvas.screenWidth + 40) / 5) * 5) * 10, (Camera.cameraY - 20 + MathUtil.randomInt(GameCanvas.screenHeight / 5) * 5) * 10);
			if(kind == 3) {
				// Snow in bottomEffect gets layer 0, which paint skips.
				if(this == TrainingScreen.bottomEffect) {
					particle.layer = 0;
				} else {
					particle.layer = MathUtil.randomInt(2) + 1;
				}
			} else {
				particle.layer = MathUtil.randomInt(4);
			}

			// randomInt(3) is -2..2, so cycle is 8, 12, 16, 20 or 24 ticks and the start frame is
			// a random offset within it.
			particle.cycle = 16 + (MathUtil.randomInt(3) << 2);
			particle.drift = MathUtil.randomRange(-1, 1);
			particle.frame = MathUtil.randomInt(particle.cycle);
			this.particles.addElement(particle);
		}

	}

	public final void paint(Graphics2 g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, -200, GameCanvas.screenWidth, 200 + GameCanvas.screenHeight);
		switch(this.kind) {
		case 1:
			ParticleGroup group = this;

			for(int i = 0; i < group.count; ++i) {
				Particle particle = (Particle)group.particles.elementAt(i);
				// Dividing by a quarter of the cycle gives sheet frames 0..3; for example, cycle
				// 16 shows each frame for 4 ticks. drawFrame skips negative frames.
				pigSheet.drawFrame(particle.frame / (particle.cycle / 4), particle.x / 10 - Camera.cameraX, particle.y / 10 - Camera.cameraY, 0, 3, g, false);
			}
			break;
		case 3:
			for(int i = 0; i < this.count; ++i) {
				Particle particle;
				// Layer 1 scrolls at 5/6 of the camera speed and layer 2 with it; for example,
				// cameraX 120 gives offsets -100 and -120. Layer 0 and negative layers are not
				// drawn.
				if((particle = (Particle)this.particles.elementAt(i)).layer > 0) {
					// deeper layers scroll slower than the camera (parallax)
					int offsetX = Camera.cameraX * ((2 - particle.layer) * 20) / 120 - Camera.cameraX;
					snowSheet.drawFrame(particle.layer, offsetX + particle.x / 10, particle.y / 10 - Camera.cameraY, 2, 0, g, false);
				}
			}
		}

	}

	public final void update() {
		switch(this.kind) {
		case 1:
			ParticleGroup group = this;
			// Wind pushes left when windAngle is strictly between 90 and 270, and windTick/8 adds
			// to each fall step.
			boolean leftward = TrainingScreen.windAngle > 90 && TrainingScreen.windAngle < 270;
			int fallSpeed = TrainingScreen.windTick >> 3;

			for(int i = 0; i < group.count; ++i) {
				Particle particle = (Particle)group.particles.elementAt(i);
				Particle current = particle;
				particle.y += fallSpeed + 10;
				current.x += current.drift * 10 + (leftward?-15:15);
				++current.frame;
				if(current.frame >= current.cycle) {
					current.frame = 0;
				}

				// A particle is recycled when it drops below a floor that rises 40 pixels for each
				// layer under 3, climbs over 200 pixels above view, or leaves a side by more than
				// the margin.
				if(current.y / 10 > Camera.cameraY + GameCanvas.screenHeight - (3 - current.layer) * 40 || current.y / 10 < Camera.cameraY - 200 || current.x / 10 < Camera.cameraX - GameCanvas.margin || current.x / 10 > Camera.cameraX + GameCanvas.screenWidth + GameCanvas.margin) {
					if(current.y / 10 > 24) {
						int splashX = current.x / 10 + Camera.cameraX;
						int splashY = current.y / 10 + Camera.cameraY;
						int spawnX = splashX;
						ParticleGroup owner = group;
						Particle splash;
						(splash = new Particle(spawnX, splashY)).cycle = 200;
						MathUtil.randomInt(4);
						new SplashEffect(owner, splash, spawnX, splashY);
					}
					group.respawn(current);
				}
			}
			break;
		case 2:
		default:
			break;
		case 3:
			group = this;
			leftward = TrainingScreen.windAngle > 90 && TrainingScreen.windAngle < 270;
			fallSpeed = TrainingScreen.windTick >> 3;
			if(group == TrainingScreen.topEffect) {
				fallSpeed = 0;
			}

			for(int i = 0; i < group.count; ++i) {
				Particle particle = (Particle)group.particles.elementAt(i);
				Particle current = particle;
				// Higher layers move faster: layer 0 falls 0.5 pixel and drifts 0.2, layer 2 falls
				// 1.5 and drifts 0.6, on top of the 1.5-pixel wind push.
				particle.y += (current.layer + 1) * 5 + fallSpeed;
				current.x += (current.layer + 1 << 1) + (leftward?-15:15);
				if(current.y / 10 > Camera.cameraY + GameCanvas.screenHeight - (3 - current.layer) * 30) {
					group.respawn(current);
				}

				if(current.y / 10 < Camera.cameraY - 200) {
					group.respawn(current);
				}

				// wrap horizontally around the visible area
				Particle wrapped = current;
				int parallax = Camera.cameraX * ((2 - wrapped.layer) * 20) / 120;
				// Shifting by screenWidth+20 pixels wraps the particle across a band 10 pixels
				// wider than each screen side, with the layer's parallax counted in.
				if(wrapped.x / 10 + parallax < Camera.cameraX - 10) {
					wrapped.x += (GameCanvas.screenWidth + 20) * 10;
				}

				if(wrapped.x / 10 + parallax > Camera.cameraX + GameCanvas.screenWidth + 10) {
					wrapped.x -= (GameCanvas.screenWidth + 20) * 10;
				}
			}
		}

	}

	private void respawn(Particle particle) {
		particle.x = (Camera.cameraX - 20 + MathUtil.randomInt((GameCanvas.screenWidth + 40) / 5) * 5) * 10;
		particle.y = (Camera.cameraY - GameCanvas.spawnOffset + MathUtil.randomInt(GameCanvas.screenHeight / 5) * 5) * 10;
		if(this.kind == 3) {
			particle.layer = MathUtil.randomInt(3);
		} else {
			particle.layer = MathUtil.randomInt(4);
		}

	}

	static {
		snowImage = GameCanvas.loadImage("/tuyet.png");
		pigImage = GameCanvas.loadImage("/cobay.png");
	}
}
