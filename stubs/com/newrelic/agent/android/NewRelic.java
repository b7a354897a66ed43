// Stand-in for the New Relic Android agent (com.newrelic.agent.android, not served): the
// members util/AnalyticsTracker calls. It keeps the settings and attributes locally and
// records nothing remote.
package com.newrelic.agent.android;

import android.content.Context;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NewRelic {
    private static final Set<FeatureFlag> features = EnumSet.noneOf(FeatureFlag.class);
    private static final Map<String, String> attributes = new ConcurrentHashMap<>();
    private static volatile boolean started;
    private static volatile String interactionName;
    private static volatile String userId;

    private final String applicationToken;
    private int logLevel;

    private NewRelic(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static NewRelic withApplicationToken(String applicationToken) {
        return new NewRelic(applicationToken);
    }

    public NewRelic withLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * Start only records whether a token was given and ignores the context. The New Relic agent
     * starts monitoring and reporting at this point, but this stub sends nothing.
     */
    public void start(Context context) {
        started = applicationToken != null;
    }

    public static synchronized void enableFeature(FeatureFlag featureFlag) {
        features.add(featureFlag);
    }

    public static boolean setAttribute(String name, String value) {
        if (name == null || value == null) {
            return false;
        }
        attributes.put(name, value);
        return true;
    }

    public static void setInteractionName(String name) {
        interactionName = name;
    }

    public static boolean setUserId(String id) {
        userId = id;
        return true;
    }
}
