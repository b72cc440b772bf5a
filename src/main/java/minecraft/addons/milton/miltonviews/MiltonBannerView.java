/*
 * A relative layout that shows a pager of banners, loaded from the URL in a string resource, with
 * a page indicator. init starts MiltonBannerJsonLoader. onSuccess stores the list, builds the
 * adapter and then shows or hides the view, while onFailure hides it. Touches on each banner image
 * go to a GestureDetector built over a MiltonSwipeDetector, with this view as its listener.
 * Through it, an upward swipe hides the view and a click hands the current banner to the
 * BannerListener. Visibility depends on the locked flag and milton_showBannerOnLoad, so a show or
 * hide request made before the list arrives takes effect once it loads.
 */
package minecraft.addons.milton.miltonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.squareup.picasso.Picasso;

import java.util.List;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatamodel.MiltonBannerModel;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonListHelper;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;
import minecraft.addons.milton.miltonhelpers.MiltonSwipeDetector;
import minecraft.addons.milton.miltonnetwork.MiltonBannerJsonLoader;

public class MiltonBannerView extends RelativeLayout implements MiltonSwipeDetector.SwipeListener, MiltonBannerJsonLoader.ResultListener {

    private static final String TAG = MiltonBannerView.class.getSimpleName();

    /**
     * Static, so every banner view shares one value. It is only read in onSuccess, which resets it
     * to 0 when it falls outside the new list.
     */
    private static int currentBannerIndex = 0;

    private List<MiltonBannerModel> bannerList;
    private PagerAdapter adapter;

    @BindView(R.id.banner_pager)
    ViewPager bannerPager;
    @BindView(R.id.pager_indicator)
    PageIndicatorView pageIndicatorView;

    private LayoutInflater inflater;
    private GestureDetector detector;

    /**
     * Set on each click to the banner at the pager's current item. It is null when no banner
     * matches that position.
     */
    private MiltonBannerModel currentBanner;

    /**
     * While true, milton_showBanner returns at once, so only unlock brings the view back through
     * it.
     */
    private boolean locked;

    /**
     * Read by onSuccess to choose between showing and hiding a newly loaded list.
     * milton_hideBanner clears it, and milton_showBanner sets it while no banners exist, so the
     * later of those two calls wins.
     */
    private boolean milton_showBannerOnLoad = true;



