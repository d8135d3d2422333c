/*
 * Builds a native ad card in code: a vertical LinearLayout with a title, a description, a 100×100
 * icon and a 300×50 cover, inside this FrameLayout. attach only stores the NativeAd. refreshData
 * then registers this view and its children with that ad and fills them from the given assets.
 * attach must therefore run before refreshData, or the interaction registration is skipped.
 */
package app.galvaza.pipeffect;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.union.ads.NativeAd;
import com.ucweb.union.ads.NativeAdAssets;

public class DemoNativeAdView extends FrameLayout {
    private NativeAd mNativeAd;
    private LinearLayout mContainer;

    private TextView mTvTitle;
    private TextView mTvDescription;
    private ImageView mIvIcon;
    private ImageView mIvCover;

    public DemoNativeAdView(Context context) {
        super(context);
        initView(context);
    }

    public void attach(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    private void initView(Context context) {
        mTvTitle = new TextView(context);
        mTvDescription = new TextView(context);
        mIvIcon = new ImageView(context);
        mIvCover = new ImageView(context);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams wrapContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mTvTitle, wrapContent);
        mContainer.addView(mTvDescription, wrapContent);

        // Icon and cover sizes are raw pixel values, not density-scaled units.
        mContainer.addView(mIvIcon, new LinearLayout.LayoutParams(100, 100));
        mContainer.addView(mIvCover, new LinearLayout.LayoutParams(300, 50));

        this.addView(mContainer);
    }

    public void refreshData(NativeAdAssets info) {
        // With no ad attached, registration is skipped, but the assets below are still displayed.
        if (mNativeAd != null) {
            mNativeAd.registerViewForInteraction(this, mTvTitle, mTvDescription, mIvIcon, mIvCover);
        }

        if (info != null) {
            // Each text gets a label prefix, so a title Foo is shown as Title:Foo.
            mTvTitle.setText("Title:" + info.getTitle());
            mTvDescription.setText("Description:" + info.getDescription());

            // A missing icon or cover passes null to UIUtils.setBackgroundDrawable instead of
            // failing on getDrawable.
            UIUtils.setBackgroundDrawable(mIvIcon, info.getIcon() == null ? null : info.getIcon().getDrawable());
            UIUtils.setBackgroundDrawable(mIvCover, info.getCover() == null ? null : info.getCover().getDrawable());

        }
    }
}
