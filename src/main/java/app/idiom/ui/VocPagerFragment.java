/*
 * Pages through a list of WordItems one word at a time, with a counter such as "3/12", previous
 * and next buttons that wrap around, an auto-scroll mode and a button that opens
 * VocConfigFragment. The list arrives through the two-argument constructor or, when built by
 * newInstance, is loaded in onCreate for IdiomsActivity.currentCategory. The position field is
 * shared state: swipes, buttons and the auto-scroll runnable all move it, and the config button
 * passes it on. Auto scroll is a Runnable that re-posts itself on a Handler every autoScrollDelay
 * milliseconds until stopAutoScroll removes it.
 */
package app.idiom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import adapter.VocPagerAdapter;
import animation.PagerTransformer;
import app.dictionary.WordDao;
import com.welvotor.englishidiom.IdiomsActivity;
import com.welvotor.englishidiom.R;
import model.WordItem;

import java.util.ArrayList;

/**
 * Suppresses lint's ValidFragment check, which flags the two-argument constructor.
 */
@SuppressLint("ValidFragment")
public class VocPagerFragment extends Fragment {

    private ViewPager viewPager;
    private VocPagerAdapter pagerAdapter;
    ArrayList<WordItem> vocs;
    /**
     * Index of the current page, moved by swipes, buttons and auto scroll.
     */
    int position;
    WordDao dbHelper;
    /**
     * Stays 1 for the no-arg constructor until onCreate loads vocs and sets the real count.
     */
    int vocCount = 1;
    TextView sentencesLabel;
    FragmentActivity hostActivity;
    SharedPreferences prefs;
    /**
     * True while auto scroll runs; the play button toggles on it.
     */
    Boolean autoScrolling = false;
    View rootView;
    private Handler handler;
    /**
     * Milliseconds between auto-scroll steps; replaced from the "waiting_time" preference each
     * time play is tapped.
     */
    private int autoScrollDelay = 20000;


    public VocPagerFragment() {
        // A no-argument Handler binds to the looper of the creating thread, where the auto-scroll
        // runnable then runs.
        handler = new Handler();
    }

    public VocPagerFragment(ArrayList<WordItem> voc, int pos) {
        vocs = voc;
        dbHelper = IdiomsActivity.db;
        position = pos;
        vocCount = voc.size();
        handler = new Handler();
    }

    /**
     * Only the position travels in the arguments; the word list is loaded in onCreate from the
     * current category.
     */
    public static VocPagerFragment newInstance(int position) {
        VocPagerFragment f = new VocPagerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);

        f.setArguments(args);
        return f;
    }

    private void showNextPage() {
        position++;

        // With 10 words, leaving the last page makes position 10: auto scroll stops when
        // "isRepeat" is false, and the modulo wraps the page to 0 in either case. Needs prefs,
        // which onCreateView sets.
        if (position == vocCount && !prefs.getBoolean("isRepeat", true)) {
            stopAutoScroll();
        }
        position = position % vocCount;
        viewPager.setCurrentItem(position);

    }

    private void showPreviousPage() {
        position--;
        // Going back from page 0 wraps to the last word, for example index 9 of 10.
        if (position < 0) position = vocs.size() - 1;

        viewPager.setCurrentItem(position);
    }

    @Override
    public void onDestroyView() {
        // Stopping here removes pending posts so the runnable does not page a view that is gone.
        stopAutoScroll();
        super.onDestroyView();
    }

    void startAutoScroll() {
        // Running directly takes the first step at once; later steps follow every autoScrollDelay
        // ms.
        autoScrollRunnable.run();
    }

    void stopAutoScroll() {
        ((ImageView) rootView.findViewById(R.id.auto_scroll)).setImageResource(R.drawable.ic_play);
        // Removes every pending post of the runnable, which ends the loop.
        handler.removeCallbacks(autoScrollRunnable);
        autoScrolling = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = IdiomsActivity.db;
        hostActivity = getActivity();
        if (getArguments() != null) {
            // On the newInstance path the position comes from the arguments.
            position = getArguments().getInt("position");
            try {
                dbHelper = new WordDao(getContext());
            } catch (Exception e) {

            }
        }

        if (vocs == null) {
            dbHelper = IdiomsActivity.db;
            // The category id is a string parsed to int, so a non-numeric id throws
            // NumberFormatException; vocCount then takes the real list size for the counter and
            // wrap-around.
            vocs = dbHelper.getWordsByCategory(Integer.parseInt(IdiomsActivity.currentCategory.getId()));
            vocCount = vocs.size();
        }
    }

    Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (handler != null) {
                // Re-posts itself before advancing, so the cycle continues until removeCallbacks
                // clears it.
                handler.postDelayed(autoScrollRunnable, autoScrollDelay);

                showNextPage();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_view_voc_idiom_lib, container,
                false);

        // setting current position on toolbar

        ((TextView) rootView.findViewById(R.id.current))
                .setText((position + 1) + "/" + vocCount);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // The adapter gets the host activity's fragment manager for its page fragments.
        pagerAdapter = new VocPagerAdapter(hostActivity.getSupportFragmentManager(), vocs);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        //set transform animation
        viewPager.setPageTransformer(true, new PagerTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int pos, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int pos) {
                ((TextView) rootView.findViewById(R.id.current))
                        .setText((pos + 1) + "/" + vocCount); //position + 1 start with 0
                // Keeping position in step with swipes lets the buttons, auto scroll and config
                // continue from the visible page.
                position = pos;

            }

        });
        sentencesLabel = (TextView) rootView.findViewById(R.id.sentencesLbl);
        prefs = getActivity().getSharedPreferences(
                "ielts", Context.MODE_PRIVATE);
        rootView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });
        rootView.findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousPage();
            }
        });
        rootView.findViewById(R.id.auto_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int waitTime = prefs.getInt("waiting_time", 20);
                // waiting_time is in seconds with a default of 20; a value of 5 gives 5000 ms
                // between steps.
                autoScrollDelay = waitTime * 1000;
                ImageView imgView = (ImageView) v;
                if (!autoScrolling) {
                    autoScrolling = true;

                    imgView.setImageResource(R.drawable.ic_pause);
                    //stop on current position
                    position--;
                    // The decrement offsets the increment in the immediate first step: on page 4,
                    // position goes to 3 and back to 4, so the visible page stays and the first
                    // move comes after the delay.
                    startAutoScroll();
                } else {
                    imgView.setImageResource(R.drawable.ic_play);
                    stopAutoScroll();
                    autoScrolling = false;
                }
            }
        });
        rootView.findViewById(R.id.config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VocConfigFragment configFragment = new VocConfigFragment(vocs, position);
                SharedPreferences.Editor editor = prefs.edit();
                // commit writes synchronously, so voc_pos is stored before the config fragment
                // replaces this one.
                editor.putInt("voc_pos", position);
                editor.commit();
                getParentFragmentManager().beginTransaction().replace(R.id.frame_container,
                        configFragment).commit();
            }
        });
        return rootView;
    }

}
