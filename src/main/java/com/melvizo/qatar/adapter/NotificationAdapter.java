/*
 * Lists notification messages, each row showing the message text in the session language.
 * onCreateViewHolder gives each holder a reference to this adapter. A tap on a row goes through
 * the holder's onClick to the listener stored by setOnItemClickListener, along with the tapped
 * position. No other per-row state is kept.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.model.NotificationMessage;
import com.melvizo.qatar.util.LASession;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private ArrayList<NotificationMessage> notifications = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    Context context;

    public NotificationAdapter(ArrayList<NotificationMessage> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_message, parent, false);
        return new NotificationAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        NotificationMessage notification = notifications.get(position);
            // Only the exact value "English" shows the English message. Any other language value
            // falls through to the Arabic text.
            if (LASession.getInstance().getLanguage(context).equals("English")) {
                holder.title.setText(notification.getMessageEng());

            } else {

                holder.title.setText(notification.getMessageArab());

            }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private NotificationAdapter notificationAdapter;
        private TextView title;

        public ViewHolder(View view, NotificationAdapter adapter) {
            super(view);

            notificationAdapter = adapter;
            title = view.findViewById(R.id.title);
            // The whole row is the click target, so a tap anywhere on the message reaches the
            // adapter listener.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            OnItemClickListener listener = notificationAdapter.getOnItemClickListener();
            if (listener != null) {

                // The listener is looked up at tap time, so one set after binding still works. A
                // null listener makes taps do nothing, and the position can be -1 for a row that
                // is no longer bound.
                listener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    //The interface
    public interface OnItemClickListener {
        void onItemClick(NotificationAdapter.ViewHolder holder, int position);
    }

    public NotificationAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(NotificationAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
