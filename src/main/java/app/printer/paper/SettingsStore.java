/*
 * Stores app settings in MMKV's default instance through the KeyValueStore interface. putValue and
 * getValue choose the storage type from the runtime class name of the value or default: Long,
 * Float, Boolean, String and Integer use MMKV's typed calls, and anything else goes through Gson
 * as JSON. The typed accessors below wrap these two methods with fixed keys, so init must have
 * called MMKV.initialize first.
 */
package app.printer.paper;

import android.content.Context;
import android.text.TextUtils;

import app.plugin.KeyValueStore;
import com.tencent.mmkv.MMKV;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SettingsStore implements KeyValueStore {
    @Override
    public void init(Context context) {
        MMKV.initialize(context);
    }

    @Override
    public boolean putValue(String k, Object v) {
        MMKV mkv = MMKV.defaultMMKV();
        // A null value throws here, outside the try, so it reaches the caller instead of returning
        // false.
        String simpleName = v.getClass().getSimpleName();
        try{
            // Matching on the simple name sends types such as Double or Short to the JSON branch.
            switch (simpleName){
                case "Long":
                    mkv.putLong(k,(Long)v);
                    break;
                case "Float":
                    mkv.putFloat(k,(Float)v);
                    break;
                case "Boolean":
                    mkv.putBoolean(k,(Boolean)v);
                    break;
                case "String":
                    mkv.putString(k,(String)v);
                    break;
                case "Integer":
                    mkv.putInt(k,(Integer)v);
                    break;
                default:
                    // other types are stored serialized as JSON
                    String json =  new Gson().toJson(v);
                    mkv.putString(k,json);
                    break;
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Object getValue(String k, Object def) {
        MMKV mkv = MMKV.defaultMMKV();
        // The default decides how the key is read, so it must be non-null and of the same type
        // that was stored.
        switch (def.getClass().getSimpleName()){
            case "Long":
                return mkv.getLong(k,(Long)def);
            case "Float":
                return mkv.getFloat(k,(Float)def);
            case "Boolean":
                return mkv.getBoolean(k,(Boolean) def);
            case "String":
                return mkv.getString(k,(String)def);
            case "Integer":
                return mkv.getInt(k,(Integer) def);
            default:
                String json =  mkv.getString(k,"");
                if(!TextUtils.isEmpty(json)){
                    // Decodes to the default's class; for example, a stored JSON array of strings
                    // with an ArrayList default comes back as an ArrayList of String.
                    return new Gson().fromJson(json,def.getClass());
                }
                break;
        }
        // A missing key or an empty stored string returns the default object itself.
        return def;
    }

    private static final String LastConnectedDeviceInfo = "LastConnectedDeviceInfo";
    private static final String FirstRunningDate = "FirstRunningDate";
    private static final String LastSelectedPaperId = "LastSelectedPaperId";
    private static final String isShownWarning = "isShownWarning";
    private static final String CustomPapersType = "CustomPapersType";
    private static final String dialogShownFor = "dialogShownFor";

    public void setLastConnectedDeviceInfo(String v){
        putValue(LastConnectedDeviceInfo,v);
    }
    public String getLastConnectedDeviceInfo(){
        return (String) getValue(LastConnectedDeviceInfo,"");
    }

    public void setFirstRunningDate(long v){
        putValue(FirstRunningDate,v);
    }
    public long getFirstRunningDate(){
        // The default is boxed as Long so that getValue takes the getLong branch;
        // setFirstRunningDate's long also boxes to Long, so both sides use the same type.
        return (long) getValue(FirstRunningDate,(long)0);
    }

    public int getLastSelectedPaperId() {
        // The default 0 boxes to Integer, matching the Integer that setLastSelectedPaperId stores.
        return (int) getValue(LastSelectedPaperId,0);
    }

    public void setLastSelectedPaperId(int v){
        putValue(LastSelectedPaperId,v);
    }

    public boolean isShownWarning() {
        return (boolean) getValue(isShownWarning,false);
    }

    public void setShownWarning(boolean v){
        putValue(isShownWarning,v);
    }

    public void setCustomPapersType(List<String> v) {
        // A List's class is not one of the five named types, so it is stored as a JSON string.
        putValue(CustomPapersType,v);
    }

    public List<String> getCustomPapersType(){
        // When nothing is stored, the new empty list passed in is what comes back.
        return (List<String>) getValue(CustomPapersType,new ArrayList<String>());
    }

    public void setDialogShown(int id,boolean isShown) {
        // One key per id: for id 3 the key is dialogShownFor3, so flags for different dialogs
        // never overwrite each other.
        putValue(dialogShownFor+id,isShown);
    }

    public boolean isDialogShown(int id){
        return (boolean) getValue(dialogShownFor+id,false);
    }
}
