/*
 * Five pages, one for each context the settings screen can open in.
 */
package app.share.client.settings

/** The page SettingsActivity and SettingsFragment show, passed as the "SettingPageType" extra. */
enum class SettingPageType {
    VIEWER, HOST, APP_SETTINGS, RUNNING_SETTINGS, IN_SESSION_SETTINGS
}
