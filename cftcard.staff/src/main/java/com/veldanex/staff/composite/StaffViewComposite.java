/*
 * Builds the staff maintenance screen: a left column holds a name and base-wage-range query group
 * and add, modify, delete and make-operator buttons, and a check-box table of staff records sits
 * beside it. The constructor sets the staff-info service as the inherited base service, then an
 * operator service and the workbench preference store, and only then calls createPartControl. That
 * way both services and the store are set before anything it builds. Query, new, modify and delete
 * are supplied through overridden hooks. The make-operator button and the row double-click are
 * wired here.
 */
package com.veldanex.staff.composite;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.staff.dialog.OperatorDialog;
import com.veldanex.staff.dialog.StaffInfoDialog;
import com.veldanex.staff.provider.ContentProvider;
import com.veldanex.staff.provider.StaffInfoTableLabelProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 员工资料维护界面
 *
 */
public class StaffViewComposite extends CMViewComposite {
	
	//查询条件
	private Text queryNameTxt;
	
	/**
	 * Lower bound of the base-wage range; it goes into the query as raw text under wageStart with
	 * no numeric check here.
	 */
	private Text wageStartTxt;
	
	private Text wageEndTxt;
	
	private Button operatorBtn;
	
	/**
	 * Read only while the columns are built, so a later change to useDepartment shows or hides the
	 * department column only when this screen is built again.
	 */
	IPreferenceStore store;
	
	private CftOperatorService operatorService;

	public StaffViewComposite(Composite container) {
		super(container);
		cftBaseService = serviceFactory.getCftStaffInfoService();
		operatorService = serviceFactory.getCftOperatorService();
		// Fetched before createPartControl because createComposite reads the useDepartment flag
		// from it.
		store = WorkbenchPlugin.getDefault().getPreferenceStore();
		createPartControl();
	}
	
