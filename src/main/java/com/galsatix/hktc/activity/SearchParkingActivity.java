/*
 * Lets the user pick a car park by name. initData sends one nearby-park query, and its response
 * fills mAllParks on the UI thread and calls filter. filter copies the parks whose names match
 * into mFoundParks, which is the list the adapter shows. Every text change reruns filter, so text
 * typed before the response arrives shows nothing until the list loads. A tapped row is returned
 * through setResult and the page closes. Speech input only fills the search box, which triggers
 * the same filter.
 */
package com.galsatix.hktc.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.BaseJSGoodActivity;
import com.galsatix.hktc.adapter.ParkingAdapter;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.ParkingNewInfo;
import com.galsatix.hktc.callback.CommonHttpCallback;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.http.HttpUtils;
import com.galsatix.hktc.util.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 车场搜索：查询当前位置周边的车场，列出名称含所输入文字的车场；选中一行后返回其
 * latitude、longtitude、parktype、name（RESULT_OK）。带isSpeechRecognition时先用系统语音识别输入。
 */
public class SearchParkingActivity extends BaseJSGoodActivity {
    /**
     * Request code for the speech recognizer, checked in onActivityResult.
     */
    private static final int CODE_SPEECH = 1;
    private EditText mEtSearch;
    private ParkingAdapter mAdapter;
    /** 周边全部车场 */
    private List<ParkingNewInfo> mAllParks = new ArrayList<>();
    /** 名称匹配的车场，即列表显示的内容 */
    private final ArrayList<ParkingNewInfo> mFoundParks = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_search_parking);
        mEtSearch = (EditText) findViewById(R.id.et_search_parking);
        ListView listView = (ListView) findViewById(R.id.lv_search_parking);
        // The adapter is given mFoundParks itself, which is why filter refills that same list
        // instead of replacing it.
        mAdapter = new ParkingAdapter(this, mFoundParks, this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mFoundParks, the list the adapter displays.
                ParkingNewInfo park = mFoundParks.get(position);
                Intent data = new Intent();
                // The casts store both coordinates as double extras, so the caller must read them
                // with getDoubleExtra.
                data.putExtra("latitude", (double) park.getParkLatitude());
                data.putExtra("longtitude", (double) park.getParkLongtitude());
                data.putExtra("parktype", park.getParkType());
                data.putExtra("name", park.getParkName());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText done for speech input.
                filter();
            }
        });
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The query starts before speech input, so the park list may already be loaded when the
        // spoken text arrives.
        queryParks();
        if (getIntent().getBooleanExtra("isSpeechRecognition", false)) {
            Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
            speech.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出车场名称");
            // On a device with no recognizer, startActivityForResult throws
            // ActivityNotFoundException. The page then shows a toast and stays usable by typing.
            try {
                startActivityForResult(speech, CODE_SPEECH);
            } catch (ActivityNotFoundException e) {
                T.showShort(this, "未找到语音识别服务，请输入车场名称");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search_cancel) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_SPEECH && resultCode == RESULT_OK && data != null) {
            ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (words != null && !words.isEmpty()) {
                // The first entry is the recognizer's top match. setText triggers filter through
                // the text watcher, and the cursor then moves to the end.
                mEtSearch.setText(words.get(0));
                mEtSearch.setSelection(mEtSearch.length());
            }
        }
    }

    /** 以保存的当前位置查询周边车场 */
    private void queryParks() {
        GlobalApplication app = (GlobalApplication) getApplicationContext();
        try {
            JSONObject json = new JSONObject();
            json.put("appVersion", "jstc.v3.0.0");
            json.put("clientId", app.getClientId());
            json.put("deviceType", "1");
            // Longitude comes first, then latitude. For example, longitude 113.9 and latitude 22.5
            // give "113.9,22.5".
            json.put("gps", app.getLocationLongtitude() + "," + app.getLocationLatitude());
            json.put("range", "50000");
            json.put("parkType", "");
            json.put("topAccount", "1");
            HttpUtils.sendHttpRequest(Constants.QUERY_PARKING_LIST, json.toString(), new CommonHttpCallback(this) {
                @Override
                public void onFailure(Call call, IOException e) {
                    // okhttp callbacks run off the main thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(() -> T.showShort(SearchParkingActivity.this, "网络异常，请稍后重试"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    // The body is read here, before posting to the UI thread, because an okhttp
                    // body can be consumed only once and reading it is I/O.
                    final String body = response.body().string();
                    runOnUiThread(() -> {
                        try {
                            // Expected shape: {"data":{"queryParkListBeanList":[...]}}. The array
                            // is taken out as text and parsed by Gson into ParkingNewInfo objects.
                            String list = new JSONObject(body).getJSONObject("data").getString("queryParkListBeanList");
                            mAllParks = new Gson().fromJson(list, new TypeToken<List<ParkingNewInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            // Any parse failure empties the list instead of keeping older parks.
                            mAllParks = new ArrayList<>();
                        }
                        // Filtering after the load applies whatever the user has already typed.
                        filter();
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 列出名称含所输入文字的车场（空输入不列出） */
    private void filter() {
        // The input is trimmed, so text of only spaces counts as empty and lists nothing.
        String words = mEtSearch.getText().toString().trim();
        mFoundParks.clear();
        for (ParkingNewInfo park : mAllParks) {
            // A case-sensitive substring match: typing 中心 lists every park whose name contains 中心.
            // Parks with a null name never match.
            if (!words.isEmpty() && park.getParkName() != null && park.getParkName().contains(words)) {
                mFoundParks.add(park);
            }
        }
        // The adapter already holds mFoundParks, so this call mainly refreshes the list view.
        mAdapter.setParkingList(mFoundParks);
    }
}
