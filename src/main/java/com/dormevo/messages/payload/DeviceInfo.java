/*
 * Carries one snapshot of device facts as thirty fields set once by the constructor; no method
 * changes them afterwards. Only manufacturer, sdkVersion, wallet, timeZone and sdkVersionCode have
 * getters, so in this class the other fields are read only by equals, hashCode and toString.
 * equals and hashCode walk the fields in the same order, so two snapshots are equal, and hash
 * alike, only when every field matches.
 */
package com.dormevo.messages.payload;

import com.dormevo.messages.kinds.AndroidScreenSizeKind;
import com.dormevo.messages.kinds.DeviceKind;
import com.dormevo.messages.kinds.DeviceWallet;
import com.dormevo.messages.kinds.MarketKind;

import java.io.Serializable;

/**
 * What the device is: hardware, system, screen, storage and carrier, as DeviceInfoCollector finds
 * them. Built by DeviceInfoBuilder.
 */
public final class DeviceInfo implements Serializable {

    private String manufacturer;
    private String model;
    private String deviceBrand;
    private String product;
    private String osVersion;
    private String sdkVersion;
    private String androidFingerprint;
    private String androidDevice;
    private String androidBoard;
    private String androidDisplay;
    private DeviceWallet wallet;
    private MarketKind ecosystem;
    /** Time zone id, e.g. "Europe/Berlin". */
    private String timeZone;
    /**
     * utcOffsetMinutes is kept beside timeZone as a separate int; nothing here checks that the two
     * agree.
     */
    private int utcOffsetMinutes;
    /**
     * Screen sizes are pixel counts as passed in; nothing orders width against height, so the same
     * screen given in landscape and in portrait makes two unequal objects.
     */
    private int screenWidthPixels;
    private int screenHeightPixels;
    private double xDpi;
    private double yDpi;
    private int densityDpi;
    /**
     * Memory is in KB and storage is in MB, so comparing totalRAMInKB with a storage field needs a
     * unit conversion first.
     */
    private int totalRAMInKB;
    /**
     * Free values are not checked against totals, so a free value above its total, or a negative
     * value, passes through unchanged.
     */
    private int primaryStorageTotalInMB;
    private int primaryStorageFreeInMB;
    private int secondaryStorageTotalInMB;
    private int secondaryStorageFreeInMB;
    /**
     * Stored as given; this class does not derive it from the pixel counts or dpi fields.
     */
    private AndroidScreenSizeKind androidScreenSize;
    private String carrierName;
    private String mvnoName;
    /** Form factor guessed from screen size and density. */
    private DeviceKind deviceKind;
    /** osVersion as a number, e.g. 442 for "4.4.2"; 0 when not recognised. */
    private int osVersionCode;
    /** sdkVersion as a number; 0 when not a number. */
    private int sdkVersionCode;

