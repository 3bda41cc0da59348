/*
 * Empty public class with only a no-argument constructor and no state or behaviour.
 */
package com.qualelin.truevision;

public class ReservedPlaceholder {
    public ReservedPlaceholder() {
    }
}
