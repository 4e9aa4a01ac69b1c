/*
 * An AsyncTask that fetches the first URL argument with Jsoup on a background thread. It wraps the
 * page title and full outer HTML in a PageLink.
 */
package valrilin.social.network.utils;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import valrilin.social.network.inter.ParserResponse;
import valrilin.social.network.model.PageLink;

public class HtmlParser extends AsyncTask<String, Void, PageLink> {
    private ParserResponse parserResponse;

    public HtmlParser(ParserResponse parserResponse) {
        this.parserResponse = parserResponse;
    }

    @Override
    protected PageLink doInBackground(String... strings) {
        String url = strings[0];
        Document pageDocument = null;
        PageLink pageLink=null;
        try {
            pageDocument = Jsoup.connect(url).get();
             pageLink = new PageLink(pageDocument.title(), pageDocument.outerHtml());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pageLink;
    }

    @Override
    protected void onPostExecute(PageLink articleModel) {
        super.onPostExecute(articleModel);
    }
}
