/*
 * Collects analytics events as JSON, updates analytics state for dismissed guides, left screens
 * and session end, fills in missing visitor and account ids, then cuts the stream into batches and
 * sends each non-empty batch through EventSender on the io scheduler. A batch is cut on a
 * one-second tick, on every third event since the last tick, on a move to background, or on
 * flush(), but only after the foreground state has emitted true at least once. The flags tickReady
 * and eventReady are shared by the tick and event counters so that each trigger restarts the
 * other's count.
 */
package sdk.pendo.io.cache;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.pendo.io.Pendo;
import sdk.pendo.io.actions.InsertAction;
import sdk.pendo.io.reactive.ErrorConsumer;
import sdk.pendo.io.reactive.consumers.ConsumerWrapper;
import sdk.pendo.io.logging.InsertLogger;
import sdk.pendo.io.lifecycle.app.AppStateMonitor;
import sdk.pendo.io.lifecycle.app.AppStateMonitor.AppState;
import sdk.pendo.io.models.GuideModel;
import sdk.pendo.io.utilities.AnalyticsState;

public final class EventPipeline {

    /**
     * Starts false, and batchTransformer drops false values, so no batch boundary can pass until
     * something emits true here; later false values do not stop boundaries, because combineLatest
     * keeps the last true.
     */
    private final static BehaviorSubject<Boolean> foregroundState = BehaviorSubject.createDefault(false);
    private static volatile EventPipeline instance;
    private static final Object lock = new Object();
    /**
     * Written by backgroundSource on every app state change and read by sendConsumer, so each
     * batch is sent with the most recent state seen.
     */
    private static boolean inBackground;
    /**
     * Send failures are logged and swallowed here, so they never reach the subscriber's error
     * path, which would end the subscription and stop all later sends.
     */
    private final Consumer<List<JSONObject>> sendConsumer = new Consumer<List<JSONObject>>() {
        @Override
        public void accept(List<JSONObject> events) {
            try {
                EventSender.getInstance().send(events, inBackground);
            } catch (Exception e) {
                InsertLogger.e(e, e.getMessage());
            }
        }
    };
    private volatile PublishSubject<JSONObject> eventSubject = PublishSubject.create();
    private PublishSubject<Boolean> flushSubject = PublishSubject.create();
    private Disposable subscription = null;
    private volatile boolean tickReady = false;
    private volatile boolean eventReady = false;

    private EventPipeline() {
        synchronized (lock) {
            subscribePipeline();
        }
    }

