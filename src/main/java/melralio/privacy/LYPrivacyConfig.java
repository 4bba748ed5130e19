/*
 * Overrides GMPrivacyConfig so phone-state use is always permitted.
 */
package melralio.privacy;

import com.bytedance.msdk.api.v2.GMPrivacyConfig;

public final class LYPrivacyConfig extends GMPrivacyConfig {
    @Override
    public boolean isCanUsePhoneState() {
        return true;
    }
}
