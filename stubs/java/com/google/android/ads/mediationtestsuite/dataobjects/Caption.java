// Stand-in for the mediation test suite's caption: the state of one component (SDK, adapter,
// manifest) of an ad source, with its version when known.
package com.google.android.ads.mediationtestsuite.dataobjects;

import com.google.android.ads.mediationtestsuite.viewmodels.TestState;
import com.peltenor.english.conversation.practice.R;

public class Caption {
    public enum Component {
        SDK(R.string.gmts_sdk),
        ADAPTER(R.string.gmts_adapter),
        MANIFEST(R.string.gmts_manifest);

        private final int stringResId;

        Component(int stringResId) {
            this.stringResId = stringResId;
        }

        public int getStringResId() {
            return stringResId;
        }
    }

    private final Component component;
    private final TestState state;
    private final String version;

    public Caption(Component component, TestState state, String version) {
        this.component = component;
        this.state = state;
        this.version = version;
    }

    public Component getComponent() {
        return component;
    }

    public TestState getTestState() {
        return state;
    }

    public String getVersion() {
        return version;
    }
}
