/*
 * Binds each NavDrawerItem to a drawer row, reusing a recycled row when the list offers one.
 * getView fills the icon, title and counter of the item at that position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotor.englishidiom.R;

import java.util.ArrayList;

import model.NavDrawerItem;

/**
 * Rows of the idiom browser's drawer: icon, category title and, when visible, its counter.
 */
public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {

    public NavDrawerAdapter(Context context, ArrayList<NavDrawerItem> items) {
        // The resource id is 0 because getView inflates its own row layout and does not use
        // ArrayAdapter's default view.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the previous item's values, so every view below is set again
        // on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_drawer_idiom_lib, parent, false);
        NavDrawerItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        TextView counter = (TextView) convertView.findViewById(R.id.counter);
        counter.setText(item.getCount());
        // Visibility is set in both cases, so a recycled row whose earlier item showed a counter
        // does not keep it.
        counter.setVisibility(item.getCounterVisibility() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
