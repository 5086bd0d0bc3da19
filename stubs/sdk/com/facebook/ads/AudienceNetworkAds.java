// Stand-in for the Audience Network SDK's entry point: only the members this project calls.
// Initialization succeeds, answered on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            listener = initListener;
            return this;
        }

        public void initialize() {
            // Always reports success; unlike the SDK, which accepts no listener, a missing one
            // here fails when the post runs.
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(() -> true));
        }
    }
}
