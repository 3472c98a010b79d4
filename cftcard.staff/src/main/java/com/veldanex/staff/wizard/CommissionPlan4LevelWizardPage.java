/*
 * Provides a wizard page for maintaining the per-level commission rules of the plan held by the
 * wizard's planName page. Rules appear in a checkbox table with add, edit and delete buttons. Add
 * and edit open CommissionRuleByLevelDialog, and delete calls the rule service directly. After
 * each action, the page reloads the plan's rules from the service into the table. setEnd lets the
 * wizard mark this page as the last one, in which case getNextPage returns null.
 */
package com.veldanex.staff.wizard;

import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.po.CommissionPlanRuleByLevel;
import com.veldanex.server.service.CftCommissionPlanRuleService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.staff.dialog.CommissionRuleByLevelDialog;
import com.veldanex.staff.provider.CommissionRuleByLevelTableLabelProvider;

import java.util.List;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMGroup;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * 员工提成方案向导：按员工级别设置提成规则
 * 
 * 
 */
public class CommissionPlan4LevelWizardPage extends WizardPage
{
    /**
     * When true, getNextPage returns null so no page follows this one; it starts as false.
     */
    private boolean isEnd = false;

    // 根据员工级别计算员工提成
    private CheckboxTableViewer byLevelTableViewer;

    private Table byLevelTable;

    private Button byLevelAddBtn;

    private Button byLevelEditBtn;

    private Button byLevelDelBtn;

    private CftCommissionPlanRuleService ruleService;

    protected CommissionPlan4LevelWizardPage(String pageName)
    {
        super(pageName);
        this.setTitle("员工提成方案向导");
        this.setMessage("请按提示设置提成规则");
        // The service is fetched once from the ServiceFactory singleton and shared by all three
        // button handlers.
        ruleService = ServiceFactory.getInstance().getCommissionPlanRuleService();
    }

