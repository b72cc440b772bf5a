package minecraft.addons.milton.miltoninterfaces;

/**
 * Starts the video with the given id.
 */
public interface MiltonYouTubeVideoStarter {
    void showVideo(String vId);
}
