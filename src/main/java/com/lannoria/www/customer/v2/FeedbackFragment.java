/*
 * Builds one feedback form page from a FeedbackItem's child list and later reads the page back as
 * a commit payload. newInstance stores the item in the arguments and onCreate restores it.
 * onCreateView turns each child of type "text", "img" or "textArea" into the matching custom view,
 * adding it to the layout and to mFeedbackViewList. An image child asks for photo permission and
 * opens the gallery through the host activity, and the picked bytes must come back through
 * setChooseImg while mCurChooseImgLayout is set. obtainCommitData walks mFeedbackViewList in
 * insertion order to check mandatory fields and join the entered text.
 */
package com.lannoria.www.customer.v2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lannoria.www.customer.v2.callback.IImgLayoutCallback;
import com.lannoria.www.customer.v2.customview.FeedbackImgLayout;
import com.lannoria.www.customer.v2.customview.FeedbackTextAreaLayout;
import com.lannoria.www.customer.v2.customview.FeedbackTextLayout;
import com.lannoria.www.customer.v2.customview.IFeedbackView;
import com.lannoria.www.customer.v2.entry.FeedbackChildItem;
import com.lannoria.www.customer.v2.entry.FeedbackCommitItem;
import com.lannoria.www.customer.v2.entry.FeedbackItem;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.permission.PermissionManager;
import com.lannoria.www.permission.impl.PhotePickPermissionImpl;
import com.lannoria.www.sdkbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈内容布局
 *
 */
public class FeedbackFragment extends Fragment {

    private static final String ARG_FEEDBACK_ITEM = "arg_feedback_item";

    // 反馈组件容器
    private List<IFeedbackView> mFeedbackViewList = new ArrayList<>();

    /**
     * Set in onCreate from the arguments. If the fragment was created without arguments it stays
     * null, onCreateView builds no fields, and obtainCommitData returns the failure item.
     */
    private FeedbackItem mFeedbackItem;

    // 当前选择截图的控件
    private FeedbackImgLayout mCurChooseImgLayout;

    // 选择的图片字节数据，目前只支持一个图片
    private byte[] mImgData = null;

