/*
 * Creates, reads and fills single-sheet .xls workbooks with JExcelAPI for measurement exports.
 * initExcel writes only a header row, in Chinese or English, with the P and E headers suffixed by
 * the given unit. writeObjListToExcel then reopens that file and writes one row per XlsBean from
 * row 1 down, adding columns 7 to 11 from the FBean at the same index when there is one.
 * readExcelData parses rows 1 onward back into XlsBeans. Checked exceptions are printed and
 * swallowed, so a failed call returns normally.
 */
package com.example.hpl_200x.utils;

import com.example.hpl_200x.bean.FBean;
import com.example.hpl_200x.bean.XlsBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class XlsUtils {




    /**
     * Header labels by column index. Entries 1 and 2 of the chosen array are overwritten on each
     * initExcel call, so the static arrays keep the last unit passed in.
     */
    private static final String[]  zh_title = {"测量时间（s）", "P值（lx）", "E值（lx/s）","能量累计时间（s）","最大值","最小值","平均值","频率值","周期","波动深度","闪烁百分比","闪烁指数"};

    private static final String[] en_title = {"Measuring time(s)", "P", "E","Energy time(s)","Max value","Min value","Avg value","Frequency value","Cycle","Wave depth","Flicker percentage","Scintillation index"};


    /**
     * 初始化Excel
     *
     * @param fileName
     */
    public static void initExcel(String fileName,boolean isChinese,String unit) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                // An existing file is reused; createWorkbook then replaces its contents with the
                // new workbook when written.
                file.createNewFile();
            }
            // 创建Excel工作薄
            workbook = Workbook.createWorkbook(file);
            // The sheet name is fixed and does not follow the language or unit.
            WritableSheet sheet = workbook.createSheet("P value（lx）", 0);
            Label label;
            if (isChinese) {
                for (int i = 0; i < zh_title.length; i++) {
                    // With unit "(lx)", column 1 becomes "P值(lx)" and column 2 becomes "E值(lx)/s".
                    if (i == 1) {
                        zh_title[i] = "P值" + unit;
                    }
                    if (i == 2) {
                        zh_title[i] = "E值" + unit + "/s";
                    }
                    label = new Label(i, 0, zh_title[i]);
                    sheet.addCell(label);
                }
            }else {
                for (int i = 0; i < en_title.length; i++) {
                    if (i == 1) {
                        en_title[i] = "P" + unit;
                    }
                    if (i == 2) {
                        en_title[i] = "E" + unit + "/s";
                    }
                    label = new Label(i, 0, en_title[i]);
                    sheet.addCell(label);
                }
            }

            // Nothing reaches the file until write(); the finally block then closes the workbook
            // even if adding a cell failed.
            workbook.write();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (WriteException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 读取excel中的内容。
     *
     * @param f excel文件
     */
    public static ArrayList<XlsBean> readExcelData(ArrayList<XlsBean> data, File f) {
        //得到打开的excel文档
        // The stream is closed when reading ends, and the workbook once its rows are read.
        try (FileInputStream in = new FileInputStream(f)) {
            Workbook book = Workbook.getWorkbook(in);
            book.getNumberOfSheets();
            // 获得第一个工作表对象
            Sheet sheet = book.getSheet(0);
            int rows = sheet.getRows();
            // Row 0 holds the headers, so data starts at row 1; a sheet with only a header adds
            // nothing.
            for (int i = 1; i < rows; i++) {
                // Columns 0 to 3 must parse as floats. A blank or non-numeric cell throws
                // NumberFormatException, which none of these catches handle, so it propagates
                // while rows already added stay in data.
                float num = Float.parseFloat(sheet.getCell(0, i).getContents());
                float p = Float.parseFloat(sheet.getCell(1, i).getContents());
                float e = Float.parseFloat(sheet.getCell(2, i).getContents());
                float t = Float.parseFloat(sheet.getCell(3, i).getContents());
                // Max, min and average are kept as text, and columns 7 to 11 are not read back.
                String max = sheet.getCell(4, i).getContents();
                String min = sheet.getCell(5, i).getContents();
                String avg = sheet.getCell(6, i).getContents();


                XlsBean xlsBean = new XlsBean();
                xlsBean.num = num;
                xlsBean.p = p;
                xlsBean.e = e;
                xlsBean.t = t;
                xlsBean.max = max;
                xlsBean.min = min;
                xlsBean.avg = avg;
                data.add(xlsBean);
            }
            book.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        }



        // Returns the same list it was given, with new rows appended after any entries it already
        // held.
        return data;
    }

    /**
     * 将数据从第二行起写入已有Excel的第一个sheet
     *
     * @param objList 源数据列表
     * @param fList 频闪数据列表
     * @param outputFile 输出的excel文件
     */
    public static void writeObjListToExcel(List<XlsBean> objList, List<FBean> fList, String outputFile) {
        // An empty objList writes nothing. Otherwise the file must already exist, such as one made
        // by initExcel, because it is opened for reading first.
        if(objList.size() > 0) {
            WritableWorkbook writableWorkbook = null;
            InputStream inputStream = null;
            try {
                WorkbookSettings wkSettings = new WorkbookSettings();
                wkSettings.setEncoding("UTF-8");
                /* 首先要使用Workbook类的工厂方法创建一个可写入的工作薄(Workbook)对象 */
                //创建输入流对象
                File f = new File(outputFile);
                inputStream = new FileInputStream(f);
                Workbook wb = Workbook.getWorkbook(inputStream);
                // Copies the existing workbook into a writable one aimed at the same path, so the
                // header row and sheet are kept.
                writableWorkbook = Workbook.createWorkbook(new File(outputFile), wb);
                // 读原有的Excel文件
                WritableSheet sheet = writableWorkbook.getSheet(0);

                for (int j = 0; j < objList.size(); j++) {
                    // 上面需要写入多少行，这里就有多少行
                    XlsBean bean = objList.get(j);
                    // Row j+1 keeps row 0 for the headers; values go in as text labels, so a num
                    // of 1.5f is written as the string "1.5".
                    sheet.addCell(new Label(0, j+1, String.valueOf(bean.num)));
                    sheet.addCell(new Label(1, j+1, String.valueOf(bean.p)));
                    sheet.addCell(new Label(2, j+1, String.valueOf(bean.e)));
                    sheet.addCell(new Label(3, j+1, String.valueOf(bean.t)));
                    sheet.addCell(new Label(4, j+1, String.valueOf(bean.max)));
                    sheet.addCell(new Label(5, j+1, String.valueOf(bean.min)));
                    sheet.addCell(new Label(6, j+1, String.valueOf(bean.avg)));
                    // Frequency columns are matched by index only while fList has an entry at j;
                    // with three XlsBeans and one FBean, only row 1 gets columns 7 to 11.
                    if (!fList.isEmpty() && j < fList.size()) {
                        FBean fBean = fList.get(j);
                        sheet.addCell(new Label(7, j+1, String.valueOf(fBean.frequency)));
                        sheet.addCell(new Label(8, j+1, String.valueOf(fBean.cycle)));
                        sheet.addCell(new Label(9, j+1, String.valueOf(fBean.wave)));
                        sheet.addCell(new Label(10, j+1, String.valueOf(fBean.flicker)));
                        sheet.addCell(new Label(11, j+1, String.valueOf(fBean.scintillation)));
                    }
                    sheet.setRowView(j+1, 350);
                }


                writableWorkbook.write();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each close has its own try, so a failure closing the workbook still lets the
                // input stream be closed.
                try {
                    if(writableWorkbook != null){
                        writableWorkbook.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if(inputStream != null){
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }}
}
