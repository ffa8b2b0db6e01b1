/*
 * Shows lost-and-found posts, each with a round image, title, description, pick-up place and date.
 * When showBackStatus is true, a badge takes its completion text and selection state from the
 * post's status fields; otherwise the badge is hidden. Tapping a row opens LostGoodsInf with the
 * LostBean passed as the extra named lost.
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
import com.school.zhi.domain.LostBean;
import com.school.zhi.ui.apply.student.LostGoodsInf;
import com.school.zhi.util.DateUtils;

import java.util.List;

/**
 * 失物招领适配器
 */

public class LostGoodsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List items;
    /**
     * Unboxed in getView, so a null value throws NullPointerException when a row is bound.
     */
    private Boolean showBackStatus;

    /**
     * The list is kept by reference, and each element must be a LostBean.
     */
    public LostGoodsAdapter(Context context, List items,Boolean showBackStatus) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.showBackStatus=showBackStatus;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so ids change when the list changes.
        return i;
    }

    /**
     * Inflates a row once and caches its views in a LostGoodsHolder via setTag; later calls rebind
     * the text, badge, image and click listener for position i.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final LostGoodsHolder holder;
        if (view == null) {
            holder = new LostGoodsHolder();
            view = inflater.inflate(R.layout.lost_good_item, null);
            holder.picture = (ImageView) view.findViewById(R.id.pic);
            holder.titleText = (TextView) view.findViewById(R.id.item_title);
            holder.contentText = (TextView) view.findViewById(R.id.item_content);
            holder.locationText = (TextView) view.findViewById(R.id.location);
            holder.timeText = (TextView) view.findViewById(R.id.time);
            holder.isBackText=(TextView)view.findViewById(R.id.is_back);
            view.setTag(holder);
        } else {
            holder = (LostGoodsHolder) view.getTag();
        }

        final LostBean lostBean=(LostBean) items.get(i);

        if(showBackStatus){//是否显示完成状态
            holder.isBackText.setVisibility(View.VISIBLE);
            // publishstatus 1 selects the badge and 2 clears it. completestatus 1 shows done and 0
            // shows not done. Any other value keeps the selection or text of the recycled view.
            if(lostBean.getPublishstatus()==1){
                holder.isBackText.setSelected(true);
            }else if(lostBean.getPublishstatus()==2){
                holder.isBackText.setSelected(false);
            }
            if(lostBean.getCompletestatus()==1){
                holder.isBackText.setText("已完成");
            }else if(lostBean.getCompletestatus()==0){
                holder.isBackText.setText("未完成");
            }
        }else{
            // Hidden explicitly on every bind rather than relying on the layout's initial
            // visibility.
            holder.isBackText.setVisibility(View.GONE);
        }
        holder.titleText.setText(lostBean.getTitle());
        holder.contentText.setText(lostBean.getLdescribe());
        holder.locationText.setText("拾取地点："+lostBean.getPlace());
        // Only the date part is shown, via formatDate, after String.valueOf converts the publish
        // time.
        holder.timeText.setText("拾获日期："+DateUtils.formatDate(String.valueOf(lostBean.getPublishtime())));
        // The images field is loaded as a single image source, centre-cropped, with the default
        // avatar as placeholder and error image. The bitmap is made circular using the resources
        // of the target view's own context.
        Glide.with(context).load(lostBean.getImages()).asBitmap().centerCrop()
                .placeholder(R.drawable.em_default_avatar)
                .error(R.drawable.em_default_avatar)
                .into(new BitmapImageViewTarget(holder.picture) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(this.view.getContext().getResources(), bitmap);
                        circularBitmapDrawable.setCircular(true);
                        holder.picture.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // A new listener per bind captures this row's bean and replaces the handler left from the
        // view's previous position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LostGoodsInf.class);
                intent.putExtra("lost",lostBean);
                context.startActivity(intent);

            }
        });
        return view;
    }

    /**
     * Child views of one row, cached in its tag.
     */
    private class LostGoodsHolder {
        private ImageView picture;
        private TextView titleText;
        private TextView contentText,locationText,timeText,isBackText;
    }
}
