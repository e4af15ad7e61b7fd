/*
 * Contract with one method that lets callers set an animation speed.
 */
package com.oblavo.rookierobbing.widget;

public interface Indeterminate {
    void setAnimationSpeed(float speed);
}
