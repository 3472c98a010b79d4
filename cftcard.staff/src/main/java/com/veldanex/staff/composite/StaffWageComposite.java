/*
 * Builds a read-only view of staff payable wages: a query group with a name field and start and
 * end date pickers sits beside a check-box table of wage rows, and there are no operate buttons.
 * The constructor sets the staff wage service as the inherited base service before calling
 * createPartControl. The pickers start out covering the whole previous calendar month. initQuery
 * checks both dates against yyyy-MM-dd before it builds the query map.
 */
package com.veldanex.staff.composite;

import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.staff.provider.ContentProvider;
import com.veldanex.staff.provider.StaffWageTableLabelProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 员工应发工资查看界面
 *
 */
public class StaffWageComposite extends CMViewComposite {
	
	//查询条件
	private Text queryNameTxt;
	
	/**
	 * Holds the start date as text in yyyy-MM-dd form; initQuery reads and checks that text.
	 */
	private DatePickerCombo startDateTime;
	
	private DatePickerCombo endDateTime;
	
	public StaffWageComposite(Composite container) {
		super(container);
		cftBaseService = serviceFactory.getStaffWageInfoService();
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
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Used only by the name text; in this two-column group every label is followed by its
		// field on the same row.
		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		
		Label queryNameLabel = new Label(queryGroup, SWT.NULL);
		queryNameLabel.setText("姓名");
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);
		
		Label startDateLabel = new Label(queryGroup,SWT.NULL);
		startDateLabel.setText("起始日期");
		startDateTime = new DatePickerCombo(queryGroup, SWT.BORDER);
		// The name, start and end fields each get their own GridData of the same kind.
		startDateTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Calendar monthStartCalendar = Calendar.getInstance();
		// Goes back one month and then forces the day to 01, so in any March the start shows the
		// first of February, even on the 31st.
		monthStartCalendar.add(Calendar.MONTH, -1);
		Date monthStartDate = monthStartCalendar.getTime();
		startDateTime.setText(new SimpleDateFormat("yyyy-MM-01").format(monthStartDate));
		
		Label endDateLabel = new Label(queryGroup,SWT.NULL);
		endDateLabel.setText("终止日期");
		endDateTime = new DatePickerCombo(queryGroup, SWT.BORDER);
		endDateTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Calendar monthEndCalendar = Calendar.getInstance();
		try {
			// The end date is worked out by parsing the start text back; if that parse fails the
			// calendar keeps the current moment, and the end becomes one month from today less a
			// day.
			monthEndCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(startDateTime.getText()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The first of the start month plus one month, less one day, gives that month's last day,
		// e.g. February 1 becomes March 1 and then February 28 or 29.
		monthEndCalendar.add(Calendar.MONTH, 1);
		monthEndCalendar.add(Calendar.DATE, -1);
		endDateTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(monthEndCalendar.getTime()));
		
		queryBtn = new CMButton(queryGroup,SWT.NULL);
		queryBtn.setText("查询");
		
		//table区域
		tableViewer = CheckboxTableViewer.newCheckList(composite, SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		
		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "员工编号", po, "no", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "姓名", po, "name", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "基本工资", po, "baseWage", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "提成次数", po, "commissionCount", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "提成金额", po, "commission", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 70, "应发工资", po, "payableWage", this);

		tableViewer.setLabelProvider(new StaffWageTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		
		buildTableListener();
	}
	
	private void buildTableListener(){
		// Only the default table mouse handling is added; there is no double-click dialog here.
		table.addMouseListener(new MouseAdapterForTable(tableViewer));
	}
 
	@Override
	protected void initQuery() {
		Map<String,String> queryMap = new HashMap<String,String>();
		if(StringUtils.isNotEmpty(queryNameTxt.getText())){
			queryMap.put("name", queryNameTxt.getText());
		}
		if(StringUtils.isNotEmpty(startDateTime.getText())){
			try {
				String startDate = startDateTime.getText();
				// Parsed only as a check and the result is thrown away; the text exactly as typed
				// goes into the map.
				new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
				if(StringUtils.isNotEmpty(startDate)){
					queryMap.put("startDate", startDate);
				}
			} catch (Exception e) {
				// A bad start date shows a message, moves focus to the picker and returns before
				// obj is assigned, so obj keeps whatever it held before.
				MsgDialog.openInformation(null, "查询条件", "起始日期格式不正确");
				startDateTime.forceFocus();
				return;
			}
		}
		if(StringUtils.isNotEmpty(endDateTime.getText())){
			try {
				String endDate = endDateTime.getText();
				new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
				if(StringUtils.isNotEmpty(endDate)){
					queryMap.put("endDate", endDate);
				}
			} catch (Exception e) {
				// A bad end date is handled the same way; it is checked only after the start date
				// passes.
				MsgDialog.openInformation(null, "查询条件", "终止日期格式不正确");
				endDateTime.forceFocus();
				return;
			}
		}
			
		// Stores the map only when both dates passed the check, with keys just for the non-empty
		// fields.
		obj = queryMap;
	}
	
}
