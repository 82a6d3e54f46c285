/*
 * Binds each vocabulary entry to a list row showing its word, a picture, a like count, a "new"
 * badge, a heart toggle and a five-star rating. getView inflates or reuses a row and rebinds the
 * shared view fields through bindViews. It then shows the picture from a local cache folder, or
 * downloads it and writes a copy there, and wires the heart. Star and picture views live in
 * instance fields that each getView call overwrites, so setRating acts on the row bound last and
 * needs the starViews list built near the end of getView. Liking changes the entry in place,
 * stores it through the list activity's database and, when online, sends the vote and shows the
 * returned count.
 */
package app.vocabulary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.welvotor.english.vocabulary.bypicture.ZalvaTecListVocabulariesActivity;
import com.welvotor.english.vocabulary.bypicture.R;
import com.squareup.picasso.Picasso;

import app.model.VocabEntry;
import app.vocabulary2.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Callback;
import callback.CountCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VocabListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<VocabEntry> items;
    ImageView likeButton, introImage;
    /**
     * Taken from the list activity's static field when the adapter is built, so that field must be
     * set before construction.
     */
    VocabularyDatabase favoriteStore;
    /**
     * Reassigned by bindViews on every getView call, so they always point at the row being bound,
     * not at a fixed row.
     */
    ImageView star1, star2, star3, star4, star5;
    List<ImageView> starViews;

    public VocabListAdapter(Activity activity, ArrayList<VocabEntry> items) {
        this.activity = activity;
        this.items = items;
        this.favoriteStore = ZalvaTecListVocabulariesActivity.database;
    }

    /**
     * A liked word gets the filled heart (faw_heart2) in the secondary text colour; otherwise it
     * gets the outline heart in white, both at 35dp.
     */
    private void updateLikeIcon(ImageView likeButton, boolean liked) {
        IconicsDrawable icon;
        int color = Color.WHITE;
        if (liked) {
            icon = new IconicsDrawable(activity).sizeDp(35).icon(FontAwesome.Icon.faw_heart2);
            color = activity.getResources().getColor(R.color.secondary_text_zalvatec);
        } else {
            icon = new IconicsDrawable(activity).sizeDp(35).icon(FontAwesome.Icon.faw_heart);
        }

        likeButton.setImageDrawable(icon.color(color));
    }

    public void bindViews(View convertView) {
        star1 = (ImageView) convertView.findViewById(R.id.imgStart1);
        star2 = (ImageView) convertView.findViewById(R.id.imgStart2);
        star3 = (ImageView) convertView.findViewById(R.id.imgStart3);
        star4 = (ImageView) convertView.findViewById(R.id.imgStart4);
        star5 = (ImageView) convertView.findViewById(R.id.imgStart5);
        introImage = (ImageView) convertView.findViewById(R.id.imgIntro);
    }


    /**
     * Lights the first rating stars and dims the rest; values above 5 are capped, and rating must
     * not be negative because the loops index starViews directly. For example, rating 3 dims stars
     * 3 and 4, then lights stars 0 to 2.
     */
    public void setRating(int rating) {
        int i = Math.min(rating, 5);
        int j;
        for (j = i; j < 5; j++)
            starViews.get(j).setImageResource(R.drawable.ic_favorate_off);
        for (int k = 0; k < i; k++)
            starViews.get(k).setImageResource(R.drawable.ic_favorate_on);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever the list is reordered or filtered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (convertView == null)
            convertView = inflater.inflate(R.layout.zalvatec_list_group, null);

        // Must run before any use of introImage or the star fields below, because a recycled row
        // has different child views than the previous call.
        bindViews(convertView);

        // A 3-degree rotation about the view's centre, used as both the loading and the appear
        // animation for downloaded pictures.
        RotateAnimation animation = new RotateAnimation(0, 3,
                RotateAnimation.RELATIVE_TO_SELF, .5f,
                RotateAnimation.RELATIVE_TO_SELF, .5f);
        final String imgFolder = AppUtils.getStoragePath(activity)
                + "/images/";
        final File folder = new File(imgFolder);
        // Creates the cache folder so the later write of the downloaded file has a directory to go
        // into.
        if (!folder.exists()) folder.mkdirs();
        String imageName = items.get(position).getAudio();
        // The cache name drops the "new/" prefix, so "new/cat.jpg" is stored as images/cat.jpg,
        // while the download still uses the full name.
        final String cacheFileName = imageName.replace("new/", "");
        final File cacheFile = new File(AppUtils.getStoragePath(activity)
                + "/images/" + cacheFileName);
        introImage.setImageResource(R.drawable.ic_loading);
        // Show the cached image if present, otherwise download it and save it to the cache
        try {
            final boolean[] success = new boolean[1];
            success[0] = false;
            if (cacheFile.exists()) {
                // Fallback width if the display cannot be read; the picture is then resized to 250
                // by 325.
                int mWidth = 250;
                try {
                    Display display = activity.getWindowManager()
                            .getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // A third of the screen width, with the height at 1.3 times that, so a
                    // 1080-pixel-wide screen gives 360 by 468, centre-cropped.
                    mWidth = size.x / 3;
                } catch (Exception ignored) {

                }
                Picasso.get()
                        .load(cacheFile)
                        .placeholder(R.drawable.ic_loading)
                        .resize(mWidth, (int) (1.3 * mWidth)).centerCrop().into(introImage, new Callback() {

                    @Override
                    public void onError(Exception e) {
                        success[0] = false;
                        // Removes a cached file that could not be loaded so that a later bind
                        // downloads it again.
                        cacheFile.delete();
                    }

                    @Override
                    public void onSuccess() {
                        success[0] = true;
                    }
                });

            }

            if (!success[0] && !cacheFile.exists()) {

                // The first request only puts the picture into the view, with a Wi-Fi error icon
                // on failure. When it completes, a second request for the same name writes the
                // bytes into cacheFile.
                Ion.with(activity)
                        .load("http://images.example/image/zalvatec/" + items.get(position).getAudio())
                        .withBitmap().placeholder(R.drawable.ic_loading).error(R.drawable.ic_no_wifi).animateLoad(animation).animateIn(animation)
                        .intoImageView(introImage).setCallback(new FutureCallback<ImageView>() {
                    @Override
                    public void onCompleted(Exception e, ImageView result) {

                        Ion.with(activity).load("http://images.example/image/zalvatec/" + items.get(position).getAudio()).write(cacheFile).setCallback(new FutureCallback<File>() {
                            @Override
                            public void onCompleted(Exception e, File result) {

                            }
                        });
                    }

                });
            }
        } catch (Exception ex) {

        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        lblListHeader.setText(Html
                .fromHtml(items.get(position).getWord()));

        final TextView likeCount = (TextView) convertView
                .findViewById(R.id.tvNumbLike);

        // The status count is shown only when positive, and the view is hidden otherwise so a
        // recycled row does not keep an old count.
        if (items.get(position).getStatus() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText("" + items.get(position).getStatus());
        } else {
            likeCount.setVisibility(View.GONE);
        }
        ImageView imgNew = (ImageView) convertView.findViewById(R.id.imgNew);
        // no date, or one that does not parse: no badge (a recycled row may show one)
        imgNew.setVisibility(View.GONE);
        try {

            if (items.get(position).getExample() != null) {
                // "updated" holds epoch milliseconds, as greenDAO writes the date
                Date date = new Date(Long.parseLong(items.get(position).getExample()));
                // The badge marks entries updated after the last sync time held by the list
                // activity.
                if (date
                        .after(ZalvaTecListVocabulariesActivity.lastSyncDate)) {
                    imgNew.setVisibility(View.VISIBLE);
                } else {
                    imgNew.setVisibility(View.GONE);
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            imgNew.setVisibility(View.GONE);
        }

        likeButton = (ImageView) convertView.findViewById(R.id.like);

        updateLikeIcon(likeButton, items.get(position).isSelected());
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state on the shared entry object, so the new state survives
                // row recycling and is re-read by updateLikeIcon on the next bind.
                items.get(position).setSelected(
                        !items.get(position).isSelected());
                favoriteStore.setLiked(items.get(position).getId(),
                        items.get(position).isSelected());
                updateLikeIcon((ImageView) v, items.get(position).isSelected());
                AppUtils mAppUtils = new AppUtils(activity);
                if (mAppUtils.isOnline()) {
                    // Liked is cleared before the vote is sent and set to 1 only when the server
                    // count comes back, which marks whether the vote reached the server.
                    items.get(position).setLiked(0);
                    AppUtils
                            .sendVote(
                                    activity,
                                    items.get(position).getId(),
                                    (items.get(position).isSelected() ? 1 : 0),
                                    favoriteStore, new CountCallback() {

                                        @Override
                                        public void onCount(int count) {
                                            items.get(position).setLiked(1);
                                            likeCount.setText("" + count);
                                            likeCount.setVisibility(View.VISIBLE);
                                        }
                                    });
                }

            }
        });

        AppUtils mAppUtils = new AppUtils(activity);
        // Built only now, after bindViews, so setRating below works on this row's stars.
        starViews = Arrays.asList(star1, star2, star3, star4, star5);
        // -1 when the word has not been rated yet
        int rating = mAppUtils.getPrefIntWithDefault(
                items.get(position).getId() + "_stars", -1);
        // An unrated word (-1) becomes 0 and lights no stars, while a stored 0 becomes 1 and
        // lights one star. Ratings of 1 to 5 pass through unchanged.
        if (rating <= 0) rating += 1;
        setRating(rating);
        return convertView;
    }

}
