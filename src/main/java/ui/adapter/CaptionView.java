/*
 * Shows one caption as a tinted rounded label with an icon. Colors and the icon come from the
 * caption's test state. The text is the component's name, formatted together with the version when
 * a version is present.
 */
package ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltenor.english.conversation.practice.R;
import com.google.android.ads.mediationtestsuite.dataobjects.Caption;
import com.google.android.ads.mediationtestsuite.viewmodels.TestState;

import androidx.core.view.ViewCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class CaptionView extends FrameLayout {

    /**
     * Must be assigned before inflateLayout, which reads it.
     */
    private Caption caption;

    private ImageView iconView;
    private TextView labelView;
    private View containerView;

    public CaptionView(Context context, Caption caption) {
        super(context);
        this.caption = caption;
        inflateLayout(context);
        updateCaption();
    }

    /**
     * Wraps and tints the caption background drawable with the state's background color, and tints
     * the icon with the state's icon color. With a null version the label is just the component
     * string; otherwise it is "status" and "version" formatted together.
     */
    private void updateCaption() {
        TestState state = caption.getTestState();
        int tintBgRes = state.getBackgroundColorResId();
        int iconTintRes = state.getIconTintColorResId();
        int iconRes = state.getIconResId();

        int bgColor = getResources().getColor(tintBgRes);
        // DrawableCompat.wrap makes setTint work on older platform drawables.
        Drawable bgDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.gmts_caption_background));
        DrawableCompat.setTint(bgDrawable, bgColor);
        ViewCompat.setBackground(containerView, bgDrawable);

        int iconTintColor = getResources().getColor(iconTintRes);
        androidx.core.widget.ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(iconTintColor));
        iconView.setImageResource(iconRes);

        String status = getResources().getString(caption.getComponent().getStringResId());
        String label = status;
        final String paramVer = caption.getVersion();

        if (paramVer != null) {
            label = getResources().getString(R.string.gmts_version_string_format, status, paramVer);
        }
        labelView.setText(label);
    }

    /**
     * Inflates the layout into this view and looks up the child views. updateCaption relies on
     * these views, so the lookups must happen first; it runs only when a caption is already set.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gmts_view_info_caption, this);
        iconView = findViewById(R.id.gmts_caption_image);
        labelView = findViewById(R.id.gmts_caption_label);
        containerView = findViewById(R.id.gmts_container);

        if (this.caption != null) {
            updateCaption();
        }
    }
}
