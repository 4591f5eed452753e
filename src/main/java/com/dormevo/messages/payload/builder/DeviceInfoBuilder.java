/*
 * Gathers raw device facts through chained setters and turns them into a DeviceInfo in build. The
 * setters only store values. build derives a device kind and numeric os and sdk codes from the
 * stored ecosystem, version strings, screen size and dpi, and passes those along with every raw
 * value. The derived values are computed at build time, so setters may be called in any order. The
 * builder is not reset, so build can be called again and reflects the current values.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.messages.cleaner.DeviceFormFactorCleaner;
import com.dormevo.messages.cleaner.DeviceOsAndSdkVersionCleaner;
import com.dormevo.messages.kinds.AndroidScreenSizeKind;
import com.dormevo.messages.kinds.DeviceKind;
import com.dormevo.messages.kinds.DeviceWallet;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.payload.DeviceInfo;

import java.util.TimeZone;

/**
 * Collects the values of a DeviceInfo one setter at a time; unset values stay null or 0.
 */
public final class DeviceInfoBuilder {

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
    private String timeZone;
    /**
     * If left unset this stays 0, the same value a device on UTC would report.
     */
    private int utcOffsetMinutes;
    private int screenWidthPixels;
    private int screenHeightPixels;
    /**
     * Together with the pixel sizes and the ecosystem, the dpi values feed the form-factor
     * calculation in build.
     */
    private double xDpi;
    private double yDpi;
    private int densityDpi;
    private int totalRAMInKB;
    private int primaryStorageTotalInMB;
    private int primaryStorageFreeInMB;
    private int secondaryStorageTotalInMB;
    private int secondaryStorageFreeInMB;
    private AndroidScreenSizeKind androidScreenSize;
    private String carrierName;
    private String mvnoName;

    /**
     * Each setter returns this so calls can be chained. Calling a setter again replaces the
     * earlier value.
     */
    public DeviceInfoBuilder setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    public DeviceInfoBuilder setModel(String model) {
        this.model = model;
        return this;
    }

    public DeviceInfoBuilder setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
        return this;
    }

    public DeviceInfoBuilder setProduct(String product) {
        this.product = product;
        return this;
    }

    public DeviceInfoBuilder setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public DeviceInfoBuilder setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public DeviceInfoBuilder setAndroidFingerprint(String androidFingerprint) {
        this.androidFingerprint = androidFingerprint;
        return this;
    }

    public DeviceInfoBuilder setAndroidDevice(String androidDevice) {
        this.androidDevice = androidDevice;
        return this;
    }

    public DeviceInfoBuilder setAndroidBoard(String androidBoard) {
        this.androidBoard = androidBoard;
        return this;
    }

    public DeviceInfoBuilder setAndroidDisplay(String androidDisplay) {
        this.androidDisplay = androidDisplay;
        return this;
    }

    public DeviceInfoBuilder setWallet(DeviceWallet wallet) {
        this.wallet = wallet;
        return this;
    }

    public DeviceInfoBuilder setEcosystem(MarketKind ecosystem) {
        this.ecosystem = ecosystem;
        return this;
    }

    /**
     * Only the zone's ID string is kept, for example "UTC" for the UTC zone. Passing null clears a
     * value set earlier.
     */
    public DeviceInfoBuilder setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone != null ? timeZone.getID() : null;
        return this;
    }

    public DeviceInfoBuilder setUtcOffsetMinutes(int utcOffsetMinutes) {
        this.utcOffsetMinutes = utcOffsetMinutes;
        return this;
    }

    public DeviceInfoBuilder setScreenWidthPixels(int screenWidthPixels) {
        this.screenWidthPixels = screenWidthPixels;
        return this;
    }

    public DeviceInfoBuilder setScreenHeightPixels(int screenHeightPixels) {
        this.screenHeightPixels = screenHeightPixels;
        return this;
    }

    public DeviceInfoBuilder setXDpi(double xDpi) {
        this.xDpi = xDpi;
        return this;
    }

    public DeviceInfoBuilder setYDpi(double yDpi) {
        this.yDpi = yDpi;
        return this;
    }

    public DeviceInfoBuilder setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
        return this;
    }

    public DeviceInfoBuilder setTotalRAMInKB(int totalRAMInKB) {
        this.totalRAMInKB = totalRAMInKB;
        return this;
    }

    public DeviceInfoBuilder setPrimaryStorageTotalInMB(int primaryStorageTotalInMB) {
        this.primaryStorageTotalInMB = primaryStorageTotalInMB;
        return this;
    }

    public DeviceInfoBuilder setPrimaryStorageFreeInMB(int primaryStorageFreeInMB) {
        this.primaryStorageFreeInMB = primaryStorageFreeInMB;
        return this;
    }

    public DeviceInfoBuilder setSecondaryStorageTotalInMB(int secondaryStorageTotalInMB) {
        this.secondaryStorageTotalInMB = secondaryStorageTotalInMB;
        return this;
    }

    public DeviceInfoBuilder setSecondaryStorageFreeInMB(int secondaryStorageFreeInMB) {
        this.secondaryStorageFreeInMB = secondaryStorageFreeInMB;
        return this;
    }

    public DeviceInfoBuilder setAndroidScreenSize(AndroidScreenSizeKind androidScreenSize) {
        this.androidScreenSize = androidScreenSize;
        return this;
    }

    public DeviceInfoBuilder setCarrierName(String carrierName) {
        this.carrierName = carrierName;
        return this;
    }

    public DeviceInfoBuilder setMvnoName(String mvnoName) {
        this.mvnoName = mvnoName;
        return this;
    }

    /**
     * Derives the form factor and the numeric os and sdk versions through the cleaners, then
     * makes the DeviceInfo from the values set so far.
     */
    public DeviceInfo build() {
        // Computes the device kind from the ecosystem, the two pixel sizes and the two dpi values,
        // passing null as the second argument. With nothing set, it receives a null ecosystem and
        // zeros.
        DeviceKind deviceKind = DeviceFormFactorCleaner.getFormFactor(ecosystem, null,
                screenWidthPixels, screenHeightPixels, xDpi, yDpi);
        // Turns the raw os version string into an int according to the ecosystem. The raw string
        // is still passed to DeviceInfo as well.
        int osVersionCode = DeviceOsAndSdkVersionCleaner.cleanOsVersion(ecosystem, osVersion);
        // The sdk version is cleaned the same way, again keyed by the ecosystem.
        int sdkVersionCode = DeviceOsAndSdkVersionCleaner.cleanSDKVersion(ecosystem, sdkVersion);
        // Arguments are positional and many share a type (String, int, double). Swapping two of
        // them would still compile and silently misplace values, so the order must match the
        // DeviceInfo constructor, with the three derived values last.
        return new DeviceInfo(
                manufacturer, model, deviceBrand, product, osVersion, sdkVersion, androidFingerprint,
                androidDevice, androidBoard, androidDisplay, wallet, ecosystem, timeZone, utcOffsetMinutes,
                screenWidthPixels, screenHeightPixels, xDpi, yDpi, densityDpi, totalRAMInKB,
                primaryStorageTotalInMB, primaryStorageFreeInMB, secondaryStorageTotalInMB,
                secondaryStorageFreeInMB, androidScreenSize, carrierName, mvnoName, deviceKind,
                osVersionCode, sdkVersionCode);
    }
}
