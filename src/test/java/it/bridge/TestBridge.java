/*
 * Declares an empty interface with no methods or constants.
 */
package it.bridge;

public interface TestBridge {
}
