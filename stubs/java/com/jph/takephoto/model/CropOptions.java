// Stand-in for TakePhoto 4.0.x's CropOptions (com.jph.takephoto, not served): the project only
// declares fields of this type and never crops through it.
package com.jph.takephoto.model;

public class CropOptions {
}
