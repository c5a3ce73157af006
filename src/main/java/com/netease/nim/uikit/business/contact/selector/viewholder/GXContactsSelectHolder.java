/*
 * Binds contact rows in a selector list. inflate finds the row's views and saves the layout's own
 * background, then refresh fills them in for one item. refresh reads the contact's post names from
 * the local Realm store and decides from the adapter whether the selection box shows and in which
 * state. It then sets the name and the avatar. Team avatars are set later, through a
 * TeamHeadImageManager callback, rather than inside refresh itself.
 */
package com.netease.nim.uikit.business.contact.selector.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;

public class GXContactsSelectHolder extends AbsContactViewHolder<ContactItem> {
    /**
     * Set once by the constructor; when true, refresh shows the selection box on every row.
     */
    private final boolean multi;
    /**
     * The layout's original background, saved in inflate; refresh restores it on enabled rows
     * after a disabled row made the background transparent.
     */
    private Drawable defaultBackground;

    private HeadImageView image;
    private TextView nickname;
    private TextView job;
    private ImageView select;
    /**
     * Only compared with one fixed string in refresh, to decide whether the selection box shows;
     * it stays null when the holder is built through the other constructors.
     */
    private String title;

    public GXContactsSelectHolder() {
        this(false);
    }

    GXContactsSelectHolder(boolean multi) {
        this.multi = multi;
    }
    GXContactsSelectHolder(boolean multi,String title) {
        this.multi = multi;
        this.title = title;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {

        // Several records for one id mean several posts, and their names are joined below.
        List<RealmUser> realmUserList = DBUtils.queryUsersByKey("accid", item.getContact().getContactId());
        if (realmUserList != null && realmUserList.size() > 0) {
            if (realmUserList.size() > 1) {
                StringBuilder jobsStringBuilder = new StringBuilder();
                // A main post (getMainJob() == 1) goes in front and any other post is appended
                // after a slash; for records [Sales (other), Admin (main)] the text becomes
                // "/Sales" and then "Admin/Sales".
                for (int i = 0; i < realmUserList.size(); i++) {
                    if (realmUserList.get(i).getMainJob() == 1) {
                        jobsStringBuilder.insert(0, realmUserList.get(i).getPostName());
                    } else {
                        jobsStringBuilder.append("/");
                        jobsStringBuilder.append(realmUserList.get(i).getPostName());
                    }
                }
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_mainjob_label);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size or nothing would be drawn.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                job.setCompoundDrawables(drawable, null, null, null);
                job.setText(jobsStringBuilder.toString());
            } else {
                // The fields outlive a single refresh call, so the icon is cleared here or it
                // would stay from an earlier multi-post contact.
                job.setCompoundDrawables(null, null, null, null);
                job.setText(realmUserList.get(0).getPostName());
            }
        } else {
            job.setCompoundDrawables(null, null, null, null);
            job.setText("");
        }
        // The job line shows only when it has text and either no callback is set or the callback
        // asks for jobs.
        job.setVisibility((mCallback == null || mCallback.shouldShowJob()) && !TextUtils.isEmpty(job.getText()) ?
                View.VISIBLE : View.GONE);


        if (multi || TextUtils.equals(title, "选择新群主")) {
            boolean disabled = !adapter.isEnabled(position);
            // Rows from any other adapter type count as unselected.
            boolean selected = adapter instanceof ContactSelectAdapter ? ((ContactSelectAdapter) adapter).isSelected(position) : false;
            /**
             * 显示多选框
             */
            select.setVisibility(View.VISIBLE);
            // Disabled takes priority over selected: a disabled row gets the disabled box and a
            // transparent background whatever its selection state.
            if (disabled) {
                select.setBackgroundResource(R.drawable.checked_disabled);
                this.getView().setBackgroundColor(context.getResources().getColor(R.color.transparent));
            } else {
                if (selected) {
                    // Restoring the saved background undoes a transparent background left from
                    // when this holder last showed a disabled row.
                    setBackground(getView(), defaultBackground);
                    select.setBackgroundResource(R.drawable.checked_pressed);
                } else {
                    setBackground(getView(), defaultBackground);
                    select.setBackgroundResource(R.drawable.checked_normal);
                }
            }
        } else {
            select.setVisibility(View.GONE);
        }

        IContact contact = item.getContact();
        // 文字
        this.nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.nickname.setText(contact.getDisplayName());

        // contact types 1 and 3 show a buddy avatar, type 2 a team avatar
        if (contact.getContactType() == 1 || contact.getContactType() == 3) {
            nickname.setText(contact.getDisplayName());
            image.loadBuddyAvatar(contact.getContactId());
        } else if (contact.getContactType() == 2) {
            // The avatar for type 2 is set from a callback rather than here.
            loadHeadIconForTeam(contact, position);
        }
        // Set for every contact type, including types that load no avatar in this method.
        image.setVisibility(View.VISIBLE);
    }

    private void loadHeadIconForTeam(final IContact contact, int position) {
        // Both callbacks write into the shared image field, so the picture lands on whatever item
        // this holder shows when the callback runs.
        TeamHeadImageManager.get().loadHeadImage(contact.getContactId(), position, new TeamHeadImageManager.Callback() {
            @Override
            public void apply(String teamId, int position, Bitmap bitmap) {
                image.setImageBitmap(bitmap);
            }

            @Override
            public void applyDefault(String teamId, int position) {
                // On the fallback path the bundled group avatar is set in place of a bitmap.
                image.setImageResource(R.drawable.nim_avatar_group);
            }
        });
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        // inflate must run before refresh, because refresh uses every view field assigned here.
        View view = inflater.inflate(R.layout.gx_contacts_select_item, null);
        // It is read before any refresh can change it, so it holds the layout's own background.
        defaultBackground = view.getBackground();
        image = (HeadImageView) view.findViewById(R.id.img_head);
        nickname = (TextView) view.findViewById(R.id.tv_nickname);
        job = (TextView) view.findViewById(R.id.tv_job);
        select = (ImageView) view.findViewById(R.id.imgSelect);
        return view;
    }

    private void setBackground(View view, Drawable background) {
        // View.setBackground exists only from API 16 (Jelly Bean); older versions use the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
