/*
 * Shows a list of hot issues as an accordion: each row has a title bar and an HTML body that opens
 * when the title is tapped. Open state lives in each item's isSelected flag, so a reused holder
 * gets it back on bind. The adapter also remembers the last opened position, holder and item.
 * Opening another row hides that holder's body and clears the old item's flag, so opening one row
 * closes the one opened before it.
 */
package com.lannoria.www.customer.v2.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoria.www.customer.v2.entry.HotIssueItem;
import com.lannoria.www.sdkbase.R;

import java.util.List;

public class HotIssueAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<HotIssueItem> mHotIssueItemList;
    /**
     * -1 means no row has been opened yet. It is set only when a row opens and is never reset when
     * a row closes.
     */
    private int mCurSelected = -1;
    /**
     * Holder that showed the last opened row; its views are hidden when a different row opens.
     */
    private HotIssueViewHolder mCurHotIssueViewHolder;
    /**
     * Item whose flag is cleared when a different row opens.
     */
    private HotIssueItem mCurHotIssueItem;

    public HotIssueAdapter(Context context, List<HotIssueItem> hotIssueItemList) {
        mContext = context;
        mHotIssueItemList = hotIssueItemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same holder type, so the view type argument is not read.
        return new HotIssueViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_issue, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final HotIssueViewHolder hotIssueViewHolder = (HotIssueViewHolder) viewHolder;
        final HotIssueItem hotIssueItem = mHotIssueItemList.get(position);
        hotIssueViewHolder.title.setText(hotIssueItem.title);
        Spanned fromHtmlSpanned;
        // The body is HTML. API 24+ takes an explicit mode flag, and legacy mode gives the same
        // parse as the older one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fromHtmlSpanned = Html.fromHtml(hotIssueItem.content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            fromHtmlSpanned = Html.fromHtml(hotIssueItem.content);
        }
        hotIssueViewHolder.content.setText(fromHtmlSpanned);
        // Holders are reused across positions, so each bind sets the open state again from the
        // item's flag.
        if (hotIssueItem.isSelected) {
            hotIssueViewHolder.content.setVisibility(View.VISIBLE);
            hotIssueViewHolder.tag.setSelected(true);
        } else {
            hotIssueViewHolder.content.setVisibility(View.GONE);
            hotIssueViewHolder.tag.setSelected(false);
        }
        // A new listener is set on every bind so that it captures this position's item and holder.
        hotIssueViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotIssueItem.isSelected) {
                    hotIssueViewHolder.content.setVisibility(View.GONE);
                    hotIssueViewHolder.tag.setSelected(false);
                    hotIssueItem.isSelected = false;
                } else {
                    hotIssueViewHolder.content.setVisibility(View.VISIBLE);
                    hotIssueViewHolder.tag.setSelected(true);
                    hotIssueItem.isSelected = true;
                    // Opening the row that was last opened skips this cleanup; otherwise the
                    // previous row is closed. Example: open row 0, then row 3: row 0's holder is
                    // hidden and its item flag is cleared.
                    if (mCurSelected != position) {
                        // The holder check stops a reused holder that now shows this row from
                        // being closed right after it opened.
                        if (mCurHotIssueViewHolder != null && mCurHotIssueViewHolder != hotIssueViewHolder) {
                            mCurHotIssueViewHolder.content.setVisibility(View.GONE);
                            mCurHotIssueViewHolder.tag.setSelected(false);
                        }
                        if (mCurHotIssueItem != null) {
                            mCurHotIssueItem.isSelected = false;
                        }
                    }
                    // Recorded only when a row opens, so closing a row leaves it as the current
                    // one.
                    mCurSelected = position;
                    mCurHotIssueViewHolder = hotIssueViewHolder;
                    mCurHotIssueItem = hotIssueItem;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHotIssueItemList.size();
    }

    class HotIssueViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        RelativeLayout titleLayout;
        ImageView tag;

        public HotIssueViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item_hot_issue_title);
            content = (TextView) itemView.findViewById(R.id.tv_item_hot_issue_content);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rv_item_hot_issue_title);
            tag = (ImageView) itemView.findViewById(R.id.iv_item_hot_issue_tag);
        }
    }
}
