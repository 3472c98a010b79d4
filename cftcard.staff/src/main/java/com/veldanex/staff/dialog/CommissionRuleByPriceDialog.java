/*
 * Lets staff add or edit one price-range entry of a commission plan and saves it into the plan's
 * rule text. The constructor loads the plan's existing price-range rule from the commission rule
 * service. createDialogArea builds the form and calls initValues, which fills the fields from
 * ruleMessage when that message is non-empty. okPressed checks the fields and encodes them as one
 * "start-end-type-value#" entry. It appends that entry to the stored rule text or swaps it in,
 * passes the result through PlanUtil, and saves it before the dialog closes.
 */
package com.veldanex.staff.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.po.CommissionPlanRuleByPrice;
import com.veldanex.server.service.CftCommissionPlanRuleService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.PlanUtil;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 提成方案区间设置
 */

public class CommissionRuleByPriceDialog extends CMDialog {

	private ServiceFactory serviceFactory;

	private CftCommissionPlanRuleService ruleService;

	private CommissionPlan plan;

	/**
	 * Loaded once in the constructor; it is null when the plan has no price-range rule yet, and
	 * add mode then creates one.
	 */
	private CommissionPlanRuleByPrice rule;

	/**
	 * Empty means add a new range; otherwise it is a dash-separated entry of position, start, end,
	 * type code and value, e.g. "2-100-500-1-20" edits the entry at zero-based position 2.
	 */
	private String ruleMessage;

	/** 方案名称 */
	private Text discountPlanTxt;

	/** 消费区间start */
	private Text areaStartTxt;

	/** 消费区间end */
	private Text areaEndTxt;

	/** 提成计算规则：定额、比率 */
	private CMCombo typeCombo;

	/** 提成计算规则值 */
	private Text valueTxt;

	/**
	 * Assigned after the combo listener is registered; the listener reads it only on later user
	 * selections, by which time it exists.
	 */
	CLabel valueLabel = null;

	public CommissionRuleByPriceDialog(Shell parent, CommissionPlan plan,
			String ruleMessage, boolean isView) {
		super(parent);
		this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
		this.plan = plan;
		this.ruleMessage = ruleMessage;
		serviceFactory = ServiceFactory.getInstance();
		ruleService = serviceFactory.getCommissionPlanRuleService();
		// plan is dereferenced here, so callers must pass a non-null plan.
		rule = ruleService.getPlanRuleByPriceByPlanId(plan.getId());
	}

