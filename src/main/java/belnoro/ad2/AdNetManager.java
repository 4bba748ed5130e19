/*
 * Builds one batched ad request from a list of AdRequestData, sends it through
 * AdUtils.sendSharkRequest, and turns the F response into per-position lists of b objects.
 * Building and sending the request runs synchronously, and all parsing happens later in the
 * anonymous IProRequestCallback. That callback first makes a pass over every position that only
 * logs. A second pass then records each position's fill state and retry time through AdUtils and
 * converts unexpired entries into b/g pairs. The caller's AdsCallback is cast to AdsResultListener
 * for every report, which receives onAdsLoaded and then onResult with code 0 on success, or
 * onResult(null, 4) on any failure.
 */
package belnoro.ad2;

import android.util.SparseArray;

import com.qq.taf.jce.JceStruct;
import com.tencent.ep.commonbase.api.Log;
import com.tencent.ep.commonbase.utils.ScreenUtil;
import com.tencent.qqpim.discovery.AdRequestData;
import com.tencent.qqpim.discovery.DiscoverySdk;
import com.tencent.qqpim.discovery.IProRequestCallback;
import com.tencent.qqpim.discovery.internal.model.b;
import com.tencent.qqpim.discovery.internal.model.g;
import com.tencent.qqpim.discovery.internal.protocol.A;
import com.tencent.qqpim.discovery.internal.protocol.F;
import com.tencent.qqpim.discovery.internal.protocol.H;
import com.tencent.qqpim.discovery.internal.protocol.I;
import com.tencent.qqpim.discovery.internal.protocol.i;
import com.tencent.qqpim.discovery.internal.protocol.j;
import com.tencent.qqpim.discovery.internal.protocol.k;
import com.tencent.qqpim.discovery.internal.protocol.u;
import com.tencent.qqpim.discovery.internal.protocol.w;
import com.tencent.qqpim.discovery.internal.protocol.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import belnoro.ad.AdUtils;
import belnoro.text.StringHelper;

public class AdNetManager {
	public AdNetManager() {
		AdUtils.logInfo("AdNetMgr()");
	}

	/**
	 * Declares nothing itself; requestAds casts the object it receives to AdsResultListener, so
	 * callers must pass something that implements that type as well.
	 */
	public interface AdsCallback {
	}

