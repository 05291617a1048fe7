package ads.interstitial

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.view.View

import androidx.appcompat.app.AlertDialog

import app.ads.BaseFragment
import com.MainApp
import extractor.youtube.task.YoutubeExtractorTask

import free.all.video.downloader.videoder.playtube.videotube.v9.R

class BrowserFragment : BaseFragment() {

    // Shows the page that started loading in the URL box and remembers it
    internal inner class UrlUpdater (private val newUrl : String) : Runnable{
        override fun run() {
            val urlBox = browserView!!.findViewById<TextView>(R.id.acc12_urlBox)
            urlBox.text = newUrl
            url = newUrl
        }
    }

    internal inner class PageLoadThread(originalUrl: String, originalPageUrl : String, originalTitle :String, context: Context, url : String, pageUrl : String, title : String) : PageLoader(context, url, pageUrl, title){
        override fun loadPage(originalUrl: String?, originalPageUrl: String?, originalTitle: String?, url: String?, pageUrl: String?, useCache: Boolean, title: String?) {
            // YouTube pages are never scanned here; they go through the extractor.
            if (!Uri.parse(pageUrl).host!!.contains("youtube.com")) {
                foundVideos!!.loadPage(originalUrl, originalPageUrl, originalTitle, url, pageUrl, useCache, title)
                updateFoundCount()
            }
        }
    }

    inner class BrowserWebClient : WebViewClient(){
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            loadingPageProgress!!.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Posted to the main looper so the URL box is written on the UI thread.
            Handler(Looper.getMainLooper()).post(UrlUpdater(url))
            // YouTube hosts get the dialog unless the activity has a reload pending.
            if (myActivity.pendingReload || !Uri.parse(url).host!!.contains("youtube.com")) {
                loadingPageProgress!!.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            } else {
                AlertDialog.Builder(myActivity)
                        .setTitle("Error")
                        .setMessage(R.string.browser_yt_notallowerd)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, ConfirmClickListener(this))
                        .show()
                super.onPageStarted(view, "google.com", favicon)
            }
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
                    myActivity != null) {
                if (myActivity.backListener != null) {
                    // Ad blocking: only suspicious URLs are checked against the block list
                    if (MainApp.application!!.getSharedPreferences("settings" , Context.MODE_PRIVATE).getBoolean( getString(R.string.acc12_adBlockON) ,true) &&
                            (request.url.toString().contains("ad") ||
                                    request.url.toString().contains("banner") ||
                                    request.url.toString().contains("pop")) &&
                            myActivity.backListener.isBlockedUrl(request.url.toString())){
                        request.url.toString()
                        // A response with no MIME type, encoding or data replaces the network
                        // fetch, so the blocked resource loads as empty.
                        return WebResourceResponse(null, null, null)
                    }
                    // With a backListener present, every request that is not blocked loads
                    // normally.
                    return null
                }
            }
            // Reached below Lollipop or when backListener is null, where the string-based overload
            // applies the same ad check.
            return shouldInterceptRequest(view, request.url.toString())
        }

        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            if (activity != null && myActivity != null && myActivity.backListener != null &&
                    activity!!.getSharedPreferences("settings" , Context.MODE_PRIVATE).getBoolean( getString(R.string.acc12_adBlockON) ,true) &&
                    (url.contains( "ad") || url.contains("banner") || url.contains("pop")) &&
                    myActivity.backListener.isBlockedUrl(url)){
                return WebResourceResponse(null, null, null)
            } else {
                return super.shouldInterceptRequest(view, url)
            }
        }

        override fun onLoadResource(view: WebView, url: String) {
            if (url.contains("youtube.com/watch")) {
                // A watch page starts a fresh result list, so videos from the previous page are
                // dropped first.
                foundVideos!!.videos.clear()
                foundVideos!!.recyclerView.adapter!!.notifyDataSetChanged()
                if (myActivity.pendingReload) {
                    videoFetchProgress!!.visibility = View.VISIBLE
                    val task = YoutubeFetchTask(view, activity!!)
                    task.background = true
                    val array = arrayOfNulls<String>(1)
                    array[0] = url
                    // The extractor takes its URLs as varargs, here a single-element array.
                    task.execute(*array)
                }
            } else {
                val page = view.url
                val title = view.title
                if (activity != null) {
                    // Any other resource is scanned for videos on its own thread, tagged with the
                    // page URL and title it belongs to.
                    PageLoadThread(url, page, title, activity!!, url, page, title).start()
                }
            }
        }

        internal inner class YoutubeFetchTask(private val view: WebView, context: Context) : YoutubeExtractorTask(context)
    }
}
