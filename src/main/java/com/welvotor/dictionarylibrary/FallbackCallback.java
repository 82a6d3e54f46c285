/*
 * Handles a JSON lookup answer for the controller reached through the wrapped GlosbeCallback, in
 * the same way as DictionaryController.queryApi, except that an empty answer ends at the not-found
 * notice instead of another lookup. A non-empty ok answer is drawn through the controller's
 * showResults and pronunciation methods. When the callback holds a stored Vocabulary, that row
 * gets the same meanings, examples and pronunciation values. The loader is hidden on every path.
 */
package com.welvotor.dictionarylibrary;

import android.util.Log;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

class FallbackCallback implements FutureCallback<JsonObject> {

    final GlosbeCallback callback;

    FallbackCallback(GlosbeCallback callback){
        this.callback = callback;
    }

    @Override
    public void onCompleted(Exception e, JsonObject result) {
        try {
            callback.controller.hideKeyboard();

            // A null answer or a non-ok status skips to hiding the loader and shows nothing else;
            // a missing result field throws and is only logged.
            if (result != null && result.get("result").getAsString().equals("ok")) {

                JsonArray tuc = result.getAsJsonArray("tuc");
                JsonArray examples = result.getAsJsonArray("examples");
                // Empty means both arrays are absent, JSON null or size zero; either one alone is
                // enough to draw.
                boolean next = tuc == null || tuc.isJsonNull() || tuc.size() <= 0;

                next = next && (examples == null || examples.isJsonNull() || examples.size() <= 0);
                if (next) {
                    callback.controller.dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                    callback.controller.dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);
                    return;
                }

                callback.controller.save.setVisibility(View.VISIBLE);
                callback.controller.showResults(tuc, examples);
                if(callback.vocab != null){
                    callback.vocab.setExamples(callback.controller.ex);
                    callback.vocab.setMean(callback.controller.mean);
                    callback.controller.vocabularyDao.update(callback.vocab);
                }
                if(result.get("en_us_pro") != null && !result.get("en_us_pro").isJsonNull() && result.get("en_us_pro").getAsString().length() > 0){
                    // The pronunciation is stored with surrounding slashes, in the same format the
                    // controller uses.
                    callback.controller.uspro = "/"+result.get("en_us_pro").getAsString()+"/";
                    callback.controller.usmp3 = DictionaryController.audioOf(result, "en_us_audio");
                    if(callback.vocab != null){
                        callback.vocab.setEnUsPron(callback.controller.uspro);
                        callback.vocab.setEnUsMp3(callback.controller.usmp3);
                        callback.controller.vocabularyDao.update(callback.vocab);
                    }
                    callback.controller.showUsPronunciation();
                }
                if(result.get("en_uk_pro") != null && !result.get("en_uk_pro").isJsonNull() && result.get("en_uk_pro").getAsString().length() > 0){
                    callback.controller.ukpro = "/"+result.get("en_uk_pro").getAsString()+"/";
                    callback.controller.ukmp3 = DictionaryController.audioOf(result, "en_uk_audio");
                    if(callback.vocab != null){
                        callback.vocab.setEnUkPron(callback.controller.ukpro);
                        callback.vocab.setEnUkMp3( callback.controller.ukmp3);
                        callback.controller.vocabularyDao.update(callback.vocab);
                    }
                    callback.controller.showUkPronunciation();
                }
            }

        } catch (Exception e1) {
            Log.v("error", e1.getMessage());
        }

        callback.controller.dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
    }
}
