package com.welvotor.dictionarylibrary;

/** Told the meaning that the user picked in the dictionary dialog. */
public interface SaveWordListener {
    void onSaveWord(String selectedText);
}
