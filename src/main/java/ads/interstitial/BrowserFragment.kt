/*
 * Runs an in-app browser that loads a page in a retained WebView, writes visited page titles to
 * history, and checks each loaded resource for downloadable videos, which it collects in a
 * found-videos window. Requests whose URL looks like an ad are checked against a block list. When
 * the user queues selected videos, showLastStepDialog uses the ad network with a ready
 * interstitial and remotely read flags to choose between a cross-promotion and an interstitial.
 * When no ad is shown, requestDownloadAccess runs. It checks storage-access-framework access from
 * API level Q, and showDownloadComplete appends uniquely named entries to the serialized download
 * queue. The flags that onViewCreated sets are shared fragment state, so they must be read before
 * the queue button can reach the dialog. Toolbar and dialog actions go through small listener
 * classes that switch on an integer code.
 */
package ads.interstitial

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.documentfile.provider.DocumentFile
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.MainActivity
import com.MainApp
import com.appodeal.ads.Appodeal
import com.browser.Acc12BrowserTouchableWebView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.InterstitialAd
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener

import free.all.video.downloader.videoder.playtube.videotube.v9.R

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

import org.json.JSONObject

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import android.widget.PopupWindow
import app.bookmark.AddBookmarkDialog
import app.bookmark.PageInfo
import extractor.youtube.task.YoutubeExtractorTask

import app.ads.BaseFragment
import app.ads.AdNetworks
import ads.helpers.KeyboardUtils
import app.misc.VersionedSettings
import ads.downloads.DownloadEntry
import ads.downloads.lists.DownloadQueue
import ads.history.HistoryHelper
import ads.tools.util.rating.RatingCallbacks
import app.util.AppUtilsKt.openAppInStore as openAppStoreForPackage
import app.util.AppUtilsKt.openStorePage as openAppStorePage
import app.util.AppUtilsKt.getSafAccessUri as readSafAccessUri
import app.util.AppUtilsKt.buildAdRequest

/**
 * retainInstance is set in onCreate, so this instance survives rotation. The webView, foundVideos,
 * orientation and ad fields carry over, and onCreateView reuses them instead of rebuilding page
 * state.
 */
class BrowserFragment : BaseFragment(), View.OnClickListener, MainActivity.OnBackListener, View.OnLongClickListener, RatingCallbacks {
    var sslSocketFactory: SSLSocketFactory? = null
    var webView: Acc12BrowserTouchableWebView? = null
    var videosFoundHud: View? = null
    @JvmField var findingVideosProgress: ProgressBar? = null
    var loadingPageProgress: ProgressBar? = null
    var browserView: View? = null
    /**
     * Orientation that the current browserView was inflated for. It stays 0 until the first
     * inflation records the real value, which makes a later rotation trigger a rebuild.
     */
    var orientation = 0
    var numWindowsText: TextView? = null
    var foundVideosWindow: View? = null
    var foundCountText: TextView? = null
    var queueButton: TextView? = null
    var deleteButton: TextView? = null
    var foundVideosCloseButton: TextView? = null
    var foundVideos: FoundVideosWindow? = null
    var url: String? = null
    /**
     * Becomes true after the first onViewCreated has configured the WebView and started loading
     * url. Later view recreations of the retained fragment only refill the URL box.
     */
    var pageLoaded = false
    @JvmField var rateIncrement = false
    var promoEnabled = false
    var promoKey: String? = null
    @JvmField var incEnabled = false
    /**
     * Recomputed by each showLastStepDialog call. It holds the enabled flag in adConfig for
     * whichever network readyAdNetwork reports, and false when no network is ready.
     */
    @JvmField var adAvailable = false
    var ctLowerEnabled = false
    var startAppRewardListener: AdDisplayListener? = null
    @JvmField var forceRt = false
    var startAppListener: AdDisplayListener? = null
    var startAppInterstitial: StartAppAd? = null
    @JvmField var facebookInterstitial: com.facebook.ads.InterstitialAd? = null
    @JvmField var facebookExitAd: com.facebook.ads.InterstitialAd? = null
    @JvmField var forceCrossPromo = false
    @JvmField var appodealShown = false
    @JvmField var promoShown = false
    @JvmField var appRedirect: String? = null
    /**
     * Holds the first comma-separated package from the "crossPromotion" setting that is not
     * installed, or null. A null value turns cross-promotion off in showLastStepDialog.
     */
    var crossPromoPackage: String? = null
    /**
     * Network name compared by its position in AdNetworks.NETWORKS against the ready network in
     * showLastStepDialog.
     */
    var crossPromoAfterNetwork: String? = null
    /**
     * The queue button sets this to QUEUE. requestDownloadAccess does nothing unless it is QUEUE.
     */
    var downloadMode: DownloadMode? = null
    /**
     * Second StartApp ad, shown only by the view-list button in AdClickListener.
     * showInterstitialAd uses startAppInterstitial instead.
     */
    var startAppSecondAd: StartAppAd? = null
    /**
     * Primary AdMob interstitial, used by readyAdNetwork and showInterstitialAd.
     * admobBackupInterstitial has the same unit id and is used only by the view-list button path.
     */
    @JvmField var admobInterstitial: InterstitialAd? = null
    var pendingFlag = false
    @JvmField var admobBackupInterstitial: InterstitialAd? = null
    /**
     * Once true, the view-list button opens the found-videos window directly and no longer tries
     * to show an ad.
     */
    var adShown = false
    /**
     * Requires a non-null arguments Bundle, because the !! throws otherwise. The "url" entry
     * becomes the first page that onViewCreated loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments!!.getString("url")
        sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        retainInstance = true
    }

    /**
     * Rebuilds the layout only when there is no view yet or the orientation differs from the one
     * it was built for. Otherwise it returns the same view. Any exception during the rebuild is
     * swallowed, and whatever browserView holds at that point is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            if (browserView == null || resources.configuration.orientation != orientation) {
                // Carries the old view's visibility over to the new inflation, so a browser hidden
                // before rotation stays hidden.
                val visibility = if (browserView != null) browserView!!.visibility else View.VISIBLE
                browserView = inflater.inflate(R.layout.acc12_browser, container,
                        false)
                browserView?.visibility = visibility
                if (webView == null) {
                    // On the first inflation, the WebView in the layout becomes the retained one.
                    // Later inflations swap it into the new layout instead.
                    webView = browserView?.findViewById<View>(R.id.acc12_page) as Acc12BrowserTouchableWebView?
                } else {
                    // Move the retained web view into the newly inflated layout
                    val webViewClumsy = browserView?.findViewById<View>(R.id.acc12_page)
                    (browserView as ViewGroup?)!!.removeView(webViewClumsy)
                    (webView!!.parent as ViewGroup).removeView(webView)
                    (browserView as ViewGroup?)!!.addView(webView)
                    (browserView as ViewGroup?)!!.bringChildToFront(browserView?.findViewById<View>(R.id.acc12_videosFoundHUD))
                    (browserView as ViewGroup?)!!.bringChildToFront(browserView?.findViewById<View>(R.id.acc12_foundVideosWindow))
                }
                // The progress bar starts hidden. BrowserWebClient.onPageStarted shows it and
                // onPageFinished hides it again.
                loadingPageProgress = browserView?.findViewById<View>(R.id.acc12_loadingPageProgress) as ProgressBar?
                loadingPageProgress?.visibility = View.GONE
                setupDrawerButtons()
                setupNavigationButtons()
                // The HUD and its child views are looked up again after every inflation, because
                // the old references point into the discarded layout.
                videosFoundHud = browserView!!.findViewById(R.id.acc12_videosFoundHUD)
                videosFoundHud?.setOnClickListener(this)
                findingVideosProgress = videosFoundHud?.findViewById<View>(R.id.acc12_findingVideosInProgress) as ProgressBar?
                findingVideosProgress?.visibility = View.GONE
                foundCountText = videosFoundHud?.findViewById<View>(R.id.acc12_videosFoundNum) as TextView?
                setupFoundVideosWindow()
                // updateFoundCount posts to the main looper, so the count text refreshes after
                // this method returns.
                updateFoundCount()
                val view_list = browserView?.findViewById<View>(R.id.acc12_btnViewList) as Button?
                view_list?.setOnClickListener(AdClickListener(0, this))
                val number = browserView?.findViewById<View>(R.id.acc12_videosFoundNum)
                // Tapping the found count performs a click on the view-list button, so it follows
                // the same ad path.
                number?.setOnClickListener(AdClickListener(1, view_list))
                // The help dialog appears once per app data. The HELP_SHOWN flag in SETTINGS is
                // written right after the first display.
                if (!mainActivity.getSharedPreferences("SETTINGS", 0)
                                .getBoolean("HELP_SHOWN", false)) {
                    showHelpDialog()
                    val editor = mainActivity.getSharedPreferences("SETTINGS", 0).edit()
                    editor.putBoolean("HELP_SHOWN", true)
                    editor.apply()
                }
                val btnHelp = browserView?.findViewById<View>(R.id.acc12_btnHelp) as TextView?
                btnHelp?.setOnClickListener(AdClickListener(2, this))
                // Runs after the listeners are attached. It notifies the activity's backListener
                // of the rotation and then records the new orientation, so the next onCreateView
                // with the same orientation skips the rebuild.
                if (resources.configuration.orientation != orientation) {
                    if (mainActivity != null) {
                        mainActivity.backListener.onOrientationChanged()
                    }
                    orientation = resources.configuration.orientation
                }
            }
        } catch (ignored: Exception) {
        }
        return browserView
    }

    /**
     * Finishes the download flow after storage access was asked for. true continues to
     * showDownloadComplete and false shows an error dialog. Nothing happens when the fragment is
     * detached.
     */
    fun onSafAccessResult(result: Boolean) {
        if (activity != null) {
            if (result) {
                showDownloadComplete()
            } else {
                val builder = AlertDialog.Builder(activity!!)
                builder.setTitle(R.string.error)
                builder.setMessage(R.string.process_ask_saf_access_error)
                builder.setPositiveButton(R.string.ok, null)
                builder.show()
            }
        }
    }

