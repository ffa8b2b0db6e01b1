/*
 * Shows a market screen with three grids, each filled with up to four goods of one category, plus
 * a keyword search, a category picker and a publish button. onCreate wires the views and
 * listeners, then starts a chain of requests: category 1, then 2, then 3, then the list of goods
 * types. Each handler in the chain starts the next request when its own request succeeds, when the
 * server returns a retCode other than "00", and when handleResponse rejects the response. Grid
 * adapters are built on the UI thread from the bean lists. The type names gathered at the end feed
 * the category popup, while search and the more handlers open MarketActivity with a "type" extra.
 */
package com.school.zhi.ui.apply.student;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.school.zhi.R;
import com.school.zhi.adapter.NewMarketAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.GoodsTypes;
import com.school.zhi.domain.MarketBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.MarketParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.view.ContentPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集市列表
 */
@SuppressLint("NewApi")
public class NewMarket extends BaseActivity {

    /**
     * Grids gv1, gv2 and gv3 show categories 1, 2 and 3; each is paired with the adapter and bean
     * list of the same rank.
     */
    GridView firstGrid;
    GridView secondGrid;
    GridView thirdGrid;
    private NewMarketAdapter firstAdapter, secondAdapter, thirdAdapter;
    private List<MarketBean> firstBeans, secondBeans, thirdBeans;
    private EditText searchBox;
    private TextView publishButton;
    /**
     * Filled by loadGoodsTypes in the same order as goodsTypes.getRetMsg(), so a popup position
     * also indexes the matching type entry; it stays empty until that last request of the chain
     * succeeds.
     */
    private List<String> typeNames;
    /**
     * Set only by loadGoodsTypes; the popup reads typeid from it by the selected position.
     */
    private GoodsTypes goodsTypes;
    private Boolean enabled = true;
    /**
     * One animation object is shared by every click of the publish button.
     */
    private RotateAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_market);
        // The root layout is handed to the helper before the title and back button are set on it.
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("集市列表");
        activityHelper.showBackButton();

        //初始化
        firstGrid = (GridView) findViewById(R.id.gv1);
        secondGrid = (GridView) findViewById(R.id.gv2);
        thirdGrid = (GridView) findViewById(R.id.gv3);
        searchBox = (EditText) findViewById(R.id.et_search);
        // The title bar's right-hand view is reused as the publish button: its text is cleared,
        // its background becomes the publish drawable, and setRightVisibility then shows it.
        publishButton = (TextView) findViewById(R.id.right_image);
        publishButton.setText("");
        publishButton.setBackground(getResources().getDrawable(R.drawable.market_publish));
        activityHelper.setRightVisibility(View.VISIBLE);
        // A pivot of 0.5 relative to the view itself on both axes turns the button about its own
        // centre, one full turn from 0 to 360 degrees.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        // Keeps the end state after the animation; at 360 degrees that looks the same as the
        // start.
        rotateAnimation.setFillAfter(true);

        // 分类列表
        TextView sortList = (TextView) findViewById(R.id.sort_list);
        sortList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is still empty until the type request at the end of the load chain has
                // filled it, so an early tap only shows a toast.
                if (typeNames == null || typeNames.size() == 0) {
                    showToast("暂时没有可选类型");
                } else {
                    ContentPopupWindow popupWindow = new ContentPopupWindow(NewMarket.this);
                    popupWindow.showList(typeNames, "请选择类型", new ContentPopupWindow.ItemSelectListener() {
                        @Override
                        public void onItemSelected(String s, int position) {
                            Intent intent = new Intent(NewMarket.this, MarketActivity.class);
                            // The position is valid for goodsTypes because typeNames was built
                            // from it in the same order. The server typeid is passed, whereas
                            // more1 to more3 pass the literal strings "1" to "3".
                            intent.putExtra("type", goodsTypes.getRetMsg().get(position).getTypeid());
                            Log.d("initPopuptWindow", (position + 1) + "UUUUUUU");
                            startActivity(intent);
                        }
                    });

                }

            }
        });
        // 发布按钮
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sets a new listener on the shared animation, replacing the previous
                // one, so only one navigation is tied to the animation.
                publishButton.setAnimation(rotateAnimation);

                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.d("animation", "开始");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The publish list opens only when the 500 ms turn has finished, not at
                        // the moment of the click.
                        startActivity(new Intent(NewMarket.this,
                                MarketPublishList.class));
                        animation.cancel();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                publishButton.startAnimation(rotateAnimation);
            }
        });

        // 初始化商品列表beans
        firstBeans = new ArrayList<>();
        secondBeans = new ArrayList<>();
        thirdBeans = new ArrayList<>();

        // 搜索
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other editor actions do
                // nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    searchGoods(searchBox.getText().toString());
                }
                // Returning false leaves the event unconsumed, so the default handling of the
                // action still runs.
                return false;
            }
        });


        // Must be created before the chain started below reaches loadGoodsTypes, which appends to
        // it.
        typeNames = new ArrayList<>();
        // Starts the sequential chain: category 1, 2, 3, then the goods types.
        loadTypeOneGoods();
    }

    /**
     * 加载以类别为1的商品
     */

    // 组装请求并发送
    // 调用handleResponse来处理通用错误
    // 对于正确的返回处理细节自行处理

    private void loadTypeOneGoods() {

        // Device info goes in the query params, and the form carries the location params plus
        // userId, offset 1, type 1 and pageSize 4.
        FormRequest formRequest = new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/goodsList.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("offset", "1");
                locationParams.put("type", "1");
                locationParams.put("pageSize", "4");

                return locationParams;
            }
        };
        dataManager.sendRequest(formRequest, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String resposneString) {
                // handleResponse deals with the common errors; on false the else branch still
                // moves on to category 2.
                if (handleResponse(response)) {
                    try {
                        // 正确返回解析Json
                        JSONObject jsonObject = new JSONObject(resposneString);
                        // A server-level failure shows retMsg as a toast and still continues with
                        // category 2.
                        if (!jsonObject.getString("retCode").equals("00")) {
                            showToast(jsonObject.getString("retMsg"));
                            loadTypeTwoGoods();
                        } else {
                            Log.d("newnew", resposneString);

                            // 解析后，更新UI需要在主线程中处理

                            JSONArray array = jsonObject.getJSONArray("retMsg");
                            for (int i = 0; i < array.length(); i++) {
                                // Only indices 0 to 3 are parsed, so at most four beans are added,
                                // matching pageSize 4; for an array of six items, only the first
                                // four reach firstBeans.
                                if (i <= 3) {
                                    MarketBean goods = MarketParser.parse((JSONObject) array.get(i));
                                    firstBeans.add(goods);
                                }

                                // 以对象的方式集合，定义MarketParser去解析所有的对象到你的bean里

                            }
                            // The adapter is created and set on the UI thread. The next request is
                            // started inside this runnable, so grid 1 is set before the category 2
                            // request is sent.
                            NewMarket.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    firstAdapter = new NewMarketAdapter(NewMarket.this, firstBeans);
                                    firstGrid.setAdapter(firstAdapter);
                                    // 顺序加载，确保各类别按顺序请求
                                    loadTypeTwoGoods();
                                }
                            });
                        }

                    } catch (Exception e) {
                        // A JSON or parse error is only logged, and this branch starts no further
                        // request.
                        e.printStackTrace();
                    }
                } else {
                    loadTypeTwoGoods(); // 本类别请求失败也继续加载下一类别
                }
            }

        });

    }

    /**
     * 按关键字搜索商品
     */
    private void searchGoods(final String keyword) {

        // Sends the typed keyword as "keywords" together with userId and the location params.
        FormRequest formRequest = new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/queryVagueGoods.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("keywords", keyword);
                return locationParams;
            }
        };
        dataManager.sendRequest(formRequest, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String resposneString) {
                // When handleResponse rejects the response, nothing further happens for this
                // search.
                if (handleResponse(response)) {
                    try {
                        // 正确返回解析Json
                        JSONObject jsonObject = new JSONObject(resposneString);
                        if (!jsonObject.getString("retCode").equals("00")) {
                            // The toast is posted to the UI thread because this callback may run
                            // off it.
                            NewMarket.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(NewMarket.this, "暂无此商品", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {

                            // On success the raw response is not parsed here; the whole string
                            // goes to MarketActivity as "Goodsjson", with type "queryVagueGoods"
                            // marking the search case.
                            Intent intent = new Intent(NewMarket.this, MarketActivity.class);
                            intent.putExtra("type", "queryVagueGoods");
                            intent.putExtra("Goodsjson",resposneString);
                            startActivity(intent);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

    }


    /**
     * 加载以类别为2的商品
     */
    private void loadTypeTwoGoods() {
        // Same request and handling as loadTypeOneGoods, but with type 2; it fills secondBeans and
        // secondGrid and then continues with category 3.
        FormRequest formRequest = new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/goodsList.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("offset", "1");
                locationParams.put("type", "2");
                locationParams.put("pageSize", "4");

                return locationParams;
            }
        };
        dataManager.sendRequest(formRequest, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String resposneString) {
                if (handleResponse(response)) {
                    try {
                        // 正确返回解析Json
                        JSONObject jsonObject = new JSONObject(resposneString);
                        if (!jsonObject.getString("retCode").equals("00")) {
                            showToast(jsonObject.getString("retMsg"));
                            loadTypeThreeGoods();
                        } else {

                            // 解析后，更新UI需要在主线程中处理
                            JSONArray array = jsonObject.getJSONArray("retMsg");
                            for (int i = 0; i < array.length(); i++) {
                                // At most four items, indices 0 to 3, are kept for this grid.
                                if (i <= 3) {
                                    MarketBean goods = MarketParser.parse((JSONObject) array.get(i));
                                    secondBeans.add(goods);
                                }

                                // 以对象的方式集合，定义MarketParser去解析所有的对象到你的bean里

                            }

                            // Grid 2 is set before the category 3 request is started.
                            NewMarket.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    secondAdapter = new NewMarketAdapter(NewMarket.this, secondBeans);
                                    secondGrid.setAdapter(secondAdapter);
                                    loadTypeThreeGoods();
                                }
                            });


                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadTypeThreeGoods(); // 本类别请求失败也继续加载下一类别
                }
            }

        });

    }

    /**
     * 加载以类别为3的商品
     */
    private void loadTypeThreeGoods() {
        // Same request as the other categories with type 3; every outcome except an exception ends
        // the goods part of the chain by calling loadGoodsTypes.
        FormRequest formRequest = new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/goodsList.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("offset", "1");
                locationParams.put("type", "3");
                locationParams.put("pageSize", "4");

                return locationParams;
            }
        };
        dataManager.sendRequest(formRequest, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String resposneString) {
                if (handleResponse(response)) {
                    try {
                        // 正确返回解析Json
                        JSONObject jsonObject = new JSONObject(resposneString);
                        if (!jsonObject.getString("retCode").equals("00")) {
                            showToast(jsonObject.getString("retMsg"));
                            loadGoodsTypes();
                        } else {
                            // 解析后，更新UI需要在主线程中处理

                            JSONArray array = jsonObject.getJSONArray("retMsg");
                            for (int i = 0; i < array.length(); i++) {
                                if (i <= 3) {
                                    MarketBean goods = MarketParser.parse((JSONObject) array.get(i));
                                    thirdBeans.add(goods);
                                }

                                // 以对象的方式集合，定义MarketParser去解析所有的对象到你的bean里

                            }

                            // Grid 3 is set before the goods types are requested.
                            NewMarket.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    thirdAdapter = new NewMarketAdapter(NewMarket.this, thirdBeans);
                                    thirdGrid.setAdapter(thirdAdapter);
                                    loadGoodsTypes();
                                }
                            });

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadGoodsTypes(); // 本类别请求失败也继续加载类别列表
                }
            }

        });

    }

    /**
     * 获得商品组类别，分组列表
     */
    private void loadGoodsTypes() {
        // Only userId and the location params are sent; no paging fields.
        FormRequest formRequest = new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/goodsType.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                return locationParams;
            }
        };

        dataManager.sendRequest(formRequest, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String responseString) {
                // The common error handling runs once, before the try block, whatever the outcome.
                boolean success = handleResponse(response);
                try {
                    if (success) {
                        // 需要将返回包解析成JSON对象
                        JSONObject json = new JSONObject(responseString);
                        String code = json.getString("retCode");
                        if (!code.equals("00")) {
                            showToast(json.getString("retMsg"));
                        } else {
                            // 集市组别
                            GoodsTypes types = new Gson().fromJson(responseString, GoodsTypes.class);
                            goodsTypes = types;
                            Log.d("market", responseString + "   " + types.getRetMsg().size());
                            // Names are appended in list order, which keeps each typeNames index
                            // equal to the goodsTypes index used by the popup.
                            for (int i = 0; i < types.getRetMsg().size();i ++){
                                typeNames.add(types.getRetMsg().get(i).getTypename());
                                Log.d("market",types.getRetMsg().get(i).getTypename());
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Has the public void (View) signature that Android requires for a handler named by a layout's
     * onClick attribute; it opens the full list for category 1.
     */
    public void more1(View view) {
        Intent intent = new Intent(NewMarket.this, MarketActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    public void more2(View view) {
        Intent intent = new Intent(NewMarket.this, MarketActivity.class);
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    public void more3(View view) {
        Intent intent = new Intent(NewMarket.this, MarketActivity.class);
        intent.putExtra("type", "3");
        startActivity(intent);
    }

}
