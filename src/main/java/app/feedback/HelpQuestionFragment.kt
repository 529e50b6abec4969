package app.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.ProgressRecyclerBaseBinding
import app.dialog.MessageDialogFragment
import app.help.SettingsListener
import app.help.adapter.HelpAdapter
import app.help.model.FaqDocument
import app.help.model.Item
import app.util.DeviceUtils
import app.util.ChatSession
import app.util.network.RetrofitCall
import com.fennetra.screenshare.R
import com.fennetra.screenshare.settings.viewmodel.SettingViewModel

/**
 * Loads a FAQ list from the network into a RecyclerView and forwards a tapped item's answer to the
 * host activity. onAttach takes the activity as SettingsListener, and onActivityCreated picks the
 * host or viewer FAQ URL from the arguments and builds the adapter over the shared items list.
 * loadFaqs then either shows a retry dialog when offline, or starts a download whose LiveData
 * result refills items. The dialog's callbacks call back into this fragment: positive retries
 * loadFaqs and negative leaves the screen.
 */
class HelpQuestionFragment : BaseFragment(), ChatSession {
    private lateinit var binding: ProgressRecyclerBaseBinding
    private lateinit var mAdapter: HelpAdapter
    private var settingsListener: SettingsListener? = null
    private val items: MutableList<Item> = mutableListOf()
    /**
     * Chooses which FAQ URL loadFaqs requests; it stays false when arguments or the "FeedbackType"
     * flag are absent.
     */
    private var mIsFromHost = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProgressRecyclerBaseBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.let {
            if (it.getBoolean("FeedbackType")) {
                mIsFromHost = true
            }
        }

        // The adapter holds this same list, so later changes to items show after
        // notifyDataSetChanged.
        mAdapter = HelpAdapter(items, requireContext(), this)
        binding.recyclerView.adapter = mAdapter

        loadFaqs()
    }

    private fun loadFaqs() {
        val context = requireContext()

        // Offline: the request is skipped, the spinner is hidden and the user is asked to retry or
        // cancel.
        if (!DeviceUtils.isNetworkConnected(context)) {

            binding.progressBar.visibility = View.GONE

            confirmDialog = MessageDialogFragment.newInstance(
                context.getString(R.string.label_error),
                context.getString(R.string.toast_no_connection_try_again),
                context.getString(R.string.label_retry),
                context.getString(R.string.label_cancel)
            ).also {
                // Routes the dialog's button clicks to onPositiveClick and onNegativeClick below.
                it.callback = this
            }

            confirmDialog?.show(parentFragmentManager, "Confirmation Dialog")

            return
        }

        val faqUrl =
            if (mIsFromHost) getString(R.string.URL_FAQ_HOST) else getString(R.string.URL_FAQ_VIEWER)

        // Scoped to the activity, so the view model, and the faqLiveData stored on it, outlive
        // this fragment.
        val viewModel = ViewModelProvider(requireActivity())
            .get(SettingViewModel::class.java)
        val call = viewModel.apiService.getFaq(faqUrl)
        val faqData = RetrofitCall().downloadData(call)
        viewModel.faqLiveData = faqData
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed,
        // while repeated retries each add a new observer on their own LiveData.
        faqData.observe(viewLifecycleOwner, Observer<FaqDocument?> {

                // A null result (failed call), a null tree or an empty item list counts as a failure. Any rows already shown
                // are left in place.
                if (it?.tree?.item.isNullOrEmpty()) {

                    binding.progressBar.visibility = View.GONE

                    DeviceUtils.showSnackbar(binding.root, R.string.toast_something_went_wrong)
                } else {
                    // Clearing first keeps a retry from adding the same FAQ rows twice.
                    items.clear()
                    // The non-null assertion holds because the branch above has already rejected a
                    // null or empty item list.
                    items.addAll(it?.tree?.item!!)

                    mAdapter.notifyDataSetChanged()

                    binding.progressBar.visibility = View.GONE
                }

            })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement SettingsListener.
        settingsListener = context as SettingsListener
    }

    override fun onItemClicked(view: View, position: Int, obj: Any?) {
        // A null obj passes a null answer to showHelpAnswer.
        settingsListener?.showHelpAnswer((obj as Item?)?.answer)
    }

    override fun onNegativeClick() {
        activity?.onBackPressed()
    }

    override fun onPositiveClick() {
        // Retry repeats the whole flow, including the connectivity check.
        loadFaqs()
    }
}
