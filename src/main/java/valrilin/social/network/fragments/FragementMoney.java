/*
 * Shows a server page in a WebView by POSTing the signed-in user's session values to
 * ConfigURL.bank_URL, each one encrypted with MCrypt and hex-encoded. onCreateView reads the
 * session, builds the form body once into postData, starts the load and attaches a WebViewClient.
 * That client switches between three views: the progress bar while loading, layoutmoney on
 * success, and the no-connection text on a main-frame error. The swipe-to-refresh handler posts
 * the same postData again after a delay, so the session is not read again on refresh.
 */
package valrilin.social.network.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.ConfigURL;

public class FragementMoney extends Fragment {

    private WebView web;

    private ProgressBar progresmoney;

    private SwipeRefreshLayout swipeToRefresh;

    private TextView noconnectionmoney;

    private MCrypt mCrypt;

    private LinearLayout layoutmoney;

    /**
     * Form body built once in onCreateView and sent again unchanged on each refresh.
     */
    private String postData;

    private HashMap<String, String> params;

    private SessionManager session;

    public FragementMoney() {
        // Required empty public constructor
    }

    public static FragementMoney newInstance() {
        return new FragementMoney();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragement_money, container, false);
        web = (WebView) view.findViewById(R.id.webmoney);
        progresmoney = (ProgressBar) view.findViewById(R.id.progresmoney);
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        noconnectionmoney = (TextView) view.findViewById(R.id.noconnectionmoney);
        layoutmoney = (LinearLayout) view.findViewById(R.id.layoutmoney);
        session = new SessionManager(getActivity().getApplicationContext());
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadsImagesAutomatically(true);
        CookieManager.getInstance().setAcceptCookie(true);
        mCrypt = new MCrypt();
        String codeencrypted = "", codeencrypted2 = "", datacrypt = "";
        // The token plaintext is the country code, the literal TOKEN_SALT and the country code
        // again, joined by single spaces; for a code "FR" it reads "FR TOKEN_SALT FR".
        String GeneratedToken = session.getValue("code_pays").toString()+" "+"TOKEN_SALT"+" "+session.getValue("code_pays").toString();
        // Six profile fields joined by single spaces in a fixed order: avatar, nom, prenom,
        // activation_email, referent_accepte, id_utilisateur.
        String data = session.getValue("avatar").toString() + " " + session.getValue("nom").toString() + " " +
                session.getValue("prenom").toString() + " " + session.getValue("activation_email").toString() +
                " " + session.getValue("referent_accepte").toString()+" "+session.getValue("id_utilisateur").toString();
        // Each plaintext is encrypted and then hex-encoded so it can travel as text in the form
        // body.
        try {
            codeencrypted = MCrypt.bytesToHex(mCrypt.encrypt(session.getValue("code_pays").toString()));
            codeencrypted2 = MCrypt.bytesToHex(mCrypt.encrypt(GeneratedToken));
            datacrypt = MCrypt.bytesToHex(mCrypt.encrypt(data));
        } catch (Exception e) {
            // Only me falls back to the unencrypted country code; token and data keep what was
            // assigned before the exception, which is the empty string for any step not yet
            // reached.
            codeencrypted = session.getValue("code_pays").toString();
        }
        // Loading state: only the progress bar shows until onPageFinished or onReceivedError
        // changes it.
        layoutmoney.setVisibility(View.GONE);
        noconnectionmoney.setVisibility(View.GONE);
        progresmoney.setVisibility(View.VISIBLE);
        params = new HashMap<String, String>();
        params.put("me", codeencrypted);
        params.put("token", codeencrypted2);
        params.put("data", datacrypt);
        // Hand-built form body with the keys me, token and data; the values are inserted as they
        // are, without URL encoding.
        postData = "me=" + codeencrypted + "&token=" + codeencrypted2 + "&data=" + datacrypt;
        try {
            // postUrl takes the body as a byte array, so the string is converted to UTF-8 bytes
            // first.
            web.postUrl(ConfigURL.bank_URL, EncodingUtils.getBytes(postData, "utf-8"));
            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The progress bar check means only the first finish after a load or refresh
                    // reveals the page; later onPageFinished calls, such as those for redirects,
                    // leave the views as they are.
                    if (progresmoney.getVisibility() == View.VISIBLE) {
                        layoutmoney.setVisibility(View.VISIBLE);
                        noconnectionmoney.setVisibility(View.GONE);
                        progresmoney.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Failed subresources such as images are ignored; only a failure of the main
                    // page switches to the no-connection text.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    layoutmoney.setVisibility(View.GONE);
                    noconnectionmoney.setVisibility(View.VISIBLE);
                    progresmoney.setVisibility(View.GONE);
                }
            });
        } catch (Exception c) {
            // If starting the load throws, the no-connection text is shown at once instead of the
            // spinner.
            noconnectionmoney.setVisibility(View.VISIBLE);
            progresmoney.setVisibility(View.GONE);
            layoutmoney.setVisibility(View.GONE);
        }
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToRefresh.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the 4000 ms delay the views return to the loading state and the
                        // swipe spinner stops. The stored postData is posted again, so session
                        // changes made since onCreateView are not sent.
                        layoutmoney.setVisibility(View.GONE);
                        noconnectionmoney.setVisibility(View.GONE);
                        progresmoney.setVisibility(View.VISIBLE);
                        swipeToRefresh.setRefreshing(false);
                        web.postUrl(ConfigURL.bank_URL, EncodingUtils.getBytes(postData, "utf-8"));
                    }
                }, 4000);

            }
        });
        return view;
    }

}
