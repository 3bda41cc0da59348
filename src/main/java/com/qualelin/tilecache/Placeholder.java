/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.qualelin.tilecache;

class Placeholder {

}
