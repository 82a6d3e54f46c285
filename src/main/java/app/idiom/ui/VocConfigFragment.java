/*
 * Lets the user set repeat and waiting time before paging through idioms, then starts the pager.
 * onCreateView reads both values from a private SharedPreferences file. The button saves them and
 * replaces frame_container with a VocPagerFragment built from the same idioms list and index,
 * which arrive only through the two-argument constructor.
 */
package app.idiom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.welvotor.englishidiom.R;

import java.util.ArrayList;

import model.WordItem;

/**
 * The lint check is suppressed for the non-default constructor. A fragment recreated through the
 * empty constructor has idioms null and index 0.
 */
@SuppressLint("ValidFragment")
public class VocConfigFragment extends Fragment {

    public VocConfigFragment() {}

    int index;
    public VocConfigFragment(ArrayList<WordItem> idioms, int index) {
        this.idioms = idioms;
        this.index = index;
    }

    ArrayList<WordItem> idioms;
    ToggleButton repeatToggle;
    EditText waitingTimeInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pages_idiom_lib, container, false);

        prefs = getActivity().getSharedPreferences("ielts", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // When the keys are absent, the defaults apply: repeat true and a waiting time of 20.
        Boolean repeat = prefs.getBoolean("isRepeat",true);
        repeatToggle = (ToggleButton) rootView.findViewById(R.id.isRepeat);
        repeatToggle.setChecked(repeat);

        waitingTimeInput = (EditText) rootView.findViewById(R.id.waitingTime);
        Integer waitingTime = prefs.getInt("waiting_time",20);
        waitingTimeInput.setText(waitingTime.toString());
        // Places the cursor after the last digit, so typing continues the shown number.
        waitingTimeInput.setSelection(waitingTimeInput.getText().length());

        Button playbutton = (Button) rootView.findViewById(R.id.button1);
        playbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // commit writes synchronously, and the repeat flag is saved before parsing, so it
                // is stored even when the waiting time entry fails.
                prefsEditor.putBoolean("isRepeat", repeatToggle.isChecked());
                prefsEditor.commit();
                // An empty or non-numeric entry keeps the saved waiting time.
                try {
                    prefsEditor.putInt("waiting_time", Integer.parseInt(waitingTimeInput.getText().toString()));
                } catch (NumberFormatException e) {
                }
                prefsEditor.commit();
                // The pager replaces this fragment in frame_container and receives the list and
                // start index unchanged.
                VocPagerFragment  vocFragment = new VocPagerFragment(idioms, index);
                getParentFragmentManager().beginTransaction().replace(R.id.frame_container, vocFragment).commit();
            }
        });
        return rootView;
    }

    /**
     * Hides the keyboard tied to the window of waitingTimeInput; failures, such as a missing
     * activity, are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(waitingTimeInput.getWindowToken(), 0);
        }catch (Exception e) {
        }
    }
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
}
