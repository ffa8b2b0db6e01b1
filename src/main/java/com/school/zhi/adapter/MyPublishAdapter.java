/*
 * Lists the goods the user has published, each row showing picture, name, description, category,
 * price and a status badge. The category and badge are derived from the item's type, pass and
 * issale fields, and tapping a row opens MarketDetailsActivity with the item, a source flag and
 * its price. The inflating context is taken from the parent view, so the adapter needs nothing but
 * the list.
 */
package com.school.zhi.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.school.zhi.R;
import com.school.zhi.domain.MyGoodsListBean;
import com.school.zhi.ui.apply.student.MarketDetailsActivity;

import java.util.List;

public class MyPublishAdapter extends BaseAdapter {

	/**
	 * Read by position on every bind and click; each row reads its item from this list when drawn
	 * and again when tapped.
	 */
	private List<MyGoodsListBean.ListBean> goods;

	public MyPublishAdapter(List<MyGoodsListBean.ListBean> goods) {
		this.goods = goods;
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
		return pos;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		MyPublishViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MyPublishViewHolder();
			// Uses the parent's context since the adapter holds none of its own.
			convertView = View.inflate(parent.getContext(), R.layout.item_market_mypublish_list, null);
			viewHolder.picture = (ImageView) convertView.findViewById(R.id.pic);
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.item_content);
			viewHolder.location = (TextView) convertView.findViewById(R.id.location);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.backStatus = (TextView) convertView.findViewById(R.id.is_back);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyPublishViewHolder) convertView.getTag();
		}
		// The type code picks the category label: "1" books, "2" digital, and anything else, null
		// included, other. TextUtils.equals tolerates a null type.
		if (TextUtils.equals(goods.get(position).getType(), "1")) {
			viewHolder.location.setText("种类：图书");
		} else if (TextUtils.equals(goods.get(position).getType(), "2")) {
			viewHolder.location.setText("种类：数码");
		}else{
			viewHolder.location.setText("种类：其他");
		}
		// The price goes into the view named time, shown with a "价格：￥" prefix.
		viewHolder.time.setText("价格：￥"+goods.get(position).getPrice());
		Glide.with(parent.getContext())
		.load(goods.get(position).getGoodsurl())
		.centerCrop()
		.placeholder(R.drawable.em_default_avatar)
		.error(R.drawable.em_default_avatar)
		.into(viewHolder.picture);
		viewHolder.title.setText(goods.get(position).getGoodsname());
		viewHolder.content.setText(goods.get(position).getGoodsmsg());
		
		// Review state wins over sale state: pass "0" (not reviewed) or "2" (rejected) decides the
		// badge before issale is checked. For pass 1 and issale 0 the badge reads "未出售". Both
		// values are turned into text by concatenation before the comparison.
		if (TextUtils.equals(goods.get(position).getPass() + "", "0")) {
			viewHolder.backStatus.setText("未审核");
			viewHolder.backStatus.setBackgroundResource(R.drawable.lost_goods_lost_weishenhe);
		}else if(TextUtils.equals(goods.get(position).getPass() + "", "2")){
			viewHolder.backStatus.setText("未通过审核");
			viewHolder.backStatus.setBackgroundResource(R.drawable.lost_goods_lost_weishenhe);
		} else if (TextUtils.equals(goods.get(position).getIssale() + "", "0")) {
			viewHolder.backStatus.setText("未出售");
			viewHolder.backStatus.setBackgroundResource(R.drawable.lost_goods_lost_weishenhe);
		} else {
			viewHolder.backStatus.setText("已出售");
			viewHolder.backStatus.setBackgroundResource(R.drawable.lost_goods_selecter);
		}
		// The item is read again from the list at tap time using the captured position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(), MarketDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("marketBean", goods.get(position));
				// The item is sent as "marketBean", together with "isfromtype" set to "3" and the
				// price as a separate "Price" extra.
				intent.putExtra("isfromtype", "3");
				intent.putExtra("Price", goods.get(position).getPrice());
				intent.putExtras(bundle);
				parent.getContext().startActivity(intent);
				
			}
		});
		return convertView;
	}

	private class MyPublishViewHolder {
		private ImageView picture;
		private TextView title;
		private TextView content;
		private TextView location;
		private TextView time;
		private TextView backStatus;
	}

}
