package tab_5;

/**
 * The constructor accepts a layer, particle and coordinates but stores none of them.
 */
final class SpawnTask extends Marker {
    SpawnTask(ParticleLayer layer, MenuLayout particle, int x, int y) {
    }
}
