/*
 * Request params whose reset does nothing, so the reset in canStart keeps them.
 */
package com.bririlin.mix.http;

import com.welnozo.openim.android.foundation.net.RequestParams;

public class SilentRequestHandler extends RequestParams {

    // 不重置参数
    @Override
    public void reset() {
    }
}
