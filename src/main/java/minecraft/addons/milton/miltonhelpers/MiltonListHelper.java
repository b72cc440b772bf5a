/*
 * Null-tolerant list emptiness checks; hasItems is exactly the negation of isNullOrEmpty.
 */
package minecraft.addons.milton.miltonhelpers;

import java.util.List;

public class MiltonListHelper {

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean hasItems(List list) {
        return !isNullOrEmpty(list);
    }

}
