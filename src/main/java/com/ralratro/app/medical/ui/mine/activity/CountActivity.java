/*
 * Shows consultation statistics for a period chosen by tab: a visit count, a score, and per-level
 * counts for six rating groups. Each tab selection turns the tab position into a type string and
 * asks the presenter for that period. The presenter answers through getInfoSuccess, which fills
 * every label from the returned PingjiaData. The type field is shared between the request and the
 * response handler, which uses it to pick the weekly or monthly caption.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.PingjiaData;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.PingjiaPresenter;
import com.ralratro.app.medical.ui.mine.view.IPingjiaSuccessView;

public class CountActivity extends BaseActivity<MineModel, IPingjiaSuccessView, PingjiaPresenter> implements IPingjiaSuccessView {

	private TabLayout tabLayout;
	private TextView tv_num;
	private TextView tv_fenshu;

	/**
	 * Five-level counts from getEvaluationRecoverySpeed, captioned from very good to very poor.
	 */
	private TextView huifu_level1;
	private TextView huifu_level2;
	private TextView huifu_level3;
	private TextView huifu_level4;
	private TextView huifu_level5;

	/**
	 * Response speed has four levels and order rate three, unlike the five-level rating groups.
	 */
	private TextView speed_level1;
	private TextView speed_level2;
	private TextView speed_level3;
	private TextView speed_level4;

	private TextView order_level1;
	private TextView order_level2;
	private TextView order_level3;

	private TextView zonghe_level1;
	private TextView zonghe_level2;
	private TextView zonghe_level3;
	private TextView zonghe_level4;
	private TextView zonghe_level5;

	private TextView quality_level1;
	private TextView quality_level2;
	private TextView quality_level3;
	private TextView quality_level4;
	private TextView quality_level5;

	private TextView fuwu_level1;
	private TextView fuwu_level2;
	private TextView fuwu_level3;
	private TextView fuwu_level4;
	private TextView fuwu_level5;

	/**
	 * Request type as a string, derived from the tab position; it starts at "1" to match the first
	 * tab.
	 */
	private String type = "1";

	public static void open(Context context) {
		context.startActivity(new Intent(context, CountActivity.class));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_count;
	}

	@Override
	protected void init() {

		setMidTitle("问诊统计");
		initView();
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Position 0 gives "1" and position 1 gives "2". The value is kept so that
				// getInfoSuccess can caption the result.
				type = String.format("%d", tab.getPosition() + 1);

				presenter.getInfo(type);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		// If tab 0 is already selected, select() counts as a reselect, which this listener
		// ignores, so the explicit getInfo below makes the first request with the default type
		// "1".
		tabLayout.getTabAt(0).select();
		presenter.getInfo(type);

	}


	/**
	 * Looks up every label once; getInfoSuccess writes to each of them, so none can be left unset.
	 */
	private void initView() {

		tabLayout = findViewById(R.id.tabLayout);
		tv_num = findViewById(R.id.tv_num);
		tv_fenshu = findViewById(R.id.tv_fenshu);

		speed_level1 = findViewById(R.id.speed_level1);
		speed_level2 = findViewById(R.id.speed_level2);
		speed_level3 = findViewById(R.id.speed_level3);
		speed_level4 = findViewById(R.id.speed_level4);

		order_level1 = findViewById(R.id.order_level1);
		order_level2 = findViewById(R.id.order_level2);
		order_level3 = findViewById(R.id.order_level3);

		zonghe_level1 = findViewById(R.id.zonghe_level1);
		zonghe_level2 = findViewById(R.id.zonghe_level2);
		zonghe_level3 = findViewById(R.id.zonghe_level3);
		zonghe_level4 = findViewById(R.id.zonghe_level4);
		zonghe_level5 = findViewById(R.id.zonghe_level5);

		quality_level1 = findViewById(R.id.quality_level1);
		quality_level2 = findViewById(R.id.quality_level2);
		quality_level3 = findViewById(R.id.quality_level3);
		quality_level4 = findViewById(R.id.quality_level4);
		quality_level5 = findViewById(R.id.quality_level5);

		fuwu_level1 = findViewById(R.id.fuwu_level1);
		fuwu_level2 = findViewById(R.id.fuwu_level2);
		fuwu_level3 = findViewById(R.id.fuwu_level3);
		fuwu_level4 = findViewById(R.id.fuwu_level4);
		fuwu_level5 = findViewById(R.id.fuwu_level5);

		huifu_level1 = findViewById(R.id.huifu_level1);
		huifu_level2 = findViewById(R.id.huifu_level2);
		huifu_level3 = findViewById(R.id.huifu_level3);
		huifu_level4 = findViewById(R.id.huifu_level4);
		huifu_level5 = findViewById(R.id.huifu_level5);
	}


	@Override
	public void onError(Throwable e) {
		// Only dismisses the loading dialog; the labels keep the values from the last successful
		// response.
		closeLoadingDialog();
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void getInfoSuccess(PingjiaData data) {
		// Type "1" gets this week's caption; every other type gets this month's, so a third tab
		// would also read as monthly.
		if (type.equals("1")) {

			tv_num.setText("本周接诊数量：" + data.getVisitsCount());
		} else {
			tv_num.setText("本月接诊数量：" + data.getVisitsCount());
		}


		// Each label is a fixed caption joined with the getter's value by string concatenation.
		tv_fenshu.setText("得分：" + data.getScore());

		// Response speed captions, in order: timely, normal, overdue and no response.
		speed_level1.setText("及时：（" + data.getResponseSpeed().getLevel1() + "）");
		speed_level2.setText("正常：（" + data.getResponseSpeed().getLevel2() + "）");
		speed_level3.setText("超时：（" + data.getResponseSpeed().getLevel3() + "）");
		speed_level4.setText("未响应：（" + data.getResponseSpeed().getLevel4() + "）");

		// Order rate has three levels: very good, average and very poor.
		order_level1.setText("很好：（" + data.getOrderReceivingRate().getLevel1() + "）");
		order_level2.setText("一般：（" + data.getOrderReceivingRate().getLevel2() + "）");
		order_level3.setText("非常差：（" + data.getOrderReceivingRate().getLevel3() + "）");

		// The comprehensive, quality and attitude groups share the same five captions, from very
		// good down to very poor.
		zonghe_level1.setText("非常好：（" + data.getComprehensiveEvaluation().getLevel1() + "）");
		zonghe_level2.setText("好：（" + data.getComprehensiveEvaluation().getLevel2() + "）");
		zonghe_level3.setText("一般：（" + data.getComprehensiveEvaluation().getLevel3() + "）");
		zonghe_level4.setText("差：（" + data.getComprehensiveEvaluation().getLevel4() + "）");
		zonghe_level5.setText("非常差：（" + data.getComprehensiveEvaluation().getLevel5() + "）");

		quality_level1.setText("非常好：（" + data.getServiceQualityEvaluation().getLevel1() + "）");
		quality_level2.setText("好：（" + data.getServiceQualityEvaluation().getLevel2() + "）");
		quality_level3.setText("一般：（" + data.getServiceQualityEvaluation().getLevel3() + "）");
		quality_level4.setText("差：（" + data.getServiceQualityEvaluation().getLevel4() + "）");
		quality_level5.setText("非常差：（" + data.getServiceQualityEvaluation().getLevel5() + "）");

		fuwu_level1.setText("非常好：（" + data.getServiceAttitudeEvaluation().getLevel1() + "）");
		fuwu_level2.setText("好：（" + data.getServiceAttitudeEvaluation().getLevel2() + "）");
		fuwu_level3.setText("一般：（" + data.getServiceAttitudeEvaluation().getLevel3() + "）");
		fuwu_level4.setText("差：（" + data.getServiceAttitudeEvaluation().getLevel4() + "）");
		fuwu_level5.setText("非常差：（" + data.getServiceAttitudeEvaluation().getLevel5() + "）");

		huifu_level1.setText("非常好：（" + data.getEvaluationRecoverySpeed().getLevel1() + "）");
		huifu_level2.setText("好：（" + data.getEvaluationRecoverySpeed().getLevel2() + "）");
		huifu_level3.setText("一般：（" + data.getEvaluationRecoverySpeed().getLevel3() + "）");
		huifu_level4.setText("差：（" + data.getEvaluationRecoverySpeed().getLevel4() + "）");
		huifu_level5.setText("非常差：（" + data.getEvaluationRecoverySpeed().getLevel5() + "）");
	}

	@Override
	public IPingjiaSuccessView createView() {
		return this;
	}

}
