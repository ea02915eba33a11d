/*
 * Client of the Bluetooth service shared by the whole process. bindService binds HpgsService with
 * BIND_AUTO_CREATE, and the connection callback then stores the BluetoothAidl interface and sets
 * bindServiceState. Every forwarding method passes its call on only while bindServiceState is
 * true. Binding completes asynchronously, so calls made before onServiceConnected, or after a
 * disconnect or unbindService, are dropped without an error, and the two methods with a result
 * return a fixed default. A RemoteException from any forwarded call is printed and swallowed, so
 * callers never see a failure.
 */
package com.example.hpgs_bluetooth.bind;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.example.hpgs_bluetooth.BluetoothAidl;
import com.example.hpgs_bluetooth.BluetoothConnectState;
import com.example.hpgs_bluetooth.DebugAidl;

/*
 *  @描述：ipc 客户端使用的单例工具类
 */
public class HpgsBluetoothSingle {

    private static HpgsBluetoothSingle hpgsSingle;//单例对象
    /**
     * Set only by onServiceConnected and cleared on disconnect or unbind; the forwarding methods
     * dereference it only after seeing bindServiceState true.
     */
    private BluetoothAidl bluetoothAidl = null;//用来调相关服务方法
    /**
     * Gate for every forwarding method; true only between onServiceConnected and the next
     * disconnect or unbind.
     */
    private boolean bindServiceState = false;//绑定服务状态
    private boolean initServiceState = false;//初始化服务状态
    /**
     * True from a bindService that Android accepted until unbindService, whether or not
     * onServiceConnected has run yet.
     */
    private boolean bindRequested = false;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static HpgsBluetoothSingle hpgsBluetoothSingle(){
        if(null == hpgsSingle){
            synchronized (HpgsBluetoothSingle.class){
                if(null == hpgsSingle)
                    hpgsSingle = new HpgsBluetoothSingle();
            }
        }
        return hpgsSingle;
    }