    /**
     * The item is stored as a Serializable argument, so the framework restores it when the
     * fragment is recreated.
     */
    public static FeedbackFragment newInstance(FeedbackItem feedbackItem) {
        FeedbackFragment feedbackFragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEEDBACK_ITEM, feedbackItem);
        feedbackFragment.setArguments(args);
        return feedbackFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFeedbackItem = (FeedbackItem) getArguments().getSerializable(ARG_FEEDBACK_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_feedback_content, container, false);
        if (mFeedbackItem != null) {
            List<FeedbackChildItem> childList = mFeedbackItem.childList;
            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.lv_feedback_content);
            // A child of any other type gets no view and is not added to mFeedbackViewList, so it
            // adds nothing to the commit data.
            for (FeedbackChildItem feedbackChildItem : childList) {
                String type = feedbackChildItem.type;
                switch (type) {
                    case "text":
                        FeedbackTextLayout feedbackTextLayout = new FeedbackTextLayout(getContext());
                        feedbackTextLayout.setFeedbackChildItem(feedbackChildItem);
                        contentLayout.addView(feedbackTextLayout);
                        mFeedbackViewList.add(feedbackTextLayout);
                        break;
                    case "img":
                        final FeedbackImgLayout feedbackImgLayout = new FeedbackImgLayout(getContext());
                        // The callback records which image view started the pick, so the bytes
                        // later passed to setChooseImg are shown in that view.
                        feedbackImgLayout.setFeedbackChildItem(feedbackChildItem, new IImgLayoutCallback() {
                            @Override
                            public void startChooseImg() {
                                mCurChooseImgLayout = feedbackImgLayout;
                                requestAndChooseImage();
                            }

                            @Override
                            public void deleteImg() {
                                // Clearing the bytes removes the image from the next
                                // obtainCommitData result.
                                mImgData = null;
                            }
                        });
                        contentLayout.addView(feedbackImgLayout);
                        mFeedbackViewList.add(feedbackImgLayout);
                        break;
                    case "textArea":
                        FeedbackTextAreaLayout feedbackTextAreaLayout = new FeedbackTextAreaLayout(getContext());
                        feedbackTextAreaLayout.setFeedbackChildItem(feedbackChildItem);
                        contentLayout.addView(feedbackTextAreaLayout);
                        mFeedbackViewList.add(feedbackTextAreaLayout);
                        break;
                    default:
                        break;
                }
            }
        }
        return view;
    }

    private void requestAndChooseImage() {
        // Only result code 1 starts the gallery; any other result leaves the pick unstarted.
        PermissionManager.getInstance().checkAndRequestPermission(getActivity(), new PhotePickPermissionImpl(), new ICommonCallback<String[]>() {
            @Override
            public void onFinished(int resultCode, String[] data) {
                if (resultCode == 1) {
                    chooseImageFromGallery();
                }
            }
        });
    }

    private void chooseImageFromGallery() {
        try {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK);
            pickPhoto.setType("image/*");
            // Started on the activity, not the fragment, so the result arrives in the activity's
            // onActivityResult under FEEDBACK_PICK_IMAGE_REQUEST and has to be handed back through
            // setChooseImg.
            getActivity().startActivityForResult(pickPhoto, FeedbackActivity.FEEDBACK_PICK_IMAGE_REQUEST);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The call is ignored when no image view has started a pick, or when the data is null or
     * empty. Otherwise the bytes are kept for commit and the decoded bitmap is shown in the view
     * that asked.
     */
    public void setChooseImg(byte[] imgData) {
        if (mCurChooseImgLayout != null) {
            if (imgData != null) {
                if (imgData.length > 0) {
                    mImgData = imgData;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    mCurChooseImgLayout.setChooseImg(bitmap);
                }
            }
        }
    }

    /**
     * Returns an error item when there is no item or no field. It returns a no-argument item as
     * soon as a mandatory field is empty, before any later fields are read.
     */
    public FeedbackCommitItem obtainCommitData() {
        if (mFeedbackItem == null) {
            return new FeedbackCommitItem("获取数据失败");
        }
        if (mFeedbackViewList.isEmpty()) {
            return new FeedbackCommitItem("数据为空");
        }
        String label = mFeedbackItem.label;
        String commitTextAreaContent = "";
        String commitTextLayoutContent = "";
        for (IFeedbackView feedbackView : mFeedbackViewList) {
            String content = feedbackView.getContent();
            if (feedbackView.isMandatory()) {
                if (TextUtils.isEmpty(content)) {
                    return new FeedbackCommitItem();
                }
            }
            String type = feedbackView.getType();
            // Text-area answers are joined with newlines and single-line text answers with "、";
            // for example, text answers "A" and "B" give "A、B". Other types add nothing to either
            // string, and the picked image travels separately as mImgData.
            switch (type) {
                case "textArea":
                    // The check is on the joined string, not on the position, so an empty first
                    // answer followed by "B" gives "B" with no leading separator.
                    if (TextUtils.isEmpty(commitTextAreaContent)) {
                        commitTextAreaContent = content;
                    } else {
                        commitTextAreaContent = commitTextAreaContent + "\n" + content;
                    }
                    break;
                case "text":
                    if (TextUtils.isEmpty(commitTextLayoutContent)) {
                        commitTextLayoutContent = content;
                    } else {
                        commitTextLayoutContent = commitTextLayoutContent + "、" + content;
                    }
                    break;
                default:
                    break;
            }
        }

        // The four-argument constructor is used only when an image was picked and not deleted
        // since.
        if (mImgData != null) {
            return new FeedbackCommitItem(label, commitTextAreaContent, commitTextLayoutContent, mImgData);
        } else {
            return new FeedbackCommitItem(label, commitTextAreaContent, commitTextLayoutContent);
        }

    }

}
