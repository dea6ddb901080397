/*
 * Drives a search page with one text box and two modes that follow the box's focus. Without focus,
 * the list under the box shows categories fetched from the API for the logged-in user, and tapping
 * one posts that Category on EventBus. With focus and empty text, the list shows up to ten recent
 * keywords from the local DAO; tapping one copies it into the box. Typing swaps the list for a
 * two-tab pager of story and author results and posts each trimmed text as a KeyWord event.
 * Leaving, clearing or hiding the page saves non-empty text as a keyword record.
 */
package net.pelrorex.youwei.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.adapter.MainAdapter;
import net.pelrorex.youwei.adapter.SearchRecordAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.entity.Category;
import net.pelrorex.youwei.entity.KeyWord;
import net.pelrorex.youwei.entity.SearchKeyword;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.utils.ScreenUtil;
import net.pelrorex.youwei.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索界面
 */

public class SearchFragment extends BaseFragment implements TextWatcher, SearchRecordAdapter.OnClickKeyWordListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Tab strip bound to vpSearchinfo in initView, with one title per entry of mTitles.
     */
    MagicIndicator magicIndicator;
    //viewPage
    private ViewPager vpSearchinfo;
    //搜索标题
    List<String> mTitles = new ArrayList<String>();
    //搜索内容布局
    private LinearLayout llsearchInfo;
    //搜索记录
    private MRecyclerView rvKeyWordRecord;
    //返回按钮
    private TextView ivBack;
    //删除按钮
    private TextView ivEmpty;
    //搜索框
    private EditText etKeyWord;
    //历史标签与分类切换
    private TextView tvSearchName;
    //搜索记录适配器
    private SearchRecordAdapter mSearchRecordAdapter;
    //搜索记录
    List<KeyWord> keyWords = new ArrayList<>();

    /**
     * Holds the categories from the last response at the same indexes as searchText, so
     * onClickKeyWord can post categories.get(position) in category mode.
     */
    List<Category> categories = new ArrayList<>();
    //标签、分类集合
    List<SearchKeyword> searchText = new ArrayList<>();
    //搜索描述信息头
    private View headView;
    private TextView tvDelet;
    //用户登录信息
    private UserInfo userInfo;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The header is inflated before initView, because initView looks up tvDelet and
        // tvSearchName inside it.
        headView = inflater.inflate(R.layout.keyword_record_head,null);
        initView();
        initData();
        return mRootView;
    }

    /**
     * Chooses the data source by focus. With focus it loads stored keywords at once. Without focus
     * it requests categories for the current user's uid, sets the back button to the search label
     * and hides the keyboard.
     */
    private void initData(){
        userInfo = SettingManager.getInstance().getUserInfo();
        if (etKeyWord.hasFocus()){
            getKeyword();
        }else {
            Api.getApiService().getCategoryList(userInfo.getUid()).enqueue(new Callback<NetworkResponse<List<Category>>>() {
                @Override
                public void onResponse(Call<NetworkResponse<List<Category>>> call, Response<NetworkResponse<List<Category>>> response) {
                    // Only a status of 200 rebinds the list, and only while the box has no focus
                    // (with focus it lists the recent keywords). Otherwise the previous contents stay.
                    if (response.body() != null && response.body().getStatus() == NetworkResponse.OK && !etKeyWord.hasFocus()){
                        bindCategory(response.body().getData());
                    }
                }

                @Override
                public void onFailure(Call<NetworkResponse<List<Category>>> call, Throwable t) {
                    t.printStackTrace();
                }
            });
            ivBack.setText(getResources().getString(R.string.search));
            hideKeyboard(ivBack);
        }
    }

    /**
     * Rebuilds the list from the DAO. For example, with 14 stored keywords, keyWords holds all 14
     * but searchText gets only the first ten in the DAO's order. The delete-all link is shown only
     * when at least one keyword exists. The back button switches to its back label.
     */
    private void getKeyword(){
        List<KeyWord> keyWordList = DaoUtil.getKeywords();
        searchText.clear();
        keyWords.clear();
        if (keyWordList.size() > 0 ){
            keyWords.addAll(keyWordList);
            if (keyWords.size() > 10){
                for (KeyWord keyWord : keyWords.subList(0,10)){
                    SearchKeyword text = new SearchKeyword();
                    text.setText(keyWord.getContent());
                    searchText.add(text);
                }
            } else {
                for (KeyWord keyWord : keyWords){
                    SearchKeyword text = new SearchKeyword();
                    text.setText(keyWord.getContent());
                    searchText.add(text);
                    Log.i("000","记录" + keyWord.getContent());
                }
            }
            tvDelet.setVisibility(View.VISIBLE);
        }
        mSearchRecordAdapter.notifyDataSetChanged();
        ivBack.setText(getResources().getString(R.string.back_line));
    }
    /*
    * 绑定分类数据集
    * */
    private void bindCategory(List<Category> category){
        categories.clear();
        categories.addAll(category);
        searchText.clear();
        for (Category text : category){
            SearchKeyword keyword = new SearchKeyword();
            if (text.getTagId() == 0){
                keyword.setType(7);
            } else {
                keyword.setType(text.getTagId());
            }
            keyword.setText(text.getName());
            searchText.add(keyword);
        }
        mSearchRecordAdapter.notifyDataSetChanged();
    }

    private void initView() {
        llsearchInfo = (LinearLayout) mRootView.findViewById(R.id.ll_search_result);
        vpSearchinfo = (ViewPager) mRootView.findViewById(R.id.vp_content);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new SearchStoryFragment());
        fragments.add(new SearchUserFragment());
        vpSearchinfo.setAdapter(new MainAdapter(getChildFragmentManager(), fragments));
        // Guards against adding "故事" and "作者" again each time the view is recreated.
        if (mTitles.size() == 0){
            mTitles.add("故事");
            mTitles.add("作者");
        }
        //初始化指示器
        magicIndicator = (MagicIndicator) mRootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context,R.color.message_name));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context,R.color.message_aside_text));
                colorTransitionPagerTitleView.setText(mTitles.get(position));
                colorTransitionPagerTitleView.setTextSize(16);
                // Each title takes half the screen width, so the two tabs together span the
                // screen.
                colorTransitionPagerTitleView.setWidth(ScreenUtil.getScreenWidth()/2);
                colorTransitionPagerTitleView.setHeight(3);
                // Tapping a title moves the pager to that tab; position is final so the listener
                // can capture it.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vpSearchinfo.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_NORMAL);
                linePagerIndicator.setColors(ContextCompat.getColor(context,R.color.main_color));
                linePagerIndicator.setLineHeight(4);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator,vpSearchinfo);

        tvDelet = (TextView) headView.findViewById(R.id.tv_delete_all);
        tvDelet.setOnClickListener(this);
        tvSearchName = (TextView) headView.findViewById(R.id.tv_name);
        ivBack = (TextView) mRootView.findViewById(R.id.back);
        ivEmpty = (TextView) mRootView.findViewById(R.id.empty_text);
        Typeface localTypeface = Typeface.createFromAsset(YouWei.mContext.getAssets(), "iconfont/iconfont.ttf");
        ivBack.setTypeface(localTypeface);
        ivEmpty.setTypeface(localTypeface);
        ivBack.setOnClickListener(this);
        ivEmpty.setOnClickListener(this);
        ivEmpty.setVisibility(View.GONE);
        etKeyWord = (EditText) mRootView.findViewById(R.id.et_search);
        etKeyWord.addTextChangedListener(this);
        rvKeyWordRecord = (MRecyclerView) mRootView.findViewById(R.id.rv_search_record);
        // A layout manager is set only if the layout did not already provide one.
        if (rvKeyWordRecord.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvKeyWordRecord.setLayoutManager(layoutManager);
        }
        // The adapter shows searchText below headView and reports taps back through
        // onClickKeyWord.
        mSearchRecordAdapter = new SearchRecordAdapter(R.layout.item_search_record, searchText);
        mSearchRecordAdapter.addHeaderView(headView);
        mSearchRecordAdapter.setOnClickKeyWordListener(this);
        rvKeyWordRecord.setAdapter(mSearchRecordAdapter);
        // The header label and the delete link are set to match the box's focus at creation;
        // onFocusChange keeps them in step afterwards.
        if (etKeyWord.hasFocus()){
            tvSearchName.setText("最近搜索记录");
            tvDelet.setVisibility(View.VISIBLE);
        } else {
            tvSearchName.setText("分类选择");
            tvDelet.setVisibility(View.GONE);
        }
        etKeyWord.setOnFocusChangeListener(this);
        etKeyWord.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etKeyWord.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        etKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Search, Send, Done, or an Enter key-down only hide the keyboard. The search
                // itself is already driven by onTextChanged, so nothing else happens here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    hideKeyboard(etKeyWord);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text shows the result pager and hides the list, then posts the trimmed text as
        // a KeyWord event on each change. Empty text restores the list and hides the clear button.
        if (s.length() > 0){
            ivEmpty.setVisibility(View.VISIBLE);
            llsearchInfo.setVisibility(View.VISIBLE);
            rvKeyWordRecord.setVisibility(View.GONE);
            //更新搜索关键字
            KeyWord keyWord = new KeyWord();
            keyWord.setContent(s.toString().trim());
            EventBus.getDefault().post(keyWord);
        }else {
            ivEmpty.setVisibility(View.GONE);
            rvKeyWordRecord.setVisibility(View.VISIBLE);
            llsearchInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    /*
    * 点击标签或者分类 进行搜索
    * */
    @Override
    public void onClickKeyWord(int position) {
        if (etKeyWord.hasFocus()){
            etKeyWord.setText(searchText.get(position).getText());
        } else {
            EventBus.getDefault().post(categories.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Saves any non-empty text as a record, then clears the box and drops its focus. The
            // focus loss runs onFocusChange, which switches back to category mode.
            case R.id.back:
                if (etKeyWord != null){
                    String text = etKeyWord.getText().toString().trim();
                    if (text.length() > 0 ){
                        saveSearchRecord(text);
                    }
                }
                etKeyWord.setText("");
                etKeyWord.clearFocus();

                break;
            case R.id.empty_text:
                emptyText();
                break;
            case R.id.tv_delete_all:
                deleteAllSearchRecord();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus){
            if (etKeyWord.getText().length() <= 0){
                tvSearchName.setText("最近搜索记录");
                initData();
            }
        } else {
            tvSearchName.setText("分类选择");
            tvDelet.setVisibility(View.GONE);
            initData();
        }
    }

    /**
     * The clear button saves the current text as a record before emptying the box.
     */
    private void emptyText(){
        if (etKeyWord.getText() != null && etKeyWord.getText().length() > 0){
            //插入搜索内容到数据库
            saveSearchRecord(etKeyWord.getText().toString().trim());
        }
        etKeyWord.setText("");
    }

    /*
    * 删除所有搜索记录
    * */
    private void deleteAllSearchRecord(){
        searchText.clear();
        mSearchRecordAdapter.notifyDataSetChanged();
        DaoUtil.deletAllKeyword();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (etKeyWord != null){
                etKeyWord.clearFocus();
                etKeyWord.setText("");
            }
        }else {
            Log.i("000","________visible");
            if (etKeyWord != null){
                String text = etKeyWord.getText().toString().trim();
                if (text.length() > 0 ){
                    saveSearchRecord(text);
                }
            }
        }
    }

    /*
    * 增加搜索记录
    *
    * */
    private void saveSearchRecord(String keyword){
        // When StringUtil.isHavekey returns false, a new record is stored with status 1 and equal
        // creation and modification times, then the list is reloaded. Otherwise only the matching
        // record in the keyWords cache gets a new modification time. If no cached record matches,
        // nothing is written.
        if (!StringUtil.isHavekey(keyword)){
            KeyWord key = new KeyWord();
            key.setContent(keyword);
            key.setCreateTime(System.currentTimeMillis());
            key.setLastModifyTime(System.currentTimeMillis());
            key.setStatus(1);
            DaoUtil.saveKeyword(key);
            Log.i("000","新增记录" + key.getContent());
            getKeyword();
        } else {
            KeyWord key = getKeyWord(keyword);
            if (key != null){
                key.setLastModifyTime(System.currentTimeMillis());
                DaoUtil.updateKeywowrd(key);
                Log.i("000","更新记录" + key.getContent());
            }
        }
    }

    /**
     * Linear search over the cached keyWords by exact content match through StringUtil.isEquals.
     * It returns null when getKeyword has not loaded a matching record.
     */
    private KeyWord getKeyWord(String keyWord){
        for (KeyWord key : keyWords){
            if (StringUtil.isEquals(key.getContent(),keyWord)){
                return key;
            }
        }
        return null;
    }
    private void hideKeyboard(View v) {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics agent can
        // time the visit.
        MobclickAgent.onPageStart("SearchFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
