// Stand-in for the TakePhoto library's InvokeListener: asked before a pick or capture call runs.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
