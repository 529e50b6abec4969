/*
 * Immutable settings for one utility list item; icon defaults to 0, clickable, no switch or
 * divider.
 */
package remote.session.data

data class SessionUtilityItemData(
    val type: Int,
    val itemName: String,
    val icon: Int = 0,
    val isClickable: Boolean = true,
    val showSwitch: Boolean = false,
    val isSwitchEnabled: Boolean = false,
    val showDivider: Boolean = false
)
