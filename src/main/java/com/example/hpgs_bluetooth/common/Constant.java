/*
 * Shared constants: GATT UUIDs, status codes, command byte arrays for the instrument, and names
 * for files, number formats, HTML labels and the SQLite database. The five UUIDs use the Bluetooth
 * base UUID form, and NOTIFICATION_DES_UUID is the standard 0x2902 Client Characteristic
 * Configuration descriptor. Read commands are complete fixed arrays, while several write and set
 * entries stop before any value.
 */
package com.example.hpgs_bluetooth.common;

/*
 *@描述 定义一些用到的常量
 */
public class Constant {

    public final static String A = "A";

    /**
     * 发送指令uuid
     */
    public final static String COMMAND_WRITE_UUID = "0000fff6-0000-1000-8000-00805f9b34fb";

    /**
     * notification值
     */
    public final static String WRITE_CALLBACK_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    /**
     * 通知的UUID
     */
    public final static String NOTIFICATION_UUID = "0000fff5-0000-1000-8000-00805f9b34fb";

    /**
     * notification描述符
     */
    public final static String NOTIFICATION_DES_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * 主服务UUID
     */
    public final static String MAIN_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";

    /**
     * None of these three codes is 0, which HpgsBluetoothSingle.bluetoothFuncationIsOpen returns
     * when unbound or on failure, so that fallback never matches one of them.
     */
    public final static int NOLL_BLUETOOTH_FUNCATION = 1000;

    public final static int BLUETOOTH_FUNCATION_ISOPEN = 1002;

    public final static int NOT_OPEN_BLUETOOTH_FUNCATION = 1001;

    public final static String STOP_BLUETOOTH_SCAN_DEVICES = "com.example.hpgs_bluetooth.bind.STOP_BLUETOOTH_SCAN_DEVICES";

    /**
     * These results are strings that look like hex numbers, so they must be compared with equals,
     * not parsed or matched with ==.
     */
    public final static String CONNECT_SUCCESS = "0x01";

    public final static String CONNECT_FAILS = "0x02";

    public final static String NEAR_NO_DEVICE = "0x03";

    public final static String SCAN_DEVICE = "0x04";

    public final static int FALSE = -1;


    public final static int STATE = 0;

    public final static int READ_MODEL = 1;

    public final static int READ_SN = 2;

    /**
     * Joined with EXT this gives "/hpl_200x.xls"; the leading slash lets it be appended straight
     * to a directory path.
     */
    public final static String XLS_FILE_NAME = "/hpl_200x";

    public final static String EXT = ".xls";

    /**
     * Each array below is one shared mutable instance, so changing an element changes it for every
     * later user.
     */
    public final static byte[] ONLINE_COMMAND = { 72, 80, 67, 13,  2,0,86 ,89};

    public final static byte[] READ_DEVICE_MODEL = { 72, 80, 66,   1,  1,0,  1};

    public final static byte[] READ_DEVICE_SEQ = { 72, 80, 66,   2, 1,0,  1};

    public final static byte[] ZERO_CORRECTION = {  72, 80, 67,  7,  2,0, -15};//    置0

    public final static byte[] READ_CALIBRATION = {  72, 80, 66, 15,  1,0,   1};

    public final static byte[] READ_FITTING_DATA = { 70, 105, 116,0,82,0};

    public final static byte[] READ_COEFFICIENT = {  72, 80, 66, 24,  1,0,   1};//读取太阳紫外线读取系数

    /**
     * Shares bytes 2-3 with WRITE_SAVE_INTERVAL; its length of 1 marks it as the read.
     */
    public final static byte[] READ_SAVE_INTERVAL = {  72, 80, 67, 34,  1,0,   1};//下位机保存读取保存间隔

    public final static byte[] READ_VOLTAGE = {  72, 80, 66, 32,  1,0,   1};    //读取电量

    public final static byte[] READ_ZERO_POINT_VALUE = {  72, 80, 66, 23,  1,0,1};//读取零点值

