package minecraft.addons.milton.miltonviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import minecraft.addons.milton.R;

/**
 * Help section with the privacy policy link; a tap on the link opens the policy page.
 */
public class MiltonPolicyLinkView extends LinearLayout {

    public MiltonPolicyLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.milton_help_policy_link, this, true);
        findViewById(R.id.policy_link).setOnClickListener(v -> getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.milton_url_policy)))));
    }
}
