/*
 * Lets a node payload report its kind as one of the NodeTypeConstants codes.
 */
package cn.gallelia.framework.model;

public interface NodeValue {
    int getType();
}
