/*
 * Holds one stored map as flat fields and converts to and from MiltonMapModel. The model
 * constructors swap null texts for "" and a null type for NONE, so values read back from a row
 * built that way are non-null for everything but the name. The images list is turned into a JSON
 * string by Gson on set and parsed back on each get.
 */
package minecraft.addons.milton.miltondatabase.entities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.miltondatabase.MiltonDatabaseHelper;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;

/**
 * One row of a maps table. The images list is stored as a JSON array string.
 */
public class MiltonSqlMap {
    /**
     * Starts as EMPTY_ID; neither model constructor sets it, so only setId changes it.
     */
    private long id = MiltonDatabaseHelper.EMPTY_ID;
    /**
     * With the no-argument constructor customKey and imagesListString start as "" and the other
     * texts as null.
     */
    private String name, category, customKey = "", imageUrl, imagesListString = "", mapUrl, backupMapUrl, data, description;
    private MiltonMapModel.MapType type = MiltonMapModel.MapType.NONE;
    private boolean premium, locked;

    public MiltonSqlMap() {
    }

    /**
     * Keeps the model's own custom key.
     */
    public MiltonSqlMap(MiltonMapModel map) {
        // Delegates to the two-argument constructor with the model's own key.
        this(map, map.getCustomKey());
    }

    /**
     * Null texts become empty ones, as every text column is NOT NULL.
     */
    public MiltonSqlMap(MiltonMapModel map, String customKey) {
        // The name is copied as it is, without emptyOrValue, so a null name stays null.
        this.name = map.getName();
        this.category = emptyOrValue(map.getCategory());
        this.customKey = emptyOrValue(customKey);
        this.imageUrl = emptyOrValue(map.getImg());
        // Goes through setImagesList, so both a null list and an empty list are stored as "".
        setImagesList(map.getImagesList());
        this.mapUrl = emptyOrValue(map.getMapUrl());
        this.backupMapUrl = emptyOrValue(map.getMapUrlBackup());
        this.data = emptyOrValue(map.getMap_data());
        this.description = emptyOrValue(map.getDescription());
        // A null model type is stored as NONE.
        this.type = map.getType() == null ? MiltonMapModel.MapType.NONE : map.getType();
        this.premium = map.isPremium();
        this.locked = map.isLocked();
    }

    private static String emptyOrValue(String value) {
        return value == null ? "" : value;
    }

    public List<String> getImagesList() {
        // A null or empty string gives a new empty list rather than calling Gson.
        if (MiltonStringHelper.isNullOrEmpty(imagesListString)) {
            return new ArrayList<>();
        }
        // Parsed anew on each call, so the caller gets its own list, and changing it does not
        // change this row. Example: the string ["a.png","b.png"] gives a list of two.
        return new Gson().fromJson(imagesListString, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public void setImagesList(List<String> imagesList) {
        // Null and empty lists both become "", so a round trip through getImagesList returns an
        // empty list for either.
        imagesListString = imagesList == null || imagesList.isEmpty() ? "" : new Gson().toJson(imagesList);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCustomKey() {
        return customKey;
    }

    public void setCustomKey(String customKey) {
        this.customKey = customKey;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagesListString() {
        return imagesListString;
    }

    public void setImagesListString(String imagesListString) {
        this.imagesListString = imagesListString;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getBackupMapUrl() {
        return backupMapUrl;
    }

    public void setBackupMapUrl(String backupMapUrl) {
        this.backupMapUrl = backupMapUrl;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MiltonMapModel.MapType getType() {
        return type;
    }

    public void setType(MiltonMapModel.MapType type) {
        this.type = type;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
