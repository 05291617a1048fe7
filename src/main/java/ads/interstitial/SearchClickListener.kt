package ads.interstitial

import android.content.DialogInterface
import android.util.Patterns
import android.widget.EditText
import ads.helpers.KeyboardUtils
import java.net.URLEncoder

/**
 * Type 0 loads the entered text, type 1 only hides the keyboard, and any other type throws. owner
 * must be the BrowserFragment and input an EditText.
 */
class SearchClickListener(val type: Int, val owner: Any, val input: Any) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val activity = (owner as BrowserFragment).activity
                KeyboardUtils.hideKeyboard(activity!!, (input as EditText).windowToken)
                val textInput = input as EditText
                val owner1 = (owner as BrowserFragment).getMainActivity()
                val urlInput = textInput.text.toString()
                // Open the text as a URL when it looks like one, otherwise search for it
                if (Patterns.WEB_URL.matcher(urlInput).matches()) {
                    val url = if (!urlInput.startsWith("http")) "http://$urlInput" else urlInput
                    owner1.backListener.loadUrl(url)
                } else {
                    // UTF-8 encoding keeps spaces and '&' from splitting the query; "a b" becomes
                    // "a+b".
                    val url = "https://google.com/search?q=" + URLEncoder.encode(urlInput, "UTF-8")
                    owner1.backListener.loadUrl(url)
                }
            }
            1 -> {
                val activity = (owner as BrowserFragment).activity
                KeyboardUtils.hideKeyboard(activity!!, (input as EditText).windowToken)
            }
            else -> throw NullPointerException()
        }
    }

}
