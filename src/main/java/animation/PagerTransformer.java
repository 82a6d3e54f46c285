package animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transition of the card pagers: the page leaving to the left fades and shrinks, the others
 * slide in as usual.
 */
public class PagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 + position);
            page.setAlpha(1 + position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }
}
