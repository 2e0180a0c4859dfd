// Stand-in for the RongCloud IM kit's RongMentionManager: the @-mentions typed into the input box.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The plain conversation view has no text input, so no mention is ever collected. */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
