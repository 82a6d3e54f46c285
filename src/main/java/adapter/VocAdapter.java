package adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotor.englishidiom.R;

import java.util.ArrayList;

import model.WordItem;

/**
 * Rows of the idiom lists: the idiom and its meaning.
 */
public class VocAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<WordItem> words;

    public VocAdapter(Context context, ArrayList<WordItem> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_voc_idiom_lib, parent, false);
        WordItem word = words.get(position);
        ((TextView) convertView.findViewById(R.id.word)).setText(word.getWord());
        String mean = word.getMeaning();
        ((TextView) convertView.findViewById(R.id.mean)).setText(mean == null ? "" : Html.fromHtml(mean));
        return convertView;
    }
}
