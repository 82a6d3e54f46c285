package app.ui.animation;

import android.app.ProgressDialog;

/**
 * Adds progress-message and dialog options; R is what those setters return for chaining.
 */
public interface ProgressRequestBuilder<F, R extends ProgressRequestBuilder, M, U extends KeyValueBuilder>
        extends KeyValueBuilder<U> {
    R withMessageResource(int resId);

    R withProgressDialog(ProgressDialog progressDialog);

    R withKeyValue(String key, String value);

}