    /**
     * 绑定服务
     * @param context
     */
    public void bindService(Context context){
        // Skipped once connected, so a repeat call does nothing. The result of bindService is kept
        // so unbindService knows whether Android holds the connection. If the service cannot be
        // bound the result is false, and no later call reaches it.
        if(!bindServiceState)
            bindRequested = context.bindService(new Intent(context,HpgsService.class),connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     * @param context
     */
    public void unbindService(Context context){
        // Skipped when no bind was accepted; unbinding with a connection that was never registered
        // throws in Android. A bind whose connection has not completed yet is released too.
        if(bindRequested) {
            context.unbindService(connection);
            // Android calls no onServiceDisconnected for an unbind, so the state is cleared here and
            // a later bindService binds again.
            bindRequested = false;
            // The three flags and the interface are reset together, so the forwarding methods and
            // initServiceState stop at once.
            bindServiceState = false;
            initServiceState = false;
            bluetoothAidl = null;
        }
    }

    /**
     * 判断蓝牙服务是否已经启动
     * @return
     */
    public boolean initServiceState(){
        // Once true this flag stays true until the service disconnects or is unbound.
        if(!initServiceState)
            initServiceState = bindServiceState;
        // Returns false until onServiceConnected has set bindServiceState, so callers can poll it
        // after bindService.
        return initServiceState;
    }

    /**
     * 服务连接对象
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the service's own stub when the service runs in this process,
            // and a proxy otherwise.
            bluetoothAidl = BluetoothAidl.Stub.asInterface(service);
            // Set after the interface is stored, so a method that sees the flag true also finds
            // bluetoothAidl set.
            bindServiceState = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process dies, not on unbindService, which clears the state
            // itself.
            if(null != bluetoothAidl)
                bluetoothAidl = null;
            // bindRequested stays true here, so unbindService still releases the binding, which
            // Android keeps active and may reconnect.
            bindServiceState = false;
            initServiceState = false;
        }
    };



    /**
     * Returns 0 when not bound or when the remote call throws; otherwise it returns the value of
     * the service's enableBluetooth, reached through BluetoothBind.
     */
    public int bluetoothFuncationIsOpen(){
        int funcationIsOpen = 0;
        if(bindServiceState){
            try {
                funcationIsOpen = bluetoothAidl.bluetoothFuncationIsOpen();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return funcationIsOpen;
    }


    /**
     * The argument, called an address on the service side, reaches the service's startScan.
     */
    public void getBluetoothDevices(String name){
        if(bindServiceState){
            try {
                bluetoothAidl.getBluetoothDevices(name);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkDeviceToPairing(String address){
        if(bindServiceState){
            try {
                bluetoothAidl.checkDeviceToPairing(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dropped if called before onServiceConnected, so a listener set right after bindService never
     * reaches the service.
     */
    public void setBlueConnectListener(BluetoothConnectState callBack){
        if(bindServiceState){
            try {
                bluetoothAidl.setBlueConnectListener(callBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reaches clearDebugCallback on the service, undoing setDebugInterface.
     */
    public void debugOnDestroy(){
        if(bindServiceState){
            try {
                bluetoothAidl.debugOnDestroy();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void readDeviceModel(){
        if(bindServiceState){
            try {
                bluetoothAidl.readDeviceModel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void readDeviceSn(){
        if(bindServiceState){
            try {
                bluetoothAidl.readDeviceSn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopNotification(){
        if(bindServiceState){
            try {
                bluetoothAidl.stopNotification();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * startNotification and stopNotification reach the service's startMeasurement and
     * stopMeasurement.
     */
    public void startNotification(){
        if(bindServiceState){
            try {
                bluetoothAidl.startNotification();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改仪器机型
     * @param deviceModel
     */
    public void modifyDeviceModel(String deviceModel){
        if(bindServiceState){
            try {
                // Forwarded as writeDeviceModel and then to the service's writeModel; the string
                // is passed on without a length check here.
                bluetoothAidl.writeDeviceModel(deviceModel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改仪器sn
     * @param deviceSn
     */
    public void modifyDeviceSn(String deviceSn){
        if(bindServiceState){
            try {
                bluetoothAidl.writeDeviceSn(deviceSn);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }



    public void zeroCorrection(){
        if(bindServiceState){
            try {
                bluetoothAidl.zeroCorrection();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void readCalibration(){
        if(bindServiceState){
            try {
                bluetoothAidl.readCalibration();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void readCoefficient(){
        if(bindServiceState){
            try {
                bluetoothAidl.readCoefficient();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void readSaveInterval(){
        if(bindServiceState){
            try {
                bluetoothAidl.readSaveInterval();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches the service's setSaveInterval with the value unchanged; no range is checked on this
     * side.
     */
    public void writeSaveInterval(int saveInterval){
        if(bindServiceState){
            try {
                bluetoothAidl.writeSaveInterval(saveInterval);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void restoreFactorySetting(){
        if(bindServiceState){
            try {
                bluetoothAidl.restoreFactorySetting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches the service's setTestType.
     */
    public void test200FType(int type){
        if(bindServiceState){
            try {
                bluetoothAidl.test200FType(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void energyIsOpen(boolean energy){
        if(bindServiceState){
            try {
                bluetoothAidl.energyIsOpen(energy);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Goes through the remote clearEnergy to the service's resetConnection.
     */
    public void clearEnergyValue(){
        if(bindServiceState){
            try {
                bluetoothAidl.clearEnergy();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches turnTemperatureFittingOff; openTemperateFitting reaches turnTemperatureFittingOn.
     */
    public void closeTemperateFitting(){
        if(bindServiceState){
            try {
                bluetoothAidl.closeTemperatureFitting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void openTemperateFitting(){
        if(bindServiceState){
            try {
                bluetoothAidl.openTemperatureFitting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's getDeviceInfo result for korLx, or "(lux)" when not bound or when the
     * call throws, so callers cannot tell this fallback from a real "(lux)" answer.
     */
    public String getDataUnit(String korLx){
        if(bindServiceState){
            try {
                return  bluetoothAidl.getDataUnit(korLx);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "(lux)";
    }

    public void readVoltage(){
        if(bindServiceState){
            try {
                bluetoothAidl.readVoltage();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }



    public void readShutDown(){
        if(bindServiceState){
            try {
                bluetoothAidl.readShutDown();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void readZeroPointValue(){
        if(bindServiceState){
            try {
                bluetoothAidl.readZeroPointValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void readCalibrationK(){
        if(bindServiceState){
            try {
                bluetoothAidl.readCalibrationK();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void readTemperateFittingData(){
        if(bindServiceState){
            try {
                bluetoothAidl.readTemperateFittingData();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setCalibration and setCoefficient pass the float unchanged to the service's
     * setCalibrationValue and setCoefficient.
     */
    public void setCalibration(float value){
        if(bindServiceState){
            try {
                bluetoothAidl.setCalibration(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCoefficient(float value){
        if(bindServiceState){
            try {
                bluetoothAidl.setCoefficient(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches the service's setDebugCallback; like every other forwarding method, it is dropped
     * while not bound.
     */
    public void setDebugInterface(DebugAidl debugInterface){
        if(bindServiceState){
            try {
                bluetoothAidl.setDebugCallBack(debugInterface);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches the service's disconnect but keeps this binding; only unbindService releases it.
     */
    public void close(){
        if(bindServiceState){
            try {
                bluetoothAidl.close();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
