/*
 * Each unit stores its size in bytes, which greaterThan multiplies by the count given.
 */
package com.oblavo.rookierobbing.utils.compressUtil;

/**
 * Size units for MCompressor.greaterThan.
 */
public enum CompressUnit {
    B(1), KB(1024), MB(1024 * 1024);

    final long bytes;

    CompressUnit(long bytes) {
        this.bytes = bytes;
    }
}
