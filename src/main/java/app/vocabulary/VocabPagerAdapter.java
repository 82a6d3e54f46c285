/*
 * Supplies the flash-card ViewPager with one VocabularyDetailFragment per VocabEntry, created on
 * demand by position from the held list.
 */
package app.vocabulary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.VocabEntry;
import app.zalvatec.VocabularyDetailFragment;

import java.util.ArrayList;

/**
 * Pages of the flash-card pager: the word page of each entry of the list.
 */
public class VocabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is kept by reference, so getCount reads its current size.
     */
    private final ArrayList<VocabEntry> vocabs;

    public VocabPagerAdapter(FragmentManager fm, ArrayList<VocabEntry> vocabs) {
        super(fm);
        this.vocabs = vocabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the entry's id is passed. The state pager calls this again to rebuild a page that
        // it destroyed earlier.
        return VocabularyDetailFragment.newInstance(vocabs.get(position).getId());
    }

    @Override
    public int getCount() {
        return vocabs.size();
    }
}
