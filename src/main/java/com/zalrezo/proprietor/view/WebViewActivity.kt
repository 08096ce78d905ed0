/*
 * Shows a web page in a WebView whose title bar mirrors the page title. The page comes from the
 * url extra, loaded at once, or, when an order id extra is present, from MallViewModel: initView
 * observes orderUrl, then calls getOrderUrl and loads the address it gets on Success. The back
 * arrow and the system back key both step back through the WebView history before closing.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.MallViewModel
import com.gyf.immersionbar.ImmersionBar

class WebViewActivity : BaseActivity() {
    private lateinit var mallViewModel: MallViewModel

    /**
     * Empty when started through startWithOrderId, and then never loaded.
     */
    private val url by lazy {
        intent.getStringExtra(KEY_URL) ?: ""
    }

    /**
     * Non-null means the address is fetched through the view model instead of url.
     */
    private val youzanOrderId by lazy {
        intent.getStringExtra(KEY_ORDER_ID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }

        initView()
    }

    private fun initView() {
        findViewById<WebView>(R.id.webView).apply {
            webViewClient = object : WebViewClient() {
                // Defers to the default handling, so links keep loading inside this WebView.
                override fun shouldOverrideUrlLoading(
                    webView: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    return super.shouldOverrideUrlLoading(webView, request)
                }
            }
            webChromeClient = object : WebChromeClient() {
                // Uses the view's title rather than the argument, with an empty string when it is
                // null.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    this@WebViewActivity.findViewById<TextView>(R.id.webTitle).text = view?.title ?: ""
                }
            }
            settings.apply {
                // Pages are fetched without the cache on each load.
                cacheMode = WebSettings.LOAD_NO_CACHE
                //支持js
                javaScriptEnabled = true
                //允许js弹出窗口
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                //允许混合内容
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Lets an https page load some http content instead of blocking all of it.
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
                useWideViewPort = true
                loadWithOverviewMode = true
                setSupportZoom(false);
                loadsImagesAutomatically = true
                defaultTextEncodingName = "utf-8"
            }

            // Page debugging is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                (this@WebViewActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
        }

        if (youzanOrderId == null){
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }

        findViewById<ImageView>(R.id.back).onClick {
            if (findViewById<WebView>(R.id.webView).canGoBack()){
                findViewById<WebView>(R.id.webView).goBack()
            }else{
                finish()
            }
        }

        // Loading and Fail leave the page unchanged, and a null address in Success loads an empty
        // string.
        mallViewModel = ViewModelProvider(this).get(MallViewModel::class.java)
        mallViewModel.orderUrl.observe(this, Observer {
            when(it){
                is LoadState.Success -> {
                    findViewById<WebView>(R.id.webView).loadUrl(it.data ?: "")
                }

                is LoadState.Loading -> {
                }

                is LoadState.Fail -> {}

            }
        })

        if (youzanOrderId != null){
            mallViewModel.getOrderUrl(youzanOrderId!!)
        }
    }

    /**
     * Same history rule as the back arrow, but it falls back to the default back handling.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()){
            findViewById<WebView>(R.id.webView).goBack()
        }else{
            super.onBackPressed()
        }
    }

    companion object{
        const val KEY_URL = "url"
        const val KEY_ORDER_ID = "youzanOrderId"
        fun start(context: Context, url: String){
            Intent(context, WebViewActivity::class.java).apply {
                putExtra(KEY_URL, url)
                context.startActivity(this)
            }
        }

        fun startWithOrderId(context: Context, id: String){
            Intent(context, WebViewActivity::class.java).apply {
                putExtra(KEY_ORDER_ID, id)
                context.startActivity(this)
            }
        }
    }
}