    /**
     * Each constructor inflates and binds before init, which needs the bound pager and indicator.
     */
    public MiltonBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This local inflater shadows the field, which stays null until init sets it for
        // instantiateItem.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.milton_banner_view, this, true);
        ButterKnife.bind(this);
        init();
    }

    public MiltonBannerView(Context context) {
        super(context);
        // View.inflate with this as the root attaches the layout, just as the attribute
        // constructor's explicit inflate does.
        inflate(context, R.layout.milton_banner_view, this);
        ButterKnife.bind(this);
        init();
    }

    public MiltonBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.milton_banner_view, this);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Returns null when there are no banners or the position is at or past the list size. Callers
     * pass pager positions, which start at 0.
     */
    protected MiltonBannerModel getBanner(int position) {
        if (hasBanners() && position < bannerList.size()) {
            return bannerList.get(position);
        }
        return null;
    }

    /**
     * Each call builds a new adapter over the current bannerList and resets the indicator count to
     * match. onSuccess calls it only once hasBanners is true.
     */
    public void milton_updateAdapter() {
        // Create adapter for map banners
        adapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // getCount equals the list size, so each position the pager asks for has a banner.
                MiltonBannerModel banner = getBanner(position);
                View view = inflater.inflate(R.layout.milton_banner_item_view, null);
                ImageView imageView = view.findViewById(R.id.img_banner);
                TextView textView = view.findViewById(R.id.txt_banner_description);
                textView.setText(banner.getDisplayType());
                milton_updateBanner(banner, imageView);
                container.addView(view);
                imageView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        // Returning true keeps the whole gesture on this image, so the detector
                        // receives every event and tells a click from a swipe.
                        return true;
                    }
                });
                return view;
            }


            @Override
            public int getCount() {
                return bannerList == null ? 0 : bannerList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // match and destroyItem removes that same object.
                return view == object;
            }
        };

        bannerPager.setAdapter(adapter);
        // The indicator was linked to the pager in init. Here it only gets the new count, so 3
        // banners give 3 dots.
        pageIndicatorView.setCount(adapter.getCount());
        pageIndicatorView.setAnimationType(AnimationType.SWAP);
    }

    /**
     * The detector and inflater are set before the load starts, since onSuccess builds pages that
     * use both.
     */
    public void init() {
        detector = new GestureDetector(getContext(), new MiltonSwipeDetector(this));

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The loader reports back through this view's onSuccess and onFailure.
        new MiltonBannerJsonLoader(getContext(), this).load(getContext().getString(R.string.milton_url_banners));
        milton_initPager();
    }

    public void milton_initPager(){
        pageIndicatorView.setViewPager(bannerPager);
    }

    /**
     * Left, right and down swipes change nothing; down only logs.
     */
    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeTop() {
        Log.d(TAG, "ON TOP");
        // Hiding also clears milton_showBannerOnLoad, so a list that loads afterwards stays
        // hidden.
        milton_hideBanner();
    }

    @Override
    public void onSwipeDown() {
        Log.d(TAG, "ON DOWN");
    }

    @Override
    public void onClick() {
        onBannerClicked();
    }

    /**
     * Hides the view and blocks milton_showBanner until unlock.
     */
    public void lock() {
        this.locked = true;
        milton_hideBanner();

    }

    /**
     * Clears the lock, then shows the view if banners exist, or marks them to be shown when the
     * list loads.
     */
    public void unlock() {
        this.locked = false;
        milton_showBanner();
    }

    public interface BannerListener {
        void onLoadList(String url, MiltonMapModel.MapType mapType);

        void onGoToInfo(MiltonMapModel map, String infoUrl);

        void onGoToApplication(String appId);
    }

    /**
     * While null, banner clicks are ignored.
     */
    private BannerListener listener;

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void onBannerClicked() {
        int currentPagerItem = bannerPager.getCurrentItem();
        currentBanner = getBanner(currentPagerItem);
        Log.d(TAG, "CurrentItem: " + currentPagerItem);
        if (currentBanner != null && listener != null) {
            // A banner type with no case here causes no callback.
            switch (currentBanner.getBannerType()) {
                case INFO:
                case NEWS:
                    // INFO and NEWS share this branch and pass the banner type's string value as
                    // infoUrl.
                    listener.onGoToInfo(currentBanner.getMap(), currentBanner.getBannerType().getTypeStringValue());
                    break;
                case LIST:
                    listener.onLoadList(currentBanner.getListUrl(), currentBanner.getMapType()); // Send url to map list
                    break;
                case APPLICATION:
                    listener.onGoToApplication(currentBanner.getApplicationId());
                    break;
            }
        }
    }

    /**
     * Loads the URL into the image with Picasso. When MiltonStringHelper.hasChars rejects the URL,
     * the image is cleared instead.
     */
    private void milton_updateBanner(MiltonBannerModel banner, ImageView imageView) {
        // Image loader for Banners
        String imgUrl = banner.getImageUrl();
        if (MiltonStringHelper.hasChars(imgUrl)) {
            Picasso.with(getContext()).load(imgUrl)
                    .into(imageView);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void onSuccess(List<MiltonBannerModel> banners) {
        // The field is replaced even when the new list fails hasBanners. In that case the adapter
        // and the visibility are left as they were.
        bannerList = banners;
        if (hasBanners()) {
            // For example, with 3 banners an index of 5 or -1 becomes 0, while an index of 2 is
            // kept.
            if (currentBannerIndex >= bannerList.size() || currentBannerIndex < 0) {
                // Reset an index that is out of range
                currentBannerIndex = 0;
            }
            milton_updateAdapter();

            if (milton_showBannerOnLoad) {
                milton_showBanner();
            } else {
                milton_hideBanner();
            }
        }
    }

    @Override
    public void onFailure() {
        // By default hiding banners
        milton_hideBanner();
    }

    public void milton_hideBanner() {
        // GONE removes the view from layout as well as hiding it.
        setVisibility(GONE);
        milton_showBannerOnLoad = false;
    }

    private boolean hasBanners() {
        return MiltonListHelper.hasItems(bannerList);
    }

    public void milton_showBanner() {
        // While locked, the call neither shows the view nor records the request for onSuccess.
        if (locked) return;
        // Showing banners if it has them on load
        if (hasBanners()) {
            setVisibility(VISIBLE);
        } else {
            // No list has loaded yet, so the request is stored for onSuccess to apply.
            milton_showBannerOnLoad = true;
        }
    }



}
