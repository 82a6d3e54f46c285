/*
 * Binds each Category to a grid cell. The cell gets the category's title, and its background is
 * chosen from the category's enabled flag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvotor.englishidiom.R;

import java.util.ArrayList;

import app.dictionary.Category;

/**
 * Cells of the idiom home grid: one category title each; the enabled category (the one opened
 * last) is highlighted.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        // The resource id is 0 because getView inflates its own cell layout.
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_category_idiom_lib, parent, false);
        Category category = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(category.getTitle());
        // Both backgrounds are set explicitly, so a recycled cell that came from a highlighted
        // category loses the highlight.
        convertView.setBackgroundResource(category.getEnabled() ? R.color.idiom_cat_selected : R.color.idiom_cat);
        return convertView;
    }
}
