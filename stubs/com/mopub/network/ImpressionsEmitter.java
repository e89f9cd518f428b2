package com.mopub.network;

import com.mopub.common.MoPub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the MoPub ad SDK's impression emitter: each ad shown reaches every listener. */
public class ImpressionsEmitter {
    /** The stand-in serves every ad itself, so impressions carry its own name as the network. */
    public static final String NETWORK_NAME = "MoPub stand-in";

    private static final List<ImpressionListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(ImpressionListener listener) {
        listeners.add(listener);
    }

    /** Called by the stand-in's ad views when an ad of this unit is shown. */
    public static void send(final String adUnitId) {
        final ImpressionData data = new ImpressionData(adUnitId, NETWORK_NAME);
        for (final ImpressionListener listener : listeners) {
            MoPub.post(new Runnable() {
                @Override
                public void run() {
                    listener.onImpression(adUnitId, data);
                }
            });
        }
    }
}
