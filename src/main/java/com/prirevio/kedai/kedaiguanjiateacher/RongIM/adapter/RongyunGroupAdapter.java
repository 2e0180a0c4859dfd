/*
 * Fills rows styled like the Rong IM conversation list from RongyunGroupModel items: group name,
 * avatar, a formatted time, a message preview and an unread badge. Each getView call looks up
 * every child view of the reused row and sets all of them, so no state from an earlier row is left
 * showing. The preview comes from the conversation provider that RongContext has registered for
 * the content's conversation type. If there is no content or no provider, the plain layout is
 * shown instead. setUnReadViewLayoutParams sizes and places the badge container for the remind
 * type that getView passes in.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.RongyunGroupModel;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.List;

public class RongyunGroupAdapter extends BaseAdapter
{

    private List<RongyunGroupModel> list;

    private Context                 context;

    public RongyunGroupAdapter(Context context, List<RongyunGroupModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public RongyunGroupModel getItem(int position) {
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.rongyun_group_item, null);
        }
        AsyncImageView img_userPic = AdapterUtils.getHolderItem(convertView,
                R.id.rc_left);
        TextView tv_name = AdapterUtils.getHolderItem(convertView,
                R.id.tv_name);
        ImageView rc_unread_message_icon = AdapterUtils.getHolderItem(convertView,
                R.id.rc_unread_message_icon);
        TextView rc_unread_message = AdapterUtils.getHolderItem(convertView,
                R.id.rc_unread_message);
        TextView rc_conversation_content = AdapterUtils.getHolderItem(convertView,
                R.id.rc_conversation_content);
        TextView rc_conversation_time = AdapterUtils.getHolderItem(convertView,
                R.id.rc_conversation_time);
        FrameLayout rc_unread_view_left = AdapterUtils.getHolderItem(convertView,
                R.id.rc_unread_view_left);
        ProviderContainerView rc_content = AdapterUtils.getHolderItem(convertView,
                R.id.rc_content);
        LinearLayout li_layout = AdapterUtils.getHolderItem(convertView,
                R.id.layout);

        // getItem returns the same list element on each call, so the repeated lookups below all
        // read one model.
        tv_name.setText(getItem(position).getName());

        // An avatar without "http" is treated as a relative path and expanded by
        // StringUtils.buildImageUrl. A full URL is used as it is. Both cases fall back to
        // default_iv. The avatar must be non-null for contains to run.
        if (!getItem(position).getAvatar().contains("http")) {//本地的
            img_userPic.setAvatar(StringUtils.buildImageUrl(getItem(position).getAvatar()),
                    R.mipmap.default_iv);
        } else {
            img_userPic.setAvatar(getItem(position).getAvatar(),
                    R.mipmap.default_iv);
        }

        // createDate must be a numeric string that Long.parseLong accepts as a long timestamp. Any
        // other text throws NumberFormatException and the row is not built.
        rc_conversation_time.setText(RongDateUtils.getConversationListFormatDate(Long.parseLong(getItem(position).getCreateDate()),context));

        // Exactly one of rc_content and li_layout is visible after this block, whichever branch
        // runs.
        if (getItem(position).getContent() != null) {
            rc_content.setVisibility(View.VISIBLE);
            li_layout.setVisibility(View.GONE);
            // The provider is looked up by the name of the conversation type. When none is
            // registered, the row shows no content, as one without a message does.
            IContainerItemProvider.ConversationProvider provider = RongContext.getInstance().getConversationTemplate(
                    getItem(position).getContent().getConversationType().getName());
            if (provider == null) {
                RLog.e("ConversationListAdapter", "provider is null");
                rc_content.setVisibility(View.GONE);
                li_layout.setVisibility(View.VISIBLE);
            } else {
                // The container inflates the provider's view, and the provider then fills it with
                // this row's content.
                provider.bindView(rc_content.inflate(provider), position, getItem(position).getContent());
            }

        } else {
            rc_content.setVisibility(View.GONE);
            li_layout.setVisibility(View.VISIBLE);
        }


        // Any count above zero shows the badge. Zero hides both the icon and the number in the
        // else branch.
        if (getItem(position).getUnreadMessageCount() > 0) {
            rc_unread_message_icon.setVisibility(View.VISIBLE);
            rc_unread_message.setVisibility(View.VISIBLE);
            // The remind type is fixed to counting here, so the badge is sized for a count and the
            // counting branch below is the one that runs.
            UIConversation.UnreadRemindType setting = UIConversation.UnreadRemindType.REMIND_WITH_COUNTING;
            setUnReadViewLayoutParams(rc_unread_view_left, setting);

            if (setting.equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {

                // Example: a count of 150 shows the rc_message_unread_count string, while 42 shows
                // "42".
                if (getItem(position).getUnreadMessageCount() > 99) {
                    rc_unread_message.setText(context.getResources().getString(R.string.rc_message_unread_count));
                } else {
                    rc_unread_message.setText(Integer.toString(getItem(position).getUnreadMessageCount()));
                }
                rc_unread_message.setVisibility(View.VISIBLE);

                rc_unread_message_icon.setImageResource(R.drawable.rc_unread_count_bg);
            } else {
                rc_unread_message.setVisibility(View.GONE);
                rc_unread_message_icon.setImageResource(R.drawable.rc_unread_remind_list_count);
            }

        } else {
            rc_unread_message_icon.setVisibility(View.GONE);
            rc_unread_message.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The cast requires the view's parent to give it MarginLayoutParams. Counting uses the size_18
     * square with size_44 and size_5 margins. Any other type uses the smaller size_9 square with
     * size_50 and size_7 margins.
     */
    protected void setUnReadViewLayoutParams(View view, UIConversation.UnreadRemindType setting) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        Context context = view.getContext();

        if (setting == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING) {
            lp.width = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_18);
            lp.height = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_18);
            lp.leftMargin = (int) this.context.getResources().getDimension(R.dimen.rc_dimen_size_44);
            lp.topMargin = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_5);
        } else {
            lp.width = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_9);
            lp.height = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_9);
            lp.leftMargin = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_50);
            lp.topMargin = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_7);
        }
        // Setting the params again is what makes the changed width, height and margins take
        // effect.
        view.setLayoutParams(lp);
    }

}
