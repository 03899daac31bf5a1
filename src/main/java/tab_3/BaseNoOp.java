/*
 * Declares an empty public class with no fields or methods.
 */
package tab_3;

public class BaseNoOp {
}