    @Override
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NONE);

        final GridLayout detailCompGl = new GridLayout();
        detailCompGl.numColumns = 2;
        container.setLayout(detailCompGl);

        final GridData detailCompGd = new GridData(GridData.FILL_BOTH);
        // The two-column span only takes effect if the parent uses a GridLayout.
        detailCompGd.horizontalSpan = 2;
        container.setLayoutData(detailCompGd);

        // 根据员工级别和流水额度计算

        final CMGroup byLevelGroup = new CMGroup(container, SWT.NONE, "根据员工级别和流水额度计算");
        final GridLayout byLevelGridLayout = new GridLayout();
        byLevelGridLayout.numColumns = 2;
        byLevelGroup.setLayout(byLevelGridLayout);
        byLevelGroup.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH));

        byLevelTableViewer = CheckboxTableViewer.newCheckList(byLevelGroup, SWT.MULTI | SWT.FULL_SELECTION
                | SWT.BORDER | SWT.CHECK);
        byLevelTable = byLevelTableViewer.getTable();
        final GridData byLevelTableGd = new GridData(GridData.FILL_BOTH);
        // The table spans four rows of the group's two-column grid, so the three buttons created
        // later stack in the second column beside it.
        byLevelTableGd.verticalSpan = 4;
        byLevelTable.setLayoutData(byLevelTableGd);
        byLevelTable.setLinesVisible(true);
        byLevelTable.setHeaderVisible(true);

        new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, false, 50, "选择");
        // A width of 0 keeps the ID column out of sight while it still occupies a column index.
        new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
        new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 80, "员工角色");
        new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 100, "无提成流水限额");
        new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 110, "标准提成流水限额");
        new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 100, "标准提成金额");
        new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 110, "超过部分提成金额");

        byLevelTableViewer.setLabelProvider(new CommissionRuleByLevelTableLabelProvider());
        byLevelTableViewer.setContentProvider(new com.veldanex.staff.provider.ContentProvider());

        byLevelAddBtn = new CMButton(byLevelGroup, SWT.NONE, "新增");
        byLevelEditBtn = new CMButton(byLevelGroup, SWT.NONE, "修改");
        byLevelDelBtn = new CMButton(byLevelGroup, SWT.NONE, "删除");

        setControl(container);

        // Listeners are attached only after the buttons exist, since byLevelBuildButtonListener
        // dereferences the button fields.
        byLevelBuildButtonListener();
    }

    private void byLevelBuildButtonListener()
    {
        byLevelAddBtn.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                // Unlike the edit handler, no existing rule is passed here; the rule argument is
                // null.
                CommissionRuleByLevelDialog ruleByLevelDialog = new CommissionRuleByLevelDialog(
                        getShell(), getPlanInWizard(), null,
                        false);
                ruleByLevelDialog.open();

                // The table is rebuilt from the service's list for the current plan rather than
                // updated locally, so it shows whatever the service now holds.
                List<CommissionPlanRuleByLevel> planRuleByLevelList = ruleService
                        .byLevelFindPagerList(getPlanInWizard());
                // 刷新列表
                byLevelTableViewer.setInput(planRuleByLevelList);
            }
        });
        byLevelEditBtn.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                Object[] ruleSelectedRows = byLevelTableViewer.getCheckedElements();
                // Editing needs exactly one checked row, and each wrong count gets its own
                // message. Only checkboxes count here; the row highlight is ignored.
                if (ruleSelectedRows == null || ruleSelectedRows.length <= 0)
                {
                    MsgDialog.openInformation(null, "提示", "请选择一个规则！");
                    return;
                }
                else if (ruleSelectedRows != null && ruleSelectedRows.length != 1)
                {
                    MsgDialog.openInformation(null, "提示", "一次只能操作一个规则！");
                    return;
                }

                // The cast holds because, in this class, the viewer's input is only ever the
                // CommissionPlanRuleByLevel list returned by byLevelFindPagerList.
                CommissionPlanRuleByLevel ruleByLevel = (CommissionPlanRuleByLevel) ruleSelectedRows[0];
                CommissionRuleByLevelDialog ruleByLevelDialog = new CommissionRuleByLevelDialog(
                        getShell(), getPlanInWizard(), ruleByLevel,
                        false);
                ruleByLevelDialog.open();

                List<CommissionPlanRuleByLevel> planRuleByLevelList = ruleService
                        .byLevelFindPagerList(getPlanInWizard());
                // 刷新列表
                byLevelTableViewer.setInput(planRuleByLevelList);
            }
        });
        byLevelDelBtn.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                Object[] ruleSelectedRows = byLevelTableViewer.getCheckedElements();
                if (ruleSelectedRows == null || ruleSelectedRows.length == 0)
                {
                    MsgDialog.openInformation(null, "提示", "请选择一个提成方案规则！");
                    return;
                }
                // Every checked rule is removed in one press, each by its own remove call, and the
                // success message is shown after the loop finishes.
                for (int i = 0; i < ruleSelectedRows.length; i++)
                {
                    // 逐条删除选中的方案规则
                    CommissionPlanRuleByLevel ruleByLevel = (CommissionPlanRuleByLevel) ruleSelectedRows[i];
                    ruleService.remove(ruleByLevel);
                }
                MsgDialog.openInformation(null, "删除提示", "删除成功！");

                List<CommissionPlanRuleByLevel> planRuleByLevelList = ruleService
                        .byLevelFindPagerList(getPlanInWizard());
                // 刷新列表
                byLevelTableViewer.setInput(planRuleByLevelList);
            }
        });
    }

    /** 设置当前页是否为最后一页 */
    public void setEnd(boolean isEnd)
    {
        this.isEnd = isEnd;
    }

    /** 当前页为最后一页时不再导航到下一页，返回空值 */
    @Override
    public IWizardPage getNextPage()
    {
        // A null next page ends navigation at this page; otherwise the default WizardPage lookup
        // is used.
        return isEnd ? null : super.getNextPage();
    }

    /** 获取向导中的方案对象 */
    private CommissionPlan getPlanInWizard()
    {
        // The wizard must hold a page named planName of type CommissionPlanNameWizard. Any other
        // page type there fails the cast with a ClassCastException, and a missing page leads to a
        // NullPointerException on getPlan.
        return ((CommissionPlanNameWizard) getWizard().getPage("planName")).getPlan();
    }
}
