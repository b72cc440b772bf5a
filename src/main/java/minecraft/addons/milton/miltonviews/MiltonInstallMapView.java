/*
 * Inflates the install-map help layout into this view and binds its play button. A tap passes the
 * fixed video id to whichever video starter has been set, and does nothing if none has been set.
 */
package minecraft.addons.milton.miltonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltoninterfaces.MiltonYouTubeVideoStarter;

/**
 * Help section whose play button asks the video starter to show the map install video.
 */
public class MiltonInstallMapView extends LinearLayout {

    /**
     * Set only through milton_setYouTubeVideoStarter and null until then, which is why onPlay
     * checks it before use.
     */
    MiltonYouTubeVideoStarter youTubeVideoStarter;

    /**
     * Video id handed to showVideo unchanged.
     */
    String youtubeLink = "pmafkBPrHMI";

    public MiltonInstallMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.milton_help_install_map, this, true);
        // Binding must follow inflation, because the generated binding looks up R.id.play among
        // the children that inflate just attached.
        ButterKnife.bind(this);
    }

    public void milton_setYouTubeVideoStarter(MiltonYouTubeVideoStarter youTubeVideoStarter) {
        this.youTubeVideoStarter = youTubeVideoStarter;
    }

    @OnClick(R.id.play)
    void onPlay() {
        if (youTubeVideoStarter != null) {
            youTubeVideoStarter.showVideo(youtubeLink);
        }
    }
}
