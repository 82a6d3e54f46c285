/*
 * Shows the vocabulary entries of one category as a list, and on a tap opens the paged detail view
 * for that category in the same container. The category id arrives in the fragment arguments and
 * is read in onCreate; onCreateView then loads the entries, builds the adapter over that same list
 * and restores the scroll position saved for the category. The database and preferences come from
 * static fields of ZalvaTecListVocabulariesActivity, with local fallbacks when those are null.
 * reloadVocabs refreshes the shared list in place and needs onCreateView to have run first.
 */
package app.zalvatec;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.VocabEntry;
import app.vocabulary.VocabListAdapter;
import app.vocabulary.VocabularyDatabase;
import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;

import com.welvotor.english.vocabulary.bypicture.ZalvaTecListVocabulariesActivity;
import com.welvotor.english.vocabulary.bypicture.R;

import java.util.ArrayList;

public class VocabListFragment extends Fragment {
    /**
     * -3 means no id has been read yet; onCreateView checks for it and only then falls back to
     * another argument lookup with default -1.
     */
    private long categoryId = -3;

    VocabularyDatabase database;
    AppUtils prefs;

    /**
     * Set to the pager fragment on the first item click and never cleared, so reloadVocabs does
     * nothing from then on.
     */
    Fragment detailFragment = null;
    ArrayList<VocabEntry> vocabs;
    private ListView listView;
    TextView emptyLabel;
    AdManager adManager;

    private VocabListAdapter adapter;
    public static VocabListFragment newInstance(long catId) {
        VocabListFragment listFragment = new VocabListFragment();
        Bundle bundle = new Bundle();
        // Stored under "catId", the key that onCreate reads.
        bundle.putLong("catId", catId);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    /**
     * Takes the database and preferences from the activity's static fields, so either may be null
     * if the activity has not set them yet; later steps guard for that.
     */
    public VocabListFragment(){
        super();
        database = ZalvaTecListVocabulariesActivity.database;
        prefs = ZalvaTecListVocabulariesActivity.prefs ;
    }

    /**
     * The list object is refilled rather than replaced when it exists, because the adapter built
     * in onCreateView holds that same list; notifyDataSetChanged then redraws from it. Requires
     * onCreateView to have set listView, emptyLabel and adapter.
     */
    public void reloadVocabs() {
        if (detailFragment instanceof VocabPagerFragment) return ;
        ArrayList<VocabEntry> newList ;
        // A NullPointerException here means the shared database is null; a private one is opened,
        // read once and closed, and the field keeps the closed instance.
        try{
            newList = database.getVocabulariesByCategory(categoryId);
        }catch(NullPointerException ex){
            database = new VocabularyDatabase(getActivity());
            database.openWritableDatabase();
            newList = database.getVocabulariesByCategory(categoryId);
            database.close();
        }

        if (vocabs != null){
            vocabs.clear(); vocabs.addAll(newList);
        }else{
            vocabs = newList ;
        }
        // Swaps the list for the "no word" label when the category has no entries, for example
        // after all its words are removed.
        if (vocabs.size() == 0) {
            listView.setVisibility(View.GONE); emptyLabel.setVisibility(View.VISIBLE);
        } else{
            listView.setVisibility(View.VISIBLE); emptyLabel.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = ZalvaTecListVocabulariesActivity.prefs;
        // Falls back to a preferences helper bound to this activity when the activity's static one
        // is not ready.
        if (prefs == null) prefs = new AppUtils(getActivity()) ;
        if (AdConfig.adManager != null){
            adManager = AdConfig.adManager ;
        }else{
            // Creates the AdManager once and stores it in AdConfig so later fragments reuse it.
            adManager = new AdManager(getActivity().getApplication());
            adManager.setUpDatabase();
            AdConfig.adManager = adManager;
        }
        // Without arguments categoryId stays -3.
        if (getArguments() != null) {
            this.categoryId = getArguments().getLong("catId", -3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Only reached when onCreate found no "catId"; the lookup here uses a different key, and
        // an absent key yields -1.
        if(categoryId == -3){
            categoryId = arguments.getLong("catID", -1);
        }
        // Same null-database fallback as in reloadVocabs.
        try{
            vocabs = database.getVocabulariesByCategory(categoryId);
        }catch (NullPointerException e){
            database = new VocabularyDatabase(getActivity());
            database.openWritableDatabase();
            vocabs = database.getVocabulariesByCategory(categoryId);
            database.close();
        }

        View rootView = inflater.inflate(R.layout.zalvatec_fragment_list_vocs, container, false);
        // List settings:
        listView = rootView.findViewById(R.id.list);
        emptyLabel = rootView.findViewById(R.id.noword);
        adapter = new VocabListAdapter(getActivity(), vocabs) ;
        listView.setAdapter(adapter);
        if (vocabs.size() == 0) {
            listView.setVisibility(View.GONE); emptyLabel.setVisibility(View.VISIBLE);
        } else { listView.setVisibility(View.VISIBLE); emptyLabel.setVisibility(View.GONE); }
        // Restores the row saved by the click handler below, so returning to this category scrolls
        // back to the last opened word.
        int currentPos  = prefs.getPrefInt("voc_pos_" + categoryId);
        listView.setSelection(currentPos);
        // Set click listener

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped row under the per-category key that VocabPagerFragment also
                // reads to open at this word.
                prefs.setPrefInt("voc_pos_" + categoryId, position);
                detailFragment = VocabPagerFragment.newInstance(categoryId);
                if (detailFragment != null) {
                    getFragmentManager().beginTransaction().replace(R.id.frame_container, detailFragment).commit();
                    //remind user to lookup dictionary
                    try{
                        // The dialog appears only while the reminder is not dismissed and the
                        // count is 1 or 2. Trace: first click sees count 0 and the else branch
                        // sets it to 1; the next click shows the dialog; "Remind Me Later" raises
                        // it to 2, which allows one more showing, and after that it is 3 and the
                        // dialog stops.
                        if (!prefs.getPrefBoolean("remind_lookup", false) && prefs.getPrefIntWithDefault("remind_lookup_count", 0) > 0
                                && prefs.getPrefIntWithDefault("remind_lookup_count", 0) <=2){
                            // Writes a time 15 seconds ahead under "lastclickad" whenever the
                            // dialog is shown.
                            prefs.setPrefLong("lastclickad", System.currentTimeMillis() + 15000L);
                            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                            b.setTitle("Quickly Look up Function!");
                            b.setMessage("Please click on word in \"Meaning\" or \"Examples\" to look up it. \nYou can change the meaning language by click on Drop Down menu at the top of the looking up dialog.\nThanks!");
                            b.setPositiveButton("Remind Me Later", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    prefs.setPrefInt("remind_lookup_count", prefs.getPrefIntWithDefault("remind_lookup_count", 0) + 1);
                                }
                            });
                            b.setNegativeButton("I got it!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sets the flag that turns the reminder off for good.
                                    prefs.setPrefBoolean("remind_lookup", true);
                                }
                            });
                            AlertDialog dialog = b.create();
                            dialog.show();
                        }else{
                            // Arms the reminder on the first tap so it shows from the next one;
                            // any exception in this block is swallowed.
                            if (prefs.getPrefIntWithDefault("remind_lookup_count", 0) == 0) prefs.setPrefInt("remind_lookup_count", 1);
                        }
                    }catch (Exception ex){}
                }
            }
        });

        return rootView;
    }
}
