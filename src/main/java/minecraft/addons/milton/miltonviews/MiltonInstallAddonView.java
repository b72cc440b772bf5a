/*
 * A LinearLayout for the install-addon help screen. The attribute constructor inflates the layout,
 * and ButterKnife binds the play view's click to onPlay. onPlay hands youtubeLink to the stored
 * MiltonYouTubeVideoStarter.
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

public class MiltonInstallAddonView extends LinearLayout {

    private static final String TAG = MiltonInstallAddonView.class.getSimpleName();
    MiltonYouTubeVideoStarter youTubeVideoStarter;

    /**
     * Passed unchanged to showVideo on each play click.
     */
    String youtubeLink = "pmafkBPrHMI";

    public MiltonInstallAddonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.milton_help_install_addon, this, true);
        ButterKnife.bind(this);
        init();
    }

    /**
     * This constructor neither inflates nor binds, so the view has no play button.
     */
    public MiltonInstallAddonView(Context context) {
        super(context);
        init();
    }



    public void init() {

    }
    /**
     * Until a starter is set, play clicks do nothing.
     */
    public void milton_setYouTubeVideoStarter(MiltonYouTubeVideoStarter youTubeVideoStarter) {
        this.youTubeVideoStarter = youTubeVideoStarter;
    }

    @OnClick(R.id.play)
    void onPlay(){
        if (youTubeVideoStarter != null){
            youTubeVideoStarter.showVideo(youtubeLink);
        }
    }

}
