/*
 * Shows market goods in a list, one row per item with an image, a name and a price. getView reuses
 * rows through a view holder, loads the picture with Glide and, on a tap, opens
 * MarketDetailsActivity with the row's MarketBean stored under "marketBean". The goods list is
 * untyped, but each element is cast to MarketBean when bound, so it must hold only that type.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.school.zhi.R;
import com.school.zhi.domain.MarketBean;
import com.school.zhi.ui.apply.student.MarketDetailsActivity;

import java.util.List;

public class MarketAdapter extends BaseAdapter {

    private Context    context;
    /**
     * An untyped list; getCount and getItem read it directly, so changes to it show after the
     * adapter is told to refresh.
     */
    private List goods;
    private LayoutInflater inflater;

    public MarketAdapter(Context context, List goods) {
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int pos) {
        return goods.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        MarketViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MarketViewHolder();
            // Inflated with a null parent, and the three child views are looked up once and kept
            // in the holder tag.
            convertView = inflater.inflate(R.layout.market_list_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.good_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.good_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.good_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MarketViewHolder) convertView.getTag();

        }
        final MarketBean bean = (MarketBean) goods.get(pos);
        // Glide shows the default avatar while loading and also when the load fails, so a recycled
        // row never keeps the previous item's picture.
        Glide.with(context).load(bean.getGoodsurl())
        		.fitCenter()
				.placeholder(R.drawable.em_default_avatar)
				.error(R.drawable.em_default_avatar)
				.into(viewHolder.icon);
        viewHolder.name.setText(bean.getGoodsname());
        // The price gets a yuan sign prefix; a price of 12.5 shows as "￥12.5".
        viewHolder.price.setText("￥" + bean.getPrice());
        // Set on each bind so a recycled row opens the item now shown, not the one it was first
        // built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MarketDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("marketBean", bean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class MarketViewHolder {
        private ImageView icon;
        private TextView  name;
        private TextView  price;
    }

}
