/*
 * Pages through the vocabulary entries of one category with swipes, previous and next buttons, and
 * a timed auto-play. onCreate loads the entries, unless setVocabsAndPosition supplied them, and
 * takes the start position saved by the list screen; onCreateView builds the pager, the page
 * counter and the button handlers. currentPosition and pageCount are shared by the buttons, the
 * page listener and the auto-play runnable, which reposts itself on a Handler until stopped or
 * until the view is destroyed. Page changes may show an interstitial through the shared AdManager.
 */
package app.zalvatec;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import animation.PagerTransformer;
import app.model.VocabEntry;
import app.vocabulary.VocabPagerAdapter;
import app.vocabulary.VocabularyDatabase;
import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;
import app.vocabulary2.StringUtil;

import com.welvotor.english.vocabulary.bypicture.ZalvaTecListVocabulariesActivity;
import com.welvotor.english.vocabulary.bypicture.R;

import java.util.ArrayList;
import java.util.Random;

public class VocabPagerFragment extends Fragment {


    AppUtils prefs;
    private Long categoryId;
    TextView sentencesLabel;
    private Handler handler;
    /**
     * pageCount is fixed in onCreate as the size of vocabs and is used for wrapping and for the
     * "n/total" label.
     */
    int currentPosition, pageCount = 1;
    Boolean autoPlaying = false;
    public static final Long PLAY_DELAY = 4000L;
    /**
     * Replaced on each play press by "waiting_time" seconds, default 20, giving 20000 ms.
     */
    private int delayMs = 8000;
    ArrayList<VocabEntry> vocabs;
    private Long startTime = 0L;
    StringUtil stringUtil;

    FragmentActivity activity;
    private ViewPager viewPager;
    private VocabPagerAdapter pagerAdapter;
    View rootView;
    VocabularyDatabase database;
    AdManager adManager;

    public static VocabPagerFragment newInstance(Long catId) {
        VocabPagerFragment vocabPagerFragment = new VocabPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("catId", catId);
        vocabPagerFragment.setArguments(bundle);
        return vocabPagerFragment;
    }

