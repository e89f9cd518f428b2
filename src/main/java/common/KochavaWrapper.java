/*
 * Declares an empty class with no members in package common.
 */
package common;

public class KochavaWrapper {
}