    /**
     * Counts events since the last tick: when tickReady is set, the count restarts first. For
     * example, two events, then a tick, then three more events gives counts 1, 2, then 1, 2, 3,
     * and only that last event passes as a boundary.
     */
    private <T> Observable<T> everyThird(Observable<T> source) {
        return source.filter(new Predicate<T>() {
            private int ticks = 0;

            @Override
            public boolean test(T event) {
                if (tickReady) {
                    ticks = 0;
                    tickReady = false;
                }

                ticks++;
                synchronized (lock) {
                    if (ticks == 3) {
                        ticks = 0;
                        // Lets the next tick restart its own count.
                        eventReady = true;
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static BehaviorSubject<Boolean> getForegroundState() {
        return foregroundState;
    }

    public static EventBuilder fromJson(JSONObject jsonEvt) {
        return new EventBuilder(jsonEvt);
    }

    public static EventBuilder fromEvent(ModelEventBuilder event) {
        return new EventBuilder(event);
    }

    /**
     * Establishes the analytics pipeline and returns the current instance.
     *
     * @return EventPipeline instance.
     */
    public static synchronized EventPipeline getInstance() {
        // Double-checked creation, so the pipeline and its one subscription are built only once
        // per process.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EventPipeline();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new EventBuilder instance.
     *
     * @return a new EventBuilder
     */
    public static EventBuilder newBuilder() {
        return new EventBuilder();
    }

    /**
     * Calls onGuideDismissed only when both keys are present, type matches GUIDE_DISMISSED and
     * guideId is non-empty; if reading either key throws, the empty defaults keep the call from
     * happening.
     */
    private void handleDismiss(final JSONObject evt) {
        if (evt == null) {
            return;
        }

        final String evtKey = "type";
        final String guideIdKey = "guideId";

        if (evt.has(evtKey) && evt.has(guideIdKey)) {
            String type = "";
            String guideId = "";
            try {
                type = evt.getString(evtKey);
                guideId = evt.getString(guideIdKey);
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }
            if (type != null && type.equals(EventType.GUIDE_DISMISSED.getValue()) && !guideId.equals("")) {
                AnalyticsState.onGuideDismissed(guideId);
            }
        }
    }

    /**
     * A non-retroactive event reads screenId as an int. A retroactive one gets an id only when its
     * event is "RAScreenLeft", from the hashCode of the string id. -1 marks "no id", so
     * onScreenLeft runs only when an id was found and the type matches APP_SCREEN_LEFT.
     */
    private void handleScreenLeft(final JSONObject evt) {
        if (evt == null) {
            return;
        }

        final String evtKey = "event";
        final String screenIdKey = "screenId";
        final String retroActiveScreenIdKey = "retroactiveScreenId";

        if (evt.has(evtKey) && (evt.has(screenIdKey) || evt.has(retroActiveScreenIdKey))) {
            int screenId = -1;
            String type = null;
            boolean isRetroactive = evt.has(retroActiveScreenIdKey);
            try {
                type = evt.getString(evtKey);

                if (!isRetroactive) {
                    screenId = evt.getInt(screenIdKey);
                } else if (type.equals("RAScreenLeft")) {
                    screenId = evt.getString(retroActiveScreenIdKey).hashCode();
                }

            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }
            if (type != null && type.equals(EventType.APP_SCREEN_LEFT.getValue()) && screenId != -1) {
                AnalyticsState.onScreenLeft(screenId);
            }
        }
    }

    /**
     * The first filter always passes and only runs the three state handlers, before enrichment and
     * batching. Up to observeOn, work runs on whichever thread emits into the subject. Empty lists
     * are dropped because buffer emits a list at every boundary, such as each idle one-second
     * tick.
     */
    private void subscribePipeline() {
        synchronized (lock) {
            subscription = eventSubject
                    .filter(new Predicate<JSONObject>() {
                        @Override
                        public boolean test(JSONObject jsonObject) {
                            handleDismiss(jsonObject);
                            handleScreenLeft(jsonObject);
                            handleSessionEnd(jsonObject);
                            return true;
                        }
                    })
                    .map(visitorEnricher())
                    .compose(batchTransformer())
                    .filter(new Predicate<List<JSONObject>>() {
                        @Override
                        public boolean test(List<JSONObject> events) {
                            return !events.isEmpty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(sendConsumer, new ErrorConsumer());
        }

    }

    /**
     * ticks goes from 0 to 1 and is reset on every emission, so every one-second tick passes and
     * sets tickReady, which restarts everyThird's count.
     */
    private Observable tickSource() {
        return Observable.interval(1, TimeUnit.SECONDS).filter(new Predicate<Long>() {
            private int ticks = 0;

            @Override
            public boolean test(Long tick) {
                if (eventReady) {
                    ticks = 0;
                    eventReady = false;
                }
                ticks++;

                synchronized (lock) {
                    if (ticks == 1) {
                        ticks = 0;
                        tickReady = true;
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Passes only background states, but updates inBackground on every state.
     */
    private Observable backgroundSource() {
        return AppStateMonitor.getInstance().observeState().filter(new Predicate<AppState>() {
            @Override
            public boolean test(AppState appState) {
                inBackground = appState.equals(AppState.IN_BACKGROUND);
                return inBackground;
            }
        });
    }

    private <T> ObservableTransformer<T, List<T>> batchTransformer() {
        return new ObservableTransformer<T, List<T>>() {

            @Override
            public Observable<List<T>> apply(Observable<T> events) {
                // publish shares one upstream subscription, so the events being buffered are the
                // same ones everyThird counts. combineLatest emits only after both inputs have
                // emitted, so triggers before the first foreground true are dropped and events
                // keep collecting in the open buffer.
                return events.publish(shared -> shared.buffer(Observable.combineLatest(
                        getForegroundState().filter((Predicate<Boolean>) word -> word),
                        Observable.merge(tickSource(), everyThird(shared), backgroundSource(), flushSubject),
                        (foreground, eventOrSignal) -> foreground
                )));
            }
        };
    }

    public ModelEventBuilder fromAction(InsertAction action) {
        return new ModelEventBuilder(action);
    }

    public ModelEventBuilder fromGuide(GuideModel guide) {
        return new ModelEventBuilder(guide);
    }

    /**
     * Each event is turned into JSON in order; events whose toJson returns null are skipped and
     * never enter the pipeline.
     */
    public void track(AnalyticsEvent... events) {
        Observable
                .fromArray(events)
                .subscribe(ConsumerWrapper.wrap((Consumer<AnalyticsEvent>) evt -> {
                    final JSONObject evtJson = evt.toJson();
                    if (evtJson != null) {
                        InsertLogger.d(("Analytics: " + evtJson.toString()));
                        eventSubject.onNext(evtJson);
                    }
                }));
    }

    /**
     * Calls onSessionEnd when the "event" value matches APP_SESSION_END; a read failure leaves
     * type null, so nothing is called.
     */
    public void handleSessionEnd(final JSONObject evt) {
        if (evt == null) {
            return;
        }

        final String evtKey = "event";

        if (evt.has(evtKey)) {
            String type = null;
            try {
                type = evt.getString(evtKey);
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }
            if (type != null && type.equals(EventType.APP_SESSION_END.getValue())) {
                AnalyticsState.onSessionEnd();
            }
        }
    }

    /**
     * Returns the live subject the pipeline subscribes to, so values pushed here skip track's null
     * check and logging.
     */
    public synchronized PublishSubject<JSONObject> getEventSubject() {
        return eventSubject;
    }

    /**
     * Acts as one more batch boundary, with the same rule that the foreground state must already
     * have emitted true.
     */
    public void flush() {
        flushSubject.onNext(true);
    }

    /**
     * Fills in an id only when neither the camelCase key nor the snake_case key is present, and
     * prefers the live id from Pendo over the stored one. If both are null, the key is left out.
     * The same object is changed in place and returned.
     */
    Function<JSONObject, JSONObject> visitorEnricher() {
        return new Function<JSONObject, JSONObject>() {
            @Override
            public JSONObject apply(JSONObject evt) {
                final String visitorIdKey = "visitorId";
                final String visitorIdDBKey = "visitor_id";
                final String accountIdKey = "accountId";
                final String accountIdDBKey = "account_id";

                try {
                    String storedId = AnalyticsState.getStoredVisitorId();
                    String storedAccountId = AnalyticsState.getStoredAccountId();
                    String visitorId = Pendo.getVisitorId();
                    String accountId = Pendo.getAccountId();

                    if (!evt.has(visitorIdKey) && !evt.has(visitorIdDBKey)) {
                        if (visitorId != null) {
                            evt.put(visitorIdKey, visitorId);
                        } else if (storedId != null) {
                            evt.put(visitorIdKey, storedId);
                        }
                    }

                    if (!evt.has(accountIdKey) && !evt.has(accountIdDBKey)) {
                        if (accountId != null) {
                            evt.put(accountIdKey, accountId);
                        } else if (storedAccountId != null) {
                            evt.put(accountIdKey, storedAccountId);
                        }
                    }
                } catch (JSONException e) {
                    InsertLogger.e(e, e.getMessage());
                }
                return evt;
            }
        };
    }

}
