/*
 * Fills a grid of students, with each student_item row showing the username and a head image.
 * Glide loads the image as a bitmap and shows it cropped to a circle. Rows are reused through a
 * holder in the view's tag, and each bind sets a new click listener, so a reused row opens the
 * screen for the student it now shows.
 */
package com.school.zhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.school.zhi.R;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.apply.teacher.StudentSignDetail;

import java.util.List;

/**
 * 学生网格: a round avatar and the name per student. The list is kept, not copied, so the
 * caller refills it and calls notifyDataSetChanged. A tap opens the student's sign statistics.
 */
public class StudentAdapter extends BaseAdapter {
    private Context context;
    private List<UserBean> students;
    private LayoutInflater inflater;

    public StudentAdapter(Context context, List<UserBean> students) {
        this.context = context;
        this.students = students;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is final so that the Glide target's setResource override can reach the avatar
        // view.
        final StudentHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.student_item, null);
            holder = new StudentHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.student_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.student_name);
            convertView.setTag(holder);
        } else {
            holder = (StudentHolder) convertView.getTag();
        }
        final UserBean student = students.get(position);
        holder.name.setText(student.getUsername());
        // asBitmap makes Glide hand a Bitmap to the target. The placeholder and the error image
        // are both the default avatar, so a failed load still shows an image.
        Glide.with(context).load(student.getHeadurl()).asBitmap().centerCrop()
                .placeholder(R.drawable.em_default_avatar)
                .error(R.drawable.em_default_avatar)
                .into(new BitmapImageViewTarget(holder.avatar) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable circular =
                                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        circular.setCircular(true);
                        holder.avatar.setImageDrawable(circular);
                    }
                });
        // Setting the listener on every bind replaces the one left on a reused row. The listener
        // captures the student at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The student's id and name are passed along under the keys studentid and
                // studentName.
                Intent intent = new Intent(context, StudentSignDetail.class);
                intent.putExtra("studentid", student.getUserid());
                intent.putExtra("studentName", student.getUsername());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class StudentHolder {
        private ImageView avatar;
        private TextView name;
    }
}