	@Override
	public void createComposite(Composite parent) {
		//界面composite
		composite = new CMComposite(parent, SWT.CENTER, true);
		GridLayout gridLayout = new GridLayout (2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		
		//按钮composite
		Composite btnComp = new CMComposite(composite, SWT.NULL, true);
		GridLayout data_gridLayout = new GridLayout();
		data_gridLayout.numColumns = 1;
		btnComp.setLayout(data_gridLayout);//组合内部布局
		GridData compGd = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
		compGd.widthHint = 250;
		btnComp.setLayoutData(compGd);
		
		//查询区域
		Group queryGroup = new Group(btnComp, SWT.NULL);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 3;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		// Spans two of the query group's three columns, so the name text fills the rest of the
		// label's row.
		queryGroupGridData.horizontalSpan = 2;
		
		Label queryNameLabel = new Label(queryGroup, SWT.NULL);
		queryNameLabel.setText("名称");
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);
		// A fresh GridData spanning all three columns puts the wage label on its own row, so start
		// text, dash and end text share the next row.
		queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		queryGroupGridData.horizontalSpan = 3;
		Label queryWageLabel = new Label(queryGroup, SWT.NULL);
		queryWageLabel.setText("基本工资区间");
		queryWageLabel.setLayoutData(queryGroupGridData);
		wageStartTxt = new Text(queryGroup, SWT.BORDER);
		Label tempLabel = new Label(queryGroup, SWT.NULL);
		tempLabel.setText(" - ");
		wageEndTxt = new Text(queryGroup, SWT.BORDER);
		
		// The wage row fills all three columns, so the query button starts a new row.
		queryBtn = new CMButton(queryGroup,SWT.NULL);
		queryBtn.setText("查询");
		
		//操作区域
		operateGroup = new Group (btnComp, SWT.NULL);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout ();
		operateGridLayout.numColumns = 4;
		operateGroup.setLayout (operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		newBtn = new CMButton(operateGroup,SWT.NULL);
		newBtn.setText("新增");
		modifyBtn = new CMButton(operateGroup,SWT.NULL);
		modifyBtn.setText("修改");
		deleteBtn = new CMButton(operateGroup,SWT.NULL);
		deleteBtn.setText("删除");
		// Fourth button in a four-column group, so all four operate buttons sit on one row; this
		// one gets an explicit 70 by 25 size.
		operatorBtn = new CMButton(operateGroup,SWT.NULL,"置为操作员",70,25);
		
		//table区域
		tableViewer = CheckboxTableViewer.newCheckList(composite, SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		
		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		// Zero width keeps the id column in the table but hidden.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 70, "员工编号", po, "no", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 60, "姓名", po, "name", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 50, "性别", po, "sex", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "电话", po, "telephone", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "入职时间", po, "entryDate", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "职位角色", po, "staffRole.roleName", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "基本工资", po, "baseWage", this);
		// Without the preference the table has nine columns; with it a tenth shows the department
		// id.
		if(store.getBoolean("useDepartment")){
			new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "所在部门", po, "department.id", this);
		}

		tableViewer.setLabelProvider(new StaffInfoTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		
		buildTableListener();
		buildButtonListener();
	}
	
	private void buildTableListener(){
		table.addMouseListener(new MouseAdapterForTable(tableViewer){
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Uses the highlighted row, while the operator button uses checked rows; the
				// dialog gets true as its third argument, whereas new and modify pass false.
				StaffInfo staffInfo = (StaffInfo)tableViewer.getElementAt(table.getSelectionIndex());
				StaffInfoDialog dialog = new StaffInfoDialog(composite.getShell(), staffInfo,true);
				dialog.open();
			}
		});
	}
	
	private void buildButtonListener(){
		operatorBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Rows are read from their check boxes, not from the highlighted selection, through
				// the check-box viewer.
				CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
				Object[] selectedRows = ctv.getCheckedElements();
				// Exactly one checked row is required; zero and several rows each get their own
				// message and stop here.
				if(selectedRows.length == 0){
					MsgDialog.openInformation(null, "置为操作员提示", "请选择要员工数据!");
					return;
				}
				if(selectedRows.length>1){
					MsgDialog.openInformation(null, "置为操作员提示", "只能选择一条员工数据!");
					return;
				}
				StaffInfo staffInfo = (StaffInfo)selectedRows[0];
				// Asks the operator service first, so a staff member who already has an operator
				// record never reaches the dialog.
				if(havedOperator(staffInfo)){	
					MsgDialog.openInformation(null, "置为操作员提示", "该员工已被置为操作员");
					return;
				}
				OperatorDialog dialog = new OperatorDialog(composite.getShell(),staffInfo,null,false);
				dialog.open();
			}
		});
	}
	
	/**
	 * True only when the service returns a non-null, non-empty list for this staff id; null and an
	 * empty list both count as no operator.
	 */
	private boolean havedOperator(StaffInfo staffInfo){
		List<Operator> list = operatorService.findHavedOperatorStaffByStaffId(staffInfo.getId());
		if(list!=null && list.size()!=0){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected void initNew() {	
		// A null record asks the dialog to create a new staff member.
		StaffInfoDialog dialog = new StaffInfoDialog(composite.getShell(), null,false);
		dialog.open();
	}
	
	@Override
	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is edited; any further rows are ignored.
		StaffInfo staffInfo = (StaffInfo)selectedRows[0];
		StaffInfoDialog dialog = new StaffInfoDialog(composite.getShell(), staffInfo,false);
		dialog.open();
	}
	
	@Override
	protected void initQuery() {
		// Built fresh on each call, with a key only for each non-empty field, e.g. name Wang and
		// only the upper wage 5000 give {name=Wang, wageEnd=5000}.
		Map<String,String> queryMap = new HashMap<String,String>();
		if(StringUtils.isNotEmpty(queryNameTxt.getText())){
			queryMap.put("name", queryNameTxt.getText());
		}
		if(StringUtils.isNotEmpty(wageStartTxt.getText())){
			queryMap.put("wageStart", wageStartTxt.getText());
		}
		if(StringUtils.isNotEmpty(wageEndTxt.getText())){
			queryMap.put("wageEnd", wageEndTxt.getText());
		}
		// The map is left in the inherited obj field; this class never reads it back.
		obj = queryMap;
	}
	
	@Override
	protected String initDelete(Object[] selectedRows) {
		// Runs once for the whole batch, before any row is removed.
		serviceFactory.getDataCleaner().cleanFKS("CFT_STAFF_INFO"); 
		for (int i = 0; i < selectedRows.length; i++) {
			StaffInfo staffInfo = (StaffInfo)selectedRows[i];
			// Each record is removed through the service and then from the viewer, so the table
			// matches without reloading; the same success text is returned for any number of rows.
			cftBaseService.remove(staffInfo);
			tableViewer.remove(staffInfo);
		}
		return "删除成功！";
	}
}
