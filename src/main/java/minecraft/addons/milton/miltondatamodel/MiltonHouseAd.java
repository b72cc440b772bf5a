/*
 * Holds a house ad's message, link and package name as public mutable fields.
 */
package minecraft.addons.milton.miltondatamodel;

public class MiltonHouseAd {
    public String link, pkg;
    public String msg;

    public MiltonHouseAd(String msg, String link, String pkg) {
        this.msg = msg;
        this.link = link;
        this.pkg = pkg;
    }
}
