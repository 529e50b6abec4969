/*
 * Shows a feedback form, checks the email and feedback fields, and builds one report from app and
 * device details, the typed text and a log file's contents. It then posts the report through the
 * activity-scoped SettingViewModel, and FeedbackObserver clears the loader and shows the result.
 * The "FeedbackType" argument picks which log file and which labels are used. The container's
 * margins and width change with orientation and on ARC devices. onCreateView must set binding
 * before onActivityCreated uses it.
 */
package app.feedback

import android.content.Context
import app.common.input.keys.ClientUtils
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.SettingsBinding
import app.help.model.FeedbackRequest
import app.util.DeviceUtils
import app.util.AppPrefs
import app.util.DebugLog
import app.util.ErrorClearWatcher
import app.util.Logger
import com.fennetra.screenshare.R
import com.fennetra.screenshare.settings.viewmodel.SettingViewModel
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

@Suppress("DEPRECATION")
class FeedbackFragment : BaseFragment() {

    /**
     * Set only from the "FeedbackType" argument. True selects Logger's log and the HOST labels.
     * False, including when no arguments are given, selects DebugLog's log and the VIEWER labels.
     */
    private var isHost = false
    lateinit var viewModel: SettingViewModel
    lateinit var binding: SettingsBinding

    companion object {
        private const val SCOPE_ID = 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fetched from the activity's ViewModelProvider, so this fragment gets the activity's
        // SettingViewModel instance rather than one of its own.
        viewModel =
            ViewModelProvider(requireActivity()).get(SettingViewModel::class.java)

        arguments?.let {
            if (it.getBoolean("FeedbackType")) {
                isHost = true
            }
        }

        binding.btnSend.btnText.setText(R.string.label_send)

        // Each watcher is given its own input layout, so typing in a field can clear the error
        // that the send handler set on that layout.
        binding.edtEmail.addTextChangedListener(
            ErrorClearWatcher(
                binding.emailInput
            )
        )
        binding.edtFeedback.addTextChangedListener(
            ErrorClearWatcher(
                binding.feedbackInput
            )
        )

        // when clicking the send button, we'll get called back here
        binding.btnSend.sendButton.setOnClickListener {
            // retrieve user input
            val emailId = ClientUtils.getText(binding.edtEmail)
            var logFileData = ""

            // chech if email id is entered
            if (TextUtils.isEmpty(emailId) || !Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                binding.emailInput.error = getString(R.string.error_invalid_email)
                binding.edtEmail.requestFocus()
                // Clears the error icon so that the layout shows only the message text.
                binding.emailInput.errorIconDrawable = null
            }
            // check if feedback content is entered
            else if (ClientUtils.getText(binding.edtFeedback).isEmpty()) {
                binding.feedbackInput.error = getString(R.string.error_empty_feedback)
                binding.edtFeedback.requestFocus()
                binding.feedbackInput.errorIconDrawable = null
            } else {
                val versionLabel: String
                if (isHost) {
                    versionLabel = "ScreenShare (Android - HOST) version : "
                    // readLogFile returns the log text, an empty string when the path is not an
                    // existing file, or a short message when reading fails.
                    logFileData = readLogFile(Logger.logFile())
                } else {
                    versionLabel = "ScreenShare (Android - VIEWER) version : "
                    logFileData = readLogFile(DebugLog.logFile()) // get log file as string
                }

                // Falls back to an empty string when "remoteIp" was never stored, so the report
                // line is left blank rather than failing.
                val publicIP = AppPrefs.getString("remoteIp", "")

                // The header lines come first and the log text follows, so a host report begins
                // "ScreenShare (Android - HOST) version : " followed by the app's version name.
                logFileData =
                    StringBuilder().append(versionLabel)
                        .append(DeviceUtils.getAppVersionName(requireContext()))
                        .append("\n")
                        .append("Device name : ")
                        .append(Build.MANUFACTURER)
                        .append("\n")
                        .append("Device PublicIP : ")
                        .append(publicIP)
                        .append("\n")
                        .append("Device model : ")
                        .append(Build.MODEL)
                        .append("\n")
                        .append("Device Version : ")
                        .append(Build.VERSION.RELEASE)
                        .append("\n")
                        .append("Device CPU arch : ")
                        .append(System.getProperty("os.arch"))
                        .append("\n")
                        .append("User's email : ")
                        .append(ClientUtils.getText(binding.edtEmail))
                        .append("\n")
                        .append("User's technical issues/comments/suggestions : ")
                        .append(ClientUtils.getText(binding.edtFeedback))
                        .append("\n\n")
                        .append("User Feedback log file data starts here : ")
                        .append("\n\n")
                        .append(logFileData)
                        .toString()

                // The raw feedback text is also passed to postFeedback on its own, in addition to
                // being embedded in the report.
                val userFeedback = ClientUtils.getText(binding.edtFeedback)

                DeviceUtils.hideKeyboard(
                    activity, activity?.currentFocus
                )

                // The connection is checked only after the report is built and the keyboard is
                // hidden. When offline, only a snackbar shows and the loader is never turned on.
                if (!DeviceUtils.isNetworkConnected(requireContext())) {
                    DeviceUtils.showSnackbar(binding.root, R.string.toast_no_connection_try_again)
                    return@setOnClickListener
                }

                // The loader stays visible until FeedbackObserver calls setLoading(false).
                setLoading(true)

                val appVersion = DeviceUtils.getAppVersionName(requireContext())
                // Uses a different label format from versionLabel and goes into the request as its
                // own field.
                val appName = if (isHost) {
                    "Android ScreenShare Host : v$appVersion :"
                } else {
                    "Android ScreenShare Viewer : v$appVersion :"
                }

                val baseURL = getString(R.string.URL_FEEDBACK)

                viewModel.postFeedback(
                    FeedbackRequest(
                        baseURL,
                        ClientUtils.getText(binding.edtEmail),
                        appName,
                        logFileData,
                        "support@helpdesk.example"
                    ),
                    userFeedback
                )
                // Observation is bound to the view lifecycle, so callbacks stop once the
                // fragment's view is destroyed.
                viewModel.feedbackData.observe(viewLifecycleOwner, FeedbackObserver(this))
            }
        }


        // The email field gets focus first because showKeyboard shows the keyboard for the
        // activity's currently focused view.
        binding.edtEmail.requestFocus()
        showKeyboard()

        // At start only landscape changes the margins, and portrait keeps the layout's own values.
        // onConfigurationChanged handles later rotations.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val px = resources.getDimension(R.dimen.layout_feedback_screen_landscape).toInt()
            setContainerMargin(px)
        }

