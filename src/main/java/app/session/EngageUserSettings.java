/*
 * Overrides UserSettings to report a fixed user type and client name.
 */
package app.session;

import app.core.auth.base.token.settings.UserSettings;

public class EngageUserSettings extends UserSettings {
    @Override
    public String getUserType() {
        return "engage_user";
    }

    @Override
    public String getClientName() {
        return "androidengage";
    }
}
