// Stand-in for TakePhoto 4.0.x's InvokeListener (com.jph.takephoto, not served): asked before each
// pick whether its permissions are there (WAIT holds the call back).
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
