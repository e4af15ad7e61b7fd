/*
 * Checked exception that carries a camera failure's message together with its underlying cause.
 */
package com.daldetec.module.camera;

/**
 * A camera could not be opened or configured.
 */
public class CameraException extends Exception {
    public CameraException(String message, Throwable cause) {
        super(message, cause);
    }
}
