// Stand-in for TakePhoto 4.0.x's CompressConfig (com.jph.takephoto, not served): the project only
// declares fields of this type and never compresses through it.
package com.jph.takephoto.compress;

public class CompressConfig {
}
