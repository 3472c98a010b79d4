/*
 * Shows a small form dialog that adds, edits or only displays a login operator. The constructor
 * stores the operator (null when adding), the staff record to link and the view flag.
 * createDialogArea builds the fields, disables them in view mode and then fills them through
 * initValues. On submit, okPressed checks the login name, the uniqueness of a new name, the
 * password and the role, stopping at the first failure. It then saves the operator, replaces its
 * role assignment and closes the dialog.
 */
package com.veldanex.staff.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.OperatorRole;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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

public class OperatorDialog extends CMDialog {
	/**
	 * Matches one or more ASCII letters or digits only; the minimum length of 5 is checked in
	 * okPressed and the maximum of 15 comes from the text limits.
	 */
	private static final String userIdMatch = "^[0-9A-Za-z]+$";
	private static final String pwdMatch = "^[0-9A-Za-z]+$";
	private CftOperatorService operatorService;
	private ServiceFactory serviceFactory;
	private Text pwdTxt;
	private Text userIdTxt;
	private CMCombo roleCombo;
	private Text createTimeTxt;
	private CLabel createTimeLabel;
	/**
	 * Null means a new operator is being added; otherwise this instance is edited in place and
	 * saved back.
	 */
	private Operator operator;
	/**
	 * True makes every field disabled and leaves a single close button.
	 */
	private boolean isView;
	/**
	 * May be null; when set, it replaces the operator's staff link on every submit.
	 */
	private StaffInfo staffInfo;

	public OperatorDialog(Shell parent, StaffInfo staffInfo, Operator operator, boolean isView) {
		super(parent);
		this.setShellStyle(getShellStyle() | SWT.RESIZE);
		this.operator = operator;
		serviceFactory = ServiceFactory.getInstance();
		operatorService = serviceFactory.getCftOperatorService();
		this.isView = isView;
		this.staffInfo = staffInfo;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The edit and view titles read getStaffInfo().getName(), so an existing operator passed
		// in must carry its staff info.
		if (operator == null) {
			container.getShell().setText("新增操作员");
		} else if (!isView) {
			container.getShell().setText(operator.getStaffInfo().getName() + " -- 修改操作员");
		} else {
			container.getShell().setText(operator.getStaffInfo().getName() + " -- 查看操作员");
		}
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		// This GridData instance is used only by the login name field; the other fields get their
		// own.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		CLabel userIdLabel = new CLabel(container, SWT.NONE);
		userIdLabel.setText("登录名");
		userIdTxt = new Text(container, SWT.BORDER);
		// With the check in okPressed, an accepted login name is 5 to 15 letters or digits.
		userIdTxt.setTextLimit(15);
		userIdTxt.setLayoutData(gridData);

		CLabel pwdLabel = new CLabel(container, SWT.NONE);
		pwdLabel.setText("登录密码");
		pwdTxt = new Text(container, SWT.BORDER);
		// initValues never fills this field, so editing an operator requires typing a password
		// again before submit passes.
		pwdTxt.setEchoChar('*');
		pwdTxt.setTextLimit(15);
		pwdTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		CLabel roleLabel = new CLabel(container, SWT.NONE);
		roleLabel.setText("操作员角色");

		roleCombo = new CMCombo(container, SWT.NONE, ComboItemList.getOperatorRole(), false);
		roleCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createTimeLabel = new CLabel(container, SWT.NONE);
		createTimeLabel.setText("创建时间");
		createTimeTxt = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		createTimeTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Disabling runs before initValues, which still fills the disabled fields.
		if (isView) {
			disableChildren(container);
		}
		initValues();
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (isView) {
			createButton(parent, IDialogConstants.CANCEL_ID, "完成", true);
		} else {
			createButton(parent, IDialogConstants.OK_ID, "提交", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}
	}

	@Override
	protected void okPressed() {
		String userId = userIdTxt.getText();
		if (StringUtils.isEmpty(userId)) {
			MsgDialog.openInformation(null, "输入提示", "请输入登录名");
			userIdTxt.forceFocus();
			return;
		}
		// For example "ab12" fails on length and "abc_12" fails the pattern; this branch leaves
		// focus where it was.
		if ((!userId.matches(userIdMatch)) || (userId.length() < 5)) {
			MsgDialog.openInformation(null, "输入提示", "登录名称不能小于五位，应为字母或数字格式");
			return;
		}
		// An existing operator keeps its own login name, so only new ones are checked
		if (operator == null && userExisted()) {
			MsgDialog.openInformation(null, "输入提示", "登录名重复，请重新输入");
			userIdTxt.forceFocus();
			return;
		}

		String pwd = pwdTxt.getText();
		if ((StringUtils.isEmpty(pwd)) || (!pwd.matches(pwdMatch)) || (pwd.length() < 5)) {
			MsgDialog.openInformation(null, "输入提示", "登录密码不能小于五位，应为字母或数字格式");
			pwdTxt.forceFocus();
			return;
		}

		ComboItem roleItem = roleCombo.getComboItem();
		if ((roleItem == null) || (StringUtils.isEmpty(roleItem.getValue()))) {
			MsgDialog.openInformation(null, "输入提示", "请选择要分配的操作员角色");
			roleCombo.forceFocus();
			return;
		}

		// Validation has passed here, so a new Operator is created only when the form is complete.
		if (operator == null) {
			operator = new Operator();
		}
		operator.setPwd(pwd);
		operator.setUserId(userId);
		// Only an operator without an id gets a creation time, so edits keep the original one.
		if (StringUtils.isEmpty(operator.getId())) {
			operator.setCreateTime(new Date());
		}

		if (staffInfo != null) {
			operator.setStaffInfo(staffInfo);
		}

		operatorService.saveOperator(operator);

		// The old role links are deleted before the one selected role is saved; the id is read
		// after saveOperator, and trim needs it to be non-null by then.
		String roleId = roleItem.getValue();
		OperatorRole operatorRole = new OperatorRole();
		operatorRole.setOperatorId(operator.getId().trim());
		operatorRole.setRoleId(roleId.trim());
		operatorService.deleteAllocateRoles(operator.getId());
		operatorService.saveUnAllocateRoles(operatorRole);
		// The dialog closes only after all saves; each earlier return keeps it open for
		// correction.
		super.okPressed();
	}

	/**
	 * Any operator already holding this login name counts as a clash.
	 */
	private boolean userExisted() {
		String userId = userIdTxt.getText();
		List<Operator> operatorList = operatorService.findOperatorByUserId(userId);
		if (operatorList.size() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * An existing operator's login name is shown but locked, and its creation time is shown as
	 * yyyy-MM-dd; a new operator hides both creation time widgets.
	 */
	private void initValues() {
		if (operator != null) {
			userIdTxt.setText(operator.getUserId());
			userIdTxt.setEditable(false);
			createTimeTxt.setText(new SimpleDateFormat("yyyy-MM-dd").format(operator.getCreateTime()));
		} else {
			createTimeLabel.setVisible(false);
			createTimeTxt.setVisible(false);
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(320, 200);
	}

	/**
	 * Centers on the active workbench window rather than on the dialog's parent. For example, a
	 * window at (100, 50) sized 1000x800 gives x = 100 + (1000 - 320) / 2 = 440 and y = 50 + (800
	 * - 200) / 2 = 350.
	 */
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		int x = shell.getLocation().x + (shell.getBounds().width - this.getInitialSize().x) / 2;
		int y = shell.getLocation().y + (shell.getBounds().height - this.getInitialSize().y) / 2;
		return new Point(x, y);
	}
}
