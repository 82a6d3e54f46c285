/*
 * Binds each WordItem to a list row, reusing a recycled row when one is given. The word is shown
 * as plain text and the meaning is parsed as HTML.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvotor.englishidiom.R;

import java.util.ArrayList;

import model.WordItem;

/**
 * Rows of the idiom lists: the idiom and its meaning.
 */
public class VocAdapter extends ArrayAdapter<WordItem> {

    public VocAdapter(Context context, ArrayList<WordItem> words) {
        // The resource id is 0 because getView inflates its own row layout.
        super(context, 0, words);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_voc_idiom_lib, parent, false);
        WordItem word = getItem(position);
        ((TextView) convertView.findViewById(R.id.word)).setText(word.getWord());
        // A null meaning is shown as an empty string, which also clears the previous text in a
        // recycled row. Any other meaning is rendered through Html.fromHtml.
        String mean = word.getMeaning();
        ((TextView) convertView.findViewById(R.id.mean)).setText(mean == null ? "" : Html.fromHtml(mean));
        return convertView;
    }
}
