/*
 * Its constructor takes a group, a particle and a position, and stores none of them.
 */
package tab_3;

final class SplashEffect extends BaseNoOp {
	SplashEffect(ParticleGroup group, Particle particle, int x, int y) {
	}
}
