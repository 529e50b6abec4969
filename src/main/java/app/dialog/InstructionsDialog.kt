/*
 * Full-screen dialog that pages through hint images picked from the interaction mode, device kind,
 * host OS support and screen orientation. onCreate inflates the binding, attaches a pager adapter
 * over hintResIds, then calls populateHints, which clears and refills that same list in place and
 * notifies the adapter. In touch-hint mode it shows the indicator layout and a pre-checked hint
 * checkbox, and the continue button stores that checkbox through HintDismissClickListener.
 * Otherwise it builds one dot per hint and keeps them in step with the pager through
 * PageChangeListener and selectTab. Hint pages must be filled before the dots are built, because
 * the dot loop runs over hintResIds.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.OnboardingBaseBinding
import app.ui.adapter.PagerListAdapter
import app.util.AppPrefs
import app.util.DeviceUtils
import com.fennetra.screenshare.R

open class InstructionsDialog(
    context: Context,
    themeResId: Int,
    val showTouchHints: Boolean,
    var showMouseHints: Boolean
) : Dialog(context, themeResId) {
    /**
     * Ordered image resource ids, one per pager page. This instance is handed to the adapter, so
     * populateHints refills it instead of replacing it.
     */
    val hintResIds: MutableList<Int> = mutableListOf()
    /**
     * Assigned in onCreate; HintDismissClickListener reads hintCheckBox through it, so nothing may
     * touch it before onCreate runs.
     */
    lateinit var binding: OnboardingBaseBinding
    /**
     * Dot views matching hintResIds by index; filled only when showTouchHints is false, so it
     * stays empty in touch-hint mode.
     */
    val indicatorViews: MutableList<ImageView> = mutableListOf()
    @JvmField var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException unless the layout's generated binding is an
        // OnboardingBaseBinding.
        binding =
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(context),
                R.layout.dialog_instructions,
                null,
                false
            ) as OnboardingBaseBinding

        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        if (window != null) {
            window!!.setLayout(MATCH_PARENT, MATCH_PARENT)
            window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }

        // The adapter must be attached before populateHints, which ends with
        // adapter!!.notifyDataSetChanged() and would throw on a null adapter.
        val pagerAdapter = PagerListAdapter(context, hintResIds)
        binding.viewPager.adapter = pagerAdapter

        populateHints()

        binding.closeIcon.setOnClickListener(DismissListener(this))
        binding.continueButton.setOnClickListener(HintDismissClickListener(this))

        // Touch-hint mode hides the close icon and pre-checks the box, so pressing continue
        // without touching it stores true.
        if (showTouchHints) {
            binding.indicatorLayout.visibility = View.VISIBLE
            binding.closeIcon.visibility = View.GONE
            binding.hintCheckBox.isChecked = true
            binding.dotsLayout.visibility = View.GONE

        } else {
            binding.indicatorLayout.visibility = View.GONE
            binding.closeIcon.visibility = View.VISIBLE
            binding.dotsLayout.visibility = View.VISIBLE

            // Dots are built from the list populateHints just filled; for example three hint ids
            // give three dots at indices 0, 1 and 2, matching what selectTab indexes.
            indicatorViews.clear()
            for (index in hintResIds.indices) {
                val dotsImage = ImageView(context)
                dotsImage.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.tab_indicator_default)
                )

                val params = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )

                // LayoutParams margins are in pixels, so dot spacing is 10 px whatever the screen
                // density.
                params.rightMargin = 10
                binding.dotsLayout.addView(dotsImage, params)

                indicatorViews.add(dotsImage)
            }

            // The page listener is only added in dot mode, because its selectTab call indexes
            // indicatorViews, which is empty in touch-hint mode.
            binding.viewPager.addOnPageChangeListener(PageChangeListener(this))
        }

        // Guarded for the same reason: with an empty indicatorViews and any hint present,
        // selectTab would throw IndexOutOfBoundsException.
        if (!showTouchHints) {
            selectTab(currentPage)
        }
        // Passing true animates the scroll to currentPage instead of jumping to it.
        binding.viewPager.setCurrentItem(currentPage, true)
    }

    /**
     * Walks every hint index, giving the dot at position the selected drawable and all others the
     * default one; a position outside the range leaves every dot default. Needs indicatorViews to
     * be at least as long as hintResIds.
     */
    fun selectTab(position: Int) {
        for (index in hintResIds.indices) {
            if (index == position) {
                indicatorViews[index].setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.tab_indicator_selected
                    )
                )
            } else {
                indicatorViews[index].setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.tab_indicator_default
                    )
                )
            }
        }
    }

    /**
     * Rebuilds hintResIds from three flags: touch hints give exactly one image, mouse hints give
     * one or two, and neither gives three. Any orientation other than portrait, including
     * undefined, takes the landscape images. For example, showTouchHints false, showMouseHints
     * false, a non-ARC device in landscape yields the landscape desktop touch, desktop mouse and
     * plain touch images, so three pages and three dots.
     */
    open fun populateHints() {
        val orientation = context.resources.configuration.orientation
        // Pushes the current configuration to the decor view and redraws it before the binding's
        // orientation variable is updated, so the layout reflects the present orientation.
        @Suppress("DEPRECATION")
        window!!.decorView.dispatchConfigurationChanged(context.resources.configuration)
        window!!.decorView.invalidate()
        binding.orientation = orientation
        // Cleared first so repeated calls replace the pages rather than appending to them.
        hintResIds.clear()

        if (showTouchHints) {
            val defaultValue = context.resources.getString(R.string.label_touch)
            // An unset preference falls back to the touch label, so the touch image is chosen by
            // default; the comparison below ignores case.
            val interaction = AppPrefs.mSharedPreferences.getString("settingsInteraction", defaultValue) ?: ""

            if (DeviceUtils.isArcDevice(context)) {
                // When the host OS is supported a single touch image is used and the stored
                // interaction is never consulted.
                if (DeviceUtils.isHostOsSupported()) {
                    hintResIds.add(R.drawable.hint_touch_instruction_chromebook)

                } else {
                    if (interaction.equals(context.resources.getString(R.string.label_touch), true)) {
                        hintResIds.add(R.drawable.hint_chromebook_touch_instruction_desktop)

                    } else {
                        hintResIds.add(R.drawable.hint_chromebook_mouse_instruction_desktop)
                    }
                }

            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (DeviceUtils.isHostOsSupported()) {
                        hintResIds.add(R.mipmap.hint_touch_instruction)

                    } else {
                        if (interaction.equals(
                                context.resources.getString(R.string.label_touch),
                                true
                            )
                        ) {
                            hintResIds.add(R.mipmap.hint_touch_instruction_desktop)

                        } else {
                            hintResIds.add(R.mipmap.hint_mouse_instruction_desktop)
                        }
                    }

                } else {
                    if (DeviceUtils.isHostOsSupported()) {
                        hintResIds.add(R.mipmap.hint_touch_instruction_landscape)

                    } else {
                        if (interaction.equals(
                                context.resources.getString(R.string.label_touch),
                                true
                            )
                        ) {
                            hintResIds.add(R.mipmap.hint_touch_instruction_landscape_desktop)

                        } else {
                            hintResIds.add(R.mipmap.hint_mouse_instruction_landscape_desktop)
                        }
                    }
                }
            }
        } else {
            // Mouse hints show one image when the host OS is supported, otherwise both the desktop
            // touch and desktop mouse images.
            if (showMouseHints) {
                if (DeviceUtils.isArcDevice(context)) {
                    if (DeviceUtils.isHostOsSupported()) {
                        hintResIds.add(R.drawable.hint_touch_instruction_chromebook)

                    } else {
                        hintResIds.add(R.drawable.hint_chromebook_touch_instruction_desktop)
                        hintResIds.add(R.drawable.hint_chromebook_mouse_instruction_desktop)
                    }

                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (DeviceUtils.isHostOsSupported()) {
                            hintResIds.add(R.mipmap.hint_touch_instruction)
                        } else {
                            hintResIds.add(R.mipmap.hint_touch_instruction_desktop)
                            hintResIds.add(R.mipmap.hint_mouse_instruction_desktop)
                        }

                    } else {
                        if (DeviceUtils.isHostOsSupported()) {
                            hintResIds.add(R.mipmap.hint_touch_instruction_landscape)

                        } else {
                            hintResIds.add(R.mipmap.hint_touch_instruction_landscape_desktop)
                            hintResIds.add(R.mipmap.hint_mouse_instruction_landscape_desktop)
                        }
                    }
                }
            } else {
                // Neither flag set always gives three pages in a fixed order: desktop touch,
                // desktop mouse, then plain touch.
                if (DeviceUtils.isArcDevice(context)) {
                    hintResIds.add(R.drawable.hint_chromebook_touch_instruction_desktop)
                    hintResIds.add(R.drawable.hint_chromebook_mouse_instruction_desktop)
                    hintResIds.add(R.drawable.hint_touch_instruction_chromebook)

                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        hintResIds.add(R.mipmap.hint_touch_instruction_desktop)
                        hintResIds.add(R.mipmap.hint_mouse_instruction_desktop)
                        hintResIds.add(R.mipmap.hint_touch_instruction)

                    } else {
                        hintResIds.add(R.mipmap.hint_touch_instruction_landscape_desktop)
                        hintResIds.add(R.mipmap.hint_mouse_instruction_landscape_desktop)
                        hintResIds.add(R.mipmap.hint_touch_instruction_landscape)
                    }
                }
            }
        }
        // Tells the adapter the shared list changed; without it the pager keeps showing the old
        // page count.
        binding.viewPager.adapter!!.notifyDataSetChanged()
    }
}
