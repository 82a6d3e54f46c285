/*
 * Supplies a ViewPager with detail fragments, built on demand by position from the held WordItem
 * list. The page count follows the list's size.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.idiom.ui.IdiomDetailFragment;
import model.WordItem;

/**
 * Pages of the idiom cards: one IdiomDetailFragment per idiom, in the list's order.
 */
public class VocPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is kept by reference, so getCount reads its current size.
     */
    private final ArrayList<WordItem> vocs;

    public VocPagerAdapter(FragmentManager fm, ArrayList<WordItem> vocs) {
        super(fm);
        this.vocs = vocs;
    }

    @Override
    public Fragment getItem(int position) {
        // The item's id is held as a string and parsed here, so an id that is not numeric throws
        // NumberFormatException when the page is built.
        return IdiomDetailFragment.newInstance(Integer.parseInt(vocs.get(position).getId()));
    }

    @Override
    public int getCount() {
        return vocs.size();
    }
}
