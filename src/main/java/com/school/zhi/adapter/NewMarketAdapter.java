/*
 * Shows market goods in a list using the new_market_item layout, with image, name and price for
 * each MarketBean. Rows are recycled through a view holder, Glide loads the image with the default
 * avatar as placeholder and error picture, and tapping a row opens MarketDetailsActivity with the
 * bean under "marketBean". Every element of the untyped goods list is cast to MarketBean when
 * bound.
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

public class NewMarketAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Untyped list; any element that is not a MarketBean fails the cast in getView.
	 */
	private List goods;
	private LayoutInflater inflater;

	public NewMarketAdapter(Context context, List goods) {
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
		// The row position is used as the item id.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		NewMarketViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new NewMarketViewHolder();
			// The inflater comes from the constructor's context and child views are cached on
			// first inflation.
			convertView = inflater.inflate(R.layout.new_market_item, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.good_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.good_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.good_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewMarketViewHolder) convertView.getTag();

		}
		final MarketBean bean = (MarketBean) goods.get(pos);
		// A placeholder is set for loading and errors, so a recycled row does not briefly show
		// another item's image.
		Glide.with(context).load(bean.getGoodsurl()).fitCenter().placeholder(R.drawable.em_default_avatar).error(R.drawable.em_default_avatar).into(viewHolder.icon);
		viewHolder.name.setText(bean.getGoodsname());
		// Prefixes the price with the yuan sign, e.g. 30 becomes "￥30".
		viewHolder.price.setText("￥" + bean.getPrice());
		// Replaced on each bind so the click opens the bean currently shown in this row.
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

	private class NewMarketViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView price;
	}

}
