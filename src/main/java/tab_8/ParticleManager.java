/*
 * Owns the list of live particles. The spawn methods apply lite mode, graphics quality and
 * per-type caps before adding a particle. updateAll steps each particle, and renderAll draws each
 * one by type, as a sprite frame, an image or drawn shapes. remove drops a particle from the list.
 */
package tab_8;

public final class ParticleManager {
	/**
	 * Particle objects in insertion order; its size is the count that the spawn caps and the
	 * landed-debris check compare against.
	 */
	public ItemList particles;

	private boolean active;

	public ParticleManager() {
		this.particles = new ItemList("smokes");
		this.active = false;
	}

	/**
	 * Lite mode allows only type 7. The cap starts at 300, drops to 10 at quality 1 and to 5 in
	 * lite mode, and goes back to 300 for type 7.
	 */
	public final void spawnEffect(final float x, final float y, final byte type) {
		if (Config.isLite && type != 7) {
			return;
		}
		int limit = 300;
		if (Graphics2.quality == 1) {
			limit = 10;
		}
		if (Config.isLite) {
			limit = 5;
		}
		if (type == 7) {
			limit = 300;
		}
		// Types 7, 13, 19 and 21 use that cap and all others stop at 30. At quality 1 with 10
		// particles held, a type 13 spawn is refused but a type 0 spawn is added.
		if (this.particles.size() < ((type == 7 || type == 13 || type == 19 || type == 21) ? limit : 30)) {
			if (type == 4) {
				// Type 4 is added only when randomInt(2) returns 0.
				if (MathUtil.randomInt(2) == 0) {
					this.particles.addElement(new Particle(x, y, type));
				}
			} else {
				this.particles.addElement(new Particle(x, y, type));
			}
		}
	}

	/**
	 * mode is an int, so this call binds to the float constructor that builds a type 16 line
	 * burst, not to the velocity constructor that takes a byte type.
	 */
	public final void spawnParticle(final int originX, final int originY, final int x, final int y, final int mode) {
		this.particles.addElement(new Particle(originX, originY, x, y, mode));
	}

	public final void spawnLimited(final int x, final int y, final int velX, final int velY, final byte type) {
		if (Config.isLite) {
			return;
		}
		int limit;
		if (Config.isLite) {
			limit = 10;
		} else {
			limit = 40;
		}
		// Type 10 is added with no cap; every other type is added only while fewer than 40
		// particles are held, since lite mode has already returned.
		if (type == 10) {
			this.particles.addElement(new Particle(x, y, velX, velY, type));
		} else if ((type == 6 || type == 8 || type == 9 || type == 12) ? (this.particles.size() < limit)
				: (this.particles.size() < limit)) {
			this.particles.addElement(new Particle(x, y, velX, velY, type));
		}
	}

	public final void updateAll() {
		// Calls update on each particle in list order.
		for (int i = 0; i < this.particles.size(); ++i) {
			((Particle) this.particles.elementAt(i)).update();
		}
	}

