/*
 * Maps a numeric request type from the game to the handler object that serves it. Most
 * constructors receive the type and the raw JSON, so the handler can echo the type back in its
 * callback and read its arguments from the JSON.
 */
package org.cocos2dx.javascript.invoke.common;

import org.cocos2dx.javascript.invoke.CCAchievementAndDailyTask;
import org.cocos2dx.javascript.invoke.CCBank;
import org.cocos2dx.javascript.invoke.CCBubbleRedpacket;
import org.cocos2dx.javascript.invoke.CCCashTask;
import org.cocos2dx.javascript.invoke.CCCommitTasks;
import org.cocos2dx.javascript.invoke.CCCpdActive;
import org.cocos2dx.javascript.invoke.CCCplWithdrawalsMoney;
import org.cocos2dx.javascript.invoke.CCCustomspassRedpacket;
import org.cocos2dx.javascript.invoke.CCDailyAttendance;
import org.cocos2dx.javascript.invoke.CCDailyLottery;
import org.cocos2dx.javascript.invoke.CCEliminateRedpacket;
import org.cocos2dx.javascript.invoke.CCFreeRedpacket;
import org.cocos2dx.javascript.invoke.CCGuide;
import org.cocos2dx.javascript.invoke.CCInvite;
import org.cocos2dx.javascript.invoke.CCInviteIntroduction;
import org.cocos2dx.javascript.invoke.CCLYUserInfos;
import org.cocos2dx.javascript.invoke.CCLevelupRedpacket;
import org.cocos2dx.javascript.invoke.CCLoadAndShowRewardVideo;
import org.cocos2dx.javascript.invoke.CCLoadAndShowRewardVideoYang;
import org.cocos2dx.javascript.invoke.CCNewsWelfare;
import org.cocos2dx.javascript.invoke.CCNextLevel;
import org.cocos2dx.javascript.invoke.CCSetting;
import org.cocos2dx.javascript.invoke.CCSmashGoldenEggs;
import org.cocos2dx.javascript.invoke.CCTime;
import org.cocos2dx.javascript.invoke.CCToast;
import org.cocos2dx.javascript.invoke.CCTreasureBox;
import org.cocos2dx.javascript.invoke.CCUpdateGameInfos;
import org.cocos2dx.javascript.invoke.CCWatchsVideo;
import org.cocos2dx.javascript.invoke.CCWithdraw;

/**
 * 调用工厂
 */
public class CCInvokingFactory {

    /**
     * @param type Cocos Invoke
     * @return 实例
     */
    public static ICCInvoke getInvoke(int type, String json) {
        // Example: CCInvoked.invoke(10013, json) reaches this switch on the main thread and
        // returns a CCTreasureBox that holds 10013 and json, and the caller then runs its invoke.
        switch (type) {
            case 30001:
                return new CCCommitTasks(type, json);
            case 40001:
                return new CCToast(type, json);
            case 10001:
                return new CCInviteIntroduction(type, json);
            case 10002:
                return new CCInvite(type, json);
            case 10003:
                return new CCWithdraw(type, json);
            case 10004:
                return new CCCustomspassRedpacket(type, json);
            case 10005:
                return new CCLevelupRedpacket(type, json);
            case 10006:
                return new CCEliminateRedpacket(type, json);
            case 10007:
                return new CCAchievementAndDailyTask(type, json);
            case 10008:
                return new CCDailyLottery(type, json);
            case 10009:
                return new CCDailyAttendance(type, json);
            case 10011:
                return new CCFreeRedpacket(type, json);
            case 10012:
                return new CCNewsWelfare(type, json);
            case 10013:
                return new CCTreasureBox(type, json);
            case 10014:
                return new CCSmashGoldenEggs(type, json);
            // 10015, 10016, 10018 and 10020 use no-argument constructors, so those handlers
            // receive neither the type nor the JSON.
            case 10015:
                return new CCCashTask();
            case 10016:
                return new CCBank();
            case 10017:
                return new CCSetting(type, json);
            case 10018:
                return new CCCpdActive();
            case 10019:
                return new CCBubbleRedpacket(type, json);
            case 10020:
                return new CCCplWithdrawalsMoney();
            // There is no case for 10010, so that type goes to the default branch.
            case 10021:
                return new CCNextLevel(type, json);
            case 10022:
                return new CCWatchsVideo(type, json);
            case 20001:
                return new CCLoadAndShowRewardVideo(type, json);
            // 20002 is also the code that CCInvoked.updateUserIndo sends, with the user info
            // wrapped in an eval field.
            case 20002:
                return new CCLYUserInfos(type, json);
            case 20003:
                // 20003 passes null instead of the JSON, so this handler cannot read any arguments
                // from the request.
                return new CCGuide(type, null);
            // 20004 and 20005 route to the offline-time and game-data handlers. Both reply through
            // the "eval" field of the JSON passed here.
            case 20004:
                return new CCTime(type, json);
            case 20005:
                return new CCUpdateGameInfos(type, json);
            case 20006:
                return new CCLoadAndShowRewardVideoYang(type, json);
            // Any unmatched type, including 10010, falls back to CCDailyAttendance and keeps the
            // type it was given. Every path builds a new handler, so getInvoke never returns null
            // and handleMessage can call invoke on the result directly.
            default:
                return new CCDailyAttendance(type, json);
        }
    }
}
