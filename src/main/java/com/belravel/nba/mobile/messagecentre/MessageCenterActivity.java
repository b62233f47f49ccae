/*
 * Shows cached and Rover-delivered messages in one sorted list, with an empty-state text when
 * there are none. On create it loads the cache into the adapter and subscribes to Rover
 * notifications; new ones are filtered against the rows already shown, added on the UI thread, and
 * the subscription ends on destroy. Swiping a row deletes it from Rover or from the local cache
 * depending on its origin, and the clear-all menu action empties both. The activity keeps its own
 * list of cached messages, separate from the adapter's, so cache deletions can be saved back.
 */
package com.belravel.nba.mobile.messagecentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.android.integrations.rover.RoverIntegration;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;

import io.rover.campaigns.notifications.domain.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity is used to show a list of received messages in a text form.
 */

public class MessageCenterActivity extends YinzMenuActivity implements RoverIntegration.NotificationListener {

    /**
     * Injected by ButterKnife.bind in onCreate, before init reads them.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_message)
    TextView mTextView;

    private MessageCenterAdapter mMessageCenterAdapter;
    /**
     * The list read from MessageCache in init; Rover messages added later go only to the adapter,
     * not here.
     */
    private List<Message> messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_center);
        // Binding must come before init, which uses mRecyclerView and mTextView.
        ButterKnife.bind(this);
        init();
        // Subscribing after init means incoming notifications find the adapter already built and
        // filled with cached rows for the duplicate check.
        RoverIntegration.INSTANCE.subscribeForNotifications(this);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super.onDestroy so Rover stops calling back into this activity.
        RoverIntegration.INSTANCE.unsubscribeFromRoverNotifications(this);
        super.onDestroy();
    }

    protected void init() {
        messageList = MessageCache.retrieveMessageList(this);

        mMessageCenterAdapter = new MessageCenterAdapter();
        mMessageCenterAdapter.addMessages(messageList);

        postHideSpinner();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMessageCenterAdapter);

        // An empty list shows only the no-message text; otherwise only the list is shown.
        if (mMessageCenterAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
        }

        new ItemTouchHelper(helperCallBack()).attachToRecyclerView(mRecyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.messages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch(id){
            case R.id.clear_all:
                MessageCache.clearMessageList(this);
                // Rover deletions iterate the adapter's items, so they must run before
                // clearMessages empties them.
                deleteAllRoverMessages();
                mMessageCenterAdapter.clearMessages();
                mRecyclerView.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Plain intent that opens this screen with no extras.
     */
    public static Intent buildIntent(Context context){
        return new Intent(context, MessageCenterActivity.class);
    }

    public ItemTouchHelper.Callback helperCallBack(){
        // With no drag directions and onMove returning false, rows can only be swiped, left or
        // right, and any swipe deletes.
        return new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                deleteNotification(viewHolder.getAdapterPosition());
            }
        };
    }

    /**
     * Rover messages are deleted through the integration and others from the local cache; in both
     * cases the row then leaves the adapter.
     */
    private void deleteNotification(int position){
        Message message = mMessageCenterAdapter.getItemAt(position);
        if (message.isRoverMessage()) {
            RoverIntegration.INSTANCE.deleteRoverMessage(message.getRoverMessage());
        } else {
            deleteMessageFromCache(message);
        }
        mMessageCenterAdapter.deleteMessage(position);
    }

    private void deleteMessageFromCache(Message message) {
        // List.remove uses Message.equals, so it removes the first cached entry with the same
        // receive time and no Rover notification.
        boolean removedMessage = messageList.remove(message);
        if (removedMessage) {
            MessageCache.sortAndStoreMessageList(this, messageList);
        } else {
            Log.e("Message Center", "Failed deleting message");
        }
    }

    private void deleteAllRoverMessages() {
        for (Message message : mMessageCenterAdapter.getAllItems()) {
            if (message.isRoverMessage()) {
                RoverIntegration.INSTANCE.deleteRoverMessage(message.getRoverMessage());
            }
        }
    }

    @Override
    public void onNewNotificationsReceived(List<Notification> receivedRoverMessages) {
        DLog.v("Rover2","Got " + receivedRoverMessages.size() + " new rover messages!");
        final List<Message> newMessages = new ArrayList<>();
        for(Notification m : receivedRoverMessages){
            // Notifications already marked deleted, and ones whose id is already shown, are
            // skipped so a repeated delivery adds no second row.
            if (!m.isDeleted() && !isDuplicateRoverNotification(m)) {
                newMessages.add(new Message(m));
            }
        }
        // Adapter and view changes are posted to the UI thread because this callback may arrive on
        // another thread; the check follows the add, so it sees the new count.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageCenterAdapter.addMessages(newMessages);
                if(mMessageCenterAdapter.getItemCount() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mTextView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only Rover-backed rows are compared, by notification id; cached messages have no
     * notification to compare.
     */
    private boolean isDuplicateRoverNotification(Notification notification) {
        List<Message> currentMessages = mMessageCenterAdapter.getAllItems();
        boolean isDuplicate = false;
        for (Message message : currentMessages) {
            if (!message.isRoverMessage()) {
                continue;
            }
            if (message.getRoverMessage().getId().equals(notification.getId())) {
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    @Override
    public String getAnalyticsMajorString() {
        return "MESSAGE_CENTER";
    }

}
