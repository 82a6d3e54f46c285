/*
 * Settings screen for a vocabulary review session. It shows the saved repeat flag and waiting
 * time; clicking the button saves both and replaces this fragment in frame_container with a
 * VocabPagerFragment for the same list and starting position, both passed in through the
 * constructor.
 */
package app.zalvatec;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.welvotor.english.vocabulary.bypicture.ZalvaTecListVocabulariesActivity;
import com.welvotor.english.vocabulary.bypicture.R;

import app.model.VocabEntry;

import app.vocabulary2.AppUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ConfigFragment extends Fragment {

	/**
	 * Passed unchanged to the next fragment; position is the index where the pager starts.
	 */
	ArrayList<VocabEntry> vocabularies;
	int position;
	EditText waitingTimeInput;
	ToggleButton repeatToggle;
	AppUtils settings;

	public ConfigFragment(ArrayList<VocabEntry> vocabularies, int position){
		this.vocabularies = vocabularies;
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.zalvatec_fragment_config, container, false);
		// Reuses the list activity's static prefs when they are set, and creates its own AppUtils
		// otherwise (the activity is known from here on).
		settings = ZalvaTecListVocabulariesActivity.prefs != null ? ZalvaTecListVocabulariesActivity.prefs : new AppUtils(getActivity());
		
		Boolean isRepeat = settings.getPrefBoolean("isRepeat", true);
		repeatToggle = (ToggleButton) rootView.findViewById(R.id.isRepeat);
		repeatToggle.setChecked(isRepeat);
		
		waitingTimeInput = (EditText) rootView.findViewById(R.id.waitingTime);
		// 20 is used when no waiting time has been saved yet.
		Integer waitingTime = settings.getPrefIntWithDefault("waiting_time", 20);
		waitingTimeInput.setText(waitingTime.toString());
		// Puts the cursor after the existing digits so typing appends to them.
		waitingTimeInput.setSelection(waitingTimeInput.getText().length());
		Button button = (Button) rootView.findViewById(R.id.button1);
		
		button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
				settings.setPrefBoolean("isRepeat", repeatToggle.isChecked());
				// The repeat flag is saved before the number is parsed. Empty or non-numeric text
				// is not saved, and no navigation happens.
				try {
					settings.setPrefInt("waiting_time", Integer.parseInt(waitingTimeInput.getText().toString()));
				} catch (NumberFormatException e) {
					return;
				}
				
				VocabPagerFragment nextFrag = new VocabPagerFragment();
				nextFrag.setVocabsAndPosition(vocabularies, position);
				// The transaction is not added to the back stack, so Back does not return to this
				// screen.
				getFragmentManager().beginTransaction()
				        .replace(R.id.frame_container, nextFrag)
				        .commit();
				
			}
			
		});
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
		    InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 

		    inputManager.hideSoftInputFromWindow(waitingTimeInput.getWindowToken(), 0);
		} catch (Exception e) {
		}
		
	}
}
