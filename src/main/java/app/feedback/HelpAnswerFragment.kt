/*
 * Shows one help answer as a web page inside a fragment, with a progress bar visible while the
 * page loads. The view binding is inflated in onCreateView and must exist before onActivityCreated
 * reads the "faqAnswerURL" argument and starts the load. The inner WebViewClient shares that
 * binding to show the bar when a page starts and hide it when the page finishes.
 */
package app.feedback

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseFragment
import app.databinding.WebContentBaseBinding

class HelpAnswerFragment : BaseFragment() {
    private lateinit var binding: WebContentBaseBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WebContentBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without this argument no client is set and nothing is loaded, so the web view stays
        // blank.
        val answerUrl = arguments?.getString("faqAnswerURL")
        if (answerUrl != null) {
            binding.webView.webViewClient = HelpWebViewClient()
            binding.webView.loadUrl(answerUrl)
        }
    }



    /**
     * Inner so it can reach the outer fragment's binding.
     */
    private inner class HelpWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            // Runs for each page start, including redirects and links followed inside the view.
            binding.progressBar.visibility = View.VISIBLE

        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            binding.progressBar.visibility = View.GONE
        }
    }
}