	/**
	 * Sprite types draw their current frame from their sheet, type 2 draws its own image, type 20
	 * draws the shared star, and types 4, 5, 16 and 18 are drawn as shapes.
	 */
	public final void renderAll(final Graphics2 graphics2) {
		for (int i = 0; i < this.particles.size(); ++i) {
			final Particle particle = (Particle) this.particles.elementAt(i);
			final Graphics2 graphics3 = graphics2;
			final Particle particle2 = particle;
			final Graphics2 graphics4 = graphics3;
			final Particle particle3 = particle2;
			switch (particle2.type) {
			case 0:
			case 1:
			case 7:
			case 13:
			case 15:
			case 19:
			case 21: {
				final Particle particle4 = particle3;
				final Graphics2 graphics5 = graphics4;
				particle4.sprite.drawFrameAt(particle4.frame, particle4.posX, particle4.posY, 0, 3, graphics5, false);
				break;
			}
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 14: {
				final Particle particle5 = particle3;
				final Graphics2 graphics6 = graphics4;
				particle5.sprite.drawFrameAt(particle5.frame, particle5.posX, particle5.posY, 0, 3, graphics6, false);
				break;
			}
			case 3: {
				final Particle particle6 = particle3;
				final Graphics2 graphics7 = graphics4;
				particle6.sprite.drawFrameAt(particle6.frame, particle6.posX, particle6.posY, 0, 3, graphics7, false);
				break;
			}
			case 2: {
				graphics4.drawImage(particle3.image, particle3.posX, particle3.posY, 3);
				break;
			}
			case 16: {
				if (particle3.visible) {
					// Draws lifeFrames parallel lines, each one pixel further sideways, from the
					// origin to posX/posY. Lines with an index strictly between lifeFrames/2 -
					// lifeFrames/4 and lifeFrames/2 + lifeFrames/4 get the first colour and the
					// outer lines a colour chosen by mode; with 25 lines that band is indices 7 to
					// 17.
					for (int j = 0; j < particle3.lifeFrames; ++j) {
						if (j < particle3.lifeFrames / 2 + particle3.lifeFrames / 4
								&& j > particle3.lifeFrames / 2 - particle3.lifeFrames / 4) {
							graphics4.setColor(16777215);
						} else {
							if (particle3.mode == 1) {
								graphics4.setColor(718162);
							}
							if (particle3.mode == 0) {
								graphics4.setColor(16729670);
							}
						}
						final Particle particle7 = particle3;
						final Graphics2 graphics8 = graphics4;
						final int fromX = particle7.originX - particle7.lifeFrames / 2 + j;
						final int fromY = particle7.originY;
						final int toX = (int) particle7.posX - particle7.lifeFrames / 2 + j;
						final int toY = (int) particle7.posY;
						graphics8.drawLine(fromX, fromY, toX, toY);
					}
					final Particle particle8 = particle3;
					// Each draw removes one line and the burst is removed when none remain, so its
					// life is counted in draws rather than updates.
					--particle8.lifeFrames;
					if (particle3.lifeFrames == 0) {
						particle3.visible = false;
						TrainingScreen.mapItems.remove(particle3);
					}
				}
				break;
			}
			case 17: {
				final Particle particle9 = particle3;
				final Graphics2 graphics9 = graphics4;
				particle9.sprite.drawFrameAt(particle9.frame, particle9.posX, particle9.posY, 0, 3, graphics9, false);
				break;
			}
			case 4:
			case 5: {
				for (int k = 0; k < particle3.pieceCount; ++k) {
					// Each piece gets a random grey between alpha - 20 and alpha, so the cluster
					// flickers and lightens as alpha rises.
					final int shade = MathUtil.randomRange(particle3.alpha - 20, particle3.alpha);
					graphics4.setRgb(shade, shade, shade);
					graphics4.fillArc(particle3.pieceX[k], particle3.pieceY[k], particle3.pieceSize[k], particle3.pieceSize[k], 0, 360);
				}
				break;
			}
			case 18: {
				for (int l = 0; l < particle3.pieceCount; ++l) {
					// Type 18 pieces use a fixed light grey between 190 and 200 instead of alpha.
					final int shade = MathUtil.randomRange(190, 200);
					graphics4.setRgb(shade, shade, shade);
					graphics4.fillArc(particle3.pieceX[l], particle3.pieceY[l], particle3.pieceSize[l], particle3.pieceSize[l], 0, 360);
				}
				break;
			}
			case 20: {
				graphics4.drawImage(Particle.starImg, particle3.posX, particle3.posY, 3);
				break;
			}
			case 22: {
				final Particle particle10 = particle3;
				final Graphics2 graphics10 = graphics4;
				particle10.sprite.drawFrameAt(particle10.frame, particle10.posX, particle10.posY, 0, 33, graphics10,
						false);
				break;
			}
			}
		}
	}

	public final void remove(final Object o) {
		this.particles.removeElement(o);
	}
}
