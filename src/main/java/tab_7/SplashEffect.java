/*
 * Extends Placeholder; its constructor body is empty and keeps none of its four arguments.
 */
package tab_7;

final class SplashEffect extends Placeholder {
    SplashEffect(final ParticleField particleField, final Particle particle, final int n, final int n2) {
    }
}