        // On ARC devices the container width is set to the chromebook_margin dimension, replacing
        // the width from the layout.
        if (DeviceUtils.isArcDevice(requireContext())) {
            val px =
                resources.getDimension(R.dimen.chromebook_margin).toInt()
            val layoutParams =
                binding.layoutFeedbackContainer.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = px
            binding.layoutFeedbackContainer.layoutParams = layoutParams
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment's container attaches the returned root
        // itself.
        binding = SettingsBinding.inflate(inflater, container, false)

        return binding.root
    }

    // shows the loader on the send button and blocks input with the overlay
    fun setLoading(showLoader: Boolean) {
        binding.overLay.visibility = if (showLoader) View.VISIBLE else View.GONE
        binding.btnSend.btnLoader.visibility = if (showLoader) View.VISIBLE else View.GONE
        // The button text and the loader are always in opposite states, so only one of them shows
        // at a time.
        binding.btnSend.btnText.visibility = if (showLoader) View.GONE else View.VISIBLE
    }

    private fun showKeyboard() {
        val context: Context? = activity
        val view = activity?.currentFocus
        try {
            // A null activity makes this cast throw. The catch below prints the error, and no
            // keyboard is shown.
            val inputMethodManager =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun readLogFile(file: File): String {
        var br: BufferedReader? = null
        val text = StringBuilder()

        try {
            var line: String?
            if (file.isFile && file.exists()) {
                val fr = FileReader(file)
                br = BufferedReader(fr)

                line = br.readLine()

                // Every line, the last included, gets "\n" after it, so the original line endings
                // become "\n".
                while (line != null) {
                    text.append(line)
                    text.append("\n")
                    line = br.readLine()
                }

            }
        } catch (e: FileNotFoundException) {
            return "File not found"
        } catch (e: IOException) {
            return "Error reading log file"
        } finally {
            // Runs on the early error returns too, and closes the reader only if it was opened.
            closeReader(br)
        }

        return text.toString()
    }

    /**
     * Close errors are printed and not rethrown, so they cannot replace the result that
     * readLogFile returns.
     */
    private fun closeReader(br: BufferedReader?) {
        try {
            br?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        // Hides the keyboard while leaving, using the email field as the reference view.
        DeviceUtils.hideKeyboard(
            activity,
            binding.edtEmail
        )
        super.onPause()
    }

    /**
     * Recomputes the container margins for the new orientation. Any orientation other than
     * landscape or portrait leaves the margins as they are.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val px = resources.getDimension(R.dimen.layout_feedback_screen_landscape).toInt()
            setContainerMargin(px)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val px = resources.getDimension(R.dimen.layout_feedback_screen_portrait).toInt()
            setContainerMargin(px)
        }
    }

    fun setContainerMargin(leftRightPx: Int) {
        // The safe cast makes this method do nothing when the container's layout params are not
        // FrameLayout params.
        val params =
            binding.layoutFeedbackContainer.layoutParams as? FrameLayout.LayoutParams ?: return
        params.leftMargin = leftRightPx
        params.rightMargin = leftRightPx
        binding.layoutFeedbackContainer.layoutParams = params
    }
}
