/*
 * Help screen with four buttons that act as tabs, each showing one content view: install map,
 * install addon, FAQ and policy link. Selecting a button clears every button and hides every view,
 * then marks that button and shows its view, so only one section is visible at a time. The two
 * install views get this activity as their video starter, and showVideo opens the YouTube
 * standalone player for the ID they pass in.
 */
package minecraft.addons.milton;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import minecraft.addons.milton.miltoninterfaces.MiltonYouTubeVideoStarter;
import minecraft.addons.milton.miltonviews.MiltonFAQView;
import minecraft.addons.milton.miltonviews.MiltonInstallAddonView;
import minecraft.addons.milton.miltonviews.MiltonInstallMapView;
import minecraft.addons.milton.miltonviews.MiltonPolicyLinkView;
import minecraft.addons.milton.miltonyoutube.MiltonYouTubeConfig;

public class MiltonHelpActivity extends YouTubeBaseActivity implements MiltonYouTubeVideoStarter {
    private static final String TAG = MiltonHelpActivity.class.getSimpleName();
    @BindView(R.id.milton_btn_install_map)
    Button btnInstallMap;
    @BindView(R.id.milton_btn_install_addon)
    Button btnInstallAddon;
    @BindView(R.id.btn_faq)
    Button btnFaq;
    @BindView(R.id.btn_milton_link_policy)
    Button btnLinkPolicy;

    @BindView(R.id.view_install_map)
    MiltonInstallMapView viewInstallMap;
    @BindView(R.id.view_install_addon)
    MiltonInstallAddonView viewInstallAddon;
    @BindView(R.id.view_faq)
    MiltonFAQView viewFaq;
    @BindView(R.id.view_milton_link_policy)
    MiltonPolicyLinkView viewLinkPolicy;

    /**
     * Returns early when the button is already selected, so tapping the current tab does not hide
     * and re-show its view.
     */
    private void milton_selectButton(Button button, View view) {
        if (button.isSelected()) {
            return;
        }

        // Clearing everything first is what keeps exactly one button selected and one view
        // visible.
        milton_unSelectAll();
        button.setSelected(true);
        view.setVisibility(View.VISIBLE);
    }


    private void milton_unSelectAll() {
        milton_unSelectAllButtons();
        hideAllViews();
    }

    @OnClick(R.id.milton_btn_install_map)
    void onMap() {
        milton_selectButton(btnInstallMap, viewInstallMap);
    }

    @OnClick(R.id.milton_btn_install_addon)
    void onAddon() {
        milton_selectButton(btnInstallAddon, viewInstallAddon);
    }

    @OnClick(R.id.btn_faq)
    void onFaq() {
        milton_selectButton(btnFaq, viewFaq);
    }

    @OnClick(R.id.btn_milton_link_policy)
    void onLinkPolicy() {
        milton_selectButton(btnLinkPolicy, viewLinkPolicy);
    }

    private void milton_unSelectAllButtons() {
        btnInstallAddon.setSelected(false);
        btnInstallMap.setSelected(false);
        btnFaq.setSelected(false);
        btnLinkPolicy.setSelected(false);

    }

    private void hideAllViews() {
        viewInstallAddon.setVisibility(View.GONE);
        viewInstallMap.setVisibility(View.GONE);
        viewFaq.setVisibility(View.GONE);
        viewLinkPolicy.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.milton_activity_help);
        ButterKnife.bind(this);
        milton_initViews();
        // Opens on the install-map section; this runs after binding, because it touches bound
        // fields.
        milton_selectButton(btnInstallMap, viewInstallMap);
    }

    private void milton_initViews() {
        // These views call back into showVideo when a video should be played.
        viewInstallMap.milton_setYouTubeVideoStarter(this);
        viewInstallAddon.milton_setYouTubeVideoStarter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "ONSTART");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void showVideo(String vId) {
        // Builds a standalone-player intent from the configured API key and the given video ID,
        // and starts it as a separate activity.
        Intent youTubeIntent = YouTubeStandalonePlayer.createVideoIntent(this, MiltonYouTubeConfig.API_KEY, vId);
        startActivity(youTubeIntent);
    }
}
