/*
 * Plain holder for device, SIM and network facts, filled through setters and read back through
 * getters. Every field is a String that stays null until its setter runs, so callers must handle
 * null for anything not set.
 */
package app.club.dailydatausages.e_mod;

public class DeviceInfo {
    private String serial;
    private String simOperator;
    /**
     * Stored exactly as the caller supplies it, with no format check or length rule.
     */
    private String imei;
    private String brand;
    private String model;
    private String manufacturer;
    private String androidVersion;
    /**
     * Kept as text rather than an int, so callers compare strings, for example "30".
     */
    private String sdkLevel;
    /**
     * Free text, with no fixed set of values enforced here.
     */
    private String networkType;
    /**
     * May stay null when the caller has no number to store.
     */
    private String phoneNumber;

    public String getImei(){
        return imei;
    }
    public void setImei(String imei){
        this.imei=imei;
    }
    public String getSimOperator(){
        return simOperator;
    }
    public void setSimOperator(String simOperator){
        this.simOperator=simOperator;
    }
    public String getSerial(){
        return serial;
    }
    public void setSerial(String serial){
        this.serial=serial;
    }
    public String getBrand(){
        return brand;
    }
    public void setBrand(String brand){
        this.brand=brand;
    }
    public String getModel(){
        return model;
    }
    public void setModel(String model){
        this.model=model;
    }
    public String getManufacturer(){
        return manufacturer;
    }
    public void setManufacturer(String manufacturer){
        this.manufacturer=manufacturer;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getSdkLevel() {
        return sdkLevel;
    }

    public void setSdkLevel(String sdkLevel) {
        this.sdkLevel = sdkLevel;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
