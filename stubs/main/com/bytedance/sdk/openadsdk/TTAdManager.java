// Stand-in for the Pangle (TTAdSdk) ad SDK, written for this project.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
