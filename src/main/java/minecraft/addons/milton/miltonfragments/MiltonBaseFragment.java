/*
 * Shared base for the app's fragments. Owners inject a maps provider and a container activity
 * through the two setters, and subclasses read them as protected fields. onReshow runs a fixed
 * sequence when a fragment is shown again: with no activity it does nothing, and with a null
 * bundle it runs the onPopBackStack hook. Otherwise it resets defaults, parses the bundle and then
 * calls the abstract refresh step.
 */
package minecraft.addons.milton.miltonfragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import minecraft.addons.milton.miltoninterfaces.MiltonContainerActivity;
import minecraft.addons.milton.miltonsingletons.MiltonMapsProvider;

public abstract class MiltonBaseFragment extends Fragment {
    protected MiltonMapsProvider mapsProvider;
    protected MiltonContainerActivity containerActivity;

    public void milton_setMapsProvider(MiltonMapsProvider mapsProvider) {
        this.mapsProvider = mapsProvider;
    }


    public void milton_setContainerActivity(MiltonContainerActivity containerActivity) {
        this.containerActivity = containerActivity;
    }

    public void onReshow(Bundle bundle) {
        if (getActivity() == null) {
            return;
        }
        if (bundle == null) {
            onPopBackStack();
            return;
        }

        // setDefaultValues runs before milton_parseBundle, so anything the bundle does not set
        // falls back to the defaults instead of keeping the previous showing's values.
        setDefaultValues();

        milton_parseBundle(bundle);

        milton_refreshAfterBundle();
    }

    /**
     * True when the configured locale or its language matches one of the listed values; for
     * example, a device language of "uk" returns true through the language checks.
     */
    protected boolean isRussian() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return locale.equals("русский") ||
                locale.equals("ru") ||
                locale.equals("ru_RU") ||
                locale.equals(new Locale("ru")) ||
                locale.equals(new Locale("ru_RU")) ||
                language.equals("русский") ||
                locale.getLanguage().equals("ru_RU") ||
                language.equals("ru") ||
                language.equals("uk") ||
                language.equals("uk_UA") ||
                language.equals("UA");
    }

    protected void onPopBackStack() {
    }

    protected void setDefaultValues() {}

    protected abstract void milton_refreshAfterBundle();

    public void milton_scrollUp() {

    }

    protected void milton_parseBundle(Bundle bundle) {}

    public boolean requireFab() {return false;}

    public void milton_onActivityResult(int requestCode, int resultCode) {
    }

    /**
     * Results of the activities this fragment starts reach milton_onActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        milton_onActivityResult(requestCode, resultCode);
    }
}
