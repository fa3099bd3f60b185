/*
 * Builds the user-center ViewPager pages from a page count, creating all fragments up front in a
 * fixed order: user info, orders, watch records, about us. getItem reads the shared fragments list
 * and getCount returns the stored length. setList swaps in a new count by removing the old
 * fragments from the FragmentManager, rebuilding the list and notifying the pager.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.welsanor.fragment.AboutUsFragment;
import com.welsanor.fragment.BaseFragment;
import com.welsanor.fragment.OrderFragment;
import com.welsanor.fragment.UserInfoFragment;
import com.welsanor.fragment.WatchRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心页面切换的Adapter
 */
public class UserPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;

    private Context mContext;

    private int length = 0;

    public List<BaseFragment> fragments = new ArrayList<>();

    public UserPagerAdapter(FragmentManager fm, Context context, int length) {
        super(fm);
        this.fm = fm;
        mContext = context;
        this.length = length;
        addFragments();
    }

    @Override
    public int getCount() {
        return length;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面，保留已创建的Fragment
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

    }

    private void addFragments() {
        try {
            for (int i = 0; i < length; i++) {
                BaseFragment fragment = null;
                // The switch handles indices 0 through 3; the loop index is also the page position
                // passed to each fragment.
                switch (i) {
                    case 0:
                        fragment = UserInfoFragment.newInstance(mContext, i);
                        break;
                    case 1:
                        fragment = OrderFragment.newInstance(mContext, i);
                        break;
                    case 2:
                        fragment = WatchRecordFragment.newInstance(mContext, i);
                        break;
                    case 3:
                        fragment = AboutUsFragment.newInstance(mContext, i);
                        break;
                }
                fragments.add(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    public void setList(int length) {
        try {
            // Old fragments are removed so FragmentPagerAdapter does not find them by their
            // position-based tags and reattach them instead of calling getItem.
            if (this.length >0) {
                FragmentTransaction ft = fm.beginTransaction();
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    ft.remove(fragments.get(i));
                }
                ft.commit();
                // Runs the removal at once so it completes before the pager re-adds fragments.
                fm.executePendingTransactions();
                fragments.clear();
            }
            this.length = length;
            addFragments();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called even after a caught exception, so the pager always refreshes.
        notifyDataSetChanged();
    }

}
