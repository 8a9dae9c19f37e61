/*
 * Fills a plain detail screen only from the extras of the intent that started it. The toolbar
 * shows the title extra with an up arrow that closes the screen, the image loader fetches the
 * cover extra into the cover view, and the desc extra becomes the text below it. No presenter and
 * no request is involved.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The page of a voice actor or staff member found by the search (extras title, link, cover,
 * desc): the cover, the name and the description the result carried.
 */
public class ActorListActivity extends BaseActivity {

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The layout id handed back to BaseActivity; initData looks up its toolbar, cover and
        // description views.
        return R.layout.activity_actor_list;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns this toolbar only because the line before set it as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(v -> finish());
        ImageView cover = findViewById(R.id.iv_cover);
        RetrofitHelper.getImageLoader().loadImage(this, ImageOptionsBuilder.builder()
                .imageView(cover).url(getIntent().getStringExtra("cover")).build());
        ((TextView) findViewById(R.id.tv_desc)).setText(getIntent().getStringExtra("desc"));
    }
}
