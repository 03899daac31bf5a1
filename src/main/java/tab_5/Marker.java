/*
 * Empty class with no members, so its instances carry no state.
 */
package tab_5;

public class Marker {
}
