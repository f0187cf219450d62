// Stand-in for the Pangle (TTAdSdk) ad SDK, written for this project.
package com.bytedance.sdk.openadsdk;

/**
 * Unlike the Pangle SDK's AdSlot, this stub has no public getters like getCodeId.
 */
public class AdSlot {
    String codeId, userId, mediaExtra;
    int adCount = 1;
    float width, height;
    TTAdLoadType loadType;

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String v) { s.codeId = v; return this; }

        public Builder setAdCount(int v) { s.adCount = v; return this; }

        public Builder setExpressViewAcceptedSize(float w, float h) { s.width = w; s.height = h; return this; }

        public Builder setUserID(String v) { s.userId = v; return this; }

        public Builder setMediaExtra(String v) { s.mediaExtra = v; return this; }

        public Builder setAdLoadType(TTAdLoadType v) { s.loadType = v; return this; }

        public AdSlot build() { return s; }
    }
}
