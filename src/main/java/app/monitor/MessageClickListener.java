/*
 * Click handler shared by a panel's three buttons that sends the clicked button's stored message,
 * then always tells the panel's handler to act on its data.
 */
package app.monitor;

import android.os.Message;
import android.view.View;

public final class MessageClickListener implements View.OnClickListener {

    public final MessagePanel panel;

    public MessageClickListener(MessagePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        MessagePanel panel = this.panel;
        Message message = null;

        if (view == panel.positiveButton && panel.positiveMessage != null) {
            // Message.obtain(Message) sends a copy, so the stored message stays usable for later
            // clicks, since a sent Message cannot be sent again.
            message = Message.obtain(panel.positiveMessage);
        } else if (view == panel.negativeButton && panel.negativeMessage != null) {
            message = Message.obtain(panel.negativeMessage);
        } else if (view == panel.neutralButton && panel.neutralMessage != null) {
            message = Message.obtain(panel.neutralMessage);
        }

        if (message != null) {
            message.sendToTarget();
        }

        MessageData data = panel.data;
        // Sent with code 1 on every click, even for a view that matched no button or had no
        // message.
        panel.handler.obtainMessage(1, data).sendToTarget();
    }
}
