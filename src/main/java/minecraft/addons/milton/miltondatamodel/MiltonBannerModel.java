/*
 * Turns a parsed banner record into a display model: it classifies the record's type string,
 * copies the image, application id, list URL and map type, and, for news banners, builds a map
 * entry that carries the banner image and both descriptions. addMap can later replace that map
 * with one parsed from JSON, using the map type stored here. getDisplayType prefers the attached
 * map's type string and falls back to the banner type's own string.
 */
package minecraft.addons.milton.miltondatamodel;

import minecraft.addons.milton.miltondatamodel.MiltonMapModel.MapType;
import minecraft.addons.milton.miltongson.MiltonGsonBanner;
import minecraft.addons.milton.miltonhelpers.MiltonJsonParseHelper;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;

import org.json.JSONObject;

public class MiltonBannerModel {
    /**
     * Starts as UNKNOWN and is only reassigned from getTypeByString, which never returns null, so
     * this field is never null.
     */
    private BannerType bannerType = BannerType.UNKNOWN;
    private String applicationId, imageUrl, listUrl;
    private MapType mapType;
    private MiltonMapModel map;

    /**
     * A null record leaves every field except bannerType null, and map is built here only for NEWS
     * banners.
     */
    public MiltonBannerModel(MiltonGsonBanner bannerGson) {
        if (bannerGson != null) {
            this.bannerType = BannerType.getTypeByString(bannerGson.getType());
            this.imageUrl = bannerGson.getImage();
            this.applicationId = bannerGson.getApplication_id();
            this.listUrl = bannerGson.getUrl();
            this.mapType = MapType.getMapType(bannerGson.getMap_type());
            // Runs after imageUrl is assigned, because the news map copies that image.
            if (bannerType.isNews())
                milton_createNewsMap(bannerGson);
        }
    }

    private void milton_createNewsMap(MiltonGsonBanner bannerGson) {
        map = new MiltonMapModel();
        map.setType(MapType.NEWS);
        map.setImg(imageUrl);
        map.setDescription(bannerGson.getDescription());
        map.setDescription_Ru(bannerGson.getDescription_ru());
    }

    public BannerType getBannerType() {
        return bannerType;
    }

    public MiltonMapModel getMap() {
        return map;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public MapType getMapType() {
        return mapType;
    }

    public String getListUrl() {
        return listUrl;
    }

    /**
     * Overwrites any news map the constructor built; mapType is NONE when the record's map_type
     * was empty or unrecognised.
     */
    public void addMap(JSONObject object) {
        map = MiltonJsonParseHelper.parseMap(object, mapType);
    }

    /**
     * For example, a NEWS banner whose map has type NEWS gives "news", while an UNKNOWN banner
     * with no map gives the empty string.
     */
    public String getDisplayType() {
        return map != null ? map.getType().getTypeString() : bannerType.getTypeStringValue();
    }

    public enum BannerType {
        INFO("info"),
        NEWS("news"),
        APPLICATION("application"),
        LIST("list"),
        UNKNOWN("");


        private String typeStringValue;

        BannerType(String typeStringValue) {
            this.typeStringValue = typeStringValue;
        }

        public String getTypeStringValue() {
            return typeStringValue;
        }

        /**
         * Matching is exact and case-sensitive, unlike MapType.getMapType, so "Info" yields
         * UNKNOWN; null or empty input also yields UNKNOWN.
         */
        public static BannerType getTypeByString(String typeString) {
            if (MiltonStringHelper.isNullOrEmpty(typeString))
                return UNKNOWN;
            else if (typeString.equals(INFO.typeStringValue))
                return INFO;
            else if (typeString.equals(NEWS.typeStringValue))
                return NEWS;
            else if (typeString.equals(APPLICATION.typeStringValue))
                return APPLICATION;
            else if (typeString.equals(LIST.typeStringValue))
                return LIST;
            return UNKNOWN;
        }

        public boolean isInfo() {
            return this == INFO;
        }

        public boolean isNews() {
            return this == NEWS;
        }

        public boolean isList() {
            return this == LIST;
        }

        public boolean isApplication() {
            return this == APPLICATION;
        }
    }
}
