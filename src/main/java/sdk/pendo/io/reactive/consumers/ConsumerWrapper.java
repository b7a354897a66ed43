package sdk.pendo.io.reactive.consumers;

import io.reactivex.functions.Consumer;

import sdk.pendo.io.logging.InsertLogger;

/**
 * Wraps a consumer so that an exception it throws is logged instead of breaking the stream.
 */
public final class ConsumerWrapper {
    private ConsumerWrapper() {
    }

    public static <T> Consumer<T> wrap(final Consumer<T> consumer) {
        return new Consumer<T>() {
            @Override
            public void accept(T value) {
                try {
                    consumer.accept(value);
                } catch (Exception e) {
                    InsertLogger.e(e, e.getMessage());
                }
            }
        };
    }
}
