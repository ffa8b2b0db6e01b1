/*
 * Shows one second-hand item's details, filled from one of three serialized beans chosen by the
 * "isfromtype" intent extra. The bottom button either opens a chat with the seller or sends a
 * "mark as sold" request. onCreate reads the extra into isFromType and calls the matching fill
 * method. contactHi later reads the same field to pick its action, so both rely on the same bean
 * field having been filled. Each fill method writes into views bound by findViews, so findViews
 * has to run before any of them.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.school.zhi.R;
import com.school.zhi.domain.MarketBean;
import com.school.zhi.domain.MyGoodsListBean;
import com.school.zhi.domain.QueryVagueGoodBean;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.ChatActivity;
import com.school.zhi.ui.base.BaseActivity;

import java.util.Map;

import org.json.JSONObject;

public class MarketDetailsActivity extends BaseActivity {

    ImageView icon;
    TextView name;
    TextView msg;
    TextView price;
    TextView nowPrice;
    TextView sellerView;
    TextView isSale;
    /**
     * Only one of marketBean, listBean and retMsgBean is set per screen, according to isFromType;
     * the other two stay null.
     */
    MarketBean marketBean;
    MyGoodsListBean.ListBean listBean;
    private QueryVagueGoodBean.RetMsgBean retMsgBean;
    private Button button;
    /**
     * Replaced in onCreate by the intent extra, which may be null. Any value other than "2" or
     * "3", null included, selects the MarketBean path.
     */
    private String isFromType = "1";

    private void fillFromListBean() {
        // Reads the same "marketBean" key as fillFromMarketBean but casts it to a different class,
        // so a caller passing "3" must put a ListBean under that key.
        listBean = (MyGoodsListBean.ListBean) getIntent().getSerializableExtra("marketBean");
        Glide.with(this).load(listBean.getGoodsurl())
                .placeholder(R.drawable.em_default_avatar).error(R.drawable.em_default_avatar).into(icon);
        name.setText(listBean.getGoodsname());
        msg.setText(listBean.getGoodsmsg());
        price.setText("￥" + listBean.getPrice());
        // Strikes through the original price so it reads as the old price beside nowPrice.
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        nowPrice.setText("￥" + listBean.getNowprice());
        sellerView.setText(listBean.getUserid());
        // An issale of 1 shows the sold label; any other value shows the unsold label.
        isSale.setText(listBean.getIssale() == 1 ? "已售" : "未售");
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean != null)
                    showBigImage(listBean.getGoodsurl());
            }
        });
        // The checks run in order. A pass value of 0 or 2 hides the button whatever the sale
        // state, and only otherwise does an issale of 1 hide it. For example, pass 1 with issale 0
        // leaves the sell button visible. Appending "" turns pass and issale into strings whatever
        // their declared type.
        button.setText("我已出售");
        if (TextUtils.equals(listBean.getPass() + "", "0")) {
            button.setClickable(false);
            button.setBackgroundResource(R.color.btn_gray_normal);
            button.setVisibility(View.GONE);
        } else if (TextUtils.equals(listBean.getPass() + "", "2")) {
            button.setClickable(false);
            button.setVisibility(View.GONE);
            button.setBackgroundResource(R.color.btn_gray_normal);
        } else if (TextUtils.equals(listBean.getIssale() + "", "1")) {
            button.setVisibility(View.GONE);
        }
    }

    private void fillFromRetMsgBean() {
        // Uses its own "retmsgbean" key. The seller id shown below is also the chat target used by
        // contactHi on this path.
        retMsgBean = (QueryVagueGoodBean.RetMsgBean) getIntent().getSerializableExtra("retmsgbean");
        Glide.with(this).load(retMsgBean.getGoodsurl())
                .placeholder(R.drawable.em_default_avatar).error(R.drawable.em_default_avatar).into(icon);
        Log.d("image", retMsgBean.getGoodsurl());
        name.setText(retMsgBean.getGoodsname());
        msg.setText(retMsgBean.getGoodsmsg());
        price.setText("￥" + retMsgBean.getPrice());
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        nowPrice.setText("￥" + retMsgBean.getNowprice());
        sellerView.setText(retMsgBean.getUserid());
        isSale.setText(retMsgBean.getIssale() == 1 ? "已售" : "未售");
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retMsgBean != null)
                    showBigImage(retMsgBean.getGoodsurl());
            }
        });
    }

    /**
     * Posts the listing's goods id so the server records it as sold. It is only reached from
     * contactHi on the "3" path, where listBean has been filled.
     */
    private void sellGoods() {
        VolleyRequests.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/backStageSign/signNumber?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                // listBean is non-null here because sellGoods is only called when isFromType is
                // "3".
                locationParams.put("id", listBean.getGoodsid());
                return locationParams;
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A retCode of "0" counts as success. The views are not refilled, so the sale
                    // label keeps its old text while the screen stays open.
                    if (jsonObject.getString("retCode").equals("0")) {
                        Toast.makeText(MarketDetailsActivity.this, "出售成功", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(MarketDetailsActivity.this, "出售失败,请稍后再试", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Reached when the body is not JSON or has no retCode; no toast is shown then.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are ignored here, so the user sees no message.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    public void findViews() {
        icon = (ImageView) findViewById(R.id.good_icon);
        name = (TextView) findViewById(R.id.good_name);
        msg = (TextView) findViewById(R.id.good_msg);
        price = (TextView) findViewById(R.id.good_price);
        nowPrice = (TextView) findViewById(R.id.good_nowprice);
        sellerView = (TextView) findViewById(R.id.good_user);
        isSale = (TextView) findViewById(R.id.good_issale);
        button = (Button) findViewById(R.id.good_button);
    }

    public void initToolbar() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("商品详情");
        activityHelper.showBackButton();
    }

    public void fillFromMarketBean() {
        // Default path, also taken when the "isfromtype" extra is absent.
        marketBean = (MarketBean) getIntent().getSerializableExtra("marketBean");
        Glide.with(this).load(marketBean.getGoodsurl())
                .placeholder(R.drawable.em_default_avatar).error(R.drawable.em_default_avatar).into(icon);
        name.setText(marketBean.getGoodsname());
        msg.setText(marketBean.getGoodsmsg());
        price.setText("￥" + marketBean.getPrice());
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        nowPrice.setText("￥" + marketBean.getNowprice());
        sellerView.setText(marketBean.getUserid());
        isSale.setText(marketBean.getIssale() == 1 ? "已售" : "未售");
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marketBean != null)
                    showBigImage(marketBean.getGoodsurl());
            }
        });
    }

    /**
     * Picks its action from isFromType. "3" sends the sold request, "2" opens a chat with
     * retMsgBean's user id, and anything else opens a chat with marketBean's user id. Each branch
     * relies on the bean that onCreate filled for the same value.
     */
    public void contactHi(View view) {
        if (TextUtils.equals(isFromType, "3")) {
            sellGoods();
        } else if (TextUtils.equals(isFromType, "2")) {
            Toast.makeText(this, retMsgBean.getUserid().toString() + " 聊天", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ChatActivity.class);
            // ChatActivity receives the seller id under the "userId" key.
            intent.putExtra("userId", retMsgBean.getUserid());
            startActivity(intent);
        } else {
            Toast.makeText(this, marketBean.getUserid().toString() + " 聊天", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", marketBean.getUserid());
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before initToolbar and findViews, which look up views in this layout.
        setContentView(R.layout.activity_applystu_market_detailds);
        initToolbar();
        findViews();
        // Overwrites the default "1". The value decides both which fill method runs here and what
        // contactHi does later.
        isFromType = getIntent().getStringExtra("isfromtype");
        if (TextUtils.equals(isFromType, "2")) {
            fillFromRetMsgBean();
        } else if (TextUtils.equals(isFromType, "3")) {
            fillFromListBean();
        }
        else
            fillFromMarketBean();
    }
}
