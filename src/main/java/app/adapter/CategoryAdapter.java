package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotor.englishidiom.R;

import java.util.ArrayList;

import app.dictionary.Category;

/**
 * Cells of the idiom home grid: one category title each; the enabled category (the one opened
 * last) is highlighted.
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Category> categories;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_idiom_lib, parent, false);
        Category category = categories.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(category.getTitle());
        convertView.setBackgroundResource(category.getEnabled() ? R.color.idiom_cat_selected : R.color.idiom_cat);
        return convertView;
    }
}
