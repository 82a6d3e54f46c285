// Stand-in for the mediation test suite's text provider: the help text shown after a failed load
// and the text of an ad source not tested yet.
package q1;

import com.peltenor.english.conversation.practice.R;

public class TextProvider {
    private static final TextProvider instance = new TextProvider();

    public static TextProvider getInstance() {
        return instance;
    }

    public CharSequence getHelpText() {
        return "Check the ad source's set-up with its ad network, then try again.";
    }

    public int getNotTestedTextResId() {
        return R.string.gmts_not_tested_message;
    }
}
