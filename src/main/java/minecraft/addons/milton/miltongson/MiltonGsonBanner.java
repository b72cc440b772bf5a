/*
 * Plain holder that Gson fills by reflection in MiltonJsonParseHelper.parseBanner. The field names
 * are used as the JSON keys, so renaming a field leaves it null after parsing. Only getters are
 * exposed.
 */
package minecraft.addons.milton.miltongson;

public class MiltonGsonBanner {

    String image;
    String type;
    String map_type;
    String description;
    String description_ru;
    String url;
    String application_id;

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getMap_type() {
        return map_type;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_ru() {
        return description_ru;
    }


    public String getApplication_id() {
        return application_id;
    }
}
