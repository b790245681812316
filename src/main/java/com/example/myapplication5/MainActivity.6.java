package com.example.myapplication5;

import android.annotation.SuppressLint;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Float_ECU2.R;

/**
 * The type parameter LeDeviceListAdapter is a type variable, not a class. Inside this class that
 * name means the parameter, which is unbounded and so behaves as Object.
 */
public class  MainActivity<LeDeviceListAdapter>  extends AppCompatActivity
{
    private TextView accIgnition;
    private TextView fuelTempEtc;
    private ImageButton accButton5;
    private TextView accInjection;
    private TextView fuelTempDuty;
    private ImageButton fuelButton1;
    private TextView accEtc;
    private TextView fuelTempMenuPage;
    private ImageButton fuelButton2;
    private Button runButton;
    private TextView idleStatus;
    private TextView accDuty;
    private ImageButton fuelTempButton1;
    private ImageButton fuelButton4;
    private ListView dtcList;
    private TextView runStatus;
    private TextView idleMenuPage;
    private TextView accV1Text;
    private ImageButton fuelTempButton2;
    private ImageButton fuelButton5;
    private ListView btList;
    private TextView dtcStatus;
    private TextView runPoint3;
    private int currentState;
    private TextView idleRpm;
    private TextView accV2Text;
    private ImageButton fuelTempButton4;
    private ImageButton fuelButton6;
    private TextView dtcPoint3;
    private TextView idleTps;
    private TextView accV3Text;
    private ImageButton fuelTempButton5;
    private ImageButton fuelButton7;
    private ListView menuList;
    private Button dtcButton;
    private ImageButton mainNavButton;
    private TextView idleAfr;
    private TextView accV4Text;
    private ImageButton fuelTempButton6;
    private ImageButton fuel2Button1;
    private ImageButton idleNavButton;
    private TextView idleIgn;
    private TextView accV5Text;
    private ImageButton fuelTempButton7;
    private ImageButton fuel2Button2;
    private FrameLayout fuelFrame;
    private ImageButton startNavButton;
    private TextView idleInj;
    private TextView accV6Text;
    private TextView fuelStatus;
    private ImageButton fuel2Button4;
    private TableLayout fuelTable;
    private FrameLayout fuel2Frame;
    private ImageButton limitNavButton;
    private TextView idleEtc;
    private TextView accV7Text;
    private TextView fuelRpm;
    private ImageButton fuel2Button5;
    private TableLayout fuel2Table;
    private FrameLayout ignFrame;
    private ImageButton accNavButton;
    private TextView idleDuty;
    private TextView accV11Text;
    private TextView fuelTps;
    private ImageButton fuel2Button6;
    private TableLayout ignTable;
    private TextView newDirLabel;
    private ImageButton ignNavButton;
    private TextView idelV1Text;
    private TextView accV12Text;
    private TextView fuelAfr;
    private ImageButton fuel2Button7;
    private TableLayout runTable;
    private TextView editRoomNumber;
    private ImageButton fuelTempNavButton;
    private TextView idelV2Text;
    private TextView afrPageRpm;
    private TextView fuelIgn;
    private ImageButton afrPageButton1;
    private ImageButton runNavButton;
    private int rowValue;
    private TextView idelV3Text;
    private TextView afrPageTps;
    private TextView fuelInj;
    private ImageButton afrPageButton2;
    private ImageButton fuelNavButton;
    private int columnValue;
    private TextView idelV4Text;
    private TextView afrPageAfr;
    private TextView fuelEtc;
    private ImageButton afrPageButton4;
    private ImageButton fuelVoltNavButton;
    private int modeValue;
    private TextView startStatus;
    private TextView afrPageIgn;
    private TextView fuelDuty;
    private ImageButton afrPageButton5;
    private ImageButton fuel2NavButton;
    private TextView startRpm;
    private TextView afrPageInj;
    private TextView fuelMenuPage;
    private ImageButton fuelPointButton;
    private View initialView;
    private ImageButton afrNavButton;
    private TextView startTps;
    private TextView afrPageEtc;
    private TextView fuel2Status;
    private ImageButton fuel2PointButton;
    /**
     * Width of one table cell in pixels. layoutCellLabels sizes each overlay label from it, so it
     * must be set before that runs.
     */
    private int cellWidth;
    private View fileManView;
    private TextView startAfr;
    private TextView afrPageDuty;
    private TextView fuel2Rpm;
    private ImageButton ignButton1;
    private TableLayout fuelTempTable;
    /**
     * Height of one table cell in pixels. Each overlay label takes this height unchanged.
     */
    private int cellHeight;
    private View fileSaveView;
    private TextView startIgn;
    private TextView afrPageV1Text;
    private TextView fuel2Tps;
    private ImageButton ignButton2;
    private ImageButton fuelTempPointButton;
    private View idleView;
    private TextView startInj;
    private TextView afrPageV2Text;
    private TextView fuel2Afr;
    private ImageButton ignButton4;
    private View dtcView;
    private TextView startEtc;
    private TextView afrPageV3Text;
    private TextView fuel2Ign;
    private ImageButton ignButton5;
    /**
     * Zero makes updateCellLabels record a sample. Any other value makes it clear every cell
     * instead.
     */
    private byte  resetFlag;
    private View fuelTempView;
    private Button btButton;
    private TextView startDuty;
    private TextView afrPageV4Text;
    private TextView fuel2Inj;
    private ImageButton ignButton6;
    private View fuelVoltView;
    private Button scanButton;
    private TextView startV1Text;
    private TextView afrPageV5Text;
    private TextView fuel2Etc;
    private ImageButton ignButton7;
    private View runDataView;
    private TextView infoStatus;
    private TextView startV2Text;
    private TextView afrPageV6Text;
    private TextView fuel2Duty;
    private ImageButton ignPointButton;
    private View startView;
    private TextView infoPoint;
    private TextView limitMenuPage;
    private TextView afrPageV7Text;
    private TextView fuel2MenuPage;
    private Button openFileButton;
    /**
     * The next sample to record, in tenths. The display divides by 10, so 123 is shown as "12.3".
     */
    private int cellValue;
    private View limitView;
    private TextView btListLabel;
    private TextView limitStatus;
    private TextView fuelVoltStatus;
    private TextView ignStatus;
    private Button openWebButton;
    private TextView limitPoint;
    private View accView;
    private TextView mainRpmLabel;
    private TextView limitRpm;
    private TextView fuelVoltRpm;
    private TextView ignRpm;
    private Button saveFileButton;
    private TextView idlePoint;
    private View fuelView;
    private TextView idleRpmLabel;
    private TextView limitTps;
    private TextView fuelVoltTps;
    private TextView ignTps;
    private Button actionButton;
    private TableLayout fuelVoltTable;
    private TextView mainPoint;
    private View ignView;
    private TextView startRpmLabel;
    private TextView limitAfr;
    private TextView fuelVoltAfr;
    private TextView ignAfr;
    private Button fileManActionButton;
    private TextView accPoint;
    private View bluetoothView;
    private TextView limitRpmLabel;
    private TextView limitIgn;
    private TextView fuelVoltIgn;
    private TextView ignIgnition;
    private TextView contentView;
    private TextView fuelPoint;
    private View infoView;
    private TextView accRpmLabel;
    private TextView limitInj;
    private TextView fuelVoltInj;
    private TextView ignInj;
    private TextView hexOutputText;
    private TextView ignPoint;
    private TextView ignRpmLabel;
    private TextView limitEtc;
    private TextView fuelVoltEtc;
    private TextView ignDuty;
    private TextView pathView;
    private TextView startPoint;
    private TextView fuelTempRpmLabel;
    private TextView limitDuty;
    private TextView fuelVoltDuty;
    private TextView ignMenuPage;
    private TextView savePathLabel;
    private TextView mainMenuPage;
    private View fuel2View;
    private TextView runRpmLabel;
    private TextView limitV1Text;
    private TextView fuelVoltMenuPage;
    private ImageButton mainButton1;
    private View afrView;
    /**
     * columnCount * columnCount2 (6 * 10 = 60) is the loop bound for every per-cell loop. All
     * per-cell arrays and every column dimension of cellBounds need at least that many entries.
     * Changing either value without resizing them throws ArrayIndexOutOfBoundsException.
     */
    public short columnCount = 6;
    public short columnCount2 = 10;


