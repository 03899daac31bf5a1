/*
 * Plain holder for an integer x and y coordinate pair.
 */
package tab_3;

public final class Point { public int x; public int y; }
