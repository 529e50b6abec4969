/*
 * A plain holder of one row's display flags and texts. Only value and the checked state change
 * after construction.
 */
package app.help.model

/**
 * One settings row: viewType 0 is a section heading, any other value a content row. The row
 * bindings read the fields; [subTitle] is the line under the title, [value] the text at the end.
 */
class ChatViewModel(
    @JvmField val viewType: Int,
    @JvmField val title: String,
    @JvmField val subTitle: String? = null,
    @JvmField var value: String? = null,
    @JvmField val showIcon: Boolean = false,
    @JvmField val showArrow: Boolean = false,
    showToggleButton: Boolean = false,
    checked: Boolean = false
) {
    @JvmField val showSwitch = showToggleButton
    /**
     * Headings (viewType 0) never get a divider; every other row does.
     */
    @JvmField val showDivider = viewType != 0
    @JvmField var isChecked = checked

    /**
     * The property and the isChecked field share one state, so Java code and bindings can use
     * either name.
     */
    var checked: Boolean
        get() = isChecked
        set(on) {
            isChecked = on
        }

    /** The heading row's text. */
    @JvmField val message = title
}
