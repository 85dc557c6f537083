/*
 * Declares a single read-write Int index property for implementing classes.
 */
package app.index

interface IndexHolder {
    var index: Int
}