    /**
     * Takes all thirty values by position. Several neighbouring parameters share a type: the
     * String run from manufacturer to androidDisplay, and the int run from screen width to
     * secondary storage free. Swapped arguments therefore still compile and go unnoticed. Each
     * argument is copied as given, with no checks or defaults.
     */
    public DeviceInfo(String manufacturer, String model, String deviceBrand, String product, String osVersion, String sdkVersion, String androidFingerprint, String androidDevice, String androidBoard, String androidDisplay, DeviceWallet wallet, MarketKind ecosystem, String timeZone, int utcOffsetMinutes, int screenWidthPixels, int screenHeightPixels, double xDpi, double yDpi, int densityDpi, int totalRAMInKB, int primaryStorageTotalInMB, int primaryStorageFreeInMB, int secondaryStorageTotalInMB, int secondaryStorageFreeInMB, AndroidScreenSizeKind androidScreenSize, String carrierName, String mvnoName, DeviceKind deviceKind, int osVersionCode, int sdkVersionCode) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.deviceBrand = deviceBrand;
        this.product = product;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
        this.androidFingerprint = androidFingerprint;
        this.androidDevice = androidDevice;
        this.androidBoard = androidBoard;
        this.androidDisplay = androidDisplay;
        this.wallet = wallet;
        this.ecosystem = ecosystem;
        this.timeZone = timeZone;
        this.utcOffsetMinutes = utcOffsetMinutes;
        this.screenWidthPixels = screenWidthPixels;
        this.screenHeightPixels = screenHeightPixels;
        this.xDpi = xDpi;
        this.yDpi = yDpi;
        this.densityDpi = densityDpi;
        this.totalRAMInKB = totalRAMInKB;
        this.primaryStorageTotalInMB = primaryStorageTotalInMB;
        this.primaryStorageFreeInMB = primaryStorageFreeInMB;
        this.secondaryStorageTotalInMB = secondaryStorageTotalInMB;
        this.secondaryStorageFreeInMB = secondaryStorageFreeInMB;
        this.androidScreenSize = androidScreenSize;
        this.carrierName = carrierName;
        this.mvnoName = mvnoName;
        this.deviceKind = deviceKind;
        this.osVersionCode = osVersionCode;
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Returns the raw text. This class never parses osVersion or sdkVersion, so the text fields
     * and their numeric codes are stored independently, and any mismatch between them is kept as
     * given.
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public DeviceWallet getWallet() {
        return wallet;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        // Each reference field uses the null-aware pattern: both null match, one null does not,
        // and otherwise the field's own equals decides.
        if (manufacturer != null ? !manufacturer.equals(that.manufacturer) : that.manufacturer != null) return false;
        if (model != null ? !model.equals(that.model) : that.model != null) return false;
        if (deviceBrand != null ? !deviceBrand.equals(that.deviceBrand) : that.deviceBrand != null) return false;
        if (product != null ? !product.equals(that.product) : that.product != null) return false;
        if (osVersion != null ? !osVersion.equals(that.osVersion) : that.osVersion != null) return false;
        if (sdkVersion != null ? !sdkVersion.equals(that.sdkVersion) : that.sdkVersion != null) return false;
        if (androidFingerprint != null ? !androidFingerprint.equals(that.androidFingerprint) : that.androidFingerprint != null) return false;
        if (androidDevice != null ? !androidDevice.equals(that.androidDevice) : that.androidDevice != null) return false;
        if (androidBoard != null ? !androidBoard.equals(that.androidBoard) : that.androidBoard != null) return false;
        if (androidDisplay != null ? !androidDisplay.equals(that.androidDisplay) : that.androidDisplay != null) return false;
        if (wallet != null ? !wallet.equals(that.wallet) : that.wallet != null) return false;
        if (ecosystem != null ? !ecosystem.equals(that.ecosystem) : that.ecosystem != null) return false;
        if (timeZone != null ? !timeZone.equals(that.timeZone) : that.timeZone != null) return false;
        if (utcOffsetMinutes != that.utcOffsetMinutes) return false;
        if (screenWidthPixels != that.screenWidthPixels) return false;
        if (screenHeightPixels != that.screenHeightPixels) return false;
        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0.
        // This matches the Double.valueOf(x).hashCode() terms in hashCode and keeps equals and
        // hashCode consistent. With plain ==, a NaN dpi would make an object unequal to itself.
        if (Double.compare(xDpi, that.xDpi) != 0) return false;
        if (Double.compare(yDpi, that.yDpi) != 0) return false;
        if (densityDpi != that.densityDpi) return false;
        if (totalRAMInKB != that.totalRAMInKB) return false;
        if (primaryStorageTotalInMB != that.primaryStorageTotalInMB) return false;
        if (primaryStorageFreeInMB != that.primaryStorageFreeInMB) return false;
        if (secondaryStorageTotalInMB != that.secondaryStorageTotalInMB) return false;
        if (secondaryStorageFreeInMB != that.secondaryStorageFreeInMB) return false;
        if (androidScreenSize != null ? !androidScreenSize.equals(that.androidScreenSize) : that.androidScreenSize != null) return false;
        if (carrierName != null ? !carrierName.equals(that.carrierName) : that.carrierName != null) return false;
        if (mvnoName != null ? !mvnoName.equals(that.mvnoName) : that.mvnoName != null) return false;
        if (deviceKind != null ? !deviceKind.equals(that.deviceKind) : that.deviceKind != null) return false;
        if (osVersionCode != that.osVersionCode) return false;
        // The last comparison is returned directly, so adding a field means inserting a check
        // before it and adding the same field to hashCode and toString.
        return sdkVersionCode == that.sdkVersionCode;
    }

