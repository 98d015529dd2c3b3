/*
 * Settings screen for how the map looks. A switch, stored as "amap_type_follow_theme" (default
 * true), decides whether the map type follows the app theme, and the manual type row and its
 * divider are shown only while the switch is off. The manual type is stored as "amap_theme_mode"
 * (default 0, standard). Tapping the row opens BottomChooseMapTypeFragment seeded with the current
 * type. The choice comes back through onMapTypeChosen, which updates the label and saves it.
 */
package com.calvora.uss.ui.more.settings.map;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.utils.PreferencesUtils;

public class MapSettingActivity extends USSBaseActivity implements View.OnClickListener,
        BottomChooseMapTypeFragment.OnMapTypeChooseListener {
    private View mLine;
    private LinearLayout mLlMapTheme;
    private Switch mSwTheme;
    private TextView mTvMapColor;
    private BottomChooseMapTypeFragment mMapTypeFragment;
    private int mMapType;
    private RelativeLayout mRlMapType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_setting);
        // Must be read before initView, because checkType inside it labels the row from this
        // value.
        mMapType = PreferencesUtils.getInt(this, "amap_theme_mode", 0);
        initView();
    }

    private void initView() {
        mLlMapTheme = findViewById(R.id.ll_map_theme);
        mSwTheme = findViewById(R.id.sw_theme);
        mLine = findViewById(R.id.line);
        mRlMapType = findViewById(R.id.rl_map_type);
        mTvMapColor = findViewById(R.id.tv_map_color);
        mRlMapType.setOnClickListener(this);
        checkType();
        // The switch is set before its listener is attached, so restoring the stored state does
        // not write the preference back.
        boolean isFollowTheme = PreferencesUtils.getBoolean(this, "amap_type_follow_theme", true);
        mSwTheme.setChecked(isFollowTheme);
        if (isFollowTheme) {
            mRlMapType.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mRlMapType.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }
        mSwTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.saveBoolean(MapSettingActivity.this, "amap_type_follow_theme", isChecked);
                if (isChecked) {
                    mRlMapType.setVisibility(View.GONE);
                    mLine.setVisibility(View.GONE);
                } else {
                    mRlMapType.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void checkType() {
        if (mMapType == 0) {
            mTvMapColor.setText("标准地图");
        } else {
            mTvMapColor.setText("深色地图");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_map_type) {
            // A fresh sheet is made on each tap. initType must come before show so the sheet
            // highlights the current type when its view is created.
            mMapTypeFragment = new BottomChooseMapTypeFragment();
            mMapTypeFragment.initType(mMapType);
            mMapTypeFragment.setListener(this);
            mMapTypeFragment.show(getSupportFragmentManager(), "BottomChooseMapTypeFragment");
        }

    }

    @Override
    public void onMapTypeChosen(int mapType, String mapTypeName) {
        // Picking the type already in use writes nothing. Otherwise the new type is stored, for
        // example a change from 0 to 1 saves 1 under "amap_theme_mode".
        if (mapType != mMapType) {
            mMapType = mapType;
            checkType();
            PreferencesUtils.saveInt(MapSettingActivity.this, "amap_theme_mode", mMapType);
        }
    }

    /**
     * Nothing to undo here: a pick has already been handled by onMapTypeChosen before the
     * dismissal that calls this.
     */
    @Override
    public void onCancel() {

    }
}
