/*
 * Builds a staff wage query view with a query panel on the left (name, start date, end date and a
 * query button) and a checkable table of wage rows on the right. The constructor takes the wage
 * service from the inherited service factory. createComposite lays out the widgets and presets the
 * date range to the previous calendar month. initQuery validates the inputs and stores them as a
 * filter map in the inherited obj field.
 */
package com.veldanex.staff.view;

import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.staff.provider.StaffWageTableLabelProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

/**
 * 员工工资信息视图
 * 
 */
public class StaffWageInfoView extends CMViewPart
{
    private Text             queryNameTxt;
    private DatePickerCombo  startDateTime;
    private DatePickerCombo  endDateTime;

    public StaffWageInfoView()
    {
        cftBaseService = serviceFactory.getStaffWageInfoService();
    }

    public void createComposite(Composite parent)
    {
        // 父面板
        composite = new CMComposite(parent, SWT.CENTER, true);
        // Two columns of unequal width: the query panel takes the first and the table fills the
        // second.
        GridLayout gridLayout = new GridLayout(2, false);
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
                | GridData.FILL_BOTH));

        // 按钮面板
        Composite btnComp = new CMComposite(composite, SWT.NONE, true);
        GridLayout data_gridLayout = new GridLayout();
        data_gridLayout.numColumns = 1;
        btnComp.setLayout(data_gridLayout);
        GridData compGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_VERTICAL);
        // The query panel asks for 250 pixels of width, and FILL_VERTICAL lets it stretch down to
        // match the table's height.
        compGd.widthHint = 250;
        btnComp.setLayoutData(compGd);

        // 查询组件
        Group queryGroup = new Group(btnComp, SWT.NONE);
        queryGroup.setText("查询");

        GridLayout queryGridLayout = new GridLayout();
        queryGridLayout.numColumns = 2;
        queryGroup.setLayout(queryGridLayout);
        queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Only the name field uses this GridData, so the name text stretches across the group's
        // second column.
        GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
        Label queryNameLabel = new Label(queryGroup, SWT.NONE);
        queryNameLabel.setText("姓名");
        queryNameTxt = new Text(queryGroup, SWT.BORDER);
        queryNameTxt.setLayoutData(queryGroupGridData);

        Label startDateLabel = new Label(queryGroup, SWT.NONE);
        startDateLabel.setText("起始日期");
        startDateTime = new DatePickerCombo(queryGroup, SWT.BORDER);
        startDateTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // 初始化为上个月
        Calendar monthStartCalendar = Calendar.getInstance();
        monthStartCalendar.add(Calendar.MONTH, -1);
        Date monthStartDate = monthStartCalendar.getTime();
        // The pattern fixes the day at 01, so any day in March yields the first of February. A
        // January date moves back to December of the previous year, because Calendar rolls the
        // year.
        startDateTime.setText(new SimpleDateFormat("yyyy-MM-01").format(monthStartDate));

        Label endDateLabel = new Label(queryGroup, SWT.NONE);
        endDateLabel.setText("终止日期");
        endDateTime = new DatePickerCombo(queryGroup, SWT.BORDER);
        endDateTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Calendar monthEndCalendar = Calendar.getInstance();
        try
        {
            // The end date is derived by reading back the start text just set, so the two fields
            // stay consistent. If parsing fails, the calendar keeps the current time and the range
            // is computed from today instead.
            monthEndCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(startDateTime.getText()));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Adding one month and then subtracting one day gives the last day of the start month. For
        // example, the first of February plus one month is the first of March, and one day less is
        // the last day of February, whether that is the 28th or the 29th.
        monthEndCalendar.add(Calendar.MONTH, 1);
        monthEndCalendar.add(Calendar.DATE, -1);
        endDateTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(monthEndCalendar.getTime()));

        queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");
        
        // 列表面板
        tableViewer = new TableViewer(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER
                | SWT.CHECK);
        table = tableViewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH));

        allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "员工编号", po, "no",this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "姓名", po, "name",this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "基本工资", po, "baseWage",this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "提成次数", po, "commissionCount",this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "提成金额", po, "commission",this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 70, "应发工资", po, "payableWage",this);

        tableViewer.setLabelProvider(new StaffWageTableLabelProvider());
        tableViewer.setContentProvider(new com.veldanex.staff.provider.ContentProvider());
        
        buildTableListener();
    }

    private void buildTableListener()
    {
       
        table.addMouseListener(new MouseAdapterForTable(tableViewer));
        
    }

    /**
     * 查询条件预处理
     * 
     */
    protected void initQuery()
    {
        // Only filled inputs add a key (name, startDate or endDate), so an empty field adds no
        // condition.
        Map<String, String> queryMap = new HashMap<>();
        if (StringUtils.isNotEmpty(queryNameTxt.getText()))
        {
            queryMap.put("name", queryNameTxt.getText());
        }
        if (StringUtils.isNotEmpty(startDateTime.getText()))
        {
            try
            {
                String startDate = startDateTime.getText();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The parsed Date is discarded. The parse only checks that the text begins with a
                // yyyy-MM-dd date, and the raw text is what goes into the map. SimpleDateFormat is
                // lenient by default, so month 13 rolls over rather than failing.
                sdf.parse(startDate);
                if (StringUtils.isNotEmpty(startDate))
                {
                    queryMap.put("startDate", startDate);
                }
            }
            catch (Exception e)
            {
                // After the user is told about the bad date, focus moves to that field and the
                // method returns before obj is assigned, so obj keeps its previous value.
                MsgDialog.openInformation(null, "查询条件", "起始日期格式不正确");
                startDateTime.forceFocus();
                return;
            }

        }
        if (StringUtils.isNotEmpty(endDateTime.getText()))
        {
            try
            {
                String endDate = endDateTime.getText();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.parse(endDate);
                if (StringUtils.isNotEmpty(endDate))
                {
                    queryMap.put("endDate", endDate);
                }
            }
            catch (Exception e)
            {
                MsgDialog.openInformation(null, "查询条件", "终止日期格式不正确");
                endDateTime.forceFocus();
                return;
            }
        }
        // obj is replaced only when every non-empty date has passed its check.
        obj = queryMap;
    }

  

}
