/*
 * An RxJava error consumer that logs each Throwable with its message through InsertLogger.
 */
package sdk.pendo.io.reactive;

import io.reactivex.functions.Consumer;

import sdk.pendo.io.logging.InsertLogger;

public class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        InsertLogger.e(throwable, throwable.getMessage());
    }
}
