/*
 * Placeholder subclass whose constructor accepts an emitter, a particle and a position without
 * storing them.
 */
package tab_1;

final class SnowSplash extends Placeholder {
   SnowSplash(SnowEmitter emitter, Particle particle, int x, int y) {
   }
}
