/*
 * Displays NativeListData rows whose viewType field chooses the layout: 0 and 1 are section rows
 * showing only text, and any other value is an icon row with text and an image. Each row's view
 * type comes straight from its data, so onCreateViewHolder and onBindViewHolder branch on the same
 * test. The list starts empty, because the constructor only stores the context and its resources.
 * Every bound row, section rows included, forwards clicks to the host's item listener. The host is
 * held as the empty NativeItemMarker type and has to be a NativeListHost whenever a click arrives.
 */
package app.list.adapters;

import app.util2.SdkUtils;

import guard.ClickGuard;

import nativelist.NativeItemListener;
import nativelist.NativeListHost;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.yapsdk.yap.model.NativeListData;

import java.util.ArrayList;
import java.util.List;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

/**
 * Adapter for the native list with section rows and icon rows.
 */
public class NativeListAdapter extends RecyclerView.Adapter {

    public final List items = new ArrayList();
    public final Resources resources;
    public NativeItemMarker host;
    public final Context context;

    public NativeListAdapter(Context context) {
        resources = context.getResources();
        this.context = context;
    }

    private void dispatchClick(NativeListData listData, int position, View view) {
        if (host == null || ClickGuard.isBlocked()) {
            return;
        }
        // The marker is cast to NativeListHost to reach its itemListener, and a click is ignored
        // when that listener is null.
        NativeItemListener itemListener = ((NativeListHost) host).itemListener;
        if (itemListener == null) {
            return;
        }
        // Only the row's data is passed on, and the position and view go unused.
        itemListener.onItemSelected(listData);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NativeListData listData = (NativeListData) items.get(position);
        holder.itemView.setOnClickListener(v -> {
            dispatchClick(listData, position, v);
        });

        // This must match the test in onCreateViewHolder, or the holder cast below fails.
        if (listData.viewType == 1 || listData.viewType == 0) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.textView.setText(listData.data);
        } else {
            NativeViewHolder nativeViewHolder = (NativeViewHolder) holder;
            nativeViewHolder.textView.setText(listData.data);
            // A ready drawable wins over the URI: a row with both set shows the drawable, and no
            // load is started.
            Drawable iconDrawable = listData.iconDrawable;
            if (iconDrawable != null) {
                // This clears any URI tag left on this recycled view by an earlier icon row.
                nativeViewHolder.iconView.setTag(ViewIds.iconTag, null);
                nativeViewHolder.iconView.setImageDrawable(iconDrawable);
            } else {
                String icon = listData.iconUri;
                // The URI is tagged on the view before loading, with DrawableIds.iconPlaceholder
                // as the fallback image.
                nativeViewHolder.iconView.setTag(ViewIds.iconTag, icon);
                SdkUtils.loadImage(nativeViewHolder.iconView, icon, DrawableIds.iconPlaceholder);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1 || viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemSection, parent, false);
            return new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemWithIcon, parent, false);
            return new NativeViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        NativeListData listData = (NativeListData) items.get(position);
        return listData.viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface NativeItemMarker {
    }

    /**
     * List view holder with image & text.
     */
    public static class NativeViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;
        public final ImageView iconView;

        public NativeViewHolder(View view) {
            super(view);
            textView = view.findViewById(ViewIds.text);
            iconView = view.findViewById(ViewIds.icon);
        }
    }

    /**
     * Section list view holder.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;

        public TextViewHolder(View view) {
            super(view);
            textView = view.findViewById(ViewIds.text);
        }
    }
}
