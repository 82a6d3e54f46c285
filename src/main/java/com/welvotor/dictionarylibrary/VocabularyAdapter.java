/*
 * Binds saved Vocabulary entries to the platform's two-line rows. The base ArrayAdapter inflates
 * or reuses each row, then getView overwrites both of its lines with the word and a pronunciation.
 */
package com.welvotor.dictionarylibrary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import com.welvotor.dictionarylibrary.entities.Vocabulary;

/** Rows of the saved words: the word and its pronunciation. */
public class VocabularyAdapter extends ArrayAdapter<Vocabulary> {

    public VocabularyAdapter(Context context, List<Vocabulary> vocabularies) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, vocabularies);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass fills text1 with the item's toString(); the next line replaces that text
        // with the word.
        View row = super.getView(position, convertView, parent);
        Vocabulary vocabulary = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(vocabulary.getWord());
        // The US pronunciation is preferred. The UK one is used only when the US value is null, so
        // an empty US string still hides the UK one.
        String pron = vocabulary.getEnUsPron() != null ? vocabulary.getEnUsPron() : vocabulary.getEnUkPron();
        ((TextView) row.findViewById(android.R.id.text2)).setText(pron);
        return row;
    }
}
