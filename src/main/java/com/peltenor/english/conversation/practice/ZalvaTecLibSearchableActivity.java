/*
 * Exposes the library's SearchActivity unchanged as an activity in this app's package.
 */
package com.peltenor.english.conversation.practice;

import app.zalvatec.SearchActivity;

public class ZalvaTecLibSearchableActivity extends SearchActivity {

	public ZalvaTecLibSearchableActivity() {
		super();
	}

}
