/*
 * Provides a search screen: a toolbar whose menu holds a SearchView, above one HomeDataFragment
 * seeded with the optional "searchKey" extra. initData adds the fragment before the menu exists.
 * onCreateOptionsMenu then builds the SearchView, prefills the keyword and sends submitted queries
 * to the fragment. A "SEARCH" event goes through the same submit path by setting the query with
 * submit on.
 */
package info.quanovan.musicdownload.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.ui.fragment.HomeDataFragment;
import info.quanovan.musicdownload.util.StringUtils;

import java.lang.reflect.Field;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * searchView stays null until onCreateOptionsMenu runs, and both search() and the navigation
     * listener rely on it.
     */
    SearchView searchView;
    String keyword;
    HomeDataFragment searchFragment;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The keyword is null when the activity is started without the extra; it is then passed to
        // the fragment as is.
        keyword = getIntent().getStringExtra("searchKey");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        toolbar.setNavigationOnClickListener(v -> {
            try {
                // The keyboard is hidden before leaving. Any exception in this sequence is printed
                // and does not stop the listener.
                QMUIKeyboardHelper.hideKeyboard(searchView);
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        searchFragment = HomeDataFragment.newInstance(keyword);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_content, searchFragment);
        // commitAllowingStateLoss does not throw if the state has already been saved, but the add
        // may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_search;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_search, menu); //加载菜单
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();

        searchView.setSubmitButtonEnabled(true);

        // The cursor color is set by reflection on a private TextView field. If that field is
        // missing, the exception also skips the margin change below, and both keep their defaults.
        try {
            Field field;
            AutoCompleteTextView textView =
                    searchView.findViewById(R.id.search_src_text);
            field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            //重新为光标设置颜色
            field.set(textView, R.drawable.search_view_cursor);

            LinearLayout searchEditFrame = searchView.findViewById(R.id.search_edit_frame);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();
            params.leftMargin = 0;
            searchEditFrame.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The search field is expanded at once, so input is open without tapping the search icon.
        searchView.onActionViewExpanded();
        searchView.setQueryHint("请输入歌曲名称或歌手");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty queries are ignored. Returning false in both cases leaves SearchView's
                // default submit handling in place.
                if (StringUtils.isEmpty(query)) {
                    return false;
                }
                searchFragment.search(query);
                searchView.clearFocus(); // 不获取焦点
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        if (StringUtils.isNotEmpty(keyword)) {
            // The query is filled in without submitting, because the fragment already received
            // this keyword when it was created.
            searchView.setQuery(keyword, false);
        }

        return super.onCreateOptionsMenu(menu);
    }



    @Subscriber(mode = ThreadMode.MAIN, tag = "SEARCH")
    public void search(String keyword) {
        this.keyword = keyword;
        // Passing submit=true sends the query through onQueryTextSubmit, so the fragment searches
        // the same way as for a typed query. This needs onCreateOptionsMenu to have set
        // searchView.
        searchView.setQuery(keyword, true);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Finishing plays a fade-out, the reverse of the fade-in used when MainActivity opens this
        // screen.
        overridePendingTransition(R.anim.anim_keep, R.anim.dialog_fade_out);
    }


}
