/*
 * Keyword search screen for lessons, with a tag list of past searches. A search starts from the
 * keyboard action or from a tap on a history tag. tofind stores the keyword in HistorySearch,
 * writes it into the edit box and calls getSearchData, which swaps the history panel for the
 * results panel when lessons come back. onStart rebuilds the history tags each time the screen
 * becomes visible, and it closes the screen when the toFAc preference is true; onDestroy resets
 * that flag to false.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.course.CourseLessonData;
import com.jallavel.dolphin.adapter.home.HistorySearch;
import com.jallavel.dolphin.adapter.home.HistorySearchAdapter;
import com.jallavel.dolphin.adapter.home.LessonData;
import com.jallavel.dolphin.adapter.home.LessonListAdapter;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.DialogUtil;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.SPUtils;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.log.JGLog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchActivity extends BaseActivity {
    /**
     * Preference key read in onStart: when true, the screen finishes as soon as it starts.
     * onDestroy writes it back to false.
     */
    public static final String toFAc = "toFAc";
    @ViewInject(R.id.edit_find)
    private EditText editFind;
    @ViewInject(R.id.img_find)
    private ImageView img_find;
    @ViewInject(R.id.iv_back)
    private RelativeLayout iv_back;
    @ViewInject(R.id.tag_history)
    private TagFlowLayout tagHistory;
    @ViewInject(R.id.t_history)
    private TextView t_history;
    @ViewInject(R.id.img_del)
    private ImageView img_del;
    @ViewInject(R.id.searchdetail)
    private TextView searchdetail;
    @ViewInject(R.id.llhistory)
    private LinearLayout llhistory;
    /**
     * Built in onStart, so tofind and the history delete clicks depend on onStart having run
     * first.
     */
    private HistorySearch search;
    /**
     * Last keyword searched. It starts empty, so onRestart skips the repeat search until a query
     * has run.
     */
    private String ketStr = "";
    private String datas;
    @ViewInject(R.id.rv_all)
    private RecyclerView rv_all;
    /**
     * The clear button swaps in a new empty adapter, and later result callbacks fill whichever
     * adapter is current then.
     */
    private LessonListAdapter madp;
    private CourseLessonData.data.lessons ls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        editFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The IME send or done action starts a search, and so does a hardware enter
                // key-down. The key-up of the same press is ignored, so one press searches once;
                // event may be null for IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    ketStr = editFind.getText().toString();
                    tofind(ketStr);
                }
                // Returning false lets the TextView still apply its default handling of the
                // action.
                return false;
            }
        });
        editFind.addTextChangedListener(new EditChangedListener());
    }

    @OnClick(R.id.iv_back)
    public void goTop(View view) {
        finish();
    }

    private void initView(){
        madp = new LessonListAdapter(this, 0);
        LinearLayoutManager layoutManage = new LinearLayoutManager(this);
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManage.setSmoothScrollbarEnabled(true);
        rv_all.setLayoutManager(layoutManage);
        rv_all.setAdapter(madp);
        rv_all.setNestedScrollingEnabled(false);
        rv_all.setFocusable(false);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new HistorySearch is built on every start. The header and delete icon are hidden when
        // it has no entries.
        search = new HistorySearch(datas);
        if (search.get().size() == 0) {
            t_history.setVisibility(View.GONE);
            img_del.setVisibility(View.GONE);
        } else {
            t_history.setVisibility(View.VISIBLE);
            img_del.setVisibility(View.VISIBLE);
        }

        HistorySearchAdapter sa=new HistorySearchAdapter(search.get(), SearchActivity.this);
        tagHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                JGLog.d(position+"\n7777777");
                // The keyword is read from the adapter bound at this start, by the tapped
                // position.
                ketStr = sa.getItem(position);
                tofind(ketStr);
                return true;
            }
        });
        tagHistory.setAdapter(sa);
        // Checked after the tags are bound; when the flag is true the screen closes right after
        // becoming visible.
        if (SPUtils.getInstance().getBoolean(toFAc,false)){
            finish();
        }

    }
    private void getSearchData(String keyword) {
        if(!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        DataRequest.getLessonByKeyword(keyword, (success, result, jsonData) -> {
            DialogUtil.dismissDialog();
            if(!success){
                ToastUtil.showTextToast(result);
                return;
            }
            final LessonData data = JSONObject.parseObject(result, LessonData.class);
            // Found lessons hide the history panel. An empty result brings history back, shows a
            // "character not found" toast and leaves the adapter's old rows in place.
            if (data.getData().size()!=0) {
                searchdetail.setVisibility(View.VISIBLE);
                llhistory.setVisibility(View.GONE);
                madp.setDatas(data.getData());
            }else {
                llhistory.setVisibility(View.VISIBLE);
                searchdetail.setVisibility(View.GONE);

                ToastUtil.showTextToast("没有搜索到该汉字");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting to false lets the next SearchActivity stay open instead of closing in onStart.
        SPUtils.getInstance().put(toFAc,false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Removes the old row views; the repeat search below then refills the current adapter.
        rv_all.removeAllViews();
        // Before any search there is no keyword to search again.
        if (ketStr.length() != 0) {
            tofind(ketStr);
        }

    }

    /**
     * 查找
     * @param ketStr
     */
    private void tofind(String ketStr) {
        // An empty keyword is neither stored nor sent; only a prompt to enter a keyword appears.
        if (ketStr.length() == 0) {
            ToastUtil.showTextToast("请输入搜索关键字");
            return;
        }
        // Stored before the request, so the keyword enters history even when offline or when
        // nothing is found.
        search.put(ketStr);
        // Setting the text fires EditChangedListener, which keeps img_find visible because the
        // text is not empty.
        editFind.setText(ketStr);
        img_find.setVisibility(View.VISIBLE);
        getSearchData(ketStr);
    }

    /**
     * 监听字符输入的改变
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private final int charMaxNum = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // img_find acts as the clear button, so it is shown only while the box holds text.
            if (editFind.getText().toString().length() != 0) {
                img_find.setVisibility(View.VISIBLE);
            } else {
                img_find.setVisibility(View.GONE);
            }

        }
    }

    @OnClick({R.id.img_del, R.id.img_find, R.id.t_history,R.id.img_f_ac})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_f_ac:
                finish();
                break;
            // The delete icon and the history header both clear all history and remove every tag
            // view.
            case R.id.img_del:
                t_history.setVisibility(View.GONE);
                img_del.setVisibility(View.GONE);
                search.del();
                tagHistory.removeAllViews();
                break;
            case R.id.t_history:
                t_history.setVisibility(View.GONE);
                img_del.setVisibility(View.GONE);
                search.del();
                tagHistory.removeAllViews();
                break;
            // Clearing the box also resets the results: the history panel returns and a new empty
            // adapter replaces the old one. The setText("") call also makes the listener hide
            // img_find.
            case R.id.img_find:
                editFind.setText("");
                img_find.setVisibility(View.GONE);
                llhistory.setVisibility(View.VISIBLE);
                searchdetail.setVisibility(View.GONE);
                madp = new LessonListAdapter(this, 0);
                rv_all.setAdapter(madp);
                break;
        }
    }
}
