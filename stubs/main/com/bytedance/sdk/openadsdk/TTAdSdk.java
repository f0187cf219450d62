// Stand-in for the Pangle (TTAdSdk) ad SDK, written for this project.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class TTAdSdk {
    /**
     * Does nothing, whereas the real SDK must be initialized before ads load.
     */
    public static void init(Context context) {}

    public static TTAdManager getAdManager() { return Native::new; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).postDelayed(r, 100); }

    static class Native implements TTAdNative {
        final Context c;

        Native(Context c) { this.c = c; }

        /**
         * Ignores the slot and always succeeds about 100 ms later without any request, unlike the
         * real SDK, which can fail.
         */
        public void loadRewardVideoAd(AdSlot s, RewardVideoAdListener l) {
            post(() -> {
                Reward ad = new Reward();
                l.onRewardVideoAdLoad(ad);
                l.onRewardVideoCached();
                l.onRewardVideoCached(ad);
            });
        }

        public void loadBannerExpressAd(AdSlot s, NativeExpressAdListener l) {
            post(() -> {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, s.adCount); i++) {
                    View v = view(s);
                    ads.add(() -> v);
                }
                l.onNativeExpressAdLoad(ads);
            });
        }

        View view(AdSlot s) {
            TextView t = new TextView(c);
            t.setText("AD");
            t.setGravity(Gravity.CENTER);
            t.setTextColor(Color.WHITE);
            t.setBackgroundColor(Color.GRAY);
            float d = c.getResources().getDisplayMetrics().density;
            t.setLayoutParams(new ViewGroup.LayoutParams(s.width > 0 ? (int) (s.width * d) : -1, s.height > 0 ? (int) (s.height * d) : -2));
            return t;
        }
    }

    static class Reward implements TTRewardVideoAd {
        RewardAdInteractionListener l;

        public void setRewardAdInteractionListener(RewardAdInteractionListener l) { this.l = l; }

        public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener l) {}

        public void showRewardVideoAd(Activity a) { step(0); }

        public void showRewardVideoAd(Activity a, TTAdConstant.RitScenes scenes, String name) { step(0); }

        public void win(Double price) {}

        /**
         * Plays no video: fires show, a granted reward, complete and close 100 ms apart.
         */
        void step(int i) {
            post(() -> {
                if (l != null) {
                    if (i == 0) l.onAdShow();
                    else if (i == 1) l.onRewardVerify(true, 1, "coin", 0, "");
                    else if (i == 2) l.onVideoComplete();
                    else l.onAdClose();
                }
                if (i < 3) step(i + 1);
            });
        }
    }
}
