/*
 * getInstance lazily creates one shared instance under the class lock, and every map access then
 * synchronizes on listenerMap itself.
 */
package com.tencent.ep.shanhuad.inner;

import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频回调监听的注册表，按 id 存取 RVListener。
 */

public class RewardVideoWatcher {

    public static RewardVideoWatcher mRewardVideoWatcher;

    public static synchronized RewardVideoWatcher getInstance() {
        if (mRewardVideoWatcher == null) {
            mRewardVideoWatcher = new RewardVideoWatcher();
        }
        return mRewardVideoWatcher;
    }

    public Map<String, RewardVideo.RVListener> listenerMap = new HashMap<>();
    /**
     * A null id returns null without a lookup, and an id never registered also returns null.
     */
    public RewardVideo.RVListener getListener(String lastId){
        synchronized (listenerMap){
            if(lastId != null){
                return listenerMap.get(lastId);
            }
        }
        return null;
    }

    /**
     * A null listener is ignored, so it cannot clear an entry, while a repeated id replaces the
     * earlier listener.
     */
    public void registListener(String id, RewardVideo.RVListener listener) {
        synchronized (listenerMap){
            if(listener != null){
                listenerMap.put(id,listener);
            }
        }
    }

    /**
     * Removing an absent or null id has no effect.
     */
    public void unRegistListener(String id) {
        synchronized (listenerMap){
            if(id != null) {
             listenerMap.remove(id);
            }
            return;
        }
    }

}
