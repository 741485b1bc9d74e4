package co.bribetor.mobilecommonlib.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.bribetor.mobilecommonlib.Model.KlypAppInfo;
import co.bribetor.mobilecommonlib.R;

import java.util.List;

/**
 * Binds the caller's list as is: it is stored, not copied, so later changes to that list need a
 * notify call on this adapter.
 */
public class KlypAppsAdapter extends RecyclerView.Adapter<KlypAppsAdapter.ViewHolder> {

    public interface KlypAppListener {
        void onItemClick(View view);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView Title;
        public TextView Description;
        public ImageView Icon;
        private KlypAppListener listener;

        public ViewHolder(View v) {
            super(v);
            Title = (TextView)v.findViewById(R.id.appTitle);
            Description = (TextView)v.findViewById(R.id.appDescription);
            Icon = (ImageView)v.findViewById(R.id.appIcon);
            // A click is forwarded only once a listener has been set, so a click before the first
            // bind does nothing.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                    {
                        listener.onItemClick(v);
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v);
            }
        }

        public void setListener(KlypAppListener listener) {
            this.listener = listener;
        }
    }

    private List<KlypAppInfo> objects = null;
    private Activity activity = null;

    public KlypAppsAdapter(Activity activity, List<KlypAppInfo> objects) {
        this.activity = activity;
        this.objects = objects;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_klyp_app, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position must lie within 0 to objects.size() - 1, which is the count getItemCount
        // reports.
        final KlypAppInfo obj = objects.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.Title.setText(obj.Title);
        holder.Description.setText(obj.Description);
        holder.Icon.setImageResource(obj.IconId);
        // Each bind replaces the holder's listener, so a recycled row opens the app now shown in
        // it, not the one it was first created for.
        holder.setListener(new KlypAppListener() {
            @Override
            public void onItemClick(View view) {

                try {
                    final String uri = TextUtils.isEmpty(obj.InactiveURL) ? "market://details?id=" + obj.AppStoreId : obj.InactiveURL;
                    LaunchIntent(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    LaunchIntent("http://play.google.com/store/apps/details?id=" + obj.AppStoreId);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return objects.size();
    }

    private void LaunchIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
