/*
 * Shows the results of a goods search, one row per entry in the result's getRetMsg list, with
 * image, name and price. Rows reuse a view holder, and each bind loads the image with Glide and
 * sets a click listener. Tapping opens MarketDetailsActivity with the entry under "retmsgbean" and
 * "isfromtype" set to "2", a different key and flag from the plain market list.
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
import com.school.zhi.domain.QueryVagueGoodBean;
import com.school.zhi.ui.apply.student.MarketDetailsActivity;

public class QueryGoodAdapter extends BaseAdapter {

    private Context          context;
    /**
     * The whole search result is kept, and the count, items and clicks all read its getRetMsg list
     * when they run.
     */
    private QueryVagueGoodBean result;
    private LayoutInflater   inflater;

    public QueryGoodAdapter(Context context, QueryVagueGoodBean gSearchBean) {
        this.context = context;
        this.result = gSearchBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the current size of the result list.
        return result.getRetMsg().size();
    }

    @Override
    public Object getItem(int pos) {
        return result.getRetMsg().get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position is used as the item id.
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        QueryGoodViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new QueryGoodViewHolder();
            // Uses the same row layout as the plain market list but its own holder class.
            convertView = inflater.inflate(R.layout.market_list_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.good_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.good_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.good_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QueryGoodViewHolder) convertView.getTag();

        }

        // The default avatar fills the image while loading and when loading fails.
        Glide.with(context).load(result.getRetMsg().get(pos).getGoodsurl())
        		.fitCenter()
        		.placeholder(R.drawable.em_default_avatar)
        		.error(R.drawable.em_default_avatar)
				.into(viewHolder.icon);
        viewHolder.name.setText(result.getRetMsg().get(pos).getGoodsname());
        // String.valueOf turns the price into text for the yuan sign prefix, e.g. 8 shows as "￥8".
        viewHolder.price.setText("￥" + String.valueOf(result.getRetMsg().get(pos).getPrice()));
        // The final position is captured, and the entry is read from the result at click time, not
        // at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MarketDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("retmsgbean", result.getRetMsg().get(pos));
                intent.putExtras(bundle);
                // The "2" flag goes along with the entry so the details screen knows the request
                // came from the search list.
                intent.putExtra("isfromtype", "2");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class QueryGoodViewHolder {
        private ImageView icon;
        private TextView  name;
        private TextView  price;
    }

}
