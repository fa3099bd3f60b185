/*
 * User centre screen with four tab labels on one side and a four-page ViewPager beside them.
 * Focus, clicks and page changes are wired so that all three stay in step. When a tab gains focus,
 * it clears the other highlights and clicks itself, and the click turns the pager to that tab's
 * page. When the page changes, onPageSelected moves the highlight to the matching tab. onKeyDown
 * sends an Up key from particular views inside the pages back to the tab that owns them.
 */
package com.welsanor.view.gelingtv;

import adapter.UserPagerAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import utils.PhoneUtils;

/**
 * 个人信息类...
 */
public class UserInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public ViewPager mViewPager;
    private TextView userInfo, vipOrder, aboutUs, history;
    private ImageView sun;
    private UserPagerAdapter userPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        findById();
        // findById must run first, because setListener dereferences every view it finds.
        setListener(onFocusChangeListener);
        initData();
    }

    private void initData(){
        sun.setImageBitmap(PhoneUtils.readBitMap(this, R.drawable.ico_1));

        // The adapter is created with 4 pages. Indices 0–3 must match the tab order used in
        // clickListener and onPageSelected (user info, orders, history, about).
        userPagerAdapter = new UserPagerAdapter(getSupportFragmentManager(),this,4);
        if(mViewPager != null){
            mViewPager.setAdapter(userPagerAdapter);
            userPagerAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void findById() {
        super.findById();
        sun = (ImageView) findViewById(R.id.sun);
        userInfo = (TextView) findViewById(R.id.user_info);
        vipOrder = (TextView) findViewById(R.id.vip_order);
        aboutUs = (TextView) findViewById(R.id.about_us);
        history = (TextView) findViewById(R.id.history);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }
    /**
     * Every tab gets both listeners, because the focus listener works by calling performClick on
     * the tab, which runs clickListener.
     */
    private void setListener(View.OnFocusChangeListener listener) {
        userInfo.setOnFocusChangeListener(listener);
        vipOrder.setOnFocusChangeListener(listener);
        aboutUs.setOnFocusChangeListener(listener);
        history.setOnFocusChangeListener(listener);


        userInfo.setOnClickListener(clickListener);
        vipOrder.setOnClickListener(clickListener);
        aboutUs.setOnClickListener(clickListener);
        vipOrder.setOnClickListener(clickListener);
        history.setOnClickListener(clickListener);
        // This keeps the tab highlight correct when the page changes without a focus change, for
        // example when the user swipes.
        mViewPager.setOnPageChangeListener(this);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the screen first and then still passes the key to the superclass,
                // which decides the return value.
                finish();
                b = super.onKeyDown(keyCode, event);
                break;
            // Up is intercepted only to move focus from views inside the pages back to the tab
            // that owns them. Matching is done first by view id, then by an Integer tag.
            case KeyEvent.KEYCODE_DPAD_UP://向上
                if(getCurrentFocus() != null){
                    Object tag = getCurrentFocus().getTag();
                    if(getCurrentFocus().getId() == R.id.no_data_order){//没有数据的记录，按了向上
                        vipOrder.requestFocus();
                        b = true;
                    }else if(getCurrentFocus().getId() == R.id.updatePhone){//修改手机号码，按了向上
                        userInfo.requestFocus();
                        b = true;
                    }else if(getCurrentFocus().getId() == R.id.no_data_record){//没有数据的记录，按了向上
                        history.requestFocus();
                        b = true;
                    }else {
                        // Tags 10 and 11 send focus to the order tab, and 20 and 21 to the history
                        // tab. Any other tag, or no tag at all, leaves the key unconsumed.
                        if(tag!=null && (tag instanceof Integer)){
                            int flag = (Integer)tag;
                            if(flag == 10 || flag == 11){//播放记录的第一排按向上，转移焦点到vip图标...
                                vipOrder.requestFocus();
                                b = true;
                            }else if(flag == 20 || flag == 21){//播放记录，按了向上
                                history.requestFocus();
                                b = true;
                            }else {
                                b = (keyCode == KeyEvent.KEYCODE_MOVE_HOME);
                            }
                        }else {
                            b = (keyCode == KeyEvent.KEYCODE_MOVE_HOME);
                        }
                    }
                }else {
                    b = (keyCode == KeyEvent.KEYCODE_MOVE_HOME);
                }
                break;
            default:
                b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
    private int mPosition = 0;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Each tab turns the pager to its own index and keeps focus on itself. Exceptions
                // thrown while switching pages are only logged.
                switch (view.getId()) {
                    case R.id.user_info://个人信息
                        mViewPager.setCurrentItem(0);
                        // The tab already has focus when reached through performClick, so this
                        // call raises no second focus event and cannot loop back into
                        // onFocusChange.
                        userInfo.requestFocus();
                        sun.setVisibility(View.GONE);
                        break;
                    case R.id.vip_order://购买列表
                        mViewPager.setCurrentItem(1);
                        vipOrder.requestFocus();
                        sun.setVisibility(View.GONE);
                        break;
                    case R.id.history:
                        mViewPager.setCurrentItem(2);
                        history.requestFocus();
                        sun.setVisibility(View.GONE);
                        break;
                    case R.id.about_us://关于我们
                        mViewPager.setCurrentItem(3);
                        aboutUs.requestFocus();
                        // The sun image is visible only on the about page (index 3). Every other
                        // tab hides it.
                        sun.setVisibility(View.VISIBLE);
                        break;
                }
            }catch (RuntimeException e){
                e.printStackTrace();
            }
        }
    };

    /**
     * The listener casts to TextView, so it must only be attached to the four tab labels. For
     * example, moving focus down from the user-info tab onto the order tab clears all highlights,
     * clicks the order tab (page 1), then highlights it and draws its text in bold.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            TextView tv = (TextView) v;
            if (hasFocus) {
                vipOrder.setBackgroundResource(0);
                aboutUs.setBackgroundResource(0);
                history.setBackgroundResource(0);
                userInfo.setBackgroundResource(0);

                tv.performClick();
                v.setBackgroundResource(R.drawable.left_bnt_drawble);
                TextPaint tp = tv.getPaint();
                tp.setFakeBoldText(true);
            } else {
                TextPaint tp = tv.getPaint();
                // Losing focus removes only the bold text. The background stays until another tab
                // gains focus or the page changes.
                tp.setFakeBoldText(false);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The highlight is cleared on all four tabs and then set only on the tab matching the new
        // page. Indices outside 0–3 leave every tab without a highlight.
        mPosition = position;
        try {
            vipOrder.setBackgroundResource(0);
            aboutUs.setBackgroundResource(0);
            history.setBackgroundResource(0);
            userInfo.setBackgroundResource(0);

            switch (mPosition) {
                case 0://个人信息
                    userInfo.setBackgroundResource(R.drawable.left_bnt_drawble);
                    break;
                case 1://购买列表
                    vipOrder.setBackgroundResource(R.drawable.left_bnt_drawble);
                    break;
                case 2://播放记录
                    history.setBackgroundResource(R.drawable.left_bnt_drawble);
                    break;
                case 3://关于我们
                    aboutUs.setBackgroundResource(R.drawable.left_bnt_drawble);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    protected void onDestroy() {
        // Removing the pager's child views is wrapped in a try block, so a failure here is only
        // logged and super.onDestroy still runs.
        try {
            userPagerAdapter = new UserPagerAdapter(getSupportFragmentManager(),this,0);
            mViewPager.removeAllViews();

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
