/*
 * Fetches one JSON array of banners and reports the result through ResultListener. Each load ends
 * in onSuccess with the parsed banners, possibly none, or in onFailure. The three failure
 * overrides cover an error body that parses as an array, as an object or as plain text, and all
 * lead to the same onFailure.
 */
package minecraft.addons.milton.miltonnetwork;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.miltondatamodel.MiltonBannerModel;
import minecraft.addons.milton.miltonhelpers.MiltonJsonParseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the banners JSON array and parses each element with MiltonJsonParseHelper.parseBanner,
 * leaving out elements that give no banner.
 */
public class MiltonBannerJsonLoader {

    public interface ResultListener {
        void onSuccess(List<MiltonBannerModel> banners);

        void onFailure();
    }

    private final Context context;
    private final ResultListener listener;

    public MiltonBannerJsonLoader(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load(String url) {
        new AsyncHttpClient().get(context, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<MiltonBannerModel> banners = new ArrayList<>();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        // A null from parseBanner drops only that element. Example: three elements
                        // with one null give two banners.
                        MiltonBannerModel banner = MiltonJsonParseHelper.parseBanner(response.getJSONObject(i));
                        if (banner != null) {
                            banners.add(banner);
                        }
                    }
                } catch (JSONException e) {
                    // An element that is not a JSON object fails the whole load, and banners
                    // parsed before it are discarded.
                    listener.onFailure();
                    return;
                }
                listener.onSuccess(banners);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                listener.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure();
            }
        });
    }
}
