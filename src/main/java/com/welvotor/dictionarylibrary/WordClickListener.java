package com.welvotor.dictionarylibrary;

/** Told the word that was tapped in a text passed to WordLinker.linkify (see WordSpan). */
public interface WordClickListener {
    void onWordClick(String word);
}
