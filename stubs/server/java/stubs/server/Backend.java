package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in (see BackendServer): the in-memory state per user token and one
 * answer per path, in the shapes the SDK's responses parse. Every reply carries code, msg and
 * time_stamp ("yyyy-MM-dd HH:mm:ss" of the stand-in's clock, which advanceDays moves on).
 * <p>
 * Rules of this stand-in: a non-empty token the stand-in has not seen yet gets a fresh user;
 * an empty token gets code 400. Coins: 10000 coins make 1 yuan (coinRate), money is the coin
 * balance in yuan. status 1 is a normal account (the SDK's LYUserInfo.user_status_freeze is 2).
 * Daily counters (task counts of non-achievement tasks, sign-in status, lottery, bank, VIP task,
 * withdrawal limit, today's coins) reset when the stand-in's day changes.
 */
final class Backend {

    static final int COIN_RATE = 10000;
    static final int STATUS_NORMAL = 1;
    static final int DAILY_WITHDRAWALS = 3;
    static final int LOTTERY_MAX = 20;
    static final int VIP_MAX = 10;

    /** paths whose requests carry a sign (base-and-protocol §2.1) */
    static final Set<String> SIGNED_PATHS = new HashSet<>(Arrays.asList(
            "/ad-sdk/get-user-info", "/ad-sdk/wechat-bind", "/ad-sdk/submit-task", "/ad-sdk/get-task-reward",
            "/ad-sdk/submit-vip-task", "/ad-sdk/submit-ext-vip-task", "/ad-sdk/game-sign-submit", "/ad-sdk/sign-in",
            "/ad-sdk/achievement-sign-list", "/ad-sdk/achievement-sign-submit", "/ad-sdk/lottery-count",
            "/ad-sdk/lottery-count-add", "/ad-sdk/game-bank-receive", "/ad-sdk/withdrawals-list",
            "/ad-sdk/withdrawals", "/ad-sdk/withdrawals-extra", "/ad-sdk/game-withdrawals-list",
            "/ad-sdk/game-withdrawals", "/ad-sdk/coin-record", "/ad-sdk/withdrawals-record",
            "/ad-sdk/coin-withdrawals-list", "/ad-sdk/coin-withdrawals", "/ad-sdk/silver-coin-withdrawals-list",
            "/ad-sdk/silver-coin-withdrawals", "/ad-sdk/track"));

    /** keys the requests add after signing, so the sign does not cover them */
    static final Set<String> UNSIGNED_KEYS = new HashSet<>(Arrays.asList(
            "sign", "app_id", "channel", "version_code", "task_count", "user_agent", "ddi_id", "ad_data"));

    // ---------------------------------------------------------------- catalogue

    static final class TaskDef {
        final int type;
        final String name;
        final int reward;
        final int max;
        final int isNew;
        final int isDaily;
        final int isAchievement;
        final int isLoop;
        final String url;
        final List<Integer> targets;
        final List<Integer> targetRewards;

        TaskDef(int type, String name, int reward, int max, int isNew, int isDaily, int isAchievement, int isLoop,
                String url, List<Integer> targets, List<Integer> targetRewards) {
            this.type = type;
            this.name = name;
            this.reward = reward;
            this.max = max;
            this.isNew = isNew;
            this.isDaily = isDaily;
            this.isAchievement = isAchievement;
            this.isLoop = isLoop;
            this.url = url;
            this.targets = targets;
            this.targetRewards = targetRewards;
        }

        /** daily, achievement and loop tasks are claimed through get-task-reward */
        boolean claimedSeparately() {
            return isDaily == 1 || isAchievement == 1 || isLoop == 1;
        }

        boolean resetsDaily() {
            return isAchievement == 0 && isNew == 0;
        }
    }

    static TaskDef task(int type, String name, int reward, int max) {
        return new TaskDef(type, name, reward, max, 0, 0, 0, 0, "", null, null);
    }

    static final List<TaskDef> TASKS = Arrays.asList(
            new TaskDef(1005, "新人红包", 3000, 1, 1, 0, 0, 0, "", null, null),
            new TaskDef(1006, "绑定微信", 1000, 1, 1, 0, 0, 0, "", null, null),
            new TaskDef(1007, "观看1次视频", 1000, 1, 1, 0, 0, 0, "", null, null),
            new TaskDef(2001, "每日观看$count$次视频", 500, 5, 0, 1, 0, 0, "", null, null),
            new TaskDef(2002, "每日登录", 200, 1, 0, 1, 0, 0, "", null, null),
            new TaskDef(2010, "每日合成数字$count$次", 300, 10, 0, 1, 0, 0, "", null, null),
            new TaskDef(3001, "累计观看$count$次视频", 2000, 100, 0, 0, 1, 0, "", null, null),
            new TaskDef(3006, "玩家等级达到$count$级", 1000, 50, 0, 0, 1, 0, "", null, null),
            new TaskDef(4001, "循环观看视频$count$次", 0, 20, 0, 0, 0, 1, "",
                    Arrays.asList(5, 10, 20), Arrays.asList(300, 600, 1200)),
            task(2, "幸运抽奖", 100, LOTTERY_MAX),
            task(3, "观看激励视频", 300, 10),
            task(5, "签到翻倍", 200, 1),
            task(9, "悬浮球红包", 50, 10),
            task(10, "悬浮红包", 100, 10),
            task(20, "试玩游戏", 500, 3),
            task(21, "惊喜红包", 200, 5),
            task(23, "首次激活", 500, 5),
            task(24, "次日启动", 300, 5),
            task(25, "3日启动", 300, 5),
            task(26, "7日启动", 500, 5),
            task(22, "邀请好友", 0, 1),
            task(27, "下载体验", 1000, 3),
            task(31, "气泡红包", 50, 10),
            task(32, "等级红包", 100, 10),
            task(33, "点击红包", 50, 10),
            task(34, "消除红包", 50, 10),
            task(36, "看视频领视频币", 10, 10),
            task(37, "宝箱", 100, 5),
            task(39, "视频币翻倍", 10, 5),
            task(40, "大奖抽奖", 500, 2),
            task(41, "中奖抽奖", 300, 2),
            task(43, "升级奖励", 100, 10),
            task(44, "升级红包", 100, 10),
            task(45, "自定义红包", 100, 10),
            task(46, "双倍红包", 100, 10),
            task(47, "领取宝藏", 100, 10),
            task(10004, "唤醒应用", 500, 3),
            task(10006, "视频任务", 300, 5),
            task(10007, "下载任务", 500, 3),
            new TaskDef(200, "H5任务", 300, 1, 0, 0, 0, 0, "http://sdk.adtasks.example/h5/task.html", null, null));

    static TaskDef findTask(int type) {
        for (TaskDef def : TASKS) {
            if (def.type == type) {
                return def;
            }
        }
        return null;
    }

    /** withdrawals-list: id, money, coin, desc, needUnLock, signDay, isNew */
    static final Object[][] AMOUNTS = {
            {1, "0.3", 3000, "新人专享", false, 0, true},
            {2, "1", 10000, "每日可提", false, 0, false},
            {3, "5", 50000, "签到3天解锁", true, 3, false},
            {4, "10", 100000, "签到7天解锁", true, 7, false},
    };

    /** game-withdrawals-list: id, money, coin, is_special, videoCoin */
    static final Object[][] GAME_AMOUNTS = {
            {101, "0.3", 3000, 1, Arrays.asList(10)},
            {102, "1", 10000, 0, Arrays.asList(20, 30, 40)},
            {103, "5", 50000, 0, Arrays.asList(50, 80)},
    };

    /** coin-withdrawals-list: id, money, coin, sign_day, level, max */
    static final Object[][] COIN_AMOUNTS = {
            {201, "0.5", 5000, 0, 1, 1},
            {202, "2", 20000, 3, 2, 2},
            {203, "10", 100000, 7, 5, 3},
    };

    /** silver-coin-withdrawals-list: id, money, silver_coin, sign_day, max */
    static final Object[][] SILVER_AMOUNTS = {
            {301, "0.3", 300, 0, 1},
            {302, "1", 1000, 2, 2},
    };

    /** invite-info: task_id, task_name, task_reward (yuan a friend), task_reward_total (reward * max), task_max */
    static final Object[][] INVITE_TASKS = {
            {"invite_1", "邀请1位好友", "0.5", "0.5", 1},
            {"invite_3", "邀请3位好友", "1", "3", 3},
    };

    /** sign-task-list: reward coins per day (day 1..7) */
    static final int[] SIGN_REWARDS = {100, 200, 300, 400, 500, 600, 1000};

    /** achievement-sign-list: id, day, reward */
    static final int[][] ACHIEVEMENT_SIGNS = {{1, 1, 200}, {2, 3, 500}, {3, 7, 1500}, {4, 15, 3000}};

    // ---------------------------------------------------------------- state

    static final class User {
        String token;
        int userId;
        String userName = "";
        String avatar = "";
        String openid = "";
        String unionid = "";
        String createTime;
        /** the code of the user who invited this one (empty: nobody) */
        String inviterCode = "";
        String gameInfo = "";
        int coin;
        int videoCoin;
        int silverCoin;
        int todayCoin;
        int level = 1;
        /** the level the last ad-report told (ad-report tells a level only when it changed) */
        int reportedLevel;
        int status = STATUS_NORMAL;
        /** sign-in (sign-task-list / sign-in) */
        int signDay;
        int signStatus;
        /** game sign (game-sign-list / game-sign-submit) */
        int gameSignDay;
        int gameSignStatus;
        int todayVideoCount;
        int withdrawalsCount;
        int withdrawalsLimit = DAILY_WITHDRAWALS;
        int extraWithdrawals;
        int realNameStatus;
        /** 1 when the certified ID number's birth date is less than 18 years before the clock */
        int noAdult;
        int lotteryCount;
        int vipCount;
        boolean bankReceived;
        int bankToday = 500;
        int bankTomorrow = 800;
        int dayKey;
        final Map<Integer, Integer> taskCounts = new HashMap<>();
        final Map<Integer, Integer> taskStatus = new HashMap<>();
        final Set<String> taskIds = new HashSet<>();
        final Set<Integer> usedNewAmounts = new HashSet<>();
        final Map<Integer, Integer> gameWithdrawDone = new HashMap<>();
        final Map<Integer, Integer> coinWithdrawDone = new HashMap<>();
        final Map<Integer, Integer> silverWithdrawDone = new HashMap<>();
        final Set<Integer> achievementSigns = new HashSet<>();
        final List<Map<String, Object>> coinRecords = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        final Map<String, String> device = new LinkedHashMap<>();
        final List<Map<String, String>> adReports = new ArrayList<>();
        final Set<String> installedPackages = new HashSet<>();

        int count(int type) {
            Integer value = taskCounts.get(type);
            return value == null ? 0 : value;
        }

        int status(int type) {
            Integer value = taskStatus.get(type);
            return value == null ? 0 : value;
        }

        String money() {
            return String.format(Locale.US, "%.2f", coin / (float) COIN_RATE);
        }

        String userCode() {
            return "U" + userId;
        }

        String medal() {
            return level >= 5 ? "钻石勋章" : level >= 3 ? "黄金勋章" : "青铜勋章";
        }

        String segment() {
            return "user_level=" + level + "&withdrawals_count=" + withdrawalsCount;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextUserId = 10001;
    private int nextToken = 1;
    private long clockOffset;
    /** the version_code app-update offers (0: none newer than any installed app) */
    volatile int appVersionCode;
    volatile String appDownloadUrl = "";
    /** the video entry get-vip-task offers in ext_task_info (null: none) */
    volatile Map<String, Object> extVideoTask;

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    synchronized void advanceDays(int days) {
        clockOffset += days * 24L * 3600L * 1000L;
    }

    String timeStamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now()));
    }

    /** an ID number's birth date (digits 7 to 14, yyyyMMdd) less than 18 years before the clock */
    private boolean isMinor(String idCard) {
        return idCard.length() >= 14 && idCard.substring(6, 14).matches("\\d{8}")
                && dayKey() - Integer.parseInt(idCard.substring(6, 14)) < 180000;
    }

    private int dayKey() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now())));
    }

    synchronized User createUser(String token) {
        User user = new User();
        user.token = token != null ? token : "stub-token-" + (nextToken++);
        user.userId = nextUserId++;
        user.createTime = timeStamp();
        user.dayKey = dayKey();
        users.put(user.token, user);
        return user;
    }

    synchronized User findUser(String token) {
        if (token == null || token.length() == 0) {
            return null;
        }
        User user = users.get(token);
        if (user == null) {
            user = createUser(token);
        }
        rollDay(user);
        return user;
    }

    private void rollDay(User user) {
        int today = dayKey();
        if (user.dayKey == today) {
            return;
        }
        user.dayKey = today;
        for (TaskDef def : TASKS) {
            if (def.resetsDaily()) {
                user.taskCounts.remove(def.type);
                user.taskStatus.remove(def.type);
            }
        }
        if (user.signDay >= SIGN_REWARDS.length) {
            user.signDay = 0;
        }
        if (user.gameSignDay >= 7) {
            user.gameSignDay = 0;
        }
        user.signStatus = 0;
        user.gameSignStatus = 0;
        user.todayCoin = 0;
        user.todayVideoCount = 0;
        user.lotteryCount = 0;
        user.vipCount = 0;
        user.withdrawalsLimit = DAILY_WITHDRAWALS;
        user.bankToday = user.bankReceived ? user.bankTomorrow : user.bankToday + user.bankTomorrow;
        user.bankTomorrow = 800;
        user.bankReceived = false;
    }

    private void addCoin(User user, int amount, String title) {
        if (amount == 0) {
            return;
        }
        user.coin += amount;
        if (amount > 0) {
            user.todayCoin += amount;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("title", title);
        record.put("icon", "");
        record.put("coin", amount);
        record.put("status", amount > 0 ? 1 : 2);
        record.put("ctime", now() / 1000);
        user.coinRecords.add(0, record);
    }

    private void recordWithdrawal(User user, String money) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("status", 1);
        record.put("ctime", timeStamp());
        record.put("fee", money);
        record.put("reason", "");
        user.withdrawals.add(0, record);
        user.withdrawalsCount++;
    }

    // ---------------------------------------------------------------- sign

    static String signKey(String appId, String channel) {
        return BackendServer.md5((appId == null ? "" : appId) + "|" + (channel == null ? "" : channel));
    }

    /** null when the path carries no sign, else whether the sign matches */
    static Boolean checkSign(String path, Map<String, String> params) {
        if (!SIGNED_PATHS.contains(path)) {
            return null;
        }
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (UNSIGNED_KEYS.contains(key) || value == null || value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        sb.append("&key=").append(signKey(params.get("app_id"), params.get("channel")));
        return BackendServer.md5(sb.toString()).equals(params.get("sign"));
    }

    // ---------------------------------------------------------------- replies

    static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }

    static Map<String, Object> ok() {
        return reply(200, "success");
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    /**
     * Answers one request. The caller has recorded it and checked the sign.
     */
    synchronized Map<String, Object> handle(String path, Map<String, String> p) {
        switch (path) {
            case "/sns/oauth2/access_token":
                return wechatAccessToken(p);
            case "/sns/userinfo":
                return wechatUserInfo(p);
            case "/ad-sdk/wechat-login":
                return wechatLogin(p);
            case "/ad-sdk/ads-config":
                return adsConfig();
            case "/one-wave-news/app-update":
                return appUpdate();
            case "/one-wave-news/wakeup-ads":
                Map<String, Object> wakeup = ok();
                wakeup.put("list", new ArrayList<>());
                return wakeup;
            case "/ad-sdk/track":
                track(p);
                return ok();
            default:
                break;
        }
        User user = findUser(p.get("token"));
        if (user == null) {
            return reply(400, "请先登录");
        }
        switch (path) {
            case "/ad-sdk/get-user-info":
                return userInfo(user);
            case "/ad-sdk/wechat-bind":
                return wechatBind(user, p);
            case "/ad-sdk/certification":
                return certification(user, p);
            case "/ad-sdk/submit-device":
                return submitDevice(user, p);
            case "/ad-sdk/ad-report":
                return adReport(user, p);
            case "/ad-sdk/submit-game-data":
                user.gameInfo = str(p, "game_info");
                return ok();
            case "/ad-sdk/task-list":
                return taskList(user);
            case "/ad-sdk/submit-task":
                return submitTask(user, p);
            case "/ad-sdk/get-task-reward":
                return getTaskReward(user, p);
            case "/ad-sdk/get-daily-task-list":
                return dailyTaskList(user, p);
            case "/ad-sdk/get-update-task":
                return updateTask(p);
            case "/ad-sdk/get-active-task":
                return activeTask(user);
            case "/ad-sdk/get-vip-task":
                return vipTask(user);
            case "/ad-sdk/submit-vip-task":
            case "/ad-sdk/submit-ext-vip-task":
                return submitVipTask(user, p);
            case "/ad-sdk/game-sign-list":
                return gameSignList(user);
            case "/ad-sdk/game-sign-submit":
                return gameSignSubmit(user);
            case "/ad-sdk/sign-task-list":
                return signTaskList();
            case "/ad-sdk/sign-in":
                return signIn(user);
            case "/ad-sdk/achievement-sign-list":
                return achievementSignList(user);
            case "/ad-sdk/achievement-sign-submit":
                return achievementSignSubmit(user, p);
            case "/ad-sdk/invite-info":
                return inviteInfo(user);
            case "/ad-sdk/lottery-count":
                return lotteryCount(user);
            case "/ad-sdk/lottery-count-add":
                return lotteryCountAdd(user);
            case "/ad-sdk/game-bank-info":
                return bankInfo(user);
            case "/ad-sdk/game-bank-receive":
                return bankReceive(user);
            case "/ad-sdk/withdrawals-list":
                return withdrawalsList(user);
            case "/ad-sdk/withdrawals":
                return withdrawals(user, p);
            case "/ad-sdk/withdrawals-extra":
                user.extraWithdrawals++;
                user.withdrawalsLimit++;
                return ok();
            case "/ad-sdk/game-withdrawals-list":
                return gameWithdrawalsList(user);
            case "/ad-sdk/game-withdrawals":
                return gameWithdrawals(user, p);
            case "/ad-sdk/coin-record":
                return page(user.coinRecords, p);
            case "/ad-sdk/withdrawals-record":
                return page(user.withdrawals, p);
            case "/ad-sdk/coin-withdrawals-list":
                return coinWithdrawalsList(user);
            case "/ad-sdk/coin-withdrawals":
                return coinWithdrawals(user, p);
            case "/ad-sdk/silver-coin-withdrawals-list":
                return silverWithdrawalsList(user);
            case "/ad-sdk/silver-coin-withdrawals":
                return silverWithdrawals(user, p);
            default:
                return reply(404, "unknown path " + path);
        }
    }

    // ---------------------------------------------------------------- user / login

    private Map<String, Object> wechatAccessToken(Map<String, String> p) {
        String code = str(p, "code");
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("access_token", "stub-access-" + code);
        map.put("expires_in", 7200);
        map.put("openid", "stub-openid-" + code);
        map.put("unionid", "stub-unionid-" + code);
        map.put("scope", "snsapi_userinfo");
        return map;
    }

    private Map<String, Object> wechatUserInfo(Map<String, String> p) {
        String openid = str(p, "openid");
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("openid", openid);
        map.put("unionid", openid.replace("openid", "unionid"));
        map.put("nickname", "微信用户");
        map.put("headimgurl", "");
        return map;
    }

    private User userByOpenid(String openid) {
        for (User user : users.values()) {
            if (openid.equals(user.openid)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> wechatLogin(Map<String, String> p) {
        String openid = str(p, "open_id");
        User user = openid.length() > 0 ? userByOpenid(openid) : null;
        if (user == null) {
            user = createUser(null);
            user.openid = openid;
            user.unionid = str(p, "union_id");
            user.userName = p.containsKey("user_name") ? str(p, "user_name") : str(p, "name");
            user.avatar = str(p, "avatar");
        }
        Map<String, Object> map = ok();
        map.put("token", user.token);
        return map;
    }

    /** a user's balances and WeChat binding, as earlier sessions would have left them */
    synchronized void setWallet(String token, int coin, int videoCoin, int silverCoin, String openid) {
        User user = users.get(token);
        user.coin = coin;
        user.videoCoin = videoCoin;
        user.silverCoin = silverCoin;
        user.openid = openid;
    }

    /** the days a user has signed in the game's sign-in (game-sign-list / game-sign-submit) */
    synchronized void setGameSignDay(String token, int days) {
        users.get(token).gameSignDay = days;
    }

    /** how often a user has done a task today (or in all, for tasks that do not reset) */
    synchronized void setTaskCount(String token, int type, int count) {
        users.get(token).taskCounts.put(type, count);
    }

    /** signs up a new user named NAME with a known user's code as inviter */
    synchronized void invite(String inviterToken, String name) {
        User user = createUser(null);
        user.userName = name;
        user.inviterCode = users.get(inviterToken).userCode();
    }

    /** the user_info object get-user-info answers for this token, or null for an unknown token */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> userInfo(String token) {
        User user = users.get(token);
        return user == null ? null : (Map<String, Object>) userInfo(user).get("user_info");
    }

    private Map<String, Object> userInfo(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", String.valueOf(user.userId));
        info.put("user_code", user.userCode());
        info.put("user_name", user.userName);
        info.put("avatar", user.avatar);
        info.put("openid", user.openid);
        info.put("unionid", user.unionid);
        info.put("create_time", user.createTime);
        info.put("user_medal", user.medal());
        info.put("money", user.money());
        info.put("game_info", user.gameInfo);
        info.put("custom_gm_user_segment", user.segment());
        info.put("coin", user.coin);
        info.put("video_coin", user.videoCoin);
        info.put("silver_coin", user.silverCoin);
        info.put("todayCoin", user.todayCoin);
        info.put("level", user.level);
        info.put("status", user.status);
        info.put("sign_day", user.gameSignDay);
        info.put("sign_status", user.gameSignStatus);
        info.put("signDay", user.signDay);
        info.put("signStatus", user.signStatus);
        info.put("today_video_count", user.todayVideoCount);
        info.put("withdrawals_count", user.withdrawalsCount);
        info.put("withdrawals_limit", user.withdrawalsLimit);
        info.put("extra_withdrawals", user.extraWithdrawals);
        info.put("user_money_count", user.withdrawalsCount);
        info.put("offset", 0);
        info.put("force_active", 0);
        info.put("no_adult", user.noAdult);
        info.put("real_name_authorize_status", user.realNameStatus);
        info.put("coinRate", COIN_RATE);
        info.put("user_location_allowed", true);
        info.put("hide_main_view", false);
        Map<String, Object> map = ok();
        map.put("user_info", info);
        return map;
    }

    private Map<String, Object> wechatBind(User user, Map<String, String> p) {
        String openid = str(p, "open_id");
        User owner = openid.length() > 0 ? userByOpenid(openid) : null;
        if (owner != null && owner != user) {
            return reply(401, "该微信已绑定其他账号");
        }
        user.openid = openid;
        user.unionid = str(p, "union_id");
        user.userName = str(p, "user_name");
        user.avatar = str(p, "avatar");
        return ok();
    }

    private Map<String, Object> certification(User user, Map<String, String> p) {
        if (str(p, "real_name").length() == 0 || str(p, "id_card").length() == 0) {
            return reply(400, "请填写姓名和身份证号");
        }
        user.realNameStatus = 1;
        user.noAdult = isMinor(str(p, "id_card")) ? 1 : 0;
        return ok();
    }

    private Map<String, Object> submitDevice(User user, Map<String, String> p) {
        user.device.clear();
        user.device.putAll(p);
        Map<String, Object> map = ok();
        map.put("status", user.status);
        return map;
    }

    private Map<String, Object> adReport(User user, Map<String, String> p) {
        user.adReports.add(new LinkedHashMap<>(p));
        if ("1".equals(p.get("report_type")) && str(p, "ad_type").contains("video")) {
            user.todayVideoCount++;
        }
        Map<String, Object> map = ok();
        // Each level sent makes the SDK broadcast ACTION_UPDATE_USER_LEVEL, and open screens
        // reload their ads on it (which reports again): a level is told once, as it changes.
        if (user.level != user.reportedLevel) {
            map.put("level", user.level);
            user.reportedLevel = user.level;
        }
        map.put("sign_day", user.gameSignDay);
        map.put("sign_status", user.gameSignStatus);
        map.put("today_video_count", user.todayVideoCount);
        map.put("user_medal", user.medal());
        return map;
    }

    // ---------------------------------------------------------------- tasks

    private Map<String, Object> taskList(User user) {
        List<Object> list = new ArrayList<>();
        int order = 1;
        for (TaskDef def : TASKS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("task_type", def.type);
            item.put("task_name", def.name);
            item.put("task_desc", def.name);
            item.put("action", "");
            item.put("reward", def.reward);
            item.put("is_daily", def.isDaily);
            item.put("is_cash", 0);
            item.put("is_new", def.isNew);
            item.put("icon", "");
            item.put("url", def.url);
            item.put("task_status", user.status(def.type));
            item.put("max", def.max);
            item.put("count", user.count(def.type));
            item.put("is_achievement", def.isAchievement);
            item.put("is_loop", def.isLoop);
            item.put("order_id", order++);
            item.put("image", "");
            if (def.targets != null) {
                Map<String, Object> achievement = new LinkedHashMap<>();
                achievement.put("target", def.targets);
                achievement.put("reward", def.targetRewards);
                item.put("achievement_info", achievement);
            }
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("list", list);
        return map;
    }

    private Map<String, Object> submitTask(User user, Map<String, String> p) {
        int type = intParam(p, "task_type");
        TaskDef def = findTask(type);
        String taskId = str(p, "task_id");
        // No refusal of a repeated task_id here: the red packets send the same key (md5 of kind and
        // user id, or "float_ball_" + user id) on every claim; the count bounds the claims.
        int max = def != null ? def.max : Integer.MAX_VALUE;
        int count = user.count(type);
        if (count >= max) {
            return reply(402, "今日任务次数已用完");
        }
        user.taskIds.add(taskId);
        count++;
        user.taskCounts.put(type, count);
        int coin = intParam(p, "coin");
        // Task 36 is the speed-up's video: it pays one video coin when the call names none.
        int videoCoin = type == 36 && intParam(p, "video_coin") == 0 ? 1 : intParam(p, "video_coin");
        int reward;
        if (coin > 0) {
            reward = coin;
        } else if (videoCoin > 0 || def == null || def.claimedSeparately()) {
            reward = 0;
        } else {
            reward = def.reward;
        }
        if (def != null && def.isLoop == 1 && def.targets != null) {
            int index = def.targets.indexOf(count);
            if (index >= 0) {
                reward += def.targetRewards.get(index);
            }
        }
        addCoin(user, reward, def != null ? def.name : "任务奖励");
        Map<String, Object> map = ok();
        map.put("coin", user.coin);
        map.put("reward", reward);
        map.put("count", count);
        map.put("silver_reward", 0);
        if (videoCoin > 0) {
            user.videoCoin += videoCoin;
            map.put("video_coin", user.videoCoin);
        }
        map.put("silver_coin", user.silverCoin);
        return map;
    }

    private Map<String, Object> getTaskReward(User user, Map<String, String> p) {
        int type = intParam(p, "task_type");
        TaskDef def = findTask(type);
        String taskId = str(p, "task_id");
        if (user.status(type) == 1 || (taskId.length() > 0 && user.taskIds.contains(taskId))) {
            return reply(400, "该任务奖励已领取");
        }
        user.taskIds.add(taskId);
        int coin = intParam(p, "coin");
        int reward = coin > 0 ? coin : def != null ? def.reward : 0;
        addCoin(user, reward, def != null ? def.name : "任务奖励");
        int max = def != null ? def.max : 0;
        int count = user.count(type);
        if (def != null && def.isLoop == 1) {
            user.taskCounts.remove(type);
            count = 0;
        } else {
            user.taskStatus.put(type, 1);
        }
        Map<String, Object> map = ok();
        map.put("coin", user.coin);
        map.put("reward", reward);
        map.put("task_count", count);
        map.put("task_max", max);
        map.put("silver_coin", user.silverCoin);
        map.put("silver_reward", 0);
        return map;
    }

    /** one app to install, with tracking URLs that lead back to this stand-in's /ad-sdk/track */
    private static Map<String, Object> appTask(Map<String, String> p) {
        String appId = str(p, "app_id");
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("package_name", "com.example.stubapp");
        task.put("app_name", "示例应用");
        task.put("icon", "");
        task.put("download_url", "http://sdk.rewardtasks.example/files/stubapp.apk");
        task.put("package_md5", "");
        task.put("file_size", 1048576L);
        for (String action : new String[]{"show", "click", "download", "install"}) {
            task.put(action, Collections.singletonList("http://sdk.rewardtasks.example/ad-sdk/track?app_id=" + appId
                    + "&action_type=" + action + "&task_type=27&package_info=com.example.stubapp"));
        }
        return task;
    }

    private Map<String, Object> dailyTaskList(User user, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("title", "每日观看视频");
        video.put("reward", "0.3");
        video.put("type", 1);
        list.add(video);
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("title", "下载体验应用");
        app.put("reward", "0.5");
        app.put("type", 2);
        app.put("task", Collections.singletonList(appTask(p)));
        list.add(app);
        Map<String, Object> map = ok();
        map.put("total_cash", "0.8");
        map.put("list", list);
        return map;
    }

    private Map<String, Object> updateTask(Map<String, String> p) {
        Map<String, Object> map = ok();
        map.put("price", "0.5");
        map.put("task_info", Collections.singletonList(appTask(p)));
        return map;
    }

    private Map<String, Object> activeTask(User user) {
        List<Object> list = new ArrayList<>();
        for (String pkg : user.installedPackages) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("package_name", pkg);
            item.put("task_id", "active_" + pkg + "_" + user.userId);
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("list", list);
        return map;
    }

    /** tracking call of an app task; an install marks the package for get-active-task */
    void track(Map<String, String> p) {
        User user = findUser(p.get("token"));
        if (user != null && "install".equals(p.get("action_type"))) {
            user.installedPackages.add(str(p, "package_info"));
        }
    }

    private Map<String, Object> vipTask(User user) {
        Map<String, Object> map;
        if (user.vipCount >= VIP_MAX) {
            map = reply(402, "今日任务已完成，明天再来");
        } else {
            map = ok();
        }
        map.put("ad_type", "video");
        map.put("ad_platform", "toutiao");
        map.put("count", user.vipCount);
        map.put("max", VIP_MAX);
        map.put("reward", "0.3");
        map.put("task_type", 10001);
        map.put("ad_platform_info", new ArrayList<>());
        map.put("ext_task_info", extVideoTask == null ? new ArrayList<>() : Collections.singletonList(extVideoTask));
        return map;
    }

    private Map<String, Object> submitVipTask(User user, Map<String, String> p) {
        if (user.vipCount >= VIP_MAX) {
            return reply(402, "今日任务已完成，明天再来");
        }
        String taskId = str(p, "task_id");
        if (taskId.length() > 0 && user.taskIds.contains(taskId)) {
            return reply(400, "任务已提交，请勿重复提交");
        }
        user.taskIds.add(taskId);
        user.vipCount++;
        int reward = intParam(p, "task_reward");
        addCoin(user, reward, "现金任务");
        Map<String, Object> map = ok();
        map.put("reward", reward);
        map.put("custom_gm_user_segment", user.segment());
        return map;
    }

    // ---------------------------------------------------------------- sign-in

    private Map<String, Object> gameSignList(User user) {
        List<Object> list = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("task_name", "观看视频");
            task.put("count", day + 1);
            // 3 is the reward video task (task-list) that the sign-in task lists play
            task.put("task_type", 3);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("reward", String.format(Locale.US, "%.1f", 0.3 + day * 0.1));
            item.put("tasks", Collections.singletonList(task));
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("signStatus", user.gameSignStatus);
        map.put("signDay", user.gameSignDay);
        map.put("list", list);
        return map;
    }

    private Map<String, Object> gameSignSubmit(User user) {
        if (user.gameSignStatus == 1) {
            return reply(400, "今日已签到");
        }
        user.gameSignStatus = 1;
        user.gameSignDay++;
        Map<String, Object> map = ok();
        map.put("custom_gm_user_segment", user.segment());
        return map;
    }

    private Map<String, Object> signTaskList() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < SIGN_REWARDS.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("money", String.format(Locale.US, "%.2f", SIGN_REWARDS[i] / (float) COIN_RATE));
            item.put("reward", SIGN_REWARDS[i]);
            item.put("day", i + 1);
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("list", list);
        return map;
    }

    private Map<String, Object> signIn(User user) {
        if (user.signStatus == 1) {
            return reply(400, "今日已签到");
        }
        int reward = SIGN_REWARDS[user.signDay % SIGN_REWARDS.length];
        user.signStatus = 1;
        user.signDay++;
        addCoin(user, reward, "签到奖励");
        Map<String, Object> map = ok();
        map.put("coin", user.coin);
        return map;
    }

    private Map<String, Object> achievementSignList(User user) {
        List<Object> list = new ArrayList<>();
        for (int[] sign : ACHIEVEMENT_SIGNS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", sign[0]);
            item.put("day", sign[1]);
            item.put("reward", sign[2]);
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("count", user.achievementSigns.size());
        map.put("max", ACHIEVEMENT_SIGNS.length);
        map.put("list", list);
        return map;
    }

    private Map<String, Object> achievementSignSubmit(User user, Map<String, String> p) {
        int id = intParam(p, "achievement_sign_id");
        for (int[] sign : ACHIEVEMENT_SIGNS) {
            if (sign[0] != id) {
                continue;
            }
            if (user.achievementSigns.contains(id)) {
                return reply(400, "奖励已领取");
            }
            if (user.gameSignDay < sign[1]) {
                return reply(401, "签到天数不足");
            }
            user.achievementSigns.add(id);
            addCoin(user, sign[2], "累计签到奖励");
            Map<String, Object> map = ok();
            map.put("coin", user.coin);
            map.put("reward", sign[2]);
            map.put("custom_gm_user_segment", user.segment());
            return map;
        }
        return reply(404, "奖励不存在");
    }

    // ---------------------------------------------------------------- invite

    /** the users signed up with this user's code (time: their create time) and the invite tasks */
    private Map<String, Object> inviteInfo(User user) {
        List<Object> list = new ArrayList<>();
        for (User other : users.values()) {
            if (other.inviterCode.equals(user.userCode())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("user_name", other.userName);
                item.put("avatar", other.avatar);
                item.put("update_time", other.createTime);
                list.add(item);
            }
        }
        List<Object> tasks = new ArrayList<>();
        for (Object[] task : INVITE_TASKS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("task_id", task[0]);
            item.put("task_name", task[1]);
            item.put("task_reward", task[2]);
            item.put("task_reward_total", task[3]);
            item.put("task_max", task[4]);
            item.put("is_money", 1);
            item.put("user_task_status", list.size() >= (Integer) task[4]);
            tasks.add(item);
        }
        Map<String, Object> map = ok();
        map.put("task_list", tasks);
        map.put("list", list);
        return map;
    }

    // ---------------------------------------------------------------- lottery / bank

    private Map<String, Object> lotteryCount(User user) {
        Map<String, Object> map = ok();
        map.put("count", user.lotteryCount);
        map.put("max", LOTTERY_MAX);
        return map;
    }

    private Map<String, Object> lotteryCountAdd(User user) {
        if (user.lotteryCount < LOTTERY_MAX) {
            user.lotteryCount++;
        }
        Map<String, Object> map = ok();
        map.put("count", user.lotteryCount);
        return map;
    }

    private Map<String, Object> bankInfo(User user) {
        Map<String, Object> map = ok();
        map.put("today_receive", user.bankToday);
        map.put("tomorrow_receive", user.bankTomorrow);
        map.put("received", user.bankReceived);
        return map;
    }

    private Map<String, Object> bankReceive(User user) {
        if (user.bankReceived) {
            return reply(400, "今日已领取");
        }
        user.bankReceived = true;
        addCoin(user, user.bankToday, "金币银行");
        Map<String, Object> map = ok();
        map.put("coin", user.coin);
        return map;
    }

    // ---------------------------------------------------------------- withdrawals

    private Map<String, Object> withdrawalsList(User user) {
        List<Object> list = new ArrayList<>();
        for (Object[] amount : AMOUNTS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("money", amount[1]);
            item.put("coin", amount[2]);
            item.put("desc", amount[3]);
            item.put("withdrawals_id", amount[0]);
            item.put("needUnLock", amount[4]);
            item.put("signDay", amount[5]);
            item.put("isNew", (Boolean) amount[6] && !user.usedNewAmounts.contains((Integer) amount[0]));
            item.put("todayCoin", 0);
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("list", list);
        return map;
    }

    private Map<String, Object> withdrawCheck(User user, int coin) {
        if (user.status != STATUS_NORMAL) {
            return reply(403, "账户异常");
        }
        if (user.withdrawalsLimit <= 0) {
            return reply(402, "今日提现次数已用完");
        }
        if (user.coin < coin) {
            return reply(400, "余额不足");
        }
        return null;
    }

    private Map<String, Object> withdrawals(User user, Map<String, String> p) {
        int id = intParam(p, "withdrawals_id");
        for (Object[] amount : AMOUNTS) {
            if ((Integer) amount[0] != id) {
                continue;
            }
            int coin = (Integer) amount[2];
            Map<String, Object> refused = withdrawCheck(user, coin);
            if (refused != null) {
                return refused;
            }
            if ((Boolean) amount[4] && user.signDay < (Integer) amount[5]) {
                return reply(401, "签到天数不足");
            }
            if ((Boolean) amount[6] && !user.usedNewAmounts.add(id)) {
                return reply(400, "新人专享仅限一次");
            }
            addCoin(user, -coin, "提现" + amount[1] + "元");
            user.withdrawalsLimit--;
            recordWithdrawal(user, (String) amount[1]);
            Map<String, Object> map = ok();
            map.put("money", user.money());
            map.put("custom_gm_user_segment", user.segment());
            return map;
        }
        return reply(404, "提现档位不存在");
    }

    private static int remaining(Map<Integer, Integer> done, int id, int max) {
        Integer count = done.get(id);
        return Math.max(0, max - (count == null ? 0 : count));
    }

    private Map<String, Object> gameWithdrawalsList(User user) {
        List<Object> list = new ArrayList<>();
        for (Object[] amount : GAME_AMOUNTS) {
            List<?> videoCoin = (List<?>) amount[4];
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("money", amount[1]);
            item.put("coin", amount[2]);
            item.put("is_special", amount[3]);
            item.put("withdrawals_id", amount[0]);
            // max is the number of withdrawals left, so videoCoin[size - max] is the next need
            item.put("max", Math.max(1, remaining(user.gameWithdrawDone, (Integer) amount[0], videoCoin.size())));
            item.put("videoCoin", videoCoin);
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("list", list);
        return map;
    }

    private Map<String, Object> gameWithdrawals(User user, Map<String, String> p) {
        int id = intParam(p, "withdrawals_id");
        for (Object[] amount : GAME_AMOUNTS) {
            if ((Integer) amount[0] != id) {
                continue;
            }
            List<?> videoCoin = (List<?>) amount[4];
            if (remaining(user.gameWithdrawDone, id, videoCoin.size()) == 0) {
                return reply(402, "该档位已提现完");
            }
            int coin = (Integer) amount[2];
            Map<String, Object> refused = withdrawCheck(user, coin);
            if (refused != null) {
                return refused;
            }
            addCoin(user, -coin, "提现" + amount[1] + "元");
            user.withdrawalsLimit--;
            user.gameWithdrawDone.put(id, videoCoin.size() - remaining(user.gameWithdrawDone, id, videoCoin.size()) + 1);
            recordWithdrawal(user, (String) amount[1]);
            Map<String, Object> map = ok();
            map.put("coin", user.coin);
            map.put("video_coin", user.videoCoin);
            map.put("custom_gm_user_segment", user.segment());
            return map;
        }
        return reply(404, "提现档位不存在");
    }

    private Map<String, Object> coinWithdrawalsList(User user) {
        List<Object> list = new ArrayList<>();
        for (Object[] amount : COIN_AMOUNTS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("withdrawals_id", amount[0]);
            item.put("max", remaining(user.coinWithdrawDone, (Integer) amount[0], (Integer) amount[5]));
            item.put("money", amount[1]);
            item.put("coin", amount[2]);
            item.put("sign_day", amount[3]);
            item.put("level", amount[4]);
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("list", list);
        return map;
    }

    private Map<String, Object> coinWithdrawals(User user, Map<String, String> p) {
        int id = intParam(p, "withdrawals_id");
        for (Object[] amount : COIN_AMOUNTS) {
            if ((Integer) amount[0] != id) {
                continue;
            }
            if (remaining(user.coinWithdrawDone, id, (Integer) amount[5]) == 0) {
                return reply(402, "该档位已提现完");
            }
            if (user.gameSignDay < (Integer) amount[3]) {
                return reply(401, "签到天数不足");
            }
            if (user.level < (Integer) amount[4]) {
                return reply(401, "等级不足");
            }
            int coin = (Integer) amount[2];
            Map<String, Object> refused = withdrawCheck(user, coin);
            if (refused != null) {
                return refused;
            }
            addCoin(user, -coin, "提现" + amount[1] + "元");
            user.withdrawalsLimit--;
            Integer done = user.coinWithdrawDone.get(id);
            user.coinWithdrawDone.put(id, done == null ? 1 : done + 1);
            recordWithdrawal(user, (String) amount[1]);
            Map<String, Object> map = ok();
            map.put("coin", user.coin);
            map.put("custom_gm_user_segment", user.segment());
            return map;
        }
        return reply(404, "提现档位不存在");
    }

    private Map<String, Object> silverWithdrawalsList(User user) {
        List<Object> list = new ArrayList<>();
        for (Object[] amount : SILVER_AMOUNTS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("withdrawals_id", amount[0]);
            item.put("max", remaining(user.silverWithdrawDone, (Integer) amount[0], (Integer) amount[4]));
            item.put("money", amount[1]);
            item.put("silver_coin", amount[2]);
            item.put("sign_day", amount[3]);
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("list", list);
        return map;
    }

    private Map<String, Object> silverWithdrawals(User user, Map<String, String> p) {
        int id = intParam(p, "withdrawals_id");
        for (Object[] amount : SILVER_AMOUNTS) {
            if ((Integer) amount[0] != id) {
                continue;
            }
            if (remaining(user.silverWithdrawDone, id, (Integer) amount[4]) == 0) {
                return reply(402, "该档位已提现完");
            }
            if (user.gameSignDay < (Integer) amount[3]) {
                return reply(401, "签到天数不足");
            }
            int silver = (Integer) amount[2];
            if (user.status != STATUS_NORMAL) {
                return reply(403, "账户异常");
            }
            if (user.silverCoin < silver) {
                return reply(400, "银币不足");
            }
            user.silverCoin -= silver;
            Integer done = user.silverWithdrawDone.get(id);
            user.silverWithdrawDone.put(id, done == null ? 1 : done + 1);
            recordWithdrawal(user, (String) amount[1]);
            Map<String, Object> map = ok();
            map.put("silver_coin", user.silverCoin);
            map.put("custom_gm_user_segment", user.segment());
            return map;
        }
        return reply(404, "提现档位不存在");
    }

    private static Map<String, Object> page(List<Map<String, Object>> records, Map<String, String> p) {
        int page = Math.max(1, intParam(p, "page"));
        int size = intParam(p, "size") > 0 ? intParam(p, "size") : 20;
        int from = Math.min(records.size(), (page - 1) * size);
        int to = Math.min(records.size(), from + size);
        Map<String, Object> map = ok();
        map.put("list", new ArrayList<>(records.subList(from, to)));
        return map;
    }

    // ---------------------------------------------------------------- raw postForm paths

    private Map<String, Object> adsConfig() {
        Map<String, Object> adinfo = new LinkedHashMap<>();
        adinfo.put("toutiao", "stub-toutiao-app");
        adinfo.put("gdt", "stub-gdt-app");
        adinfo.put("ylb", "stub-ylb-app");
        adinfo.put("dalriria", "stub-dalriria-app");
        adinfo.put("kuaishou", "stub-kuaishou-app");
        adinfo.put("gromore", "stub-gromore-app");
        List<Object> list = new ArrayList<>();
        for (String type : new String[]{"splash", "reward_video", "full_video", "feeds", "banner", "chaping"}) {
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("slot_id", "stub-" + type);
            // GroMore serves every type but splash and full_video: the splash comes from Pangle
            // (the only one with click-eye) and LYFullVideoView loads no GroMore slot.
            place.put("slot_platform", "splash".equals(type) || "full_video".equals(type) ? "toutiao" : "gromore");
            place.put("slot_lowest_bid", 0);
            place.put("slot_weight", 100);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", type);
            item.put("type", type);
            item.put("places", Collections.singletonList(place));
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("adinfo", adinfo);
        map.put("list", list);
        return map;
    }

    private Map<String, Object> appUpdate() {
        Map<String, Object> map = ok();
        map.put("version_code", appVersionCode);
        map.put("download_url", appDownloadUrl);
        map.put("content", "");
        map.put("force", false);
        return map;
    }
}
