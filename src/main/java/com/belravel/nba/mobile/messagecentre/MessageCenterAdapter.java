/*
 * Holds the message centre rows in one list kept sorted by Message.compareTo, newest first, and
 * binds Rover and cached messages differently. Every add or delete re-sorts and refreshes the
 * whole list. Tapping a Rover row opens the intent Rover resolves for it, and tapping a cached row
 * resolves the action URL in its payload. Both use the context taken from the RecyclerView when
 * the adapter is attached.
 */
package com.belravel.nba.mobile.messagecentre;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.android.integrations.rover.RoverIntegration;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MessageViewHolder> {
    /**
     * The live list; getAllItems returns this same instance, so callers iterate exactly what the
     * adapter shows.
     */
    private List<Message> mMessageList = new ArrayList<>();
    private Context mContext;

    public MessageCenterAdapter() {

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The only place mContext is set; it stays null until the adapter is attached.
        mContext = recyclerView.getContext();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View messageView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(messageView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.bind(mMessageList.get(position));
    }

    @Override
    public int getItemCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    void addMessages(List<Message> messageList){
        // New messages are sorted in by date, not appended; e.g. a Rover notification delivered
        // earlier than a cached message lands below it.
        mMessageList.addAll(messageList);
        Collections.sort(mMessageList);
        notifyDataSetChanged();
    }

    void clearMessages(){
        mMessageList.clear();
        notifyDataSetChanged();
    }

    Message getItemAt(int position){
        // Positions at or past the end return null instead of throwing.
        if(position < getItemCount()){
            return mMessageList.get(position);
        }
        return null;
    }

    List<Message> getAllItems(){
        return mMessageList;
    }

    void deleteMessage(int position){
        if(position < getItemCount()){
            // Followed by the same sort and full refresh that addMessages uses.
            mMessageList.remove(position);
            Collections.sort(mMessageList);
            notifyDataSetChanged();
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mAlertTextView;
        private TextView mTimeTextView;
        private TextView mDescriptionTextView;

        MessageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            mAlertTextView = (TextView) itemView.findViewById(R.id.alert);
            mTimeTextView = (TextView) itemView.findViewById(R.id.time);
            mDescriptionTextView = (TextView) itemView.findViewById(R.id.description);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION during layout changes; such a click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Message message = mMessageList.get(position);
            if (message.isRoverMessage()) {
                Intent intent = RoverIntegration.INSTANCE.resolveNotification(message.getRoverMessage());
                if (intent != null && mContext != null) {
                    mContext.startActivity(intent);
                }
            } else {
                try {
                    // Messages built by Message.compatMessageFrom store the action under "action";
                    // if that key is absent, getString throws a JSONException, which is caught and
                    // printed, and nothing opens.
                    if (message.getPayload() != null) {
                        JSONObject data = new JSONObject(message.getPayload());
                        YCUrlResolver.get().resolveUrl(data.getString("action"), mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        void bind(Message message) {
            // Both branches set the description's visibility because holders are reused between
            // Rover and cached rows.
            if (message.isRoverMessage()) {
                mAlertTextView.setText(message.getRoverMessage().getTitle());
                mTimeTextView.setText(message.getRoverMessage().getDeliveredAt().toString());
                mDescriptionTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.setText(message.getRoverMessage().getBody());
            } else {
                mAlertTextView.setText(message.getAlert());
                // Cached messages store their receive time in epoch milliseconds, formatted here
                // by Date.toString.
                mTimeTextView.setText(new Date(message.getReceiveTime()).toString());
                mDescriptionTextView.setVisibility(View.GONE);
            }
        }

    }

}
