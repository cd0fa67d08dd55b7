package unicorn;

import com.branoro.unicorn.UnicornHelperImpl;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

/**
 * Registered with the chat SDK; hands each unread-count change on to the listener that was last set
 * on the helper (none set: the change is dropped).
 */
public class UnreadCountListenerAdapter implements UnreadCountChangeListener {
    private final UnicornHelperImpl helper;

    public UnreadCountListenerAdapter(UnicornHelperImpl helper) {
        this.helper = helper;
    }

    @Override
    public void onUnreadCountChange(int count) {
        if (helper.unreadCountChangeListener != null) {
            helper.unreadCountChangeListener.onUnreadCountChange(count);
        }
    }
}
