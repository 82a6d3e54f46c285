/*
 * Lists the words of one category, chosen by the "catID" argument with 1 as default, and opens the
 * tapped word in a VocPagerFragment that replaces the content of frame_container. The tapped
 * position is saved per category under "voc_position_" plus the id, and the list scrolls back to
 * it the next time the view is created.
 */
package app.idiom.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import adapter.VocAdapter;
import app.dictionary.WordDao;
import com.welvotor.englishidiom.IdiomLibMainActivity;
import com.welvotor.englishidiom.R;
import model.WordItem;
import app.prefs.AppPrefs;

import java.util.ArrayList;

public class VocListFragment extends Fragment {
    ArrayList<WordItem> vocs;
    AppPrefs prefs;
    /**
     * Shared WordDao read from IdiomLibMainActivity when the fragment is constructed; it may be
     * null, which onCreateView handles.
     */
    WordDao dbHelper = IdiomLibMainActivity.database;
    Fragment detailFragment = null;
    private ListView listView;
    private VocAdapter vocAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prefs = new AppPrefs(getActivity());
        final int catId = getArguments().getInt("catID", 1);
        try {
            // If the shared WordDao is null this call throws NullPointerException, and the
            // fallback opens a local WordDao, reads the words and closes it again.
            vocs = dbHelper.getWordsByCategory(catId);
        } catch (NullPointerException e) {
            dbHelper = new WordDao(getActivity());
            vocs = dbHelper.getWordsByCategory(catId);
            dbHelper.close();
        }

        View rootView = inflater.inflate(R.layout.fragment_list_vocs_idiom_lib,
                container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        vocAdapter = new VocAdapter(getActivity(), vocs);

        listView.setAdapter(vocAdapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent,
                                    View view, int position, long id) {
                detailFragment = new VocPagerFragment(vocs, position);
                if (detailFragment != null) {
                    getParentFragmentManager().beginTransaction().replace(R.id.frame_container,
                            detailFragment).commit();
                    // Tapping row 7 in category 3 stores 7 under "voc_position_3".
                    prefs.putInt("voc_position_" + catId, position);

                }

            }

        });
        // The default of 0 keeps the list at the top for a category never opened before.
        listView.setSelection(prefs.getInt("voc_position_" + catId, 0));
        return rootView;
    }


}