	@Override
	protected Control createDialogArea(final Composite parent) {

		final Composite container = (Composite) super.createDialogArea(parent);
		// The window title follows the same add/edit split that okPressed uses: an empty
		// ruleMessage means a new range.
		if (StringUtils.isEmpty(ruleMessage)) {
			container.getShell().setText("新增打折方案区间");
		} else {
			container.getShell().setText("修改打折方案区间");
		}

		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		CLabel discountPlanLabel = new CLabel(container, SWT.NONE);
		discountPlanLabel.setText("方案名");
		discountPlanTxt = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		discountPlanTxt.setTextLimit(20);
		discountPlanTxt.setLayoutData(gridData);

		CLabel areaStartLabel = new CLabel(container, SWT.NONE);
		areaStartLabel.setText("消费区间下限");
		areaStartTxt = new Text(container, SWT.BORDER);
		areaStartTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		CLabel areaEndLabel = new CLabel(container, SWT.NONE);
		areaEndLabel.setText("消费区间上限");
		areaEndTxt = new Text(container, SWT.BORDER);
		areaEndTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		CLabel typeLabel = new CLabel(container, SWT.NONE);
		typeLabel.setText("提成计算规则");
		ComboItem[] typeItems = ComboItemList.getPlanType();
		typeCombo = new CMCombo(container, SWT.READ_ONLY, typeItems, true);
		// Index 0 is the fixed-amount type and index 1 the ratio type; okPressed stores index + 1
		// as the type code, and initValues maps codes 1 and 2 back.
		typeCombo.select(0);
		typeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (typeCombo.getSelectionIndex() == 0) {
					valueLabel.setText("定额值");
				} else if (typeCombo.getSelectionIndex() == 1) {
					valueLabel.setText("比率值");
				}
			}

		});
		valueLabel = new CLabel(container, SWT.NONE);
		valueLabel.setText("定额值");
		valueTxt = new Text(container, SWT.BORDER);
		valueTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Called last because it writes into every field and into the value label created just
		// above.
		initValues();

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "提交", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}

	@Override
	protected void okPressed() {

		String areaStart = areaStartTxt.getText();
		// Accepts 0 or a positive integer without leading zeros: "0" and "150" pass, while "015",
		// "-5" and "1.5" fail.
		if (StringUtils.isEmpty(areaStart)
				|| !areaStart.matches("(^[1-9]\\d*$)|0")) {
			MsgDialog.openInformation(null, "输入提示", "请输入打折区间的起始点，必须为整数");
			areaStartTxt.forceFocus();
			return;
		}
		String areaEnd = areaEndTxt.getText();
		// The end must be a positive integer or "*", which marks an open upper bound; 0 is not
		// accepted here.
		if (StringUtils.isEmpty(areaEnd)
				|| !areaEnd.matches("(^[1-9]\\d*$)|\\*")) {
			MsgDialog.openInformation(null, "输入提示", "请输入打折区间的结束点，必须为整数或者*，"
					+ "*代表无限");
			areaEndTxt.forceFocus();
			return;
		}
		// Only a numeric end is compared; start 100 with end 100 is rejected because the range
		// would be empty.
		if (!areaEnd.equals("*")) {
			BigDecimal start = new BigDecimal(areaStart);
			BigDecimal end = new BigDecimal(areaEnd);
			if (start.compareTo(end) >= 0) {
				MsgDialog.openInformation(null, "输入提示",
						"请输入打折区间的结束点，结束点必须大于起始点");
				areaEndTxt.forceFocus();
				return;
			}
		}

		String value = valueTxt.getText();
		if (typeCombo.getSelectionIndex() == 0
				&& (StringUtils.isEmpty(value) || !value
						.matches("(^[1-9]\\d*$)|0"))) {
			MsgDialog.openInformation(null, "输入提示", "请输入商铺打折定额，必须为整数");
			valueTxt.forceFocus();
			return;
		}
		// Ratio accepts 1, or zeros followed by an optional one or two decimals: "0.35" passes,
		// while "0.355" and "1.0" fail.
		if (typeCombo.getSelectionIndex() == 1
				&& (StringUtils.isEmpty(value) || !value
						.matches("(^[0]+(\\.\\d{1,2})?$)|1"))) {
			MsgDialog.openInformation(null, "输入提示",
					"请输入商铺打折比例，打折比率为0-1之间的数值(最多两位小数)，" + "1为不打折");
			valueTxt.forceFocus();
			return;
		}

		// 确定提成方案的规则明细
		final StringBuffer newDetail = new StringBuffer();

		// Example: start 0, end "*", ratio at index 1 and value 0.05 give "0-*-2-0.05#".
		newDetail.append(areaStart).append("-").append(areaEnd).append("-")
				.append(typeCombo.getSelectionIndex() + 1).append("-")
				.append(value).append("#");

		if (StringUtils.isEmpty(ruleMessage)) {
			// 新增区间打折规则
			if (rule == null) {
				rule = new CommissionPlanRuleByPrice();
				rule.setCommissionPlan(plan);
			}
			// trimToEmpty turns a missing rule text into "", so for a new rule the text is just
			// the new entry.
			String temp = StringUtils.trimToEmpty(rule.getRule())
					+ newDetail.toString();
			rule.setRule(PlanUtil.buildArraysOrderByInterval(temp));
		} else if (StringUtils.isNotEmpty(ruleMessage)) {
			// The new entry, without its trailing "#", replaces the stored entry at the zero-based
			// position taken from the head of ruleMessage.
			String num = ruleMessage.split("-")[0];
			String[] details = rule.getRule().split("#");
			details[Integer.parseInt(num)] = newDetail.toString().split("#")[0];
			StringBuffer newDiscountRule = new StringBuffer();
			// split drops trailing empty strings, so each kept entry gets its "#" back, restoring
			// the stored format.
			for (String temp : details) {
				newDiscountRule.append(temp).append("#");
			}
			rule.setRule(PlanUtil.buildArraysOrderByInterval(newDiscountRule
					.toString()));
		}
		// Reached only when every check passed; each failed check returned early, leaving the
		// dialog open with focus on the offending field.
		this.ruleService.saveCommissionRule(rule);
		super.okPressed();
	}

	/**
	 * 初始化加载数据
	 */
	private void initValues() {
		// 销售提成方案名称
		if (plan != null) {
			discountPlanTxt.setText(plan.getPlanName());
		}

		if (StringUtils.isNotEmpty(ruleMessage)) {
			String[] detail = ruleMessage.split("-");
			areaStartTxt.setText(detail[1]);
			areaEndTxt.setText(detail[2]);
			if ("1".equals(detail[3])) {
				typeCombo.select(0);
				valueLabel.setText("定额值");
			} else if ("2".equals(detail[3])) {
				typeCombo.select(1);
				valueLabel.setText("比率值");
			}
			valueTxt.setText(detail[4]);
		}
	}

	@Override
	protected Point getInitialSize() {
		// Width is fixed at 300 pixels while the height still comes from the default computation.
		return new Point(300, super.getInitialSize().y);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		// Centres the dialog on the active workbench window: a window at x 100 and 1000 wide gives
		// 100 + (1000 - 300) / 2 = 450.
		int x = shell.getLocation().x
				+ (shell.getBounds().width - this.getInitialSize().x) / 2;
		int y = shell.getLocation().y
				+ (shell.getBounds().height - this.getInitialSize().y) / 2;
		return new Point(x, y);
	}

}
