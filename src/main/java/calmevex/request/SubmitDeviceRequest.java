/*
 * Sends a device fingerprint and a set of environment risk flags to the submit-device endpoint and
 * parses the reply as UserStatusResponse. fillParams first gathers identifiers from LYDeviceUtils,
 * LYGameTaskManager and android.os.Build. It then adds flags for root, Xposed, SIM state,
 * installed packages from a fixed list, VPN, USB debugging, charging, emulator and app cloning,
 * and passes the map to the base class. The nested Builder is itself a request, and build() moves
 * only context and token into a fresh instance through the two-argument constructor.
 */
package calmevex.request;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYNetworkUtils;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.files.CheatChecker;
import calmevex.response.UserStatusResponse;
import calmevex.shell.MultiAppDetector;
import calmevex.shell.emulator.checker.EmulatorChecker;
import calmevex.shell.device.checker.RootXposedDetector;
import calmevex.util.StringUtils;

public class SubmitDeviceRequest extends LYBaseRequest<UserStatusResponse> {
	public Context context;
	/**
	 * Sent as the "token" parameter, and the only request field the copy constructor carries over.
	 */
	public String token;
	
	public SubmitDeviceRequest(Context context){
		this.context = context;
		TAG = "LYSubmitDeviceRequest";
	}
	
	@Override
	public int getMethod() {
		return 2;
	}

	/**
	 * 返回数据解析的对象
	 */
	@Override
	public Class<UserStatusResponse> getResponseType() {
		return UserStatusResponse.class;
	}
	
	@Override
	public String getSignKey() {
		return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
	}

	/**
	 * 指定该请求url地址
	 */
	@Override
	public String getUrl() {
		return "http://sdk.adtasks.example/ad-sdk/submit-device";
	}
	
