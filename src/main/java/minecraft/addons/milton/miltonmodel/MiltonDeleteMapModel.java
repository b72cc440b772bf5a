package minecraft.addons.milton.miltonmodel;

/**
 * An installed entry on external storage: its name and the one or two paths it occupies.
 */
public class MiltonDeleteMapModel {
    private final String name;
    private final String mainPath;
    private final String secondaryPath;

    public MiltonDeleteMapModel(String name, String mainPath, String secondaryPath) {
        this.name = name;
        this.mainPath = mainPath;
        this.secondaryPath = secondaryPath;
    }

    public String getName() {
        return name;
    }

    public String getMainPath() {
        return mainPath;
    }

    public String getSecondaryPath() {
        return secondaryPath;
    }
}