    /**
     * The first call configures the WebView and loads url. Every call creates fresh ad objects
     * from adConfig and re-reads the remote flags. Maintenance mode turns four of those flags off
     * afterwards.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!pageLoaded) {
            val webSettings = webView!!.settings
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            // File URLs cannot read content from other origins, while JavaScript and DOM storage
            // stay on for normal pages.
            webSettings.allowUniversalAccessFromFileURLs = false
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webView!!.webViewClient = BrowserWebClient()
            webView!!.webChromeClient = object : WebChromeClient() {
                // Returns a blank 50×50 bitmap for videos without their own poster.
                override fun getDefaultVideoPoster(): Bitmap { //Sets a default video thumbnail
                    return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
                }

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    loadingPageProgress!!.progress = newProgress
                }

                // Upserts one history row per link. The row for the page's URL is updated with the
                // new title and time, and a new row is inserted only when no row matched.
                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    val url = view.url
                    val history = HistoryHelper(activity)
                    val values = ContentValues()
                    values.put("title", title)
                    values.put("link", url)
                    val currentTime = Calendar.getInstance().time
                    // The fields have fixed widths and go from year down to millisecond, so
                    // comparing these strings as text orders them by time.
                    values.put("time", SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.getDefault()).format(currentTime))
                    // update returns the number of rows changed. Zero means the link has no row
                    // yet.
                    if (history.db.update(history.table, values, "link = ?", arrayOf(url.toString())) <= 0) {
                        history.db.insert(history.table, null, values)
                    }
                }
            }
            webView!!.setOnLongClickListener(this)
            webView!!.loadUrl(url)
            pageLoaded = true
        } else {
            // After the view is recreated, the URL box shows url, which UrlUpdater keeps in step
            // with the last started page.
            val urlbox = view.findViewById<TextView>(R.id.acc12_urlBox)
            urlbox.text = url
        }
        // Two AdMob interstitials with the same unit id are loaded, each with a different listener
        // class. The first serves showInterstitialAd and the second serves the view-list button.
        if (mainActivity.adConfig.admobAppId != null) {
            admobInterstitial = InterstitialAd(activity)
            admobInterstitial!!.adUnitId = mainActivity.adConfig.admobInterstitialUnitId
            admobInterstitial!!.loadAd(buildAdRequest(mainActivity))
            admobInterstitial!!.adListener = InterstitialAdListener2(this)
            admobBackupInterstitial = InterstitialAd(activity)
            admobBackupInterstitial!!.adUnitId = mainActivity.adConfig.admobInterstitialUnitId
            admobBackupInterstitial!!.loadAd(buildAdRequest(mainActivity))
            admobBackupInterstitial!!.adListener = AdMobListener(this)
        }
        // Two Facebook interstitials are built from primaryAdId. facebookInterstitial serves
        // showInterstitialAd and facebookExitAd serves the view-list button.
        if (mainActivity.adConfig.hasAdId()) {
            facebookInterstitial = com.facebook.ads.InterstitialAd(mainActivity, mainActivity.adConfig.primaryAdId)
            val listener = FacebookAdListener(this)
            facebookInterstitial!!.loadAd(facebookInterstitial!!.buildLoadAdConfig().withAdListener(listener).build())
            facebookExitAd = com.facebook.ads.InterstitialAd(mainActivity, mainActivity.adConfig.primaryAdId)
            val exitListener = FacebookInterstitialListener(this)
            facebookExitAd!!.loadAd(facebookExitAd!!.buildLoadAdConfig().withAdListener(exitListener).build())
        }
        if (mainActivity.adConfig.nativeAdId != null) {
            Appodeal.setInterstitialCallbacks(AppodealInterstitialCallbacks(this))
        }
        // Two StartApp ads are loaded. startAppInterstitial uses startAppListener in
        // showInterstitialAd, and startAppSecondAd uses startAppRewardListener in AdClickListener.
        if (mainActivity.adConfig.bannerAdId != null) {
            startAppInterstitial = StartAppAd(requireContext())
            startAppInterstitial!!.loadAd()
            startAppListener = StartAppDismissListener(this)
            startAppSecondAd = StartAppAd(requireContext())
            startAppSecondAd!!.loadAd()
            startAppRewardListener = StartAppCtlwrListener(this)
        }
        // Each numeric flag counts as on only when the looked-up value equals exactly 1. The
        // second argument is passed as the fallback.
        incEnabled = VersionedSettings.findLong(mainActivity.adManager, "incEnabled", 0L) == 1L
        ctLowerEnabled = VersionedSettings.findLong(mainActivity.adManager, "ctLower", 1L) == 1L
        val crossPromo = VersionedSettings.findString(mainActivity.adManager, "crossPromotion", null)
        crossPromoPackage = crossPromo
        val pm = mainActivity.packageManager
        // The first listed package that is not installed yet is promoted
        crossPromoPackage = if (crossPromo == null) null else {
            // For example, "a.x,b.y" with a.x installed yields b.y. If every listed package is
            // installed, the result is null and cross-promotion stays off.
            val packages = Pattern.compile(",").split(crossPromo)
            var found: String? = null
            for (pkg in packages) {
                var installed = false
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed. In that case installed stays false.
                    pm.getPackageInfo(pkg, 0)
                    installed = true
                } catch (ignored: PackageManager.NameNotFoundException) {
                }
                if (!installed) {
                    found = pkg
                    break
                }
            }
            found
        }
        forceCrossPromo = VersionedSettings.findLong(mainActivity.adManager, "forceCross", 1L) == 1L
        crossPromoAfterNetwork = VersionedSettings.findString(mainActivity.adManager, "crossPromoOnlyAfterNetwork", null)
        forceRt = VersionedSettings.findLong(mainActivity.adManager, "forceRT", 0L) == 1L
        appRedirect = VersionedSettings.findString(mainActivity.adManager, "appRedirect", null)
        rateIncrement = VersionedSettings.findLong(mainActivity.adManager, "rateInc", 0L) == 1L
        promoEnabled = VersionedSettings.findLong(mainActivity.adManager, "promoEnabled", 0L) == 1L
        promoKey = VersionedSettings.findString(mainActivity.adManager, "promoKey", "")
        // Runs after all the reads above, so maintenance mode overrides whatever the settings said
        // for these four flags.
        if (mainActivity.maintenanceMode) {
            incEnabled = false
            forceRt = false
            rateIncrement = false
            promoEnabled = false
        }
    }

    /**
     * Clicks on the HUD itself do nothing here. The queue, delete and close buttons of the
     * found-videos window are told apart by reference.
     */
    override fun onClick(view: View) {
        if (view == videosFoundHud) {
        } else if (view === queueButton) {
            var numSelected = 0
            for (video in foundVideos!!.videos) {
                if (video.selected) numSelected++
            }
            // With nothing selected, a non-cancelable error dialog shows. Otherwise the mode is
            // set to QUEUE before the last-step dialog, because requestDownloadAccess later checks
            // for it.
            if (numSelected == 0) {
                val builder = AlertDialog.Builder(mainActivity)
                builder.setTitle(R.string.error)
                builder.setMessage(R.string.acc12_browser_queued_empty)
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.ok, null)
                builder.show()
            } else {
                downloadMode = DownloadMode.QUEUE
                showLastStepDialog(false)
            }
        } else if (view === deleteButton) {
            // Deletes the selected videos in place. i is not advanced after a removal, because the
            // next item has shifted into slot i. With [A selected, B selected, C], A and B are
            // removed and C is kept at index 0.
            var i = 0
            while (i < foundVideos!!.videos.size) {
                val vid = foundVideos!!.videos[i]
                if (vid.selected) {
                    foundVideos!!.videos.removeAt(i)
                    continue
                }
                i++
            }
            // The adapter is told to redraw everything because items were removed from the backing
            // list directly.
            val adapter = foundVideos!!.videoList.adapter as FoundVideosWindow.VideoAdapter?
            adapter!!.notifyDataSetChanged()
            updateFoundCount()
        } else if (view === foundVideosCloseButton) {
            foundVideosWindow!!.visibility = View.GONE
        }
    }

    /**
     * Only QUEUE is assigned in this class. requestDownloadAccess proceeds only for that value.
     */
    enum class DownloadMode {
        QUEUE, DOWNLOAD
    }

    /**
     * Called after each inflation. An existing FoundVideosWindow keeps its video list and is
     * attached to the new RecyclerView with a fresh adapter. The first call creates one whose
     * onChanged refreshes the count.
     */
    fun setupFoundVideosWindow() {
        val oldVid = foundVideosWindow
        foundVideosWindow = browserView!!.findViewById(R.id.acc12_foundVideosWindow)
        if (foundVideos != null) {
            val videoList = foundVideosWindow!!.findViewById<View>(R.id.acc12_videoList) as RecyclerView
            foundVideos!!.videoList = videoList
            videoList.adapter = foundVideos!!.VideoAdapter()
            videoList.layoutManager = LinearLayoutManager(foundVideos!!.context)
            videoList.setHasFixedSize(true)
        } else {
            foundVideos = object : FoundVideosWindow(activity!!,
                    (foundVideosWindow!!.findViewById<View>(R.id.acc12_videoList) as RecyclerView),
                    this) {
                override fun onChanged() {
                    updateFoundCount()
                }
            }
        }
        if (oldVid != null) {
            // Copies the old window's visibility onto the new view, so an open list stays open
            // across rotation. A first-time window starts GONE.
            when (oldVid.visibility) {
                View.VISIBLE -> foundVideosWindow?.visibility = View.VISIBLE
                View.INVISIBLE -> foundVideosWindow?.visibility = View.INVISIBLE
                View.GONE -> foundVideosWindow?.visibility = View.GONE
            }
        } else {
            foundVideosWindow?.visibility = View.GONE
        }
        queueButton = foundVideosWindow?.findViewById<View>(R.id.acc12_foundVideosQueue) as TextView?
        deleteButton = foundVideosWindow?.findViewById<View>(R.id.acc12_foundVideosDelete) as TextView?
        foundVideosCloseButton = foundVideosWindow?.findViewById<View>(R.id.acc12_foundVideosClose) as TextView?
        queueButton?.setOnClickListener(this)
        deleteButton?.setOnClickListener(this)
        foundVideosCloseButton?.setOnClickListener(this)
    }

    /**
     * The drawer belongs to the activity's layout, so this needs the fragment to be attached.
     */
    fun setupDrawerButtons() {
        val drawer = activity!!.findViewById<View>(R.id.drawer) as DrawerLayout
        val menuButton = browserView!!.findViewById<ImageView>(R.id.acc12_menuButton)
        menuButton.setOnClickListener(NavigationClickListener(0, drawer))
        val closeButton = browserView!!.findViewById<View>(R.id.acc12_closeWindow)
        closeButton.setOnClickListener(NavigationClickListener(1, this))
    }

    fun setupNavigationButtons() {
        val prevButton = browserView!!.findViewById<TextView>(R.id.acc12_prevButton)
        prevButton.setOnClickListener(BrowserClickListener(0, this))
        val nextButton = browserView!!.findViewById<TextView>(R.id.acc12_nextButton)
        nextButton.setOnClickListener(BrowserClickListener(1, this))
        val bookmarkButton = browserView!!.findViewById<View>(R.id.acc12_bookmarkButton)
        bookmarkButton.setOnClickListener(BrowserClickListener(2, this))
        val reloadButton = browserView!!.findViewById<View>(R.id.acc12_reloadButton)
        reloadButton.setOnClickListener(BrowserClickListener(3, this))
        numWindowsText = browserView!!.findViewById<View>(R.id.acc12_numWindows) as TextView?
        numWindowsText?.setOnClickListener(BrowserClickListener(4, this))
        val plusWindow = browserView!!.findViewById<TextView>(R.id.acc12_plusWindow)
        // Opens a dialog with one text field for a web address. OK and CANCEL each go to a
        // SearchClickListener, code 0 and 1, that receives the EditText.
        plusWindow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val alertDialog = AlertDialog.Builder(activity!!).create()
                alertDialog.setMessage(resources.getString(R.string.acc12_enter_web))
                val customDialog = EditText(activity)
                customDialog.isSingleLine = true
                val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                customDialog.layoutParams = lp
                customDialog.hint = "type here"
                // The keyboard's action does what the dialog's OK does.
                customDialog.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    // Any editor action, including Enter, clicks the dialog's OK button. Returning
                    // false leaves the keyboard's own handling in place.
                    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                        return false
                    }
                })
                alertDialog.setView(customDialog)
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        SearchClickListener(0, this@BrowserFragment, customDialog))
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                        SearchClickListener(1, this@BrowserFragment, customDialog))
                alertDialog.show()
            }
        })
    }

    /**
     * Posts the update to the main looper, so PageLoadThread can call it from its background
     * thread. The count text then pulses for 300 ms, repeated twice.
     */
    fun updateFoundCount() {
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                foundCountText!!.text = foundVideos!!.videos.size.toString()
                YoYo.with(Techniques.Pulse)
                        .duration(300)
                        .repeat(2)
                        .playOn(foundCountText)
            }
        })
    }

    /**
     * Acts only on long presses over a link that has a URL. It places a 10×10 view at the last
     * touch point recorded by the WebView and uses it to anchor a one-item menu that opens the
     * link through backListener.loadUrl. Returning true consumes every long press, links or not.
     */
    override fun onLongClick(v: View): Boolean {
        val hr = webView!!.hitTestResult
        if (hr.type == WebView.HitTestResult.SRC_ANCHOR_TYPE && hr.extra != null) {
            // Invisible anchor at the touch point for the popup menu
            val disabledView = View(activity)
            disabledView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            if (browserView != null) {
                (browserView as ViewGroup?)!!.addView(disabledView)
            }
            disabledView.layoutParams.height = 10
            disabledView.layoutParams.width = 10
            disabledView.x = webView!!.clickX.toFloat()
            disabledView.y = webView!!.clickY.toFloat()
            val myPopupMenu = PopupMenu(activity, disabledView)
            myPopupMenu.menu.add("Open in new window")
            myPopupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    mainActivity.backListener.loadUrl(hr.extra)
                    return true
                }
            })
            myPopupMenu.show()
        }
        return true
    }

    /**
     * Back first closes an open found-videos window, then steps back in page history. Only when
     * neither applies does it ask the activity to close this fragment.
     */
    override fun onBack() {
        if (foundVideosWindow!!.visibility == View.VISIBLE) {
            foundVideosWindow!!.visibility = View.GONE
        } else if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            mainActivity.backListener.onFragmentClosed(this)
        }
    }

    /**
     * Chooses which dialog ends the queue step. When incEnabled is on or cross-promotion applies,
     * OK opens the promotion if it applies and otherwise shows an interstitial. If neither holds,
     * a fixed text is shown and OK always goes to showInterstitialAd.
     */
    fun showLastStepDialog(cancelable: Boolean) {
        val adNetwork = readyAdNetwork
        adAvailable = when (adNetwork) {
            "admob" -> mainActivity.adConfig.admobEnabled
            "fan" -> mainActivity.adConfig.rewardedEnabled && mainActivity.adConfig.fanEnabled
            "startapp" -> mainActivity.adConfig.startAppEnabled
            "appodeal" -> mainActivity.adConfig.appodealEnabled
            else -> false
        }
        // An available ad turns incEnabled on for the rest of this fragment's life. Nothing in
        // this method turns it off again.
        incEnabled = incEnabled || adAvailable
        var showCrossPromo = true
        if (crossPromoPackage != null) {
            // Only when the ready network is in NETWORKS does the after-network setting matter.
            // Cross-promotion survives only if that setting names a network listed before it. With
            // NETWORKS [p, q, r] and q ready, an after-network of p keeps it, while r, q or an
            // unlisted name drops it.
            if (crossPromoAfterNetwork != null) {
                val networks = AdNetworks.NETWORKS
                val indexReady = networks.indexOf(adNetwork)
                if (indexReady != -1) {
                    val indexAfter = networks.indexOf(crossPromoAfterNetwork)
                    if (indexAfter == -1 || indexAfter >= indexReady) {
                        showCrossPromo = false
                    }
                }
            }
        } else {
            showCrossPromo = false
        }
        if (incEnabled || showCrossPromo) {
            val builder = AlertDialog.Builder(activity!!)
            builder.setTitle(mainActivity.settingsJson.optString("process_laststep_dialog_title"))
            builder.setMessage(mainActivity.settingsJson.optString("process_laststep_dialog_text"))
            builder.setCancelable(false)
            // Copies the decision into a val so the OK listener uses the value from when the
            // dialog was built.
            val fcp = showCrossPromo
            builder.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    mainActivity.analytics.logEvent("INC_DIALOG_ACCEPTED", null)
                    if (fcp) {
                        openCrossPromo(this@BrowserFragment)
                    } else {
                        showInterstitialAd(this@BrowserFragment)
                    }
                }
            })
            // The dialog itself is never cancelable. The flag only adds a Cancel button, and only
            // in this branch.
            if (cancelable) {
                builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            }
            builder.create().show()
        } else {
            val builder = AlertDialog.Builder(activity!!)
            builder.setTitle(mainActivity.settingsJson.optString("process_laststep_dialog_title"))
            builder.setMessage(R.string.process_laststep_dialog_text_safe)
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    showInterstitialAd(this@BrowserFragment)
                }
            })
            val drf = builder.create()
            drf.show()
        }
    }

    /**
     * Proceeds only in QUEUE mode while attached. From API level Q it needs the stored
     * storage-access-framework tree URI to resolve to an existing folder, and otherwise it asks
     * for access through SafAccessDialogListener. Below Q it continues straight to
     * showDownloadComplete.
     */
    fun requestDownloadAccess() {
        if (DownloadMode.DOWNLOAD != downloadMode && DownloadMode.QUEUE == downloadMode && activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Downloads need a granted storage access framework folder
                var hasAccess = false
                val safAccessUri = readSafAccessUri(mainActivity)
                if (safAccessUri != null) {
                    val targetDir = DocumentFile.fromTreeUri(mainActivity, Uri.parse(safAccessUri))
                    if (targetDir != null && targetDir.exists()) {
                        hasAccess = true
                    }
                }
                if (hasAccess) {
                    showDownloadComplete()
                } else {
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setTitle(R.string.process_ask_saf_access_title)
                    builder.setMessage(R.string.process_ask_saf_access)
                    builder.setPositiveButton(R.string.ok, SafAccessDialogListener(this))
                    builder.show()
                }
            } else {
                showDownloadComplete()
            }
        }
    }

    /**
     * Shows the finished dialog, whose OK goes to RateOrRedirectListener. It then loads the saved
     * queue, adds one uniquely named entry for each selected video, saves the queue and switches
     * the activity to the downloads screen.
     */
    fun showDownloadComplete() {
        val alertDialog = AlertDialog.Builder(activity!!)
        alertDialog.setTitle(mainActivity.settingsJson.optString("process_finished_dialog_title"))
        alertDialog.setMessage(mainActivity.settingsJson.optString("process_finished_dialog_text"))
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton(R.string.ok, RateOrRedirectListener(this))
        alertDialog.show()
        val videosWindow = foundVideos!!
        // If downloads.dat is missing or cannot be read, this empty queue is kept, and saving it
        // replaces the file with only the new entries.
        var queue: DownloadQueue? = DownloadQueue()
        val file = File(videosWindow.context.filesDir, "downloads.dat")
        if (file.exists()) {
            try {
                val fileInputStream = FileInputStream(file)
                val objectInputStream = ObjectInputStream(fileInputStream)
                // The queue is stored with Java object serialization, so the saved class must
                // still match DownloadQueue for readObject to succeed.
                queue = objectInputStream.readObject() as DownloadQueue
                objectInputStream.close()
                fileInputStream.close()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        for (vid in videosWindow.videos) {
            if (vid.selected) {
                val referer = vid.referer
                val extension = vid.extension
                val url = vid.url
                val name = vid.name!!
                val title = vid.pageTitle
                val hasAudio = vid.hasAudio
                val pageUrl = vid.pageUrl
                val apiVersion = Build.VERSION.SDK_INT
                // Keep only characters that are safe in file names
                var baseName = Regex("[^\\w ()'!\\[\\]\\-]").replace(name, "").trim { it <= ' ' }
                // Names are cut to 127 characters before the extension is added. A name left empty
                // by the filter becomes "video".
                if (baseName.length > 127) {
                    baseName = baseName.substring(0, 127)
                } else if ("" == baseName) {
                    baseName = "video"
                }
                val fileName = "$baseName.$extension"
                // Checking if the file is already in the downloads folder
                var nameTaken: Boolean
                // From API level Q the check looks inside the granted folder. Earlier versions
                // look in the public Downloads directory. If the tree URI does not resolve, the
                // name counts as free.
                if (apiVersion >= Build.VERSION_CODES.Q) {
                    val safAccessUri = Uri.parse(readSafAccessUri(
                        MainApp.instance!!.applicationContext))
                    val targetDir = DocumentFile.fromTreeUri(
                        MainApp.instance!!.applicationContext,
                        safAccessUri)
                    if (targetDir != null) {
                        val targetFile = targetDir.findFile(fileName)
                        nameTaken = targetFile != null && targetFile.exists()
                    } else {
                        nameTaken = false
                    }
                } else {
                    nameTaken = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).exists()
                }
                // Adds " 1", " 2" and so on until the file name is free. For example, "Clip.mp4"
                // taken becomes "Clip 1.mp4", or "Clip 2.mp4" if that is taken too.
                var i = 0
                var duplicated_name = StringBuilder(baseName)
                while (nameTaken) {
                    i++
                    duplicated_name = StringBuilder(baseName)
                    duplicated_name.append(" ")
                    duplicated_name.append(i)
                    val candidate = "$duplicated_name.$extension"
                    if (apiVersion >= Build.VERSION_CODES.Q) {
                        val safAccessUri = Uri.parse(readSafAccessUri(
                            MainApp.instance!!.applicationContext))
                        val targetDir = DocumentFile.fromTreeUri(
                            MainApp.instance!!.applicationContext,
                            safAccessUri)
                        if (targetDir != null) {
                            val targetFile = targetDir.findFile(candidate)
                            nameTaken = targetFile != null && targetFile.exists()
                        } else {
                            nameTaken = false
                        }
                    } else {
                        nameTaken = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), candidate).exists()
                    }
                }
                // Avoid names already present in the download queue
                while (true) {
                    val candidate = duplicated_name.toString()
                    var duplicate = false
                    for (item in queue!!.items) {
                        if (item.name == candidate) {
                            duplicate = true
                            break
                        }
                    }
                    if (!duplicate) {
                        val entry = DownloadEntry()
                        entry.url = url
                        entry.name = duplicated_name.toString()
                        entry.pageTitle = title
                        entry.referer = referer
                        entry.extension = extension
                        entry.hasAudio = hasAudio
                        entry.pageUrl = pageUrl
                        queue.items.add(entry)
                        break
                    }
                    i++
                    duplicated_name = StringBuilder(baseName)
                    duplicated_name.append(" ")
                    duplicated_name.append(i)
                }
            }
        }
        // The context of the video window must be a MainActivity for the cast to showDownloads.
        // The selected videos stay in the list, and only the window is hidden.
        queue!!.save(videosWindow.context)
        (videosWindow.context as MainActivity).showDownloads()
        videosWindow.fragment.foundVideosWindow?.visibility = View.GONE
        updateFoundCount()
    }

    fun showHelpDialog() {
        val alertDialog = AlertDialog.Builder(mainActivity)
        alertDialog.setTitle(R.string.browser_help_title)
        alertDialog.setMessage(R.string.browser_help_text)
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton(R.string.ok, null)
        alertDialog.show()
    }

    /**
     * Logs the rating and stores RATED in SETTINGS. Ratings below minRating, with 4 passed as the
     * fallback, get a thank-you dialog. Other ratings open the store page, or first a promo dialog
     * when promoEnabled is on.
     */
    override fun onRatingAnswered(rating: Int, promoCode: String) {
        if (mainActivity != null) {
            mainActivity.analytics.logEvent("RATING_ANSWER_" + rating, null)
            val editor = requiredActivity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
            editor.putBoolean("RATED", true)
            editor.apply()
            if (rating < VersionedSettings.findLong(mainActivity.adManager, "minRating", 4L)!!) {
                val alertDialog = AlertDialog.Builder(requiredActivity)
                alertDialog.setTitle(R.string.rating_dialog_rated)
                alertDialog.setMessage(R.string.rating_dialog_rated_text)
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton(R.string.ok, null)
                alertDialog.show()
            } else {
                if (!promoEnabled) {
                    openAppStorePage(activity)
                } else {
                    val jsonCode = promoKey
                    // rand is 0 to 99, and a key wins when chance <= rand < chance + weight. With
                    // {"A":30,"B":70}, 0 to 29 picks A and 30 to 99 picks B. Weights summing below
                    // 100, or unparsable JSON such as the default "" leave the code empty.
                    val rand = Random().nextInt(100)
                    var chance = 0
                    // Pick a promo code by its weight out of 100
                    val code = try {
                        val promo = JSONObject(jsonCode)
                        var result = ""
                        val it = promo.keys()
                        while (it.hasNext()) {
                            val key = it.next()
                            val ch = promo.getInt(key)
                            if (rand >= chance && rand < chance + ch) {
                                result = key
                                break
                            }
                            chance += ch
                        }
                        result
                    } catch (ex: Exception) {
                        ""
                    }
                    // The keyword variant of the text is used only when a code was drawn.
                    var promo = mainActivity.settingsJson.optString("rating_dialog_promo_text")
                    if ("" != code) {
                        promo = mainActivity.settingsJson.optString("rating_dialog_promo_text_keyword")
                    }
                    val text = SpannableString(promo)
                    try {
                        val boldSpan = StyleSpan(Typeface.BOLD)
                        // Bolds the text from "(" through ")". For "Use (CODE) now", "(CODE)"
                        // becomes bold. Without parentheses, indexOf gives -1, setSpan throws, and
                        // the text stays plain.
                        text.setSpan(boldSpan, promo.indexOf("("),
                                promo.indexOf(")") + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (ignored: Exception) {
                    }
                    val alertDialog = AlertDialog.Builder(requiredActivity)
                    alertDialog.setTitle(R.string.rating_dialog_promo_title)
                    alertDialog.setMessage(text)
                    alertDialog.setCancelable(false)
                    if ("" != code) {
                        alertDialog.setPositiveButton(R.string.btn_copy_continue,
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        // Copies the drawn code to the clipboard and confirms with
                                        // a toast before opening the store page.
                                        val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE)
                                        val clip = ClipData.newPlainText("code", code)
                                        (clipboard as ClipboardManager).setPrimaryClip(clip)
                                        Toast.makeText(activity, R.string.saved_clipboard_toast, Toast.LENGTH_LONG).show()
                                        openAppStorePage(activity)
                                    }
                                })
                    } else {
                        alertDialog.setPositiveButton(R.string.ok,
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        openAppStorePage(activity)
                                    }
                                })
                    }
                    alertDialog.show()
                }
            }
        }
    }

    override fun onRatingNeutral() {
        mainActivity.analytics.logEvent("RATING_ANSWER_NEUTRAL", null)
    }

    override fun onRatingNegative() {
        mainActivity.analytics.logEvent("RATING_ANSWER_NEGATIVE", null)
    }

    /**
     * The retained WebView is destroyed here rather than in onDestroyView, because it has to
     * outlive view recreation.
     */
    override fun onDestroy() {
        webView!!.stopLoading()
        webView!!.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val requiredActivity: Activity get() = activity!!

    // Network whose interstitial is ready, checked in priority order, or null if none is ready
    private val readyAdNetwork: String?
        get() {
            if (mainActivity != null && mainActivity.adConfig != null) {
                // AdMob counts only while bannerEnabled is off. The order AdMob, Facebook,
                // Appodeal, StartApp matches showInterstitialAd, so the network reported here is
                // the one shown there.
                if (mainActivity.adConfig.admobAppId != null && !mainActivity.adConfig.bannerEnabled) {
                    if (admobInterstitial != null && admobInterstitial!!.isLoaded) {
                        return "admob"
                    }
                }
                if (mainActivity.adConfig.hasAdId()) {
                    if (facebookInterstitial != null && facebookInterstitial!!.isAdLoaded) {
                        return "fan"
                    }
                }
                if (mainActivity.adConfig.nativeAdId != null && Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    return "appodeal"
                }
                // StartApp is the last network checked, so its result is the final answer whenever
                // bannerAdId is set.
                if (mainActivity.adConfig.bannerAdId != null) {
                    return if (startAppInterstitial != null && startAppInterstitial!!.isReady) {
                        "startapp"
                    } else {
                        null
                    }
                }
            }
            return null
        }

    object NoOpClickListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
        }
    }
    /**
     * Used by the dialog that blocks YouTube pages. It closes this fragment through backListener
     * and ignores any exception, such as when the fragment is already detached.
     */
    inner class ConfirmClickListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            try {
                getMainActivity()!!.backListener.onFragmentClosed(this@BrowserFragment)
            } catch(ignored: Exception) {}
        }
    }
    /**
     * Dispatches on type. 0 is the view-list button with data as the fragment, 1 forwards to a
     * Button, and 2 shows help. Any other code throws NullPointerException.
     */
    class AdClickListener(private val type:Int, private val data:Any?): View.OnClickListener {
        override fun onClick(v: View) {
            when(type) {
                0 -> {
                    // show an interstitial ad once, otherwise the found videos window
                    val f = data as BrowserFragment
                    // Tries the backup AdMob, the Facebook exit ad, Appodeal, then
                    // startAppSecondAd, and shows the first one that is ready. If none is, the
                    // last-step dialog appears. adShown is set either way, so later taps open the
                    // window directly.
                    if(f.ctLowerEnabled && !f.adShown) {
                        var adShown = false
                        val mActivity= f.getMainActivity()

                        mActivity?.let { activity ->
                            activity.adConfig?.let { c ->
                                if (c.admobAppId != null && !activity.adConfig!!.bannerEnabled && f.admobBackupInterstitial != null && f.admobBackupInterstitial!!.isLoaded) {
                                    f.admobBackupInterstitial!!.show()
                                    adShown = true
                                }
                                if (!adShown && activity.adConfig!!.hasAdId() && f.facebookExitAd != null) {
                                    if (f.facebookExitAd!!.isAdLoaded) {
                                        f.facebookExitAd!!.show()
                                        adShown = true
                                    }
                                }

                                if (!adShown && activity.adConfig!!.nativeAdId != null) {
                                    if ((Appodeal.isLoaded(Appodeal.INTERSTITIAL))) {
                                        Appodeal.show(f.getMainActivity(), Appodeal.INTERSTITIAL)
                                        adShown = true
                                    }
                                }
                                if (!adShown && activity.adConfig!!.bannerAdId != null) {
                                    if (f.startAppSecondAd != null) {
                                        if (f.startAppSecondAd!!.isReady) {
                                            f.startAppSecondAd!!.showAd(f.startAppRewardListener)
                                            adShown = true
                                        }
                                    }
                                }
                            }
                        }

                        if(!adShown)
                            f.showLastStepDialog(false)
                        f.adShown = true
                    } else {
                        f.foundVideosWindow!!.visibility = View.VISIBLE
                    }
                }
                1 -> { // forward the click to the given button
                    data?.let {
                        (data as Button).performClick()
                    }
                }
                2 -> {
                    (data as BrowserFragment).showHelpDialog()
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Code 0 opens the drawer passed as data. Code 1 asks the activity to close the fragment
     * passed as data. Other codes throw NullPointerException.
     */
    class NavigationClickListener(private val type: Int, private val data:Any?): View.OnClickListener {
        override fun onClick(v: View?) {
            when(type) {
                0 -> {// open navigation menu
                    (data as DrawerLayout).openDrawer(GravityCompat.START)
                }
                1 -> {
                    (data as BrowserFragment).getMainActivity()!!.backListener.onFragmentClosed(data)
                }
                else -> throw NullPointerException()
            }
        }

    }
    /**
     * Codes 0 to 4 act on the fragment passed as data, and each branch returns. Reaching the throw
     * at the end therefore means an unknown code.
     */
    class BrowserClickListener(private val type: Int, private val data:Any?): View.OnClickListener {
        override fun onClick(v: View) {
            when(type) {
                0 -> { // Go back
                    val wv:WebView = (data as BrowserFragment).webView!!
                    if(wv.canGoBack())
                        wv.goBack()
                    return
                }
                1 -> { // Go forward
                    val wv:WebView = (data as BrowserFragment).webView!!
                    if(wv.canGoForward())
                        wv.goForward()
                    return
                }
                2 -> { // bookmark the current page
                    val tp = PageInfo()
                    tp.favicon = (data as BrowserFragment).webView!!.favicon
                    tp.title = (data as BrowserFragment).webView!!.title
                    tp.url = (data as BrowserFragment).webView!!.url
                    AddBookmarkDialog((data as BrowserFragment).activity!!, tp).show()
                    return
                }
                3 -> { // reload web page
                    val wv:WebView = (data as BrowserFragment).webView!!
                    wv.reload()
                    return
                }
                // Moves the activity's backListener.browserView into a focusable popup. It is
                // detached from its current parent first, because a view can have only one parent.
                // The popup sits at the bottom end of the window, raised by the navigation bar's
                // height.
                4 -> { // show a popup above the navigation bar
                    val act = (data as BrowserFragment).activity
                    val popupWindow = PopupWindow(act)
                    val ba = (data as BrowserFragment).getMainActivity()!!
                    val pv = ba.backListener.browserView!!
                    if(pv.parent != null)
                        (pv.parent as ViewGroup).removeView(pv)
                    popupWindow.contentView = pv

                    popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    popupWindow.isFocusable = true
                    popupWindow.setBackgroundDrawable(ColorDrawable(Color.GRAY))
                    popupWindow.showAtLocation(
                        (data as BrowserFragment).numWindowsText, Gravity.BOTTOM or Gravity.END, 0,
                        (data as BrowserFragment).browserView!!.findViewById<View>(R.id.acc12_navigationBar).height
                    )
                    return
                }
            }
            throw NullPointerException()
        }
    }


    // Shows the page that started loading in the URL box and remembers it
    internal inner class UrlUpdater (private val newUrl : String) : Runnable{
        override fun run() {
            val urlBox = browserView!!.findViewById<TextView>(R.id.acc12_urlBox)
            urlBox.text = newUrl
            url = newUrl
        }
    }

    /**
     * Only url, pageUrl and title reach PageLoader. The original* arguments are accepted but not
     * passed on.
     */
    internal inner class PageLoadThread(originalUrl: String, originalPageUrl : String, originalTitle :String, context: Context, url : String, pageUrl : String, title : String) : PageLoader(context, url, pageUrl, title){
        @JvmField val browser = this@BrowserFragment

        // The HUD's progress bar shows while the resource is checked.
        override fun run() {
            val handler = Handler(Looper.getMainLooper())
            handler.post(ShowProgressRunnable(this))
            super.run()
            handler.post(HideProgressRunnable(this))
        }

        /**
         * Hands the resource to foundVideos unless the page host contains "youtube.com", then
         * refreshes the count. pageUrl must have a host for this check.
         */
        override fun loadPage(originalUrl: String?, originalPageUrl: String?, originalTitle: String?, url: String?, pageUrl: String?, useCache: Boolean, title: String?) {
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

        /**
         * Pages whose host contains "youtube.com" are only loaded normally while pendingReload is
         * set. Otherwise a non-cancelable dialog appears, its OK closes the fragment, and the base
         * method receives a different URL.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Handler(Looper.getMainLooper()).post(UrlUpdater(url))
            if (mainActivity.pendingReload || !Uri.parse(url).host!!.contains("youtube.com")) {
                loadingPageProgress!!.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            } else {
                AlertDialog.Builder(mainActivity)
                        .setTitle("Error")
                        .setMessage(R.string.browser_yt_notallowerd)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, ConfirmClickListener())
                        .show()
                super.onPageStarted(view, "google.com", favicon)
            }
        }

        /**
         * From Lollipop on, with a backListener present, it returns an empty response to block a
         * request. That happens only when ad blocking is on, which is the default, the URL
         * contains "ad", "banner" or "pop", and isBlockedUrl agrees. For example, ".../header.png"
         * contains "ad" and is checked. Returning null lets the WebView load normally.
         */
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
                    mainActivity != null) {
                if (mainActivity.backListener != null) {
                    // Ad blocking: only suspicious URLs are checked against the block list
                    if (MainApp.instance!!.getSharedPreferences("settings" , Context.MODE_PRIVATE).getBoolean( getString(R.string.acc12_adBlockON) ,true) &&
                            (request.url.toString().contains("ad") ||
                                    request.url.toString().contains("banner") ||
                                    request.url.toString().contains("pop")) &&
                            mainActivity.backListener.isBlockedUrl(request.url.toString())){
                        request.url.toString()
                        return WebResourceResponse(null, null, null)
                    }
                    return null
                }
            }
            // Used when the request path above does not apply, so the URL-string check runs
            // instead.
            return shouldInterceptRequest(view, request.url.toString())
        }

        /**
         * Applies the same ad-block test as the request overload, using the string URL. Everything
         * else goes to the base implementation.
         */
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            if (activity != null && mainActivity != null && mainActivity.backListener != null &&
                    activity!!.getSharedPreferences("settings" , Context.MODE_PRIVATE).getBoolean( getString(R.string.acc12_adBlockON) ,true) &&
                    (url.contains( "ad") || url.contains("banner") || url.contains("pop")) &&
                    mainActivity.backListener.isBlockedUrl(url)){
                return WebResourceResponse(null, null, null)
            } else {
                return super.shouldInterceptRequest(view, url)
            }
        }

        /**
         * A YouTube watch URL clears the found list and runs the YouTube task only while
         * pendingReload is set. Every other resource starts its own PageLoadThread with the
         * current page's URL and title.
         */
        override fun onLoadResource(view: WebView, url: String) {
            if (url.contains("youtube.com/watch")) {
                foundVideos!!.videos.clear()
                foundVideos!!.videoList.adapter!!.notifyDataSetChanged()
                if (mainActivity.pendingReload) {
                    findingVideosProgress!!.visibility = View.VISIBLE
                    val task = YoutubeFetchTask(view, activity!!)
                    task.background = true
                    val array = arrayOfNulls<String>(1)
                    array[0] = url
                    // The task takes its URLs as varargs, so the one-element array is spread into
                    // a single argument.
                    task.execute(*array)
                }
            } else {
                val page = view.url
                val title = view.title
                if (activity != null) {
                    PageLoadThread(url, page, title, activity!!, url, page, title).start()
                }
            }
        }

        internal inner class YoutubeFetchTask(private val view: WebView, context: Context) : YoutubeExtractorTask(context)
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun showFoundVideosWindow(fragment: BrowserFragment) {
            fragment.foundVideosWindow!!.visibility = View.VISIBLE
        }

        /**
         * If the promoted package got installed since onViewCreated, this moves straight on to
         * requestDownloadAccess. Otherwise it opens the store for that package and shows
         * LastStepDialogTask on the UI thread.
         */
        @JvmStatic
        fun openCrossPromo(fragment: BrowserFragment) {
            val packageName = fragment.crossPromoPackage
            val packageManager = fragment.mainActivity.packageManager
            var hasApp = false
            try {
                packageManager.getPackageInfo(packageName, 0)
                hasApp = true
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
            if (hasApp) {
                fragment.requestDownloadAccess()
            } else {
                openAppStoreForPackage(fragment.mainActivity, fragment.crossPromoPackage)
                if (fragment.activity != null) {
                    fragment.activity!!.runOnUiThread(LastStepDialogTask(fragment))
                }
            }
        }

        /**
         * Shows the first ready interstitial in the same order readyAdNetwork checks.
         * appodealShown records that the Appodeal path was taken. The download continues from here
         * only when no ad was shown.
         */
        @JvmStatic
        fun showInterstitialAd(fragment: BrowserFragment) {
            var showed = false
            if (fragment.mainActivity != null) {
                if (fragment.mainActivity.adConfig != null) {
                    if (fragment.mainActivity.adConfig.admobAppId != null && !fragment.mainActivity.adConfig.bannerEnabled) {
                        if (fragment.admobInterstitial != null && fragment.admobInterstitial!!.isLoaded) {
                            fragment.admobInterstitial!!.show()
                            showed = true
                        }
                    }
                    if (!showed) {
                        if (fragment.mainActivity.adConfig.hasAdId()) {
                            if (fragment.facebookInterstitial != null && fragment.facebookInterstitial!!.isAdLoaded) {
                                fragment.facebookInterstitial!!.show()
                                showed = true
                            }
                        }
                    }
                    if (!showed) {
                        if (fragment.mainActivity.adConfig.nativeAdId != null && Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                            fragment.appodealShown = true
                            Appodeal.show(fragment.mainActivity,
                                    Appodeal.INTERSTITIAL)
                            showed = true
                        }
                    }
                    if (!showed) {
                        if (fragment.mainActivity.adConfig.bannerAdId != null) {
                            if (fragment.startAppInterstitial != null && fragment.startAppInterstitial!!.isReady) {
                                fragment.startAppInterstitial!!.showAd(fragment.startAppListener)
                                showed = true
                            }
                        }
                    }
                }
            }
            if (!showed) {
                fragment.requestDownloadAccess()
            }
        }
    }
}
