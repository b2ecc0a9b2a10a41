/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.callback;

import org.json.JSONObject;

public interface DcResultCallback {
    void onResult(int resultCode, JSONObject data);
}
