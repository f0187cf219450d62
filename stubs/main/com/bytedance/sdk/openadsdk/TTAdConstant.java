// Stand-in for the Pangle (TTAdSdk) ad SDK, written for this project.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes { CUSTOMIZE_SCENES }
}
