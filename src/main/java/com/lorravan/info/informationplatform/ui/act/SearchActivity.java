/*
 * Runs the search screen: a keyword typed in the title bar, or tapped from the hot or history
 * tags, is saved to the local search_record table and passed to SearchResultActivity. initData
 * opens SearchSqliteOpenHelper, loads the history and requests the hot words. showTags renders
 * both lists and hides a section when its list is empty. Every search rewrites the history so the
 * word moves to the front, and the clear link deletes all rows.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.db.SearchSqliteOpenHelper;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：标题栏输入关键字，下方为热门搜索和搜索历史，搜索结果在SearchResultActivity
 */
public class SearchActivity extends BaseActivity {
    private static final String TAG = "SearchActivity";
    private EditText et_search;
    private TagFlowLayout id_flowlayout_hot_search, id_flowlayout_history_search;
    private LinearLayout ll_hot_search, ll_history_search;
    private TextView tv_clear_search;
    /**
     * These lists are reused: they are cleared and refilled in place, then passed to showTags
     * again, which builds a new TagAdapter each time.
     */
    private List<String> hots = new ArrayList<>();
    private List<String> histories = new ArrayList<>();
    private SearchSqliteOpenHelper helper;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleTextView().setVisibility(View.GONE);
        et_search = getTitleEditText();
        et_search.setVisibility(View.VISIBLE);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        getRightButtonText().setText("搜索");
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(et_search.getText().toString().trim());
            }
        });

        id_flowlayout_hot_search = (TagFlowLayout) findViewById(R.id.id_flowlayout_hot_search);
        id_flowlayout_history_search = (TagFlowLayout) findViewById(R.id.id_flowlayout_history_search);
        ll_hot_search = (LinearLayout) findViewById(R.id.ll_hot_search);
        ll_history_search = (LinearLayout) findViewById(R.id.ll_history_search);
        tv_clear_search = (TextView) findViewById(R.id.tv_clear_search);
        tv_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null where clause deletes every row, and queryHistory then empties the list
                // and hides the history section.
                helper.getWritableDatabase().delete("search_record", null, null);
                queryHistory();
            }
        });
    }

    @Override
    protected void initData() {
        helper = new SearchSqliteOpenHelper(this);
        queryHistory();
        getHotSearch();
    }

    private void getHotSearch() {
        // This GET is the only network request on the screen, so requestCall always holds it for
        // onDestroy.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_HOT_SEARCH);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        // The hot words come as a bare array of strings.
                        List<String> list = JSONArray.parseArray(s, String.class);
                        // Clearing before filling stops a repeated load from duplicating words,
                        // and a null parse leaves hots empty with the section hidden.
                        hots.clear();
                        if (list != null) {
                            hots.addAll(list);
                        }
                        showTags(id_flowlayout_hot_search, ll_hot_search, hots);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) LogUtils.e(TAG, "获取热门搜索失败");
            }
        });
    }

    /**
     * Newest first; a repeated word keeps only its latest row (see saveHistory).
     */
    private void queryHistory() {
        histories.clear();
        // Only the name column is selected, so index 0 below refers to it.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select name from search_record order by id desc", null);
        while (cursor.moveToNext()) {
            histories.add(cursor.getString(0));
        }
        // The cursor is closed before showTags so that each query releases it.
        cursor.close();
        showTags(id_flowlayout_history_search, ll_history_search, histories);
    }

    private void saveHistory(String keyword) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting any earlier row for the same word keeps one row per word. For example, with
        // history [b, a], searching a deletes a and inserts it again, giving [a, b].
        db.delete("search_record", "name=?", new String[]{keyword});
        ContentValues values = new ContentValues();
        values.put("name", keyword);
        db.insert("search_record", null, values);
    }

    private void showTags(final TagFlowLayout flowLayout, LinearLayout section, final List<String> words) {
        // A section with no words is hidden completely instead of showing an empty title.
        section.setVisibility(words.size() == 0 ? View.GONE : View.VISIBLE);
        flowLayout.setAdapter(new TagAdapter<String>(words) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The flow layout is given as parent with attachToRoot false, so the tag gets its
                // layout params but the TagAdapter still adds the view itself.
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_flow_layout, flowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes the same list that was passed to this adapter, so the word
                // matches the tapped tag.
                String word = words.get(position);
                et_search.setText(word);
                // Fills the box first so that the tapped word stays visible; search then records
                // it and rebuilds the history tags.
                search(word);
                return true;
            }
        });
    }

    private void search(String keyword) {
        // Both the search button and the keyboard pass trimmed text, so blank input stops here and
        // is not saved.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast("请输入关键字");
            return;
        }
        // Saving and then re-querying means the history shown on return already lists this word
        // first.
        saveHistory(keyword);
        queryHistory();
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
        if (helper != null) {
            // Closes the database helper opened in initData.
            helper.close();
        }
    }
}
