/*
 * Marker2 subtype that FlakeField creates when a reset flake lay below the top 24 pixels.
 */
package tab_4;

final class Splash extends Marker2 {
   Splash(FlakeField field, Flake flake, int x, int y) {
   }
}
