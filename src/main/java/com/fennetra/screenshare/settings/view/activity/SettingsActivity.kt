/*
 * Runs a settings flow inside one container. onCreate reads the required SettingPageType extra,
 * titles the toolbar and adds a SettingsFragment carrying the same page type. The SettingsListener
 * callbacks push help-question, feedback and help-answer fragments onto the back stack.
 * onBackStackChanged then retitles the toolbar from whichever fragment is on top. Phones are
 * locked to portrait, and a ListItem with id 302 on the default EventBus finishes the activity.
 */
package com.fennetra.screenshare.settings.view.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.ui.item.ListItem
import app.databinding.SettingsBaseBinding
import app.util.DeviceUtils
import app.share.client.settings.SettingPageType
import app.help.SettingsListener
import app.feedback.FeedbackFragment
import app.feedback.HelpAnswerFragment
import app.feedback.HelpQuestionFragment
import app.feedback.SettingsFragment
import com.fennetra.screenshare.R
import com.fennetra.screenshare.settings.viewmodel.SettingViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsActivity : BaseActivity(), SettingsListener, FragmentManager.OnBackStackChangedListener {

    private lateinit var binding: SettingsBaseBinding
    /**
     * Set only in onCreate from the intent extra, and read by showHelpQuestion and showFeedback.
     */
    private lateinit var pageType: SettingPageType

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate. ARC devices and tablets keep free
        // rotation.
        if (!DeviceUtils.isArcDevice(this) && !isTablet()) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings)
        // The returned instance is dropped. The call only creates or fetches the SettingViewModel
        // in this activity's store, so it lives as long as the activity.
        ViewModelProvider(this)[SettingViewModel::class.java]
        supportFragmentManager.addOnBackStackChangedListener(this)
        EventBus.getDefault().register(this)
        // The "SettingPageType" extra is required. Without it there is no title or fragment, and
        // pageType stays uninitialized, so showHelpQuestion and showFeedback would throw.
        val pageType = intent.extras?.get("SettingPageType") ?: return
        // The cast throws if the extra holds another type.
        this.pageType = pageType as SettingPageType
        // Only IN_SESSION_SETTINGS gets the session title, and every other page type uses the
        // general settings title.
        val pageTitle: String =
            if (this.pageType == SettingPageType.IN_SESSION_SETTINGS) {
                getString(R.string.label_session_settings)
            } else {
                getString(R.string.label_settings)
            }
        setSupportActionBar(binding.toolbar.toolbar)
        updateToolbarTitle(pageTitle, true)
        val settingsFragment = SettingsFragment()
        val bundle = Bundle()
        // SettingsFragment receives the page type under the same key the activity read it from.
        bundle.putSerializable("SettingPageType", this.pageType)
        settingsFragment.arguments = bundle
        // A recreated activity gets its fragments and back stack back from the saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.settings_container, settingsFragment)
            .commit()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, and any exception from unregister is swallowed.
        runCatching { EventBus.getDefault().unregister(this) }
        super.onDestroy()
    }

    override fun showHelpQuestion() {
        // FeedbackType is true only for the HOST page type.
        val isFromHost = pageType == SettingPageType.HOST
        val helpQuestionFragment = HelpQuestionFragment()
        val bundle = Bundle()
        bundle.putBoolean("FeedbackType", isFromHost)
        helpQuestionFragment.arguments = bundle
        // add stacks the question fragment over the one already in the container, so back pops it
        // and reveals the previous view unchanged.
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .add(R.id.settings_container, helpQuestionFragment)
            .addToBackStack("HelpQuestion Fragment")
            .commit()
    }

    override fun showFeedback() {
        val isFromHost = pageType == SettingPageType.HOST
        val feedbackFragment = FeedbackFragment()
        val bundle = Bundle()
        bundle.putBoolean("FeedbackType", isFromHost)
        feedbackFragment.arguments = bundle
        // replace removes the fragments now in the container instead of covering them, and popping
        // the back stack re-adds them.
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(R.id.settings_container, feedbackFragment)
            .addToBackStack("Feedback Fragment")
            .commit()
    }

    /**
     * Reads no page type, so it works even when onCreate returned early. A null URL is stored as a
     * null string argument.
     */
    override fun showHelpAnswer(faqAnswerURL: String?) {
        val helpAnswerFragment = HelpAnswerFragment()
        val bundle = Bundle()
        bundle.putString("faqAnswerURL", faqAnswerURL)
        helpAnswerFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .add(R.id.settings_container, helpAnswerFragment)
            .addToBackStack("HelpAnswer Fragment")
            .commit()
    }

    /**
     * On the main thread, only a non-null ListItem with id 302 finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(item: ListItem?) {
        when {
            item == null -> return
            item.id == 302 -> finish()
        }
    }

    override fun onBackStackChanged() {
        // findFragmentById returns the most recently added fragment in the container. After
        // Settings, HelpQuestion and HelpAnswer are added, the title is help, and popping once
        // shows HelpQuestion, still help. The first add in onCreate is not on the back stack, so
        // its title comes from onCreate.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.settings_container)
        when {
            currentFragment != null -> {
                // Any other fragment type leaves the title unchanged.
                when (currentFragment) {
                    is SettingsFragment -> binding.toolbar.toolbar.title =
                        getString(R.string.label_settings)
                    is FeedbackFragment -> binding.toolbar.toolbar.title =
                        getString(R.string.label_feedback)
                    is HelpQuestionFragment -> binding.toolbar.toolbar.title =
                        getString(R.string.label_settings_help)
                    is HelpAnswerFragment -> binding.toolbar.toolbar.title =
                        getString(R.string.label_settings_help)
                }
            }
        }
    }

    private val TAG: String = SettingsActivity::class.java.simpleName
}
