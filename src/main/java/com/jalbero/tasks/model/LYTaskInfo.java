/*
 * Describes one server task: type id, texts, reward, counts, status flags and achievement targets.
 * It also defines the int constants that task_type is compared against. The only behaviour,
 * calculationTaskMaxCount, rewrites max for the download task from the account creation time and
 * server time held by LYGameTaskManager. Because it starts from the current max, it must run after
 * max is filled from server data.
 */
package com.jalbero.tasks.model;

import android.text.TextUtils;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.tasks.LYGameTaskManager;

import java.io.Serializable;
import java.util.List;

public class LYTaskInfo implements Serializable {

    public static final int task_cpd_wakeup = 10004;
    public static final int task_cpl_video = 10006;
    public static final int task_cpl_cpd = 10007;
    public static final int task_new_h5 = 200;
    public static final int task_invite = 22;
    public static final int task_cpl_duoyou = 20;

    /**
     * Novice ids run from 1005 to 1010.
     */
    public static final int task_novice_redpacket = 1005;
    public static final int task_novice_bind_wechat = 1006;
    public static final int task_novice_watch_reward_video_1 = 1007;
    public static final int task_novice_optimize = 1008;
    public static final int task_novice_watch_reward_video_2 = 1009;
    public static final int task_novice_bind_invite_code = 1010;
    /**
     * Equals task_novice_bind_invite_code, the highest novice id, not a bound past it.
     */
    public static final int task_novice_max = 1010;

    /**
     * The basic ids run from 1 to 21, with 11 and 19 not defined in this class.
     */
    public static final int task_read_article = 1;
    public static final int task_luck_draw = 2;
    public static final int task_watch_reward_video = 3;
    public static final int task_watch_shortvideo = 4;
    public static final int task_sign_double = 5;
    public static final int task_h5 = 6;
    public static final int task_lottery_box = 7;
    public static final int task_download = 8;
    public static final int task_floatball = 9;
    public static final int task_float_redpacket = 10;
    public static final int task_clean = 12;
    public static final int task_boost = 13;
    public static final int task_cooler = 14;
    public static final int task_idiom = 16;
    public static final int task_answer = 17;
    public static final int task_luck_video_click = 18;
    public static final int task_surprise_redpacket = 21;//惊喜红包

    //每日任务
    public static final int task_daily_watch_video = 2001;
    public static final int task_daily_login = 2002;
    public static final int task_daily_four_clear = 2003;
    public static final int task_daily_luck_draw = 2004;
    /**
     * Both task_daily_max and task_daily_synthesis_number equal 2010; ids 2005 to 2009 are not
     * defined here.
     */
    public static final int task_daily_max = 2010;
    public static final int task_daily_synthesis_number = 2010;


    //成就任务
    public static final int task_achievement_watch_video = 3001;
    public static final int task_achievement_four_clear = 3002;
    public static final int task_achievement_five_clear = 3003;
    public static final int task_achievement_six_clear = 3004;
    public static final int task_achievement_luck_draw = 3005;
    public static final int task_achievement_level = 3006;
    public static final int task_achievement_synthesis_number = 3011;
    /**
     * Equals task_achievement_synthesis_number, 3011; ids 3007 to 3010 are not defined here.
     */
    public static final int task_achievement_max = 3011;

    //循环任务
    public static final int task_loop_watch_video =  4001;
    public static final int task_loop_yuanbao_video = 4002;
    public static final int task_loop_circle_redpacket = 4003;
    public static final int task_loop_all_want = 4004;
    /**
     * Equals task_loop_all_want, 4004.
     */
    public static final int task_loop_max = 4004;

    //老用户任务
    public static final int task_retained_0 = 28;//0好友召回
    public static final int task_retained_1 = 23;//1好友召回
    public static final int task_retained_2 = 24;//2好友召回
    public static final int task_retained_3 = 25;//3好友召回
    public static final int task_retained_7 = 26;//7好友召回

    public static final int task_dalriria_download = 27;//应用下载

    public static final int task_shiwanke = 29;
    public static final int task_all_want = 49;


    //红包任务
    public static final int task_redpacke_touch = 33;//戳红包
    public static final int task_redpacke_bubble = 31;//弹出气泡
    public static final int task_redpacke_level = 32;//关卡通关
    public static final int task_redpacke_clear = 34;//完成任务

    //红包任务2
    public static final int task_video_coin = 36;//看视频领金币
    public static final int task_video_coin_multi = 39;//看视频领最大多倍金币
    public static final int task_treasure_box = 37;//宝箱
    public static final int task_luck_draw_large = 40;//幸运抽奖大乐透
    public static final int task_luck_draw_medium = 41;//幸运抽奖中乐透
    public static final int task_wx_mini_read = 38;//阅读新闻

    //跑酷
    public static final int task_aidom_levelup = 44;//跑酷通关
    public static final int task_aidom_custom = 45;//自定义
    public static final int task_aidom_double = 46;//翻倍
    public static final int task_tank_levelup = 43;//坦克通关


    public static final int task_get_treasure = 47;


    //圈子
    public static final int task_circle_redpacket = 48;

    public static final int task_app_wakeup = 15;

    public static final int task_vip_money = 10001;
    public static final int task_only_want = 50;

    /**
     * Equals task_only_want, 50, the highest of the small ids. The 200, 1000-range, 2000-range,
     * 3000-range, 4000-range and 10000-range ids all lie above it.
     */
    public static final int task_max = 50;
    public int task_type;
    public String task_name;
    public String task_desc;
    public String action;
    public int reward;
    public int is_daily;
    public int is_cash;
    public int is_new;
    public String icon;
    public String url;
    public int task_status;
    public int max;
    public int count;
    public String countDown;
    public boolean done;
    public int is_achievement;
    //成就任务
    public AchievementInfo achievement_info;
    public int is_loop;
    public int order_id;
    /**
     * image		    String	图片地址
     */

    public String image;

    public static class AchievementInfo {
        public List<Integer> target;
        public List<Integer> reward;
    }

    /**
     * Caps max for the download task by account age in whole days, using server time. Only
     * task_dalriria_download is changed, and only when create_time is set and webTime is positive.
     */
    public void calculationTaskMaxCount() {
        if (task_type == task_dalriria_download) {
            // When create_time is null or empty, max stays as delivered.
            if (!TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().create_time)) {
                long time = LYDateUtils.parseDateToLong(LYGameTaskManager.getInstance().getUserInfo().create_time);
                // Reads the manager's webTime field directly. A value of zero or less means there
                // is no server time, and max is left alone.
                long curServerTime = LYGameTaskManager.getInstance().webTime;
                int t = max;
                if (curServerTime > 0) {
                    // Whole days elapsed, truncated by integer division; the 24L makes the product
                    // a long. For example, a difference of 10.5 days gives 10.
                    int days = (int) ((curServerTime - time) / (1000 * 60 * 60 * 24L));
                    // With max 10: more than 21 days gives 1, 15 to 21 days gives 2, 8 to 14 days
                    // gives min(5,3)=3, 4 to 7 days gives min(8,4)=4, and 0 to 3 days keeps 10.
                    // With max 4 and 10 days, 4/2=2, so max becomes 2.
                    if (days > 21) {
                        max = Math.min(t, 1);
                    } else if (days > 14) {
                        max = Math.min(t, 2);
                    } else if (days > 7) {
                        max = Math.min(t / 2, 3);
                    } else if (days > 3) {
                        max = Math.min(t - 2, 4);
                    } else {
                        // Also reached for negative day counts, when create_time is later than the
                        // server time.
                        max = t;
                    }
                }

            }

        }
    }
}
