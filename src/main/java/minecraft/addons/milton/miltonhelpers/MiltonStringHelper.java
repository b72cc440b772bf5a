package minecraft.addons.milton.miltonhelpers;

public class MiltonStringHelper {

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * True when the string holds at least one character that is not white space.
     */
    public static boolean hasChars(String string) {
        return string != null && !string.trim().isEmpty();
    }

}
