/*
 * Describes one content item (map, addon, texture, skin or news entry) with its download URLs,
 * images, descriptions and premium, locked and cached flags, and implements Serializable. An item
 * is built from a database row, from plain strings, or empty and then filled through setters.
 * compareTo orders items by their premium flag alone. MapType turns type strings into enum values,
 * each carrying a section title resource, with NONE as the fallback.
 */
package minecraft.addons.milton.miltondatamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatabase.entities.MiltonSqlMap;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;

public class MiltonMapModel implements Comparable<MiltonMapModel>, Serializable {
    /**
     * customKey starts as the empty string rather than null, so isCustomKey can call isEmpty on
     * items made by the no-arg or string constructors; the database constructor replaces it with
     * the row's value.
     */
    private String name, category, img, description, mapurl, description_ru, map_data, mapurlBackup,customKey="";
    private List<String> imagesList = new ArrayList<>();
    private MiltonEnums.DownloadFileType downloadFileType;
    private MapType type;
    /**
     * New items start locked and not premium until a setter or the database constructor changes
     * that.
     */
    private boolean premium=false, locked = true;
    boolean cached;


    public boolean isCustomKey(){
        return !customKey.isEmpty();
    }

    public String getCustomKey() {
        return customKey;
    }

    public MiltonEnums.DownloadFileType getDownloadFileType() {
        return downloadFileType;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isPremium() {
        return premium;
    }

    public MapType getType() {
        return type;
    }

    public void setType(MapType type) {
        this.type = type;
    }

    public MiltonMapModel() {
    }

    public void setMapUrl(String mapUrl) {
        this.mapurl = mapUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMapData(String map_data) {
        this.map_data = map_data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_Ru(String description) {
        this.description_ru = description;
    }

    public MiltonMapModel(String name, String img, String category, String description, String mapurl) {
        this.name = name;
        this.img = img;
        this.mapurl = mapurl;
        this.category = category;
        this.description = description;
        // Only this constructor fills the Russian description, by reusing the main one; the other
        // constructors leave it null.
        this.description_ru = this.description;
    }

    public MiltonMapModel(MiltonSqlMap map, MiltonEnums.DownloadFileType downloadFileType) {
        this.name = map.getName();
        this.img = map.getImageUrl();
        // Replaces the default empty list with whatever list the row returns.
        imagesList = map.getImagesList();
        this.mapurl = map.getMapUrl();
        this.mapurlBackup = map.getBackupMapUrl();
        this.category = map.getCategory();
        this.map_data = map.getData();
        this.description = map.getDescription();
        this.type = map.getType();
        this.customKey = map.getCustomKey();
        this.premium = map.isPremium();
        this.locked = map.isLocked();
        this.downloadFileType = downloadFileType;
    }

    public MiltonMapModel(String name, String img, String category, String description) {
        this.name = name;
        this.img = img;
        // Every item built with this constructor gets the same fixed download URL, whatever its
        // name.
        this.mapurl = "https://www.dropbox.com/s/Galeon.zip?dl=1";
        this.category = category;
        this.description = description;
    }

    public String getMapUrl() {
        return mapurl;
    }

    public String getCategory() {
        return category;
    }

    public String getMap_data() {
        return map_data;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_Ru() {
        return this.description_ru;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImagesList(List<String> imagesList) {
        this.imagesList = imagesList;
    }

    public String getMapUrlBackup() {
        return mapurlBackup;
    }

    public void setMapUrlBackup(String mapurlBackup) {
        this.mapurlBackup = mapurlBackup;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public List<String> getImagesList() {
        return imagesList;
    }

    public List<String> getImagesListForDisplay() {
        // Falls back to a one-element list holding img when there are no extra images, so a caller
        // gets at least one entry, even if that entry is null.
        return imagesList.isEmpty() ? Collections.singletonList(img) : imagesList;
    }

    @Override
    public int compareTo(MiltonMapModel mapModel) {
        boolean premium = isPremium();
        boolean otherPremium = mapModel.isPremium();

        int i = 0;
        if (premium) {
            if (!otherPremium) i = 1;
        }
        else if (otherPremium) i = -1;

        return i;
    }


    /**
     * Each type pairs its type string with the string resource used as its section title; NEWS and
     * NONE reuse the maps title.
     */
    public enum MapType {
        MAP("map", R.string.milton_title_section1_maps),
        ADDON("addon", R.string.milton_title_section1_addons),
        TEXTURE("texture", R.string.milton_title_section1_textures),
        SKIN("skin", R.string.milton_title_section1_skins),
        NEWS("news", R.string.milton_title_section1_maps),
        NONE("", R.string.milton_title_section1_maps);

        private String type;
        private int sectionTitleResId;

        MapType(String type, int sectionTitleResId) {
            this.type = type;
            this.sectionTitleResId = sectionTitleResId;
        }

        /**
         * Compares the lowercased input, so "Addon" yields ADDON. No branch checks for "news", so
         * NEWS is never returned here, and empty or unknown input gives NONE.
         */
        public static MapType getMapType(String typeString) {
            if (MiltonStringHelper.isNullOrEmpty(typeString))
                return NONE;
            else if (typeString.toLowerCase().equals(MAP.type))
                return MAP;
            else if (typeString.toLowerCase().equals(ADDON.type))
                return ADDON;
            else if (typeString.toLowerCase().equals(TEXTURE.type))
                return TEXTURE;
            else if (typeString.toLowerCase().equals(SKIN.type))
                return SKIN;
            return NONE;
        }

        public boolean isNews() {
            return this == NEWS;
        }

        public String getTypeString() {
            return type;
        }

        public int getSectionTitleResId() {
            return sectionTitleResId;
        }
    }
}