    @Override
    public int hashCode() {
        // Combines all thirty fields in the same order as equals, each step being result = 31 *
        // result + fieldHash, with 0 for null references and silently wrapping overflow. For
        // example, a null manufacturer and a model with hash 7 give 0, then 31 * 0 + 7 = 7 after
        // two steps.
        int result = (manufacturer != null ? manufacturer.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (deviceBrand != null ? deviceBrand.hashCode() : 0);
        result = 31 * result + (product != null ? product.hashCode() : 0);
        result = 31 * result + (osVersion != null ? osVersion.hashCode() : 0);
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + (androidFingerprint != null ? androidFingerprint.hashCode() : 0);
        result = 31 * result + (androidDevice != null ? androidDevice.hashCode() : 0);
        result = 31 * result + (androidBoard != null ? androidBoard.hashCode() : 0);
        result = 31 * result + (androidDisplay != null ? androidDisplay.hashCode() : 0);
        result = 31 * result + (wallet != null ? wallet.hashCode() : 0);
        result = 31 * result + (ecosystem != null ? ecosystem.hashCode() : 0);
        result = 31 * result + (timeZone != null ? timeZone.hashCode() : 0);
        result = 31 * result + utcOffsetMinutes;
        result = 31 * result + screenWidthPixels;
        result = 31 * result + screenHeightPixels;
        // Double.valueOf(...).hashCode() hashes the bit pattern, so 0.0 and -0.0 give different
        // values, matching Double.compare in equals.
        result = 31 * result + Double.valueOf(xDpi).hashCode();
        result = 31 * result + Double.valueOf(yDpi).hashCode();
        result = 31 * result + densityDpi;
        result = 31 * result + totalRAMInKB;
        result = 31 * result + primaryStorageTotalInMB;
        result = 31 * result + primaryStorageFreeInMB;
        result = 31 * result + secondaryStorageTotalInMB;
        result = 31 * result + secondaryStorageFreeInMB;
        result = 31 * result + (androidScreenSize != null ? androidScreenSize.hashCode() : 0);
        result = 31 * result + (carrierName != null ? carrierName.hashCode() : 0);
        result = 31 * result + (mvnoName != null ? mvnoName.hashCode() : 0);
        result = 31 * result + (deviceKind != null ? deviceKind.hashCode() : 0);
        result = 31 * result + osVersionCode;
        result = 31 * result + sdkVersionCode;
        return result;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null', which reads the
        // same as the text null. The wallet, ecosystem and kind fields print through their own
        // toString without quotes.
        return "DeviceInfo{" +
                "manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", product='" + product + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", androidFingerprint='" + androidFingerprint + '\'' +
                ", androidDevice='" + androidDevice + '\'' +
                ", androidBoard='" + androidBoard + '\'' +
                ", androidDisplay='" + androidDisplay + '\'' +
                ", wallet=" + wallet +
                ", ecosystem=" + ecosystem +
                ", timeZone='" + timeZone + '\'' +
                ", utcOffsetMinutes=" + utcOffsetMinutes +
                ", screenWidthPixels=" + screenWidthPixels +
                ", screenHeightPixels=" + screenHeightPixels +
                ", xDpi=" + xDpi +
                ", yDpi=" + yDpi +
                ", densityDpi=" + densityDpi +
                ", totalRAMInKB=" + totalRAMInKB +
                ", primaryStorageTotalInMB=" + primaryStorageTotalInMB +
                ", primaryStorageFreeInMB=" + primaryStorageFreeInMB +
                ", secondaryStorageTotalInMB=" + secondaryStorageTotalInMB +
                ", secondaryStorageFreeInMB=" + secondaryStorageFreeInMB +
                ", androidScreenSize=" + androidScreenSize +
                ", carrierName='" + carrierName + '\'' +
                ", mvnoName='" + mvnoName + '\'' +
                ", deviceKind=" + deviceKind +
                ", osVersionCode=" + osVersionCode +
                ", sdkVersionCode=" + sdkVersionCode +
                '}';
    }
}
