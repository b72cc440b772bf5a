/*
 * Shows a map's images as swipeable pages with a page indicator. init links the indicator to the
 * pager. Each update call replaces the image list with the map's display list and builds a fresh
 * adapter, which returns the pager and indicator to the first page. Each page inflates one image
 * view and loads its URL with Picasso.
 */
package minecraft.addons.milton.miltonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;
import minecraft.addons.milton.miltonhelpers.MiltonSwipeDetector;

public class MiltonImagesPager extends RelativeLayout implements MiltonSwipeDetector.SwipeListener {

    private static final String TAG = MiltonImagesPager.class.getSimpleName();

    /**
     * Starts empty so getCount and getData work before the first update; update replaces the whole
     * list.
     */
    private List<String> dataList = new ArrayList<>();
    private PagerAdapter adapter;

    @BindView(R.id.images_pager)
    ViewPager imagesPager;
    @BindView(R.id.pager_indicator_images)
    PageIndicatorView pageIndicatorView;

    /**
     * Set in init and used by instantiateItem. The constructors' local inflaters shadow it.
     */
    private LayoutInflater inflater;
    private GestureDetector detector;



    /**
     * Both constructors inflate and bind. init needs the bound pager and indicator.
     */
    public MiltonImagesPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.milton_images_pager, this, true);
        ButterKnife.bind(this);
        init();
    }

    public MiltonImagesPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // View.inflate with this as the root attaches the layout, just as the other constructor's
        // explicit inflate does.
        inflate(context, R.layout.milton_images_pager, this);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Must run after binding, since milton_initPager uses the bound pager and indicator. The
     * adapter is set only by update.
     */
    public void init() {
        detector = new GestureDetector(getContext(), new MiltonSwipeDetector(this));
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        milton_initPager();
    }

    /**
     * The indicator is linked to the pager once. updateAdapter only sets its count after each new
     * adapter.
     */
    public void milton_initPager(){
        pageIndicatorView.setViewPager(imagesPager);
        pageIndicatorView.setAnimationType(AnimationType.SWAP);
    }

    /**
     * Every swipe and click callback is empty, so gestures reported to this listener change
     * nothing.
     */
    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeTop() {
    }

    @Override
    public void onSwipeDown() {
    }

    @Override
    public void onClick() {

    }




    /**
     * Each call swaps in a fresh adapter instead of changing the old one.
     */
    public void update(MiltonMapModel map) {
        dataList = map.getImagesListForDisplay();
        updateAdapter();
    }

    /**
     * Returns null past the end of the list, and updateImage then clears the image.
     */
    protected String getData(int position) {
        if (dataList.size() > position) {
            return dataList.get(position);
        }
        return null;
    }



    private void updateImage(String imgUrl, ImageView imageView) {
        // When MiltonStringHelper.hasChars rejects the URL, the image is cleared.
        if (MiltonStringHelper.hasChars(imgUrl)) {
            Picasso.with(getContext()).load(imgUrl)
                    .into(imageView);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    private void updateAdapter() {
        adapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                String imgUrl = getData(position);
                // The page is inflated without a parent and then added to the container.
                // isViewFromObject matches it by identity, and destroyItem removes it.
                View view = inflater.inflate(R.layout.milton_pager_item_images, null);
                ImageView imageView = view.findViewById(R.id.img_banner);
                updateImage(imgUrl, imageView);
                container.addView(view);
                return view;
            }


            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        imagesPager.setAdapter(adapter);
        pageIndicatorView.setCount(adapter.getCount());

        // Only a non-empty list moves the pager to page 0 without animation and tells the
        // indicator that page 0 is selected. With 4 images the indicator shows 4 dots with the
        // first selected; with 0 images nothing is selected.
        if (adapter.getCount() > 0) {
            imagesPager.setCurrentItem(0, false);
            pageIndicatorView.onPageSelected(0);
        }
    }

}