    /**
     * Trace with pageCount 5 at position 4: the position becomes 5; if "isRepeat" is false
     * auto-play stops, and 5 % 5 = 0 still moves the pager to page 0. Repeat defaults to true, and
     * stays false only when reading the preference throws.
     */
    private void nextPage() {
        currentPosition++;
        boolean repeat = false;
        try{
            repeat = ZalvaTecListVocabulariesActivity.prefs.getPrefBoolean("isRepeat", true);
        }catch (Exception ex1){}
        if (currentPosition == pageCount && !repeat){
            stopAutoPlay();
        }
        // An empty vocab list sets pageCount to 0 in onCreate; there is no page to move to then.
        currentPosition = pageCount == 0 ? 0 : currentPosition % pageCount;
        viewPager.setCurrentItem(currentPosition);
    }
    /**
     * Wraps from the first page to the last; with pageCount 5, position 0 goes to 4.
     */
    private void previousPage() {
        currentPosition--;
        if (currentPosition < 0) currentPosition = vocabs.size() -1;
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Entries given here before onCreate stop it from reloading, and the position is kept.
     */
    public void setVocabsAndPosition(ArrayList<VocabEntry> vocabs, int position){
        this.vocabs = vocabs; this.currentPosition = position;
    }


    Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules before advancing so the chain keeps ticking every delayMs until
            // stopAutoPlay or onDestroyView removes it.
            handler.postDelayed(autoPlayRunnable, delayMs);
            nextPage();
        }
    };

    /**
     * Runs the first tick right away, so the page advances at once and then every delayMs.
     */
    void startAutoPlay(){
        autoPlayRunnable.run();
    }
    /**
     * Needs rootView and handler, so it only works after onCreate and onCreateView.
     */
    void stopAutoPlay(){
        ((ImageView) rootView.findViewById(R.id.play)).setImageDrawable(getResources().getDrawable( R.drawable.ic_play));
        handler.removeCallbacks(autoPlayRunnable);
        autoPlaying = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FragmentActivity)getActivity();
        prefs = ZalvaTecListVocabulariesActivity.prefs;
        if (getArguments() != null) {
            categoryId = getArguments().getLong("catId");
        }
        database = ZalvaTecListVocabulariesActivity.database;
        if (database == null){
            try {
                database = new VocabularyDatabase(getActivity()) ;
                database.open();
                database.openWritableDatabase();
            }catch (Exception ex1){}
        }
        // A list that is null or empty is reloaded from the database for the category.
        if (vocabs == null || vocabs.size()==0) {
            vocabs = database.getVocabulariesByCategory(categoryId);
            // Resumes at the position VocabListFragment stored on item click for this category;
            // a position given with the vocabs is kept.
            currentPosition = prefs.getPrefInt("voc_pos_" + categoryId) ;
        }
        pageCount = vocabs.size();
        handler = new Handler();
        stringUtil = new StringUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.zalvatec_fragment_view_voc, container, false);
        TextView currentIdx = rootView.findViewById(R.id.current);
        // Shows a 1-based index, for example position 2 of 10 as "3/10".
        currentIdx.setText(((currentPosition + 1) + "/" + pageCount));
        // ad
        if (AdConfig.adManager != null){
            adManager = AdConfig.adManager;
        }

        viewPager = rootView.findViewById(R.id.view_pager);
        // The adapter uses the support fragment manager of the FragmentActivity taken in onCreate.
        pagerAdapter  = new VocabPagerAdapter(activity.getSupportFragmentManager(), vocabs);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setPageTransformer(true, new PagerTransformer());
        // Replaces the preferences helper with one bound to this activity, which the page listener
        // and the ad call then use.
        prefs = new AppUtils(getActivity());
        prefs.setPrefInt("currentPage", currentPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TextView currentIdx = rootView.findViewById(R.id.current);
                currentIdx.setText(((position + 1) + "/" + pageCount));
                currentPosition = position;
                try {
                    // show ad
                    int index  = new Random().nextInt(100);
                    if (adManager != null && index % 100 < 16 && getActivity() != null) {// 16%
                        adManager.showInterstitial(getActivity(), prefs);
                    }
                }catch (Exception ex){}
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        sentencesLabel = rootView.findViewById(R.id.sentencesLbl);

        rootView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });

        rootView.findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPage();
            }
        });

        rootView.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Read again on every press, so a changed waiting time takes effect the next
                    // time play starts.
                    int waiting = ZalvaTecListVocabulariesActivity.prefs.getPrefIntWithDefault("waiting_time", 20);
                    delayMs = waiting * 1000;
                }catch (Exception ex){}
                ImageView playBtn =  (ImageView)v;
                if (!autoPlaying){
                    autoPlaying = true;
                    playBtn.setImageDrawable(getResources().getDrawable( R.drawable.ic_pause));
                    // step back so the first tick stays on the current page
                    currentPosition --;
                    startAutoPlay();
                }else{
                    playBtn.setImageDrawable(getResources().getDrawable( R.drawable.ic_play));
                    stopAutoPlay();
                    autoPlaying = false;
                }
            }
        });

        rootView.findViewById(R.id.config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current list and position to the settings screen, which replaces this
                // fragment in the same container.
                ConfigFragment configFragment = new ConfigFragment(vocabs, currentPosition);
                try{
                    // Saves under "voc_pos", which the activity's back from ConfigFragment reads.
                    ZalvaTecListVocabulariesActivity.prefs.setPrefInt("voc_pos", currentPosition);
                }catch (Exception ex){}
                getFragmentManager().beginTransaction().replace(R.id.frame_container, configFragment).commit();
            }
        });
        return rootView;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending ticks so the runnable never fires against a destroyed view.
        handler.removeCallbacks(autoPlayRunnable);
    }
}
