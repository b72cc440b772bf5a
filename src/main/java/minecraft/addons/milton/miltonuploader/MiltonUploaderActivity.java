/*
 * Runs a three-page uploader made of a view pager, a steps view labelled New, Edit and Upload, and
 * next and skip buttons. The buttons move the pager and the steps view together, with skip
 * stepping back a page. onCreate sets up the toolbar, pager, buttons and steps view in that order.
 * Both button listeners work from getItem and set the buttons' visibility from the page being
 * left. The activity is also the last page's delegate, so that page's done button ends in
 * donePressed.
 */
package minecraft.addons.milton.miltonuploader;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.anton46.stepsview.StepsView;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonuploader.Listeners.MiltonUploaderDelegate;

public class MiltonUploaderActivity extends AppCompatActivity implements MiltonUploaderDelegate {
    private StepsView stepsView;
    private Button btnSkip, btnNext;
    private ViewPager viewPager;
    /**
     * Returned by getCount as the page count, and used as the bound that stops next from moving
     * past the last page; it matches the length of labels.
     */
    private int MAX = 3;
    private final String[] labels = {"New", "Edit", "Upload"};
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.milton_activity_uploader);
        stepsView = findViewById(R.id.stepsView);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setToolBar();
        // The pager must exist before setNavigationBtns, because that method calls getItem, which
        // reads the pager's current item at once.
        setViewPager();
        setNavigationBtns();
        milton_setStepView();
    }

    private void setViewPager(){
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SetUpPagerAdapter(getSupportFragmentManager()));
    }
    /**
     * FragmentPagerAdapter calls getItem only for positions that have no fragment yet, so each
     * page's fragment is built once and then kept by the fragment manager.
     */
    private class SetUpPagerAdapter extends FragmentPagerAdapter {

        public SetUpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return new MiltonUploaderActivityFragment();
                case 1:
                    return new MiltonMapsEditFragment();
                case 2:
                    // Passes the activity as delegate. If the system re-creates this fragment
                    // through its no-argument constructor, its onAttach takes the activity
                    // instead, since the activity implements the delegate interface.
                    return new MiltonFinalStepFragment(MiltonUploaderActivity.this);
                // getCount allows no position past 2.
                default:
                    return new MiltonUploaderActivityFragment();
            }
        }

        @Override
        public int getCount() {
            return MAX;
        }
    }
    private void milton_setStepView(){
        stepsView
                .setLabels(labels)
                .setBarColorIndicator(getResources().getColor(R.color.appirator_title_color))
                .setProgressColorIndicator(getResources().getColor(R.color.orange))
                .setLabelColorIndicator(getResources().getColor(R.color.orange))
                .setCompletedPosition(0)
                .drawView();
    }
    private void setNavigationBtns(){
        // The pager starts on page 0, so getItem(1) is 1 and skip starts hidden.
        btnSkip.setVisibility(getItem(1) == 1 ? View.GONE : View.VISIBLE);
        btnNext.setOnClickListener((View v) -> {
            // getItem reads the page before setCurrentItem runs, so every check in this listener
            // uses the page being left. From page 1 next hides because 1+1 == MAX-1, then the
            // completed position and the pager move to 2.
            btnSkip.setVisibility(getItem(1) == 0 ? View.GONE : View.VISIBLE);
            btnNext.setVisibility(getItem(1) == MAX - 1 ? View.GONE : View.VISIBLE);
            Log.d("1sdfasdfwef", String.valueOf(getItem(1)));
            int nextItem = getItem(1);
            // Keeps the pager and the steps view within the MAX steps even if next is still visible.
            if (nextItem < MAX) {
                stepsView.setCompletedPosition(nextItem).drawView();
                viewPager.setCurrentItem(nextItem);
            }
        });
        btnSkip.setOnClickListener((View v) -> {
            // Like next, these checks use the page being left. From page 1, 1+1 == 2 hides skip as
            // the pager goes back to 0. From page 2, 3 leaves skip shown.
            btnSkip.setVisibility(getItem(1) == 2 ? View.GONE : View.VISIBLE);
            // With three pages, the current page plus 1 is at most 3, so this comparison with 4
            // leaves next visible.
            btnNext.setVisibility(getItem(1) == MAX +1 ? View.GONE : View.VISIBLE);
            Log.d("1sdfasdfwef", String.valueOf(getItem(1)));
            // From page 0 the target would be -1, so neither the steps view nor the pager moves.
            int prevItem = getItem(-1);
            if (prevItem >= 0) {
                stepsView.setCompletedPosition(prevItem).drawView();
                viewPager.setCurrentItem(prevItem);
            }
        });
    }
    /**
     * Returns the current page plus an offset without a range check, so each caller compares the
     * result against 0 or MAX itself.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }
    /**
     * The navigation icon closes the whole activity rather than stepping back a page.
     */
    private void setToolBar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }
    @Override
    public void donePressed() {
        // Only writes a debug log line.
        Log.d("", "!!!");
    }
}
