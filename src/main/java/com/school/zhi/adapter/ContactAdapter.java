/*
 * Shows contacts as list rows with an avatar, a name and a letter header, and opens a profile
 * screen when a row is tapped. A section is the character code of a contact's first sort letter:
 * getSectionForPosition gives that code, getPositionForSection scans for the first row whose
 * letter matches it, and getView compares the two to decide whether a row starts a group and shows
 * its header. The last row also shows the total contact count. A letter's header shows only on its
 * first row, so the list must be sorted by sort letter for the groups to read correctly.
 */
package com.school.zhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.school.zhi.R;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.UserProfileActivity;
import com.school.zhi.util.StringUtils;

import java.util.List;

/**
 * 联系人列表adapter
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<UserBean> contacts = null;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show after
     * notifyDataSetChanged.
     */
    public ContactAdapter(Context context, List<UserBean> list) {
        this.context = context;
        this.contacts = list;

    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan from the top returns the first row of the section; for sort letters A, A,
        // B, section 'B' (66) gives 2. With no match it returns -1, which never equals a row
        // position, so no header shows.
        for (int i = 0; i < getCount(); i++) {
            // Each sort letter string must be non-null and non-empty, or charAt(0) throws.
            String sortStr = contacts.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the raw first char widened to int; for example, "A" gives 65.
        return contacts.get(position).getSortLetters().charAt(0);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final UserBean contact = this.contacts.get(position);

        ContactHolder holder = null;
        // A new row inflates the layout once and caches its views in a holder under setTag;
        // recycled rows take the holder back from the tag.
        if (view == null) {
            holder = new ContactHolder();
            view = LayoutInflater.from(context).inflate(R.layout.fragment_contactlist_item, null);

            holder.catalogText = (TextView) view.findViewById(R.id.catalog);
            holder.iconImage = (ImageView) view.findViewById(R.id.contact_icon);
            holder.nameText = (TextView) view.findViewById(R.id.contact_name);
            holder.classText = (TextView) view.findViewById(R.id.contact_class);
            // The class line is hidden when the row is built and is never made visible afterwards,
            // so the text set on it below does not show.
            holder.classText.setVisibility(View.GONE);
            holder.countText = (TextView) view.findViewById(R.id.num);

            view.setTag(holder);
        } else {
            holder = (ContactHolder) view.getTag();
        }

        // Only the last row shows the total; for example, 12 contacts give "12位联系人" on position
        // 11. The else branch hides the count again on recycled rows.
        if (position == this.contacts.size() - 1) {
            holder.countText.setText(String.valueOf(this.contacts.size()) + "位联系人");
            holder.countText.setVisibility(View.VISIBLE);
        } else {

            holder.countText.setVisibility(View.GONE);
        }

        int section = getSectionForPosition(position);

        // With sort letters A, A, B, rows 0 and 2 are the first of their sections and show the
        // header, while row 1 hides it.
        if (position == getPositionForSection(section)) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(contact.getSortLetters());
        } else {

            holder.catalogText.setVisibility(View.GONE);
        }

        holder.nameText.setText(contact.toString());
        if (!StringUtils.isEmpty(contact.getClassid()))
            holder.classText.setText(contact.getClassid());
        // The default avatar shows while the image loads and when the URL fails.
        Glide.with(context).load(contact.getHeadurl()).centerCrop().placeholder(R.drawable.em_default_avatar).error(R.drawable.em_default_avatar).into(holder.iconImage);

        // The listener is replaced on each bind, so a recycled row opens the contact it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserProfileActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("username",contact.getUserid());
                // putSerializable sends the whole UserBean under "userBean", next to the
                // "username" extra that holds its user id.
                bundle.putSerializable("userBean", contact);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches a row's views so that recycled rows skip findViewById.
     */
    static final class ContactHolder {
        private TextView catalogText;// 联系人所在组名称
        private ImageView iconImage;// 联系人图标
        private TextView nameText, classText;// 联系人名称---- 联系人班级称号
        private TextView countText;// 联系人数量
    }


    @Override
    public Object[] getSections() {
        return null;
    }

}
