/*
 * Getter-only holder for a promotion's application id and name; the class never assigns either
 * field.
 */
package minecraft.addons.milton.miltongson;

public class MiltonGsonPromotion {
    String application_id;
    String name;

    public String getName() {
        return name;
    }

    public String getApplication_id() {
        return application_id;
    }
}
