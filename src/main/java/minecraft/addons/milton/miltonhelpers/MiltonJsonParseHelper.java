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

    private static final String FIELD_IMAGE_LIST = "il";
    private static final String image_url = "image";
    private static final String premium = "p";
    private static final String name = "name";
    private static final String map_url = "url";
    public static final String FIELD_MAP = "map";
    private static final String category = "category";
    private static final String description = "description";
    private static final String map_url_backup = "url_b";
    private static final String map_data = "data";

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

    public static MiltonMapModel parseMap(JSONObject mapJsonObject,
                                          MiltonMapModel.MapType mapType) {
        if (mapJsonObject == null) {
            return null;
        }
        try {
            MiltonMapModel map = new MiltonMapModel();
            map.setName(mapJsonObject.getString(name));

            map.setImg(mapJsonObject.getString(image_url));

            map.setMapUrl(mapJsonObject.getString(map_url));

            List<String> imagesList = parseListOfStringFromJson(mapJsonObject, FIELD_IMAGE_LIST);

            map.setImagesList(imagesList);

            map.setType(mapType);

            map.setMapUrlBackup(mapJsonObject.getString(map_url_backup));

            map.setCategory(mapJsonObject.getString(category));

            map.setMapData(mapJsonObject.getString(map_data));

            map.setDescription(mapJsonObject.getString(description));

            map.setPremium(mapJsonObject.getInt(premium) == 1);

            map.setLocked(map.isPremium());

            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static MiltonBannerModel parseBanner(JSONObject lastObj) {
        Gson gson = new Gson();
        MiltonBannerModel banner = new MiltonBannerModel(gson.fromJson(lastObj.toString(), MiltonGsonBanner.class));
        if (banner.getBannerType().isInfo()) {
            try {
                JSONObject jsonObject = lastObj.getJSONObject(FIELD_MAP);
                banner.addMap(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return banner;
    }

}
