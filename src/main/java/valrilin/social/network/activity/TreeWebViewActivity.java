/*
 * Opens a web page by POSTing the signed-in user's details from the session, while switching
 * between a progress bar, the page layout and a no-connection message. onCreate enables JavaScript
 * and cookies, builds a form body from session values with an enciphered token first, and posts it
 * to ConfigURL.base_URL_arbre. The WebViewClient then moves the screen from the loading state to
 * either the content or the no-connection state. The progress bar's visibility acts as the shared
 * flag that keeps the first outcome from being overwritten.
 */
package valrilin.social.network.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.apache.http.util.EncodingUtils;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class TreeWebViewActivity extends AppCompatActivity {

    private ProgressBar progresmoney;
    private LinearLayout layoutmoney;
    private TextView noconnectionmoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragement_money);
        WebView web = (WebView) findViewById(R.id.webmoney);
        progresmoney = (ProgressBar) findViewById(R.id.progresmoney);
        SwipeRefreshLayout mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        noconnectionmoney = (TextView) findViewById(R.id.noconnectionmoney);
        layoutmoney = (LinearLayout) findViewById(R.id.layoutmoney);
        SessionManager session = AppController.getInstance().getSession();
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from Lollipop, so older devices keep the
        // WebView's default third-party cookie handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(web, true);
        }

        // The token wraps a fixed string with the session's code_pays on both sides and is sent
        // only after passing through Utils.crypt.
        String GeneratedToken = session.getValue("code_pays").toString() + " TOKEN_SALT_PLACEHOLDER " + session.getValue("code_pays").toString();

        // Start in the loading state: only the progress bar is visible until a WebViewClient
        // callback or the catch block resolves it.
        layoutmoney.setVisibility(View.GONE);
        noconnectionmoney.setVisibility(View.GONE);
        progresmoney.setVisibility(View.VISIBLE);
        String id = session.getValue("id_utilisateur").toString();
        // Avatar and names are percent-encoded so characters such as & or = inside them cannot
        // split the form body into extra fields.
        String avatar = Uri.encode(session.getValue("avatar").toString());
        String nom = Uri.encode(session.getValue("nom").toString());
        String prenom = Uri.encode(session.getValue("prenom").toString());
        String date_inscription = session.getValue("date_inscription").toString();

        String postData = "me=" + Utils.crypt(GeneratedToken) + "&id=" + id + "&avatar=" + avatar + "&nom=" + nom + "&prenom=" + prenom + "&date_inscription=" + date_inscription;
        try {
            // postUrl returns before the page loads, so the client installed just after it still
            // receives this load's finish and error callbacks.
            web.postUrl(ConfigURL.base_URL_arbre, EncodingUtils.getBytes(postData, "utf-8"));
            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Acts only while still loading. After an error has hidden the progress bar, a
                    // later finish callback for the failed page leaves the no-connection message
                    // shown.
                    if (progresmoney.getVisibility() == View.VISIBLE) {
                        layoutmoney.setVisibility(View.VISIBLE);
                        noconnectionmoney.setVisibility(View.GONE);
                        progresmoney.setVisibility(View.GONE);

                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Errors for images, scripts or sub-frames are ignored; only a main-frame
                    // failure switches to the no-connection message.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    layoutmoney.setVisibility(View.GONE);
                    noconnectionmoney.setVisibility(View.VISIBLE);
                    progresmoney.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Any exception while posting or installing the client shows the no-connection message
            // instead of leaving the progress bar spinning.
            noconnectionmoney.setVisibility(View.VISIBLE);
            progresmoney.setVisibility(View.GONE);
            layoutmoney.setVisibility(View.GONE);
        }
    }
}
