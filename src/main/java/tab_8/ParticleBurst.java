/*
 * An Effect subclass that ParticleSystem creates where a falling particle leaves the view.
 */
package tab_8;

final class ParticleBurst extends Effect {
    ParticleBurst(final ParticleSystem particleSystem,
            final Particle particle, final int n, final int n2) {
    }
}
