package app.vocabulary;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welvotor.english.vocabulary.bypicture.R;

import java.util.List;

import db.Category;

/**
 * Cells of the home grid: a category's picture (from the image server) and its title. The two
 * pseudo categories (Favorites, New) have no picture and show the launcher icon.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

    public CategoryAdapter(Context context, List<Category> categories) {
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.zalvatec_item_category, parent, false);
        Category category = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(category.getTitle());
        final ImageView image = (ImageView) convertView.findViewById(R.id.image);
        final String url = "http://images.example/image/zalvatec/" + category.getImg();
        // the cell may be reused for another category before the picture arrives
        image.setTag(url);
        if (category.getImg() == null || category.getImg().isEmpty()) {
            image.setImageResource(R.mipmap.ic_launcher);
            return convertView;
        }
        image.setImageResource(R.drawable.ic_loading);
        Ion.with(getContext()).load(url).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap bitmap) {
                if (!url.equals(image.getTag())) return;
                if (bitmap != null) image.setImageBitmap(bitmap);
                else image.setImageResource(R.drawable.ic_no_wifi);
            }
        });
        return convertView;
    }
}
