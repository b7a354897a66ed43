package app.core.auth.base.token.settings;

/** The kind of user a token is requested for and the client name it is requested under. */
public abstract class UserSettings {
    /**
     * Each subclass supplies both values; neither has a default here.
     */
    public abstract String getUserType();

    public abstract String getClientName();
}
