/*
 * Singleton that exposes the app's foreground or background state as an observable. It starts as
 * IN_FOREGROUND, and because it is a BehaviorSubject, each new subscriber gets the latest state
 * immediately.
 */
package sdk.pendo.io.lifecycle.app;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public final class AppStateMonitor {
    private static final AppStateMonitor instance = new AppStateMonitor();
    private final BehaviorSubject<AppState> state = BehaviorSubject.createDefault(AppState.IN_FOREGROUND);

    public enum AppState {
        IN_FOREGROUND,
        IN_BACKGROUND
    }

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return instance;
    }

    public Observable<AppState> observeState() {
        return state;
    }
}
