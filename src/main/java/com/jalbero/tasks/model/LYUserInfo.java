package com.jalbero.tasks.model;

import android.text.TextUtils;

/**
 * 用户信息，由 get-user-info 返回的 user_info 解析（字段名与服务器一致）；
 * token、isLogin、isLogout、isWithdrawals、extra_withdrawals_used 由客户端设置。
 */
public class LYUserInfo implements IGameUser {

    /** status 为此值表示账号已冻结 */
    public static final int user_status_freeze = 2;

    public String token;

    public String user_id;

    public String user_code;

    public String user_name;

    public String avatar;

    /** 绑定的微信 openid，为空表示未绑定微信 */
    public String openid;

    public String unionid;

    /** 注册时间 yyyy-MM-dd HH:mm:ss */
    public String create_time;

    public String user_medal;

    /** 余额（元） */
    public String money;

    /** 游戏存档，LYAesUtils 加密后的内容 */
    public String game_info;

    public String custom_gm_user_segment;

    public int coin;

    public int video_coin;

    public int silver_coin;

    public int todayCoin;

    public int level;

    public int status;

    public int sign_day;

    public int signDay;

    public int sign_status;

    public int signStatus;

    public int today_video_count;

    public int withdrawals_count;

    public int withdrawals_limit;

    public int extra_withdrawals;

    public int user_money_count;

    /** 金币目标的偏移量 */
    public int offset;

    public int force_active;

    /** 1 表示未成年 */
    public int no_adult;

    /** 实名认证状态，2 表示已认证 */
    public int real_name_authorize_status;

    /** 多少金币兑换 1 元 */
    public float coinRate;

    public boolean user_location_allowed;

    public boolean hide_main_view;

    public boolean isLogin;

    public boolean isLogout;

    public boolean isWithdrawals;

    public boolean extra_withdrawals_used;

    @Override
    public String getUserCode() {
        return user_code;
    }

    @Override
    public String getUserName() {
        // A null or empty name falls back to a guest name built from user_code.
        if (TextUtils.isEmpty(user_name)) {
            return "游客_" + user_code;
        }
        return user_name;
    }

    @Override
    public String avatar() {
        return avatar;
    }

    @Override
    public int getCoin() {
        return coin;
    }

    @Override
    public int getSilverCoin() {
        return silver_coin;
    }

    @Override
    public int getTodayCoin() {
        return todayCoin;
    }

    @Override
    public int getVideoCoin() {
        return video_coin;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getSignDay() {
        // Returns signDay, not sign_day; the two fields are set separately.
        return signDay;
    }

    @Override
    public int getSigStatus() {
        // Reads signStatus, not sign_status.
        return signStatus;
    }

    @Override
    public String getUserMedal() {
        return user_medal;
    }

    @Override
    public boolean showCplView() {
        // Whether the CPL view shows depends on user_location_allowed alone.
        return user_location_allowed;
    }

    @Override
    public boolean isSign() {
        // Only the value 1 counts as signed; any other value counts as not signed.
        return signStatus == 1;
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public boolean getHideMainView() {
        return hide_main_view;
    }

    @Override
    public boolean isBindWechat() {
        // Any non-empty openid counts as bound; unionid is not checked.
        return !TextUtils.isEmpty(openid);
    }
}