	@Override
	public void fillParams(HashMap<String, String> params) {
		params.put("token", this.token);
		
		params.put("app_id", LYGameTaskManager.getInstance().getAppId());
		params.put("channel", LYGameTaskManager.getInstance().getChannel());
		
		// When getImei returns an empty value, the OAID is sent in device_imei instead. getImei is
		// called twice, once for the test and once for the value.
		params.put("device_imei", TextUtils.isEmpty(LYDeviceUtils.getImei(context)) ? LYGameTaskManager.getInstance().getOaid() : LYDeviceUtils.getImei(context));
		// An empty IMSI is sent as "" rather than null.
		params.put("device_imsi", TextUtils.isEmpty(LYDeviceUtils.getImsi(context)) ? "" : LYDeviceUtils.getImsi(context));
		params.put("device_oaid", LYGameTaskManager.getInstance().getOaid());
		params.put("device_id", LYDeviceUtils.getAndroidId(context));
		params.put("device_mac", LYDeviceUtils.getMac(context));
		params.put("device_model", android.os.Build.MODEL);
		params.put("device_brand", android.os.Build.BRAND);
		params.put("os_version", android.os.Build.VERSION.RELEASE);
		params.put("os_version_code", String.valueOf(android.os.Build.VERSION.SDK_INT));
		
		params.put("root", RootXposedDetector.isRooted() ? "1" : "0");
		params.put("sim", String.valueOf(CheatChecker.getSimStatus(context)));
		params.put("xposed", RootXposedDetector.isXposedInstalled() ? "1" : "0");
		
		// Package names are checked in array order and the loop stops at the first installed one.
		// If two are installed, only the earlier entry is reported.
		String[] black_apps = {"com.kildare.autor", "org.autojs.autojs", "com.qian.shuashua", "com.weiwei", "com.yuequ.auto", "com.kildare.rguard",
				"com.oasisfeng.greenify", "com.play4u.luabox", "com.zdanjian.zdanjian", "com.granules", "com.zidongdianji", "com.yuedu.kgd", "com.yuecai.kgd", "org.autojs.autojspro",
				"com.bignox.app.store.hd", "com.cyjh.mobileanjian", "com.touchsprite.android", "com.scriptelf", "com.sigma_rt.totalcontrol", "de.robv.android.xposed.installer", "com.vmos.app", "com.vmos.pro"};
		String black_app = "";
		for(String black: black_apps){
			if(LYPackageUtils.isInstall(context, black)){
				black_app = black;
				LYLog.d(TAG, "检测到违规包名: " + black_app);
				break;
			}
		}
		// black_app is added only when a match was found, while black_app_install is always
		// present as "1" or "0".
		if(!TextUtils.isEmpty(black_app)){
			params.put("black_app", black_app);
			params.put("black_app_install", "1");
		} else {
			params.put("black_app_install", "0");
		}
		params.put("vpn", LYNetworkUtils.isVpnUsed() ? "1" : "0");
		// ADB_ENABLED is read with a default of 0, so a missing setting reports "0".
		params.put("usb_debug", Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0 ? "1" : "0");
		// Charging comes from a stored boolean under "power_connect", not from a live battery
		// query.
		params.put("charging", LYConfigUtils.getBoolean(context, "power_connect") ? "1" : "0");
		params.put("emulator", EmulatorChecker.isEmulator(context, null) ? "1" : "0");

		//app分身检测START-----
		int value = 0;
		// The files-directory path decides code 1. isNormal being true means the path is flagged,
		// despite its name. Trace: "/data/user/0/<pkg>/files" passes both tests and leaves value
		// at 0, while "/data/user/10/<pkg>/files" passes the numeric-segment test but fails the
		// prefix test below, so value becomes 1.
		String filePath = context.getFilesDir().getAbsolutePath();
		LYLog.d(TAG, "file dir: " + filePath);
		boolean isNormal = false;
		if(filePath.startsWith("/data/data/" + context.getPackageName())){
			isNormal = false;
		} else {
			if(!filePath.startsWith("/data/user/")
					|| filePath.length() < 11 + 1){
				isNormal = true;
			} else {
				// dirNum is everything after "/data/user/", and sub is its first segment, e.g. "0"
				// for "/data/user/0/<pkg>/files". A non-numeric segment flags the path.
				String dirNum = filePath.substring("/data/user/".length(), filePath.length());
				String sub = dirNum.substring(0, dirNum.indexOf("/"));
				isNormal = CheatChecker.isNumeric(sub) ? false : true;
			}
		}
		// This second test can only set the flag, never clear it. Any path outside
		// /data/user/0/<pkg> and /data/data/<pkg> is flagged whatever the first test decided.
		if(filePath.startsWith("/data/user/0/" + context.getPackageName()) || filePath.startsWith("/data/data/" + context.getPackageName())){

		} else {
			isNormal = true;
		}
		if(isNormal){
			value = 1;
			LYLog.d(TAG, "使用了应用分身或多开软件");
		}
		// Each later check runs only while value is still 0, so "virtual" reports the first hit: 1
		// path, 2 abnormal data dir, 3 duplicate package, 0 none.
		if(value == 0){
			//私有目录异常
			boolean isMult = MultiAppDetector.getInstance().hasAbnormalDataDir(context, null);
			if(isMult){
				value = 2;
				LYLog.d(TAG, "私有目录异常(应用多开)");
			}
		}
		if(value == 0){
			//多包名
			boolean isMult = MultiAppDetector.getInstance().hasDuplicatePackage(context, null);
			if(isMult){
				value = 3;
				LYLog.d(TAG, "检测到多个同包名APP(应用多开)");
			}
		}
		params.put("virtual", String.valueOf(value));
		//app分身检测END-----
		
		super.fillParams(params);
	}
	public static class Builder extends SubmitDeviceRequest {
		public Builder(Context context) {
			super(context);
			this.context = context;
		}
	
		public SubmitDeviceRequest build() {
			return new SubmitDeviceRequest(context, this);
		}
	}

	/**
	 * Used by Builder.build(). It copies only token, so any other state set on the builder is
	 * lost.
	 */
	public SubmitDeviceRequest(Context context, SubmitDeviceRequest request) {
		TAG = "LYSubmitDeviceRequest";
		this.context = context;
		this.token = request.token;
	}
}
