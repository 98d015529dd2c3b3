/*
 * Shows stored traffic counters for mobile, Wi-Fi or both combined, as day, month and total
 * figures read from PreferencesUtils keys. On creation it first zeroes the day and month counters
 * when the stored period start differs from the current one, then draws the tab picked by
 * currentIndex. Tapping a tab sets currentIndex and redraws the screen. The reset action asks for
 * confirmation, then zeroes all six counters and redraws. The code here only reads and clears the
 * counters and never increases them.
 */
package com.calvora.uss.ui.more.settings.vms;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.utils.DateUtil;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.utils.PreferencesUtils;

/**
 * 流量统计
 */

public class FlowStatisticsActivity extends USSBaseActivity implements View.OnClickListener {
    private TextView tvFlowAll,tvFlowMove,tvFlowWifi;
    private View flowLine, moveLine, wifiLine;
    private RelativeLayout rlFlowAll,rlFlowMove,rlFlowWifi;

    private TextView tvNumDay, tvNumMonth, tvNumTotal;
    private TextView tvReset;
    /**
     * Selected tab. changeIndexView only acts on 1, 2 or 3; any other value leaves all tabs grey
     * and the numbers as they were.
     */
    private int currentIndex;// 记录位置 1全部，2移动，3wifi

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_statistics);
        // Set before the first draw so the combined tab is highlighted when the screen opens.
        currentIndex = 1;
        // initView must run first. It finds the views that changeIndexView writes to, and it
        // clears stale day and month counters, so the first draw never shows the previous period's
        // figures.
        initView();
        changeIndexView();
    }

    private void initView() {
        rlFlowAll = (RelativeLayout) findViewById(R.id.rl_flow_all);
        tvFlowAll = (TextView) findViewById(R.id.tv_flow_all);
        flowLine = findViewById(R.id.tv_flow_all_line);
        rlFlowMove = (RelativeLayout) findViewById(R.id.rl_flow_move);
        tvFlowMove = (TextView) findViewById(R.id.tv_flow_move);
        moveLine = findViewById(R.id.tv_flow_move_line);
        rlFlowWifi = (RelativeLayout) findViewById(R.id.rl_flow_wifi);
        tvFlowWifi = (TextView) findViewById(R.id.tv_flow_wifi);
        wifiLine = findViewById(R.id.tv_flow_wifi_line);

        tvNumDay = (TextView) findViewById(R.id.tv_num_day);
        tvNumMonth = (TextView) findViewById(R.id.tv_num_month);
        tvNumTotal = (TextView) findViewById(R.id.tv_num_total);

        tvReset = (TextView) findViewById(R.id.tv_reset);

        rlFlowAll.setOnClickListener(this);
        rlFlowMove.setOnClickListener(this);
        rlFlowWifi.setOnClickListener(this);
        tvReset.setOnClickListener(this);

        // 日/月切换时清零对应统计
        String dayTime = PreferencesUtils.getString(this, "today_start", "");
        String monthTime = PreferencesUtils.getString(this, "month_start", "");
        // DateUtil supplies the current day and month starts as strings. The check below is plain
        // string equality, so any difference from the saved string counts as a new period.
        String dayStart = DateUtil.getTodayStartTime();
        String monthStart = DateUtil.getMonthStartTime();
        Log.d("lsc", " 时间对比" + dayTime + "--" + dayStart + "--" + monthTime + "--" + monthStart);
        // An empty saved value means no day has been recorded yet. Only the day counters are
        // cleared here; totals are left to the reset dialog.
        if (TextUtils.isEmpty(dayTime) || !dayStart.equals(dayTime)) {
            PreferencesUtils.saveString(this, "today_start", dayStart);
            PreferencesUtils.saveInt(this, "flow_wifi_day", 0);
            PreferencesUtils.saveInt(this, "flow_move_day", 0);

        }
        // Checked independently of the day, so on the first day of a new month both blocks run.
        if (TextUtils.isEmpty(monthTime) || !monthStart.equals(monthTime)) {
            PreferencesUtils.saveString(this, "month_start", monthStart);
            PreferencesUtils.saveInt(this, "flow_wifi_month", 0);
            PreferencesUtils.saveInt(this, "flow_move_month", 0);
        }
    }

    /**
     * Redraws the whole screen from preferences on each call. It greys all three tabs and hides
     * their underlines, then highlights the selected one and fills the three numbers. Values are
     * re-read every time, so calling it after saving counters is enough to refresh. Example: on
     * tab 1 with day Wi-Fi 300 and day mobile 200, the day label gets 500, shown as "500M".
     */
    private void changeIndexView() {
        tvFlowAll.setTextColor(getResources().getColor(R.color.black));
        tvFlowMove.setTextColor(getResources().getColor(R.color.black));
        tvFlowWifi.setTextColor(getResources().getColor(R.color.black));
        flowLine.setVisibility(View.GONE);
        moveLine.setVisibility(View.GONE);
        wifiLine.setVisibility(View.GONE);

        int totalWifiF = PreferencesUtils.getInt(this, "flow_wifi_total", 0);
        int dayWifiF = PreferencesUtils.getInt(this, "flow_wifi_day", 0);
        int monthWifiF = PreferencesUtils.getInt(this, "flow_wifi_month", 0);

        int totalMoveF = PreferencesUtils.getInt(this, "flow_move_total", 0);
        int dayMoveF = PreferencesUtils.getInt(this, "flow_move_day", 0);
        int monthMoveF = PreferencesUtils.getInt(this, "flow_move_month", 0);

        if (currentIndex == 1) {
            tvFlowAll.setTextColor(getResources().getColor(R.color.color_navigation_blue));
            flowLine.setVisibility(View.VISIBLE);

            changeNumView(tvNumDay, dayWifiF + dayMoveF);
            changeNumView(tvNumMonth, monthWifiF + monthMoveF);
            changeNumView(tvNumTotal, totalWifiF  + totalMoveF);
        } else if (currentIndex == 2) {
            tvFlowMove.setTextColor(getResources().getColor(R.color.color_navigation_blue));
            moveLine.setVisibility(View.VISIBLE);

            changeNumView(tvNumDay, dayMoveF);
            changeNumView(tvNumMonth, monthMoveF);
            changeNumView(tvNumTotal, totalMoveF);
        } else if (currentIndex == 3) {
            tvFlowWifi.setTextColor(getResources().getColor(R.color.color_navigation_blue));
            wifiLine.setVisibility(View.VISIBLE);

            changeNumView(tvNumDay, dayWifiF);
            changeNumView(tvNumMonth, monthWifiF);
            changeNumView(tvNumTotal, totalWifiF);
        }
    }

    /**
     * 按 M/G 显示流量
     *
     * @param numInt M
     */
    private void changeNumView(TextView tvNum, int numInt) {
        // Converts M to G rounded to one decimal by rounding tenths. Inputs of 973 or more round
        // to at least 1.0 and print as G. For example, 1536 gives "1.5G", and 1000 gives 9.77
        // tenths, rounded to 10, so "1.0G". By contrast, 972 gives 9 tenths, so 0.9, and prints
        // the raw "972M".
        float ret = Math.round(numInt / 1024.0F * 10) / 10.0F;
        if (ret >= 1) {
            tvNum.setText(ret + "G");
        } else {
            tvNum.setText(numInt + "M");
        }
    }

    /**
     * Tab clicks redraw only when the tab actually changes. tv_reset opens a confirmation dialog
     * before anything is cleared.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_flow_all) {
            if (currentIndex != 1) {
                currentIndex = 1;
                changeIndexView();
            }
        } else if (v.getId() == R.id.rl_flow_move) {
            if (currentIndex != 2) {
                currentIndex = 2;
                changeIndexView();
            }
        } else if (v.getId() == R.id.rl_flow_wifi) {
            if (currentIndex != 3) {
                currentIndex = 3;
                changeIndexView();
            }
        } else if (v.getId() == R.id.tv_reset) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setMessage("是否确定还原数据");
            dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                @Override
                public void onConfirm() {
                    // Clears all six counters, totals included. The saved day and month start keys
                    // are kept, so the next creation resets again only if the period has changed.
                    PreferencesUtils.saveInt(FlowStatisticsActivity.this, "flow_wifi_total", 0);
                    PreferencesUtils.saveInt(FlowStatisticsActivity.this, "flow_wifi_day", 0);
                    PreferencesUtils.saveInt(FlowStatisticsActivity.this, "flow_wifi_month", 0);

                    PreferencesUtils.saveInt(FlowStatisticsActivity.this, "flow_move_total", 0);
                    PreferencesUtils.saveInt(FlowStatisticsActivity.this, "flow_move_day", 0);
                    PreferencesUtils.saveInt(FlowStatisticsActivity.this, "flow_move_month", 0);
                    // Redraw so the selected tab shows zeros immediately.
                    changeIndexView();

                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    // Cancel only closes the dialog; no counter is touched.
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }


}
