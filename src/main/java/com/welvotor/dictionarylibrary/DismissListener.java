package com.welvotor.dictionarylibrary;

/** Told when the dictionary dialog closes. */
public interface DismissListener {
    void onDismiss(String word);
}
