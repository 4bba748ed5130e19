// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// argument checks.
package com.sigmob.sdk.common.utils;

import com.sigmob.logger.SigmobLog;

public final class Preconditions {

    private Preconditions() {
    }

    public static final class NoThrow {

        private NoThrow() {
        }

        /**
         * Logs a null instead of throwing; returns whether the object is non-null.
         */
        public static boolean checkNotNull(Object object) {
            if (object == null) {
                SigmobLog.e("Object can not be null.");
                return false;
            }
            return true;
        }
    }
}