    /**
     * One entry per cell, indexed 0..59. Both arrays always receive the same text.
     */
    private TextView[] cellValueLabels;
    private TextView[] mirrorValueLabels;
    /**
     * Indexed [row][cell]. Rows 0-4 hold the last five samples, row 5 is the next write slot, row
     * 6 is the sample count, and row 7 is the averaged value shown. At least 8 rows and 60 columns
     * are needed.
     */
    private int[][] cellBounds;

    /**
     * Parallel arrays. overlayLabels[i] is placed over anchorCells[i], and it also shows "ign"
     * whenever cell i has a shown value.
     */
    private TextView[] anchorCells;
    private TextView[] overlayLabels;

    /**
     * The cell the next sample belongs to. It must be 0..59.
     */
    private int cellIndex;

    // 标志为0时记录当前格子的采样值并刷新显示，否则清空所有格子
    private void updateCellLabels() {

        // The sample goes into the slot named by row 5 before that slot advances. The first sample
        // after a reset therefore lands in row 0. Row 5 must already be 0..4 on entry, since it is
        // used as a row index into the sample rows.
        if (resetFlag == 0)
        {
            // 在当前写入位置记录新的采样值
            cellBounds[cellBounds[5][cellIndex]][cellIndex] = cellValue;

            // 样本数最多为5
            if (cellBounds[6][cellIndex] < 5) {
                // The count rises before the division below, so the divisor is always 1..5 and
                // never zero on this path. Once it reaches 5 it stays there, and new samples
                // overwrite the oldest slot.
                cellBounds[6][cellIndex]++;
            }

            // 求和
            cellBounds[7][cellIndex] = cellBounds[0][cellIndex] + cellBounds[1][cellIndex] + cellBounds[2][cellIndex] + cellBounds[3][cellIndex] + cellBounds[4][cellIndex] + cellBounds[5][cellIndex];

            // 按样本数取平均值
            cellBounds[7][cellIndex] /= cellBounds[6][cellIndex];

            // 移动写入位置
            cellBounds[5][cellIndex]++;
            // Wraps the write slot back to 0 after 4, making rows 0-4 a five-entry ring. Without
            // this, the next call would write into row 5 and corrupt the slot index itself.
            if (cellBounds[5][cellIndex] >= 5) {
                cellBounds[5][cellIndex] = 0;
            }
            // 遍历所有格子并更新显示
            for (int col = 0; col < columnCount * columnCount2; col++) {
                // Only averages above 50 are shown. At 50 or below, the cell and its overlay are
                // blanked rather than showing a small value. The threshold also keeps the value
                // positive, so the % below never yields a negative digit.
                if (cellBounds[7][col] > 50) {
                    // The value is shown as tenths with one decimal place. For example, 123
                    // becomes "12" + "." + "3" = "12.3", and 57 becomes "5.7".
                    cellValueLabels[col].setText(cellBounds[7][col] / 10 + "." + cellBounds[7][col] % 10);
                    // The mirror label is kept identical to the main cell label.
                    mirrorValueLabels[col].setText(cellBounds[7][col] / 10 + "." + cellBounds[7][col] % 10);
                    // The overlay marker appears only for cells that show a value and is cleared
                    // in the else branch. Marker and value therefore always appear and disappear
                    // together.
                    overlayLabels[col].setText("ign");
                } else {
                    // All three labels are cleared together, so no cell keeps stale text from an
                    // earlier, higher average.
                    cellValueLabels[col].setText("");
                    mirrorValueLabels[col].setText("");
                    overlayLabels[col].setText("");
                }
            }
        }
        else
        {
            // 清空所有格子的数据和显示
            for (int col = 0; col < columnCount * columnCount2; col++) {
                // The write slot (row 5) and sample count (row 6) are zeroed along with the
                // samples. The next recorded sample then starts at slot 0 with a count of 1, and
                // no old samples count toward the average.
                cellBounds[0][col] = 0;
                cellBounds[1][col] = 0;
                cellBounds[2][col] = 0;
                cellBounds[3][col] = 0;
                cellBounds[4][col] = 0;
                cellBounds[5][col] = 0;
                cellBounds[6][col] = 0;
                cellBounds[7][col] = 0;
                // Labels are blanked here directly, because the display loop in the other branch
                // does not run on a reset.
                cellValueLabels[col].setText("");
                mirrorValueLabels[col].setText("");
                overlayLabels[col].setText("");
            }
            // Runs only after every cell and label has been cleared.
            resetCounters();
        }


    }

