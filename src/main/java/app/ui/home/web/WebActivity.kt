/*
 * Screen for one web page: the title extra fills the header, the back text finishes the activity,
 * and the WebView, with JavaScript on, loads the url extra.
 */
package app.ui.home.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zaldanor.translate.dyfyq.R

/** A plain web page: title, back, and the page of the "url" extra. */
class WebActivity : AppCompatActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        // A missing url extra gives null, so nothing is loaded and the page stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        // Each back press steps back one page, and the activity closes only when the WebView has
        // no history left.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
