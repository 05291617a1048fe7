package ads.interstitial

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.PopupWindow
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ads.BaseFragment
import app.bookmark.AddBookmarkDialog
import app.bookmark.PageInfo
import com.appodeal.ads.Appodeal
import free.all.video.downloader.videoder.playtube.videotube.v9.R

class BrowserFragment : BaseFragment() {
    object NoOpClickListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
        }
    }
    inner class ConfirmClickListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            try {
                // Any exception, including a null main activity from !!, is swallowed so a dialog
                // click cannot crash.
                getMainActivity()!!.adHandling.loadStartAppBanner(this@BrowserFragment)
            } catch(ignored: Exception) {}
        }
    }
    /**
     * The type picks the action, and data must match it: 0 and 2 take a BrowserFragment, 1 takes a
     * Button or null. Any other type throws.
     */
    class AdClickListener(private val type:Int, private val data:Any?): View.OnClickListener {
        override fun onClick(v: View) {
            when(type) {
                0 -> {
                    // show an interstitial ad once, otherwise the found videos window
                    val f = data as BrowserFragment
                    // The first click on each fragment tries one ad; every later click, or any
                    // click while ctLowerEnabled is false, shows the found-videos window instead.
                    if(f.ctLowerEnabled && !f.adShown) {
                        var adShown = false
                        val mActivity= f.getMainActivity()

                        // Ads are tried in a fixed order: AdMob backup interstitial, Facebook exit
                        // ad, Appodeal interstitial, StartApp second ad. Only the first one that
                        // is loaded is shown, and each later step checks adShown.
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

                        // If no ad was ready, the last-step dialog is shown in its place.
                        if(!adShown)
                            f.showLastStepDialog(false)
                        // This is set even when only the dialog appeared, so the ad attempt runs
                        // at most once.
                        f.adShown = true
                    } else {
                        f.foundVideosWindow!!.visibility = View.VISIBLE
                    }
                }
                // A null button makes this a no-op.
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

    class NavigationClickListener(private val type: Int, private val data:Any?): View.OnClickListener {
        override fun onClick(v: View?) {
            when(type) {
                0 -> {// open navigation menu
                    (data as DrawerLayout).openDrawer(GravityCompat.START)
                }
                1 -> {
                    (data as BrowserFragment).getMainActivity()!!.adHandling.loadStartAppBanner(data)
                }
                else -> throw NullPointerException()
            }
        }

    }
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
                4 -> { // show a popup above the navigation bar
                    val act = (data as BrowserFragment).activity
                    val popupWindow = PopupWindow(act)
                    val ba = (data as BrowserFragment).getMainActivity()!!
                    val pv = ba.adHandling.browserView!!
                    // A View can have only one parent, so it is detached from its previous parent
                    // before it becomes the popup content.
                    if(pv.parent != null)
                        (pv.parent as ViewGroup).removeView(pv)
                    popupWindow.contentView = (data as BrowserFragment).getMainActivity()!!.adHandling.browserView

                    popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    popupWindow.isFocusable = true
                    popupWindow.setBackgroundDrawable(ColorDrawable(Color.GRAY))
                    // With bottom gravity the y offset counts up from the window bottom. A 48 px
                    // navigation bar puts the popup's bottom edge 48 px up, just above the bar.
                    popupWindow.showAtLocation(
                        (data as BrowserFragment).numWindowsText, Gravity.BOTTOM or Gravity.END, 0,
                        (data as BrowserFragment).browserView!!.findViewById<View>(R.id.acc12_navigationBar).height
                    )
                    return
                }
            }
            // Every handled type returns early, so only unknown types reach this throw.
            throw NullPointerException()
        }
    }
}
