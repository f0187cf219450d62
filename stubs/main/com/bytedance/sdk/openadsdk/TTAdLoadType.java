// Stand-in for the Pangle (TTAdSdk) ad SDK, written for this project.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { LOAD }
