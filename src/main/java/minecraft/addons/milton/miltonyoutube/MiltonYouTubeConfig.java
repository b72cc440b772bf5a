package minecraft.addons.milton.miltonyoutube;

public class MiltonYouTubeConfig {
    /**
     * Developer key handed to the video player. The player stand-in in stubs/ needs none.
     */
    public static final String API_KEY = "";
}
