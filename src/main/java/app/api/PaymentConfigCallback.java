/*
 * Carries a shared AtomicInteger, a payment configuration, an item list and a Volley listener, and
 * hands each result given to onTaskComplete(Object), together with that state, to
 * PaymentUtils.handlePaymentResult. The no-argument onTaskComplete delegates to
 * TaskCallbacks.complete instead.
 */
package app.api;

import com.android.volley.Response;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.util.TaskCallback;
import com.galrelor.android.util.TaskCallbacks;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The callback for a payment config request
 */
public final class PaymentConfigCallback implements TaskCallback {
    /**
     * Holds the caller's counter object itself, so any change through PaymentUtils is seen by
     * everyone sharing that instance.
     */
    private final AtomicInteger counter;
    private final PaymentConfiguration paymentConfiguration;
    private final List items;
    private final Response.Listener listener;

    public PaymentConfigCallback(AtomicInteger counter, PaymentConfiguration paymentConfiguration,
                                 List items, Response.Listener listener) {
        this.counter = counter;
        this.paymentConfiguration = paymentConfiguration;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final void onTaskComplete(Object o) {
        PaymentUtils.handlePaymentResult(this.counter, this.paymentConfiguration, this.items, this.listener, o);
    }

    @Override
    public void onTaskComplete() {
        TaskCallbacks.complete(this);
    }
}
