/*
 * Converts org.json objects from the server into app models. A map entry is read field by field
 * using short server keys. A banner is decoded by Gson into MiltonGsonBanner, wrapped in
 * MiltonBannerModel and, for info banners, given its nested map. JSON errors are printed and
 * turned into null or skipped elements instead of being thrown.
 */
package minecraft.addons.milton.miltonhelpers;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.miltondatamodel.MiltonBannerModel;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltongson.MiltonGsonBanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiltonJsonParseHelper {

    /**
     * These keys must match the server JSON exactly; FIELD_MAP is public so other classes can read
     * the nested map object.
     */
    private static final String FIELD_IMAGE_LIST = "il";
    private static final String FIELD_IMAGE = "image";
    private static final String FIELD_PREMIUM = "p";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_URL = "url";
    public static final String FIELD_MAP = "map";
    private static final String FIELD_CATEGORY = "category";
    private static final String FIELD_DESCRIPTION = "description";
    private static final String FIELD_URL_BACKUP = "url_b";
    private static final String FIELD_DATA = "data";

    /**
     * A missing field gives an empty list. An element that cannot be read is skipped while the
     * rest are kept, and a field that is not an array yields an empty list.
     */
    public static List<String> parseListOfStringFromJson(JSONObject jsonObject, String field) {
        List<String> list = new ArrayList<>();
        try {
            if (jsonObject.has(field)) {
                JSONArray imagesArray = jsonObject.getJSONArray(field);
                for (int i = 0; i < imagesArray.length(); i++) {
                    try {
                        list.add(imagesArray.getString(i));
                    } catch (JSONException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Every key except "il" is required. One missing or mistyped field throws inside the try, and
     * the whole map becomes null rather than partly filled. A null object also returns null.
     */
    public static MiltonMapModel parseMap(JSONObject mapJsonObject,
                                          MiltonMapModel.MapType mapType) {
        if (mapJsonObject == null) {
            return null;
        }
        try {
            MiltonMapModel map = new MiltonMapModel();
            map.setName(mapJsonObject.getString(FIELD_NAME));

            map.setImg(mapJsonObject.getString(FIELD_IMAGE));

            map.setMapUrl(mapJsonObject.getString(FIELD_URL));

            List<String> imagesList = parseListOfStringFromJson(mapJsonObject, FIELD_IMAGE_LIST);

            map.setImagesList(imagesList);

            map.setType(mapType);

            map.setMapUrlBackup(mapJsonObject.getString(FIELD_URL_BACKUP));

            map.setCategory(mapJsonObject.getString(FIELD_CATEGORY));

            map.setMapData(mapJsonObject.getString(FIELD_DATA));

            map.setDescription(mapJsonObject.getString(FIELD_DESCRIPTION));

            // Only the value 1 marks premium; 0 or any other number does not.
            map.setPremium(mapJsonObject.getInt(FIELD_PREMIUM) == 1);

            // A map starts locked exactly when it is premium.
            map.setLocked(map.isPremium());

            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gson re-parses the object's string form, so the banner fields come from the same JSON keys
     * as the MiltonGsonBanner field names. For an info banner, the nested "map" object is
     * required: without it, null is returned instead of a banner lacking its map.
     */
    public static MiltonBannerModel parseBanner(JSONObject bannerObject) {
        Gson gson = new Gson();
        MiltonBannerModel banner = new MiltonBannerModel(gson.fromJson(bannerObject.toString(), MiltonGsonBanner.class));
        if (banner.getBannerType().isInfo()) {
            try {
                JSONObject jsonObject = bannerObject.getJSONObject(FIELD_MAP);
                banner.addMap(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return banner;
    }

}
