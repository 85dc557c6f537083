/*
 * Holds one shared Boolean constant, FLAG, fixed at Boolean.FALSE.
 */
package cn.gallelia.leo;

final public class DebugFlags {
    final public static Boolean FLAG = Boolean.FALSE;
}
