/*
 * Feeds the reward dialog's horizontal prize list, creating one image item per URL and loading
 * that URL into the item's ImageView with Glide.
 */
package com.lannoria.bind;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.bumptech.glide.Glide;
import com.lannoria.panel.R;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; its size is the item count, and position indexes straight into it.
     */
    private List<String> mImgUrlList;
    private Context mContext;


    public RewardAdapter(Context context, List<String> imgUrlList) {
        mContext = context;
        mImgUrlList = imgUrlList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from item_b_r without a parent view.
        return new ContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_b_r, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder)holder;
        // An empty URL skips the load. BindDialog passes only non-empty URLs, so this matters only
        // for other callers.
        String imgUrl = mImgUrlList.get(position);
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(mContext).load(imgUrl).into(viewHolder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return mImgUrlList.size();
    }

    /**
     * Caches the row's ImageView so binding does not look it up again.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;

        public ContentViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_item_reward);
        }
    }
}
