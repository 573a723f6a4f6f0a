/*
 * Shows the user's address-book contacts as an expandable list, with one group per named section
 * and one row per contact. Each row has an avatar, a name, a remark line and an action button. The
 * list reads the `groups` list live on every count and bind. A button tap is forwarded to the
 * `AddressActionListener` as a state code plus the group and child positions, so the caller
 * decides what inviting or adding means. Rows are recycled through the `AddressHolder` stored in
 * each view's tag.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.user.UserAddressBook;
import cc.ralnedor.mall.entity.user.UserAddressBookList;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.SelectableRoundedImageView;

import java.util.ArrayList;

public class AddressBookAdapter extends BaseExpandableListAdapter {
    /**
     * Both inflaters come from the same context; one inflates group headers and the other inflates
     * contact rows.
     */
    private LayoutInflater groupInflater;
    private LayoutInflater childInflater;
    /**
     * The list is kept, not copied, so counts and rows always reflect its current contents; a
     * caller that changes it must call `notifyDataSetChanged()` for the list to redraw.
     */
    private ArrayList<UserAddressBookList> groups;
    private Context context;
    /**
     * Each of these two holders only points at the holder of the most recent bind. They are
     * overwritten at the start of every `getGroupView` or `getChildView` call and carry nothing
     * from one row to the next.
     */
    private AddressHolder groupHolder;
    private AddressHolder childHolder;
    /**
     * Receives state 2 for an invite tap and state 0 for an add tap, together with the tapped
     * row's group and child positions.
     */
    private AddressActionListener listener;

    public AddressBookAdapter(Context context,
                              ArrayList<UserAddressBookList> groups, AddressActionListener listener) {
        groupInflater = LayoutInflater.from(context);
        childInflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getAddressBooks().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A new header view is inflated only when there is nothing to recycle; its title lookup is
        // cached in the tag so recycled headers skip the `findViewById` call.
        if (convertView == null) {
            convertView = groupInflater.inflate(R.layout.album_list_group, null);
            groupHolder = new AddressHolder();
            groupHolder.groupTitle = (TextView) convertView.findViewById(R.id.typeText);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (AddressHolder) convertView.getTag();
        }
        groupHolder.groupTitle.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Inflates and caches the row's five subviews only for a fresh view; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            convertView = childInflater.inflate(
                    R.layout.phone_address_list_item, null);
            childHolder = new AddressHolder();
            childHolder.avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.userImg);
            childHolder.avatarText = (TextView) convertView.findViewById(R.id.userImg_text);
            childHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            childHolder.remarkText = (TextView) convertView.findViewById(R.id.item_remark);
            childHolder.addButton = (Button) convertView.findViewById(R.id.addBtn);
            convertView.setTag(childHolder);
        } else {
            childHolder = (AddressHolder) convertView.getTag();
        }
        ArrayList<UserAddressBook> list = groups.get(groupPosition).getAddressBooks();
        // A null or empty contact list leaves the row exactly as it came in, recycled content
        // included.
        if (list != null && list.size() > 0) {
            final UserAddressBook addressBook = list.get(childPosition);
            // The button is made visible again first because a recycled row may have hidden it for
            // the user's own entry.
            childHolder.addButton.setVisibility(View.VISIBLE);
            // The avatar letter is cleared so a recycled row never keeps the letter of a contact
            // shown earlier.
            childHolder.avatarText.setText("");
            // A contact whose user id is zero or negative gets the invite label in the main red
            // colour.
            if (addressBook.getUserId() <= 0) {
                childHolder.addButton.setText("+ 邀请");
                childHolder.addButton.setTextColor(context.getResources().getColor(R.color.color_main_red));
            } else {

                // The signed-in user's own entry shows no action button at all.
                if(addressBook.getUserId() == UserSession.getInstance().getUserId()){
                    childHolder.addButton.setVisibility(View.GONE);
                }else{
                    // An `ifFollow` value of exactly 1 shows the added label in gray; any other
                    // value shows the add label in red.
                    if (addressBook.getIfFollow() == 1) {
                        childHolder.addButton.setText("已添加");
                        childHolder.addButton.setTextColor(context.getResources().getColor(R.color.color_common_gray));
                    } else if (addressBook.getIfFollow() != 1) {
                        childHolder.addButton.setText("+ 添加");
                        childHolder.addButton.setTextColor(context.getResources().getColor(R.color.color_main_red));
                    }
                }

            }

            if (!TextUtil.isBlank(addressBook.getFigureurl())) {
                ImageLoader.displayImage(addressBook.getFigureurl(), childHolder.avatar, R.drawable.default_user_icon);
            } else {
                // Without an avatar, show the last character of the contact's name
                childHolder.avatar.setImageResource(R.drawable.address_user_detail);
                // An empty name leaves the avatar text blank, because there is no last character.
                if (!addressBook.getName().isEmpty()) {
                    childHolder.avatarText.setText(addressBook.getName().substring(addressBook.getName().length() - 1));
                }
            }
            // The click handler is rebuilt on every bind so it captures this row's contact and
            // positions. A user id of zero or less sends state 2. A follow flag other than 1 sends
            // state 0. A contact already followed sends nothing.
            childHolder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (addressBook.getUserId() <= 0) {
                        listener.onAddressAction(2, groupPosition, childPosition);
                    } else if (addressBook.getIfFollow() != 1) {
                        if (addressBook.getIfFollow() != 1) {
                            listener.onAddressAction(0, groupPosition, childPosition);
                        }
                    }
                }
            });
            // A nickname takes priority for the remark line; only without one does the row fall
            // back to the phone number.
            if (!TextUtil.isBlank(addressBook.getNickName())) {
                childHolder.remarkText.setText("昵称：" + addressBook.getNickName());
                childHolder.remarkText.setVisibility(View.VISIBLE);
            } else {
                // Only an 11-character number is shown, masked in the middle: "12345678901"
                // becomes "123****8901". Any other length hides the remark line.
                if (addressBook.getPhoneNub().length() == 11) {
                    childHolder.remarkText.setVisibility(View.VISIBLE);
                    childHolder.remarkText.setText(addressBook.getPhoneNub().substring(0, 3) + "****" + addressBook.getPhoneNub().substring(7));
                } else {
                    childHolder.remarkText.setVisibility(View.GONE);
                }
            }
            // A blank name leaves the name text as it was set on the recycled view.
            if (!TextUtil.isBlank(addressBook.getName())) {
                childHolder.nameText.setText(addressBook.getName());
                childHolder.nameText.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a row's subviews. Group rows fill only `groupTitle`; contact rows fill the other five
     * fields.
     */
    private class AddressHolder {
        private TextView groupTitle;
        private TextView nameText;
        private TextView remarkText;

        private Button addButton;
        private TextView avatarText;
        private SelectableRoundedImageView avatar;
    }

    /**
     * The state codes sent through this callback come from the button handler in `getChildView`.
     */
    public interface AddressActionListener {
        public void onAddressAction(int state, int groupPosition, int childPosition);
    }

}
