/*
 * Fetches the promotions list as a JSON array from a URL held in a string resource and hands the
 * parsed list to a ResultListener. milton_loadPromotions() starts the request and keeps its
 * client, so cancelAllRequests() can stop it. Each array element is turned into a
 * MiltonGsonPromotion with Gson. Every failure path, whether a bad element or one of the three
 * HTTP failure callbacks, ends in listener.onFailure().
 */
package minecraft.addons.milton.miltonnetwork;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltongson.MiltonGsonPromotion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiltonPromotionsDownloader {

    public interface ResultListener {

        void onSuccess(List<MiltonGsonPromotion> promotionList);
        void onFailure();
    }

    private final String url;
    /**
     * Not null-checked before use, so it must be non-null.
     */
    private ResultListener listener;
    private List<MiltonGsonPromotion> resultList;
    private final String FIELD_NAME = "name";
    private final String FIELD_PACKAGE = "package";
    /**
     * Null until the first load and replaced on each load, so a cancel only reaches requests from
     * the most recent client.
     */
    private AsyncHttpClient asyncHttpClient;

    public void cancelAllRequests() {
        if (asyncHttpClient != null) {
            // true lets requests that are already running be interrupted, not only queued ones.
            asyncHttpClient.cancelAllRequests(true);
        }
    }

    public MiltonPromotionsDownloader(ResultListener resultListener, Context context) {

        this.listener = resultListener;
        // The URL is read once here; later changes to the resource are not picked up by this
        // instance.
        this.url = context.getString(R.string.milton_url_promotions);
    }

    public void milton_loadPromotions() {

        asyncHttpClient = new AsyncHttpClient();
        // Each call builds a new client, so calling this twice runs two requests and both report
        // to the same listener.
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                List<MiltonGsonPromotion> promotions = new ArrayList<>();

                Gson gson = new Gson();

                try {

                    for (int i = 0; i < response.length(); i++) {

                        // Each element is turned back into a JSON string so that Gson can map it
                        // onto MiltonGsonPromotion.
                        MiltonGsonPromotion promotion = gson.fromJson(response.getJSONObject(i).toString(), MiltonGsonPromotion.class);
                        promotions.add(promotion);
                    }

                    listener.onSuccess(promotions);

                } catch (JSONException e) {
                    listener.onFailure();
                    e.printStackTrace();
                }

                super.onSuccess(statusCode, headers, response);
            }

            // Three overloads because the error body may parse as an array, an object or neither
            // (plain text or HTML). All report failure.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure();
            }
        });
    }
}