    // 调整数字格子的位置和大小
    private void layoutCellLabels() {
        // A single buffer, reused for both screen-position lookups in each pass.
        int[] location = new int[2];
        for (int col = 0; col < columnCount* columnCount2; col++) {
            // 获取格子的布局参数
            ViewGroup.LayoutParams params = overlayLabels[col].getLayoutParams();
            // The int cast truncates. For example, a cellWidth of 101 gives a label width of 70.
            params.width = (int) (cellWidth * 0.7); // 70%的宽度
            // The label takes the full cell height so that BOTTOM gravity puts the text at the
            // cell's lower edge.
            params.height = cellHeight; // 保持字体高度与单元格高度一致
            // 设置文本对齐方式为底部居中
            overlayLabels[col].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // 获取对应单元格的位置
            anchorCells[col].getLocationOnScreen(location); // 获取相对于屏幕的位置
            // The anchor's coordinates must be copied out here, because the next
            // getLocationOnScreen call overwrites the same buffer.
            int adjustedX = location[0];
            int adjustedY = location[1];
            // getLocationOnScreen gives meaningful values only after layout has run. Calling this
            // method before the views are laid out positions every label from zeros.
            ignTable.getLocationOnScreen(location); // 获取相对于屏幕的位置
            // 设置数字格子的位置
            overlayLabels[col].setX(adjustedX);
            // Subtracting the table's screen Y turns the anchor's screen Y into an offset from the
            // top of ignTable.
            overlayLabels[col].setY(adjustedY-location[1]);
        }
    }
    /**
     * This only silences a lint warning. It has no effect at runtime.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private  void bindViews() {

        // Every page view used below must be inflated before this method runs, or the first lookup
        // on a null view throws NullPointerException.
        mainImage = initialView.findViewById(R.id.main_image);
        mainImage.setOnClickListener(imageClickListener);

        runImage = runDataView.findViewById(R.id.run_image);
        runImage.setOnClickListener(imageClickListener);// 为ImageView设置点击监听器

        ImageView gpsImage = runDataView.findViewById(R.id.btgps);
        gpsImage.setOnClickListener(imageClickListener);// 为ImageView设置点击监听器


        // 获取ImageButton并为其设置点击监听器
        mainNavButton = initialView.findViewById(R.id.bt0001);
        // findViewById on a page view searches only that view's subtree. The same id therefore
        // returns a different button on each page.
        idleNavButton = idleView.findViewById(R.id.bt0001);
        startNavButton = startView.findViewById(R.id.bt0001);
        limitNavButton = limitView.findViewById(R.id.bt0001);
        accNavButton = accView.findViewById(R.id.bt0001);
        ignNavButton = ignView.findViewById(R.id.bt0001);
        fuelTempNavButton = fuelTempView.findViewById(R.id.bt0001);
        runNavButton = runDataView.findViewById(R.id.bt0001);
        fuelNavButton =  fuelView.findViewById(R.id.bt0001);
        fuelVoltNavButton = fuelVoltView.findViewById(R.id.bt0001);
        fuel2NavButton = fuel2View.findViewById(R.id.bt0001);
        afrNavButton = afrView.findViewById(R.id.bt0001);

        // 为按钮设置长点击监听器
        mainNavButton.setOnLongClickListener(navButtonLongClickListener);
        // All navigation buttons share one long-click listener. It has to tell the pages apart by
        // the View it is given.
        idleNavButton.setOnLongClickListener(navButtonLongClickListener);
        startNavButton.setOnLongClickListener(navButtonLongClickListener);
        limitNavButton.setOnLongClickListener(navButtonLongClickListener);
        accNavButton.setOnLongClickListener(navButtonLongClickListener);
        ignNavButton.setOnLongClickListener(navButtonLongClickListener);
        fuelTempNavButton.setOnLongClickListener(navButtonLongClickListener);
        runNavButton.setOnLongClickListener(navButtonLongClickListener);
        fuelNavButton.setOnLongClickListener(navButtonLongClickListener);
        fuelVoltNavButton.setOnLongClickListener(navButtonLongClickListener);
        fuel2NavButton.setOnLongClickListener(navButtonLongClickListener);
        afrNavButton.setOnLongClickListener(navButtonLongClickListener);


        // 为按钮设置点击监听器
        mainNavButton.setOnClickListener(navButtonClickListener);
        // All navigation buttons also share one click listener.
        idleNavButton.setOnClickListener(navButtonClickListener);
        startNavButton.setOnClickListener(navButtonClickListener);
        limitNavButton.setOnClickListener(navButtonClickListener);
        accNavButton.setOnClickListener(navButtonClickListener);
        ignNavButton.setOnClickListener(navButtonClickListener);
        fuelTempNavButton.setOnClickListener(navButtonClickListener);
        runNavButton.setOnClickListener(navButtonClickListener);
        fuelNavButton.setOnClickListener(navButtonClickListener);
        fuelVoltNavButton.setOnClickListener(navButtonClickListener);
        fuel2NavButton.setOnClickListener(navButtonClickListener);
        afrNavButton.setOnClickListener(navButtonClickListener);


        // 在这里为不同的视图绑定数据或设置其他属性
        mainRpmLabel = initialView.findViewById(R.id.menu_rpm_lab);
        // Each page has its own label found under the shared id menu_rpm_lab.
        idleRpmLabel = idleView.findViewById(R.id.menu_rpm_lab);
        startRpmLabel = startView.findViewById(R.id.menu_rpm_lab);
        limitRpmLabel = limitView.findViewById(R.id.menu_rpm_lab);
        accRpmLabel = accView.findViewById(R.id.menu_rpm_lab);
        ignRpmLabel = ignView.findViewById(R.id.menu_rpm_lab);
        fuelTempRpmLabel = fuelTempView.findViewById(R.id.menu_rpm_lab);
        runRpmLabel = runDataView.findViewById(R.id.menu_rpm_lab);
        fuelRpmLabel = fuelView.findViewById(R.id.menu_rpm_lab);
        fuelVoltRpmLabel = fuelVoltView.findViewById(R.id.menu_rpm_lab);
        fuel2RpmLabel = fuel2View.findViewById(R.id.menu_rpm_lab);
        afrRpmLabel = afrView.findViewById(R.id.menu_rpm_lab);


        // All RPM labels share one long-click listener and one click listener, so handlers must
        // work from the View they receive.
        mainRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        idleRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        startRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        limitRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        accRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        ignRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        fuelTempRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        runRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        fuelRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        fuelVoltRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        fuel2RpmLabel.setOnLongClickListener(rpmLabelLongClickListener);
        afrRpmLabel.setOnLongClickListener(rpmLabelLongClickListener);


        mainRpmLabel.setOnClickListener(rpmLabelClickListener);
        idleRpmLabel.setOnClickListener(rpmLabelClickListener);
        startRpmLabel.setOnClickListener(rpmLabelClickListener);
        limitRpmLabel.setOnClickListener(rpmLabelClickListener);
        accRpmLabel.setOnClickListener(rpmLabelClickListener);
        ignRpmLabel.setOnClickListener(rpmLabelClickListener);
        fuelTempRpmLabel.setOnClickListener(rpmLabelClickListener);
        runRpmLabel.setOnClickListener(rpmLabelClickListener);
        fuelRpmLabel.setOnClickListener(rpmLabelClickListener);
        fuelVoltRpmLabel.setOnClickListener(rpmLabelClickListener);
        fuel2RpmLabel.setOnClickListener(rpmLabelClickListener);
        afrRpmLabel.setOnClickListener(rpmLabelClickListener);


        // These lookups search infoView only.
        infoStatus = infoView.findViewById(R.id.info_statu);
        infoPoint = infoView.findViewById(R.id.point_in);

        runButton = runDataView.findViewById(R.id.run_button);

        // buttonClickListener is also used by the file buttons further down. It must distinguish
        // the run button by the View it receives.
        runButton.setOnClickListener(buttonClickListener);

        // The run data table.
        runTable = runDataView.findViewById(R.id.tab_01_run); // 表格数据
        runStatus = runDataView.findViewById(R.id.run_statu);
        runPoint3 = runDataView.findViewById(R.id.point3_run);

        // ignTable is also the reference view for positioning the overlay labels in
        // layoutCellLabels.
        ignTable = ignView.findViewById(R.id.tab_01d); // 表格数据
        ignFrame = ignView.findViewById(R.id.frame_d);


        fuelTable = fuelView.findViewById(R.id.tab_01c); // 表格数据
        fuel2Table = fuel2View.findViewById(R.id.tab_01c2);

        fuelFrame = fuelView.findViewById(R.id.frame_f);
        fuel2Frame = fuel2View.findViewById(R.id.frame_f2);
        fuelTempTable = fuelTempView.findViewById(R.id.tab_temp); // 表格数据

        FrameLayout tempframe = fuelTempView.findViewById(R.id.frame_f_temp);
        fuelVoltTable = fuelVoltView.findViewById(R.id.tab_volt); // 表格数据
        FrameLayout voltframe = fuelVoltView.findViewById(R.id.frame_f_volt);
        // The click listener is set on the whole table, not on individual cells.
        fuelVoltTable.setOnClickListener(fuelVoltTableClickListener);

        infoVersion = infoView.findViewById(R.id.info_ver);
        ecuVersion = infoView.findViewById(R.id.ecu_ver);
        ecuWriteCount = infoView.findViewById(R.id.ecu_wr_count);
        timeInfo = infoView.findViewById(R.id.time_info);

        mainMenuPage = initialView.findViewById(R.id.menu_page);
        listCount = initialView.findViewById(R.id.list_cnt);
        // The main page's label shares buttonLongClickListener with many page buttons.
        mainMenuPage.setOnLongClickListener(buttonLongClickListener);


        dtcList = dtcView.findViewById(R.id.list_dtc);
        dtcButton = dtcView.findViewById(R.id.dtc_button);
        dtcStatus = dtcView.findViewById(R.id.dtc_statu);
        dtcPoint3 = dtcView.findViewById(R.id.point3_dtc);

        scanButton = bluetoothView.findViewById(R.id.bt_button2);
        btList = bluetoothView.findViewById(R.id.list_bt);
        btListLabel = bluetoothView.findViewById(R.id.bt_top);
        btButton = bluetoothView.findViewById(R.id.bt_button);
        // actionClickListener is shared with the second button of every page.
        btButton.setOnClickListener(actionClickListener);


        menuList = initialView.findViewById(R.id.list);

        idleMenuPage = idleView.findViewById(R.id.menu_page);
        idleRpm = idleView.findViewById(R.id.idel_rpm);
        idleStatus = idleView.findViewById(R.id.idel_statu);
        idleTps = idleView.findViewById(R.id.idel_tps);
        idleAfr = idleView.findViewById(R.id.idel_afr);
        idleIgn = idleView.findViewById(R.id.idel_ign);
        idleInj = idleView.findViewById(R.id.idel_inj);
        idleEtc = idleView.findViewById(R.id.idel_etc);
        idleDuty = idleView.findViewById(R.id.idel_duty);
        idelV1Text = idleView.findViewById(R.id.idel_v1);
        idelV2Text = idleView.findViewById(R.id.idel_v2);
        idelV3Text = idleView.findViewById(R.id.idel_v3);
        idelV4Text = idleView.findViewById(R.id.idel_v4);
        // All idle value fields share one listener, which must identify the field from the View it
        // is given.
        idelV1Text.setOnClickListener(idleValueClickListener);
        idelV2Text.setOnClickListener(idleValueClickListener);
        idelV3Text.setOnClickListener(idleValueClickListener);
        idelV4Text.setOnClickListener(idleValueClickListener);

        // The same layout pattern repeats on every page: button 1 gets a long click, button 2 the
        // shared action click, and buttons 4 and 5 the side click plus a long click. Button 3 is
        // only looked up.
        idleButton1 = idleView.findViewById(R.id.bta1);
        idleButton2 = idleView.findViewById(R.id.bta2);
        ImageButton idleButton3 = idleView.findViewById(R.id.bta3);
        idleButton4 = idleView.findViewById(R.id.bta4);
        idleButton5 = idleView.findViewById(R.id.bta5);
        idleButton1.setOnLongClickListener(buttonLongClickListener);
        idleButton2.setOnClickListener(actionClickListener);
        idleButton4.setOnClickListener(sideButtonClickListener);
        idleButton5.setOnClickListener(sideButtonClickListener);
        idleButton4.setOnLongClickListener(buttonLongClickListener);
        idleButton5.setOnLongClickListener(buttonLongClickListener);

        startRpm = startView.findViewById(R.id.start_rpm);
        startStatus = startView.findViewById(R.id.start_statu);
        startTps = startView.findViewById(R.id.start_tps);
        startAfr = startView.findViewById(R.id.start_afr);
        startIgn = startView.findViewById(R.id.start_ign);
        startInj = startView.findViewById(R.id.start_inj);
        startEtc = startView.findViewById(R.id.start_etc);
        startDuty = startView.findViewById(R.id.start_duty);
        startV1Text = idleView.findViewById(R.id.start_v1);
        startV2Text = idleView.findViewById(R.id.start_v2);
        // These two fields share the idle value listener with the idle page fields.
        startV1Text.setOnClickListener(idleValueClickListener);
        startV2Text.setOnClickListener(idleValueClickListener);


        startButton1 = startView.findViewById(R.id.btb1);
        startButton2 = startView.findViewById(R.id.btb2);
        ImageButton startButton3 = startView.findViewById(R.id.btb3);
        startButton4 = startView.findViewById(R.id.btb4);
        startButton5 = startView.findViewById(R.id.btb5);
        startButton1.setOnLongClickListener(buttonLongClickListener);
        startButton2.setOnClickListener(actionClickListener);
        startButton4.setOnClickListener(sideButtonClickListener);
        startButton5.setOnClickListener(sideButtonClickListener);
        startButton4.setOnLongClickListener(buttonLongClickListener);
        startButton5.setOnLongClickListener(buttonLongClickListener);

        limitMenuPage = limitView.findViewById(R.id.lim_menu_page);
        limitRpm = limitView.findViewById(R.id.lim_rpm);
        limitStatus = limitView.findViewById(R.id.lim_statu);
        limitTps = limitView.findViewById(R.id.lim_tps);
        limitAfr = limitView.findViewById(R.id.lim_afr);
        limitIgn = limitView.findViewById(R.id.lim_ign);
        limitInj = limitView.findViewById(R.id.lim_inj);
        limitEtc = limitView.findViewById(R.id.lim_etc);
        limitDuty = limitView.findViewById(R.id.lim_duty);

        limitV1Text = limitView.findViewById(R.id.lim_v1);
        limitV2Text = limitView.findViewById(R.id.lim_v2);
        limitV3Text = limitView.findViewById(R.id.lim_v3);
        limitV4Text = limitView.findViewById(R.id.lim_v4);
        limitV5Text = limitView.findViewById(R.id.lim_v5);
        limitV6Text = limitView.findViewById(R.id.lim_v6);
        limitV7Text = limitView.findViewById(R.id.lim_v7);
        limitV8Text = limitView.findViewById(R.id.lim_v8);


        // All eight limit value fields share limitValueClickListener.
        limitV1Text.setOnClickListener(limitValueClickListener);
        limitV2Text.setOnClickListener(limitValueClickListener);
        limitV3Text.setOnClickListener(limitValueClickListener);
        limitV4Text.setOnClickListener(limitValueClickListener);
        limitV5Text.setOnClickListener(limitValueClickListener);
        limitV6Text.setOnClickListener(limitValueClickListener);
        limitV7Text.setOnClickListener(limitValueClickListener);
        limitV8Text.setOnClickListener(limitValueClickListener);


        limitButton1 = limitView.findViewById(R.id.btc1);
        limitButton2 = limitView.findViewById(R.id.btc2);
        ImageButton limitButton3 = limitView.findViewById(R.id.btc3);
        limitButton4 = limitView.findViewById(R.id.btc4);
        limitButton5 = limitView.findViewById(R.id.btc5);
        limitButton1.setOnLongClickListener(buttonLongClickListener);
        limitButton2.setOnClickListener(actionClickListener);
        limitButton4.setOnClickListener(sideButtonClickListener);
        limitButton5.setOnClickListener(sideButtonClickListener);
        limitButton4.setOnLongClickListener(buttonLongClickListener);
        limitButton5.setOnLongClickListener(buttonLongClickListener);

        limitMenuPage.setOnLongClickListener(buttonLongClickListener);


        accRpm = accView.findViewById(R.id.acc_rpm);
        accStatus = accView.findViewById(R.id.acc_statu);
        accTps = accView.findViewById(R.id.acc_tps);
        accAfr = accView.findViewById(R.id.acc_afr);
        accIgnition = accView.findViewById(R.id.acc_ign);
        accInjection = accView.findViewById(R.id.acc_inj);
        accEtc = accView.findViewById(R.id.acc_etc);
        accDuty = accView.findViewById(R.id.acc_duty);
        accV1Text = accView.findViewById(R.id.acc_v1);
        accV2Text = accView.findViewById(R.id.acc_v2);
        accV3Text = accView.findViewById(R.id.acc_v3);
        accV4Text = accView.findViewById(R.id.acc_v4);
        accV5Text = accView.findViewById(R.id.acc_v5);
        accV6Text = accView.findViewById(R.id.acc_v6);
        accV7Text = accView.findViewById(R.id.acc_v7);
        accV11Text = accView.findViewById(R.id.acc_v11);
        accV12Text = accView.findViewById(R.id.acc_v12);
        // All nine acc value fields share accValueClickListener.
        accV1Text.setOnClickListener(accValueClickListener);
        accV2Text.setOnClickListener(accValueClickListener);
        accV3Text.setOnClickListener(accValueClickListener);
        accV4Text.setOnClickListener(accValueClickListener);
        accV5Text.setOnClickListener(accValueClickListener);
        accV6Text.setOnClickListener(accValueClickListener);
        accV7Text.setOnClickListener(accValueClickListener);
        accV11Text.setOnClickListener(accValueClickListener);
        accV12Text.setOnClickListener(accValueClickListener);

        accButton1 = accView.findViewById(R.id.btd1);
        accButton2 = accView.findViewById(R.id.btd2);
        ImageButton accButton3 = accView.findViewById(R.id.btd3);
        accButton4 = accView.findViewById(R.id.btd4);
        accButton5 = accView.findViewById(R.id.btd5);
        accButton1.setOnLongClickListener(buttonLongClickListener);
        accButton2.setOnClickListener(actionClickListener);
        accButton4.setOnClickListener(sideButtonClickListener);
        accButton5.setOnClickListener(sideButtonClickListener);
        accButton4.setOnLongClickListener(buttonLongClickListener);
        accButton5.setOnLongClickListener(buttonLongClickListener);


        // afrView reuses the acc_* ids. Because the lookup is scoped to afrView, these fields are
        // separate from the acc page fields even though the ids match.
        afrPageRpm = afrView.findViewById(R.id.acc_rpm);
        afrPageStatus = afrView.findViewById(R.id.acc_statu);
        afrPageTps = afrView.findViewById(R.id.acc_tps);
        afrPageAfr = afrView.findViewById(R.id.acc_afr);
        afrPageIgn = afrView.findViewById(R.id.acc_ign);
        afrPageInj = afrView.findViewById(R.id.acc_inj);
        afrPageEtc = afrView.findViewById(R.id.acc_etc);
        afrPageDuty = afrView.findViewById(R.id.acc_duty);
        afrPageV1Text = afrView.findViewById(R.id.acc_v1);
        afrPageV2Text = afrView.findViewById(R.id.acc_v2);
        afrPageV3Text = afrView.findViewById(R.id.acc_v3);
        afrPageV4Text = afrView.findViewById(R.id.acc_v4);
        afrPageV5Text = afrView.findViewById(R.id.acc_v5);
        afrPageV6Text = afrView.findViewById(R.id.acc_v6);
        afrPageV7Text = afrView.findViewById(R.id.acc_v7);

        // The afr page fields share afrValueClickListener, not the acc page listener, despite
        // having the same ids.
        afrPageV1Text.setOnClickListener(afrValueClickListener);
        afrPageV2Text.setOnClickListener(afrValueClickListener);
        afrPageV3Text.setOnClickListener(afrValueClickListener);
        afrPageV4Text.setOnClickListener(afrValueClickListener);
        afrPageV5Text.setOnClickListener(afrValueClickListener);
        afrPageV6Text.setOnClickListener(afrValueClickListener);
        afrPageV7Text.setOnClickListener(afrValueClickListener);


        afrPageButton1 = afrView.findViewById(R.id.btaf1);
        afrPageButton2 = afrView.findViewById(R.id.btaf2);
        ImageButton afrPageButton3 = afrView.findViewById(R.id.btaf3);
        afrPageButton4 = afrView.findViewById(R.id.btaf4);
        afrPageButton5 = afrView.findViewById(R.id.btaf5);
        afrPageButton1.setOnLongClickListener(buttonLongClickListener);
        afrPageButton2.setOnClickListener(actionClickListener);
        afrPageButton4.setOnClickListener(sideButtonClickListener);
        afrPageButton5.setOnClickListener(sideButtonClickListener);
        afrPageButton4.setOnLongClickListener(buttonLongClickListener);
        afrPageButton5.setOnLongClickListener(buttonLongClickListener);


        fuelVoltRpm = fuelVoltView.findViewById(R.id.fuel_volt_rpm);
        fuelVoltStatus = fuelVoltView.findViewById(R.id.fuel_volt_statu);
        fuelVoltTps = fuelVoltView.findViewById(R.id.fuel_volt_tps);
        fuelVoltAfr = fuelVoltView.findViewById(R.id.fuel_volt_afr);
        fuelVoltIgn = fuelVoltView.findViewById(R.id.fuel_volt_ign);
        fuelVoltInj = fuelVoltView.findViewById(R.id.fuel_volt_inj);
        fuelVoltEtc = fuelVoltView.findViewById(R.id.fuel_volt_etc);
        fuelVoltDuty = fuelVoltView.findViewById(R.id.fuel_volt_duty);
        fuelVoltMenuPage = fuelVoltView.findViewById(R.id.fuel_volt_menu_page);
        fuelVoltColor = fuelVoltView.findViewById(R.id.color_volt);
        fuelVoltPointButton = fuelVoltView.findViewById(R.id.f_volt_point);


        // The volt page has six navigation buttons instead of five. Buttons 6 and 7 receive only
        // the side click listener.
        fuelVoltButton1 = fuelVoltView.findViewById(R.id.btvf1);
        fuelVoltButton2 = fuelVoltView.findViewById(R.id.btvf2);
        fuelVoltButton4 = fuelVoltView.findViewById(R.id.btvf4);
        fuelVoltButton5 = fuelVoltView.findViewById(R.id.btvf5);
        fuelVoltButton6 = fuelVoltView.findViewById(R.id.btvf6);
        fuelVoltButton7 = fuelVoltView.findViewById(R.id.btvf7);
        fuelVoltButton1.setOnLongClickListener(buttonLongClickListener);
        fuelVoltButton2.setOnClickListener(actionClickListener);
        fuelVoltButton4.setOnClickListener(sideButtonClickListener);
        fuelVoltButton5.setOnClickListener(sideButtonClickListener);
        fuelVoltButton4.setOnLongClickListener(buttonLongClickListener);
        fuelVoltButton5.setOnLongClickListener(buttonLongClickListener);
        fuelVoltButton6.setOnClickListener(sideButtonClickListener);
        fuelVoltButton7.setOnClickListener(sideButtonClickListener);


        fuelTempRpm = fuelTempView.findViewById(R.id.fuel_temp_rpm);
        fuelTempStatus = fuelTempView.findViewById(R.id.fuel_temp_statu);
        fuelTempTps = fuelTempView.findViewById(R.id.fuel_temp_tps);
        fuelTempAfr = fuelTempView.findViewById(R.id.fuel_temp_afr);
        fuelTempIgn = fuelTempView.findViewById(R.id.fuel_temp_ign);
        fuelTempInj = fuelTempView.findViewById(R.id.fuel_temp_inj);
        fuelTempEtc = fuelTempView.findViewById(R.id.fuel_temp_etc);
        fuelTempDuty = fuelTempView.findViewById(R.id.fuel_temp_duty);
        fuelTempMenuPage = fuelTempView.findViewById(R.id.fuel_temp_menu_page);
        fuelTempColor = fuelTempView.findViewById(R.id.color_temp);
        fuelTempPointButton = fuelTempView.findViewById(R.id.f_temp_point);

        // The temp page follows the same six-button pattern as the volt page.
        fuelTempButton1 = fuelTempView.findViewById(R.id.bttf1);
        fuelTempButton2 = fuelTempView.findViewById(R.id.bttf2);
        fuelTempButton4 = fuelTempView.findViewById(R.id.bttf4);
        fuelTempButton5 = fuelTempView.findViewById(R.id.bttf5);
        fuelTempButton6 = fuelTempView.findViewById(R.id.bttf6);
        fuelTempButton7 = fuelTempView.findViewById(R.id.bttf7);
        fuelTempButton1.setOnLongClickListener(buttonLongClickListener);
        fuelTempButton2.setOnClickListener(actionClickListener);
        fuelTempButton4.setOnClickListener(sideButtonClickListener);
        fuelTempButton5.setOnClickListener(sideButtonClickListener);
        fuelTempButton4.setOnLongClickListener(buttonLongClickListener);
        fuelTempButton5.setOnLongClickListener(buttonLongClickListener);
        fuelTempButton6.setOnClickListener(sideButtonClickListener);
        fuelTempButton7.setOnClickListener(sideButtonClickListener);


        // The click listener is set on the whole temp table.
        fuelTempTable.setOnClickListener(fuelTempTableClickListener);


        fuelRpm = fuelView.findViewById(R.id.fuel_rpm);
        fuelStatus = fuelView.findViewById(R.id.fuel_statu);
        fuelTps = fuelView.findViewById(R.id.fuel_tps);
        fuelAfr = fuelView.findViewById(R.id.fuel_afr);
        fuelIgn = fuelView.findViewById(R.id.fuel_ign);
        fuelInj = fuelView.findViewById(R.id.fuel_inj);
        fuelEtc = fuelView.findViewById(R.id.fuel_etc);
        fuelDuty = fuelView.findViewById(R.id.fuel_duty);
        fuelMenuPage = fuelView.findViewById(R.id.fuel_menu_page);
        fuelButton1 = fuelView.findViewById(R.id.btf1);
        fuelButton2 = fuelView.findViewById(R.id.btf2);
        fuelButton4 = fuelView.findViewById(R.id.btf4);
        fuelButton5 = fuelView.findViewById(R.id.btf5);
        fuelButton6 = fuelView.findViewById(R.id.btf6);
        fuelButton7 = fuelView.findViewById(R.id.btf7);
        fuelPointButton = fuelView.findViewById(R.id.f_point);
        fuelButton1.setOnLongClickListener(buttonLongClickListener);
        fuelButton2.setOnClickListener(actionClickListener);
        fuelButton4.setOnClickListener(sideButtonClickListener);
        fuelButton5.setOnClickListener(sideButtonClickListener);
        fuelButton4.setOnLongClickListener(buttonLongClickListener);
        fuelButton5.setOnLongClickListener(buttonLongClickListener);
        fuelButton6.setOnClickListener(sideButtonClickListener);
        fuelButton7.setOnClickListener(sideButtonClickListener);
        // On the fuel page, buttons 6 and 7 also receive a long click.
        fuelButton6.setOnLongClickListener(buttonLongClickListener);
        fuelButton7.setOnLongClickListener(buttonLongClickListener);


        fuelTable.setOnClickListener(fuelTableClickListener);


        // fuel2View reuses the fuel_* ids. The lookups are scoped to fuel2View, so these fields
        // are separate from the fuel page fields.
        fuel2Rpm = fuel2View.findViewById(R.id.fuel_rpm);
        fuel2Status = fuel2View.findViewById(R.id.fuel_statu);
        fuel2Tps = fuel2View.findViewById(R.id.fuel_tps);
        fuel2Afr = fuel2View.findViewById(R.id.fuel_afr);
        fuel2Ign = fuel2View.findViewById(R.id.fuel_ign);
        fuel2Inj = fuel2View.findViewById(R.id.fuel_inj);
        fuel2Etc = fuel2View.findViewById(R.id.fuel_etc);
        fuel2Duty = fuel2View.findViewById(R.id.fuel_duty);
        fuel2MenuPage = fuel2View.findViewById(R.id.fuel_menu_page);

        fuel2Button1 = fuel2View.findViewById(R.id.btf12);
        fuel2Button2 = fuel2View.findViewById(R.id.btf22);
        fuel2Button4 = fuel2View.findViewById(R.id.btf42);
        fuel2Button5 = fuel2View.findViewById(R.id.btf52);
        fuel2Button6 = fuel2View.findViewById(R.id.btf62);
        fuel2Button7 = fuel2View.findViewById(R.id.btf72);
        fuel2PointButton = fuel2View.findViewById(R.id.f_point2);
        fuel2Button1.setOnLongClickListener(buttonLongClickListener);
        fuel2Button2.setOnClickListener(actionClickListener);
        fuel2Button4.setOnClickListener(sideButtonClickListener);
        fuel2Button5.setOnClickListener(sideButtonClickListener);
        fuel2Button4.setOnLongClickListener(buttonLongClickListener);
        fuel2Button5.setOnLongClickListener(buttonLongClickListener);
        fuel2Button6.setOnClickListener(sideButtonClickListener);
        fuel2Button7.setOnClickListener(sideButtonClickListener);
        fuel2Button6.setOnLongClickListener(buttonLongClickListener);
        fuel2Button7.setOnLongClickListener(buttonLongClickListener);


        // fuel2Table has its own listener, separate from fuelTable's.
        fuel2Table.setOnClickListener(fuel2TableClickListener);

        ignRpm = ignView.findViewById(R.id.ign_rpm);
        ignStatus = ignView.findViewById(R.id.ign_statu);
        ignTps = ignView.findViewById(R.id.ign_tps);
        ignAfr = ignView.findViewById(R.id.ign_afr);
        ignIgnition = ignView.findViewById(R.id.ign_ign);
        ignInj = ignView.findViewById(R.id.ign_inj);
        TextView ignEtc = ignView.findViewById(R.id.ign_etc);
        ignDuty = ignView.findViewById(R.id.ign_duty);
        ignMenuPage = ignView.findViewById(R.id.ign_menu_page);
        ignButton1 = ignView.findViewById(R.id.btg1);
        ignButton2 = ignView.findViewById(R.id.btg2);
        ignButton4 = ignView.findViewById(R.id.btg4);
        ignButton5 = ignView.findViewById(R.id.btg5);
        ignButton6 = ignView.findViewById(R.id.btg6);
        ignButton7 = ignView.findViewById(R.id.btg7);
        ignPointButton = ignView.findViewById(R.id.d_point);
        ignButton1.setOnLongClickListener(buttonLongClickListener);
        ignButton2.setOnClickListener(actionClickListener);
        ignButton4.setOnClickListener(sideButtonClickListener);
        ignButton5.setOnClickListener(sideButtonClickListener);
        ignButton4.setOnLongClickListener(buttonLongClickListener);
        ignButton5.setOnLongClickListener(buttonLongClickListener);
        ignButton6.setOnClickListener(sideButtonClickListener);
        ignButton7.setOnClickListener(sideButtonClickListener);
        ignButton6.setOnLongClickListener(buttonLongClickListener);
        ignButton7.setOnLongClickListener(buttonLongClickListener);

        // The click listener is set on the whole ignition table.
        ignTable.setOnClickListener(ignTableClickListener);


        btStatus = bluetoothView.findViewById(R.id.bt_statu);
        // The fields below all belong to the file save page.
        editRoomNumber = fileSaveView.findViewById(R.id.edt_inputRoomNumber);
        savePathLabel = fileSaveView.findViewById(R.id.save_path);
        pathView = fileSaveView.findViewById(R.id.f_open_path_lab);
        contentView = fileSaveView.findViewById(R.id.f_open_lab);
        // Lets the text be dragged to scroll when it is taller than the view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());


        hexOutputText = fileSaveView.findViewById(R.id.f_save_lab);
        // The output text scrolls the same way.
        hexOutputText.setMovementMethod(ScrollingMovementMethod.getInstance());
        openFileButton = fileSaveView.findViewById(R.id.open_f);
        openWebButton = fileSaveView.findViewById(R.id.open_web);
        saveFileButton = fileSaveView.findViewById(R.id.save_f);
        actionButton = fileSaveView.findViewById(R.id.op);


        // These four file buttons share buttonClickListener with the run button.
        actionButton.setOnClickListener(buttonClickListener);
        openFileButton.setOnClickListener(buttonClickListener);
        openWebButton.setOnClickListener(buttonClickListener);
        saveFileButton.setOnClickListener(buttonClickListener);


        fileManActionButton = fileManView.findViewById(R.id.op2);
        // The file manager's action button uses the same shared listener.
        fileManActionButton.setOnClickListener(buttonClickListener);
        newDirLabel = fileManView.findViewById(R.id.new_dir);


        limitPoint = limitView.findViewById(R.id.point1);
        idlePoint = idleView.findViewById(R.id.point2);
        mainPoint = initialView.findViewById(R.id.point3);
        accPoint = accView.findViewById(R.id.point4);
        fuelPoint = fuelView.findViewById(R.id.point5);
        // The same id, point5, is used as fuelPoint, but it is looked up in fuel2View, so this is
        // a different label.
        fuel2Point = fuel2View.findViewById(R.id.point5);
        ignPoint = ignView.findViewById(R.id.point6);
        startPoint = startView.findViewById(R.id.point7);
        // The afr page reuses point4 from the acc page's layout, looked up in afrView.
        afrPagePoint = afrView.findViewById(R.id.point4);

        mainButton1 = initialView.findViewById(R.id.bt1);
        mainButton2 = initialView.findViewById(R.id.bt2);
        ImageButton mainButton3 = initialView.findViewById(R.id.bt3);
        ImageButton mainButton4 = initialView.findViewById(R.id.bt4);
        ImageButton mainButton5 = initialView.findViewById(R.id.bt5);
        // Of the main page buttons, only 1 and 2 get listeners.
        mainButton1.setOnLongClickListener(buttonLongClickListener);
        mainButton2.setOnClickListener(actionClickListener);


        mainStatus = initialView.findViewById(R.id.menu_statu);
        mainRpm = initialView.findViewById(R.id.menu_rpm);
        mainTps = initialView.findViewById(R.id.menu_tps);
        mainAfr = initialView.findViewById(R.id.menu_afr);
        mainIgn = initialView.findViewById(R.id.menu_ign);
        mainInj = initialView.findViewById(R.id.menu_inj);
        mainEtc = initialView.findViewById(R.id.menu_etc);
        mainDuty = initialView.findViewById(R.id.menu_duty);


        // These lookups go through the activity, so they search the content view set with
        // setContentView rather than any page view. That call must have happened before this
        // method runs.
        readByteLabel = findViewById(R.id.textView1);
        beginButton = findViewById(R.id.button1);
        indexText = findViewById(R.id.textView);

        stopButton = findViewById(R.id.button_stop);

    }

}
