package minecraft.addons.milton.miltondatamodel;

public class MiltonHouseAd {
    public String link, pkg;
    /**
     * Static, so each new instance overwrites msg for every instance.
     */
    public static String msg;

    public MiltonHouseAd(String msg, String link, String pkg) {
        MiltonHouseAd.msg = msg;
        this.link = link;
        this.pkg = pkg;
    }
}
