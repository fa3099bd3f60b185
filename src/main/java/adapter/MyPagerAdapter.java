/*
 * Builds one ViewPager page per category and creates every page's fragment up front, picking the
 * fragment type from the category name. The constructor and setList both fill the shared fragments
 * list through addFragments, and getItem only reads that list, so list index equals category
 * position. Pages are never destroyed, and getItemPosition makes the pager rebuild all pages when
 * setList calls notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.welsanor.fragment.BaseFragment;
import com.welsanor.fragment.DevelopmentFragment;
import com.welsanor.fragment.MicroClassFragment;
import com.welsanor.fragment.SimultaneousTranscriptionFragment;
import com.welsanor.fragment.SpecialClassFragment;
import com.welsanor.fragment.SpiritualRecommendationFragment;
import com.welsanor.view.gelingtv.R;

import java.util.ArrayList;
import java.util.List;

import model.Category;

/**
 * 按分类切换页面的Adapter
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;

    private Context mContext;

    private List<Category> categoryList = null;

    /**
     * Index i holds the fragment for categoryList position i.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fm, Context context, List<Category> list) {
        super(fm);
        this.fm = fm;
        mContext = context;
        categoryList = list;
        addFragments();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Category category = categoryList.get(position);
        return category.name;
    }

    @Override
    public int getCount() {
        return categoryList.size();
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

    /**
     * Name checks run in order and the first localized string found anywhere in the name wins;
     * e.g. a name containing both the spiritual recommendation and micro class strings gets a
     * SpiritualRecommendationFragment. Names matching none fall back to DevelopmentFragment.
     */
    private void addFragments() {
        for (int i = 0; i < categoryList.size(); i++) {
            BaseFragment fragment = null;
            Category category = categoryList.get(i);
            if (category.name.indexOf(mContext.getString(R.string.spiritual_recommendation)) > -1) {

                fragment = SpiritualRecommendationFragment.newInstance(i, category.id);

            } else if (category.name.indexOf(mContext.getString(R.string.simultaneous_transcription)) > -1) {
                fragment = SimultaneousTranscriptionFragment.newInstance(i, category.id);
            } else if (category.name.indexOf(mContext.getString(R.string.micro_class)) > -1) {
                // Only this fragment type is created without the category id.
                fragment = MicroClassFragment.newInstance(i);
            } else if (category.name.indexOf(mContext.getString(R.string.special_class)) > -1) {
                fragment = SpecialClassFragment.newInstance(i, category.id);
            } else {
                fragment = DevelopmentFragment.newInstance(i, category.id);
            }

            fragments.add(fragment);
        }
    }

    /**
     * POSITION_NONE makes the pager treat every page as removed after notifyDataSetChanged, so it
     * calls getItem again for the new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setList(ArrayList<Category> list) {
        if (this.categoryList != null) {
            // FragmentPagerAdapter looks up an existing fragment by a tag built from the position
            // before calling getItem, so old fragments must be removed first or the pager would
            // reattach them in place of the new ones.
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                ft.remove(fragments.get(i));
            }
            ft.commit();
            // Runs the removal now, so it finishes before the pager adds fragments under the same
            // tags.
            fm.executePendingTransactions();
            fragments.clear();
        }
        this.categoryList = list;
        addFragments();
        notifyDataSetChanged();
    }

}
