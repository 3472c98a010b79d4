/*
 * Shows a form dialog for adding, editing or viewing one staff record, with a side panel that lets
 * the user pick a picture file, copy it into the install directory and see it drawn. The
 * constructor gets the services and the starting picture path. createDialogArea builds both
 * groups, then calls initValues to fill the fields and wire the upload button, then initImage to
 * load and paint the picture. okPressed checks the fields in a fixed order and stops at the first
 * failure with a message and focus. Only after every check passes does it copy the values into a
 * StaffInfo and save it. The field staffImage is shared state: the constructor sets it, copyFile
 * replaces it after an upload, and initImage and okPressed both read it.
 */
package com.veldanex.staff.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.po.Department;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.po.StaffRole;
import com.veldanex.server.service.CftDepartmentService;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.server.service.CftStaffRoleService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.staff.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class StaffInfoDialog extends CMDialog {
	//服务类
	private ServiceFactory serviceFactory;
	/**
	 * All three services come from the ServiceFactory singleton once, in the constructor, and are
	 * reused for every check and save.
	 */
	private CftStaffInfoService staffInfoService;
	private CftStaffRoleService staffRoleService;
	private CftDepartmentService departmentService;
	// 私有属性
	private Composite container;	//容器
	/**
	 * Null means a new record, and okPressed creates the instance on submit; otherwise okPressed
	 * changes this same object in place, so the caller's reference sees the edits.
	 */
	private StaffInfo staffInfo;	//员工实体
	/**
	 * When true, both groups are passed to disableChildren and the button bar offers only a
	 * CANCEL_ID button, so okPressed and saving cannot run.
	 */
	private boolean isView;	//查看或编辑标识
	/**
	 * A relative path: either the plugin icon path containing "icons" or a path under
	 * STAFF_PIC_PATH that gets appended to the install location.
	 */
	private String staffImage;		//头像
	// 文本控件
	private Text staffNoText;		//员工工号
	private Text staffNameText;		//员工姓名
	private CMCombo sexCombo;		//性别
	private Text staffIdNoText;		//身份证号
	private DatePickerCombo birthdayCombo;		//生日
	private Text telephoneText;		//电话
	private Text mobileText;		//手机
	private Text emailText;			//电子邮箱
	private Text addressText;		//地址
	private DatePickerCombo entryDayCombo;		//入职日期
	private CMCombo staffRoleCombo;	 //员工角色
	private Text baseWageText;		//基本工资
	/**
	 * Stays null unless the "useDepartment" preference is true, so every later use checks for null
	 * first.
	 */
	private CMCombo departmentCombo; //所属部门
	private Text pwdText;			//员工终端登录密码
	// 头像相关属性
	private Group imageGroup;		//头像所在组
	/**
	 * The image the paint listener draws; initImage replaces it and disposes the previous one.
	 */
	private Image img; 	//相片
	private FileDialog fd;
	private Text imageFileText;		//显示选择文件路径
	private Button imageFileButton;	//文件选择按钮
	private Button upLoadButton;	//上传按钮
	//首选项及上传文件所用的流
	IPreferenceStore store; 
	/**
	 * Kept as fields so the catch block in copyFile can close whichever stream was opened before
	 * the failure.
	 */
	FileInputStream FIS;
	FileOutputStream FOS;
	// 常量
	private final static String STAFF_PIC_PATH="/images/staff";//员工头像图片保存目录
	
	/**
	 * 构造函数初始化
	 * @param parent
	 * @param staffInfo
	 * @param isView
	 */
	public StaffInfoDialog(Shell parent, StaffInfo staffInfo, boolean isView) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		serviceFactory = ServiceFactory.getInstance();
		staffInfoService= serviceFactory.getCftStaffInfoService();
		staffRoleService = serviceFactory.getCftStaffRoleService();
		departmentService=serviceFactory.getDepartmentService();
		this.staffInfo = staffInfo;
		this.isView = isView;
		
		// A new record and an existing record with a null or empty image both fall back to the
		// default icon path.
		if (staffInfo != null && StringUtils.isNotEmpty(staffInfo.getImage())) {
			staffImage = staffInfo.getImage();
		} else {
			staffImage = "icons/user_none.gif"; //没有指定头像，就用默认头像
		} 
		
		// Read in createDialogArea to decide whether the department row is built.
		store = WorkbenchPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * 创建对话框内容
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		container = (Composite) super.createDialogArea(parent);
		
		//对话框
		if (staffInfo == null) {
			container.getShell().setText("新增员工");		//新增员工标题
		} else {
			if(isView){
				container.getShell().setText(staffInfo.getName() + " -- 查看员工资料");	// 查看员工资料
			}
			else{
				container.getShell().setText(staffInfo.getName() + " -- 修改员工资料");	// 修改员工资料
			}				
		}
		
		//布局容器	-整体
		GridLayout gridLayout = new GridLayout();
		// Two columns place the info group and the picture group side by side.
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);		
		
		//############基本信息组-begin-##############################################################
		
		//属性组-基本信息
		Group infoGroup = new Group(container, SWT.NULL);
		//布局容器
		GridLayout infoLayout = new GridLayout();
		// Each row of the group is one label followed by its input control.
		infoLayout.numColumns = 2;
		infoGroup.setLayout(infoLayout);
		//布局数据
		GridData infoGridData = new GridData(GridData.FILL_BOTH);
		infoGridData.widthHint = 200;
		infoGroup.setLayoutData(infoGridData);
		infoGroup.setText("基本信息");
		
		//布局数据
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		
		//员工编号	
		CLabel staffNoLabel = new CLabel(infoGroup, SWT.NONE);
		staffNoLabel.setText("员工编号");
		staffNoText = new Text(infoGroup, SWT.BORDER);
		staffNoText.setLayoutData(gridData);

		//员工姓名
		CLabel staffNameLabel = new CLabel(infoGroup, SWT.NONE);
		staffNameLabel.setText("员工姓名");
		staffNameText = new Text(infoGroup, SWT.BORDER);
		staffNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//员工性别
		CLabel sexLabel = new CLabel(infoGroup, SWT.NONE);
		sexLabel.setText("性别");

		ComboItem[] sexItems = ComboItemList.getSex();

		// Index 0 is selected as the starting value; initValues re-selects to match an existing
		// record.
		sexCombo = new CMCombo(infoGroup, SWT.READ_ONLY, sexItems, true);
		sexCombo.select(0);
		sexCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//员工身份证号	
		CLabel staffIdNoLabel = new CLabel(infoGroup, SWT.NONE);
		staffIdNoLabel.setText("身份证号");
		staffIdNoText = new Text(infoGroup, SWT.BORDER);
		staffIdNoText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
	    //员工生日		
	    CLabel birthdayLabel = new CLabel(infoGroup, SWT.NONE);
	    birthdayLabel.setText("生日");
	    birthdayCombo = new DatePickerCombo(infoGroup, SWT.BORDER | SWT.READ_ONLY);
	    birthdayCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    //员工电话	
	    CLabel telephoneLabel = new CLabel(infoGroup, SWT.NONE);
	    telephoneLabel.setText("电话");
	    telephoneText = new Text(infoGroup, SWT.BORDER);
		telephoneText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	    
	    
	    //员工手机	
	    CLabel mobileLabel = new CLabel(infoGroup, SWT.NONE);
	    mobileLabel.setText("手机");
	    mobileText = new Text(infoGroup, SWT.BORDER);
		mobileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	    

		//电子邮箱
		CLabel emailLabel = new CLabel(infoGroup, SWT.NONE);
		emailLabel.setText("电子邮箱");
		emailText = new Text(infoGroup, SWT.BORDER);
		emailText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		
		//联系地址
		CLabel addressLabel = new CLabel(infoGroup, SWT.NONE);
		addressLabel.setText("地址");
		addressText = new Text(infoGroup, SWT.BORDER);	
		addressText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	    
	    
		//入职日期		
	    CLabel entryDateLabel = new CLabel(infoGroup, SWT.NONE);
	    entryDateLabel.setText("入职日期");
	    entryDayCombo = new DatePickerCombo(infoGroup, SWT.BORDER | SWT.READ_ONLY);
	    entryDayCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	    

		//员工角色
		CLabel staffRoleLabel = new CLabel(infoGroup, SWT.NONE);
		staffRoleLabel.setText("员工角色");

		ComboItem[] items = ComboItemList.getStaffRole();

		staffRoleCombo = new CMCombo(infoGroup, SWT.READ_ONLY, items, true);
		staffRoleCombo.select(0);
		staffRoleCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
	    //基本工资	
	    CLabel baseWageLabel = new CLabel(infoGroup, SWT.NONE);
	    baseWageLabel.setText("基本工资");
		baseWageText = new Text(infoGroup, SWT.BORDER);
		baseWageText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		//部门
		if(store.getBoolean("useDepartment")){
			CLabel departmentLabel = new CLabel(infoGroup, SWT.NONE);
			departmentLabel.setText("所在部门");
			ComboItem[] departmentItem=ComboItemList.getDepartmentItem();
			departmentCombo=new CMCombo(infoGroup, SWT.READ_ONLY, departmentItem, false);
			departmentCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		
		//员工终端密码
		CLabel pwdLabel = new CLabel(infoGroup, SWT.NONE);
		pwdLabel.setText("终端密码");
		pwdText = new Text(infoGroup, SWT.BORDER);
		pwdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Masks the terminal password as it is typed.
		pwdText.setEchoChar('*');
		
		//############基本信息组-end-#################################################################
		
		//###########头像信息组-begin-################################################################
		
		// 属性组
		imageGroup = new Group(container, SWT.NULL);
		// 布局容器
		GridLayout imageGridLayout = new GridLayout();
		// Four columns hold the spacer label, the path text, the choose button and the upload
		// button in one row.
		imageGridLayout.numColumns = 4;
		imageGroup.setLayout(imageGridLayout);
		// 布局数据
		GridData gd = new GridData(GridData.FILL_BOTH);
		imageGroup.setLayoutData(gd);
		imageGroup.setText("员工头像");
		
		//头像文件选择对话框
		fd = new FileDialog(imageGroup.getShell());	//需要用到GUI时，父窗口
		fd.setText("文件保存路径");
		fd.setFilterExtensions(new String[] { "*.gif", "*.jpg", "*.*" });
		
		//布局数据
		GridData imgGridData = new GridData(GridData.FILL_HORIZONTAL);
		//临时Label，用于显示人像
		Label tempLabel = new Label(imageGroup, SWT.NULL);
		//布局
		GridData tempGd = new GridData();
		// The empty label reserves 420 pixels of height so the picture painted at (10,20) has room
		// in the group.
		tempGd.heightHint = 420;
		tempLabel.setLayoutData(tempGd);
		//显示选择文件路径
		imageFileText = new Text(imageGroup, SWT.BORDER);
		imageFileText.setEditable(false);
		imageFileText.setLayoutData(imgGridData);
		//头像选择键
		imageFileButton = new CMButton(imageGroup, SWT.NONE, "选择");
		imageFileButton.addSelectionListener(new SelectionAdapter(){
			//侦听器,选择文件
			public void widgetSelected(SelectionEvent e) {
				fd.setFilterPath("C:/");
				String saveFile = fd.open();
				// fd.open returns null when the user cancels; isNotEmpty treats null and "" the
				// same, so the path text is kept.
				if (StringUtils.isNotEmpty(saveFile)) {
					File directory = new File(saveFile);
					// 显示选择文件路径
					imageFileText.setText(directory.getPath());
				}
			}
		});
		//头像上传键
		upLoadButton = new CMButton(imageGroup, SWT.NONE, "上传");
				
		//############头像信息组-end-################################################################
		
		//初始化字段
		initValues();
		//初始化图像
		initImage();
		
		if (isView) {
			disableChildren(infoGroup);
			disableChildren(imageGroup);
		}		

		return container;
	} 
	
	/**
	 * 创建对话框框按钮
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// In view mode the single button uses CANCEL_ID, so closing never goes through okPressed.
		if (isView) {
			createButton(parent, IDialogConstants.CANCEL_ID, "完成", true);
		} else {
			createButton(parent, IDialogConstants.OK_ID, "提交", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}
	}

	/**
	 * 单击确定按钮时触发的动作
	 */
	@Override
	protected void okPressed() {
		
		//员工编号只能是4位以内的数字
		String staffNo = staffNoText.getText();
		// One to four digits: "0042" passes, "12345" fails on length and "12a" fails the pattern.
		if(StringUtils.isEmpty(staffNo) || staffNo.length() > 4 || !staffNo.matches("^[0-9]*$")){
			MsgDialog.openInformation(null,"输入提示", "请输入员工编号，数字类型、长度小于5位");
			staffNoText.forceFocus();
			return;			
		}
		
		//员工姓名不能为空
		String staffName = staffNameText.getText();
		if(StringUtils.isEmpty(staffName)){
			MsgDialog.openInformation(null,"输入提示", "请输入员工姓名");
			staffNameText.forceFocus();
			return;
		}		
		
		//员工性别不能为空
		if (sexCombo.getComboItem() == null || StringUtils.isEmpty(sexCombo.getComboItem().getValue())) {
			MsgDialog.openInformation(null, "输入提示", "请选择员工性别");
			sexCombo.forceFocus();
			return;
		}
		
		//员工身份证号码为15位或18位
		String staffIdNo = staffIdNoText.getText();
		// The first digit is 1-9, followed by 14 digits (15 in all), 17 digits (18), or 16 digits
		// plus X or x (18); an empty field skips the check.
		if (StringUtils.isNotEmpty(staffIdNo) && !staffIdNo.matches("^[1-9]([0-9]{14}|[0-9]{17}|[0-9]{16}[Xx])$")) {
			MsgDialog.openInformation(null, "输入提示", "身份证号码格式错误，请重新输入");
			staffIdNoText.forceFocus();
			return;
		}
		
		//员工名称不能重复		
		List<StaffInfo> staffList = staffInfoService.getStaffByName(staffName);
		if (staffInfo == null) {
			if (staffList.size() != 0) {
				MsgDialog.openInformation(null, "输入提示", "员工姓名已存在，请重新输入");
				staffNameText.forceFocus();
				return;
			}
		} else {// 当前员工名称与查询结果的名称相同，但是ID不相同，则说明数据库中已存在员工名称
			if (staffList.size() > 1 || (staffList.size() == 1 && staffName.equals(staffList.get(0).getName()) && !staffInfo.getId().equals(staffList.get(0).getId()))) {
				MsgDialog.openInformation(null, "输入提示", "员工姓名已存在，请重新输入");
				staffNameText.forceFocus();
				return;
			}
		}
		
		//电话只能是数字
		if(StringUtils.isNotEmpty(telephoneText.getText())
				&& !telephoneText.getText().matches("^[0-9]*$")){
			MsgDialog.openInformation(null, "输入提示", "电话格式不正确，应为数字");
			telephoneText.forceFocus();	
			return;
		}
		
		//手机只能是数字
		if(StringUtils.isNotEmpty(mobileText.getText())
				&& !mobileText.getText().matches("(^[1-9]\\d*$)|0")){
			MsgDialog.openInformation(null, "输入提示", "手机格式不正确，应为数字");
			mobileText.forceFocus();	
			return;
		}
		
		//电子邮箱
		if(StringUtils.isNotEmpty(emailText.getText())
				&& !emailText.getText().matches("\\w+([.-]\\w+)*@(\\w+.)+[a-z]{2,3}")){
			MsgDialog.openInformation(null, "输入提示", "电子邮箱格式不正确，请重新输入");
			emailText.forceFocus();	
			return;
		}
		
		//基本工资格式为数字格式
		if(StringUtils.isEmpty(baseWageText.getText())
				|| !baseWageText.getText().matches("^\\d+\\.?\\d+$|^\\d+$")){
			MsgDialog.openInformation(null, "输入提示", "基本工资格式不正确，应为数字");
			baseWageText.forceFocus();	
			return;
		}
		
		//终端密码只能是8位以内的数字
		String pwd = pwdText.getText();
		// Optional, but when set it must be up to 8 digits: "12345678" passes, "123456789" fails.
		if(StringUtils.isNotEmpty(pwd) && (pwd.length() > 8 || !pwd.matches("^[0-9]*$"))){
			MsgDialog.openInformation(null, "输入提示", "终端密码应为长度小于8位的数字");
			pwdText.forceFocus();
			return;			
		}
		// The selected role's value is later used as the primary key passed to
		// staffRoleService.find.
		String staffRole=staffRoleCombo.getComboItem().getValue();
		
		//设置员工类实例属性
		if (staffInfo == null) {
			// A new instance is created only for an added record; an edited record is changed in
			// place.
			staffInfo = new StaffInfo();
		}
		
		staffInfo.setNo(staffNoText.getText());
		staffInfo.setName(staffNameText.getText());
		staffInfo.setStaffIdNo(staffIdNoText.getText());
		staffInfo.setSex(sexCombo.getComboItem().getValue());
		staffInfo.setBirthday(birthdayCombo.getText());
		staffInfo.setTelephone(telephoneText.getText());
		staffInfo.setMobile(mobileText.getText());
		staffInfo.setEmail(emailText.getText());
		staffInfo.setAddress(addressText.getText());
		staffInfo.setEntryDate(entryDayCombo.getText());
		staffInfo.setStaffRole((StaffRole)staffRoleService.find(StaffRole.class,staffRole));
		staffInfo.setBaseWage(new BigDecimal(baseWageText.getText()));
		staffInfo.setPwd(pwd);
		// 系统默认头像的路径中含有字符"icons"，默认头像不保存
		if (staffImage.indexOf("icons") < 0) {
			staffInfo.setImage(staffImage);
		}
		
		// The department is set only when the combo exists and a non-empty value is selected;
		// otherwise whatever department the record already had stays.
		if(departmentCombo!=null && StringUtils.isNotEmpty(departmentCombo.getComboItem().getValue())){
			Department department=departmentService.getDepartmentById(departmentCombo.getComboItem().getValue());
			staffInfo.setDepartment(department);
		}
		// Saves first, then super.okPressed closes the dialog with the OK return code.
		staffInfoService.saveStaffInfo(staffInfo);
		super.okPressed();
	}
	
	/**
	 * 赋值字段
	 */
	private void initValues() {

		// Only existing records are copied into the controls; a new record keeps the defaults set
		// while building the form.
		if (staffInfo != null) {
			// 员工属性
			staffNoText.setText(staffInfo.getNo());
			staffNameText.setText(staffInfo.getName());
			// trimToEmpty turns null into "", because SWT Text.setText rejects null; the number
			// and name fields are passed through without this.
			staffIdNoText.setText(StringUtils.trimToEmpty(staffInfo.getStaffIdNo()));
			//性别
			ComboItem[] sexItems = ComboItemList.getSex();
			// There is no break, so the last matching index wins; with no match the earlier
			// select(0) stays.
			for (int i = 0; i < sexItems.length; i++) {
				ComboItem item = sexItems[i];
				if (item.getValue().equals(staffInfo.getSex())) {
					sexCombo.select(i);
				}
			}
			
			birthdayCombo.setText(StringUtils.trimToEmpty(staffInfo.getBirthday()));
			telephoneText.setText(StringUtils.trimToEmpty(staffInfo.getTelephone()));
			mobileText.setText(StringUtils.trimToEmpty(staffInfo.getMobile()));
			emailText.setText(StringUtils.trimToEmpty(staffInfo.getEmail()));
			addressText.setText(StringUtils.trimToEmpty(staffInfo.getAddress()));
			entryDayCombo.setText(StringUtils.trimToEmpty(staffInfo.getEntryDate()));
			// Calls toString on getBaseWage directly, so an existing record needs a non-null base
			// wage here.
			baseWageText.setText(StringUtils.stripToEmpty(staffInfo.getBaseWage().toString()));
			pwdText.setText(StringUtils.trimToEmpty(staffInfo.getPwd()));
			
			//员工角色
			ComboItem[] items = ComboItemList.getStaffRole();
			for (int i = 0; i < items.length; i++) {
				ComboItem item = items[i];
				// Items are matched against the role's id, the same value okPressed passes to
				// staffRoleService.find.
				if (staffInfo.getStaffRole() != null && item.getValue().equals(staffInfo.getStaffRole().getId())) {
					staffRoleCombo.select(i);
				}
			}
			
			if (staffInfo.getDepartment() != null && departmentCombo !=null) {
				ComboItem[] departmentItems = ComboItemList.getDepartmentItem();
				for (int i = 0; i < departmentItems.length; i++) {
					ComboItem item = departmentItems[i];
					if (item.getValue().equals(staffInfo.getDepartment().getId())) {
						departmentCombo.select(i);
					}
				}
			}
		}
		// The upload listener is added here, once per dialog, whether or not the record is new.
		upLoadButton.addSelectionListener(new SelectionAdapter(){
			//侦听器,上传文件
			public void widgetSelected(SelectionEvent e) {
				String srcPath = imageFileText.getText();
				// The destination is the install location path plus "/images/staff", the same base
				// that initImage uses to read uploaded pictures.
				String desDirectoryPath = Platform.getInstallLocation().getURL().getPath() + STAFF_PIC_PATH;
				boolean okFlag=false;//文件复制成功标记,true表示复制文件成功
				if (StringUtils.isEmpty(srcPath)) {
					MsgDialog.openInformation(null,"上传员工头像", "请选择图片文件");
					return ;
				}
				// On success copyFile has already replaced staffImage, so initImage loads the new
				// file and redraw makes the paint listener show it.
				okFlag = copyFile(srcPath,desDirectoryPath);
				if(okFlag){
					MsgDialog.openInformation(null,"上传员工头像", "图片上传成功!");
					initImage();
					imageGroup.redraw();
				}else{
					MsgDialog.openInformation(null,"上传员工头像", "图片上传失败!");
				}					
			}
		});
	}
	
	/**
	 * 初始化图像，如果图像存在，则显示，否则显示默认头像
	 */
	private void initImage() {
		// 附加相片显示（一个是显示默认的相片，一个是显示当前附加的相片）
		Image oldImg = img;	//上传前的相片，换上新相片后释放
		try {
			//没有头像,默认头像路径为"icons"
			if (staffImage.indexOf("icons") >= 0) {
				img = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, staffImage).createImage();
			} else{
				img = new Image(container.getDisplay(), Platform.getInstallLocation().getURL().getPath() +staffImage);
			} 
		} catch (Exception e1) {
			//没有头像,默认头像路径为"icons"
			img = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/user_none.gif").createImage();
		}
		// Only the first call, when oldImg is null, goes on to register the listeners. Later calls
		// just swap the image and dispose the old one, because the listeners read the img field
		// each time they run.
		if (oldImg != null) {
			// 侦听器已在第一次加上，画的、释放的都是当前的img
			oldImg.dispose();
			return;
		}
		// Disposes whichever image is current when the group itself is disposed.
		imageGroup.addDisposeListener(e -> img.dispose());
		// 重画图片
		imageGroup.addPaintListener(new PaintListener() { 
			public void paintControl(PaintEvent e) {
				// Scales the whole source image into a 180x180 square at (10,20), whatever its
				// aspect ratio.
				e.gc.drawImage(img,
						0,
						0,
						img.getImageData().width,
						img.getImageData().height,
						10,
						20,
						180,
						180);

			}
		});
	}
	
	/**
	 * 选择文件，上传到指定目录
	 * @param src
	 * @param des
	 * @return 
	 */
	public boolean copyFile(String src, String des) { 
        try 
        { 
        	// The source is opened first, so a missing source file throws into the catch block and
        	// returns false before any folder is created.
        	FIS = new FileInputStream(src);
            //用相对路径加文件名保存员工头像文件
            File srcFile = new File(src);
            String srcImageName = srcFile.getAbsoluteFile().getName();
            //如果文件夹不存在，创建
            File folder = new File(des);  
            // A failed mkdirs is only printed; the FileOutputStream below then throws, and the
            // method returns false.
            if (!folder.exists()) {  
                if (!folder.mkdirs()) {  
                    System.out.println("目标文件夹不存在，创建失败!");  
                }  
            }
            // Uses the current time as the file name: hh is the 12-hour hour field, and SSSS pads
            // milliseconds to four digits.
            String tempName = new SimpleDateFormat("yyyyMMddhhmmssSSSS").format(new Date());
            //图片文件名称
            int dot = srcImageName.lastIndexOf('.');
            // Keeps the source extension with its dot: "photo.JPG" gives timestamp + ".JPG", and
            // "photo" with no dot gives a bare timestamp.
            tempName += dot < 0 ? "" : srcImageName.substring(dot, srcImageName.length());
            FOS = new FileOutputStream(des + File.separator + tempName); 
            // Copies in 1024-byte chunks; read returns -1 at end of file, and only readNum bytes
            // are written so the last partial chunk is not padded.
            byte[] bt = new byte[1024]; 
            int readNum = 0; 
            while (((readNum =  FIS.read(bt)) != -1)) { 
                FOS.write(bt, 0, readNum); 
            } 
            FIS.close(); 
            FOS.close();
            //staffImage为图片文件的相对路径
            staffImage = STAFF_PIC_PATH + File.separator +tempName; 
            return true; 
        } 
        catch(Exception e) { 
        	try {
				if (FIS != null) {
					FIS.close();
				}
				if (FOS != null) {
					FOS.close();
				}
			} catch (IOException ioE) {
				ioE.printStackTrace();
			}
			return false;
        } 
	}

	@Override
	protected Point getInitialSize() {
		// Uses the inherited size unchanged; getInitialLocation calls it to center the dialog.
		return super.getInitialSize();
	}	

	@Override
	protected Point getInitialLocation(Point initialSize) {

		// 当前激活窗体
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		
		// Centers the dialog over the active workbench window: a window at x=100 that is 1200
		// wide, with a 600-wide dialog, gives x = 100 + (1200 - 600) / 2 = 400. A dialog wider
		// than the window gets a negative offset.
		int x = shell.getLocation().x
				+ (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y
				+ (shell.getBounds().height - getInitialSize().y) / 2;

		return new Point(x, y);

	}

}
