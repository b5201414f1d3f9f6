/*
 * Renders a feedback conversation in which each item's roleType picks a sent bubble (value 1) or a
 * received bubble (any other value). Sent bubbles join two text fields and may show an image
 * loaded with Glide. On the first successful load of a URL, the drawable's intrinsic size is
 * cached, and later binds reuse it as a fixed decode size. Tapping the image opens ImageActivity
 * with that URL.
 */
package com.lannoria.www.customer.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.bumptech.glide.Glide;
import com.jaldator.bumptech.glide.load.DataSource;
import com.jaldator.bumptech.glide.load.engine.GlideException;
import com.jaldator.bumptech.glide.request.RequestListener;
import com.jaldator.bumptech.glide.request.target.Target;
import com.lannoria.www.customer.v2.ImageActivity;
import com.lannoria.www.customer.v2.entry.CustomImageInfo;
import com.lannoria.www.customer.v2.entry.MyFeedbackItem;
import com.lannoria.www.sdkbase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFeedbackAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<MyFeedbackItem> mMyFeedbackItemList;

    // url -> 图片宽高
    private HashMap<String, CustomImageInfo> mImageInfoMap = new HashMap<>();

    public MyFeedbackAdapter(Context context, List<MyFeedbackItem> myFeedbackItemList) {
        mContext = context;
        // A null list becomes an empty one, so the count and bind methods need no null checks.
        if (myFeedbackItemList != null) {
            mMyFeedbackItemList = myFeedbackItemList;
        } else {
            mMyFeedbackItemList = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The type comes from getItemViewType, which returns roleType unchanged. Passing parent
        // with attach false keeps the row's layout params.
        if (type == 1) {
            return new SendViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_feedback_send, parent, false));
        } else {
            return new ReceiveViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_feedback_receive, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyFeedbackItem myFeedbackItem = mMyFeedbackItemList.get(position);
        if (holder instanceof SendViewHolder) {
            final SendViewHolder viewHolder = (SendViewHolder) holder;
            viewHolder.time.setText(myFeedbackItem.time);
            viewHolder.type.setText(myFeedbackItem.type);
            // 保存有两处内容，进行拼接
            String content = myFeedbackItem.extra;
            // Example: extra "Login failed" and mess "after update" give "Login failed", a line
            // break, then "描述：after update". An empty extra shows mess alone, and an empty mess
            // shows extra alone.
            if (TextUtils.isEmpty(content)) {
                content = myFeedbackItem.mess;
            } else if (!TextUtils.isEmpty(myFeedbackItem.mess)) {
                content = content + "\n描述：" + myFeedbackItem.mess;
            }
            viewHolder.content.setText(content);
            // With no URL the image view is hidden and gets no click listener.
            if (!TextUtils.isEmpty(myFeedbackItem.imageUrl)) {
                viewHolder.img.setVisibility(View.VISIBLE);
                try {
                    // A cached entry means this URL loaded before; override makes Glide decode to
                    // exactly that width and height.
                    if (mImageInfoMap.containsKey(myFeedbackItem.imageUrl)) {
                        CustomImageInfo customImageInfo = mImageInfoMap.get(myFeedbackItem.imageUrl);
                        if (customImageInfo != null) {
                            Glide.with(mContext).load(myFeedbackItem.imageUrl).override(customImageInfo.width, customImageInfo.height).into(viewHolder.img);
                        }
                    } else {
                        // First load of this URL: the listener records the size once the drawable
                        // is ready.
                        Glide.with(mContext).load(myFeedbackItem.imageUrl).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure in its usual way.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The intrinsic size of the decoded drawable is stored under the
                                // URL for later binds.
                                int width = resource.getIntrinsicWidth();
                                int height = resource.getIntrinsicHeight();
                                mImageInfoMap.put(myFeedbackItem.imageUrl, new CustomImageInfo(width, height));
                                // Returning false still lets Glide set the drawable on the view.
                                return false;
                            }
                        }).into(viewHolder.img);
                    }
                } catch (Throwable throwable) {
                    // An error while starting the load is logged, so binding carries on and the
                    // click listener is still set.
                    throwable.printStackTrace();
                }
                // The listener is reset on each bind so it opens the URL of the item shown now.
                viewHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        intent.putExtra("custom_img_url", myFeedbackItem.imageUrl);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                viewHolder.img.setVisibility(View.GONE);
            }
        } else if (holder instanceof ReceiveViewHolder) {
            ReceiveViewHolder viewHolder = (ReceiveViewHolder) holder;
            viewHolder.time.setText(myFeedbackItem.time);
            // Received bubbles show only time and mess; extra, type and image are not used.
            viewHolder.content.setText(myFeedbackItem.mess);
        }
    }

    @Override
    public int getItemCount() {
        return mMyFeedbackItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // roleType goes straight to onCreateViewHolder, so every value except 1 maps to the
        // receive layout.
        return mMyFeedbackItemList.get(position).roleType;
    }

    /**
     * Views of a sent bubble: time, feedback type, joined text and optional image.
     */
    class SendViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView type;
        TextView content;
        ImageView img;

        public SendViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_item_my_feedback_send_time);
            type = (TextView) itemView.findViewById(R.id.tv_item_my_feedback_send_type);
            content = (TextView) itemView.findViewById(R.id.tv_item_my_feedback_send_content);
            img = (ImageView) itemView.findViewById(R.id.iv_item_my_feedback_send_img);
        }
    }

    /**
     * Views of a received bubble: time and message only.
     */
    class ReceiveViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView content;

        public ReceiveViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_item_my_feedback_receive_time);
            content = (TextView) itemView.findViewById(R.id.tv_item_my_feedback_receive_content);
        }
    }
}
