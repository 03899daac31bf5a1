/*
 * Package-private BaseStub subtype that ParticleField.update constructs when a type 1 particle
 * leaves the view.
 */
package tab_6;

final class Spark extends BaseStub {
    Spark(ParticleField parent, Particle particle, int x, int y) {
    }
}
