package minecraft.addons.milton;

import android.view.View;

/**
 * Interface that define listener to be used by the maps list adapter
 */
public interface MiltonAllMapsAdapterListener {
    /**
     * listener to handle click card view
     * @param view - clicked card view
     * @param position - position of card view
     */
    void onCardClicked(View view, int position);

    /**
     * listener to handle click on button over card view
     * @param view - clicked button
     * @param position - position of clicked button
     */
    void onButtonClicked(View view, int position);
}
