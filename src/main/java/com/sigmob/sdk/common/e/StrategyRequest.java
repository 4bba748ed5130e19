/*
 * Fetches the mediation strategy for one ad slot and hands it to a StrategyCallback.
 * loadStrategies checks the queue and host, then queues a POST; Volley calls getBody, which builds
 * a protobuf BidRequest from fresh builders. The binary reply is decoded in parseNetworkResponse
 * and then resolved in deliverResponse. For each waterfall element id, it walks element to app to
 * channel and turns the result into an ADStrategy list in waterfall order. loadLocalStrategies
 * skips the network and returns one fixed strategy. Every failure path, including transport errors
 * through deliverError, ends in onErrorResponse with the slot id and slot type.
 */
package com.sigmob.sdk.common.e;

import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.AdSdkCore;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.ModelBuilderCreator;
import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.common.models.sigdsp.pb.App;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.sigdsp.pb.Device;
import com.sigmob.sdk.common.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.common.models.sigdsp.pb.Network;
import com.sigmob.sdk.common.models.ssp.pb.MediationApp;
import com.sigmob.sdk.common.models.ssp.pb.MediationChannel;
import com.sigmob.sdk.common.models.ssp.pb.MediationElement;
import com.sigmob.sdk.common.models.ssp.pb.StrategyResponseV4;
import com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall;
import com.sigmob.sdk.common.utils.Preconditions;
import com.sigmob.volley.DefaultRetryPolicy;
import com.sigmob.volley.NetworkResponse;
import com.sigmob.volley.ParseError;
import com.sigmob.volley.Request;
import com.sigmob.volley.Response;
import com.sigmob.volley.VolleyError;
import com.sigmob.volley.toolbox.HttpHeaderParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyRequest extends ProtoRequest<StrategyResponseV4> {

    /**
     * Sent as adslot_id only when non-empty, and copied into every ADStrategy and callback.
     */
    private final String slotId;
    private final int adSlotType;
    /**
     * Set up by initBuilders on each getBody call, so each body is built from new builders.
     */
    private AdSlot.Builder adSlotBuilder;
    private final StrategyCallback listener;
    private Device.Builder deviceBuilder;
    private Network.Builder networkBuilder;
    private App.Builder appBuilder;

    /**
     * Copied into every ADStrategy, and sent inverted as disable_mediation in getBody.
     */
    private boolean mediationEnabled;
    private final String userId;

    /**
     * listener must be non-null, because deliverResponse and deliverError call it without
     * checking.
     */
    public StrategyRequest(boolean mediationEnabled, String url, int adSlotType, String slotId,String userId, StrategyCallback listener) {

        super(url, Request.Method.POST, null);
        Preconditions.NoThrow.checkNotNull(listener);
        this.mediationEnabled = mediationEnabled;
        this.slotId = slotId;
        this.listener = listener;
        this.adSlotType = adSlotType;
        this.userId = userId;
        // Timeout of 10000 ms, with 0 retries and a 0.0 backoff multiplier, so each strategy fetch
        // gets exactly one attempt.
        this.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                0.0F));

        this.a(false);

    }

    /**
     * Fails early with code 600100 when no RequestQueue exists or the URL's host cannot be
     * reached. Otherwise the result arrives later through the request's deliverResponse or
     * deliverError.
     */
    public static void loadStrategies(boolean mediationEnabled, String apiUrl,
                                      int adSlotType, String slotId,String userId, StrategyCallback listener) {

        if (RequestQueueHolder.getRequestQueue() == null) {

            if (listener != null) {
                listener.onErrorResponse(slotId, adSlotType, 600100, "RequestQueue is null");
            }
            return;
        }
        try {
            // A malformed apiUrl throws here, and the catch below turns that into a 600100 error.
            String host = new URL(apiUrl).getHost();
            if (!NetworkUtils.isHostAvailable(host)) {
                if (listener != null) {
                    listener.onErrorResponse(slotId, adSlotType, 600100, "can't connection server");
                }
                return;
            }

            StrategyRequest request = new StrategyRequest(mediationEnabled, apiUrl, adSlotType, slotId,userId, listener);
            RequestQueueHolder.getRequestQueue().add(request);

        } catch (Throwable e) {

            SigmobLog.e(e.getMessage());
            if (listener != null) {
                listener.onErrorResponse(slotId, adSlotType, 600100, "LoadStrategies catch " + e.getMessage());
            }
        }
    }

    /**
     * Calls the listener at once on the caller's thread, with no request made. The strategy is
     * built from the given app id, key and slot id, plus hard-coded values.
     */
    public static void loadLocalStrategies(boolean mediationEnabled, String apiUrl,
                                           String appId, String appKey, String SlotId,
                                           int adSlotType, StrategyCallback listener) {


        try {

            List<ADStrategy> adStrategyArrayList = new ArrayList<>();

            // This constructor also takes apiUrl, unlike the one used in deliverResponse. The
            // placeholder strategy id "strategy_id" is reused in the WaterfallParams below.
            ADStrategy strategy = new ADStrategy(mediationEnabled, apiUrl, adSlotType, SlotId, "strategy_id", true, 1);
            strategy.setElement_id(1);
            strategy.setPlacement_id(SlotId);
            strategy.setAppId(appId);
            strategy.setAppKey(appKey);

            Map<String, String> options = new HashMap<>();

            strategy.addOptions(options);
            strategy.setName("sigmob");
            strategy.setExpired_time(3600);
            strategy.setExtraCloseCallBack(true);
            // Hard-coded channel 9, name "sigmob" and 3600 expiry, with right-object set so the
            // strategy counts as complete.
            strategy.setChannel_id(9);
            strategy.setRightObject(true);
            adStrategyArrayList.add(strategy);


            WaterfallParams waterfallParams = new WaterfallParams(1, 15, "strategy_id", 1, true);

            if (adStrategyArrayList.size() > 0) {
                listener.onSuccess(adStrategyArrayList, waterfallParams, SlotId);
            } else {
                listener.onErrorResponse(SlotId, adSlotType, 600103, "strategyResponse list is null");
            }


        } catch (Throwable e) {

            SigmobLog.e(e.getMessage());
            if (listener != null) {
                listener.onErrorResponse(SlotId, adSlotType, 600100, "LoadStrategies catch " + e.getMessage());
            }
        }
    }


    private void initBuilders() {

        appBuilder = ModelBuilderCreator.createApp();

        deviceBuilder = ModelBuilderCreator.createDevice();

        // user_id is set only when userId is non-empty, so an empty or null id leaves the field
        // unset.
        DeviceId.Builder dBuilder = ModelBuilderCreator.createDeviceId();
        if(!TextUtils.isEmpty(userId))
            dBuilder.user_id(userId);


        deviceBuilder.did(dBuilder.build());

        networkBuilder = ModelBuilderCreator.createNetwork();

        adSlotBuilder = ModelBuilderCreator.createAdSlot();
        // The slot type is always added to the list; the slot id is added only when present.
        adSlotBuilder.adslot_type.add(adSlotType);
        if (!TextUtils.isEmpty(this.slotId))
            adSlotBuilder.adslot_id(this.slotId);

    }


    @Override
    protected Response<StrategyResponseV4> parseNetworkResponse(NetworkResponse response) {

        try {

            // Decodes the whole body with the Wire ADAPTER. Any decode failure falls to the catch,
            // which Volley then routes to deliverError.
            StrategyResponseV4 strategyResponseV4 = StrategyResponseV4.ADAPTER.decode(response.data);

            // Side effect: the server-issued uid is stored globally before the response is
            // delivered.
            AdSdkCore.getInstance().setUid(strategyResponseV4.uid);

            return Response.success(strategyResponseV4, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Throwable e) {

            return Response.error(new ParseError(e));
        }

    }

    @Override
    public String getBodyContentType() {
        // Matches getBody, which returns raw protobuf bytes rather than form or JSON data.
        return "application/octet-stream";
    }

    @Override
    protected void deliverResponse(StrategyResponseV4 strategyResponse) {

        SigmobLog.d("strategy response: " + strategyResponse);

        try {


            // The waterfall drives the loop. Each element id there becomes at most one ADStrategy,
            // and kept entries stay in the same order as element_ids.
            if (strategyResponse.strategy_waterfall != null && strategyResponse.strategy_waterfall.element_ids.size() > 0) {
                StrategyWaterFall strategyWaterFall = strategyResponse.strategy_waterfall;
                List<ADStrategy> adStrategyArrayList = new ArrayList<>();

                for (int i = 0; i < strategyWaterFall.element_ids.size(); i++) {
                    // A fresh strategy per element id. It only gains element, app and channel data
                    // when the lookups below match.
                    ADStrategy strategy = new ADStrategy(mediationEnabled, adSlotType, this.slotId, strategyResponse.strategy_id, strategyResponse.enable_ab_test, strategyWaterFall.ab_flag);

                    Map<String, String> allOptions = new HashMap<>();
                    int id = strategyWaterFall.element_ids.get(i);


                    // Each nested loop scans its whole list with no early break. If two entries
                    // share an id, the later match's values win.
                    if (strategyResponse.elements != null && strategyResponse.elements.size() > 0) {

                        for (int elementIndex = 0; elementIndex < strategyResponse.elements.size(); elementIndex++) {

                            MediationElement element = strategyResponse.elements.get(elementIndex);

                            if (id == (element.element_id)) {
                                strategy.setElement_id(id);
                                int appId = element.mediation_app_id;
                                Map<String, String> options = element.options;
                                // Element options go in first and app options after, so on a
                                // duplicate key the app's value replaces the element's.
                                allOptions.putAll(options);
                                strategy.setPlacement_id(options.get("placementId"));

                                if (strategyResponse.apps != null && strategyResponse.apps.size() > 0) {

                                    for (int appIndex = 0; appIndex < strategyResponse.apps.size(); appIndex++) {
                                        MediationApp app = strategyResponse.apps.get(appIndex);
                                        // Example: element_ids [7]; element 7 has mediation_app_id
                                        // 2; app 2 has mediation_channel_id 9; channel 9 supplies
                                        // the name and expiry, and the strategy is kept.
                                        if (appId == (app.app_id)) {


                                            int channelId = app.mediation_channel_id;
                                            Map<String, String> appOptions = app.options;
                                            allOptions.putAll(appOptions);
                                            strategy.setAppId(appOptions.get("appId"));
                                            strategy.setAppKey(appOptions.get("apiKey"));
                                            // The strategy gets the same allOptions map, holding
                                            // both element and app options, at the point the app
                                            // matches.
                                            strategy.addOptions(allOptions);


                                            if (strategyResponse.channels != null && strategyResponse.channels.size() > 0) {

                                                for (int channelIndex = 0; channelIndex < strategyResponse.channels.size(); channelIndex++) {

                                                    MediationChannel channel = strategyResponse.channels.get(channelIndex);
                                                    if (channelId == (channel.channel_id)) {
                                                        strategy.setName(channel.name);
                                                        strategy.setExpired_time(channel.ad_expire_time);
                                                        strategy.setExtraCloseCallBack(channel.enable_extra_close_callback);
                                                        strategy.setChannel_id(channel.channel_id);
                                                        // setRightObject(true) is reached only when element,
                                                        // app and channel all match. So a chain that breaks
                                                        // at any level leaves the strategy out of the list
                                                        // below.
                                                        strategy.setRightObject(true);
                                                    }
                                                }

                                            } else {

                                                SigmobLog.e("deliverResponse: strategyResponseV4.channel is null");
                                            }

                                        }
                                    }
                                } else {
                                    SigmobLog.e("deliverResponse: strategyResponseV4.apps is null");
                                }

                            }
                        }
                    } else {
                        SigmobLog.e("deliverResponse: strategyResponseV4.elements is null");
                    }

                    // Strategies that do not pass are logged and dropped rather than failing the
                    // whole response. The result is an error only if none pass.
                    if (strategy.isRightObject()) {
                        adStrategyArrayList.add(strategy);
                    } else {
                        SigmobLog.e("This adStrategy is not pass: " + strategy.toString());
                    }

                }

                // Built from the response even when no strategy passed, but it reaches the
                // listener only on success.
                WaterfallParams waterfallParams = new WaterfallParams(strategyResponse.strategy_waterfall.concurrent_count, strategyResponse.single_channel_timeout, strategyResponse.strategy_id, strategyResponse.strategy_waterfall.ab_flag, strategyResponse.enable_ab_test);

                if (adStrategyArrayList.size() > 0) {
                    listener.onSuccess(adStrategyArrayList, waterfallParams, slotId);
                } else {
                    listener.onErrorResponse(slotId, adSlotType, 600103, "strategyResponse list is null");
                }

            } else {

                // With no usable waterfall, a non-zero server code and message are passed straight
                // through. A zero code is reported as 600103.
                if (strategyResponse.code != 0) {
                    listener.onErrorResponse(slotId, adSlotType, strategyResponse.code, strategyResponse.error_message);
                    SigmobLog.e(this.slotId + "SigMob adStrategy error " + strategyResponse.code);

                } else {

                    listener.onErrorResponse(slotId, adSlotType, 600103, "strategyResponse code 0");
                }
            }
        } catch (Throwable e) {

            SigmobLog.e("strategy exception ", e);
            // Any exception while resolving the strategies is reported as 600103 with its message.
            listener.onErrorResponse(slotId, adSlotType, 600103, e.getMessage());
        }
    }


    @Override
    public void deliverError(VolleyError error) {
        // Transport failures, and parse failures from parseNetworkResponse, arrive here and are
        // reported as 600100.
        listener.onErrorResponse(slotId, adSlotType, 600100, error.getMessage());
    }

    @Override
    public byte[] getBody() {

        // Runs each time the body is requested, so the app, device, network and slot data reflect
        // the moment of sending.
        initBuilders();

        BidRequest request = null;
        try {

            BidRequest.Builder builder = ModelBuilderCreator.createBidRequest();
            builder.app(appBuilder.build());

            builder.slots.add(adSlotBuilder.build());

            builder.device(deviceBuilder.build());

            builder.network(networkBuilder.build());
            builder.disable_mediation = true;


            // options may be unset on a new builder, so an empty map is created before the consent
            // status is added.
            if (builder.options == null)
                builder.options = new HashMap<>();
            Map<String, String> options = builder.options;
            options.put("gdpr_consent_status", AdSdkCore.getInstance().getGdprConsentStatus());

            // disable_mediation is true exactly when mediation is not enabled.
            builder.disable_mediation = this.mediationEnabled ? false : true;
            request = builder.build();

        } catch (Throwable e) {

            SigmobLog.e(e.getMessage());
        }


        if (request != null) {
            SigmobLog.d(h() + " send strategy request: " + request.toString());
            // Returns the protobuf-encoded request; when building threw, null is returned instead
            // after logging.
            return request.encode();
        } else {
            SigmobLog.e("builder Ads Post entry fail ");
            return null;
        }
    }


    /**
     * Both StrategyCallback methods may run on the caller's thread (from the static loaders) or on
     * Volley's delivery path.
     */
    public interface StrategyCallback {

        /**
         * adStrategies is never empty here and keeps the waterfall order; slotId is the one the
         * request was made for.
         */
        void onSuccess(List<ADStrategy> adStrategies, WaterfallParams waterfallParams, String slotId);

        /**
         * errorCode is 600100 or 600103 from this class, or the server's own non-zero code.
         */
        void onErrorResponse(String slotId, int adSlotType, int errorCode, String errorMsg);


    }


}
