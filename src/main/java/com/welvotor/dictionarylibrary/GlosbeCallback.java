/*
 * Turns an Ion string response into the JSON shape that FallbackCallback expects. onCompleted
 * parses the page body, if there is one, and hands the result and any request error to a new
 * FallbackCallback built from this object. parse makes a single regex pass over the page. Each
 * translation or example match opens a new item, and the matches that follow it fill that item, so
 * the order of elements in the page decides where each value lands. Pronunciations go on the
 * top-level object instead.
 */
package com.welvotor.dictionarylibrary;

import android.text.Html;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.welvotor.dictionarylibrary.entities.Vocabulary;

/**
 * Reads the page of the fallback dictionary (glosbe.com/en/{lang}/{word}) into the shape of the
 * look-up service's answer and hands it to FallbackCallback. A page without translations or
 * examples (such as its 404 page) gives empty lists, which FallbackCallback shows as not found.
 */
class GlosbeCallback implements FutureCallback<Response<String>> {

    /** An element that carries data: {@code <tag class="NAME" data-audio="URL">text}. */
    static final Pattern ITEM = Pattern.compile(
            "<(\\w+) class=\"(translation|phrase|meaning|example|first|second|en_us_pro|en_uk_pro)\"(?: data-audio=\"([^\"]*)\")?>([^<]*)");

    final DictionaryController controller;
    final String word;
    final String lang;
    final Vocabulary vocab;

    GlosbeCallback(DictionaryController controller, String word, String lang, Vocabulary vocab) {
        this.controller = controller;
        this.word = word;
        this.lang = lang;
        this.vocab = vocab;
    }

    @Override
    public void onCompleted(Exception e, Response<String> response) {
        // Stays null when there is no response or no body, so in that case FallbackCallback gets
        // only the exception.
        JsonObject result = null;
        if (response != null && response.getResult() != null) {
            result = parse(response.getResult());
        }
        new FallbackCallback(this).onCompleted(e, result);
    }

    static JsonObject parse(String page) {
        JsonObject result = new JsonObject();
        JsonArray tuc = new JsonArray();
        JsonArray examples = new JsonArray();
        result.addProperty("result", "ok");
        result.add("tuc", tuc);
        result.add("examples", examples);
        JsonObject item = null;
        Matcher m = ITEM.matcher(page);
        while (m.find()) {
            String name = m.group(2);
            // Decodes HTML entities in the captured text, so '&amp;' becomes '&', then trims the
            // surrounding whitespace.
            String text = Html.fromHtml(m.group(4)).toString().trim();
            // A translation goes into tuc and an example into examples. Each one becomes the
            // current item for the phrase, first, second and meaning matches after it.
            if (name.equals("translation") || name.equals("example")) {
                item = new JsonObject();
                (name.equals("example") ? examples : tuc).add(item);
            } else if (name.equals("meaning")) {
                // The meanings array is created on the item's first meaning, so an item with no
                // meanings has no 'meanings' key at all.
                if (!item.has("meanings")) item.add("meanings", new JsonArray());
                item.getAsJsonArray("meanings").add(text);
            } else if (name.endsWith("_pro")) {
                // For en_us_pro, the text is stored under en_us_pro and the data-audio value under
                // en_us_audio, which is a JSON null when the attribute is absent. en_uk_pro works
                // the same way.
                result.addProperty(name, text);
                result.addProperty(name.replace("_pro", "_audio"), m.group(3));
            } else {
                // phrase, first and second become fields of the current item. A later match with
                // the same name overwrites the earlier value.
                item.addProperty(name, text);
            }
        }
        return result;
    }
}
