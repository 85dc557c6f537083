/*
 * Records analytics events and delivers them to the statistic endpoint, either at once or later
 * from local storage. track encodes an event to JSON, logs it, optionally posts it on the
 * EventBus, then stores or uploads it according to the shared uploadStrategy and the network
 * state. uploadAll reads stored batches and sends them in chunks of 50. upload tells the two paths
 * apart by its events argument: stored events are deleted after a successful reply, and a live
 * payload is saved when its upload fails.
 */
package cn.gallelia.statistic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.logging.Logger;

import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.listener.HttpListener;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.statistic.api.StatisticApi;
import cn.gallelia.statistic.model.EventMessage;
import cn.gallelia.statistic.model.StatisticEvent;
import cn.gallelia.utils.net.NetUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

class StatisticManager2 {
    private Context context;
    private EventBuilder encoder;
    private StatisticApi api;
    private StatisticStorage storage;

    /**
     * Shared by all instances: TIMING makes track only store events for a later uploadAll, while
     * any other value uploads each event at once when the network is connected.
     */
    static Strategy uploadStrategy = Strategy.TIMING;
    /**
     * When true, track posts each encoded event JSON to the default EventBus as an EventMessage
     * before storing or uploading it.
     */
    static boolean eventBusEnabled = false;

    StatisticManager2(Context context, EventBuilder encoder, StatisticApi api) {
        this.context = context;
        storage = new StatisticStorage(context);
        this.encoder = encoder;
        this.api = api;
    }


    /**
     * Exceptions are swallowed so that a logging failure never stops tracking.
     */
    private void logEvent(String eventName, Map<String, String> data) {
        try {
            Logger.info("Event", encoder.buildEventsBody(eventName, data).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("CheckResult")
    private void upload(String json, final List<StatisticEvent> events) {
        Logger.debug("BwStatistics", "upload data: " + json);

        RequestBody body = RequestBody.create(MediaType.parse("text/json"), json);
        api.uploadLog(body)
                .subscribeOn(Schedulers.io())
                .subscribeWith(new RxSubscriber<BaseResultEntity>(new HttpListener<BaseResultEntity>() {
                    @Override
                    public void onNext(BaseResultEntity baseResultEntity) {
                        // An upload counts as successful only with a non-null result whose code is
                        // 0 and whose isSuccess is true.
                        if (baseResultEntity != null && baseResultEntity.getCode() == 0 && baseResultEntity.isSuccess()) {
                            Logger.debug("BwStatistics", "BwStatistic upload successfully.");
                            // A non-null list means the payload came from storage, so those rows
                            // are removed only now; on failure they stay stored and are retried by
                            // the next uploadAll.
                            if (events != null) {
                                storage.deleteEvents(events);
                            }
                        } else {
                            Logger.debug("BwStatistics", "BwStatistic upload failed.");
                            // A null list means a live event that was never stored, so it is saved
                            // instead of being lost; onError and onCancel follow the same rule.
                            if (events == null) {
                                storage.saveEvents(json);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("BwStatistics", "BwStatistic upload error: " + e.toString());
                        if (events == null) {
                            storage.saveEvents(json);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger.error("BwStatistics", "BwStatistic upload canceled.");
                        if (events == null) {
                            storage.saveEvents(json);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {

                    }

                }));

    }

    /**
     * synchronized serializes loading and dispatch between callers; the uploads themselves finish
     * asynchronously after this method returns.
     */
    synchronized void uploadAll() {

        List<List<StatisticEvent>> batches = storage.loadBatches();

        if (batches == null || batches.isEmpty()) {
            return;
        }

        List<StatisticEvent> allEvents = null;

        try {
            allEvents = new ArrayList<>();
            for (List<StatisticEvent> batch : batches) {
                if (batch != null) {
                    allEvents.addAll(batch);
                }
            }

            final int count = 50;
            int length = allEvents.size();
            // Number of chunks, rounded up: 120 events give 120 / 50 + 1 = 3 chunks covering 0–50,
            // 50–100 and 100–120; 100 events give exactly 2; an empty list gives 0, so nothing is
            // sent.
            int num = length % count == 0 ? length / count : length / count + 1;
            for (int i = 0; i < num; i++) {
                int fromIndex = i * count;
                int toIndex = (i + 1) * count;
                if (fromIndex >= allEvents.size()) {
                    break;
                }
                if (toIndex > allEvents.size()) {
                    toIndex = allEvents.size();
                }

                // subList is a view of allEvents, which is not modified afterwards, so upload can
                // keep it and delete exactly these events on success.
                List<StatisticEvent> list = allEvents.subList(fromIndex, toIndex);
                String payload = storage.buildPayload(list);
                upload(payload, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("BwStatistics", "Read statistic from database failed.");
        }
    }

    void track(String eventName, Map<String, String> data) {
        String json = null;
        try {
            json = encoder.buildRequestBody(eventName, data).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An encoding exception leaves json null, so the event is dropped without logging, bus
        // posting or storage.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        logEvent(eventName, data);

        if (eventBusEnabled) {
            EventBus.getDefault().post(new EventMessage(json));
        }

        if (uploadStrategy == Strategy.TIMING) {
            storage.saveEvents(json);
        } else {
            if (!NetUtils.isNetworkConnected(context)) {
                storage.saveEvents(json);
            } else {
                upload(json, null);
            }
        }

    }


}
