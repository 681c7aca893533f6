/*
 * Wraps a location message. The coordinate constructor packs title and address into the element
 * description, separated by a newline. bindView shows that description in a text bubble. A tap
 * splits it back into title and address and opens the detail screen with the stored coordinates.
 */
package com.caltavan.nn.im.message;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.caltavan.nn.im.location.LocationDetailFragment;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;

/**
 * A location: the element's description holds the place title and address on two lines, and the
 * bubble opens the place on a map.
 */
public class LocationElem extends ChatMessage {

    public LocationElem(TIMMessage message) {
        this.message = message;
    }

    /** image (a map snapshot url) is not sent: the receiver draws the map itself. */
    public LocationElem(String title, String address, double latitude, double longitude, String image) {
        message = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        // Null parts become empty; title "Park" with a null address gives "Park\n".
        elem.setDesc((title == null ? "" : title) + "\n" + (address == null ? "" : address));
        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        message.addElement(elem);
    }

    @Override
    public void bindView(MessageViewHolder holder, Context context) {
        this.context = context;
        bindCommon(holder);
        if (isRecalled(holder)) return;
        // Both sides get a bubble background because only the sender's panel is visible.
        holder.leftMessageLayout.setBackgroundResource(R.drawable.chat_left);
        holder.rightMessageLayout.setBackgroundResource(R.drawable.chat_right);
        // Final so the click listener reads the same element's description and coordinates.
        final TIMLocationElem elem = (TIMLocationElem) message.getElement(0);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF333333);
        // The embedded newline puts the title and the address on separate lines inside the bubble.
        textView.setText("[位置] " + elem.getDesc());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen needs an Activity; from any other context the tap does
                // nothing.
                if (v.getContext() instanceof Activity) {
                    // The limit of 2 keeps later newlines inside the address. "Park\n" gives
                    // "Park" and "". A description with no newline gives one part, so the address
                    // becomes "".
                    String[] lines = elem.getDesc().split("\n", 2);
                    LocationDetailFragment.start((Activity) v.getContext(), lines[0],
                            lines.length > 1 ? lines[1] : "", elem.getLatitude(), elem.getLongitude());
                }
            }
        });
        getContentLayout(holder).addView(textView);
    }

    @Override
    public CharSequence getSummary() {
        return "[位置]";
    }
}