    public final static byte[] READ_CALIBRATION_K = {       72, 80, 66, 25,  1,0,  1};//    读取校准系数K

    public final static byte[] READ_SHUT_DOWN = {           72, 80, 66, 19,  1,0,  1};//    读取休眠/关闭时间

    public final static byte[] WRITE_SAVE_INTERVAL = {  72, 80, 67, 34,  4,0,0, 0, 0, 0,0};//下位机保存读取保存间隔

    /**
     * WRITE_SHUT_DOWN through SET_COEFFICIENT are six bytes, with no trailing byte like the read
     * commands, so the value to write is not part of the array.
     */
    public final static byte[] WRITE_SHUT_DOWN = {           72, 80, 67, 19,  2,0};//    仪器关机


    public final static byte[] WRITE_MODEL = {                72, 80, 67, 1, 10, 0};//    写仪器机型

    public final static byte[] WRITE_SN = {                   72, 80, 67, 2, 10, 0};//    写仪器的sn

    public final static byte[] SET_CALIBRATION = {            72, 80, 67, 8,   4,0};//    校准系数

    public final static byte[] SET_COEFFICIENT = {            72, 80, 67, 15,  4,0};//    设置紫外线修正系数

    public final static byte[] RESTORE_FACTORY_SETTING = {    72, 80, 67, 10,  2,0,-1};//    恢复出厂设置

    /**
     * The four energy commands differ only in their last byte, 1, 0, 2 and 3, so that byte selects
     * the action.
     */
    public final static byte[] SETTING_ENERGY_STATE = {       72, 80, 67, 21,  1,0,  1};//    启动能量储存

    public final static byte[] SETTING_ENERGY_CLOSE = {       72, 80, 67, 21,  1,0,  0};//    关闭能量储存

    public final static byte[] SETTING_ENERGY_CLEAR = {       72, 80, 67, 21,  1,0,  2};//    清空能量值

    public final static byte[] SETTING_ENERGY_STOP = {        72, 80, 67, 21,  1,0,  3};//    暂停能量值

    public final static byte[] SETTING_200F_TEST_TYPE = {     72, 80, 67, 17,  2,0,  3};//    测量模式命令

    /**
     * The two temperature fitting commands likewise differ only in their last byte.
     */
    public final static byte[] TEMPERATURE_FITTING_ON = { 72, 80, 67, 22,  1,0,  1};//    打开温度补

    public final static byte[] TEMPERATURE_FITTING_OFF = { 72, 80, 67, 22,  1,0,  0};//    关闭温度补

    public final static String VALUE_P_LIMIT = "com.example.hpl_200x.fragment.VALUE_P_LIMIT";

    public final static String UPPER_LIMIT = "UPPER_LIMIT";

    public final static String LOWER_LIMIT = "LOWER_LIMIT";

    public final static String ALARM_TIPS = "ALARM_TIPS";

    public static final String BLUETOOTH_FRAGMENT = "com.example.hpl_200x.fragment.BluetoothFrg";

    /**
     * Patterns in java.text.DecimalFormat syntax; with it, THOUSAND formats 2.5 as "2.500" and TEN
     * formats it as "2.5".
     */
    public static final String THOUSAND ="0.000";

    public static final String HUNDRED = "0.00";

    public static final String TEN = "0.0";

    /**
     * These labels hold HTML tags and show them literally unless parsed as HTML.
     */
    public static final String SEC_TEXT = "<font><big>T</big><small>ime：</small></font>";

    public static final String MAX_TEXT = "<font><big>P</big><small>max：</small></font>";

    public static final String MIN_TEXT = "<font><big>P</big><small>min：</small></font>";

    public static final String AVG_TEXT = "<font><big>P</big><small>avg：</small></font>";

    /**
     * Changing these names points the app at another file or other tables; existing ones are not
     * renamed.
     */
    public final static String SQLITE_NAME = "hpgs.db";

    public final static String SQLITE_DEBUGGING_TABLE = "password";

    public final static String SQLITE_DEVICE_TABLE = "device";
}
