/*
 * Implemented on the app side. StepModule forwards page calls to it, and WebActionModule sends the
 * names title and noTitle.
 */
package com.daldetec.loan.js.module;

/**
 * The page asks the app to go on to a named step (a native screen, a title change, ...).
 */
public interface Step {
    void next(String step);
}
