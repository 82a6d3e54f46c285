package com.welvotor.english.vocabulary.bypicture;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvotor.dictionarylibrary.DictionaryController;
import com.welvotor.dictionarylibrary.WordClickListener;
import app.zalvatec.VocabularyDetailFragment;

/**
 * One word on its own screen, opened by the search results and suggestions (data URI
 * content://authority/countries/{id}) and by the reminder notification (extra "id"): it hosts the
 * word page and looks up the words tapped on it.
 */
public class ZalvaTecVocDetailActivity extends AppCompatActivity implements WordClickListener {
    DictionaryController dictionary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalvatec_activity_voc_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        dictionary = new DictionaryController(this);

        Intent intent = getIntent();
        Uri data = intent.getData();
        long vocId = Long.parseLong(data != null ? data.getLastPathSegment() : intent.getStringExtra("id"));
        if (intent.getStringExtra("word") != null) setTitle(intent.getStringExtra("word"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, VocabularyDetailFragment.newInstance(vocId)).commit();
        }
    }

    @Override
    public void onWordClick(String word) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dictionary.showWord(word);
    }
}
