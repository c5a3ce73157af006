/*
 * Shows the monthly attendance summary for one selected month, filling the views inherited from
 * StatisticBaseHelper with counts from the monthly summary endpoint. The constructor starts at the
 * current month and builds the row list. The arrow handlers move the month, enable the right arrow
 * only while the month is before the current one, and reload. Each successful load stores the
 * returned RealTimeStatistic in statistic, which the row tap listeners read to open the detail
 * screen for one category. The export button shows a notice and posts the same date and rule
 * parameters to the export endpoint.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.text.TextUtils;
import android.view.View;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.ClockInConstant;
import com.zalderix.gangxin.clock.StatisticFragment;
import com.zalderix.gangxin.clock.bean.RealTimeStatistic;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import org.json.JSONObject;

public class StatisticMonthHelper extends StatisticBaseHelper
{

	/**
	 * Selected month as produced by TimeUtil.getMonthDay and the month-step helpers. It is sent as
	 * "date" in both requests and passed to the detail screen, so it must be updated before
	 * updateData runs.
	 */
	private long selecTime;
	/**
	 * Last successful summary, or null before the first load and after a failed one; the tap
	 * listeners read it.
	 */
	private RealTimeStatistic statistic;
	private EasyAlertDialog alertDialog;
	public StatisticMonthHelper(StatisticFragment fragment, View view)
	{
		super(fragment, view);
		initDate();
		initView();
	}

	/**
	 * The first month shown is the current one, so the right arrow starts disabled; only a step
	 * back through handleLeftArrow enables it.
	 */
	private void initDate()
	{
		//获取本月天
		selecTime = TimeUtil.getMonthDay(Calendar.getInstance().getTimeInMillis());
		tvDate.setText(TimeUtil.getDateTimeString(selecTime, "yyyy.MM"));
		dataRightImg.setEnabled(false);
	}

	private void initView()
	{
		tvTotal.setText("总人数");
		llVaction.setVisibility(View.GONE);
		circleTop.setText("异常率");
		tvButton.setText("导出月统计");
		tvTip.setVisibility(View.VISIBLE);

		circleMiddle.setTextColor(context.getResources().getColor(R.color.color_ffb549));

		circleBottom.setVisibility(View.GONE);

		// The rows are cleared first so that only these seven are shown, and their add order is
		// the on-screen order.
		llKind.removeAllViews();
		llKind.addView(lateView);
		llKind.addView(leaveEarlyView);
		llKind.addView(locationErrorView);
		llKind.addView(missClockView);
		llKind.addView(absenteeismView);
		llKind.addView(overtimeView);
		// outworkView is the last row, so its divider line is hidden.
		outworkView.findViewById(R.id.line).setVisibility(View.GONE);
		llKind.addView(outworkView);
		lateView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (statistic == null)
				{
					return;
				}

				// With no rule selected an empty uuid is passed. The last argument is 1 here,
				// while the week helper passes 0 for the same call.
				ActivityUtil.toClockKindDetail(context, currentRule == null ? "" : currentRule.getRuleUuid(), ClockInConstant.LATE, statistic.getBeLate(), selecTime, 1);
			}
		});
		leaveEarlyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (statistic == null)
				{
					return;
				}
				ActivityUtil.toClockKindDetail(context, currentRule == null ? "" : currentRule.getRuleUuid(), ClockInConstant.EARLY, statistic.getLeaveEarly(), selecTime, 1);
			}
		});
		locationErrorView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (statistic == null)
				{
					return;
				}
				ActivityUtil.toClockKindDetail(context, currentRule == null ? "" : currentRule.getRuleUuid(), ClockInConstant.LOCATION_EEROR, statistic.getLocationError(), selecTime, 1);
			}
		});
		missClockView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (statistic == null)
				{
					return;
				}
				ActivityUtil.toClockKindDetail(context, currentRule == null ? "" : currentRule.getRuleUuid(), ClockInConstant.NOCLOCK, statistic.getNoClock(), selecTime, 1);
			}
		});
		absenteeismView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (statistic == null)
				{
					return;
				}
				ActivityUtil.toClockKindDetail(context, currentRule == null ? "" : currentRule.getRuleUuid(), ClockInConstant.ABSENTEEISM, statistic.getAbsenteeism(), selecTime, 1);
			}
		});
		overtimeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (statistic == null)
				{
					return;
				}
				ActivityUtil.toClockKindDetail(context, currentRule == null ? "" : currentRule.getRuleUuid(), ClockInConstant.OVERTIME, statistic.getWorkOvertime(), selecTime, 1);
			}
		});
		outworkView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (statistic == null)
				{
					return;
				}
				ActivityUtil.toClockKindDetail(context, currentRule == null ? "" : currentRule.getRuleUuid(), ClockInConstant.OUTWORK, statistic.getOutwork(), selecTime, 1);
			}
		});
	}


	/**
	 * Shows loading and requests the summary for selecTime. On success it stores and renders the
	 * result; on failure it clears the counts and statistic.
	 */
	public void updateData() {
		fragment.showLoading();
		String ruleUuuid=currentRule==null?"":currentRule.getRuleUuid();
		MapUtil.CustomerHashMap params=MapUtil.getInstance().append("date",TimeUtil.getStringDatetime(selecTime));
		// ruleUuids is only sent when a rule with a non-empty uuid is selected; otherwise the
		// request carries only the date.
		if(!TextUtils.isEmpty(ruleUuuid)) {
			params.append("ruleUuids", new String[]{ruleUuuid});
		}
		// The request runs on the io scheduler. Because observeOn comes before map, the HttpFunc
		// mapping and both consumers run on the Android main thread, where the view updates are
		// allowed.
		HttpMethods.getInstance().mApi.postBody("attendance/report/getMonthlySummaryStatistic",HttpMethods.mGson.toJson(params))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new HttpFunc<RealTimeStatistic>(new TypeToken<HttpResult<RealTimeStatistic>>(){}.getType(), "attendance/report/getMonthlySummaryStatistic"))
				.subscribe(new Consumer<RealTimeStatistic>() {
					@Override
					public void accept(RealTimeStatistic realTimeStatistic) throws Exception {
						// Stored before the view refresh, so row taps already use the new counts.
						// On failure the statistic and the shown counts are cleared, so rows
						// ignore taps until the next successful load.
						statistic=realTimeStatistic;
						fragment.hideLoading();
						updateView(realTimeStatistic);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						fragment.hideLoading();
						throwable.printStackTrace();
						statistic = null;
						clearCounts();
					}
				});
	}

	/**
	 * True until a successful load. statistic is cleared only when a load fails, so switching
	 * months makes this true again only after a failed load.
	 */
	public boolean reFreshData() {
		return statistic==null;
	}

	/**
	 * The number rows are suffixed with "人", while the headcount is shown bare.
	 */
	private void updateView(RealTimeStatistic realTimeStatistic)
	{

		tvTotalNum.setText(String.valueOf(realTimeStatistic.getHeadcount()));

		tvLateNum.setText((realTimeStatistic.getBeLate()) + "人");
		tvLeaveEarlyNum.setText(realTimeStatistic.getLeaveEarly() + "人");
		tvLocationErrorNum.setText(realTimeStatistic.getLocationError() + "人");
		tvMissClockNum.setText(realTimeStatistic.getNoClock() + "人");
		tvAbsenteeismNum.setText(realTimeStatistic.getAbsenteeism() + "人");
		tvOvertimeClockNum.setText(realTimeStatistic.getWorkOvertime() + "人");
		tvOutworkNum.setText(realTimeStatistic.getOutwork() + "人");
		circleMiddle.setText((int) realTimeStatistic.getExceptionRate() + "%");
		// The percentage maps onto a 360-degree ring. For a floating rate such as 25.5, the label
		// shows "25%" and the arc gets (int)(0.255 × 360) = 91 degrees. A rate of 100 gives a full
		// circle.
		int degrees = (int) (realTimeStatistic.getExceptionRate() / 100 * 360);
		loopView.setArcColor(context.getResources().getColor(R.color.color_ffb549));
		loopView.setDegree(degrees);
		// The tip tells the user whether the month's figures are final or only provisional.
		if (realTimeStatistic.isStatisticOver()) {
			tvTip.setText("该月员工月统计已生成");
		} else {
			tvTip.setText("本月考勤尚未结束，数据仅供参考");

		}

	}

	/**
	 * The ruleUuid argument is not read; updateData takes the rule from currentRule.
	 */
	@Override
	protected void update(String ruleUuid)
	{
		updateData();
	}

	/**
	 * Steps selecTime back one month, relabels, and reloads. Going back always leaves a month
	 * before the current one, so compare normally enables the right arrow here.
	 */
	@Override
	protected void handleLeftArrow()
	{
		long lastMondth = TimeUtil.getLastMonthDay(selecTime);
		selecTime = lastMondth;
		//刷新UI
		tvDate.setText(TimeUtil.getDateTimeString(lastMondth , "yyyy.MM"));
		if(compare(selecTime)){
			dataRightImg.setEnabled(true);
		}else {
			dataRightImg.setEnabled(false);
		}
		updateData();
	}

	/**
	 * Steps forward one month. Once selecTime reaches the current month, compare returns false and
	 * the right arrow is disabled, which stops further steps forward.
	 */
	@Override
	protected void handleRightArrow()
	{
		long date = TimeUtil.getNextMonthDay(selecTime);
		selecTime = date;
		//刷新UI
		tvDate.setText(TimeUtil.getDateTimeString(date , ("yyyy.MM")));
		if(compare(selecTime)){
			dataRightImg.setEnabled(true);
		}else {
			dataRightImg.setEnabled(false);
		}
		updateData();
	}

	@Override
	protected void handleButton()
	{
		//导出
		showExportDalog();
	}

	/**
	 * Returns true only when the date is strictly earlier than the current month's value. The
	 * current month itself gives false.
	 */
	public boolean compare(long date){
		return  TimeUtil.getMonthDay(Calendar.getInstance().getTimeInMillis()) > date;
	}

	/**
	 * The notice is shown and the export is posted in the same call. The dialog does not wait for,
	 * or reflect, the export response.
	 */
	private void showExportDalog(){
		alertDialog = EasyAlertDialogHelper.showOneButtonDiolag(context, "导出到云文件", context.getResources().getString(R.string.current_export), "我知道了", true, null);
		alertDialog.setCanceledOnTouchOutside(false);
		exportData();
	}

	private void exportData() {
		String ruleUuuid=currentRule==null?"":currentRule.getRuleUuid();
		MapUtil.CustomerHashMap params=MapUtil.getInstance().append("date",TimeUtil.getStringDatetime(selecTime));
		if(!TextUtils.isEmpty(ruleUuuid)) {
			params.append("ruleUuids", new String[]{ruleUuuid});
		}

		// This uses the same date and ruleUuids parameters as the summary request. A body that is
		// not JSON, or has no integer "code", makes accept throw, and RxJava routes that to the
		// error consumer below.
		HttpMethods.getInstance().mApi.postBody("attendance/report/exportMonthlyUserStatistic",HttpMethods.mGson.toJson(params))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						if (s != null) {
							JSONObject json = new JSONObject(s);
							json.getInt("code");
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						throwable.printStackTrace();

					}
				});
	}
}
