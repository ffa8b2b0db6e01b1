/*
 * Lists jobs fetched from the server and opens a detail screen for the tapped one. onCreate sets
 * up the title bar, the list and the empty-state image. getData then shows a loading indicator and
 * posts device and location parameters through Volley. A reply whose retCode is "0" is parsed into
 * a FindJobBean kept in a field, and when its retMsg list is non-empty the list is shown through a
 * FindJobAdapter and the empty image is hidden. Item taps pass the matching list element to
 * FindJobDetailActivity.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.school.zhi.R;
import com.school.zhi.adapter.FindJobAdapter;
import com.school.zhi.domain.FindJobBean;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.GsonUtils;

import java.util.Map;

import org.json.JSONObject;

public class FindJobActivity extends BaseActivity {

    /**
     * Holds the last parsed reply; its retMsg list backs the adapter, so click positions index the
     * same list.
     */
    private FindJobBean findJobBean;
    private ListView lv_job;
    private ImageView iv_none;

    private void getData() {
        showLoading();
        VolleyRequests.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/findjoblist.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);

            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                return locationParams;
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The loading indicator is closed on every reply before parsing, so a bad body
                // does not leave it showing.
                dismissProgressDialog();
                try {
                    //初始化数据
                    JSONObject mJsonObject = new JSONObject((String) response);
                    Log.d("findJobBean", (String) response);
                    // This endpoint signals success with "0". Any other code, a null bean or an
                    // empty list leaves the list and empty-image visibility as the layout set
                    // them.
                    if (mJsonObject.getString("retCode").equals("0")) {
                        findJobBean = GsonUtils.fromJson((String) response, FindJobBean.class);
                        if (findJobBean != null && findJobBean.getRetMsg().size() > 0) {
                            Log.d("findJobBean", findJobBean.getRetMsg().size() + "LLL");
                            lv_job.setVisibility(View.VISIBLE);
                            iv_none.setVisibility(View.GONE);
                            lv_job.setAdapter(new FindJobAdapter(findJobBean.getRetMsg()));
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("findJobBean", "访问错误");
                // A network failure only logs and closes the loading indicator, so the list state
                // is unchanged.
                dismissProgressDialog();
            }
        });

    }


    private void initView() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("找工作");
        activityHelper.showBackButton();
        lv_job = (ListView) findViewById(R.id.lv_job);
        lv_job.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FindJobActivity.this, FindJobDetailActivity.class);
                Bundle bundle = new Bundle();
                // The element is sent as a Serializable extra under "findJobBean", the key
                // FindJobDetailActivity reads back.
                bundle.putSerializable("findJobBean", findJobBean.getRetMsg().get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        iv_none = (ImageView) findViewById(R.id.iv_none);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_job);
        initView();
        getData();
    }

}
