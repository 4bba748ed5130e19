/*
 * Accessors for the current user: id, nickname, avatar, gold, silver and video coin balances,
 * level, sign-in day count and status, medal name, and flags for sign-in, login, WeChat binding
 * and view visibility.
 */
package com.jalbero.tasks.model;

/**
 * 用户信息
 */
public interface IGameUser {

    /**
     * 用户id
     */
    String getUserCode();

    /**
     * 用户昵称
     */
    String getUserName();


    /**
     * 用户头像
     */
    String avatar();

    /**
     * 用户金币
     */
    int getCoin();


    /**
     * 用户银币
     */
    int getSilverCoin();

    int getTodayCoin();

    /**
     * 视频金币
     */
    int getVideoCoin();

    /**
     * 获取用户等级
     */
    int getLevel();

    /**
     * 获取用户签到天数
     */
    int getSignDay();

    /**
     * 获取签到状态
     */
    int getSigStatus();

    /**
     * 获取用户勋章
     *
     * @return 勋章名称
     */
    String getUserMedal();

    boolean showCplView();


    /**
     * 是否完成今天的签到
     */
    boolean isSign();


    /**
     * 是否登录
     */
    boolean isLogin();

    boolean getHideMainView();

    boolean isBindWechat();

}
