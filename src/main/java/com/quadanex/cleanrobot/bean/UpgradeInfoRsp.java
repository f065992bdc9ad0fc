/*
 * Models an upgrade query reply: a code plus an UpgradeResult that holds target URLs and a list of
 * Package entries. Each Package describes one downloadable package with its type, version, size,
 * MD5 string and force and silence flags. The nested types are inner, non-static classes, so each
 * UpgradeResult or Package belongs to an enclosing UpgradeInfoRsp instance. toString on the outer
 * object walks down through both nested toString methods.
 */
package com.quadanex.cleanrobot.bean;

import java.util.ArrayList;
import java.util.Arrays;

public class UpgradeInfoRsp {

    private int code;
    /**
     * Null until set; toString then prints result=null and no nested output.
     */
    private UpgradeResult result;

    public int getCode() {
        return code;
    }

    public UpgradeResult getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(UpgradeResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "UpgradeInfoRsp{" +
                "code=" + code +
                ", result=" + result +
                '}';
    }

    /**
     * To be created directly it needs an outer UpgradeInfoRsp, as in rsp.new UpgradeResult().
     */
    public class UpgradeResult {

        private String[] targetUrls;
        private ArrayList<Package> packageList;

        public ArrayList<Package> getPackageList() {
            return packageList;
        }

        public String[] getTargetUrls() {
            return targetUrls;
        }

        public void setPackageList(ArrayList<Package>  packageList) {
            this.packageList = packageList;
        }

        public void setTargetUrls(String[] targetUrls) {
            this.targetUrls = targetUrls;
        }

        /**
         * Arrays.toString prints the array contents, such as [a, b], instead of the array's
         * identity hash, and prints null for an unset array.
         */
        @Override
        public String toString() {
            return "{" +
                    "targetUrls=" + Arrays.toString(targetUrls) +
                    ", packageList=" + packageList +
                    '}';
        }
    }

    /**
     * A plain holder; no method here checks the md5 value against downloaded data or compares
     * versions.
     */
    public class Package {

        private String packageType;
        private int version;
        private boolean force;
        private boolean silence;
        private String downloadUrl;
        private int size;
        private String md5;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMd5() {
            return md5;
        }

        public String getPackageType() {
            return packageType;
        }

        public int getSize() {
            return size;
        }

        public int getVersion() {
            return version;
        }

        public boolean isForce() {
            return force;
        }

        public boolean isSilence() {
            return silence;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public void setSilence(boolean silence) {
            this.silence = silence;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * Prints every field, with strings in single quotes, so a null downloadUrl shows as
         * 'null'.
         */
        @Override
        public String toString() {
            return "{" +
                    "packageType='" + packageType + '\'' +
                    ", version=" + version +
                    ", force=" + force +
                    ", silence=" + silence +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", size=" + size +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }
}