	/**
	 * Returns at once after queuing the request; results arrive only through callback, and
	 * reqDatas must be non-null because it is logged before use.
	 */
	public void requestAds(final List<AdRequestData> reqDatas, final AdsCallback callback) {
		AdUtils.logInfo(StringHelper.newBuilder("AdNetMgr_getAds():").append(reqDatas.toString()).toString());

		for (AdRequestData reqData : reqDatas) {
			AdUtils.logAdDebug(StringHelper.newBuilder("send ad req : ").append(reqData.positionId).toString());
		}
		IProRequestCallback requestCallback = new IProRequestCallback() {
			@Override
			public void onCallback(int errorCode, JceStruct jceStruct) {
				// Each of the three failure paths (error code, null response, no positions)
				// reports code 4 with null ads and touches no cached request state.
				if (errorCode != 0) {
					((AdsResultListener) callback).onResult(null, 4);
					return;
				}

				F resp = (F) jceStruct;
				if (null == resp) {
					((AdsResultListener) callback).onResult(null, 4);
					return;
				}

				ArrayList<H> advPositonResps = resp.Pb;
				if (AdUtils.isListEmpty(advPositonResps)) {
					((AdsResultListener) callback).onResult(null, 4);
					return;
				}
				AdUtils.logAdDebug(StringHelper.newBuilder(" ad back , advPositonResps size : ")
						.append(advPositonResps.size()).toString());

				// First pass is diagnostic only: nothing here changes ads or AdUtils state.
				for (H temp : advPositonResps) {
					AdUtils.logAdDebug(StringHelper.newBuilder("---------------------------- ad posid :")
							.append(temp.positionId).append(" advPositonResps.vecSecureAdvertise size : ")
							.append(null == temp.Rb ? 0 : temp.Rb.size()).toString());
					x gdtAdInfo = temp.xa;
					if (gdtAdInfo != null) {
						// Positions whose xa.Gb flag is set are logged briefly and their Rb
						// entries are not printed.
						if (gdtAdInfo.Gb) {
							Log.d("sharkImplLog",
									StringHelper.newBuilder(" gdt ad info :").append(gdtAdInfo.toString()).toString());
							AdUtils.logAdDebug("gdt ad ");
							continue;
						}
					}
					if (AdUtils.isListEmpty(temp.Rb)) {
						continue;
					}
					for (I temp2 : temp.Rb) {
						// Only complete entries are logged; the second pass does not apply this
						// filter.
						if (temp2.Ub.ta == null || temp2.Ub.wa == null || temp2.Ub.content == null
								|| temp2.Ub.context == null) continue;

						AdUtils.logAdDebug(StringHelper.newBuilder("api ad ,type : ").append(temp2.Ub.ta.Xa)
								.append(" ,context size: ").append(temp2.Ub.context.length).toString());

						Log.d("sharkImplLog", " expireTime : " + temp2.Ub.sa + " , advId : " + temp2.Ub.va);
						Log.d("sharkImplLog", " displayCtrl : " + temp2.Ub.wa.toString());
						Log.d("sharkImplLog", " content.contentType : " + temp2.Ub.content.contentType);
						Log.d("sharkImplLog", " content.jumpUrl : " + temp2.Ub.content.jumpUrl);
						Log.d("sharkImplLog", " content.appDownloadUrl : " + temp2.Ub.content.appDownloadUrl);
						Log.d("sharkImplLog", " content.desttype : " + temp2.Ub.content.Ma);
						Log.d("sharkImplLog", " content.producttype : " + temp2.Ub.content.Na);
						Log.d("sharkImplLog", " content.customedUrl : " + temp2.Ub.content.Oa);
						Log.d("sharkImplLog", " content.adTagType : " + temp2.Ub.content.Pa);
						Log.d("sharkImplLog", " content.channelId : " + temp2.Ub.content.channelId);
						if (temp2.Ub.content.Ra != null) {
							Log.d("sharkImplLog", StringHelper.newBuilder(" content.externalResourceExtraData : ")
									.append(temp2.Ub.content.Ra.toString()).toString());
							Log.d("sharkImplLog", " content.eventTracking click : "
									+ temp2.Ub.content.Qa.rb.toString());
							Log.d("sharkImplLog", " content.eventTracking close : "
									+ temp2.Ub.content.Qa.vb.toString());
							Log.d("sharkImplLog", " content.eventTracking exposure : "
									+ temp2.Ub.content.Qa.qb.toString());
							Log.d("sharkImplLog", " content.eventTracking finishDownload : "
									+ temp2.Ub.content.Qa.ub.toString());
							Log.d("sharkImplLog", " content.eventTracking videoPlay25 : "
									+ temp2.Ub.content.Qa.yb.toString());
							Log.d("sharkImplLog", " content.eventTracking videoPlay50 : "
									+ temp2.Ub.content.Qa.zb.toString());
							Log.d("sharkImplLog", " content.eventTracking videoPlay75 : "
									+ temp2.Ub.content.Qa.Ab.toString());
							Log.d("sharkImplLog", " content.eventTracking videoPlayBegin : "
									+ temp2.Ub.content.Qa.wb.toString());
							Log.d("sharkImplLog", " content.eventTracking videoPlayEnd : "
									+ temp2.Ub.content.Qa.xb.toString());
						}

						Log.d("sharkImplLog", StringHelper.newBuilder(" displayInfo : ")
								.append(temp2.Ub.ta.toString()).toString());

						Log.d("sharkImplLog", " context size: " + temp2.Ub.context.length);
					}
				}
				// Keyed by position id, each value is that position's list of built ads; positions
				// with no fill never get a key.
				final SparseArray<List<b>> ads = new SparseArray<>();
				for (H temp : advPositonResps) {
					// A nonzero ma skips the position entirely, so neither its fill state nor its
					// retry time is updated.
					if (temp.ma != 0) {
						continue;
					}
					int posId = temp.positionId;
					int cacheTime;
					// An empty Rb without the xa.Gb flag means no fill: the position is marked
					// false and retried after 120000 ms (2 minutes) instead of 3600000 ms (1
					// hour). An absent xa counts as the flag not being set.
					if (AdUtils.isListEmpty(temp.Rb) && (temp.xa == null || !temp.xa.Gb)) {
						AdUtils.savePreRequestState(posId, false);
						cacheTime = 120000;
						AdUtils.updateRequestTime2(posId, cacheTime);
						continue;
					} else {
						AdUtils.savePreRequestState(posId, true);
						cacheTime = 3600000;
						AdUtils.updateRequestTime2(posId, cacheTime);
						List<b> adsData;
						// If the response lists the same position id twice, both entries append to
						// the one shared list.
						if (null == ads.get(posId)) {
							adsData = new ArrayList<b>(5);
							ads.put(posId, adsData);
						} else {
							adsData = ads.get(posId);
						}

						x gdtAdInfo = temp.xa;
						if (gdtAdInfo != null) {
							if (gdtAdInfo.Gb) {
								b adData = null;
								// Seconds since the epoch, matching the units of xa.sa; e.g. sa
								// 1000 against now 1001 is expired, so nothing is added and only a
								// warning about the device clock is logged.
								int currentTime = (int) (System.currentTimeMillis() / 1000);
								if (temp.xa.sa < currentTime) {
									AdUtils.logWarn(temp.xa.Hb + " | " + temp.xa.appId
											+ " 广告时间过期,请调整手机本地时间为北京时间！！！");
								} else {
									adData = new b();
									g adModel = new g();
									adModel.sdkADRequest = true;
									adModel.sdkType = temp.xa.sdkType;
									adModel.sdkParamappid = temp.xa.appId;
									adModel.sdkPosId = temp.xa.Hb;
									adModel.sdkgdtPosAmount = temp.xa.Ib;
									adModel.sdkgdtrequestTimeout = temp.xa.requestTimeout;
									// The key combines the position id with appId and Hb
									// concatenated, e.g. position 7, appId 12, Hb 34 gives
									// buildUniqueKey("7", "1234", null).
									adModel.uniqueKey = AdKeyHelper
											.buildUniqueKey(temp.positionId + "", "" + temp.xa.appId + temp.xa.Hb, null);
									adData.we = adModel;
									adModel.positionId = temp.positionId;
									adData.W = 2;
									adModel.tc = (int) temp.xa.sa;
								}
								if (adData != null) {
									adsData.add(adData);
								}
								// When xa.Gb is set, the single SDK entry stands in for the
								// position and its Rb list is never read.
								continue;
							}
						}
						for (I ad : temp.Rb) {
							b adData = null;
							g adModel = null;
							int currentTime = (int) (System.currentTimeMillis() / 1000);
							// Same expiry rule as the SDK entry above; an expired entry leaves
							// adData null and is dropped below.
							if (ad.Ub.sa < currentTime) {
								AdUtils.logWarn(ad.Ub.va + " 广告时间过期,请调整手机本地时间为北京时间！！！");
							} else {
								adData = new b();
								adModel = new g();
								adData.we = adModel;
								adModel.positionId = posId;
								adData.W = 2;
								adData.Wb = ad.Wb;
								adData.Xb = ad.Xb;
								adModel.percentSpent = ad.percentSpent;
								adModel.effectiveTime = ad.Yb;
								adModel.tc = ad.Ub.sa;
								j dati = ad.Ub.ta;
								// Missing display info leaves the text, image and video fields of
								// adModel unset rather than failing.
								if (null != dati) {
									adModel.text1 = dati.text1;
									adModel.text2 = dati.text2;
									adModel.text3 = dati.text3;
									adModel.text4 = dati.text4;
									adModel.imageUrl1 = dati.Ua;
									adModel.imageUrl2 = dati.Va;
									adModel.imageUrl3 = dati.Wa;
									adModel.videoUrl = dati.videoUrl;
									adModel.zipUrl = dati.zipUrl;
									adModel.templateType = dati.Xa;
									adModel.imgList = dati.imgList;
								}

								i content = ad.Ub.content;
								if (null != content) {
									adModel.contentType = content.contentType;
									adModel.jumpUrl = content.jumpUrl;
									adModel.packageName = content.packageName;
									adModel.appDownloadUrl = content.appDownloadUrl;
									adModel.Ma = content.Ma;
									adModel.Oa = content.Oa;
									adModel.channelId = content.channelId;
									w externalResourceExtraData = content.Ra;
									// Tracking fields Pe through Ze are copied only when external
									// resource data is present; each takes the Db value of one
									// tracking entry.
									if (null != externalResourceExtraData) {
										adModel.Ne = externalResourceExtraData.type;
										adModel.Oe = externalResourceExtraData.Eb;
										u eventTracking = content.Qa;
										adModel.Pe = eventTracking.qb.Db;
										adModel.Qe = eventTracking.rb.Db;
										adModel.Re = eventTracking.tb.Db;
										adModel.Se = eventTracking.ub.Db;
										adModel.Te = eventTracking.vb.Db;
										adModel.Ue = eventTracking.wb.Db;
										adModel.Ve = eventTracking.xb.Db;
										adModel.We = eventTracking.yb.Db;
										adModel.Xe = eventTracking.zb.Db;
										adModel.Ye = eventTracking.Ab.Db;
										adModel.Ze = eventTracking.Bb.Db;
									}
								}

								k displayCtrl = ad.Ub.wa;
								if (null != displayCtrl) {
									adModel.continuousExposureTime = displayCtrl.bb;
									adModel.exposureInterval = displayCtrl.cb;
									adModel.scenes = displayCtrl.scenes;
									// Auto-download is on only when db equals 1, while rotation is
									// true when the server value is 0.
									adModel.isAutoAppDownload = displayCtrl.db == 1;
									adModel.isDeepLink = ad.Ub.wa.isDeepLink;
									adModel.rotation = ad.Ub.wa.rotation == 0;
									adModel.Me = ad.Ub.wa.eb;
								}
								adModel.context = ad.Ub.context;
								// The advertisement id is stored as a string here and reused as
								// the second key part below.
								adModel.Je = String.valueOf(ad.Ub.va);
								// content types 10, 11 and 12 get their type in the unique key
								String uniqueAdv = null;
								// A null content gives a type outside 10, 11 and 12.
								int contentType = null != content ? content.contentType : 0;
								if (10 == contentType
										|| 11 == contentType
										|| 12 == contentType) {
									uniqueAdv = "" + ad.Ub.content.contentType;
								}
								// Example: position 7, advId 55 and content type 11 give
								// buildUniqueKey("7", "55", "11"); type 3 would pass null as the
								// third part.
								adModel.uniqueKey = AdKeyHelper.buildUniqueKey(posId + "", ad.Ub.va + "",
										uniqueAdv);
								ArrayList<A> extraDatas = ad.Vb;
								// Any extra data at all turns on isneedGuide, but only the first
								// entry with Lb equal to 2 supplies the notify text and the
								// interval of 300.
								if (null != extraDatas && !extraDatas.isEmpty()) {
									adModel.isneedGuide = true;
									for (A extraData : extraDatas) {
										if (extraData.Lb == 2) {
											adModel.notifyContent = extraData.text;
											adModel.notifyInterval = 300;
											break;
										}
									}
								}
							}

							if (adData != null) {
								adsData.add(adData);
							}
						}
					}
				}
				((AdsResultListener) callback).onAdsLoaded(ads);
				AdUtils.logDebug("shark_onCallback() end");
				((AdsResultListener) callback).onResult(ads, 0);
				AdUtils.logDebug(StringHelper.newBuilder("AdNetMgr_getAds() End:").append(reqDatas.toString())
						.append(" latch.errorcode:").append(0).toString());
			}
		};
		ArrayList<com.tencent.qqpim.discovery.internal.protocol.b> advReqs = new ArrayList<com.tencent.qqpim.discovery.internal.protocol.b>();
		// One request entry per AdRequestData, in list order, carrying its count, position id and
		// accepted format types.
		for (AdRequestData reqData : reqDatas) {
			com.tencent.qqpim.discovery.internal.protocol.b positionRequestData = new com.tencent.qqpim.discovery.internal.protocol.b();
			positionRequestData.advNum = reqData.advNum;
			positionRequestData.positionId = reqData.positionId;
			positionRequestData.ga = reqData.positionFormatTypes;
			positionRequestData.ia = new HashMap<Integer, String>();
			// Keys 100002 to 100007 carry the app ID, screen width and height, slot width and
			// height, and the user agent.
			positionRequestData.ia.put(100002, DiscoverySdk.getInstance().getAPPID() + "");
			positionRequestData.ia.put(100004, ScreenUtil.getScreenWidth() + "");
			positionRequestData.ia.put(100005, ScreenUtil.getScreenHeight() + "");
			positionRequestData.ia.put(100006, reqData.pos_width + "");
			positionRequestData.ia.put(100007, reqData.pos_height + "");
			// A caller-supplied ua wins, and the shared AdUtils user agent is used only when it is
			// null.
			positionRequestData.ia.put(100003,
					null != reqData.ua ? reqData.ua : AdUtils.getUserAgent());
			advReqs.add(positionRequestData);
		}
		com.tencent.qqpim.discovery.internal.protocol.h req = new com.tencent.qqpim.discovery.internal.protocol.h();
		req.Fa = advReqs;
		req.Ga = true;
		req.Ha = true;
		// A fresh F is passed because onCallback later casts the response to that type; the last
		// argument is 10000L.
		AdUtils.sendSharkRequest(4004, req, new F(), requestCallback,
				10000L);

	}

}
